package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Editor form for one local variable: group, name, datatype, size, initial value and comment.
 * Local variables have no address. Each field change is reported as its own property
 * ("PropGroup", "PropDatatype", ...).
 */
public class LocalVariablesEditPanel extends JPanel {

    public static final String PROP_GROUP = "PropGroup";
    public static final String PROP_VARIABLE_NAME = "PropVariableName";
    public static final String PROP_DATATYPE = "PropDatatype";
    public static final String PROP_VARIABLE_SIZE = "PropVariableSize";
    public static final String PROP_INITIAL_VALUE = "PropInitialValue";
    public static final String PROP_COMMENT = "PropComment";

    /**
     * Set while a list is replaced, so the selection the new model brings is not reported.
     */
    private boolean adjusting = false;

    /**
     * Only the field listeners are added; the lists stay empty until setGroup or setDatatype fill
     * them.
     */
    public LocalVariablesEditPanel() {
        initComponents();
        listen(cmbGroup, PROP_GROUP);
        listen(cmbDatatype, PROP_DATATYPE);
        listen(txtName, PROP_VARIABLE_NAME);
        listen(txtSize, PROP_VARIABLE_SIZE);
        listen(txtInitialValue, PROP_INITIAL_VALUE);
        listen(txtComment, PROP_COMMENT);
    }

    private void listen(JComboBox<String> combo, String property) {
        combo.addItemListener(e -> {
            if (!adjusting && e.getStateChange() == ItemEvent.SELECTED) {
                // The event carries no value, only false to true so it is never suppressed.
                // Listeners read the field through its getter.
                firePropertyChange(property, false, true);
            }
        });
    }

    /**
     * Text fields are not guarded by adjusting. Setters such as setVariableName report their
     * change too, possibly as a removal and an insertion.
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
     * empty list.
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
     * The previous selection is not kept; the new list starts on its first entry.
     */
    public void setGroup(String[] groups) {
        setItems(cmbGroup, groups);
    }

    public void setGroup(String group) {
        cmbGroup.setSelectedItem(group);
    }

    public String getGroup() {
        Object item = cmbGroup.getSelectedItem();
        // Returns null when nothing is selected, for example with an empty list.
        return item == null ? null : item.toString();
    }

    public void setGroupEnabled(boolean enabled) {
        cmbGroup.setEnabled(enabled);
    }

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

    public void setDatatype(String[] datatypes) {
        setItems(cmbDatatype, datatypes);
    }

    /**
     * Offers the raw datatypes followed by the function block and structure datatypes.
     */
    public void setDatatype(String[] rawDatatypes, String[] functionBlockDatatypes) {
        // Both arrays must be non-null. For example, 2 raw and 3 function block types give 5
        // items, with the function block types from index 2 on.
        String[] all = new String[rawDatatypes.length + functionBlockDatatypes.length];
        System.arraycopy(rawDatatypes, 0, all, 0, rawDatatypes.length);
        System.arraycopy(functionBlockDatatypes, 0, all, rawDatatypes.length, functionBlockDatatypes.length);
        setItems(cmbDatatype, all);
    }

    public void setDatatype(String datatype) {
        cmbDatatype.setSelectedItem(datatype);
    }

    public String getDatatype() {
        Object item = cmbDatatype.getSelectedItem();
        // An empty string instead of null when nothing is selected, unlike getGroup.
        return item == null ? "" : item.toString();
    }

    public void setDatatypeEnabled(boolean enabled) {
        cmbDatatype.setEnabled(enabled);
    }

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

    /**
     * Shows a message under the fields, in red for an error; null clears it.
     */
    public void setMessage(String message, boolean error) {
        // A single space keeps the label one line high, so the form does not shift when a message
        // appears or clears.
        lblMessage.setText(message == null ? " " : message);
        lblMessage.setForeground(error ? Color.RED : UIManager.getColor("Label.foreground"));
    }

    private void initComponents() {
        cmbGroup = new JComboBox<>();
        txtName = new JTextField(20);
        cmbDatatype = new JComboBox<>();
        txtSize = new JTextField(6);
        txtInitialValue = new JTextField(20);
        txtComment = new JTextField(20);
        lblMessage = new JLabel(" ");

        setLayout(new GridBagLayout());
        int row = 0;
        addRow(row++, "LocalVariablesEditPanel.lblGroup.text", cmbGroup);
        addRow(row++, "LocalVariablesEditPanel.lblName.text", txtName);
        addRow(row++, "LocalVariablesEditPanel.lblDatatype.text", cmbDatatype);
        addRow(row++, "LocalVariablesEditPanel.lblSize.text", txtSize);
        addRow(row++, "LocalVariablesEditPanel.lblInitialValue.text", txtInitialValue);
        addRow(row++, "LocalVariablesEditPanel.lblComment.text", txtComment);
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
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(LocalVariablesEditPanel.class, labelKey));
        // Ties the label's mnemonic to the field so the key moves focus to it.
        label.setLabelFor(field);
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
    private JLabel lblMessage;
}
