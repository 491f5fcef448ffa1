package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Rename dialog: the current name (read only), the new name and whether the rename applies only
 * here or to every place in the project that uses the variable. Typing a new name fires
 * PROP_NEW_VARIABLE_NAME; changing the option fires PROP_FIND.
 */
public class RenameVariablePanel extends JPanel implements DocumentListener {

    /**
     * Old and new values differ only because the old one is null, so the event fires on every
     * click, even on the option that is already chosen.
     */
    public static final String PROP_NEW_VARIABLE_NAME = "PropNewVariableName";
    public static final String PROP_FIND = "PropFind";

    /**
     * CURRENT renames only where the dialog was opened; ALL also renames the uses elsewhere.
     */
    public enum SELECTED_OPTION {
        CURRENT, ALL
    }

    public RenameVariablePanel() {
        initComponents();
        txtNewName.getDocument().addDocumentListener(this);
        rbCurrent.addActionListener(e -> firePropertyChange(PROP_FIND, null, SELECTED_OPTION.CURRENT));
        rbAll.addActionListener(e -> firePropertyChange(PROP_FIND, null, SELECTED_OPTION.ALL));
    }

    public void setOldName(String name) {
        txtOldName.setText(name);
    }

    public String getOldName() {
        return txtOldName.getText();
    }

    public void setNewName(String name) {
        txtNewName.setText(name);
    }

    public String getNewName() {
        // Surrounding blanks are dropped; a name of only blanks comes back as "".
        return txtNewName.getText().trim();
    }

    public SELECTED_OPTION getSelected() {
        return rbAll.isSelected() ? SELECTED_OPTION.ALL : SELECTED_OPTION.CURRENT;
    }

    public void setMessage(String message) {
        // A null message shows a single blank so the label keeps its row height and the dialog
        // does not jump.
        lblMessage.setText(message == null ? " " : message);
    }

    private void initComponents() {
        txtOldName = new JTextField(20);
        txtOldName.setEditable(false);
        txtNewName = new JTextField(20);
        rbCurrent = new JRadioButton();
        rbAll = new JRadioButton();
        lblMessage = new JLabel(" ");
        ButtonGroup group = new ButtonGroup();
        group.add(rbCurrent);
        group.add(rbAll);
        // ALL is the default. It is set before the listeners exist, and setSelected sends no
        // action event, so no PROP_FIND fires for it.
        rbAll.setSelected(true);
        JLabel lblOldName = new JLabel();
        JLabel lblNewName = new JLabel();
        Mnemonics.setLocalizedText(lblOldName, NbBundle.getMessage(RenameVariablePanel.class, "RenameVariablePanel.lblOldName.text")); // NOI18N
        Mnemonics.setLocalizedText(lblNewName, NbBundle.getMessage(RenameVariablePanel.class, "RenameVariablePanel.lblNewName.text")); // NOI18N
        Mnemonics.setLocalizedText(rbCurrent, NbBundle.getMessage(RenameVariablePanel.class, "RenameVariablePanel.rbCurrent.text")); // NOI18N
        Mnemonics.setLocalizedText(rbAll, NbBundle.getMessage(RenameVariablePanel.class, "RenameVariablePanel.rbAll.text")); // NOI18N
        lblNewName.setLabelFor(txtNewName);

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        add(lblOldName, c);
        c.gridy = 1;
        add(lblNewName, c);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(txtOldName, c);
        c.gridy = 1;
        add(txtNewName, c);
        c.gridx = 0;
        // The options and the message span both columns; fill and weightx carry over from the text
        // fields because the constraints object is reused.
        c.gridwidth = 2;
        c.gridy = 2;
        add(rbCurrent, c);
        c.gridy = 3;
        add(rbAll, c);
        c.gridy = 4;
        // The message row takes all extra height, keeping the rows above it at the top.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        add(lblMessage, c);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Old and new values always differ, so every edit fires, even one that only adds blanks;
        // listeners read getNewName for the value.
        firePropertyChange(PROP_NEW_VARIABLE_NAME, false, true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        firePropertyChange(PROP_NEW_VARIABLE_NAME, false, true);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        firePropertyChange(PROP_NEW_VARIABLE_NAME, false, true);
    }

    private JTextField txtOldName;
    private JTextField txtNewName;
    private JRadioButton rbCurrent;
    private JRadioButton rbAll;
    private JLabel lblMessage;
}
