/*
 * An input line notify descriptor whose design uses a 32-column password field instead of a plain
 * text field, so typed characters are masked. The rest of the panel mimics the stock input layout:
 * a mnemonic-aware label, padding borders and accessibility descriptions taken from the platform's
 * own bundle.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Keymap;

import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class PasswordInputLine extends NotifyDescriptor.InputLine {

    public PasswordInputLine(String text, String title, int optionType, int messageType) {
        super(text, title, optionType, messageType);
    }

    /**
     * Overridden to change JTextField to JPasswordField
     */
    @Override
    protected Component createDesign(String text) {
        JPanel panel = new JPanel();
        JLabel textLabel = new JLabel();
        Mnemonics.setLocalizedText(textLabel, text);
        textLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
        panel.setLayout(new FlowLayout());
        panel.setBorder(new EmptyBorder(11, 12, 1, 11));
        
        // Assigns the inherited textField, so the descriptor's existing input handling reads from
        // the password field.
        textField = new JPasswordField(32);
        panel.add(textLabel);
        panel.add(textField);
        textLabel.setLabelFor(textField);
        textField.setBorder(new CompoundBorder(textField.getBorder(), new EmptyBorder(2, 0, 2, 0)));
        textField.requestFocus();
        // Let Enter reach the dialog instead of the field
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        Keymap map = textField.getKeymap();
        map.removeKeyStrokeBinding(enter);
        // The accessibility texts are looked up in NotifyDescriptor's bundle, which reuses the
        // platform's wording for input dialogs.
        panel.getAccessibleContext().setAccessibleDescription(NbBundle.getMessage(NotifyDescriptor.class, "ACSD_InputPanel"));
        textField.getAccessibleContext().setAccessibleDescription(NbBundle.getMessage(NotifyDescriptor.class, "ACSD_InputField"));
        return panel;
    }
}
