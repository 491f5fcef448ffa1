package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDS;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Represents a CanOpen slave, holding EDS data and the dictionary
 *
 */
public class SlaveNode extends Node {

    private Integer index; 
    private boolean heartbeatEnabled;
    private boolean nodeGuardingEnabled;
    private SaveRestore saveRestore;
    private AbstractChannel channel;
    /**
     * One model code per RUW100 slot; fixed at eight entries, filled by SlaveNodeMapper.
     */
    protected final int[] ruw100SlotModel = new int[8];

    public SlaveNode(String name, int address, EDS eds){
        super(name, address, eds);
        runAnalyser();
    }

    /**
     * Resets guarding, heartbeat and EMCY objects and marks each modified so these values are
     * stored with the node even when unchanged from the device.
     */
    private void runAnalyser() {
        setNodeGuardingPeriod(0);
        setObjectModified(0x100C);
        setNodeGuardingRetryFactor(0);
        setObjectModified(0x100D);
        setHeartbeatPeriod(0);
        setObjectModified(0x1017);
        // 0x80000000 sets the high bit of the COB-ID; 0x80 plus the node address gives the EMCY
        // identifier, e.g. address 5 gives 0x80000085.
        setEmcyCobId(0x80000080 + address);
        setObjectModified(0x1014);
        setEmcyInhibitTime(0);
        setObjectModified(0x1015);
    }

    /**
     * Get the index of the master that this slave it linked
     * @return The master index (0 for the first master)
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Set the index of the master that this slave it linked
     * @param index The master index (0 for the first master)
     */
    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getEdsName() {
        return getEdsFileName();
    }

    /**
     * Return if there is a HEARTBEAT enabled for this slave
     * @return True if heartbeat is enabled
     */
    public boolean isHeartbeatEnabled() {
        return heartbeatEnabled;
    }

    /**
     * Enable/disabled heartbeat
     * @param heartbeatEnabled True to enable heartbeat
     */
    public void setHeartbeatEnabled(boolean heartbeatEnabled) {
        this.heartbeatEnabled = heartbeatEnabled;
    }

    /**
     * Return if there is a NODE GUARDING enabled for this slave
     * @return True if node guarding is enabled
     */
    public boolean isNodeGuardingEnabled() {
        return nodeGuardingEnabled;
    }

    /**
     * Enable/disabled node guarding
     * @param nodeGuardingEnabled True to enable node guarding
     */
    public void setNodeGuardingEnabled(boolean nodeGuardingEnabled) {
        this.nodeGuardingEnabled = nodeGuardingEnabled;
    }

    /**
     * Get the NODE GUARD PERIOD dictionary object
     * @return the NODE GUARD PERIOD value or null if the slave don't support it
     */
    public Integer getNodeGuardingPeriod() {
        return getIntegerValueFromObject(0x100C);
    }

    /**
     * Set the NODE GUARD PERIOD dictionary object
     * @param period the NODE GUARD PERIOD value
     */
    public void setNodeGuardingPeriod(int period) {
        setIntegerValueToObject(0x100C, period);
    }

    /**
     * Get the NODE GUARD RETRY FACTOR dictionary object
     * @return the NODE GUARD RETRY FACTOR value or null if the slave don't support it
     */
    public Integer getNodeGuardingRetryFactor() {
        return getIntegerValueFromObject(0x100D);
    }

    /**
     * Set the NODE GUARD RETRY FACTOR dictionary object
     * @param retry the NODE GUARD RETRY FACTOR value
     */
    public void setNodeGuardingRetryFactor(int retry) {
        setIntegerValueToObject(0x100D, retry);
    }

    /**
     * Get the HEARTBEAT PERIOD dictionary object
     * @return the HEARTBEAT PERIOD value or null if the slave don't support it
     */
    public Integer getHeartbeatPeriod() {
        return getIntegerValueFromObject(0x1017);
    }

    /**
     * Set the HEARTBEAT PERIOD dictionary object
     * @param period the HEARTBEAT PERIOD value
     */
    public void setHeartbeatPeriod(int period) {
        setIntegerValueToObject(0x1017, period);
    }

    /**
     * Get the EMCY COB-ID dictionary object
     * @return the EMCY COB-ID value or null if the slave don't support it
     */
    public Integer getEmcyCobId() {
        return getIntegerValueFromObject(0x1014);
    }

    /**
     * Set the EMCY COB-ID dictionary object
     * @param cobId the EMCY COB-ID value
     */
    public void setEmcyCobId(int cobId) {
        setIntegerValueToObject(0x1014, cobId);
    }

    /**
     * Get the EMCY INHIBIT TIME dictionary object
     * @return the EMCY INHIBIT TIME value or null if the slave don't support it
     */
    public Integer getEmcyInhibitTime() {
        return getIntegerValueFromObject(0x1015);
    }

    /**
     * Set the EMCY INHIBIT TIME dictionary object
     * @param inhibitTime the EMCY INHIBIT TIME value
     */
    public void setEmcyInhibitTime(int inhibitTime) {
        setIntegerValueToObject(0x1015, inhibitTime);
    }

    /**
     * Get the save and restore parameter object
     * @return SaveRestore instance or null if the slave doesn't support them
     */
    public SaveRestore getSaveRestore() {
        // Built lazily once; stays null and is rebuilt on each call when neither 0x1010 nor 0x1011
        // exists.
        if(saveRestore == null){
            EdsObject saveObj = getObjectDictionary().getOptionalObjects().get(0x1010);
            EdsObject restoreObj = getObjectDictionary().getOptionalObjects().get(0x1011);
            
            // Either object alone is enough; SaveRestore handles a null half.
            if (saveObj != null || restoreObj != null) {
                saveRestore = new SaveRestore(saveObj, restoreObj);
            }

        }
        return saveRestore;
    }

    /**
     * Get the channel class for this node
     * @return AbstractChannel instance or null if the slave doesn't support channel
     */
    public AbstractChannel getChannel() {
        if(channel == null){
            channel = ChannelFactory.createChannel(getDeviceName(), getVendorName(), getObjectDictionary());
            if (channel == null) {
                return null;
            }
            // A channel whose model finds no objects is dropped, so the factory is retried on the
            // next call.
            if(channel.getModel().getChannelObjects().isEmpty()){
                channel = null;
            }
        }
        return channel;
    }
    
    public int[] getSlotModel() {
        return ruw100SlotModel;
    }
}
