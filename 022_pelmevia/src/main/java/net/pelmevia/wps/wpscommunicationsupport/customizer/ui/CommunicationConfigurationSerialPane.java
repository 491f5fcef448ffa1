/*
 * Swing panel for editing serial-link settings: port, baud rate, data bits, stop bits, parity and
 * a unit ID between 1 and 255. Callers fill the port list with setSerialPorts, preset values
 * through the setters and read typed values back through the getters. Every control reports back
 * to this panel through one of its listener methods. Those methods turn each user change into a
 * PROP_SERIAL_SELECTION_UPDATE property change. Opening the port drop-down instead raises
 * PROP_SERIAL_COMM_PORTS_UPDATE, which gives listeners a chance to act before the list is shown.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The panel is its own ActionListener, ChangeListener and PopupMenuListener, so all controls share
 * the few handler methods at the end of the class, and those handlers turn raw Swing events into
 * bean property changes.
 */
public class CommunicationConfigurationSerialPane extends JPanel implements ActionListener, ChangeListener, PopupMenuListener {

    /**
     * Property name fired whenever any setting changes or the port list is refilled; the event
     * carries no value, so listeners must read the current settings back through the getters.
     */
    public static final String PROP_SERIAL_SELECTION_UPDATE = "PropSerialSelectionUpdate";
    /**
     * Property name fired only when the port drop-down is about to open, separate from selection
     * updates so listeners can tell the two apart.
     */
    public static final String PROP_SERIAL_COMM_PORTS_UPDATE = "PropSerialCommPortsUpdate";
    
    /**
     * Parity choices placed directly in cmbParity; each constant keeps a localized label from
     * Bundle, and toString returns that label so the combo box shows it instead of the constant
     * name.
     */
    public static enum SERIAL_PARITY { EVEN(Bundle.SERIAL_PARITY_EVEN()), ODD(Bundle.SERIAL_PARITY_ODD()), NONE(Bundle.SERIAL_PARITY_NONE());
                                private String displayName;
                                SERIAL_PARITY(String displayName) {
                                    this.displayName = displayName;
                                }
                                
                                /**
                                 * The combo box renders items through toString, so this override
                                 * decides the visible text of each parity entry.
                                 */
                                @Override
                                public String toString() { return displayName; }
    }
    
    /**
     * Creates new form CommunicationConfigurationSerialPane
     */
    public CommunicationConfigurationSerialPane() {
        // Controls are built and given their defaults before any listener is attached, so the
        // default selections made in initComponents raise no update events.
        initComponents();

        cmbSerialPort.addActionListener(this);
        // Only the port combo gets a popup listener, so only opening its drop-down produces
        // PROP_SERIAL_COMM_PORTS_UPDATE.
        cmbSerialPort.addPopupMenuListener(this);
        spnUnitID.addChangeListener(this);
        cmbBaudrate.addActionListener(this);
        cmbBits.addActionListener(this);
        cmbStopbits.addActionListener(this);
        cmbParity.addActionListener(this);
    }
    
    /**
     * Replaces the whole port list and then tries to select defaultSerialPort; the default should
     * be set first with setDefaultSerialPort for it to be picked up here.
     */
    public void setSerialPorts(String[] serialPorts) {
        // Clearing and re-adding items can change the combo's selection, and any such change
        // passes through actionPerformed as extra selection updates.
        cmbSerialPort.removeAllItems();
        for(String item : serialPorts) cmbSerialPort.addItem(item);
        // A non-editable JComboBox ignores an item that is not in its list, so if the default is
        // absent the first added port stays selected; with ports {"A","B"} and default "C", "A"
        // ends up selected.
        cmbSerialPort.setSelectedItem(defaultSerialPort);
        // Old and new values differ (false, true), so the change is always delivered; with equal
        // values firePropertyChange would drop it.
        firePropertyChange(PROP_SERIAL_SELECTION_UPDATE, false, true);
    }
    
    /**
     * Starts as an empty string and is returned by getSerialPort whenever no port is selected.
     */
    private String defaultSerialPort = "";
    
    public void setDefaultSerialPort(String serialPort) {
        this.defaultSerialPort = serialPort;
    }

