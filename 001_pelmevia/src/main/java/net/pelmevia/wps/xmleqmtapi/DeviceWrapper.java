/*
 * Reads a parsed device description and answers lookups on its datatypes, groups and address
 * ranges, then converts addresses in both directions between a group's memory address space and
 * Modbus numbers. Both conversions follow the same path: getRangeGroup finds the group's Range,
 * getModbusRange picks the Modbus block for the direct type, and the block's bit or register
 * offset and limit turn one address into the other. Bit-sized datatypes map eight Modbus coils to
 * one memory byte, and all other types map one Modbus register to two memory bytes.
 * conversionAddressToModbusString wraps the reverse conversion for string input and gives an empty
 * string where no address applies.
 */
package net.pelmevia.wps.xmleqmtapi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Datatype;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Device;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Group;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;

public final class DeviceWrapper {

    /**
     * The device description behind every lookup; each call reads its datatype, group or range
     * list again, and nothing is cached here.
     */
    private final Device device;

    public DeviceWrapper(Device device) {
        this.device = device;
    }

    public List<Datatype> getDatatypeList() {
        return device.getDatatype();
    }

    public List<Group> getGroupList() {
        return device.getGroup();
    }

    /**
     * Only the first group whose name matches contributes, because of the break; an unknown group
     * gives an empty list, not an error.
     */
    public List<String> getGroupDatatypeList(String group) {
        if (group == null || group.isEmpty()) {
            throw new IllegalArgumentException("Invalid group parameter");
        }

        List<String> list = new ArrayList<>();
        for (Group g : getGroupList()) {
            if (g.getName().equals(group)) {
                list.addAll(g.getDatatypes());
                break;
            }
        }

        return list;
    }

    public List<String> getGroupFieldList(String group) {
        if (group == null || group.isEmpty()) {
            throw new IllegalArgumentException("Invalid group parameter");
        }

        List<String> list = new ArrayList<>();
        for (Group g : getGroupList()) {
            if (g.getName().equals(group)) {
                list.addAll(g.getFields());
                break;
            }
        }

        return list;
    }

    public List<String> getGroupDirecttypeList(String group) {
        if (group == null || group.isEmpty()) {
            throw new IllegalArgumentException("Invalid group parameter");
        }

        List<String> list = new ArrayList<>();
        for (Group g : getGroupList()) {
            if (g.getName().equals(group)) {
                list.addAll(g.getDirecttypes());
                break;
            }
        }

        return list;
    }

    /**
     * Unlike the group lookups there is no break, so direct types from every datatype entry with
     * this name are collected and may repeat.
     */
    public List<String> getDatatypeDirecttypeList(String datatype) {
        if (datatype == null || datatype.isEmpty()) {
            throw new IllegalArgumentException("Invalid datatype parameter");
        }

        List<String> list = new ArrayList<>();
        for (Datatype d : getDatatypeList()) {
            if (d.getName().equals(datatype)) {
                list.addAll(d.getDirecttypes());
            }
        }

        return list;
    }

    /**
     * Intersects the datatype's direct types with the group's, keeping the datatype list's order;
     * if no group has this name the retainAll never runs and the unfiltered datatype list comes
     * back.
     */
    public List<String> getGroupDirecttypeList(String group, String datatype) {
        if (group == null || group.isEmpty()) {
            throw new IllegalArgumentException("Invalid group parameter");
        }
        if (datatype == null || datatype.isEmpty()) {
            throw new IllegalArgumentException("Invalid datatype parameter");
        }

        List<String> result = new ArrayList<>(getDatatypeDirecttypeList(datatype));
        for (Group g : getGroupList()) {
            if (g.getName().equals(group)) {
                result.retainAll(g.getDirecttypes());
                break;
            }
        }

        return result;
    }

    /**
     * Returns the group's own direct-type list rather than a new list, or null when no group's
     * active value matches.
     */
    public List<String> getGroupDirecttypeListActive(String activePoe) {
        for (Group g : getGroupList()) {
            if (g.getActive().equals(activePoe)) {
                return g.getDirecttypes();
            }
        }
        return null;
    }

    public List<Range> getRangeList() {
        return device.getRange();
    }

