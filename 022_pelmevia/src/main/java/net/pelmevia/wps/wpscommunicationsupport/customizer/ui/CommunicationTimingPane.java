/*
 * Swing panel holding four text fields: transmission delay, response delay, timeout and telegram
 * size. Setters write ints as text and getters return the raw text, so callers parse and validate
 * it. Document listeners are attached to only the first three fields, and every insertion or
 * removal in them is turned into a PROP_TIMING_SELECTION_UPDATE property change through
 * changedUpdate. The enable* methods switch a field between editable and read-only without
 * disabling it.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements DocumentListener, so it is notified of each text edit, keystroke by keystroke, rather
 * than when focus leaves a field.
 */
public class CommunicationTimingPane extends JPanel implements DocumentListener {

    /**
     * Fired with false and true so it is always delivered; listeners must read the field values
     * through the getters, because the event holds none.
     */
    public static final String PROP_TIMING_SELECTION_UPDATE = "PropTimingSelectionUpdate";
    
    /**
     * Creates new form CommunicationTimingPane
     */
    public CommunicationTimingPane() {
        initComponents();

        // Listeners are attached after initComponents, so the initial texts loaded from the bundle
        // raise no events. The telegram-size field gets none, so changes to it never raise a
        // timing update.
        jftfTransmissionDelay.getDocument().addDocumentListener(this);
        jftfResponseDelay.getDocument().addDocumentListener(this);
        jftfTimeout.getDocument().addDocumentListener(this);
    }
    
    /**
     * setText replaces the document content, which can produce a removal followed by an insertion,
     * so one setter call may fire two timing updates.
     */
    public void setTransmissionDelay(int val) { jftfTransmissionDelay.setText(String.valueOf(val)); }
    /**
     * Returns the text as typed, which may be empty or non-numeric; converting it to a number is
     * left to the caller.
     */
    public String getTransmissionDelay() { return jftfTransmissionDelay.getText(); }
    public void setResponseDelay(int val) { jftfResponseDelay.setText(String.valueOf(val)); }
    public String getResponseDelay() { return jftfResponseDelay.getText(); }
    public void setTimeout(int val) { jftfTimeout.setText(String.valueOf(val)); }
    public String getTimeout() { return jftfTimeout.getText(); }
    public void setTelegramSize(int val) { jftfTelegramSize.setText(String.valueOf(val)); }
    public String getTelegramSize() { return jftfTelegramSize.getText(); }
    
    /**
     * Toggles editability rather than enabled state, so a read-only field still shows its value in
     * the normal style and can still take focus.
     */
    public void enableTransmissionDelay(boolean enable) { jftfTransmissionDelay.setEditable(enable); }
    public void enableResponseDelay(boolean enable) { jftfResponseDelay.setEditable(enable); }
    public void enableTimeout(boolean enable) { jftfTimeout.setEditable(enable); }
    public void enableTelegramSize(boolean enable) { jftfTelegramSize.setEditable(enable); }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jftfTimeout = new JFormattedTextField();
        jlTimeout = new JLabel();
        jlResponseDelay = new JLabel();
        jftfResponseDelay = new JFormattedTextField();
        jlTransmissionDelay = new JLabel();
        jftfTransmissionDelay = new JFormattedTextField();
        jlTelegramSize = new JLabel();
        jftfTelegramSize = new JFormattedTextField();

        setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.border.title"))); // NOI18N
        setPreferredSize(new java.awt.Dimension(244, 175));

        // Initial field texts come from the NbBundle resource keys, not from the setters.
        jftfTimeout.setText(org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jftfTimeout.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jlTimeout, org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jlTimeout.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jlResponseDelay, org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jlResponseDelay.text")); // NOI18N

        jftfResponseDelay.setText(org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jftfResponseDelay.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jlTransmissionDelay, org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jlTransmissionDelay.text")); // NOI18N

        jftfTransmissionDelay.setText(org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jftfTransmissionDelay.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jlTelegramSize, org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jlTelegramSize.text")); // NOI18N

        // The telegram-size field starts read-only; enableTelegramSize(true) is needed before the
        // user can edit it.
        jftfTelegramSize.setEditable(false);
        jftfTelegramSize.setText(org.openide.util.NbBundle.getMessage(CommunicationTimingPane.class, "CommunicationTimingPane.jftfTelegramSize.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Labels sit in a non-resizable left group that gives them one common width, and the
        // fields fill the rest, with the transmission-delay field setting a preferred width of
        // 108.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jlTelegramSize, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jlTimeout, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jlResponseDelay, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jlTransmissionDelay, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jftfTransmissionDelay, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                    .addComponent(jftfResponseDelay, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jftfTimeout)
                    .addComponent(jftfTelegramSize))
                .addContainerGap())
        );
        // Rows run top to bottom as transmission delay, response delay, timeout and telegram size,
        // each label baseline-aligned with its field, with a bottom gap of at least 44 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlTransmissionDelay)
                    .addComponent(jftfTransmissionDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlResponseDelay)
                    .addComponent(jftfResponseDelay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlTimeout)
                    .addComponent(jftfTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlTelegramSize)
                    .addComponent(jftfTelegramSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(44, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JFormattedTextField jftfResponseDelay;
    private javax.swing.JFormattedTextField jftfTelegramSize;
    private javax.swing.JFormattedTextField jftfTimeout;
    private javax.swing.JFormattedTextField jftfTransmissionDelay;
    private javax.swing.JLabel jlResponseDelay;
    private javax.swing.JLabel jlTelegramSize;
    private javax.swing.JLabel jlTimeout;
    private javax.swing.JLabel jlTransmissionDelay;
    // End of variables declaration//GEN-END:variables                     

    @Override
    public void insertUpdate(DocumentEvent e) { changedUpdate(e); }

    /**
     * Removals are routed through the same handler as insertions, so deleting characters is
     * reported just like typing them.
     */
    @Override
    public void removeUpdate(DocumentEvent e) { changedUpdate(e); }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Every document edit in the three watched fields produces the same property change,
        // whichever field changed.
        firePropertyChange(PROP_TIMING_SELECTION_UPDATE, false, true);
    }
}