    /**
     * With an empty port list the selected index is -1 and the stored default is returned instead
     * of null, so callers still get the last configured port name.
     */
    public String getSerialPort() {
        return cmbSerialPort.getSelectedIndex() > -1 ? (String) cmbSerialPort.getSelectedItem() 
                                                     : defaultSerialPort;
    }
    
    /**
     * Only strings present in the list take effect; setBaudrate("9600") selects index 2, while a
     * value not offered, such as "1234", leaves the current rate selected.
     */
    public void setBaudrate(String baudrateString) {
        cmbBaudrate.setSelectedItem(baudrateString);
    }
    
    /**
     * Parses the selected string, so "19200" gives 19200; with nothing selected the cast yields
     * null and Integer.valueOf throws NumberFormatException.
     */
    public int getBaudrate() {    
        return Integer.valueOf((String) cmbBaudrate.getSelectedItem());
    }
    
    public void setDatabits(String databits) {
        cmbBits.setSelectedItem(databits);
    }

    public int getDatabits() {
        return Integer.valueOf((String) cmbBits.getSelectedItem());
    }
    
    public void setStopbits(String stopbits) {
        cmbStopbits.setSelectedItem(stopbits);
    }

    public int getStopbits() {
        return Integer.valueOf((String) cmbStopbits.getSelectedItem());
    }
    
    /**
     * Expects one of the enum constants, because the combo model holds the constants themselves,
     * not their display strings.
     */
    public void setParity(SERIAL_PARITY parity) {
        cmbParity.setSelectedItem(parity);
    }

    public SERIAL_PARITY getParity() {
        return (SERIAL_PARITY) cmbParity.getSelectedItem();
    }
    
    /**
     * The int is boxed into an Integer; if the value changes, the model notifies its listeners, so
     * stateChanged fires a selection update.
     */
    public void setUnitID(int unitId) {
        ((SpinnerNumberModel)spnUnitID.getModel()).setValue(unitId);
    }
    
    /**
     * Reads the spinner model's Number and narrows it to int, which is lossless for the 1..255
     * range set in initComponents.
     */
    public int getUnitID() {
        return ((SpinnerNumberModel)spnUnitID.getModel()).getNumber().intValue();
    }
    
