/*
 * Swing panel with a single read-only unit-ID spinner, ranged 0 to 255. Callers set and read the
 * value through setUnitID and getUnitID. Any change of the spinner's value reaches the panel's own
 * stateChanged and is forwarded as a PROP_USB_SELECTION_UPDATE property change.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommunicationConfigurationUsbPane extends JPanel implements ChangeListener {

    /**
     * Fired with values false and true so it is never suppressed as unchanged; the event carries
     * no data, so listeners read getUnitID.
     */
    public static final String PROP_USB_SELECTION_UPDATE = "PropUsbSelectionUpdate";
    
    /**
     * Creates new form CommunicationConfigurationUsbPane
     */
    public CommunicationConfigurationUsbPane() {
        initComponents();
        
        // Attached after initComponents, so setting up the spinner model raises no update event.
        spnUnitID.addChangeListener(this);
    }
    
    /**
     * As the spinner is disabled, this is the only route for changing the value here, and a new
     * value still notifies stateChanged.
     */
    public void setUnitID(int val) {
        ((SpinnerNumberModel)spnUnitID.getModel()).setValue(val); 
    }

    public int getUnitID() {
        // The model's Number is narrowed to int, which is lossless within the 0..255 range.
        return ((SpinnerNumberModel)spnUnitID.getModel()).getNumber().intValue();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        lblUnitID = new JLabel();
        spnUnitID = new JSpinner();

        setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CommunicationConfigurationUsbPane.class, "CommunicationConfigurationUsbPane.border.title"))); // NOI18N
        setMinimumSize(new java.awt.Dimension(330, 190));
        setPreferredSize(new java.awt.Dimension(330, 190));

        org.openide.awt.Mnemonics.setLocalizedText(lblUnitID, org.openide.util.NbBundle.getMessage(CommunicationConfigurationUsbPane.class, "CommunicationConfigurationUsbPane.lblUnitID.text")); // NOI18N
        lblUnitID.setMaximumSize(new java.awt.Dimension(122, 14));
        lblUnitID.setMinimumSize(new java.awt.Dimension(122, 14));
        lblUnitID.setPreferredSize(new java.awt.Dimension(122, 14));

        // Unlike the serial pane's spinner, this one starts at 0 and allows 0 as well as 1..255.
        spnUnitID.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));
        // Disabled so the user cannot change the ID; the value can only be set through setUnitID.
        spnUnitID.setEnabled(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The label is held at 130 pixels wide and the spinner takes the remaining width,
        // preferring 172.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblUnitID, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnUnitID, javax.swing.GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUnitID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(spnUnitID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(139, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel lblUnitID;
    private javax.swing.JSpinner spnUnitID;
    // End of variables declaration//GEN-END:variables

    @Override
    public void stateChanged(ChangeEvent e) {
        // The ChangeEvent is not inspected; any value change produces the same property change.
        firePropertyChange(PROP_USB_SELECTION_UPDATE, false, true);
    }

}
