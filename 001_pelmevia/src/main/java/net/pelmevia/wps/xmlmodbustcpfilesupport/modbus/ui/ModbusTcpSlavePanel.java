/*
 * Builds a Swing form for one Modbus TCP slave: a variable name, an IPv4 address, a port, a unit
 * ID, a response timeout and a connection number picked from a spinner. The panel listens to its
 * own text documents and to the spinner, so every edit runs fireEvent, which calls isDone to check
 * the fields in a fixed order. The first failing check writes its message under the form. The
 * result goes out as a "valid data" property change that the hosting dialog can observe. Getters
 * return the field text, with leading zeros stripped from the numeric fields. Setters load
 * existing values and so trigger the same validation.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.wpsutilities.communication.Ethernet;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Painel de configuração de um slave Modbus TCP.
 *
 */
public class ModbusTcpSlavePanel extends JPanel implements ChangeListener, DocumentListener {

    /**
     * Last result of isDone, used by fireEvent as the old value of the "valid data" property. It
     * starts false and is reset to false by setFieldsEnable, so the next valid edit reports a
     * false-to-true change.
     */
    private boolean done;

    /**
     * Inclusive upper bound for the response timeout field, used by isDone both for the range
     * check and in the error text.
     */
    private static final int MAX_RESPONSE_TIMEOUT = 60000;

    /**
     * Inclusive lower bound for the response timeout field; a timeout of 49 fails and 50 passes.
     */
    private static final int MIN_RESPONSE_TIMEOUT = 50;

    /**
     * Source of the existing variables, which isDone searches for a tag that clashes with the
     * typed name.
     */
    private final GlobalVariables globalVariables;

    /**
     * Name the slave had before editing, which the duplicate check skips. While it is null,
     * name.equals(lastName) is always false, so every name is checked against the existing
     * variables.
     */
    private String lastName;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabelMessage;
    private JLabel jLabelQuestion;
    private JLabel jLabelSlaveAddress;
    private JLabel jLabelSlaveConnection;
    private JLabel jLabelSlaveName;
    private JLabel jLabelSlavePort;
    private JLabel jLabelSlaveReponseTimeout;
    private JLabel jLabelSlaveUnitID;
    private JSpinner jSpinnerSlaveConnection;
    private JTextField jTextFieldSlaveAddress;
    private JTextField jTextFieldSlaveName;
    private JTextField jTextFieldSlavePort;
    private JTextField jTextFieldSlaveResponseTimeout;
    private JTextField jTextFieldSlaveUnitID;
    // End of variables declaration//GEN-END:variables

