package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Editor form for one global variable: group, name, datatype, size, initial value, comment, direct
 * type and the address, given either as a memory address (with bit) or as a Modbus address. Each
 * field change is reported as its own property ("PropGroup", "PropDatatype", "PropMemoryAddress",
 * ...), so the controller can keep the fields consistent.
 */
public class GlobalVariablesEditPanel extends JPanel {

    /**
     * Which of the two address fields the user edits; the other one is derived from it.
     */
    public enum ADDRESS_TYPES {
        MEMORY, MODBUS
    }

    public static final String PROP_GROUP = "PropGroup";
    public static final String PROP_VARIABLE_NAME = "PropVariableName";
    public static final String PROP_DATATYPE = "PropDatatype";
    public static final String PROP_VARIABLE_SIZE = "PropVariableSize";
    public static final String PROP_INITIAL_VALUE = "PropInitialValue";
    public static final String PROP_COMMENT = "PropComment";
    public static final String PROP_AT = "PropAt";
    public static final String PROP_ADDRESS_TYPE = "PropAddressType";
    public static final String PROP_MEMORY_ADDRESS = "PropMemoryAddress";
    public static final String PROP_MODBUS_ADDRESS = "PropModbusAddress";
    public static final String PROP_BIT = "PropBit";

    /**
     * Set while a list is replaced, so the selection the new model brings is not reported.
     */
    private boolean adjusting = false;

