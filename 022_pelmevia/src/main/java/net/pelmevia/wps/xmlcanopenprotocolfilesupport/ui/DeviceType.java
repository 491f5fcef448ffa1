/*
 * A device name with its known revisions, where each revision key maps to the NewSlaveInfo used
 * for that revision.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.HashMap;
import java.util.Map;

public class DeviceType {
    private final String deviceName;
    private final Map<String, NewSlaveInfo> revisionsMap = new HashMap<>();
    
    public DeviceType(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public NewSlaveInfo getRevision(String key) {
        return revisionsMap.get(key);
    }
    
    public void addRevision(String key, NewSlaveInfo slaveInfo) {
        // Adding a key that already exists replaces the earlier NewSlaveInfo.
        revisionsMap.put(key, slaveInfo);
    }
    
    public String[] getRevisions() {
        // The keys come from a HashMap, so their order is not defined.
        return revisionsMap.keySet().toArray(String[]::new);
    }

    @Override
    public String toString() {
        // Returning the name lets list and combo-box renderers show it.
        return getDeviceName();
    }
}
