package net.pelmevia.wps.wpsprojectapi.ui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

/**
 * Enable checkbox, password field and show-password toggle of the SD card password. Like
 * ConfigPasswordPanel it reports edits as PROP_PASSWORD_ENABLED and PROP_PASSWORD_TYPED events.
 */
public class ConfigSdCardPasswordPanel extends JPanel implements ActionListener, DocumentListener {

    private final JCheckBox enabledCheckBox = new JCheckBox(NbBundle.getMessage(ConfigSdCardPasswordPanel.class, "ConfigSdCardPasswordPanel.enabled.text"));
    private final JLabel passwordLabel = new JLabel(NbBundle.getMessage(ConfigSdCardPasswordPanel.class, "ConfigSdCardPasswordPanel.password.text"));
    private final JPasswordField passwordField = new JPasswordField(16);
    private final JToggleButton toggleShowPassword = new JToggleButton(new ImageIcon(ConfigSdCardPasswordPanel.class.getResource("/net/pelmevia/wps/wpsprojectapi/resources/password_display.png")));

    public ConfigSdCardPasswordPanel() {
        super(new GridLayout(2, 1));
        setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfigSdCardPasswordPanel.class, "ConfigSdCardPasswordPanel.border.title")));
        toggleShowPassword.setToolTipText(NbBundle.getMessage(ConfigSdCardPasswordPanel.class, "ConfigSdCardPasswordPanel.toggleShowPassword.toolTipText"));
        toggleShowPassword.setBorderPainted(false);
        JPanel passwordRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        passwordRow.add(passwordLabel);
        passwordRow.add(passwordField);
        passwordRow.add(toggleShowPassword);
        add(enabledCheckBox);
        add(passwordRow);
        // Starts disabled to match the unselected checkbox; setPasswordEnabled keeps the two in
        // step afterwards.
        setPasswordOptionsEnabled(false);
        // Listeners are added last, so the setup above fires no events.
        enabledCheckBox.addActionListener(this);
        toggleShowPassword.addActionListener(this);
        // Also fires for setPassword, because setText edits the document. Replacing text can
        // remove and then insert, giving two events.
        passwordField.getDocument().addDocumentListener(this);
    }

    /**
     * setSelected fires no ActionEvent, so the options are enabled here directly and no
     * PROP_PASSWORD_ENABLED event is sent.
     */
    public void setPasswordEnabled(boolean enabled) {
        enabledCheckBox.setSelected(enabled);
        setPasswordOptionsEnabled(enabled);
    }

    public boolean isPasswordEnabled() {
        return enabledCheckBox.isSelected();
    }

    private void setPasswordOptionsEnabled(boolean enabled) {
        passwordLabel.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        toggleShowPassword.setEnabled(enabled);
    }

    /**
     * Sets the echo char here too, since setSelected does not reach actionPerformed. Char 0 shows
     * plain text.
     */
    public void setShowPassword(boolean selected) {
        toggleShowPassword.setSelected(selected);
        passwordField.setEchoChar(selected ? (char) 0 : '\u25CF');
    }

    public boolean isShowPassword() {
        return toggleShowPassword.isSelected();
    }

    public void setPassword(String text) {
        passwordField.setText(text);
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (enabledCheckBox == e.getSource()) {
            setPasswordOptionsEnabled(enabledCheckBox.isSelected());
            // Old and new values always differ, so the event always fires; it carries no state,
            // and listeners read isPasswordEnabled.
            firePropertyChange(ConfigPasswordPanel.PROP_PASSWORD_ENABLED, false, true);
        } else if (toggleShowPassword == e.getSource()) {
            passwordField.setEchoChar(toggleShowPassword.isSelected() ? (char) 0 : '\u25CF');
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts, removals and attribute changes all become one kind of typed event.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Fires on every document change, so listeners may get several events for one edit.
        firePropertyChange(ConfigPasswordPanel.PROP_PASSWORD_TYPED, false, true);
    }
}
