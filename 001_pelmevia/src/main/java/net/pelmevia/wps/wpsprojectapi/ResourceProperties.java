package net.pelmevia.wps.wpsprojectapi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Properties;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.netbeans.spi.project.ProjectState;

/**
 * Properties store for one resource. Every value change goes through put, which marks the owning
 * project modified and notifies listeners, so writes that bypass put are neither saved as changes
 * nor announced.
 */
public final class ResourceProperties extends Properties {

    /**
     * Marked modified whenever put stores a different value than the one it replaced.
     */
    private final ProjectState state;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    
    /**
     * Equipment run states expressed as booleans; STOPPED is false and RUNNING is true.
     */
    public static final boolean STOPPED = false;
    public static final boolean RUNNING = true;
    
    public final static String MEMORYAREA_CHANGED_KEY = "memoryarea.changed";
    public final static String LADDER_SEQUENCE_KEY ="ladder.sequence";
    public final static String RESOURCE_DELETED = "resource.deleted";
    public final static String HOT_DOWNLOAD_ENABLED = "hotDownload.enabled";

    /**
     * Types of properties.
     */

    public enum KEY {

        LADDER("key.ladder"),
        SCREEN("key.screen"),
        SETUP("key.setup"),
        CANOPEN("key.canOpen"),
        CANBUS("key.canBus"),
        CANJ1939("key.canJ"),
        LOGEVENT("key.logEvent"),
        TASK("key.task"),
        ALARM("key.alarm"),
        RECIPE("key.recipe"),
        VOLATILE("key.volatile"),
        RETAIN("key.retain"),
        HEADER("key.header"),
        INFO("key.info"),
        SOURCE("key.source"),
        VARMAP("key.varmap"),
        CAMPROFILE("key.camprofile"),
        USER_PARAMETER("key.userparameter"),
        AXES("key.axes"),
        CLOUD_SERVICES("key.cloudServices"),
        COMMUNICATIONS("key.communications");

        private final String key;

        /**
         * The stored text is the properties key, which differs from the constant name, for example
         * CANJ1939 is stored under "key.canJ".
         */
        private KEY(String key) {
            this.key = key;
        }

        /**
         * @return {@code String} Properties key.
         */
        public String key() {
            return key;
        }
    }

    /**
     * Types of status.
     *
     * <ul>
     * <li> {@code EDIT} Means that file just was created or modified.</li>
     * <li> {@code COMPILE} Means that file just was compiled.</li>
     * <li> {@code DOWNLOAD} Means that the file just was downloaded to the
     * equipment.</li>
     * </ul>
     */
    public enum STATUS {

        /**
         * Declaration order matters: verifyKeys compares ordinals, so EDIT < COMPILE < DOWNLOAD
         * and reordering these changes what counts as reached.
         */
        EDIT,
        COMPILE,
        DOWNLOAD
    }

    /**
     * Creates a new {@code ResourceProperties} object.
     *
     * @param state
     */
    public ResourceProperties(ProjectState state) {

        // Every KEY starts at EDIT, which lets getKeyStatus parse a value for any KEY on a fresh
        // instance; this also goes through put and so marks the project modified.
        this.state = state;

        for (KEY k : KEY.values()) {
            setKey(k, ResourceProperties.STATUS.EDIT);
        }

    }

    @Override
    public Object put(Object key, Object val) {
        Object result = null;
        result = super.put(key, val);
        if (((result == null) != (val == null))
                || (result != null && val != null && !val.equals(result))) {
            state.markModified();
            // The key is cast to String, so a non-String key that changes a value throws
            // ClassCastException after the value is already stored.
            support.firePropertyChange((String) key, false, true);
        }
        return result;
    }

    /**
     * Sets all keys with the same status.
     *
     * @param status
     */
    public void setKeys(ResourceProperties.STATUS status) {
        for (KEY key : KEY.values()) {
            setKey(key, status);
        }
    }

    /**
     * Verifies all keys with the given status
     *
     * @param status
     * @return true or false
     */
    public boolean verifyKeys(ResourceProperties.STATUS status) {
        return verifyKeys(status, KEY.values());
    }

