/*
 * Swing form that collects a Modbus RTU slave's name, address and response timeout, and checks all
 * three again on every edit. Each text field's document reports edits to the panel. The panel runs
 * isDone, shows the first failing rule in the message label, and fires a "valid data" property
 * change from the previous verdict to the new one. Name checks run only while the name field is
 * enabled. setLastName supplies the name being edited so that it is not flagged as a duplicate of
 * itself. When the message appears or clears, the enclosing window is repacked later on the event
 * thread.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.util.ImageUtilities;

/**
 * Panel for setting a Modbus RTU slave: name, address and response timeout.
 * This panel takes care to verify the input.
 */
public class ModbusRtuSlavePanel extends javax.swing.JPanel implements DocumentListener {

    /**
     * Last validation verdict, false at construction. It is compared with each new verdict in
     * fireEvent, so listeners only hear about changes.
     */
    private boolean done;
    /**
     * Both bounds are inclusive in isValidIntValue: 1000 passes and 1001 is rejected.
     */
    private static final int MAX_RESPONSE_TIMEOUT = 1000; // Maximum slave response timeout.
    /**
     * Inclusive lower bound: 50 passes and 49 is rejected.
     */
    private static final int MIN_RESPONSE_TIMEOUT = 50; // Minimum slave response timeout.

    private final GlobalVariables globalVariables;
    /**
     * Name that may be kept without a duplicate error. While it is null, any name that matches an
     * existing variable tag is reported as a duplicate.
     */
    private String lastName;

    /**
     * Creates the panel.
     *
     * @param globalVariables the variables used to reject duplicate slave names
     */
    public ModbusRtuSlavePanel(GlobalVariables globalVariables) {
        initComponents();
        done = false;
        this.globalVariables = globalVariables;

        // Listeners are added after initComponents has set the initial texts, so those texts
        // trigger no validation and done stays false until the first edit. Setter calls made
        // afterwards do trigger validation.
        jTextFieldSlaveAddress.getDocument().addDocumentListener(this);
        jTextFieldSlaveName.getDocument().addDocumentListener(this);
        jTextFieldSlaveResponseTimeout.getDocument().addDocumentListener(this);
    }

    public void setSlaveNameFieldEnable(boolean enable) {
        jTextFieldSlaveName.setEnabled(enable);
    }

    /**
     * Resets done without firing an event. The next passing validation therefore fires a
     * false-to-true change even if the data was valid before. Disabling the name field also makes
     * isDone skip the name checks.
     */
    public void setFieldsEnable(boolean enable) {
        jTextFieldSlaveName.setEnabled(enable);
        jTextFieldSlaveAddress.setEnabled(enable);
        jTextFieldSlaveResponseTimeout.setEnabled(enable);

        done = false;
    }

    // Returns the current Slave Name.
    public String getSlaveName() {
        return jTextFieldSlaveName.getText();
    }

    // Returns the current Slave Address.
    public String getSlaveAddress() {
        // The regex strips leading zeros but keeps at least one digit: "007" becomes "7" and "000"
        // becomes "0". This stops Integer.decode from reading a leading zero as octal, where "010"
        // would give 8 and "08" would fail.
        return jTextFieldSlaveAddress.getText().replaceFirst("^0+(?!$)", "");
    }

    // Returns the current Slave Response Timeout.
    public String getSlaveResponseTimeout() {
        // Same zero stripping as the address, so "0050" becomes "50" and passes the minimum of 50.
        return jTextFieldSlaveResponseTimeout.getText().replaceFirst("^0+(?!$)", "");
    }

    // Sets the Slave Name.
    public void setSlaveName(String value) {
        jTextFieldSlaveName.setText(value);
    }

    // Sets the Slave Address.
    public void setSlaveAddress(String value) {
        jTextFieldSlaveAddress.setText(value);
    }

    // Sets the Slave Response Timeout.
    public void setSlaveResponseTimeout(String value) {
        jTextFieldSlaveResponseTimeout.setText(value);
    }

    /**
     * Usually set before editing an existing slave, so keeping that slave's exact name passes the
     * duplicate check in isDone.
     */
    public void setLastName(String newValue) {
        lastName = newValue;
    }

