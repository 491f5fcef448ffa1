package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.DeviceInfo;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.DummyUsage;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDS;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.FileInfo;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.exceptions.FollowObjectNotFoundException;

/**
 * A CANopen network node built from an EDS file.
 * <p>
 * {@code Node} models the in-memory representation of a CANopen device, including:
 * <ul>
 *   <li>Basic identity (name, address)</li>
 *   <li>EDS metadata (file name, device and vendor information)</li>
 *   <li>Object Dictionary (mandatory, optional, manufacturer-specific, dummy usage)</li>
 *   <li>Process Data Objects (PDO) for RX and TX process data</li>
 * </ul>
 * This class also provides convenience methods to interact with the
 * ObjectDictionary (get/set values, reset objects, track modification status),
 * and to access PDO configurations.
 */
public abstract class Node {

    protected String name;
    protected final String edsFileName;
    protected int address;
    /**
     * Offset added to default values by reseteObject; it starts at 0 and is never validated.
     */
    protected int fistAddrass;
    protected final FileInfo fileInfo;
    protected final DeviceInfo deviceInfo;
    protected final ObjectDictionary objectDictionary;
    protected final DummyUsage dummyUsage;
    protected final List<PDO> receivePDOs = new ArrayList<>();
    protected final List<PDO> transmitPDOs = new ArrayList<>();
    protected Follow follow;