    /**
     * Creates new form ModbusTcpSlavePanel
     *
     * @param numberConnections número de conexões disponiveis.
     */
    public ModbusTcpSlavePanel(int numberConnections, GlobalVariables globalVariables) {
        // Components are built and their initial bundle texts set before any listener is attached,
        // so those first setText calls run no validation.
        initComponents();
        done = false;
        this.globalVariables = globalVariables;
        // SpinnerNumberModel rejects a maximum below its value of 1, so numberConnections must be
        // at least 1 or this line throws IllegalArgumentException.
        this.jSpinnerSlaveConnection.setModel(new SpinnerNumberModel(1, 1, Math.min(numberConnections, 8), 1)); // Limita a no máximo 8 conexões.
        this.jSpinnerSlaveConnection.setToolTipText(NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jSpinnerSlaveConnection.tooltip"));
        this.jLabelQuestion.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/question.png")));
        this.jLabelQuestion.setToolTipText(NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelQuestion.tooltip"));
        // Each of these documents reports insert and remove edits to this panel, which
        // re-validates the whole form on every keystroke.
        this.jTextFieldSlaveName.getDocument().addDocumentListener(this);
        this.jTextFieldSlaveAddress.getDocument().addDocumentListener(this);
        this.jTextFieldSlavePort.getDocument().addDocumentListener(this);
        this.jTextFieldSlaveResponseTimeout.getDocument().addDocumentListener(this);
        this.jTextFieldSlaveUnitID.getDocument().addDocumentListener(this);
        this.jSpinnerSlaveConnection.addChangeListener(this);
    }

    /**
     * Disabling the name field makes isDone skip the name checks entirely. Unlike setFieldsEnable,
     * this does not reset done.
     */
    public void setSlaveNameFieldEnable(boolean enable) {
        this.jTextFieldSlaveName.setEnabled(enable);
    }

    /**
     * Only the enabled state of the name field changes what isDone checks. The address, port, unit
     * ID and timeout are validated whether enabled or not. Resetting done makes the next fireEvent
     * compare against false.
     */
    public void setFieldsEnable(boolean enable) {
        this.jTextFieldSlaveName.setEnabled(enable);
        this.jTextFieldSlaveAddress.setEnabled(enable);
        this.jTextFieldSlavePort.setEnabled(enable);
        this.jTextFieldSlaveResponseTimeout.setEnabled(enable);
        this.jTextFieldSlaveUnitID.setEnabled(enable);
        this.jSpinnerSlaveConnection.setEnabled(enable);
        this.done = false;
    }

    /**
     * Retorna o nome da variável de comunicação do slave.
     *
     * @return nome do slave.
     */
    public String getSlaveName() {
        // Returns the raw text, with no trimming and no zero stripping, which is the same text
        // isDone validates.
        return this.jTextFieldSlaveName.getText();
    }

    /**
     * Retorna o IPv4 do slave Modbus TCP.
     *
     * @return Endereço IPv4 do slave
     */
    public String getSlaveAddress() {
        return this.jTextFieldSlaveAddress.getText();
    }

    /**
     * Retorna a porta do slave Modbus TCP.
     *
     * @return Porta do slave
     */
    public String getSlavePort() {
        // The regex removes leading zeros but keeps a final one, because the lookahead (?!$)
        // forbids a match that runs to the end. For example, "00502" becomes "502" and "000"
        // becomes "0".
        return this.jTextFieldSlavePort.getText().replaceFirst("^0+(?!$)", "");
    }

    /**
     * Retorna o UnitID do slave Modbus TCP.
     *
     * @return O Unit ID do Slave
     */
    public String getSlaveUnitID() {
        // Uses the same zero stripping as the port: "007" becomes "7", and "0" stays "0", which is
        // inside the 0 to 255 range.
        return this.jTextFieldSlaveUnitID.getText().replaceFirst("^0+(?!$)", "");
    }

    /**
     * Retorna o tempo em que o slave deve responder.
     *
     * @return tempo de resposta.
     */
    public String getSlaveResponseTimeout() {
        // Uses the same stripping, so "0100" is reported and validated as "100".
        return this.jTextFieldSlaveResponseTimeout.getText().replaceFirst("^0+(?!$)", "");
    }

    /**
     * Retorna o número da conexão que o slave está.
     *
     * @return número da conexão.
     */
    public int getSlaveConnectionID() {
        // The model was built from int arguments, so the value is an Integer and the cast unboxes
        // it.
        return (int) this.jSpinnerSlaveConnection.getValue();
    }

    /**
     * Like every text setter here, this fires the document listener and re-runs isDone. Call
     * setLastName first, so that loading a slave's own name does not raise the duplicate error.
     */
    public void setSlaveName(String value) {
        this.jTextFieldSlaveName.setText(value);
    }

    /**
     * Preenche o field com o IPv4 do slave.
     *
     * @param value O IPv4 do slave
     */
    public void setSlaveAddress(String value) {
        // While fields are filled one by one, isDone may show an error for a field whose setter
        // has not run yet; the last setter's validation decides the final message.
        this.jTextFieldSlaveAddress.setText(value);
    }

    /**
     * Preenche o field com a porta do slave.
     *
     * @param value A porta do slave
     */
    public void setSlavePort(String value) {
        this.jTextFieldSlavePort.setText(value);
    }

    /**
     * Preenche o field com o UnitID do slave.
     *
     * @param value O UnitID do Slave
     */
    public void setSlaveUnitID(String value) {
        this.jTextFieldSlaveUnitID.setText(value);
    }

    public void setSlaveResponseTimeout(String value) {
        this.jTextFieldSlaveResponseTimeout.setText(value);
    }

    /**
     * This goes through the spinner's change listener, so it also triggers validation.
     */
    public void setSlaveConnectionID(int value) {
        this.jSpinnerSlaveConnection.setValue(value);
    }

    /**
     * Set before setSlaveName when editing an existing slave, so that its current name is excluded
     * from the duplicate check in isDone.
     */
    public void setLastName(String newValue) {
        this.lastName = newValue;
    }

    /**
     * Blank text fails before parsing. Text that Integer.parseInt rejects, such as " 502", "5a" or
     * a number beyond int range like "99999999999", fails through the caught
     * NumberFormatException. Otherwise both bounds are inclusive, so 1 passes for the 1 to 65535
     * port range and 0 fails.
     */
    private boolean isValidIntValue(String sValue, int min, int max) {
        if (!sValue.isBlank()) {
            try {
                int value = Integer.parseInt(sValue);
                return (value >= min && value <= max);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Checks run in the order name, address, port, unit ID, timeout. Each failure writes its own
     * message and returns at once, so only the first problem is shown. The message is cleared only
     * when every check passes.
     */
    private boolean isDone() {
        if (this.jTextFieldSlaveName.isEnabled()) {
            String name = this.jTextFieldSlaveName.getText();
            // A name must be non-blank and accepted by VariableUtils.isVariableTag; failing either
            // gives the same invalid-name message.
            if (name.isBlank() || !VariableUtils.isVariableTag(name)) {

                this.setMessage(Bundle.ModbusTcpSlavePanel_error_invalidName(), true);
                return false;
            } else if (!name.equals(lastName)) {
                // The comparison ignores case, so "Slave1" clashes with an existing tag "SLAVE1".
                // Only an exact match with lastName skips this search.
                if (globalVariables.getVARIABLE().stream().anyMatch(v -> v.getTag().equalsIgnoreCase(name))) {
                    this.setMessage(Bundle.ModbusTcpSlavePanel_error_duplicateName(), true);
                    return false;
                }
            }
        }

        // The address is checked as typed, without zero stripping or trimming.
        if (!Ethernet.isValidStringIPv4(this.jTextFieldSlaveAddress.getText())) {
            this.setMessage(Bundle.ModbusTcpSlavePanel_error_invalidIPv4(), true);
            return false;
        }
        // The port is validated after zero stripping, so "00000" reduces to "0" and fails the 1 to
        // 65535 range.
        if (!isValidIntValue(this.getSlavePort(), 1, 65535)) {
            // The bounds are passed as strings to fill the placeholders of the bundle message.
            this.setMessage(Bundle.ModbusTcpSlavePanel_error_portRange(String.valueOf(1),
                                                                       String.valueOf(65535)), true);
            return false;
        }
        if (!isValidIntValue(this.getSlaveUnitID(), 0, 255)) {
            this.setMessage(Bundle.ModbusTcpSlavePanel_error_unitIdRange(String.valueOf(0),
                                                                         String.valueOf(255)), true);
            return false;
        }
        // With the bounds above, "49" and "60001" fail and "50" through "60000" pass.
        if (!isValidIntValue(this.getSlaveResponseTimeout(), MIN_RESPONSE_TIMEOUT,
                             MAX_RESPONSE_TIMEOUT)) {
            this.setMessage(Bundle.ModbusTcpSlavePanel_error_timeoutRange(String.valueOf(MIN_RESPONSE_TIMEOUT),
                                                                          String.valueOf(MAX_RESPONSE_TIMEOUT)), true);
            return false;
        }
        // Clearing the message here also triggers a repack when an error label disappears.
        this.setMessage(null, false);
        return true;
    }

    /**
     * Null and empty are treated alike and clear both the icon and the text. The error flag only
     * picks red with the error icon, or black with the warning icon. The label's previous text is
     * kept to decide whether the window size must change.
     */
    private void setMessage(String message, boolean error) {
        String old = this.jLabelMessage.getText();
        if (message != null && !message.isEmpty()) {
            if (error) {
                this.jLabelMessage.setForeground(new Color(255, 0, 0));
                this.jLabelMessage.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png")));
                this.jLabelMessage.setText(message);
            } else {
                this.jLabelMessage.setForeground(new Color(0, 0, 0));
                this.jLabelMessage.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/warning.png")));
                this.jLabelMessage.setText(message);
            }
        } else {
            this.jLabelMessage.setIcon(null);
            this.jLabelMessage.setText("");
        }
        // The label's preferred size changes with its text and icon, so it is revalidated and
        // repainted at once.
        jLabelMessage.revalidate();
        jLabelMessage.repaint();

        // Repack the window only when the message appears or disappears.
        if ((old == null || old.isEmpty()) ^ (message == null || message.isEmpty())) {
            // For example, an old text of "" and a new error message give true XOR false, so the
            // window is packed. One error replaced by another gives false XOR false, so it is not.
            // The pack is queued with invokeLater so that it runs after the current document event
            // has finished.
            SwingUtilities.invokeLater(() -> {
                Container top = SwingUtilities.getWindowAncestor(this);
                // getWindowAncestor returns null while the panel is not yet inside a window, and
                // the instanceof test then skips the pack.
                if (top instanceof Window) {
                    ((Window) top).pack();
                }
            });
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every label, field and the spinner are created here, before the constructor attaches its
        // listeners and replaces the spinner model.
        jLabelSlaveName = new JLabel();
        jTextFieldSlaveName = new JTextField();
        jLabelSlaveAddress = new JLabel();
        jTextFieldSlaveAddress = new JTextField();
        jLabelSlavePort = new JLabel();
        jTextFieldSlavePort = new JTextField();
        jLabelSlaveUnitID = new JLabel();
        jLabelSlaveReponseTimeout = new JLabel();
        jTextFieldSlaveUnitID = new JTextField();
        jTextFieldSlaveResponseTimeout = new JTextField();
        jLabelSlaveConnection = new JLabel();
        jSpinnerSlaveConnection = new JSpinner();
        jLabelMessage = new JLabel();
        jLabelQuestion = new JLabel();

        // Mnemonics.setLocalizedText sets the label text from the bundle and takes any mnemonic
        // marked in it.
        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveName, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelSlaveName.text")); // NOI18N

        jTextFieldSlaveName.setText(NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jTextFieldSlaveName.text")); // NOI18N
        jTextFieldSlaveName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldSlaveNameActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveAddress, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelSlaveAddress.text")); // NOI18N

        jTextFieldSlaveAddress.setText(NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jTextFieldSlaveAddress.text")); // NOI18N
        jTextFieldSlaveAddress.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldSlaveAddressActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlavePort, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelSlavePort.text")); // NOI18N

        jTextFieldSlavePort.setText(NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jTextFieldSlavePort.text")); // NOI18N
        jTextFieldSlavePort.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldSlavePortActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveUnitID, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelSlaveUnitID.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveReponseTimeout, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelSlaveReponseTimeout.text")); // NOI18N

        jTextFieldSlaveUnitID.setText(NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jTextFieldSlaveUnitID.text")); // NOI18N

        jTextFieldSlaveResponseTimeout.setText(NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jTextFieldSlaveResponseTimeout.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSlaveConnection, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelSlaveConnection.text")); // NOI18N

        // The message label starts red with the error icon; setMessage later switches its color
        // and icon according to the error flag.
        jLabelMessage.setForeground(new Color(255, 0, 0));
        jLabelMessage.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelMessage, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelMessage.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelQuestion, NbBundle.getMessage(ModbusTcpSlavePanel.class, "ModbusTcpSlavePanel.jLabelQuestion.text")); // NOI18N
        // Places the question label's text below its icon; the constructor fills in its help
        // tooltip.
        jLabelQuestion.setVerticalTextPosition(SwingConstants.BOTTOM);

        // The horizontal layout is a 12-pixel margin, a column of labels, and a column of fields
        // whose name field prefers a width of 194. The connection label shares its row with the
        // question icon. The message label spans the full width below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelMessage)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabelSlaveConnection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabelQuestion)
                                .addGap(39, 39, 39))
                            .addComponent(jLabelSlaveReponseTimeout, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .addComponent(jLabelSlaveUnitID, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelSlaveAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelSlaveName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelSlavePort, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldSlaveName, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                            .addComponent(jTextFieldSlaveAddress)
                            .addComponent(jTextFieldSlaveUnitID)
                            .addComponent(jTextFieldSlaveResponseTimeout)
                            .addComponent(jTextFieldSlavePort)
                            .addComponent(jSpinnerSlaveConnection))
                        .addGap(12, 12, 12))))
        );
        // The vertical layout stacks the rows top to bottom, each aligned on its text baseline.
        // The spinner row offsets its label by 3 pixels. The question icon is trailing-aligned
        // beside the rows, and the message label sits last with a fixed height of 16.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelSlaveName)
                            .addComponent(jTextFieldSlaveName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelSlaveAddress)
                            .addComponent(jTextFieldSlaveAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelSlavePort)
                            .addComponent(jTextFieldSlavePort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelSlaveUnitID)
                            .addComponent(jTextFieldSlaveUnitID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelSlaveReponseTimeout)
                            .addComponent(jTextFieldSlaveResponseTimeout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jSpinnerSlaveConnection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(3, 3, 3)
                                .addComponent(jLabelSlaveConnection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addComponent(jLabelQuestion, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelMessage, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jTextFieldSlaveNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldSlaveNameActionPerformed
    }//GEN-LAST:event_jTextFieldSlaveNameActionPerformed

    private void jTextFieldSlaveAddressActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldSlaveAddressActionPerformed
    }//GEN-LAST:event_jTextFieldSlaveAddressActionPerformed

    private void jTextFieldSlavePortActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldSlavePortActionPerformed
    }//GEN-LAST:event_jTextFieldSlavePortActionPerformed

    @Override
    public void stateChanged(ChangeEvent e) {
        // Only the spinner is registered with this panel, but the source is checked so that other
        // change sources would not trigger validation.
        if (e.getSource() == this.jSpinnerSlaveConnection) {
            this.fireEvent();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insert, remove and attribute changes in any of the five documents all lead to the same
        // full re-validation.
        this.fireEvent();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.fireEvent();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.fireEvent();
    }

    /**
     * For example, with done false and every field valid after a keystroke, isDone returns true
     * and listeners get old false, new true. The next valid keystroke compares true with true, and
     * JComponent fires nothing for equal boolean values.
     */
    private void fireEvent() {
        boolean oldDone = this.done;
        done = this.isDone();
        // Listeners must subscribe to exactly this property name to receive the result.
        this.firePropertyChange("valid data", oldDone, done);
    }
}
