/*
 * Swing pane that lists discovered BLE devices and has a Scan button, and reports to its owner
 * through property-change events. Clicking Scan empties the list and the address map, disables the
 * button and fires PROP_BLE_SCAN. The owner supplies results through updateDeviceList, which
 * merges them into the map keyed by address and rebuilds the list. Any change in list selection
 * fires PROP_DISCOVERED_DEVICE_LIST_UPDATE, and listeners then read getSelectedDevice. The pane
 * never re-enables the Scan button by itself, so enableScanButton(true) has to be called from
 * outside before another scan is possible.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class CommunicationConfigurationBlePane extends JPanel implements ListSelectionListener, ActionListener {

    /**
     * Both events are fired with old value false and new value true, so PropertyChangeSupport
     * never suppresses them as unchanged.
     */
    public final static String PROP_DISCOVERED_DEVICE_LIST_UPDATE = "PropDiscoveredDeviceListUpdate";
    public final static String PROP_BLE_SCAN = "PropBleScan";
    /**
     * Maps a device address to its display line. It persists across updateDeviceList calls and is
     * emptied only by a Scan click.
     */
    private final Map<String, String> peripheralMap;
    private final DefaultListModel<String> defaultListModel;

    public CommunicationConfigurationBlePane() {
        initComponents();

        // The model is created after initComponents because deviceList does not exist before that
        // call.
        defaultListModel = new DefaultListModel<>();
        deviceList.setModel(defaultListModel);
        deviceList.addListSelectionListener(this);
        jButtonScan.addActionListener(this);

        peripheralMap = new HashMap<>();

        jButtonScan.setEnabled(Boolean.TRUE);
    }

    public void enableScanButton(boolean enable) {
        this.jButtonScan.setEnabled(enable);
    }

    public boolean isScanButtonEnabled() {
        return this.jButtonScan.isEnabled();
    }

    /**
     * The visible list is cleared and rebuilt from every map entry, so devices reported by earlier
     * updates since the last scan stay listed, in HashMap order rather than array order. Every
     * element must be a JSONObject with name, address and rssi; otherwise the cast, getString or
     * getInt throws. For example, {"address":"AA:BB","name":"","rssi":-60} becomes "AA:BB | "
     * followed by the bundle's unknown text and " | -60dBm".
     */
    public void updateDeviceList(JSONArray jsonBleDevices) {
        defaultListModel.clear();

        jsonBleDevices.iterator().forEachRemaining((obj) -> {
            JSONObject device = (JSONObject) obj;
            String name = device.getString("name").isBlank() ? Bundle.CommunicationConfigurationBlePane_unknown() : device.getString("name");
            String deviceInfo = device.getString("address") + " | " + name + " | " + device.getInt("rssi") + "dBm";
            // A repeated address overwrites its entry, so each device appears once, with its
            // latest RSSI.
            peripheralMap.put(device.getString("address"), deviceInfo);
        });
        if (!peripheralMap.isEmpty()) {
            defaultListModel.addAll(peripheralMap.values());
        }
    }

    public JList<String> getDeviceList() {
        return deviceList;
    }

    /**
     * Returns the whole display line ("address | name | rssi"), not just the address, or null when
     * nothing is selected.
     */
    public String getSelectedDevice() {
        return deviceList.getSelectedValue();
    }

    /**
     * Clearing a non-empty selection fires valueChanged, and so does clearing the model in
     * updateDeviceList or on Scan, so listeners must cope with getSelectedDevice being null.
     */
    public void clearSelection() {
        deviceList.clearSelection();
    }

    @SuppressWarnings("unchecked")
    //GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        deviceList = new JList<>();
        jButtonScan = new JButton();

        setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CommunicationConfigurationBlePane.class, "CommunicationConfigurationBlePane.border.title"))); // NOI18N
        setMinimumSize(new Dimension(488, 169));
        setPreferredSize(new Dimension(488, 169));

        jScrollPane1.setViewportView(deviceList);

        Mnemonics.setLocalizedText(jButtonScan, NbBundle.getMessage(CommunicationConfigurationBlePane.class, "CommunicationConfigurationBlePane.jButtonScan.text")); // NOI18N
        jButtonScan.setMaximumSize(new Dimension(75, 134));
        jButtonScan.setMinimumSize(new Dimension(75, 134));
        jButtonScan.setPreferredSize(new Dimension(75, 134));
        // This generated listener only calls an empty handler; the actual Scan behaviour comes
        // from the panel's own actionPerformed, registered in the constructor, and both listeners
        // run on each click.
        jButtonScan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonScanActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The list takes all spare width, and the Scan button stays fixed at 76 wide on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                .addGap(12, 12, 12)
                .addComponent(jButtonScan, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12))
        );
        // The button keeps a height of 65 at the top, and a flexible gap below it takes the rest
        // of the list's height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonScan, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
    }//GEN-END:initComponents

    private void jButtonScanActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonScanActionPerformed

    }//GEN-LAST:event_jButtonScanActionPerformed

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // This fires for every selection event, including intermediate ones while the value is
        // still adjusting, so a single click can produce more than one notification.
        firePropertyChange(PROP_DISCOVERED_DEVICE_LIST_UPDATE, false, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jButtonScan) {
            ((DefaultListModel<String>) this.deviceList.getModel()).clear();
            peripheralMap.clear();
            // Disabling the button blocks further scans until the owner calls
            // enableScanButton(true).
            enableScanButton(false);
            firePropertyChange(PROP_BLE_SCAN, false, true);
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JList<String> deviceList;
    private JButton jButtonScan;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