    /**
     * Verifies the given keys with the given status
     *
     * @param status
     * @param keys variable argument
     * @return true or false
     */
    public boolean verifyKeys(ResourceProperties.STATUS status, KEY... keys) {
        boolean verify = true;

        for (KEY k : keys) {

            // A key passes when its status is at or beyond the requested one, so verifying EDIT is
            // always true. An empty key list returns true.
            if (getKeyStatus(k).ordinal() < status.ordinal()) {
                verify = false;
                break;
            }
        }

        return verify;
    }

    /**
     * Sets the key with the given status.
     *
     * @param key
     * @param status
     */
    public void setKey(KEY key, ResourceProperties.STATUS status) {
        put(key.key(), status.toString());
        // Fires even when put saw no change, because old false and new true always differ, so
        // listeners hear of every setKey call.
        support.firePropertyChange(key.key, false, true);
    }

    /**
     * Gets the status of the given key
     *
     * @param key
     * @return flag
     */
    public ResourceProperties.STATUS getKeyStatus(KEY key) {
        String val = getProperty(key.key());
        // Throws IllegalArgumentException if the stored text is not an exact STATUS name, and
        // NullPointerException if the key is absent.
        return STATUS.valueOf(val);
    }

    /**
     * Gets the gateway connection from properties file
     *
     * @return the gateway connection
     */
    public String getDeviceConnection() {

        return getProperty("gateway.connection");
    }

    /**
     * Sets the device type in properties file
     *
     * @param deviceName String (RTC32)
     */
    public void setDeviceName(String deviceName) {
        put("device.name", deviceName);
    }

    public void setDeviceVersion(String version) {
        put("device.version", version);
    }

    public String getDeviceName() {
        return getProperty("device.name");
    }

    public String getDeviceVersion() {
        return getProperty("device.version");
    }
    
    /**
     * Reads the stored voltage, with absent treated as "", and replaces it with the value that
     * DeviceConfig reports as compatible for the current device name and version. Reading can
     * therefore change the stored value.
     */
    public String getDeviceVoltage() {
        String deviceName = getProperty("device.name");
        String deviceVersion = getProperty("device.version");
        String deviceVoltage = getProperty("device.voltage") == null 
                ? "" : getProperty("device.voltage");
        String compatibleDeviceVoltage = DeviceConfig.getDeviceConfig(deviceName).
                                getCompatibleDeviceVoltage(deviceVersion, deviceVoltage);
        if (!deviceVoltage.equals(compatibleDeviceVoltage)) {
            // setProperty on Hashtable-based Properties dispatches to the overridden put, so a
            // correction marks the project modified and fires a change.
            setProperty("device.voltage", compatibleDeviceVoltage);
            deviceVoltage = getProperty("device.voltage");
        }
        
        return deviceVoltage;
    }

    /**
     * Same correction pattern as getDeviceVoltage, applied to "device.current".
     */
    public String getDeviceCurrent() {
        String deviceName = getProperty("device.name");
        String deviceVersion = getProperty("device.version");
        String deviceCurrent = getProperty("device.current") == null 
                ? "" : getProperty("device.current");
        String compatibleDeviceCurrent = DeviceConfig.getDeviceConfig(deviceName).
                                getCompatibleDeviceCurrent(deviceVersion, deviceCurrent);
        if (!deviceCurrent.equals(compatibleDeviceCurrent)) {
            setProperty("device.current", compatibleDeviceCurrent);
            deviceCurrent = getProperty("device.current");
        }
        
        return deviceCurrent;
    }

    /**
     * Same correction pattern as getDeviceVoltage, applied to "device.frequency".
     */
    public String getDeviceFrequency() {
        String deviceName = getProperty("device.name");
        String deviceVersion = getProperty("device.version");
        String deviceFrequency = getProperty("device.frequency") == null
                ? "" : getProperty("device.frequency");
        String compatibleDeviceFrequency = DeviceConfig.getDeviceConfig(deviceName).
                                getCompatibleDeviceFrequency(deviceVersion, deviceFrequency);
        if (!deviceFrequency.equals(compatibleDeviceFrequency)) {
            setProperty("device.frequency", compatibleDeviceFrequency);
            deviceFrequency = getProperty("device.frequency");
        }
        
        return deviceFrequency;
    }

