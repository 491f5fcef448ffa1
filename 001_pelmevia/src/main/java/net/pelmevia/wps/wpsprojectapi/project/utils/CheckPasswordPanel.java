package net.pelmevia.wps.wpsprojectapi.project.utils;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.openide.util.NbBundle;

/**
 * Asks for the password of an encrypted backup before it is unpacked.
 */
public class CheckPasswordPanel extends JPanel {

    /**
     * Width of 20 columns; it only sets the preferred size, not a limit on the password length.
     */
    private final JPasswordField passwordField = new JPasswordField(20);

    public CheckPasswordPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel(NbBundle.getMessage(CheckPasswordPanel.class, "CheckPasswordPanel.label.text"));
        // Ties the label to the field for mnemonics and screen readers.
        label.setLabelFor(passwordField);
        add(label);
        add(passwordField);
    }

    /**
     * String.valueOf throws a NullPointerException on a null array; pass an empty array to clear
     * the field.
     */
    public void setPassword(char[] password) {
        passwordField.setText(String.valueOf(password));
    }

    /**
     * Each call returns a new array, which the caller can clear after use.
     */
    public char[] getPassword() {
        return passwordField.getPassword();
    }
}
