package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.openide.util.NbBundle;

/**
 * Message component: a STRING variable, its refresh, an optional default text and the table of
 * values and the texts shown for them. Edits of a text cell fire PROP_TEXT_CHANGED while typing.
 */
public class MessagePanel extends VariableFormPanel {

    public static final String PROP_UPDATE = "PropUpdate";
    public static final String PROP_TEXT_CHANGED = "PropTextChanged";
    public static final String PROP_DEFAULT_TEXT_CHANGED = "PropDefaultTextChanged";
    public static final String PROP_TABLE_CHANGED = "PropTableChanged";

    /**
     * Column order of the table model; rows hold the value and the text as strings.
     */
    public enum COLUMNS {
        VALUE, TEXT;

        public String getDisplayName() {
            return NbBundle.getMessage(MessagePanel.class, "MessagePanel.COLUMNS." + name());
        }
    }

    private final JTextField update = new JTextField(6);
    private final JCheckBox defaultTextSelected = new JCheckBox(NbBundle.getMessage(MessagePanel.class, "MessagePanel.defaultText"));
    private final JTextField defaultText = new JTextField(20);
    private final JTextField textEditor = new JTextField();
    /**
     * The table starts with no rows, and every cell holds a String.
     */
    private final DefaultTableModel tableModel = new DefaultTableModel(new Object[]{COLUMNS.VALUE.getDisplayName(), COLUMNS.TEXT.getDisplayName()}, 0);
    private final JTable table = new JTable(tableModel);
    private final JButton addButton = new JButton(NbBundle.getMessage(MessagePanel.class, "MessagePanel.add"));
    private final JButton removeButton = new JButton(NbBundle.getMessage(MessagePanel.class, "MessagePanel.remove"));

    public MessagePanel() {
        super("MessagePanel.title");
        addRow("MessagePanel.update", update);
        addRow(null, defaultTextSelected);
        addRow("MessagePanel.defaultTextValue", defaultText);

        // Using a separate editor field lets its document be watched, so typing in a text cell
        // fires before the cell is committed to the model.
        table.getColumnModel().getColumn(COLUMNS.TEXT.ordinal()).setCellEditor(new DefaultCellEditor(textEditor));
        table.getColumnModel().getColumn(COLUMNS.VALUE.ordinal()).setPreferredWidth(60);
        table.getColumnModel().getColumn(COLUMNS.TEXT.ordinal()).setPreferredWidth(240);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(320, 120));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttons.add(addButton);
        buttons.add(removeButton);
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(buttons, BorderLayout.PAGE_START);
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        add(tablePanel, BorderLayout.CENTER);

        fireOnEdit(update, PROP_UPDATE);
        fireOnEdit(defaultText, PROP_DEFAULT_TEXT_CHANGED);
        fireOnEdit(textEditor, PROP_TEXT_CHANGED);
        // Toggling fires the default text property too, since whether the default text is used has
        // changed.
        defaultTextSelected.addActionListener(e -> {
            defaultText.setEnabled(defaultTextSelected.isSelected());
            firePropertyChange(PROP_DEFAULT_TEXT_CHANGED, false, true);
        });
        // This fires on every model change: added or removed rows and committed cell edits.
        tableModel.addTableModelListener(e -> firePropertyChange(PROP_TABLE_CHANGED, false, true));
        table.getSelectionModel().addListSelectionListener(e -> updateTableButtons());
        addButton.addActionListener(e -> addRow());
        removeButton.addActionListener(e -> removeSelectedRows());
    }

    /**
     * The new row takes the value after the largest numeric value already in the table.
     */
    private void addRow() {
        int next = 0;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            try {
                // Values "0", "3" and "x" give 4, since "x" is skipped. An empty table gives 0,
                // and so does a table holding only "-5", because next starts at 0. A cell that is
                // not a String would throw ClassCastException.
                next = Math.max(next, Integer.parseInt((String) tableModel.getValueAt(i, COLUMNS.VALUE.ordinal())) + 1);
            } catch (NumberFormatException ignored) {
            }
        }
        tableModel.addRow(new Object[]{String.valueOf(next), ""});
        updateTableButtons();
    }

    private void removeSelectedRows() {
        // Ending the edit first commits the typed text and keeps the editor from pointing at a
        // removed row.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        int[] rows = table.getSelectedRows();
        // getSelectedRows is ascending. Removing from the last row back keeps the earlier indexes
        // valid.
        for (int i = rows.length - 1; i >= 0; i--) {
            tableModel.removeRow(table.convertRowIndexToModel(rows[i]));
        }
        updateTableButtons();
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Remove is enabled only while a row is selected.
     */
    public void updateTableButtons() {
        removeButton.setEnabled(table.getSelectedRowCount() > 0);
    }

    /**
     * The text being typed in a table cell.
     */
    public String getText() {
        // Only meaningful while a text cell is being edited. Afterwards it still holds the last
        // typed text.
        return textEditor.getText();
    }

    public String getUpdate() {
        return update.getText();
    }

    public void setUpdate(String value) {
        update.setText(value);
    }

    public String getDefaultText() {
        return defaultText.getText();
    }

    public void setDefaultText(String value) {
        defaultText.setText(value == null ? "" : value);
    }

    public boolean isDefaultTextSelected() {
        return defaultTextSelected.isSelected();
    }

    public void setDefaultTextSelected(boolean selected) {
        // setSelected does not run the action listener, so the enabled state is set here and no
        // property fires.
        defaultTextSelected.setSelected(selected);
        defaultText.setEnabled(selected);
    }
}
