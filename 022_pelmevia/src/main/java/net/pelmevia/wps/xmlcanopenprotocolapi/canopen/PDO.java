package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

/**
 * A process data object of a node, made of its communication parameter object (0x1400+n for a
 * receive PDO, 0x1800+n for a transmit PDO) and its mapping object (0x1600+n / 0x1A00+n), as in
 * CiA 301.
 * <p>
 * Communication parameter sub-indexes: 1 COB-ID (bit 31 set = PDO not valid, bit 30 set = no RTR
 * allowed), 2 transmission type, 3 inhibit time (x100 us), 5 event timer (ms).
 * <p>
 * Mapping: sub-index 0 holds the number of mapped entries; each entry 1..n is an UNSIGNED32
 * {@code index << 16 | subIndex << 8 | bitLength}; a PDO carries at most 64 bits.
 */
public class PDO {

    public enum PDO_TYPE {
        RxPDO,
        TxPDO
    }

    /**
     * Transmission types: synchronous acyclic (0), synchronous cyclic (1-240), synchronous RTR
     * only (252), asynchronous RTR only (253), asynchronous manufacturer event (254),
     * asynchronous profile event (255).
     */
    public enum TRANSM_TYPE {
        TT_SCA,
        TT_SCC,
        TT_SCRO,
        TT_ASCRO,
        TT_ASCME,
        TT_ASCPE
    }

    public static final int SUB_COB_ID = 1;
    public static final int SUB_TRANSMISSION_TYPE = 2;
    public static final int SUB_INHIBIT_TIME = 3;
    public static final int SUB_EVENT_TIMER = 5;
    /** Largest number of bits a PDO (one CAN frame) carries. */
    public static final int MAX_PDO_BITS = 64;

    private static final int COB_ID_INVALID = 0x80000000;

    private final PDO_TYPE type;
    private final int pdoNumber;
    private final EdsObject parameterObject;
    private final EdsObject mappingObject;
    /**
     * This flag is held only in memory. restoreDefaultValue leaves it unchanged, so callers must
     * clear it themselves.
     */
    private boolean followPdo;

    /**
     * @param type receive or transmit PDO
     * @param pdoNumber number of the PDO, starting at 1
     * @param parameterObject communication parameter object, or null when the device has none
     * @param mappingObject mapping object, or null when the device has none
     */
    public PDO(PDO_TYPE type, int pdoNumber, EdsObject parameterObject, EdsObject mappingObject) {
        this.type = type;
        this.pdoNumber = pdoNumber;
        this.parameterObject = parameterObject;
        this.mappingObject = mappingObject;
    }

    public PDO_TYPE getType() {
        return type;
    }

    public int getPdoNumber() {
        return pdoNumber;
    }

    /** For example "RxPDO 1" or "TxPDO 3". */
    public String getName() {
        return type.name() + " " + pdoNumber;
    }

    @Override
    public String toString() {
        return getName();
    }

    public EdsObject getParameterObject() {
        return parameterObject;
    }

    public EdsObject getMappingEdsObject() {
        return mappingObject;
    }

    public boolean isFollowPdo() {
        return followPdo;
    }

    public void setFollowPdo(boolean followPdo) {
        this.followPdo = followPdo;
    }

    // ---------------------------------------------------------------- communication parameters

    private BasicEdsObject getParameter(int subIndex) {
        return parameterObject == null ? null : parameterObject.getSubObjects().get(subIndex);
    }

    private static Integer intValue(BasicEdsObject obj) {
        // The cast keeps the low 32 bits. A COB-ID with bit 31 set becomes negative, and the
        // COB_ID_INVALID mask still sees that bit.
        return (obj == null || obj.getActualValue().isEmpty()) ? null : (int) obj.getActualValue().getIntegerValue();
    }

    /**
     * Writes a value into a writable object and flags it changed when it differs from its default.
     * Read-only or missing objects are left alone.
     */
    private static boolean writeValue(BasicEdsObject obj, int value) {
        // Returns false for a missing, read-only or constant object. Most callers ignore the
        // result, so such writes are silently skipped.
        if (obj == null || obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO
                || obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_CONST) {
            return false;
        }
        obj.getActualValue().setNewValue(value);
        // The changed flag follows the value. Writing the default back clears the flag.
        obj.setChanged(!obj.actualValueIsSameOfDefault());
        return true;
    }

