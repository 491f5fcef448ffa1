package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Follow;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.DeviceInfo;

/**
 * ViewModel for a MasterNode.
 * Wraps the MasterNode settings and provides PropertyChangeSupport for UI updates.
 */
public class MasterConfigViewModel {
    
    // Property names for PropertyChangeEvent
    public static final String PROP_NODE_ID = "nodeId";
    public static final String PROP_BAUDRATE = "baudrate";
    public static final String PROP_MANAGER = "manager";
    public static final String PROP_START_NODE_ALL = "startNodeAllSlaves";
    public static final String PROP_ON_M_ERROR_RESET = "onMErrorResetAll";
    public static final String PROP_SYNC_CYCLE = "syncCycle";
    public static final String PROP_SYNC_ENABLED = "syncEnabled";
    public static final String PROP_RESET_WAIT_TIME = "resetWaitTime";
    public static final String PROP_SDO_TIMEOUT = "sdoTimeOut";
    public static final String PROP_HEARTBEAT_ENABLED = "heartbeatEnabled";
    public static final String PROP_HEARTBEAT_PERIOD = "heartbeatPeriod";
    
    // COB-ID constants for SYNC (bit 30 is enable flag)
    private static final int SYNC_ENABLE_BIT = 0x40000000;
    /**
     * Keeps the low 11 bits, the standard CAN identifier, so flag bits are hidden when the COB-ID
     * is shown.
     */
    private static final int COB_ID_MASK = 0x7FF;
    
    private final MasterNode master;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    
    /**
     * Creates a new MasterConfigViewModel for the given MasterNode.
     * 
     * @param master the MasterNode to manage
     */
    public MasterConfigViewModel(MasterNode master) {
        this.master = master;
    }
    
    /**
     * Gets the ObjectDictionary from the master.
     * 
     * @return the ObjectDictionary
     */
    public ObjectDictionary getObjectDictionary() {
        return master.getObjectDictionary();
    }
    
    /**
     * Gets the list of receive PDOs from the master.
     * 
     * @return list of receive PDOs
     */
    public List<PDO> getReceivePdoList() {
        return master.getReceivePDOs();
    }
    
    /**
     * Gets the list of transmit PDOs from the master.
     * 
     * @return list of transmit PDOs
     */
    public List<PDO> getTransmitPdoList() {
        return master.getTransmitPDOs();
    }
    
    /**
     * Gets the MasterNode managed by this ViewModel.
     * 
     * @return the MasterNode
     */
    public MasterNode getMasterNode() {
        return master;
    }
    
    // ============================================================================
    // Basic Properties
    // ============================================================================
    
    /**
     * Gets the node ID from the master.
     * 
     * @return the node ID
     */
    public int getNodeId() {
        return master.getAddress();
    }
    
    /**
     * Sets the node ID for the master.
     * 
     * @param nodeId the node ID to set
     */
    public void setNodeId(Integer nodeId) {
        if (nodeId == null) {
            return;
        }
        Integer old = master.getAddress();
        if (!nodeId.equals(old)) {
            master.setAddress(nodeId);
            support.firePropertyChange(PROP_NODE_ID, old, nodeId);
        }
    }
    
    /**
     * Checks the given address against the master.
     * 
     * @param address the address to check
     * @return the result of the master's address check
     */
    public boolean checkAddress(int address) {
        return master.checkAddress(address);
    }
    
    /**
     * Gets the baudrate string from the master.
     * 
     * @return the baudrate string
     */
    public String getBaudrate() {
        return DeviceInfo.canspeedToString(master.getBaudrate());
    }
    
    /**
     * Sets the baudrate for the master.
     * 
     * @param baudrate the baudrate string
     */
    public void setBaudrate(String baudrate) {
        if (baudrate == null || baudrate.trim().isEmpty()) {
            return;
        }
        String old = getBaudrate();
        // The new string is compared with the master's baud rate converted back to text, so it
        // must use the same format as canspeedToString.
        if (!baudrate.equals(old)) {
            master.setBaudrate(DeviceInfo.canspeedFromString(baudrate));
            support.firePropertyChange(PROP_BAUDRATE, old, baudrate);
        }
    }
    
    // ============================================================================
    // NMT Properties
    // ============================================================================
    
    /**
     * Checks if the master is configured as a manager.
     * 
     * @return true if manager, false otherwise
     */
    public boolean isManager() {
        return getNMTValue(0);
    }
    
    /**
     * Sets whether the master should be a manager.
     * 
     * @param isManager true to enable manager mode, false to disable
     */
    public void setManager(boolean isManager) {
        setNMTValue(0, isManager, PROP_MANAGER);
    }
    
    /**
     * Checks if the master should start all slave nodes.
     * 
     * @return true if should start all nodes, false otherwise
     */
    public boolean isStartNodeAllSlaves() {
        return getNMTValue(1);
    }
    