    /**
     * The listeners are attached after initComponents, so the memory option selected there fires
     * no PROP_ADDRESS_TYPE.
     */
    public GlobalVariablesEditPanel() {
        initComponents();
        listen(cmbGroup, PROP_GROUP);
        listen(cmbDatatype, PROP_DATATYPE);
        listen(cmbAt, PROP_AT);
        listen(txtName, PROP_VARIABLE_NAME);
        listen(txtSize, PROP_VARIABLE_SIZE);
        listen(txtInitialValue, PROP_INITIAL_VALUE);
        listen(txtComment, PROP_COMMENT);
        listen(txtMemoryAddress, PROP_MEMORY_ADDRESS);
        listen(txtModbusAddress, PROP_MODBUS_ADDRESS);
        listen(txtBit, PROP_BIT);
        rbMemory.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                updateAddressFields();
                // Old and new values always differ, so the event is never dropped as unchanged.
                // The ButtonGroup makes the other type the one just left.
                firePropertyChange(PROP_ADDRESS_TYPE, ADDRESS_TYPES.MODBUS, ADDRESS_TYPES.MEMORY);
            }
        });
        rbModbus.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                updateAddressFields();
                firePropertyChange(PROP_ADDRESS_TYPE, ADDRESS_TYPES.MEMORY, ADDRESS_TYPES.MODBUS);
            }
        });
        // Needed once here because the initial selection happened before the item listeners
        // existed.
        updateAddressFields();
    }

    private void listen(JComboBox<String> combo, String property) {
        combo.addItemListener(e -> {
            if (!adjusting && e.getStateChange() == ItemEvent.SELECTED) {
                // The event carries no field value, only false to true so it is never suppressed
                // as equal. Listeners must read the field through its getter.
                firePropertyChange(property, false, true);
            }
        });
    }

    /**
     * Text fields are not guarded by adjusting. The setters such as setVariableName report their
     * change too, and one setText can fire a removal and an insertion, so two events.
     */
    private void listen(JTextField field, String property) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }
        });
    }

    /**
     * The finally block resets the flag even if building the model throws. A null array gives an
     * empty list. This is meant for the event thread only, as the flag is a plain field.
     */
    private void setItems(JComboBox<String> combo, String[] items) {
        adjusting = true;
        try {
            combo.setModel(new DefaultComboBoxModel<>(items == null ? new String[0] : items));
        } finally {
            adjusting = false;
        }
    }

    /**
     * Returns null when nothing is selected, for example after an empty list was set.
     */
    private static String selected(JComboBox<String> combo) {
        Object item = combo.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /**
     * Only the field of the chosen address type is editable, and only while the option is on.
     */
    private void updateAddressFields() {
        // Both radio buttons are only enabled or disabled together in setAddressOptionEnabled, so
        // rbMemory stands for both.
        boolean enabled = rbMemory.isEnabled();
        txtMemoryAddress.setEditable(enabled && rbMemory.isSelected());
        txtModbusAddress.setEditable(enabled && rbModbus.isSelected());
    }

    //<editor-fold defaultstate="collapsed" desc="Group">
    public void setGroups(String[] groups) {
        // The current group is read before the list is replaced, because the new model starts on
        // its first entry.
        String group = getGroup();
        setItems(cmbGroup, groups);
        if (group != null) {
            // This runs outside setItems, so a changed selection is reported as PROP_GROUP. A
            // group not in the new list leaves the first entry selected, since the combo is not
            // editable.
            cmbGroup.setSelectedItem(group);
        }
    }

    public void setGroup(String group) {
        // Not guarded by adjusting, so a changed selection fires PROP_GROUP.
        cmbGroup.setSelectedItem(group);
    }

    public String getGroup() {
        return selected(cmbGroup);
    }

    public void setGroupEnabled(boolean enabled) {
        cmbGroup.setEnabled(enabled);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Name">
    public void setVariableName(String name) {
        txtName.setText(name);
    }

    public String getVariableName() {
        return txtName.getText();
    }

    public void setVariableNameEditable(boolean editable) {
        txtName.setEditable(editable);
    }

    public boolean isVariableNameEditable() {
        return txtName.isEditable();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Datatype">
    public void setDatatype(String[] datatypes) {
        setItems(cmbDatatype, datatypes);
    }

    /**
     * Offers the raw datatypes followed by the function block and structure datatypes.
     */
    public void setDatatype(String[] rawDatatypes, String[] functionBlockDatatypes) {
        // Both arrays must be non-null here, unlike setDatatype(String[]). For example, 3 raw and
        // 2 function block types give 5 items, with the function block types from index 3 on.
        String[] all = new String[rawDatatypes.length + functionBlockDatatypes.length];
        System.arraycopy(rawDatatypes, 0, all, 0, rawDatatypes.length);
        System.arraycopy(functionBlockDatatypes, 0, all, rawDatatypes.length, functionBlockDatatypes.length);
        setItems(cmbDatatype, all);
    }

    public void setDatatype(String datatype) {
        cmbDatatype.setSelectedItem(datatype);
    }

    public String getDatatype() {
        // An empty string instead of null when nothing is selected, unlike getGroup.
        String datatype = selected(cmbDatatype);
        return datatype == null ? "" : datatype;
    }

    public void setDatatypeEnabled(boolean enabled) {
        cmbDatatype.setEnabled(enabled);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Size, initial value, comment">
    public void setVariableSize(String size) {
        txtSize.setText(size);
    }

    public String getVariableSize() {
        return txtSize.getText();
    }

    public void setVariableSizeEditable(boolean editable) {
        txtSize.setEditable(editable);
    }

    public boolean isVariableSizeEditable() {
        return txtSize.isEditable();
    }

    public void setInitialValue(String initialValue) {
        txtInitialValue.setText(initialValue);
    }

    public String getInitialValue() {
        return txtInitialValue.getText();
    }

    public void setInitialValueEditable(boolean editable) {
        txtInitialValue.setEditable(editable);
    }

    public boolean isInitialValueEditable() {
        return txtInitialValue.isEditable();
    }

    public void setComment(String comment) {
        txtComment.setText(comment);
    }

    public String getComment() {
        return txtComment.getText();
    }

    public void setCommentEditable(boolean editable) {
        txtComment.setEditable(editable);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Direct type and address">
    public void setAt(String[] directtypes) {
        setItems(cmbAt, directtypes);
    }

    public void setAt(String at) {
        cmbAt.setSelectedItem(at);
    }

    public String getAt() {
        String at = selected(cmbAt);
        return at == null ? "" : at;
    }

    public void setAtEnabled(boolean enabled) {
        cmbAt.setEnabled(enabled);
    }

    public ADDRESS_TYPES getAddressType() {
        // Any state other than Modbus selected reads as MEMORY. The ButtonGroup keeps exactly one
        // of the two selected.
        return rbModbus.isSelected() ? ADDRESS_TYPES.MODBUS : ADDRESS_TYPES.MEMORY;
    }

    public void setAddressOptionEnabled(boolean enabled) {
        // Both options always change together; updateAddressFields relies on that.
        rbMemory.setEnabled(enabled);
        rbModbus.setEnabled(enabled);
        // The editable state of the address fields follows the enabled option.
        updateAddressFields();
    }

    public void setMemoryAddress(String address) {
        txtMemoryAddress.setText(address);
    }

    public String getMemoryAddress() {
        // The address and bit getters trim the text; name, size, initial value and comment are
        // returned as typed.
        return txtMemoryAddress.getText().trim();
    }

    public void setModbusAddress(String address) {
        txtModbusAddress.setText(address);
    }

    public String getModbusAddress() {
        return txtModbusAddress.getText().trim();
    }

    public void setBit(String bit) {
        txtBit.setText(bit);
    }

    public String getBit() {
        return txtBit.getText().trim();
    }

    public void setBitEditable(boolean editable) {
        txtBit.setEditable(editable);
    }

    public boolean isBitEditable() {
        return txtBit.isEditable();
    }
    //</editor-fold>

    /**
     * Shows a message under the fields, in red for an error; null clears it.
     */
    public void setMessage(String message, boolean error) {
        // A single space keeps the label one line high, so the rows above do not shift when a
        // message appears or clears.
        lblMessage.setText(message == null ? " " : message);
        // Outside an error, the look-and-feel label color is restored.
        lblMessage.setForeground(error ? Color.RED : UIManager.getColor("Label.foreground"));
    }

    private void initComponents() {
        cmbGroup = new JComboBox<>();
        txtName = new JTextField(20);
        cmbDatatype = new JComboBox<>();
        txtSize = new JTextField(6);
        txtInitialValue = new JTextField(20);
        txtComment = new JTextField(20);
        cmbAt = new JComboBox<>();
        rbMemory = new JRadioButton();
        rbModbus = new JRadioButton();
        txtMemoryAddress = new JTextField(8);
        txtModbusAddress = new JTextField(8);
        txtBit = new JTextField(3);
        lblMessage = new JLabel(" ");
        ButtonGroup addressGroup = new ButtonGroup();
        addressGroup.add(rbMemory);
        addressGroup.add(rbModbus);
        // Memory is the default address type.
        rbMemory.setSelected(true);
        Mnemonics.setLocalizedText(rbMemory, NbBundle.getMessage(GlobalVariablesEditPanel.class, "GlobalVariablesEditPanel.rbMemory.text")); // NOI18N
        Mnemonics.setLocalizedText(rbModbus, NbBundle.getMessage(GlobalVariablesEditPanel.class, "GlobalVariablesEditPanel.rbModbus.text")); // NOI18N

        setLayout(new GridBagLayout());
        int row = 0;
        addRow(row++, "GlobalVariablesEditPanel.lblGroup.text", cmbGroup);
        addRow(row++, "GlobalVariablesEditPanel.lblName.text", txtName);
        addRow(row++, "GlobalVariablesEditPanel.lblDatatype.text", cmbDatatype);
        addRow(row++, "GlobalVariablesEditPanel.lblSize.text", txtSize);
        addRow(row++, "GlobalVariablesEditPanel.lblInitialValue.text", txtInitialValue);
        addRow(row++, "GlobalVariablesEditPanel.lblComment.text", txtComment);
        addRow(row++, "GlobalVariablesEditPanel.lblAt.text", cmbAt);
        // The radio button serves as the row label of its address field.
        addRow(row++, rbMemory, txtMemoryAddress);
        addRow(row++, rbModbus, txtModbusAddress);
        addRow(row++, "GlobalVariablesEditPanel.lblBit.text", txtBit);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.weightx = 1.0;
        // The message row spans both columns and takes the spare height, which keeps the fields at
        // the top.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(6, 4, 4, 4);
        add(lblMessage, c);
    }

    private void addRow(int row, String labelKey, JComponent field) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(GlobalVariablesEditPanel.class, labelKey));
        // Ties the label's mnemonic to the field so the key moves focus to it.
        label.setLabelFor(field);
        addRow(row, label, field);
    }

    private void addRow(int row, JComponent label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        add(label, c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    private JComboBox<String> cmbGroup;
    private JTextField txtName;
    private JComboBox<String> cmbDatatype;
    private JTextField txtSize;
    private JTextField txtInitialValue;
    private JTextField txtComment;
    private JComboBox<String> cmbAt;
    private JRadioButton rbMemory;
    private JRadioButton rbModbus;
    private JTextField txtMemoryAddress;
    private JTextField txtModbusAddress;
    private JTextField txtBit;
    private JLabel lblMessage;
}