    /**
     * Gives the first range whose group matches, or null; the conversion methods turn that null
     * into an IllegalArgumentException.
     */
    public Range getRangeGroup(String group) {
        if (group == null || group.isEmpty()) {
            throw new IllegalArgumentException("Invalid group parameter");
        }

        Range range = null;
        for (Range r : getRangeList()) {
            if (r.getGroup().equals(group)) {
                range = r;
                break;
            }
        }

        return range;
    }

    public Range.Modbus getModbusRange(Range range, String directtype) {
        if (directtype == null) {
            throw new IllegalArgumentException("Invalid directtype parameter");
        }
        if (directtype.isEmpty()) {
            directtype = "%MD";
        } else if (!directtype.matches("%[MSCIQ][BWDL]")) {
            throw new IllegalArgumentException("Invalid directtype parameter");
        }

        Range.Modbus modbus = null;
        // There is no break, so when several Modbus entries fit, the last one in the list wins;
        // prefix "M" fits "%MD" because the test is startsWith("%M").
        for (Range.Modbus m : range.getModbus()) {
            if (directtype.startsWith("%" + m.getPrefix())) {
                modbus = m;
            }
        }

        return modbus;
    }

    public Set<String> getDirecttypeListNames() {
        Set<String> set = new HashSet<>();
        for (Datatype datatype : getDatatypeList()) {
            set.addAll(datatype.getDirecttypes());
        }
        return set;
    }

    public List<String> getDatatypeListNames() {
        List<String> names = new ArrayList<>();
        for (Datatype d : device.getDatatype()) {
            names.add(d.getName());
        }
        return names;
    }
    
    public List<String> getNumericDatatypeListNames() {
        List<String> numericDatatypeList = new ArrayList<>();
        for (Datatype dt : getDatatypeList()) {
            numericDatatypeList.add(dt.getName());
        }
        return numericDatatypeList;
    }
    
    public List<String> getLiteralNumericDatatypeListNames() {
        List<String> literalNumericDatatypeList = new ArrayList<>();
        for (Datatype dt : getDatatypeList()) {
            literalNumericDatatypeList.add(dt.getName() + "#");
        }
        return literalNumericDatatypeList;
    }

    /**
     * Returns {memoryAddress, bit}, with address -1 when the Modbus number lies past the block's
     * limit; a datatype name outside DATATYPES is treated as DWORD.
     */
    public int[] conversionModbusToAddress(String group, String directtype, String datatype, int modbusAddress) {
        Iec61131Constants.DATATYPES dt = null;
        if (datatype == null || datatype.isEmpty()) {
            throw new IllegalArgumentException("Invalid datatype parameter");
        }
        dt = Iec61131Constants.DATATYPES.contains(datatype) ? Iec61131Constants.DATATYPES.valueOf(datatype)
                : Iec61131Constants.DATATYPES.DWORD;

        int address = -1;
        int bit = 0;

        Range groupRange = getRangeGroup(group);
        if (groupRange == null) {
            throw new IllegalArgumentException("Range values not found for group " + group);
        }
        Range.Modbus modbus = getModbusRange(groupRange, directtype);
        if (modbus == null) {
            throw new IllegalArgumentException("Modbus range values not found for directtype " + directtype);
        }

        // For a bit type with bit offset 1000, Modbus 1013 gives bit 5 and byte 1, so the address
        // is 1 plus the group offset if 1 is under the bit limit.
        if (dt.getBitsize() == 1) {
            bit = (modbusAddress - modbus.getBit().getOffset().intValue()) % 8;
            int normalizedAddress = (modbusAddress - modbus.getBit().getOffset().intValue()) / 8;
            if (normalizedAddress < modbus.getBit().getLimit().intValue()) {
                address = normalizedAddress + groupRange.getOffset().intValue();
            } else {
                // A number beyond the bit area is read again as a register, so a bit datatype can
                // still resolve to a two-byte address; bit keeps the value computed from the bit
                // offset.
                normalizedAddress = (modbusAddress - modbus.getRegister().getOffset().intValue()) * 2;
                if (normalizedAddress < modbus.getRegister().getLimit().intValue()) {
                    address = normalizedAddress + groupRange.getOffset().intValue();
                }
            }
        } else {
            // Each register covers two bytes: with register offset 400 and group offset 100,
            // Modbus 410 gives 20, under the limit, so address 120.
            int normalizedAddress = (modbusAddress - modbus.getRegister().getOffset().intValue()) * 2;
            if (normalizedAddress < modbus.getRegister().getLimit().intValue()) {
                address = normalizedAddress + groupRange.getOffset().intValue();
            }
        }

        return new int[]{address, bit};
    }

