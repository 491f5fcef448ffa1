package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

import org.openide.util.NbBundle;

/**
 * Panel of the change password dialog: the old password, the new password and its repetition.
 */
public class ChangePasswordPanel extends JPanel {

    /**
     * Old password.
     */
    JPasswordField jPasswordField1 = new JPasswordField(24);
    /**
     * New password.
     */
    JPasswordField jPasswordField2 = new JPasswordField(24);
    /**
     * New password, repeated.
     */
    JPasswordField jPasswordField3 = new JPasswordField(24);

    /**
     * @param oldPasswordModify true if there is no old password: its field is then disabled and
     * stays empty
     */
    public ChangePasswordPanel(boolean oldPasswordModify) {
        // Three label and field rows on a grid, with a border of 11, 12, 1 and 11 pixels.
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(11, 12, 1, 11));
        addRow(0, "ChangePasswordPanel.jLabel1.text", jPasswordField1);
        addRow(1, "ChangePasswordPanel.jLabel2.text", jPasswordField2);
        addRow(2, "ChangePasswordPanel.jLabel3.text", jPasswordField3);
        // A true argument disables the old password field; the field is new here, so it stays
        // empty.
        jPasswordField1.setEnabled(!oldPasswordModify);
    }

    /**
     * The label goes in column 0 and the field in column 1. setLabelFor lets the label's mnemonic
     * focus the field.
     */
    private void addRow(int row, String key, JPasswordField field) {
        JLabel label = new JLabel(NbBundle.getMessage(ChangePasswordPanel.class, key));
        label.setLabelFor(field);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(2, 0, 2, 10);
        add(label, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the field column has weight, so extra width widens the fields and never the labels.
        c.weightx = 1.0;
        c.insets = new Insets(2, 0, 2, 0);
        add(field, c);
    }
}
