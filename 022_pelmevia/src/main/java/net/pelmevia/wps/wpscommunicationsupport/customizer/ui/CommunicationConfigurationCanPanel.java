/*
 * Swing form for editing a CAN connection: a driver box, a hardware box, a baud-rate box, and
 * spinners for the channel and two addresses. setCanDriversAndHardwares stores a JSON catalogue of
 * drivers and fills the driver box. Picking a driver makes actionPerformed rebuild the hardware
 * box from that driver's "hdw" list. Every edit to a box or spinner returns through
 * actionPerformed or stateChanged, which fire property changes that carry no value, so listeners
 * read the new state through the getters. Because a driver change resets the hardware box, restore
 * a saved setting by calling setDriver before setHardware.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommunicationConfigurationCanPanel extends javax.swing.JPanel implements ActionListener, ChangeListener, PopupMenuListener {

    /**
     * Property names announced through firePropertyChange. The events pass false and true as the
     * old and new values, which always differ, so each call is delivered and signals only that
     * something changed.
     */
    public static final String PROP_CAN_SELECTION_UPDATE = "PropCanInterfacesUpdate";
    public static final String PROP_DRIVER_SELECTION_UPDATE = "PropDriverSelectionUpdate";
    public static final String PROP_CAN_ADDRESS_UPDATE = "PropCanAddressUpdate";

    /**
     * Baud rates offered by the baud-rate box, from 10000 up to 1000000. They are strings so that
     * getBaudrate returns exactly the text that was listed.
     */
    public static final String[] BAUDRATE_CAN = {"10000",
        "20000",
        "50000",
        "100000",
        "125000",
        "250000",
        "500000",
        "800000",
        "1000000"
    };

    /**
     * Driver catalogue: each element must be a JSONObject with a string "name" and a string array
     * "hdw", or the casts and the getString or getJSONArray calls throw. It starts as an empty
     * array, so setHardwares finds no match before a catalogue is set.
     */
    private JSONArray jsonCanDrives;

    /**
     * Creates new form CommunicationConfigurationCanPanel
     */
    public CommunicationConfigurationCanPanel() {
        initComponents();

        // Listeners are attached before the boxes are filled below, so the filling itself, such as
        // adding baud rates, can already reach actionPerformed and fire property changes.
        cmbDriver.addActionListener(this);
        cmbHardware.addActionListener(this);
        cmbBaudrate.addActionListener(this);
        jspCanAddressWps.addChangeListener(this);
        jspCanAddressDev.addChangeListener(this);
        jspChannel.addChangeListener(this);

        clearDrivers();
        clearHardwares();
        setBaudrates(BAUDRATE_CAN);
        setChannel(0);

        jsonCanDrives = new JSONArray();
    }

    /**
     * Keeps the given array, then lists one driver name per element after a leading empty entry,
     * with that empty entry selected so no driver is chosen. That selection runs actionPerformed,
     * which cuts the hardware box down to its own empty entry unless some driver is named "".
     * Duplicate names appear twice.
     */
    public void setCanDriversAndHardwares(JSONArray jsonDrivers) {
        jsonCanDrives = jsonDrivers;
        clearDrivers();
        cmbDriver.addItem("");
        jsonCanDrives.iterator().forEachRemaining((canDriver) -> {
            JSONObject driver = (JSONObject) canDriver;
            cmbDriver.addItem(driver.getString("name"));
        });
        cmbDriver.setSelectedItem("");
    }

    public void clearDrivers() {
        cmbDriver.removeAllItems();
    }

    /**
     * With an empty box the name is added, so it shows before any catalogue arrives. Otherwise
     * only a listed name is selected, and an unknown one leaves the selection as it was. A
     * successful selection triggers actionPerformed, which rebuilds the hardware box for that
     * driver.
     */
    public void setDriver(String driver) {
        if (cmbDriver.getItemCount() < 1) {
            cmbDriver.addItem(driver);
            cmbDriver.setSelectedItem(driver);
        } else {
            cmbDriver.setSelectedItem(driver);
        }
    }

    /**
     * Returns "" both when nothing is selected (index -1) and when the leading empty entry is
     * selected, so "" means no driver.
     */
    public String getDriver() {
        return cmbDriver.getSelectedIndex() > -1 ? (String) cmbDriver.getSelectedItem() : "";
    }

    public void clearHardwares() {
        cmbHardware.removeAllItems();
    }

    /**
     * Fills the hardware box with a leading empty entry, then the "hdw" names of every catalogue
     * driver whose name equals driveName; if two drivers share the name, both lists are appended.
     * Example: catalogue [{name:"A",hdw:["h1","h2"]}] with driveName "A" gives the items "", "h1",
     * "h2" with "" selected. An unmatched name leaves only "".
     */
    public void setHardwares(String driveName) {
        clearHardwares();
        cmbHardware.addItem("");
        jsonCanDrives.iterator().forEachRemaining((canDriver) -> {
            JSONObject driver = (JSONObject) canDriver;
            if (driver.getString("name").equals(driveName)) {
                JSONArray hardwares = driver.getJSONArray("hdw");

                hardwares.iterator().forEachRemaining((hdw) -> {
                    String name = (String) hdw;

                    cmbHardware.addItem(name);
                });
            }
        });
        cmbHardware.setSelectedIndex(0);
    }

    /**
     * Follows the same rule as setDriver: added when the box is empty, otherwise selected only if
     * listed. A driver change resets this box to its empty entry, so call this after setDriver.
     */
    public void setHardware(String hardware) {
        if (cmbHardware.getItemCount() < 1) {
            cmbHardware.addItem(hardware);
            cmbHardware.setSelectedItem(hardware);
        } else {
            cmbHardware.setSelectedItem(hardware);
        }
    }

    public String getHardware() {
        return cmbHardware.getSelectedIndex() > -1 ? (String) cmbHardware.getSelectedItem() : "";
    }

    /**
     * Writes through the SpinnerNumberModel, so a changed value reaches stateChanged just like a
     * user edit.
     */
    public void setChannel(int channel) {
        ((SpinnerNumberModel) jspChannel.getModel()).setValue(channel);
    }

    /**
     * Reads through getNumber().intValue(), so any Number stored in the model is converted rather
     * than cast.
     */
    public int getChannel() {
        return ((SpinnerNumberModel) jspChannel.getModel()).getNumber().intValue();
    }

    /**
     * Replaces the baud-rate items. Adding the first item to the empty box selects it. The box is
     * not editable and "" is not listed, so the final setSelectedItem("") leaves that first rate
     * selected, for example "10000" for BAUDRATE_CAN.
     */
    public void setBaudrates(String[] baudrates) {
        cmbBaudrate.removeAllItems();

        for (String item : baudrates) {
            cmbBaudrate.addItem(item);
        }

        cmbBaudrate.setSelectedItem("");
    }

    /**
     * Selects only a listed rate; any other string keeps the current one.
     */
    public void setBaudrate(String baudrate) {
        cmbBaudrate.setSelectedItem(baudrate);
    }

    public String getBaudrate() {
        return cmbBaudrate.getSelectedIndex() > -1 ? (String) cmbBaudrate.getSelectedItem() : "";
    }

    /**
     * The cast unboxes the spinner value, which stays an Integer because the model was built from
     * int arguments and setCanAddressWps boxes an int.
     */
    public int getCanAddressWps() {
        return (int) jspCanAddressWps.getValue();
    }

    public void setCanAddressWps(int address) {
        ((SpinnerNumberModel) jspCanAddressWps.getModel()).setValue(address);
    }

    public void setCanAddressDev(int address) {
        ((SpinnerNumberModel) jspCanAddressDev.getModel()).setValue(address);
    }

    public int getCanAddressDevice() {
        return (int) jspCanAddressDev.getValue();
    }
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblDriver = new javax.swing.JLabel();
        cmbDriver = new javax.swing.JComboBox<>();
        lblBaudrate = new javax.swing.JLabel();
        cmbBaudrate = new javax.swing.JComboBox<>();
        lblHardware = new javax.swing.JLabel();
        cmbHardware = new javax.swing.JComboBox<>();
        lblChannel = new javax.swing.JLabel();
        lblCanAddressWps = new javax.swing.JLabel();
        lblCanAddressDev = new javax.swing.JLabel();
        jspCanAddressWps = new javax.swing.JSpinner();
        jspCanAddressDev = new javax.swing.JSpinner();
        jspChannel = new javax.swing.JSpinner();

        setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CommunicationConfigurationSerialPane.class, "CommunicationConfigurationSerialPane.border.title"))); // NOI18N
        setMinimumSize(new java.awt.Dimension(330, 190));
        setPreferredSize(new java.awt.Dimension(330, 190));

        org.openide.awt.Mnemonics.setLocalizedText(lblDriver, org.openide.util.NbBundle.getMessage(CommunicationConfigurationCanPanel.class, "CommunicationConfigurationCanPanel.lblDriver.text")); // NOI18N
        lblDriver.setMaximumSize(new java.awt.Dimension(122, 14));
        lblDriver.setMinimumSize(new java.awt.Dimension(122, 14));
        lblDriver.setPreferredSize(new java.awt.Dimension(122, 14));

        org.openide.awt.Mnemonics.setLocalizedText(lblBaudrate, org.openide.util.NbBundle.getMessage(CommunicationConfigurationCanPanel.class, "CommunicationConfigurationCanPanel.lblBaudrate.text")); // NOI18N
        lblBaudrate.setMaximumSize(new java.awt.Dimension(122, 14));
        lblBaudrate.setMinimumSize(new java.awt.Dimension(122, 14));
        lblBaudrate.setPreferredSize(new java.awt.Dimension(122, 14));

        org.openide.awt.Mnemonics.setLocalizedText(lblHardware, org.openide.util.NbBundle.getMessage(CommunicationConfigurationCanPanel.class, "CommunicationConfigurationCanPanel.lblHardware.text")); // NOI18N
        lblHardware.setMaximumSize(new java.awt.Dimension(122, 14));
        lblHardware.setMinimumSize(new java.awt.Dimension(122, 14));
        lblHardware.setPreferredSize(new java.awt.Dimension(122, 14));

        // Generated listener that forwards to cmbHardwareActionPerformed, whose body is empty.
        // Hardware changes reach the rest of the program through the panel listener added in the
        // constructor.
        cmbHardware.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbHardwareActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(lblChannel, org.openide.util.NbBundle.getMessage(CommunicationConfigurationCanPanel.class, "CommunicationConfigurationCanPanel.lblChannel.text")); // NOI18N
        lblChannel.setMaximumSize(new java.awt.Dimension(122, 14));
        lblChannel.setMinimumSize(new java.awt.Dimension(122, 14));
        lblChannel.setPreferredSize(new java.awt.Dimension(122, 14));

        org.openide.awt.Mnemonics.setLocalizedText(lblCanAddressWps, org.openide.util.NbBundle.getMessage(CommunicationConfigurationCanPanel.class, "CommunicationConfigurationCanPanel.lblCanAddressWps.text")); // NOI18N
        lblCanAddressWps.setMaximumSize(new java.awt.Dimension(122, 14));
        lblCanAddressWps.setMinimumSize(new java.awt.Dimension(122, 14));
        lblCanAddressWps.setPreferredSize(new java.awt.Dimension(122, 14));

        org.openide.awt.Mnemonics.setLocalizedText(lblCanAddressDev, org.openide.util.NbBundle.getMessage(CommunicationConfigurationCanPanel.class, "CommunicationConfigurationCanPanel.lblCanAddressDev.text")); // NOI18N
        lblCanAddressDev.setMaximumSize(new java.awt.Dimension(122, 14));
        lblCanAddressDev.setMinimumSize(new java.awt.Dimension(122, 14));
        lblCanAddressDev.setPreferredSize(new java.awt.Dimension(122, 14));

        // Both address spinners allow 0 to 255 in steps of 1, starting at 0.
        jspCanAddressWps.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));

        jspCanAddressDev.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));

        // The channel spinner allows 1 to 4, starting at 1.
        jspChannel.setModel(new javax.swing.SpinnerNumberModel(1, 1, 4, 1));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblCanAddressDev, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblChannel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblHardware, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblBaudrate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblDriver, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblCanAddressWps, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(cmbHardware, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbDriver, javax.swing.GroupLayout.Alignment.TRAILING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cmbBaudrate, javax.swing.GroupLayout.Alignment.TRAILING, 0, 174, Short.MAX_VALUE)
                    .addComponent(jspCanAddressWps)
                    .addComponent(jspCanAddressDev, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jspChannel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDriver, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbDriver, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblHardware, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbHardware, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblBaudrate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbBaudrate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblChannel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jspChannel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCanAddressWps, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jspCanAddressWps, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCanAddressDev, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jspCanAddressDev, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cmbHardwareActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbHardwareActionPerformed
    }//GEN-LAST:event_cmbHardwareActionPerformed

    /**
     * Handles all three combo boxes. A driver change first announces PROP_DRIVER_SELECTION_UPDATE
     * and rebuilds the hardware box. That rebuild changes cmbHardware, whose events come back
     * through this method, so one driver change fires PROP_CAN_SELECTION_UPDATE more than once.
     * Every call ends by firing PROP_CAN_SELECTION_UPDATE.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == cmbDriver){
            firePropertyChange(PROP_DRIVER_SELECTION_UPDATE, false, true);
            setHardwares(getDriver());
        }
        firePropertyChange(PROP_CAN_SELECTION_UPDATE, false, true);
    }

    /**
     * Shared by the three spinners: any value change, whether from the user or from a setter,
     * fires the generic update.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        firePropertyChange(PROP_CAN_SELECTION_UPDATE, false, true);
    }

    /**
     * Fires the generic update when a popup this panel listens to opens; closing or cancelling it
     * does nothing.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        firePropertyChange(PROP_CAN_SELECTION_UPDATE, false, true);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cmbBaudrate;
    /**
     * Only cmbDriver is typed JComboBox<String>; the other boxes are raw, which is why the getters
     * cast their selected items to String.
     */
    private javax.swing.JComboBox<String> cmbDriver;
    private javax.swing.JComboBox cmbHardware;
    private javax.swing.JSpinner jspCanAddressDev;
    private javax.swing.JSpinner jspCanAddressWps;
    private javax.swing.JSpinner jspChannel;
    private javax.swing.JLabel lblBaudrate;
    private javax.swing.JLabel lblCanAddressDev;
    private javax.swing.JLabel lblCanAddressWps;
    private javax.swing.JLabel lblChannel;
    private javax.swing.JLabel lblDriver;
    private javax.swing.JLabel lblHardware;
    // End of variables declaration//GEN-END:variables
}