    /**
     * Every path ends in a decimal string or ""; an empty memory address, a GLOBAL_PARAMETER group
     * under "NONE", a CONSTANT group or a result of -1 all give "". A non-numeric memoryAddress or
     * bit throws NumberFormatException.
     */
    public String conversionAddressToModbusString(String group, String directtype, String datatype, String memoryAddress, int modbusAddress, String value, String bit) {
        if (!memoryAddress.isEmpty()) {
            if (value.equals("NONE")) {
                if (group.equals("GLOBAL_PARAMETER")) {
                    return "";
                }
                // With value "NONE" any given modbusAddress is ignored and it is computed again,
                // with empty direct type and datatype defaulting to "%MD" and DWORD.
                modbusAddress = conversionAddressToModbus(group,
                        directtype.isEmpty() ? "%MD" : directtype,
                        datatype.isEmpty() ? "DWORD" : datatype,
                        Integer.parseInt(memoryAddress),
                        bit.isEmpty() ? 0 : Short.parseShort(bit)
                ).getAddress();
                return String.valueOf((modbusAddress == -1) ? "" : modbusAddress);
            } else {
                // A non-negative Modbus number already given is kept as it is; only a negative one
                // leads to a conversion.
                if (modbusAddress >= 0) {
                    return String.valueOf(modbusAddress);
                } else {
                    if (group.equals("CONSTANT")) {
                        return "";
                    }
                    modbusAddress = conversionAddressToModbus(group,
                            directtype,
                            datatype,
                            Integer.parseInt(memoryAddress),
                            bit.isEmpty() ? 0 : Short.parseShort(bit)
                    ).getAddress();
                    return String.valueOf((modbusAddress == -1) ? "" : modbusAddress);
                }
            }
        } else {
            return "";
        }
    }

    public ModbusInfo conversionAddressToModbus(String group, String directtype, String datatype,
            int memoryAddress, short bit) {
        Iec61131Constants.DATATYPES dt = null;
        if (datatype == null || datatype.isEmpty()) {
            throw new IllegalArgumentException("Invalid datatype parameter");
        }
        try {
            dt = Iec61131Constants.DATATYPES.contains(datatype) ? Iec61131Constants.DATATYPES.valueOf(datatype)
                    : Iec61131Constants.DATATYPES.DWORD;
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException("Invalid datatype parameter", ex);
        }

        int address = -1;

        Range groupRange = getRangeGroup(group);
        if (groupRange == null) {
            throw new IllegalArgumentException("Range values not found for group " + group);
        }
        Range.Modbus modbus = getModbusRange(groupRange, directtype);
        if (modbus == null) {
            throw new IllegalArgumentException("Modbus range values not found for directtype " + directtype);
        }

        // A memory address below the group offset gives a negative value, which passes both limit
        // checks, since they only test the upper bound.
        int normalizedAddress = memoryAddress - groupRange.getOffset().intValue();

        // With group offset 100, bit offset 1000 and a BOOL at memory 101 bit 5, this gives 1 * 8
        // + 1000 + 5 = 1013. A bit type past the bit limit drops to the register branch.
        if (dt.getBitsize() == 1 && normalizedAddress < modbus.getBit().getLimit().intValue()) {
            address = (normalizedAddress * 8) + modbus.getBit().getOffset().intValue() + bit;
        } else if (normalizedAddress < modbus.getRegister().getLimit().intValue()) {
            // Integer division maps both bytes of a register to one number: memory 120 and 121
            // with group offset 100 and register offset 400 both give 410.
            address = (normalizedAddress / 2) + modbus.getRegister().getOffset().intValue();
        }

        return new ModbusInfo(address, modbus.getPrefix().matches("[SI]"));
    }

    /**
     * Result of conversionAddressToModbus: the Modbus number, -1 when out of range, and whether
     * the prefix marks it read-only.
     */
    public static final class ModbusInfo {

        private final int address;
        private final boolean isReadOnly;

        public ModbusInfo(int address, boolean isReadOnly) {
            this.address = address;
            this.isReadOnly = isReadOnly;
        }

        public int getAddress() {
            return address;
        }

        public boolean isIsReadOnly() {
            return isReadOnly;
        }
    }
}
