package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits the device number (the equipment number, 1 to 9999, that names the device's folder on the
 * SD card). Every edit fires PROP_DEVICE_NUMBER so the controller can validate it; the controller
 * shows its verdict through setErrorText.
 */
public class DeviceNumberPanel extends JPanel {

    public static final String PROP_DEVICE_NUMBER = "PropDeviceNumber";

    private final JTextField txtDeviceNumber = new JTextField(8);
    /**
     * A single space keeps the error row's height when there is no error, so the dialog does not
     * resize.
     */
    private final JLabel lblError = new JLabel(" ");

    public DeviceNumberPanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        lblError.setForeground(Color.RED);

        final JLabel label = new JLabel(Bundle.DeviceNumberPanel_title());
        label.setLabelFor(txtDeviceNumber);

        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        add(label, c);
        c.gridx = 1;
        // Only the text field takes the extra width.
        c.weightx = 1;
        add(txtDeviceNumber, c);
        c.gridx = 0;
        c.gridy = 1;
        // The error label sits on the second row, spanning both columns.
        c.gridwidth = 2;
        add(lblError, c);

        txtDeviceNumber.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Old and new values differ (false to true) so every edit fires; property change
                // support drops an event whose values are equal.
                firePropertyChange(PROP_DEVICE_NUMBER, false, true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(PROP_DEVICE_NUMBER, false, true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(PROP_DEVICE_NUMBER, false, true);
            }
        });
    }

    public String getDeviceNumber() {
        // Trimmed, so leading or trailing spaces do not fail validation.
        return txtDeviceNumber.getText().trim();
    }

    public void setDeviceNumber(String deviceNumber) {
        txtDeviceNumber.setText(deviceNumber);
    }

    /**
     * Shows the validation error under the field; null clears it.
     */
    public void setErrorText(String text) {
        lblError.setText(text == null ? " " : text);
    }
}
