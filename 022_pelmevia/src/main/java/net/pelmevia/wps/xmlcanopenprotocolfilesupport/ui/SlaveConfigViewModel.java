/*
 * Edits one slave of a master for a configuration panel. Getters read the slave and the master;
 * setters write the slave, mirror the change into the master's per-address NMT flag array and
 * heartbeat entries, then fire events named by the PROP_ constants. The master stores the NMT
 * array under the slave's current address, so every NMT read and write follows that address. An
 * address change therefore first moves the master's entries to the new address. Node guarding
 * period and retry factor are packed into that same array.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.AbstractChannel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Follow;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SaveRestore;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

public class SlaveConfigViewModel {

    public static final String PROP_NODE_ID = "nodeId";
    public static final String PROP_SERVER = "server";
    public static final String PROP_ON_ERROR_RESTART = "onErrorRestart";
    public static final String PROP_SLAVE_NOT_START_BOOT_FAIL = "slaveNotStartBootFail";
    public static final String PROP_NODE_GUARDING_ENABLED = "nodeGuardingEnabled";
    public static final String PROP_NODE_GUARDING_PERIOD = "nodeGuardingPeriod";
    public static final String PROP_NODE_GUARDING_RETRY_FACTOR = "nodeGuardingRetryFactor";
    public static final String PROP_HEARTBEAT_ENABLED = "heartbeatEnabled";
    public static final String PROP_HEARTBEAT_PERIOD = "heartbeatPeriod";

    private final MasterNode master;

    /**
     * Looked up once by address in the constructor; it stays the same object when setNodeId later
     * changes its address.
     */
    private final SlaveNode slave;

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public SlaveConfigViewModel(MasterNode master, Integer address) {
        this.master = master;
        this.slave = master.getSlaveByAddress(address);
    }

    public SlaveNode getSlaveNode() {
        return slave;
    }

    public ObjectDictionary getObjectDictionary() {
        return slave.getObjectDictionary();
    }

    public String getDeviceName() {
        return slave.getDeviceName();
    }

    public String getVendorName() {
        return slave.getDeviceInfo().getVendorName();
    }

    public int getNodeId() {
        return slave.getAddress();
    }

    public void setNodeId(Integer nodeId) {
        // Null and the current address are both ignored.
        if (nodeId == null) {
            return;
        }
        Integer old = slave.getAddress();
        if (!nodeId.equals(old)) {
            // Must run before slave.setAddress, because runChangeAddressAnalyser reads the old
            // address from the slave; after setAddress it would read the new one.
            runChangeAddressAnalyser(nodeId);
            slave.setAddress(nodeId);

            support.firePropertyChange(PROP_NODE_ID, old, nodeId);
        }
    }

    public boolean checkAddress(int address) {
        return master.checkAddress(address);
    }

    /**
     * Re-keys the master's data from the slave's current address to newAddress. The NMT flag array
     * is copied across, and objects 0x1F81 and 0x1F22 are marked modified for the new address and
     * reset for the old one. The heartbeat and emergency consumer entries are rewritten with the
     * new address. It must run while the slave still carries its old address.
     */
    public void runChangeAddressAnalyser(int newAddress) {
        int old = slave.getAddress();
        master.setSlaveNMT(master.getSlaveNMT(old), newAddress);
        master.setObjectModified(0x1F81, newAddress);
        master.reseteObject(0x1F81, old);
        master.setSlaveHeartbeat(slave.getIndex(), newAddress, slave.getHeartbeatPeriod(), slave.isHeartbeatEnabled());
        master.setEmcyConsumerCobId(slave.getIndex(), newAddress);
        master.reseteObject(0x1F22, old);
        master.setObjectModified(0x1F22, newAddress);
    }

    /**
     * Flag 0 of the NMT array; CanOpenPanel also reads this flag as the slave's enabled state in
     * the tree.
     */
    public boolean isServer() {
        return getNMTValue(0);
    }

    public void setServer(boolean isServer) {
        setNMTValue(0, isServer, PROP_SERVER);
    }

    public boolean isOnErrorRestart() {
        return getNMTValue(2);
    }

    public void setOnErrorRestart(boolean isOnErrorRestart) {
        setNMTValue(2, isOnErrorRestart, PROP_ON_ERROR_RESTART);
    }

    public boolean isSlaveNotStartOnBootFail() {
        return getNMTValue(3);
    }

    public void setSlaveNotStartOnBootFail(boolean isSlaveNotStartOnBootFail) {
        setNMTValue(3, isSlaveNotStartOnBootFail, PROP_SLAVE_NOT_START_BOOT_FAIL);
    }

    public boolean isNodeGuardingEnabled() {
        return this.slave.isNodeGuardingEnabled();
    }

    public void setNodeGuardingEnabled(boolean enabled, Integer period, Integer retry) {
        boolean old = isNodeGuardingEnabled();

        Integer oldPeriod = slave.getNodeGuardingPeriod();
        Integer oldRetry = slave.getNodeGuardingRetryFactor();

        // When enabling, a missing period or one under 10 becomes 100, and a missing retry factor
        // or one under 1 becomes 3; for example, true, 5, null stores period 100 and retry 3.
        // Disabling stores 0 for both.
        if (enabled && (period == null || period < 10)) {
            period = 100;
        }

        if (enabled && (retry == null || retry < 1)) {
            retry = 3;
        }

        slave.setNodeGuardingEnabled(enabled);
        slave.setNodeGuardingPeriod(enabled == true ? (period != null ? period : 0) : 0);
        slave.setNodeGuardingRetryFactor(enabled == true ? (retry != null ? retry : 0) : 0);

        // updateNMTValue runs only after the slave fields are written, since it reads enabled,
        // period and retry from the slave, and only when the enabled state flips.
        if (old != enabled) {
            updateNMTValue();
            support.firePropertyChange(PROP_NODE_GUARDING_ENABLED, old, enabled);
        }

        Integer newPeriod = slave.getNodeGuardingPeriod();

        // Period and retry events fire independently, so disabling with period 100 and retry 3
        // fires three events: enabled, period 100 to 0, and retry 3 to 0.
        if (newPeriod != null && !newPeriod.equals(oldPeriod)) {
            support.firePropertyChange(PROP_NODE_GUARDING_PERIOD, oldPeriod, newPeriod);
        }
        Integer newRetry = slave.getNodeGuardingRetryFactor();
        if (newRetry != null && !newRetry.equals(oldRetry)) {
            support.firePropertyChange(PROP_NODE_GUARDING_RETRY_FACTOR, oldRetry, newRetry);
        }
    }

    public Integer getNodeGuardingPeriod() {
        return slave.getNodeGuardingPeriod();
    }

    public void setNodeGuardingPeriod(int period) {
        // Stored as given, without the minimum of 10 that setNodeGuardingEnabled applies, and the
        // NMT array is rebuilt afterwards.
        int old = getNodeGuardingPeriod();
        if (old != period) {
            slave.setNodeGuardingPeriod(period);
            updateNMTValue();
            support.firePropertyChange(PROP_NODE_GUARDING_PERIOD, old, period);
        }
    }

    public Integer getNodeGuardingRetryFactor() {
        return slave.getNodeGuardingRetryFactor();
    }

    public void setNodeGuardingRetryFactor(int retry) {
        int old = getNodeGuardingRetryFactor();
        if (old != retry) {
            slave.setNodeGuardingRetryFactor(retry);
            updateNMTValue();
            support.firePropertyChange(PROP_NODE_GUARDING_RETRY_FACTOR, old, retry);
        }
    }

    /**
     * Returns false when the master has no array for this address or the array is shorter than
     * index + 1.
     */
    public boolean getNMTValue(int index) {
        boolean[] nmt = master.getSlaveNMT(this.slave.getAddress());
        return nmt != null && nmt.length > index ? nmt[index] : false;
    }

    private void setNMTValue(int index, boolean newValue, String propertyName) {
        boolean[] nmt = master.getSlaveNMT(this.slave.getAddress());
        // The old value is read before the array is grown, so a missing flag counts as false. A
        // null array with index 3 becomes boolean[4] with only slot 3 set; a shorter array is
        // extended by Arrays.copyOf and padded with false. The array is written back even when
        // nothing changed, but the event fires only on a change.
        boolean oldValue = getNMTValue(index);
        if (nmt == null) {
            nmt = new boolean[index + 1];
        } else if (nmt.length <= index) {
            nmt = Arrays.copyOf(nmt, index + 1);
        }
        nmt[index] = newValue;
        master.setSlaveNMT(nmt, this.slave.getAddress());
        if (oldValue != newValue) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Bits 0-7: flags NMT; bits 8-15: fator de retentativa; bits 16-31: período de guarda
    private void updateNMTValue() {
        // The array is collapsed into one number by CanOpenUtil.mux at width 8. After the guarding
        // fields are ORed in, it is split back into 32 flags by demux.
        boolean[] nmt = master.getSlaveNMT(this.slave.getAddress());
        long value = CanOpenUtil.mux(nmt, 8);

        // When guarding is disabled, no retry or period bits are added.
        if (this.slave.isNodeGuardingEnabled()) {
            value |= (long) ((getNodeGuardingRetryFactor() << 8) & 0x0000FF00);
            // The stored guard time is 90 percent of the period, truncated. Period 100 with retry
            // 3 gives 3 << 8 = 0x300 and 90 << 16 = 0x5A0000; period 15 gives 13.
            value |= ((long) (getNodeGuardingPeriod() * 0.9) << 16) & ~0xFFFFL;
        }
        nmt = CanOpenUtil.demux((int) value, 32);

        master.setSlaveNMT(nmt, this.slave.getAddress());
    }

    public boolean isHeartbeatEnabled() {
        return this.slave.isHeartbeatEnabled();
    }

    public void setHeartbeatEnabled(boolean enabled, Integer period) {
        boolean oldEnabled = this.slave.isHeartbeatEnabled();
        Integer oldPeriod = slave.getHeartbeatPeriod();

        // Same defaults as node guarding: enabling with a missing period or one under 10 stores
        // 100. Disabling stores 0 both in the slave and in the master's heartbeat entry for this
        // slave's index and address.
        if (enabled && (period == null || period < 10)) {
            period = 100;
        }

        this.slave.setHeartbeatEnabled(enabled);
        this.slave.setHeartbeatPeriod(enabled ? (period != null ? period : 0) : 0);
        this.master.setSlaveHeartbeat(this.slave.getIndex(), this.slave.getAddress(), enabled ? (period != null ? period : 0) : 0, this.slave.isHeartbeatEnabled());
        if (oldEnabled != enabled) {
            support.firePropertyChange(PROP_HEARTBEAT_ENABLED, oldEnabled, enabled);
        }
        Integer newPeriod = this.slave.getHeartbeatPeriod();

        if (newPeriod != null && !newPeriod.equals(oldPeriod)) {
            support.firePropertyChange(PROP_HEARTBEAT_PERIOD, oldPeriod, newPeriod);
        }
    }

    public Integer getHeartbeatPeriod() {
        return slave.getHeartbeatPeriod();
    }

    public void setHeartbeatPeriod(int period) {
        int old = getHeartbeatPeriod();
        // The master entry is written with the slave's current enabled flag, and no minimum is
        // applied here, unlike setHeartbeatEnabled.
        if (old != period) {
            this.master.setSlaveHeartbeat(slave.getIndex(), slave.getAddress(), period, slave.isHeartbeatEnabled());
            this.slave.setHeartbeatPeriod(period);
            support.firePropertyChange(PROP_HEARTBEAT_PERIOD, old, period);
        }
    }

    public Follow getFollow() {
        return this.slave.getFollow();
    }

    public SaveRestore getSaveRestore() {
        return this.slave.getSaveRestore();
    }

    public AbstractChannel getChannel() {
        return this.slave.getChannel();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
