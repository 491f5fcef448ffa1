package net.pelmevia.wps.xmlrecipefilesupport.file.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Recipe editor: where the recipe is kept (device RAM or SD card), the structure each recipe line
 * follows, and a table with one line per recipe and one column per structure element, headed
 * "name:TYPE" or "name:TYPE[n]". Choosing another structure fires PROP_STRUCTURE_CHANGED; every
 * other change (storage, table content) fires PROP_DATA_CHANGED.
 */
public class RecipeMainPanel extends JPanel {

    public static final String PROP_STRUCTURE_CHANGED = "PropStructureChanged";
    public static final String PROP_DATA_CHANGED = "PropDataChanged";

    /**
     * Same constants as AbstractRecipeController.STORAGE; the recipe file holds their names.
     */
    public enum STORAGE {
        SDCARD, RAM
    }

    private final DefaultTableModel tableModel = new DefaultTableModel();
    private String deviceName = "";

    public RecipeMainPanel() {
        initComponents();
        // Any cell edit, added or removed row, or column change re-checks the buttons and reports
        // a data change. The old and new values false and true always differ, so the event is
        // never dropped as a no-op.
        tableModel.addTableModelListener(e -> {
            updateTableButtons();
            firePropertyChange(PROP_DATA_CHANGED, false, true);
        });
        cmbStructure.addItemListener(e -> {
            // A change of choice fires DESELECTED for the old item and SELECTED for the new one.
            // Filtering on SELECTED gives one event per change, and clearing the choice fires
            // none.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                firePropertyChange(PROP_STRUCTURE_CHANGED, false, true);
            }
        });
        rbRam.addActionListener(e -> firePropertyChange(PROP_DATA_CHANGED, false, true));
        rbSdCard.addActionListener(e -> firePropertyChange(PROP_DATA_CHANGED, false, true));
        table.getSelectionModel().addListSelectionListener(e -> updateTableButtons());
        btnAdd.addActionListener(e -> addLine());
        btnRemove.addActionListener(e -> removeLines());
        // The table starts without columns, so Add starts disabled.
        updateTableButtons();
    }

    public void setDeviceName(String deviceName) {
        // Null becomes "" so the storage labels never read "null". The labels are only rebuilt
        // when setStorage is called afterwards.
        this.deviceName = deviceName == null ? "" : deviceName;
    }

    /**
     * Names the two storage options after the device the recipe is downloaded to.
     */
    public void setStorage() {
        Mnemonics.setLocalizedText(rbRam, NbBundle.getMessage(RecipeMainPanel.class, "RecipeMainPanel.rbRam.text", deviceName));
        Mnemonics.setLocalizedText(rbSdCard, NbBundle.getMessage(RecipeMainPanel.class, "RecipeMainPanel.rbSdCard.text", deviceName));
    }

    /**
     * Any value other than SDCARD, null included, selects RAM.
     */
    public void setSelectedStorage(STORAGE storage) {
        (storage == STORAGE.SDCARD ? rbSdCard : rbRam).setSelected(true);
    }

    public STORAGE getSelectedStorage() {
        return rbSdCard.isSelected() ? STORAGE.SDCARD : STORAGE.RAM;
    }

    public void setStructureTypes(String[] structureTypes) {
        // The new model starts on its first entry. The old choice is put back only if the new list
        // holds it; otherwise nothing is selected. A null list gives an empty combo box.
        String selected = getSelectedStructureType();
        cmbStructure.setModel(new DefaultComboBoxModel<>(structureTypes == null ? new String[0] : structureTypes));
        cmbStructure.setSelectedItem(selected != null && structureTypes != null
                && Arrays.asList(structureTypes).contains(selected) ? selected : null);
    }

    public void setSelectedStructureType(String structureType) {
        cmbStructure.setSelectedItem(structureType);
    }

    /**
     * @return the chosen structure, or null when none is chosen.
     */
    public String getSelectedStructureType() {
        // The model only ever holds the strings given to setStructureTypes.
        return (String) cmbStructure.getSelectedItem();
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Lines can be added once the table has columns, and removed while some are selected.
     */
    public void updateTableButtons() {
        btnAdd.setEnabled(tableModel.getColumnCount() > 0);
        btnRemove.setEnabled(table.getSelectedRowCount() > 0);
    }

    public void setMessage(String message) {
        // A single space rather than an empty text keeps the label's height, so the layout does
        // not jump when a message appears.
        lblMessage.setText(message == null ? " " : message);
    }

    /**
     * @return the datatype of a column: "INT" for "speed:INT[2]".
     */
    public String getColumnDatatype(int column) {
        // "speed:INT[2]" gives "INT[2]" after the last ':', then "INT". A name without ':' is
        // taken whole, since lastIndexOf gives -1 and the substring starts at 0.
        String name = tableModel.getColumnName(column);
        String datatype = name.substring(name.lastIndexOf(':') + 1);
        int bracket = datatype.indexOf('[');
        return bracket < 0 ? datatype : datatype.substring(0, bracket);
    }

    /**
     * @return the number in the column's brackets: the element index of an array column or the
     * length of a text column; 0 when there are none.
     */
    public int getColumnIndex(int column) {
        // "speed:INT[2]" gives 2. Non-digits between the brackets throw NumberFormatException; a
        // ']' before the '[' gives 0.
        String name = tableModel.getColumnName(column);
        int begin = name.lastIndexOf('[');
        int end = name.lastIndexOf(']');
        return begin < 0 || end < begin ? 0 : Integer.parseInt(name.substring(begin + 1, end));
    }

    /**
     * Appends a line whose cells are all "0".
     */
    private void addLine() {
        // Every cell holds a String, so new lines use "0" to match.
        Vector<String> line = new Vector<>();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            line.add("0");
        }
        tableModel.addRow(line);
        // The new line is the last model row; selecting it enables Remove.
        int row = tableModel.getRowCount() - 1;
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    private void removeLines() {
        // A pending edit is discarded, not committed, so it cannot land in a row that shifts or
        // disappears.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        int[] rows = table.getSelectedRows();
        // getSelectedRows is ascending. Removing from the highest index down keeps the indices
        // still to process valid.
        for (int i = rows.length - 1; i >= 0; i--) {
            tableModel.removeRow(table.convertRowIndexToModel(rows[i]));
        }
    }

    private void initComponents() {
        rbRam = new JRadioButton();
        rbSdCard = new JRadioButton();
        ButtonGroup storage = new ButtonGroup();
        storage.add(rbRam);
        storage.add(rbSdCard);
        rbRam.setSelected(true);
        // deviceName is still "" here, so the labels carry an empty device name until
        // setDeviceName and setStorage are called.
        setStorage();
        cmbStructure = new JComboBox<>();
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // An edit in progress is committed when focus leaves the table, for example when a button
        // outside it is pressed.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        btnAdd = new JButton();
        btnRemove = new JButton();
        lblMessage = new JLabel(" ");
        lblMessage.setForeground(Color.RED);
        Mnemonics.setLocalizedText(btnAdd, NbBundle.getMessage(RecipeMainPanel.class, "RecipeMainPanel.btnAdd.text")); // NOI18N
        Mnemonics.setLocalizedText(btnRemove, NbBundle.getMessage(RecipeMainPanel.class, "RecipeMainPanel.btnRemove.text")); // NOI18N
        JLabel lblStorage = new JLabel();
        JLabel lblStructure = new JLabel();
        Mnemonics.setLocalizedText(lblStorage, NbBundle.getMessage(RecipeMainPanel.class, "RecipeMainPanel.lblStorage.text")); // NOI18N
        Mnemonics.setLocalizedText(lblStructure, NbBundle.getMessage(RecipeMainPanel.class, "RecipeMainPanel.lblStructure.text")); // NOI18N
        lblStructure.setLabelFor(cmbStructure);

        JPanel top = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        top.add(lblStorage, c);
        top.add(rbRam, c);
        // Only the last cell of the first row takes extra width, so the storage options stay
        // packed to the left.
        c.weightx = 1.0;
        top.add(rbSdCard, c);
        c.gridy = 1;
        c.weightx = 0;
        top.add(lblStructure, c);
        // The combo box spans the columns of both radio buttons and stretches across them.
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        top.add(cmbStructure, c);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttons.add(btnAdd);
        buttons.add(btnRemove);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(buttons, BorderLayout.NORTH);
        bottom.add(lblMessage, BorderLayout.SOUTH);

        setLayout(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }

    private JRadioButton rbRam;
    private JRadioButton rbSdCard;
    private JComboBox<String> cmbStructure;
    private JTable table;
    private JButton btnAdd;
    private JButton btnRemove;
    private JLabel lblMessage;
}