    public int[] getDeviceVersionNumber() {
        String version = getProperty("device.version");
        // Drops every "v" after lowercasing, so "V1.2.3" becomes "1.2.3" before parsing. A missing
        // version throws NullPointerException.
        version = version.toLowerCase().replace("v", "");
        return EqmtInfo.versionStringToInt(version);
    }

    public String getUniqueId() {
        return getProperty("resource.uniqueid");
    }

    public void setUniqueId(String uniqueId) {
        put("resource.uniqueid", uniqueId);
    }

    private final static String FILE_REVISION = "file.revision";

    private Integer getFileRevision() {
        String value = getProperty(FILE_REVISION);
        // A missing revision counts as 0, so files without the key take the oldest upgrade path.
        return value == null ? 0 : Integer.valueOf(value);
    }

    private void setFileRevision(Integer revision) {
        put(FILE_REVISION, revision.toString());
    }

    /**
     * Upgrades properties written with an older file revision to the current
     * one.
     */
    public final void checkAndUpdateFileRevision() {
        if (getFileRevision() < 2) {
            setFileRevision(2);
            put("gateway.port", "34502"); //inserts the gateway port.
        } else if (getFileRevision() < 3) {
            setFileRevision(3);
            
            // getDeviceName is dereferenced, so a missing device name throws NullPointerException
            // here.
            if (getDeviceName().equals("RUW200")) {
                setDeviceName("RUW200-CETH");
            }
        }
    }

    public boolean hasHotDownloadFeature() {
        return Boolean.valueOf(getProperty("resource.HotDownloadFeatureEnabled", Boolean.FALSE.toString()));
    }

    public boolean isHotDownloadEnabled() {
        // Hot download counts as enabled only when both the feature flag and the user setting are
        // "true"; a missing value counts as false.
        boolean hotDownloadFeature = Boolean.valueOf(getProperty("resource.HotDownloadFeatureEnabled", Boolean.FALSE.toString()));
        boolean hotDownload = Boolean.valueOf(getProperty("hotDownload.enabled", Boolean.FALSE.toString()));
        return hotDownloadFeature && hotDownload;
    }

    public void setHotDownloadEnabled(boolean hotDownloadEnabled) {        
        put("hotDownload.enabled", Boolean.toString(hotDownloadEnabled));
    }

    /**
     * Gets the variable that stores the ladder execution sequence
     *
     * @return
     */
    public String[] getLadderSequence() {
        // Values are colon-joined names with a trailing colon, for example "Main Ladder:" splits
        // to ["Main Ladder"]; split drops the trailing empty element. Names must not contain ':'.
        return super.getProperty(LADDER_SEQUENCE_KEY, "Main Ladder:").split(":");
    }

    /**
     * Sets the variable that stores the ladder execution sequence
     *
     * @param sequence
     */
    public void setLadderSequence(String[] sequence) {
        // Each name gets a trailing ':', so ["A","B"] is stored as "A:B:".
        String join = "";
        for (String s : sequence) {
            join += s + ":";
        }

        // super.setProperty still dispatches to the overridden put, so this marks the project
        // modified and fires when the value differs.
        super.setProperty(LADDER_SEQUENCE_KEY, join);
    }

    /**
     * Adds a ladder name file to the sequence
     * @param name
     */
    public void addLadderSequenceFile(String name) {
        // Its default lacks the trailing colon that getLadderSequence's default has. A stored
        // trailing colon such as in "A:B:" serves as the separator, giving "A:B:C".
        String sequence = super.getProperty(LADDER_SEQUENCE_KEY, "Main Ladder");

        if (!sequence.endsWith(":")) {
            sequence += ":";
        }
        sequence += name;
        super.setProperty(LADDER_SEQUENCE_KEY, sequence);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }    

    /**
     * Fires event informing that some file was deleted.
     */
    public void setDeleted() {
        support.firePropertyChange(RESOURCE_DELETED, false, true);
    }
    
    private final static String RESOURCE_ISAPPLICATION = "resource.isApplication";
    
    public Boolean isApplication() {
        String type = getProperty("resource.type");
        // True only for the exact, case-sensitive type "application"; a missing type gives false.
        return "application".equals(type);
    }
            
    public void setResourceType(String type) {        
        put("resource.type",type);
    }    
}