    /** The raw COB-ID entry, flag bits included; null when the PDO has no COB-ID entry. */
    public Integer getCobId() {
        return intValue(getParameter(SUB_COB_ID));
    }

    /** The CAN identifier in hexadecimal, without the flag bits, e.g. "0x185". */
    public String getCobIdAsString() {
        Integer cobId = getCobId();
        // The mask keeps bits 0 to 28 and drops the flag bits: 0x80000185 gives "0x185". A 29-bit
        // identifier prints with more than three digits.
        return cobId == null ? "" : String.format("0x%03X", cobId & 0x1FFFFFFF);
    }

    public void setCobId(int cobId) {
        // The value is written raw, so the caller must set or clear the valid and RTR flag bits
        // itself.
        writeValue(getParameter(SUB_COB_ID), cobId);
    }

    public boolean isCobIdReadOnly() {
        // A missing COB-ID entry counts as read-only.
        BasicEdsObject obj = getParameter(SUB_COB_ID);
        return obj == null || obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO
                || obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_CONST;
    }

    /** A PDO is valid (used) when its COB-ID exists and bit 31 is clear. */
    public boolean isEnabled() {
        Integer cobId = getCobId();
        // A PDO with no COB-ID entry counts as disabled.
        return cobId != null && (cobId & COB_ID_INVALID) == 0;
    }

    /** True when RTR requests are allowed for this PDO (COB-ID bit 30 clear). */
    public boolean isAllowedRTR() {
        Integer cobId = getCobId();
        // A missing COB-ID counts as RTR not allowed.
        return cobId != null && (cobId & 0x40000000) == 0;
    }

    private Integer getTransmissionTypeNumber() {
        return intValue(getParameter(SUB_TRANSMISSION_TYPE));
    }

    public TRANSM_TYPE getTransmissionType() {
        return CanOpenUtil.getTransmTypeFromInt(getTransmissionTypeNumber());
    }

    public String getTransmissionTypeAsString() {
        TRANSM_TYPE transmType = getTransmissionType();
        return transmType == null ? "" : CanOpenUtil.getTransmTypeDescription(transmType);
    }

    /** Sets the transmission type number (0-240, 252-255). */
    public void setTransmissionType(int transmissionType) {
        writeValue(getParameter(SUB_TRANSMISSION_TYPE), transmissionType);
    }

    /** Synchronous types are 0 to 252: they are sent or taken on SYNC. */
    public boolean isSynchronous() {
        Integer number = getTransmissionTypeNumber();
        // Type 252 (synchronous RTR only) counts as synchronous. Types 253 to 255 do not.
        return number != null && number >= 0 && number <= 252;
    }

    /**
     * The number of SYNC messages between transmissions for a cyclic synchronous PDO (1-240), 0
     * for any other transmission type, null when the PDO has no transmission type entry.
     */
    public Integer getSyncRate() {
        Integer number = getTransmissionTypeNumber();
        if (number == null) {
            return null;
        }
        return (number >= 1 && number <= 240) ? number : 0;
    }

    /** Changes the SYNC rate of a cyclic synchronous PDO; other transmission types are kept. */
    public void setSyncRate(int syncRate) {
        // This only changes a PDO that is already cyclic synchronous, and only to a rate from 1 to
        // 240. Anything else is ignored without error; other types must use setTransmissionType.
        if (getTransmissionType() == TRANSM_TYPE.TT_SCC && syncRate >= 1 && syncRate <= 240) {
            setTransmissionType(syncRate);
        }
    }

    public Integer getInhbitTime() {
        return intValue(getParameter(SUB_INHIBIT_TIME));
    }

    public void setInhbitTime(int inhibitTime) {
        writeValue(getParameter(SUB_INHIBIT_TIME), inhibitTime);
    }

    public Integer getEventTime() {
        return intValue(getParameter(SUB_EVENT_TIMER));
    }

    public void setEventTimer(int eventTimer) {
        writeValue(getParameter(SUB_EVENT_TIMER), eventTimer);
    }

    /**
     * Puts a communication parameter back to its EDS default, computed for the given node address
     * (defaults such as $NODEID+0x180), and clears its changed flag.
     */
    public void resetParameter(int subIndex, int address) {
        BasicEdsObject obj = getParameter(subIndex);
        // The node address resolves defaults given relative to the node ID. For example,
        // $NODEID+0x180 at address 5 gives 0x185. The changed flag is cleared even if the value is
        // unchanged.
        if (obj != null && obj.getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO) {
            obj.getActualValue().setValue(obj.getDefaultValue().getValue(), obj.getDataType(), address);
            obj.setChanged(false);
        }
    }

