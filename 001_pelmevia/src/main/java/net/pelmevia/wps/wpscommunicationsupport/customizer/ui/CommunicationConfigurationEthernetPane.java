/*
 * Swing panel for editing an Ethernet connection: an address text field, a TCP port spinner (1 to
 * 49152, default 502), a unit ID spinner (0 to 255, default 255) and a discovery button that
 * starts hidden. The constructor builds the widgets and then registers the panel itself as
 * listener on the address document, both spinners and the button. Any edit, whether typed or made
 * through a setter, is turned into a PROP_ETHERNET_SELECTION_UPDATE property change, and a button
 * press into PROP_ETHERNET_DISCOVERY. A parent that registers as PropertyChangeListener reacts to
 * these and reads the values back through the getters.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Class that constructs the panel used to configure the Ethernet connection
 * settings.
 *
 */
public class CommunicationConfigurationEthernetPane extends JPanel implements DocumentListener, ChangeListener, ActionListener {

    /**
     * Fired for each change to the address text or either spinner. The event carries no values, so
     * listeners must call the getters.
     */
    public static final String PROP_ETHERNET_SELECTION_UPDATE = "PropEthernetSelectionUpdate";
    /**
     * Fired only when the discovery button is pressed.
     */
    public static final String PROP_ETHERNET_DISCOVERY = "PropEthernetDiscovery";
    
    /**
     * Shown and enabled only after enableDiscoveryProtocolButton(true).
     */
    private JButton btDiscoveryProtocol;
    private JTextField inPort;
    /**
     * Holds the address as plain text; getIpAddress returns the text exactly as it stands, with no
     * parsing.
     */
    private JFormattedTextField jFormattedTextField1;
    /**
     * TCP port, with its model bounds set in initComponents.
     */
    private JSpinner jSpinner1;
    /**
     * Unit ID, with its model bounds set in initComponents.
     */
    private JSpinner jSpinner2;
    /**
     * Hidden and shown together with btDiscoveryProtocol.
     */
    private JLabel lblDiscovery;
    private JLabel lblIpAddress;
    private JLabel lblPort;
    private JLabel lblTcpPort;
    private JLabel lblUnitID;

    /**
     * Creates new form CommunicationConfigurationEthernetPane
     */
    public CommunicationConfigurationEthernetPane() {
        // Must run first, because every component field is null until initComponents creates it.
        initComponents();
        // Hides the discovery row before any listener is attached, so this never fires an event.
        enableDiscoveryProtocolButton(false);

        // The panel listens to the document rather than to action events, so each keystroke and
        // each setText call reports a change without waiting for Enter.
        jFormattedTextField1.getDocument().addDocumentListener(this);
        jSpinner1.addChangeListener(this);
        jSpinner2.addChangeListener(this);

        btDiscoveryProtocol.addActionListener(this);

    }

    /**
     * Toggles the button's enabled state, its visibility and its label's visibility together, so
     * the whole discovery row appears or disappears as one.
     */
    public void enableDiscoveryProtocolButton(boolean enabled) {
        btDiscoveryProtocol.setEnabled(enabled);
        btDiscoveryProtocol.setVisible(enabled);
        lblDiscovery.setVisible(enabled);
    }

    /**
     * setText replaces the document content. This can raise both a remove and an insert
     * notification, so the update event may fire twice.
     */
    public void setIpAddress(String ipAddress) {
        jFormattedTextField1.setText(ipAddress);
    }

    public String getIpAddress() {
        return jFormattedTextField1.getText();
    }

    /**
     * SpinnerNumberModel.setValue does no bounds checking, so a value outside 1..49152 is stored
     * as given. A null value throws IllegalArgumentException.
     */
    public void setTcpPort(Integer value) {
        ((SpinnerNumberModel) jSpinner1.getModel()).setValue(value);
    }

    /**
     * Reads the model's Number and narrows it to int.
     */
    public int getTcpPort() {
        return ((SpinnerNumberModel) jSpinner1.getModel()).getNumber().intValue();
    }

    /**
     * The int is autoboxed. As with the port, the 0..255 bounds are not enforced by setValue.
     */
    public void setUnitID(int value) {
        ((SpinnerNumberModel) jSpinner2.getModel()).setValue(value);
    }

