/*
 * Panel that lists Bluetooth LE devices found by a scan and lets the user pick one. Pressing the
 * scan button clears the list and its backing map, disables the button and fires PROP_BLE_SCAN.
 * Results come in through updateDeviceList, and the button stays disabled until
 * enableScanButton(true) is called. Devices are kept in a map keyed by address, so repeated
 * reports of one device show as a single line with its latest name and signal strength. A
 * selection change fires PROP_DISCOVERED_DEVICE_LIST_UPDATE, and getSelectedDevice returns the
 * whole display line.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicationConfigurationBlePane extends javax.swing.JPanel implements ListSelectionListener, ActionListener {

    public static final String PROP_DISCOVERED_DEVICE_LIST_UPDATE = "PropDiscoveredDeviceListUpdate";
    public static final String PROP_BLE_SCAN = "PropBleScan";
    /**
     * Maps each address to its display line. It survives across updateDeviceList calls and is
     * emptied only by the scan button, so devices accumulate until the next scan. HashMap order
     * decides list order, which is neither arrival order nor sorted.
     */
    private final Map<String, String> peripheralMap;
    private final DefaultListModel<String> defaultListModel;

    /**
     * Creates new form CommunicationConfigurationBlePane
     */
    public CommunicationConfigurationBlePane() {
        initComponents();
        defaultListModel = new DefaultListModel<>();
        deviceList.setModel(defaultListModel);
        deviceList.addListSelectionListener(this);
        jButtonScan.addActionListener(this);
        peripheralMap = new HashMap<>();
        jButtonScan.setEnabled(true);
    }

    public void enableScanButton(boolean enable) {
        jButtonScan.setEnabled(enable);
    }

    public boolean isScanButtonEnabled() {
        return jButtonScan.isEnabled();
    }

    /**
     * Merges the new array into the map, then rebuilds the list from the map. Each element needs
     * string "name" and "address" and an int "rssi", or org.json throws. A blank or
     * whitespace-only name becomes the localized unknown text. Example: address "X", name " ",
     * rssi -60 gives "X | <unknown text> | -60dBm".
     */
    public void updateDeviceList(JSONArray jsonBleDevices) {
        defaultListModel.clear();
        jsonBleDevices.iterator().forEachRemaining((arrayElement) -> {
            JSONObject device = (JSONObject) arrayElement;

            String name = device.getString("name").isBlank() ? Bundle.CommunicationConfigurationBlePane_unknown() : device.getString("name");
            String deviceInfo = device.getString("address") + " | " + name + " | " + device.getInt("rssi") + "dBm";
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
     * Returns the whole display line, not just the address, or null when nothing is selected. The
     * address is the part before the first " | ".
     */
    public String getSelectedDevice() {
        return deviceList.getSelectedValue();
    }

    public void clearSelection(){
        deviceList.clearSelection();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        deviceList = new javax.swing.JList<>();
        jButtonScan = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(CommunicationConfigurationBlePane.class, "CommunicationConfigurationBlePane.border.title"))); // NOI18N
        setMinimumSize(new java.awt.Dimension(488, 169));
        setPreferredSize(new java.awt.Dimension(488, 169));

        jScrollPane1.setViewportView(deviceList);

        org.openide.awt.Mnemonics.setLocalizedText(jButtonScan, org.openide.util.NbBundle.getMessage(CommunicationConfigurationBlePane.class, "CommunicationConfigurationBlePane.jButtonScan.text")); // NOI18N
        jButtonScan.setMaximumSize(new java.awt.Dimension(75, 134));
        jButtonScan.setMinimumSize(new java.awt.Dimension(75, 134));
        jButtonScan.setPreferredSize(new java.awt.Dimension(75, 134));
        // Generated forwarder to an empty handler; the scan logic runs in actionPerformed, which
        // is registered in the constructor.
        jButtonScan.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonScanActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                .addGap(12, 12, 12)
                .addComponent(jButtonScan, javax.swing.GroupLayout.PREFERRED_SIZE, 76, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonScan, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonScanActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonScanActionPerformed
    }//GEN-LAST:event_jButtonScanActionPerformed


    /**
     * Fires on every selection event. This can include intermediate events while the user drags
     * and the deselection caused by clearing the model.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        this.firePropertyChange(PROP_DISCOVERED_DEVICE_LIST_UPDATE, false, true);
    }

    /**
     * The order matters for listeners of PROP_BLE_SCAN: when the event arrives, the list and map
     * are already empty and the button is disabled. Results delivered during the handler are
     * therefore not wiped afterwards.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jButtonScan) {
            ((DefaultListModel) deviceList.getModel()).clear();
            peripheralMap.clear();
            enableScanButton(false);
            firePropertyChange(PROP_BLE_SCAN, false, true);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList<String> deviceList;
    private javax.swing.JButton jButtonScan;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