    // ---------------------------------------------------------------- mapping

    private BasicEdsObject getMappingCountObject() {
        return mappingObject == null ? null : mappingObject.getSubObjects().get(0);
    }

    /** Number of entry slots (sub-indexes 1..n) the mapping object offers. */
    private int getMappingCapacity() {
        int capacity = 0;
        if (mappingObject != null) {
            // Only consecutive sub-indexes from 1 count. With sub-indexes 0, 1, 2, 3 and 5 the
            // capacity is 3.
            while (mappingObject.getSubObjects().containsKey(capacity + 1)) {
                capacity++;
            }
        }
        return capacity;
    }

    private boolean isMappingWritable() {
        // Whether the mapping can change is decided by sub-index 0 alone. Each entry's own access
        // is still checked by writeValue.
        BasicEdsObject count = getMappingCountObject();
        return count != null && count.getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO
                && count.getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_CONST;
    }

    /** Number of mapped entries (mapping sub-index 0), bounded by the entry slots. */
    public int getMappingCount() {
        Integer count = intValue(getMappingCountObject());
        // A stored count outside the slot range is clamped. A count of 8 with four slots gives 4,
        // and a negative count gives 0.
        return count == null ? 0 : Math.max(0, Math.min(count, getMappingCapacity()));
    }

    /** The mapping entry at position 1..count, or null outside that range. */
    public BasicEdsObject getMappingObject(int index) {
        // With no mapping object the count is 0, so this always returns null.
        if (index < 1 || index > getMappingCount()) {
            return null;
        }
        return mappingObject.getSubObjects().get(index);
    }

    /** The mapping entries 1..count in order. */
    public List<BasicEdsObject> getMappedObjects() {
        List<BasicEdsObject> result = new ArrayList<>();
        for (int i = 1; i <= getMappingCount(); i++) {
            result.add(mappingObject.getSubObjects().get(i));
        }
        return result;
    }

    private static int entryValue(BasicEdsObject entry) {
        return entry == null || entry.getActualValue().isEmpty() ? 0 : (int) entry.getActualValue().getIntegerValue();
    }

    /** Bit length of the mapping entry at position 1..count, 0 when there is none. */
    public int getNumOfBitSizeMapObj(int index) {
        // The low byte of an entry is its bit length. 0x60410010 is index 0x6041, sub-index 0, 16
        // bits.
        return entryValue(getMappingObject(index)) & 0xFF;
    }

    /** Total bits of all mapped entries. */
    public int getNumOfMapObjsBits() {
        int bits = 0;
        for (int i = 1; i <= getMappingCount(); i++) {
            bits += getNumOfBitSizeMapObj(i);
        }
        return bits;
    }

    /** A mapping can be added while an entry slot is free, the PDO is not full and it is writable. */
    public boolean canAddMapping() {
        // This only checks that some bits are left. A specific object can still be refused: with
        // 56 bits used, a 16-bit object fails in addEntry.
        return isMappingWritable() && getMappingCount() < getMappingCapacity() && getNumOfMapObjsBits() < MAX_PDO_BITS;
    }

    /** True when an entry maps the given dictionary object (same index and sub-index) or dummy. */
    public boolean isMapped(Object object) {
        for (BasicEdsObject entry : getMappedObjects()) {
            int value = entryValue(entry);
            // The unsigned shift and mask keep an index of 0x8000 or above from turning negative.
            int index = (value >>> 16) & 0xFFFF;
            int subIndex = (value >>> 8) & 0xFF;
            if (object instanceof BasicEdsObject obj) {
                if (index == obj.getIndexAsInteger() && subIndex == obj.getSubIndexAsInteger()) {
                    return true;
                }
            } else if (object instanceof DummyEntry dummy && index == dummy.getIndex()) {
                return true;
            }
        }
        return false;
    }

    public boolean addMapping(BasicEdsObject object) {
        if (object == null) {
            return false;
        }
        return addEntry(object.getIndexAsInteger(), object.getSubIndexAsInteger(), object.getActualValue().getBitLength());
    }

    public boolean addMapping(DummyEntry dummy) {
        if (dummy == null) {
            return false;
        }
        // Dummy entries are always mapped with sub-index 0.
        return addEntry(dummy.getIndex(), 0, dummy.getBitLength());
    }

