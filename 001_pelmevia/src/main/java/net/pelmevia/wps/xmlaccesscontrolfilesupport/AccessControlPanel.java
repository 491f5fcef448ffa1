package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControl.COLUMN;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlTableModel.RowModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Users of the device with their passwords and transfer right, and beside them the parameter
 * access of the selected user. Add and remove report "PropAddRow" / "PropRemoveRow"; a new
 * selection reports "PropSelectionChanged". The fixed users (first rows) cannot be removed.
 */
public class AccessControlPanel extends JPanel {

    private final AccessControlTableModel tableModel = new AccessControlTableModel();
    private final JTable table = new JTable(tableModel);
    private final JButton remove = new JButton();
    private final JPanel selectorHolder = new JPanel(new BorderLayout());

    public AccessControlPanel() {
        super(new BorderLayout());
        // Single selection: getRowModel reads exactly one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        for (COLUMN column : COLUMN.values()) {
            // Columns are addressed by COLUMN ordinal, so the enum order must match the model's
            // column order.
            table.getColumnModel().getColumn(column.ordinal()).setPreferredWidth(column.preferredWidth());
        }
        table.getSelectionModel().addListSelectionListener(e -> {
            // Only settled selections are reported, so a drag does not send a burst of events.
            if (!e.getValueIsAdjusting()) {
                updateButtons();
                firePropertyChange("PropSelectionChanged", null, null);
            }
        });

        JButton add = new JButton();
        Mnemonics.setLocalizedText(add, NbBundle.getMessage(AccessControlPanel.class, "AccessControlPanel.add.text"));
        add.addActionListener(e -> {
            // Commit a pending cell edit before the row list changes.
            stopEditing();
            firePropertyChange("PropAddRow", null, null);
            // The listener runs synchronously, so the added row is already there; the last row is
            // taken as the new one.
            int last = table.getRowCount() - 1;
            if (last >= 0) {
                table.setRowSelectionInterval(last, last);
            }
        });
        Mnemonics.setLocalizedText(remove, NbBundle.getMessage(AccessControlPanel.class, "AccessControlPanel.remove.text"));
        remove.addActionListener(e -> {
            stopEditing();
            firePropertyChange("PropRemoveRow", null, null);
            table.clearSelection();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);

        JPanel users = new JPanel(new BorderLayout());
        users.add(buttons, BorderLayout.NORTH);
        users.add(new JScrollPane(table), BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, users, selectorHolder);
        split.setResizeWeight(0.6);
        add(split, BorderLayout.CENTER);
        updateButtons();
    }

    private void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    private void updateButtons() {
        int row = table.getSelectedRow();
        // Fixed users occupy the first rows; with no selection row is -1, so Remove is off.
        remove.setEnabled(row >= tableModel.accessControlFixedRows().size());
    }

    public AccessControlTableModel getTableModel() {
        return tableModel;
    }

    /** The selected user, or null when none is selected. */
    public RowModel getRowModel() {
        int row = table.getSelectedRow();
        // View index to model index.
        return row < 0 ? null : tableModel.getRowModel(table.convertRowIndexToModel(row));
    }

    /** Shows the parameter access tree of the selected user. */
    public void setParametersSelector(JComponent selector) {
        selectorHolder.removeAll();
        selectorHolder.add(selector, BorderLayout.CENTER);
        // Revalidate so the new selector is laid out.
        selectorHolder.revalidate();
    }
}