    /**
     * Creates a new CANopen node from an EDS model.
     *
     * @param name    the human-readable node name; must not be {@code null} or blank
     * @param address the CANopen Node-ID (1..127)
     * @param eds     the parsed EDS model containing device metadata and object dictionaries
     * @throws IllegalArgumentException if {@code name} is null/blank, {@code eds} is null,
     *                                  or {@code address} is not in range [1..127]
     */
    public Node(String name, int address, EDS eds) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Node name must not be null or empty.");
        }
        // Node-IDs 1..127 are the only valid CANopen slave addresses; 0 and 128+ are rejected here
        // and in setAddress.
        if (address < 1 || address > 127) {
            throw new IllegalArgumentException("Node address must be between 1 and 127.");
        }
        if (eds == null) {
            throw new IllegalArgumentException("EDS must not be null.");
        }

        this.name = name;
        this.edsFileName = eds.getFileName();
        this.address = address;
        this.fileInfo = eds.getFileInfo();
        this.deviceInfo = eds.getDeviceInfo();
        // These references are shared with the EDS, so edits made through this node also show up
        // in the EDS model.
        this.objectDictionary = eds.getObjectDictionary();
        this.dummyUsage = eds.getDummyUsage();

        // Initialize PDO lists
        fillReceivePDOList();
        // Both PDO lists are built once, during construction, and are never refilled; later
        // changes to the PDO counts do not reach them.
        fillTransmitPDOList();
    }

    /**
     * Returns the node name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the node name.
     *
     * @param name new name, must not be {@code null} or blank
     * @throws IllegalArgumentException if {@code name} is null or blank
     */
    public void setName(String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Node name must not be null or empty.");
        }
        this.name = name;
    }

    /**
     * Returns the EDS file name this node was created from.
     */
    public String getEdsFileName() {
        return edsFileName;
    }

    /**
     * Returns the product name from the EDS {@link DeviceInfo}.
     */
    public String getDeviceName() {
        return deviceInfo.getProductName();
    }

    /**
     * Returns the revision number from the EDS {@link DeviceInfo}.
     */
    public String getDeviceRevision() {
        return deviceInfo.getRevisionNumber();
    }

    /**
     * Returns the vendor name from the EDS {@link DeviceInfo}.
     */
    public String getVendorName() {
        return deviceInfo.getVendorName();
    }

    /**
     * Returns the CANopen Node-ID of this node.
     */
    public int getAddress() {
        return address;
    }

    /**
     * Sets the CANopen Node-ID.
     *
     * @param address Node-ID in range [1..127]
     * @throws IllegalArgumentException if {@code address} is outside [1..127]
     */
    public void setAddress(int address) {
        if (address < 1 || address > 127) {
            throw new IllegalArgumentException("Node address must be between 1 and 127.");
        }
        this.address = address;
    }

    /**
     * Returns the first address offset used when resetting object values.
     */
    public int getFistAddrass() {
        return fistAddrass;
    }

    /**
     * Sets the first address offset used when resetting object values.
     */
    public void setFistAddrass(int fistAddrass) {
        this.fistAddrass = fistAddrass;
    }

    /**
     * Heuristic to determine whether this node is considered a PLC based on vendor and product
     * information from the EDS.
     *
     * @return {@code true} if vendor is "WEG" and the product name contains "PLC", otherwise {@code false}
     */
    public boolean isPlc() {
        // Throws NullPointerException when the EDS gives no vendor or product name; the check is
        // case-sensitive.
        return this.getVendorName().equals("WEG") && this.getDeviceName().contains("PLC");
    }

    /**
     * Gets the EDS device information section (vendor, product name, versions, etc.).
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Gets dummy usage information.
     *
     * @return {@link DummyUsage} section of the EDS
     */
    public DummyUsage getDummyUsage() {
        return dummyUsage;
    }

    /**
     * Gets the list of dummy entries from the dummy usage section.
     * Dummy entries are used for padding in PDOs alignment.
     *
     * @return list of dummy entries
     */
    public List<DummyEntry> getDummyEntries() {
        return dummyUsage.getDummyEntries();
    }

    /**
     * Gets the complete {@link ObjectDictionary} of this node.
     * Includes mandatory, optional and manufacturer-specific sections.
     */
    public ObjectDictionary getObjectDictionary() {
        return objectDictionary;
    }

    /**
     * Returns all {@link BasicEdsObject} entries that have been marked as modified.
     * An object is considered modified if {@link BasicEdsObject#isChanged()} is {@code true}.
     *
     * @return list of modified basic objects (never {@code null})
     */
    public List<BasicEdsObject> getModifiedObjects() {
        return objectDictionary.getModifiedObjects();
    }

    /**
     * Reads the integer value of an object by index.
     *
     * @param index object index (0x0000..0xFFFF)
     * @return parsed integer value or {@code null} if the object does not exist
     */
    public Integer getIntegerValueFromObject(int index) {

        BasicEdsObject obj = objectDictionary.getObject(index);

        if (obj != null) {
            // The value is narrowed to int, so a 32-bit unsigned value above Integer.MAX_VALUE
            // comes back negative.
            return (int) obj.getActualValue().getIntegerValue();
        }
        return null;
    }

    /**
     * Reads the integer value of a specific sub-index.
     *
     * @param index    parent index
     * @param subIndex sub-index within the parent
     * @return parsed integer value or {@code null} if the object does not exist
     */
    public Integer getIntegerValueFromObject(int index, int subIndex) {

        BasicEdsObject obj = objectDictionary.getObject(index, subIndex);

        if (obj != null) {
            return (int) obj.getActualValue().getIntegerValue();
        }
        return null;
    }

    /**
     * Sets the integer value for an object index.
     *
     * @param index           parent index
     * @param objectIntegerValue value to set
     */
    public void setIntegerValueToObject(int index, int objectIntegerValue) {

        BasicEdsObject obj = objectDictionary.getObject(index);
        // Read-only objects and missing objects are skipped with no error, so a call can have no
        // effect and give no sign of it.
        if (obj != null && !(obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO)) {
            obj.getActualValue().setNewValue(objectIntegerValue);
        }
    }

    /**
     * Sets the integer value for an object index and sub-index.
     */
    public void setIntegerValueToObject(int index, int subIndex, int objectIntegerValue) {

        BasicEdsObject obj = objectDictionary.getObject(index, subIndex);

        if (obj != null && !(obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO)) {
            obj.getActualValue().setNewValue(objectIntegerValue);
        }
    }

    /**
     * Marks an object (or its sub-object) as modified.
     *
     * @param index parent index
     */
    public void setObjectModified(int index) {

        BasicEdsObject obj = objectDictionary.getObject(index);
        if (obj != null && !(obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO)) {
            obj.setChanged(true);
        }
    }

    /**
     * Marks an object (or its sub-object) as modified.
     */
    public void setObjectModified(int index, int subIndex) {

        BasicEdsObject obj = objectDictionary.getObject(index, subIndex);

        if (obj != null && !(obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO)) {
            obj.setChanged(true);
        }

    }

    /**
     * Resets an object by index to its default value (sub-index 0 assumed).
     */
    public void reseteObject(int index) {
        reseteObject(index, 0);
    }

    /**
     * Resets a particular index/sub-index pair to the EDS default value,
     * passing the {@code fistAddrass} offset along with the default value.
     *
     * @param index    object index
     * @param subIndex sub-index
     */
    public void reseteObject(int index, int subIndex) {
        BasicEdsObject obj = objectDictionary.getObject(index, subIndex);

        if (obj != null && !(obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO)) {
            //Reset the value adding the actual address
            obj.getActualValue().setValue(obj.getDefaultValue().getValue(), obj.getDataType(), fistAddrass);

            obj.setChanged(false);
        }

    }

    /**
     * Returns a free-form textual description from the EDS {@link FileInfo}.
     */
    public String getDescription() {
        return fileInfo.getDescription();
    }

    /**
     * Returns the RX PDO list configured for this node.
     *
     * @return list of {@link PDO} of type RxPDO
     */
    public List<PDO> getReceivePDOs() {
        return receivePDOs;
    }

    /**
     * Return all receive PDOs excluding the {@link Follow} PDO
     *
     * @return {@link List} of {@link PDO}
     */
    public List<PDO> getReceivePDOsToConnections() {
        // Returns a new unmodifiable list; the unfiltered getReceivePDOs list is the live internal
        // one.
        return getReceivePDOs().stream().filter(pdo -> !pdo.isFollowPdo()).toList();
    }

    /**
     * Returns the TX PDO list configured for this node.
     *
     * @return list of {@link PDO} of type TxPDO
     */
    public List<PDO> getTransmitPDOs() {
        return transmitPDOs;
    }

    /**
     * Return all transmit PDOs excluding the {@link Follow} PDO
     *
     * @return {@link List} of {@link PDO}
     */
    public List<PDO> getTransmitPDOsToConnections() {
        return getTransmitPDOs().stream().filter(pdo -> !pdo.isFollowPdo()).toList();
    }

    /**
     * Returns the number of RPDO supported by this node.
     */
    public int getNumOfRxPDO() {
        return deviceInfo.getNumOfRxPDO();
    }

    /**
     * Returns the number of TPDO supported by this node.
     */
    public int getNumOfTxPDO() {
        return deviceInfo.getNumOfTxPDO();
    }

    /**
     * Fills the internal list of RX PDOs by searching the object dictionary
     * for PDO parameter (0x1400+) and mapping (0x1600+) objects.
     * <p>
     * Standard CANopen:
     *  - RPDO config: 0x1400..0x15FF
     *  - RPDO mapping: 0x1600..0x17FF
     */
    private void fillReceivePDOList() {
        int j = 0;
        int parameterIndex;
        int mappingIndex;
        EdsObject pdoParameterObj;
        EdsObject pdoMappingObj;

        // For each supported RPDO
        for (int i = 0; i < getNumOfRxPDO() && j < 512; i++, j++) {

            // 5120 = 0x1400 (RPDO parameters), 5632 = 0x1600 (RPDO mappings); for example j = 2
            // reads 0x1402 and 0x1602.
            parameterIndex = 5120 + j;
            mappingIndex = 5632 + j;

            // Find PDO parameter and mapping objects
            pdoParameterObj = objectDictionary.findEdsObject(parameterIndex);
            pdoMappingObj = objectDictionary.findEdsObject(mappingIndex);

            // Add PDO
            if (pdoParameterObj != null || pdoMappingObj != null) {
                PDO pdo = new PDO(PDO.PDO_TYPE.RxPDO, i + 1, pdoParameterObj, pdoMappingObj);
                this.receivePDOs.add(pdo);
            }
        }
    }

    /**
     * Fills the internal list of TX PDOs by searching the object dictionary
     * for PDO parameter (0x1800+) and mapping (0x1A00+) objects.
     * <p>
     * Standard CANopen:
     *  - TPDO config: 0x1800..0x19FF
     *  - TPDO mapping: 0x1A00..0x1BFF
     */
    private void fillTransmitPDOList() {
        int j = 0;
        int parameterIndex;
        int mappingIndex;
        EdsObject pdoParameterObj;
        EdsObject pdoMappingObj;

        // For each supported TPDO
        for (int i = 0; i < getNumOfTxPDO() && j < 512; i++, j++) {

            // 6144 = 0x1800 (TPDO parameters), 6656 = 0x1A00 (TPDO mappings); the 512 cap matches
            // the size of each range.
            parameterIndex = 6144 + j;
            mappingIndex = 6656 + j;

            // Find PDO parameter and mapping objects
            pdoParameterObj = objectDictionary.findEdsObject(parameterIndex);
            pdoMappingObj = objectDictionary.findEdsObject(mappingIndex);

            // Add PDO
            if (pdoParameterObj != null || pdoMappingObj != null) {
                PDO pdo = new PDO(PDO.PDO_TYPE.TxPDO, i + 1, pdoParameterObj, pdoMappingObj);
                this.transmitPDOs.add(pdo);
            }
        }
    }

    /**
     * Returns the full unfiltered mapping objects list from the ObjectDictionary
     *
     * @return {@link List} of {@link BasicEdsObject} sorted by index then sub-index
     */
    public List<BasicEdsObject> getMappingObjects() {
        // The list is copied because the dictionary returns an unmodifiable list, and sort would
        // fail on it.
        List<BasicEdsObject> result = new ArrayList<>(objectDictionary.getMappingObjects());

        // Sort list by index and subIndex
        result.sort(Comparator.comparingInt(BasicEdsObject::getIndexAsInteger)
                .thenComparingInt(BasicEdsObject::getSubIndexAsInteger));

        return result;

    }

    /**
     * Returns PDO mapped objects.
     *
     * @param pdo   {@link PDO}
     * @param index element index inside mapping map
     * @return {@link BasicEdsObject} or {@link DummyEntry}
     */
    public Object getMappedObjectAtPDO(PDO pdo, int index) {

        BasicEdsObject obj = pdo.getMappingObject(index);
        if (obj == null) {
            return null;
        }

        // Get value in bytes
        String value = obj.getActualValue().getValue(AbstractCanOpenController.NUMERICFORMAT.HEX);

        // Get object and subobject
        int mapObject = Integer.parseInt(value.substring(2, 6), 16);
        int mapSubObject = Integer.parseInt(value.substring(6, 8), 16);

        // Check if this is a Dummy Entry
        if (mapObject >= 0x1 && mapObject <= 0x7) {
            for (DummyEntry entry : getDummyEntries()) {
                if (entry.getIndex() == mapObject) {
                    return entry;
                }
            }
        }

        // Get object from dictionary
        BasicEdsObject mappingObj = objectDictionary.getObject(mapObject, mapSubObject);

        return mappingObj;
    }

    /**
     * Checks if this node supports a follow object.
     *
     * @return {@link Follow} if supported, {@code null} otherwise
     */
    public Follow getFollow() {
        if (follow == null) {
            try {
                // The result is cached only when it is not null. Other device names leave follow
                // null and return null, and a failed build is retried on every call. Both PDO
                // lists must be non-empty, or get(0) throws.
                switch (getDeviceName()) {
                    case "PLC300" ->
                        follow = new FollowPLC300(objectDictionary, this.receivePDOs.get(0), this.transmitPDOs.get(0));
                    case "SCA06" ->
                        follow = new FollowSCA06(objectDictionary, this.receivePDOs.get(0), this.transmitPDOs.get(0));
                }

            } catch (FollowObjectNotFoundException ex) {
                return null;
            }
        }
        return follow;
    }

    /**
     * Returns a user-friendly string representation of this node.
     * <p>Includes:</p>
     * <ul>
     *   <li>Node name</li>
     *   <li>CANopen Node-ID (address)</li>
     *   <li>Device name (product) with revision, if available</li>
     *   <li>EDS file name, if provided</li>
     * </ul>
     *
     * @return a descriptive string of the node
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(name)
                .append(" [NODE-ID: ").append(address).append("]");

        if (deviceInfo != null && deviceInfo.getProductName() != null) {
            sb.append(" - ").append(deviceInfo.getProductName());

            if (deviceInfo.getRevisionNumber() != null && !deviceInfo.getRevisionNumber().isEmpty()) {
                sb.append(" (Rev: ").append(deviceInfo.getRevisionNumber()).append(")");
            }
        }

        if (edsFileName != null && !edsFileName.isEmpty()) {
            sb.append(" - EDS: ").append(edsFileName);
        }

        return sb.toString();
    }
}