    // Validates the given timeout or address.
    private boolean isValidIntValue(String sValue, int min, int max) {
        // Empty or whitespace-only text is invalid. Text with surrounding spaces is not blank, but
        // Integer.decode rejects it, so it is invalid as well.
        if (!sValue.isBlank()) {
            try {
                // Integer.decode accepts a sign and hex prefixes such as "#". A negative value
                // fails the range test, and a number beyond int range throws and returns false.
                // For example, "255" with bounds 0 and 255 passes, and "256" fails.
                int value = Integer.decode(sValue);
                return value >= min && value <= max;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
        return false;
    }

    // Validates the input.
    private boolean isDone() {
        // The checks run in a fixed order: name, then address, then timeout. Only the first
        // failure is shown, so a bad address stays hidden while the name is invalid.
        if (jTextFieldSlaveName.isEnabled()) {
            String name = jTextFieldSlaveName.getText();
            if (name.isBlank() || !VariableUtils.isVariableTag(name)) {
                setMessage(
                        Bundle.ModbusRtuSlavePanel_error_invalidName(),
                        true);
                return false;
            }
            // Tags are compared without regard to case, but lastName is compared exactly. With
            // lastName "Pump1" and an existing tag "Pump1", typing "pump1" is reported as a
            // duplicate.
            if (!name.equals(lastName) && globalVariables.getVARIABLE().stream().anyMatch(v -> v.getTag().equalsIgnoreCase(name))) {
                setMessage(
                        Bundle.ModbusRtuSlavePanel_error_duplicateName(),
                        true);
                return false;
            }

        }
        // Address range is 0 to 255 inclusive, matching one unsigned byte.
        if (!isValidIntValue(getSlaveAddress(), 0, 255)) {
            setMessage(
                    Bundle.ModbusRtuSlavePanel_error_addressRange(
                            String.valueOf(0),
                            String.valueOf(255)),
                    true);
            return false;
        }
        if (!isValidIntValue(getSlaveResponseTimeout(), MIN_RESPONSE_TIMEOUT, MAX_RESPONSE_TIMEOUT)) {
            setMessage(
                    Bundle.ModbusRtuSlavePanel_error_timeoutRange(
                            String.valueOf(MIN_RESPONSE_TIMEOUT),
                            String.valueOf(MAX_RESPONSE_TIMEOUT)),
                    true);
            return false;
        }
        // Every check passed, so any earlier error text is cleared, which may shrink the window.
        setMessage(null, false);
        return true;

    }

    // Shows the message in the label; repacks the window when the label appears or disappears.
    private void setMessage(String message, boolean error) {
        // The old text is captured before any change so that the end of the method can tell
        // whether the label went from empty to filled or back.
        String old = jLabelMessage.getText();
        // A null or empty message clears the label. Otherwise the error flag picks red text with
        // the error badge or black text with the warning icon. Within this class it is only called
        // with true, or with null to clear.
        if (message != null && !message.isEmpty()) {
            if (error) {
                jLabelMessage.setForeground(new Color(255, 0, 0));
                jLabelMessage.setIcon(new ImageIcon(ImageUtilities
                        .loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png")));
                jLabelMessage.setText(message);
            } else {
                jLabelMessage.setForeground(new Color(0, 0, 0));
                jLabelMessage.setIcon(new ImageIcon(ImageUtilities
                        .loadImage("net/pelmevia/wps/wpsutilities/resources/warning.png")));
                jLabelMessage.setText(message);
            }
        } else {
            jLabelMessage.setIcon(null);
            jLabelMessage.setText("");
        }

        // Revalidating and repainting let a changed text or icon take effect inside the current
        // window size.
        jLabelMessage.revalidate();
        jLabelMessage.repaint();
        // The XOR is true only when exactly one side is empty. For example, old "" and a new error
        // give true ^ false, which repacks. Replacing one error text with another gives false ^
        // false, so the window is not resized.
        if ((old == null || old.isEmpty()) ^ (message == null || message.isEmpty())) {
            // pack is deferred until the current document event and the pending revalidation are
            // finished. getWindowAncestor returns null when the panel is not in a window, and the
            // instanceof test then skips packing.
            SwingUtilities.invokeLater(() -> {
                Container top = SwingUtilities.getWindowAncestor(this);
                if (top instanceof Window) {
                    Window window = (Window) top;
                    window.pack();
                }
            });
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelSlaveName = new JLabel();
        jTextFieldSlaveName = new JTextField();
        jLabelSlaveAddress = new JLabel();
        jTextFieldSlaveAddress = new JTextField();
        jLabelSlaveReponseTimeout = new JLabel();
        jTextFieldSlaveResponseTimeout = new JTextField();
        jLabelMessage = new JLabel();

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveName, org.openide.util.NbBundle.getMessage(ModbusRtuSlavePanel.class, "ModbusRtuSlavePanel.jLabelSlaveName.text")); // NOI18N

        jTextFieldSlaveName.setText(org.openide.util.NbBundle.getMessage(ModbusRtuSlavePanel.class, "ModbusRtuSlavePanel.jTextFieldSlaveName.text")); // NOI18N
        jTextFieldSlaveName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldSlaveNameActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveAddress, org.openide.util.NbBundle.getMessage(ModbusRtuSlavePanel.class, "ModbusRtuSlavePanel.jLabelSlaveAddress.text")); // NOI18N

        jTextFieldSlaveAddress.setText(org.openide.util.NbBundle.getMessage(ModbusRtuSlavePanel.class, "ModbusRtuSlavePanel.jTextFieldSlaveAddress.text")); // NOI18N
        jTextFieldSlaveAddress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldSlaveAddressActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveReponseTimeout, org.openide.util.NbBundle.getMessage(ModbusRtuSlavePanel.class, "ModbusRtuSlavePanel.jLabelSlaveReponseTimeout.text")); // NOI18N

        jTextFieldSlaveResponseTimeout.setText(org.openide.util.NbBundle.getMessage(ModbusRtuSlavePanel.class, "ModbusRtuSlavePanel.jTextFieldSlaveResponseTimeout.text")); // NOI18N

        // The message label starts with the same red text and error badge as setMessage's error
        // styling, and its initial text is taken from the resource bundle.
        jLabelMessage.setForeground(new java.awt.Color(255, 0, 0));
        jLabelMessage.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelMessage, org.openide.util.NbBundle.getMessage(ModbusRtuSlavePanel.class, "ModbusRtuSlavePanel.jLabelMessage.text")); // NOI18N

        // The three label and field pairs share rows. The message label takes its own row below
        // them and may stretch to fill the remaining height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelMessage)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabelSlaveReponseTimeout, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelSlaveAddress, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelSlaveName, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldSlaveName, javax.swing.GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                            .addComponent(jTextFieldSlaveAddress)
                            .addComponent(jTextFieldSlaveResponseTimeout))
                        .addGap(12, 12, 12))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSlaveName)
                    .addComponent(jTextFieldSlaveName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSlaveAddress)
                    .addComponent(jTextFieldSlaveAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSlaveReponseTimeout)
                    .addComponent(jTextFieldSlaveResponseTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelMessage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jTextFieldSlaveNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldSlaveNameActionPerformed
    }//GEN-LAST:event_jTextFieldSlaveNameActionPerformed

    private void jTextFieldSlaveAddressActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldSlaveAddressActionPerformed
    }//GEN-LAST:event_jTextFieldSlaveAddressActionPerformed

    /**
     * The three document callbacks all route to fireEvent. Any insertion, removal or attribute
     * change in any field therefore checks all fields again.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        fireEvent();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        fireEvent();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        fireEvent();
    }

    private void fireEvent() {
        // firePropertyChange sends nothing when the old and new booleans are equal. Typing another
        // character while the data stays valid produces no event, and listeners see only changes
        // between valid and invalid.
        boolean oldDone = done;
        done = isDone();
        this.firePropertyChange("valid data", oldDone, done);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabelMessage;
    private JLabel jLabelSlaveAddress;
    private JLabel jLabelSlaveName;
    private JLabel jLabelSlaveReponseTimeout;
    private JTextField jTextFieldSlaveAddress;
    private JTextField jTextFieldSlaveName;
    private JTextField jTextFieldSlaveResponseTimeout;
    // End of variables declaration//GEN-END:variables
}
