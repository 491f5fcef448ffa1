package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

/**
 * Credentials of one RBAC user: user name, full name, role and the HMI and programming-tool
 * passwords, each typed twice. Save reports "PropCredentialsSave" for a new user or
 * "PropCredentialsUpdate" when editing, Cancel reports "PropCredentialsCancel"; both close the
 * dialog holding the panel.
 */
public class AccessControlRbacUserCredentialPanel extends JPanel {

    /**
     * Every field is added by the constructor in declaration order, and addRow places them top to
     * bottom in that order.
     */
    private final JTextField username = new JTextField(20);
    private final JTextField fullName = new JTextField(20);
    private final JComboBox<String> role = new JComboBox<>();
    private final JPasswordField hmiPassword = new JPasswordField(20);
    private final JPasswordField hmiPasswordConfirm = new JPasswordField(20);
    private final JPasswordField wpsPassword = new JPasswordField(20);
    private final JPasswordField wpsPasswordConfirm = new JPasswordField(20);
    /**
     * A single space rather than empty text keeps the message row at text height before any error
     * is shown, so the dialog does not grow when the first error appears.
     */
    private final JLabel message = new JLabel(" ");
    private boolean editting;
    /**
     * Next free GridBag row. addRow puts the label and the field on the same row and only then
     * moves it on, so rows appear in call order.
     */
    private int row;

    public AccessControlRbacUserCredentialPanel() {
        super(new BorderLayout());
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        addRow(form, "AccessControlRbacUserCredentialPanel.username.text", username);
        addRow(form, "AccessControlRbacUserCredentialPanel.fullName.text", fullName);
        addRow(form, "AccessControlRbacUserCredentialPanel.role.text", role);
        addRow(form, "AccessControlRbacUserCredentialPanel.hmiPassword.text", hmiPassword);
        addRow(form, "AccessControlRbacUserCredentialPanel.hmiPasswordConfirm.text", hmiPasswordConfirm);
        addRow(form, "AccessControlRbacUserCredentialPanel.wpsPassword.text", wpsPassword);
        addRow(form, "AccessControlRbacUserCredentialPanel.wpsPasswordConfirm.text", wpsPasswordConfirm);
        message.setForeground(Color.RED);
        add(form, BorderLayout.CENTER);

        JButton save = new JButton(text("AccessControlRbacUserCredentialPanel.save.text"));
        save.addActionListener(e -> save());
        JButton cancel = new JButton(text("AccessControlRbacUserCredentialPanel.cancel.text"));
        cancel.addActionListener(e -> {
            firePropertyChange("PropCredentialsCancel", null, null);
            close();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        buttons.add(cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(message, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
    }

    private static String text(String key) {
        // The key must exist in the bundle of this package, or NbBundle throws
        // MissingResourceException while the panel is being built.
        return NbBundle.getMessage(AccessControlRbacUserCredentialPanel.class, key);
    }

    private void addRow(JPanel form, String key, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 8);
        form.add(new JLabel(text(key)), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        // The increment comes after the label has taken this row, so both cells share it.
        c.gridy = row++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(4, 4, 4, 4);
        form.add(field, c);
    }

    /**
     * The user name is required and each password must match its confirmation; otherwise the
     * reason is shown and nothing is reported.
     */
    private void save() {
        // The check trims but getUsername does not, so listeners see the name with any spaces it
        // was typed with.
        if (getUsername().trim().isEmpty()) {
            message.setText(text("AccessControlRbacUserCredentialPanel.error.username"));
            return;
        }
        // Null when the role list is empty or nothing is selected.
        if (getRole() == null) {
            message.setText(text("AccessControlRbacUserCredentialPanel.error.role"));
            return;
        }
        // The char arrays are compared by content. Two empty fields count as a match, so blank
        // passwords pass this check.
        if (!Arrays.equals(hmiPassword.getPassword(), hmiPasswordConfirm.getPassword())
                || !Arrays.equals(wpsPassword.getPassword(), wpsPasswordConfirm.getPassword())) {
            message.setText(text("AccessControlRbacUserCredentialPanel.error.password"));
            return;
        }
        // With null as both old and new value, Component.firePropertyChange always fires; equal
        // non-null values would be dropped. Listeners read the entered values through the getters
        // while the dialog is still open, because close comes after.
        firePropertyChange(editting ? "PropCredentialsUpdate" : "PropCredentialsSave", null, null);
        close();
    }

    private void close() {
        // Null when the panel is not inside a window; close then does nothing.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.dispose();
        }
    }

    public void setRoles(List<String> roles) {
        // A new DefaultComboBoxModel selects its first item, or nothing when the list is empty.
        // Call setSelectedRole after this, because replacing the model drops any earlier
        // selection.
        role.setModel(new DefaultComboBoxModel<>(roles.toArray(String[]::new)));
    }

    public void setSelectedRole(String selected) {
        // The combo box is not editable, so a value that is not in the list leaves the current
        // selection unchanged.
        role.setSelectedItem(selected);
    }

    public String getRole() {
        return (String) role.getSelectedItem();
    }

    public void setUsername(String value) {
        username.setText(value);
    }

    public String getUsername() {
        return username.getText();
    }

    public void setUsernameEnabled(boolean enabled) {
        username.setEnabled(enabled);
    }

    public void setFullName(String value) {
        fullName.setText(value);
    }

    public String getFullName() {
        return fullName.getText();
    }

    public void setFullNameEnabled(boolean enabled) {
        fullName.setEnabled(enabled);
    }

    public void setHmiPassword(String value) {
        hmiPassword.setText(value);
    }

    public String getHmiPassword() {
        return new String(hmiPassword.getPassword());
    }

    public void setHmiPasswordConfirm(String value) {
        hmiPasswordConfirm.setText(value);
    }

    public void setWpsPassword(String value) {
        wpsPassword.setText(value);
    }

    public String getWpsPassword() {
        return new String(wpsPassword.getPassword());
    }

    public void setWpsPasswordConfirm(String value) {
        wpsPasswordConfirm.setText(value);
    }

    /** True when an existing user is edited, false for a new one. */
    public void setEditting(boolean editting) {
        // Decides which event save reports: "PropCredentialsUpdate" when true,
        // "PropCredentialsSave" when false.
        this.editting = editting;
    }
}