    /**
     * This method is called from within the constructor to initialize the form. 
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        lblSerialPort = new javax.swing.JLabel();
        cmbSerialPort = new javax.swing.JComboBox<>();
        lblBaudrate = new javax.swing.JLabel();
        cmbBaudrate = new javax.swing.JComboBox<>();
        lblBits = new javax.swing.JLabel();
        cmbBits = new javax.swing.JComboBox<>();
        lblStopbits = new javax.swing.JLabel();
        cmbStopbits = new javax.swing.JComboBox<>();
        lblParity = new javax.swing.JLabel();
        cmbParity = new javax.swing.JComboBox<>();
        lblUnitID = new javax.swing.JLabel();
        spnUnitID = new javax.swing.JSpinner();

        // Border title, label texts and mnemonics come from the class's NbBundle resource keys, so
        // changing visible text means editing the bundle, not this code.
        setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.border.title"))); // NOI18N
        setMinimumSize(new java.awt.Dimension(330, 190));
        setPreferredSize(new java.awt.Dimension(330, 190));

        org.openide.awt.Mnemonics.setLocalizedText(lblSerialPort, org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.lblSerialPort.text")); // NOI18N
        lblSerialPort.setMaximumSize(new java.awt.Dimension(122, 14));
        lblSerialPort.setMinimumSize(new java.awt.Dimension(122, 14));
        lblSerialPort.setPreferredSize(new java.awt.Dimension(122, 14));

        org.openide.awt.Mnemonics.setLocalizedText(lblBaudrate, org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.lblBaudrate.text")); // NOI18N
        lblBaudrate.setMaximumSize(new java.awt.Dimension(122, 14));
        lblBaudrate.setMinimumSize(new java.awt.Dimension(122, 14));
        lblBaudrate.setPreferredSize(new java.awt.Dimension(122, 14));

        // Baud rates are kept as strings; getBaudrate parses them, so every entry added here must
        // be a valid decimal integer.
        cmbBaudrate.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "2400", "4800", "9600", "19200", "38400", "57600", "76800", "115200", "230400", "256000" }));
        // Index 3 makes "19200" the default rate.
        cmbBaudrate.setSelectedIndex(3);

        org.openide.awt.Mnemonics.setLocalizedText(lblBits, org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.lblBits.text")); // NOI18N
        lblBits.setMaximumSize(new java.awt.Dimension(122, 14));
        lblBits.setMinimumSize(new java.awt.Dimension(122, 14));
        lblBits.setPreferredSize(new java.awt.Dimension(122, 14));

        // The only data-bit option is "8", so getDatabits always returns 8 while this list is
        // unchanged.
        cmbBits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "8" }));

        org.openide.awt.Mnemonics.setLocalizedText(lblStopbits, org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.lblStopbits.text")); // NOI18N
        lblStopbits.setMaximumSize(new java.awt.Dimension(122, 14));
        lblStopbits.setMinimumSize(new java.awt.Dimension(122, 14));
        lblStopbits.setPreferredSize(new java.awt.Dimension(122, 14));

        // Stop bits are limited to "1" and "2"; with no explicit selection the first entry, "1",
        // is the default.
        cmbStopbits.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2" }));

        org.openide.awt.Mnemonics.setLocalizedText(lblParity, org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.lblParity.text")); // NOI18N
        lblParity.setMaximumSize(new java.awt.Dimension(122, 14));
        lblParity.setMinimumSize(new java.awt.Dimension(122, 14));
        lblParity.setPreferredSize(new java.awt.Dimension(122, 14));

        // The model holds the SERIAL_PARITY constants in declaration order, so EVEN is selected by
        // default.
        cmbParity.setModel(new javax.swing.DefaultComboBoxModel<>(SERIAL_PARITY.values()));

        org.openide.awt.Mnemonics.setLocalizedText(lblUnitID, org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.lblUnitID.text")); // NOI18N
        lblUnitID.setMaximumSize(new java.awt.Dimension(122, 14));
        lblUnitID.setMinimumSize(new java.awt.Dimension(122, 14));
        lblUnitID.setPreferredSize(new java.awt.Dimension(122, 14));

        // The spinner starts at 1 and allows 1 to 255 in steps of 1.
        spnUnitID.setModel(new javax.swing.SpinnerNumberModel(1, 1, 255, 1));
        spnUnitID.setMaximumSize(new java.awt.Dimension(122, 14));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there are two columns: labels on the left in a non-resizable group, so they
        // take a common width, then an unrelated-size gap, then the controls stretching to the
        // panel's right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblUnitID, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblStopbits, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblBits, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblBaudrate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblSerialPort, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblParity, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(cmbParity, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbStopbits, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbBits, javax.swing.GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbBaudrate, javax.swing.GroupLayout.Alignment.LEADING, 0, 174, Short.MAX_VALUE)
                    .addComponent(cmbSerialPort, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(spnUnitID, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically each label and its control share a baseline row, top to bottom in the same
        // order as the setters, with any leftover height placed below the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSerialPort, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbSerialPort, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblBaudrate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbBaudrate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblBits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbBits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblStopbits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbStopbits, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblParity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbParity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUnitID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(spnUnitID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>                        


    // Variables declaration                     
    private javax.swing.JComboBox cmbBaudrate;
    /**
     * Declared without a type argument; getDatabits casts its items to String, matching the
     * strings placed in it by initComponents.
     */
    private javax.swing.JComboBox cmbBits;
    private javax.swing.JComboBox<SERIAL_PARITY> cmbParity;
    private javax.swing.JComboBox<String> cmbSerialPort;
    private javax.swing.JComboBox cmbStopbits;
    private javax.swing.JLabel lblBaudrate;
    private javax.swing.JLabel lblBits;
    private javax.swing.JLabel lblParity;
    private javax.swing.JLabel lblSerialPort;
    private javax.swing.JLabel lblStopbits;
    private javax.swing.JLabel lblUnitID;
    private javax.swing.JSpinner spnUnitID;
    // End of variables declaration                   

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every combo selection change lands here; the ActionEvent is not inspected, so the event
        // does not say which control changed.
        firePropertyChange(PROP_SERIAL_SELECTION_UPDATE, false, true);
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        firePropertyChange(PROP_SERIAL_SELECTION_UPDATE, false, true);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Raised just before the port list opens, while the user has not yet seen the entries.
        firePropertyChange(PROP_SERIAL_COMM_PORTS_UPDATE, false, true);
    }

    /**
     * Closing or cancelling the popup raises no event; only opening it does.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) { }
}