    public int getUnitID() {
        return ((SpinnerNumberModel) jSpinner2.getModel()).getNumber().intValue();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblPort = new JLabel();
        inPort = new JTextField();
        lblTcpPort = new JLabel();
        lblIpAddress = new JLabel();
        lblUnitID = new JLabel();
        jFormattedTextField1 = new JFormattedTextField();
        jSpinner1 = new JSpinner();
        jSpinner2 = new JSpinner();
        btDiscoveryProtocol = new JButton();
        lblDiscovery = new JLabel();

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and strips it from the displayed label.
        Mnemonics.setLocalizedText(lblPort, NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.lblPort.text")); // NOI18N

        inPort.setText(NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.inPort.text")); // NOI18N

        setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.border.title"))); // NOI18N
        // Minimum and preferred sizes are both fixed at 330 by 190, so the enclosing layout starts
        // from that size.
        setMinimumSize(new Dimension(330, 190));
        setPreferredSize(new Dimension(330, 190));

        Mnemonics.setLocalizedText(lblTcpPort, NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.lblTcpPort.text")); // NOI18N
        // The labels get fixed widths, 118 here and 122 for the unit ID and discovery labels. The
        // label column is laid out as a non-resizable parallel group, so its width follows these
        // label sizes.
        lblTcpPort.setMaximumSize(new Dimension(118, 14));
        lblTcpPort.setMinimumSize(new Dimension(118, 14));
        lblTcpPort.setPreferredSize(new Dimension(118, 14));

        Mnemonics.setLocalizedText(lblIpAddress, NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.lblIpAddress.text")); // NOI18N
        lblIpAddress.setMaximumSize(new Dimension(118, 14));
        lblIpAddress.setMinimumSize(new Dimension(118, 14));
        lblIpAddress.setPreferredSize(new Dimension(118, 14));

        Mnemonics.setLocalizedText(lblUnitID, NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.lblUnitID.text")); // NOI18N
        lblUnitID.setMaximumSize(new Dimension(122, 14));
        lblUnitID.setMinimumSize(new Dimension(122, 14));
        lblUnitID.setPreferredSize(new Dimension(122, 14));

        jFormattedTextField1.setText(NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.jFormattedTextField1.text")); // NOI18N
        jFormattedTextField1.setPreferredSize(new Dimension(6, 20));

        // Arguments are value, minimum, maximum and step: the spinner starts at 502 and allows 1
        // to 49152 in steps of 1.
        jSpinner1.setModel(new SpinnerNumberModel(502, 1, 49152, 1));
        jSpinner1.setPreferredSize(new Dimension(6, 20));

        // Starts at 255 and allows 0 to 255, so the default sits at the upper bound.
        jSpinner2.setModel(new SpinnerNumberModel(255, 0, 255, 1));
        jSpinner2.setPreferredSize(new Dimension(6, 20));

        Mnemonics.setLocalizedText(btDiscoveryProtocol, NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.btDiscoveryProtocol.text")); // NOI18N
        btDiscoveryProtocol.setPreferredSize(new Dimension(47, 23));

        Mnemonics.setLocalizedText(lblDiscovery, NbBundle.getMessage(CommunicationConfigurationEthernetPane.class, "CommunicationConfigurationEthernetPane.lblDiscovery.text")); // NOI18N
        lblDiscovery.setMaximumSize(new Dimension(122, 14));
        lblDiscovery.setMinimumSize(new Dimension(122, 14));
        lblDiscovery.setPreferredSize(new Dimension(122, 14));

        // Horizontally there are two columns, labels on the left and editors on the right,
        // separated by an unrelated gap that may stretch to Short.MAX_VALUE.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblDiscovery, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
                    .addComponent(lblUnitID, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblTcpPort, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblIpAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jSpinner2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSpinner1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jFormattedTextField1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btDiscoveryProtocol, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically there are four baseline-aligned rows: address, port, unit ID and discovery.
        // The rows are separated by 7-pixel gaps, and a bottom gap of at least 58 pixels takes up
        // any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblIpAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jFormattedTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTcpPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUnitID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSpinner2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btDiscoveryProtocol, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblDiscovery, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(58, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insert and remove both delegate here, so all three kinds of document notification
        // produce the same property event.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // JComponent.firePropertyChange only notifies when the old and new values differ. Because
        // false and true always differ, every edit reaches the listeners.
        firePropertyChange(PROP_ETHERNET_SELECTION_UPDATE, false, true);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Runs for both spinners, including changes made through setTcpPort and setUnitID.
        firePropertyChange(PROP_ETHERNET_SELECTION_UPDATE, false, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Compares the event source with the button by identity, so only presses of
        // btDiscoveryProtocol request discovery.
        if (e.getSource() == btDiscoveryProtocol) {
            firePropertyChange(PROP_ETHERNET_DISCOVERY, false, true);
        }
    }
}
