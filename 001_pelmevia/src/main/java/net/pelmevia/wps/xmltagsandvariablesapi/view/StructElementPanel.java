package net.pelmevia.wps.xmltagsandvariablesapi.view;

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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Editor for one structure member: name, datatype and array size. Every change is reported as
 * PROP_DOCUMENT_CHANGED.
 */
public class StructElementPanel extends JPanel implements DocumentListener {

    public static final String PROP_DOCUMENT_CHANGED = "PropDocumentChanged";

    public StructElementPanel() {
        initComponents();
        txtName.getDocument().addDocumentListener(this);
        txtSize.getDocument().addDocumentListener(this);
        cmbDatatype.addItemListener(e -> {
            // A new choice sends DESELECTED for the old item and SELECTED for the new one; only
            // the latter is reported, so one change gives one event.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                firePropertyChange(PROP_DOCUMENT_CHANGED, false, true);
            }
        });
    }

    public void setDatatypes(String[] datatypes) {
        // A null list gives an empty choice; getDatatype then returns "".
        cmbDatatype.setModel(new DefaultComboBoxModel<>(datatypes == null ? new String[0] : datatypes));
    }

    public void setDatatype(String datatype) {
        // The list is not editable, so a datatype that is not in the list leaves the current
        // choice as it is.
        cmbDatatype.setSelectedItem(datatype);
    }

    public String getDatatype() {
        Object item = cmbDatatype.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    public void setElementName(String name) {
        txtName.setText(name);
    }

    public String getElementName() {
        // Name and size come back trimmed and as text; the size is not parsed here.
        return txtName.getText().trim();
    }

    public void setElementSize(String size) {
        txtSize.setText(size);
    }

    public String getElementSize() {
        return txtSize.getText().trim();
    }

    private void initComponents() {
        txtName = new JTextField(20);
        cmbDatatype = new JComboBox<>();
        txtSize = new JTextField(6);
        setLayout(new GridBagLayout());
        addRow(0, "StructElementPanel.lblName.text", txtName);
        addRow(1, "StructElementPanel.lblDatatype.text", cmbDatatype);
        addRow(2, "StructElementPanel.lblSize.text", txtSize);
    }

    private void addRow(int row, String labelKey, JComponent field) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(StructElementPanel.class, labelKey));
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

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Old and new always differ, so every edit fires, setText included.
        firePropertyChange(PROP_DOCUMENT_CHANGED, false, true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        firePropertyChange(PROP_DOCUMENT_CHANGED, false, true);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        firePropertyChange(PROP_DOCUMENT_CHANGED, false, true);
    }

    private JTextField txtName;
    private JComboBox<String> cmbDatatype;
    private JTextField txtSize;
}