    /**
     * Appends an entry after the last mapped one; refused when no slot is free, the bit length is
     * unknown or the PDO would carry more than 64 bits.
     */
    private boolean addEntry(int index, int subIndex, int bits) {
        int count = getMappingCount();
        if (!isMappingWritable() || bits <= 0 || count >= getMappingCapacity()
                || getNumOfMapObjsBits() + bits > MAX_PDO_BITS) {
            return false;
        }
        // The entry is written before the count, so the count never covers an unwritten slot. For
        // example, index 0x6040, sub-index 0, 16 bits gives 0x60400010.
        writeValue(mappingObject.getSubObjects().get(count + 1), (index << 16) | (subIndex << 8) | bits);
        writeValue(getMappingCountObject(), count + 1);
        return true;
    }

    /** Removes the given mapping entry; the entries after it move up one place. */
    public void removeMapping(BasicEdsObject entry) {
        int count = getMappingCount();
        int position = -1;
        for (int i = 1; i <= count; i++) {
            // The match is by identity. The caller must pass the instance from getMappedObjects or
            // getMappingObject, not a copy.
            if (mappingObject.getSubObjects().get(i) == entry) {
                position = i;
                break;
            }
        }
        if (position < 0 || !isMappingWritable()) {
            return;
        }
        // The later entries move up one slot. With count 3 and position 1, entry 2 goes to slot 1
        // and entry 3 to slot 2; slot 3 is zeroed and the count becomes 2.
        for (int i = position; i < count; i++) {
            writeValue(mappingObject.getSubObjects().get(i), entryValue(mappingObject.getSubObjects().get(i + 1)));
        }
        writeValue(mappingObject.getSubObjects().get(count), 0);
        writeValue(getMappingCountObject(), count - 1);
    }

    /** Swaps the entry at the given sub-index with the one before it. */
    public boolean moveMappingUp(Integer subIndex) {
        // Moving sub-index 1 up, or the last entry down, is refused by the range check in
        // swapEntries.
        return subIndex != null && swapEntries(subIndex - 1, subIndex);
    }

    /** Swaps the entry at the given sub-index with the one after it. */
    public boolean moveMappingDown(Integer subIndex) {
        return subIndex != null && swapEntries(subIndex, subIndex + 1);
    }

    private boolean swapEntries(int first, int second) {
        // Both positions must lie within 1 to count. Only the values are swapped; the sub-object
        // instances stay in their slots.
        if (first < 1 || second > getMappingCount() || !isMappingWritable()) {
            return false;
        }
        BasicEdsObject a = mappingObject.getSubObjects().get(first);
        BasicEdsObject b = mappingObject.getSubObjects().get(second);
        int valueA = entryValue(a);
        writeValue(a, entryValue(b));
        writeValue(b, valueA);
        return true;
    }

    /** Empties the mapping: count 0 and every entry 0. */
    public void clearAllMappings() {
        if (!isMappingWritable()) {
            return;
        }
        // Every slot up to the capacity is zeroed, not just those below the count, so no stale
        // value stays in a free slot.
        for (int i = 1; i <= getMappingCapacity(); i++) {
            writeValue(mappingObject.getSubObjects().get(i), 0);
        }
        writeValue(getMappingCountObject(), 0);
    }

    /** Puts the parameter and mapping objects back to their EDS defaults. */
    public void restoreDefaultValue() {
        if (parameterObject != null) {
            parameterObject.restoreDefaultValue();
        }
        if (mappingObject != null) {
            mappingObject.restoreDefaultValue();
        }
    }

    /** A deep copy, used as a backup to roll an edit back with {@link #copyFrom(PDO)}. */
    public PDO copy() {
        PDO copy = new PDO(type, pdoNumber,
                parameterObject == null ? null : parameterObject.copy(),
                mappingObject == null ? null : mappingObject.copy());
        // The follow flag is copied too, so rolling back also restores which PDO is the follow
        // PDO.
        copy.followPdo = followPdo;
        return copy;
    }

    /** Copies the values of another PDO into this one's objects. */
    public void copyFrom(PDO other) {
        if (other == null) {
            return;
        }
        // Only the objects this PDO has are overwritten. The type and number stay the same, and
        // the follow flag is taken from the other PDO.
        if (parameterObject != null) {
            parameterObject.copyFrom(other.parameterObject);
        }
        if (mappingObject != null) {
            mappingObject.copyFrom(other.mappingObject);
        }
        followPdo = other.followPdo;
    }
}