    /**
     * Sets whether the master should start all slave nodes.
     * 
     * @param startNodeAllSlaves true to enable, false to disable
     */
    public void setStartNodeAllSlaves(boolean startNodeAllSlaves) {
        setNMTValue(1, startNodeAllSlaves, PROP_START_NODE_ALL);
    }
    
    /**
     * Checks if the master should reset all slaves on error.
     * 
     * @return true if should reset all on error, false otherwise
     */
    public boolean isOnMErrorResetAll() {
        return getNMTValue(4);
    }
    
    /**
     * Sets whether the master should reset all slaves on error.
     * 
     * @param onMErrorResetAll true to enable, false to disable
     */
    public void setOnMErrorResetAll(boolean onMErrorResetAll) {
        setNMTValue(4, onMErrorResetAll, PROP_ON_M_ERROR_RESET);
    }
    
    /**
     * Gets an NMT value at the specified index.
     * 
     * @param index the index in the NMT array
     * @return the boolean value at the index
     */
    private boolean getNMTValue(int index) {
        boolean[] nmt = master.getNMT();
        // A missing array or an index past its end reads as false, so new flags start off.
        return nmt != null && nmt.length > index && nmt[index];
    }
    
    /**
     * Sets an NMT value at the specified index.
     * 
     * @param index the index in the NMT array
     * @param newValue the new value to set
     * @param propertyName the property name for PropertyChangeEvent
     */
    private void setNMTValue(int index, boolean newValue, String propertyName) {
        boolean[] nmt = master.getNMT();
        boolean oldValue = getNMTValue(index);
        
        if (nmt == null) {
            // The array grows only as far as the index written; for example, writing index 4 into
            // a length 2 array gives length 5, with indexes 2 and 3 false.
            nmt = new boolean[index + 1];
        } else if (nmt.length <= index) {
            nmt = Arrays.copyOf(nmt, index + 1);
        }
        
        nmt[index] = newValue;
        // The array is always written back, even when the value did not change, because a new
        // array may have been made.
        master.setNMT(nmt);
        
        if (oldValue != newValue) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
    
    // ============================================================================
    // SYNC Properties
    // ============================================================================
    
    /**
     * Gets the SYNC COB-ID as a hexadecimal string.
     * 
     * @return the SYNC COB-ID as hex string (e.g., "0x00000080"), or empty string if null
     */
    public String getSyncCobIdStr() {
        Integer cobId = master.getSyncCobId();
        // Only the identifier bits are shown, padded to eight hex digits; for example 0x40000080
        // shows as "0x00000080".
        return cobId != null ? String.format("0x%08X", cobId & COB_ID_MASK) : "";
    }
    
    /**
     * Gets the SYNC cycle time.
     * 
     * @return the SYNC cycle time
     */
    public Integer getSyncCycle() {
        return master.getSyncCycle();
    }
    
    /**
     * Sets the SYNC cycle time.
     * Also enables/disables SYNC based on whether cycle is greater than 0.
     * 
     * @param cycle the SYNC cycle time
     */
    public void setSyncCycle(Integer cycle) {
        // Null or negative cycles become 0, which turns SYNC off.
        if (cycle == null || cycle < 0) {
            cycle = 0;
        }
        Integer old = master.getSyncCycle();
        
        if (cycle.equals(old)) {
            return;
        }
        
        // Update SYNC enable state based on cycle value
        Integer currentCobId = master.getSyncCobId();
        // The enable bit follows the cycle: a positive cycle sets bit 30 and zero clears it, while
        // the identifier bits are kept. A COB-ID that is not set yet is left unset.
        if (currentCobId != null) {
            int newCobId = cycle > 0 ? (currentCobId | SYNC_ENABLE_BIT) : (currentCobId & ~SYNC_ENABLE_BIT);
            master.setSyncCobId(newCobId);
        }
        master.setSyncCycle(cycle);
        
        support.firePropertyChange(PROP_SYNC_CYCLE, old, cycle);
        
        // Fire property change for sync enabled state
        boolean oldEnabled = old != null && old > 0;
        boolean newEnabled = cycle > 0;
        if (oldEnabled != newEnabled) {
            support.firePropertyChange(PROP_SYNC_ENABLED, oldEnabled, newEnabled);
        }
    }
    
    // ============================================================================
    // Timing Properties
    // ============================================================================
    
    /**
     * Gets the reset wait time.
     * 
     * @return the reset wait time
     */
    public Integer getResetWaitTime() {
        return master.getResetWaitTime();
    }
    
    /**
     * Sets the reset wait time.
     * 
     * @param resetWaitTime the reset wait time
     */
    public void setResetWaitTime(Integer resetWaitTime) {
        if (resetWaitTime == null || resetWaitTime < 0) {
            resetWaitTime = 0;
        }
        Integer old = master.getResetWaitTime();
        if (!resetWaitTime.equals(old)) {
            master.setResetWaitTime(resetWaitTime);
            support.firePropertyChange(PROP_RESET_WAIT_TIME, old, resetWaitTime);
        }
    }
    
    /**
     * Gets the SDO timeout.
     * 
     * @return the SDO timeout
     */
    public Integer getSdoTimeOut() {
        return master.getSdoTimeOut();
    }
    
    /**
     * Sets the SDO timeout.
     * 
     * @param sdoTimeOut the SDO timeout
     */
    public void setSdoTimeOut(Integer sdoTimeOut) {
        if (sdoTimeOut == null || sdoTimeOut < 0) {
            sdoTimeOut = 0;
        }
        Integer old = master.getSdoTimeOut();
        if (!sdoTimeOut.equals(old)) {
            master.setSdoTimeOut(sdoTimeOut);
            support.firePropertyChange(PROP_SDO_TIMEOUT, old, sdoTimeOut);
        }
    }
    
    // ============================================================================
    // Heartbeat Properties
    // ============================================================================
    
    /**
     * Checks if heartbeat is enabled.
     * 
     * @return true if heartbeat is enabled, false otherwise
     */
    public boolean isHeartbeatEnabled() {
        return master.isHeartbeatEnabled();
    }
    
    /**
     * Sets whether heartbeat is enabled.
     * 
     * @param enabled true to enable heartbeat, false to disable
     * @param period the heartbeat period (only used if enabled is true)
     */
    public void setHeartbeatEnabled(boolean enabled, Integer period) {
        boolean oldEnabled = master.isHeartbeatEnabled();
        Integer oldPeriod = master.getHeartbeatPeriod();
        
        // When enabling, a missing period or one under 10 is replaced by 100; for example a period
        // of 5 becomes 100.
        if (enabled && (period == null || period < 10)) {
            period = 100;
        }
        
        master.setHeartbeatEnabled(enabled);
        // Disabling always sets the period to 0, whatever period was passed.
        master.setHeartbeatPeriod(enabled ? (period != null ? period : 0) : 0);
        
        if (oldEnabled != enabled) {
            support.firePropertyChange(PROP_HEARTBEAT_ENABLED, oldEnabled, enabled);
        }
        
        Integer newPeriod = master.getHeartbeatPeriod();
        // This unboxes newPeriod, so it needs the master to return the period that was just set,
        // not null.
        if (!newPeriod.equals(oldPeriod)) {
            support.firePropertyChange(PROP_HEARTBEAT_PERIOD, oldPeriod, newPeriod);
        }
    }
    
    /**
     * Gets the heartbeat period.
     * 
     * @return the heartbeat period
     */
    public Integer getHeartbeatPeriod() {
        return master.getHeartbeatPeriod();
    }
    
    /**
     * Sets the heartbeat period.
     * 
     * @param period the heartbeat period
     */
    public void setHeartbeatPeriod(Integer period) {
        if (period == null || period < 0) {
            period = 0;
        }
        Integer old = master.getHeartbeatPeriod();
        if (!period.equals(old)) {
            master.setHeartbeatPeriod(period);
            // A positive period enables the heartbeat if it was disabled
            if (period > 0 && !master.isHeartbeatEnabled()) {
                master.setHeartbeatEnabled(true);
                support.firePropertyChange(PROP_HEARTBEAT_ENABLED, false, true);
            }
            support.firePropertyChange(PROP_HEARTBEAT_PERIOD, old, period);
        }
    }
    
    // ============================================================================
    // PropertyChangeSupport
    // ============================================================================
    
    /**
     * Adds a PropertyChangeListener to this ViewModel.
     * 
     * @param listener the PropertyChangeListener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
    
    /**
     * Removes a PropertyChangeListener from this ViewModel.
     * 
     * @param listener the PropertyChangeListener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    
    // ============================================================================
    // Validation Support
    // ============================================================================
    
    /**
     * Validates the node ID.
     * 
     * @return true if valid, false otherwise
     */
    public boolean validateNodeId() {
        int nodeId = getNodeId();
        // Node ids 1 to 127 are the valid CANopen node addresses.
        return nodeId >= 1 && nodeId <= 127;
    }
    
    /**
     * Validates the SYNC cycle time.
     * 
     * @return true if valid, false otherwise
     */
    public boolean validateSyncCycle() {
        Integer cycle = getSyncCycle();
        // The upper bound 65535 is the largest unsigned 16-bit value.
        return cycle != null && cycle >= 0 && cycle <= 65535;
    }
    
    /**
     * Gets the available baudrates from the master.
     * 
     * @return list of available baudrate strings
     */
    public List<String> getAvailableBaudrates() {
        return master.getAvailableBaudrates();
    }
    
    /**
     * Gets the follow information from the master.
     * 
     * @return the Follow object
     */
    public Follow getFollow() {
        return master.getFollow();
    }
    
}
