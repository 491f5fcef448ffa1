/*
 * Resolves one ladder argument, a VARIABLE named as plain, indexed ("A[3]"), member ("S.m") or
 * indexed member ("S.m[2]") text, to the memory location a monitor should read. The constructor
 * looks up a VarmapVariable through the communication wrapper, takes a Modbus address (global
 * scope) or a memory offset, bit and POU call index (local scope), then shifts offset, bit and
 * bitsize for any array index or struct member. Instances sort via compareTo, globals before
 * locals, locals by location.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

public class LadderMonitoringVariable implements Comparable {

    private String strArg;
    private VARIABLE var;
    private String strUserFbVariablePath;
    private CommunicationVariableWrapper wrapper;
    private VarmapVariable monitorVariable = null;
    private short modbusaddress;
    private short bitsize;
    private boolean msb;
    private boolean isInput;
    private short poucallindex;
    private int offset;
    private byte bit;
    /**
     * Stays 0, which equals LOCAL, when no monitor variable was found; isMonitorVariableOk tells
     * the two cases apart.
     */
    private int scope;
    private EnumGroup enumGroup;
    private String datatype;
    private boolean varIecStruct;
    public static final int LOCAL = 0;
    public static final int GLOBAL = 1;

    public LadderMonitoringVariable(String strArg,
            VARIABLE var,
            String strLadderVariablePath,
            String strUserFbVariablePath,
            CommunicationVariableWrapper wrapper,
            LocalVariables localVariablesController) {

        this.strArg = strArg;
        this.var = var;
        this.strUserFbVariablePath = strUserFbVariablePath;
        this.wrapper = wrapper;
        // Enum valueOf throws IllegalArgumentException if the group text matches no EnumGroup
        // constant.
        this.enumGroup = EnumGroup.valueOf(var.getGroup());
        this.datatype = var.getDatatype();
        this.varIecStruct = false;
        
        if (var.isSetVarInstance()) {
            this.varIecStruct = var.isVarInstance();
        }
        
        // A user function block path takes precedence and names the variable as path.tag.
        if (strUserFbVariablePath != null) {
            String monitorVariableName = this.strUserFbVariablePath + "." + var.getTag();
            monitorVariable = wrapper.getLocalVariable(monitorVariableName);
        } else if (this.wrapper != null) {
            String monitorVariableName = null;
            CommunicationVariableWrapper.VARIABLE_COMM_TYPE type = CommunicationVariableWrapper.getType(var);
            switch (type) {
                case GLOBAL:
                    monitorVariableName = CommunicationVariableWrapper.VARIABLE_COMM_TYPE.GLOBAL.name() + "." + var.getTag();
                    break;
                case LOCAL:
                    monitorVariableName = CommunicationVariableWrapper.VARIABLE_COMM_TYPE.LOCAL.name() + "." + strLadderVariablePath + "." + var.getTag();
                    break;
                default:
                    break;
            }
            if (monitorVariableName != null) {
                this.monitorVariable = this.wrapper.getLocalVariable(monitorVariableName);
            }
        }

        String strIntVarName = null;
        int index = -1;
        IecStruct is = null;
        // Bracketed argument without a dot: only a digit index within [0, size) keeps the
        // variable. With size "4", "X[3]" passes while "X[4]" and "X[i]" clear monitorVariable; an
        // unset or empty size counts as 0 and rejects every index.
        if (strArg.matches("[^\\.]+\\[.*\\]")) {
            if (strArg.matches("[^\\.]+\\[[0-9]+\\]")) {

                int n1 = strArg.indexOf('[');
                int n2 = strArg.indexOf(']');
                index = Integer.parseInt(strArg.substring(n1 + 1, n2));

                int size = 0;
                if (var.isSetSize() && !var.getSize().isEmpty()) {
                    size = Integer.parseInt(var.getSize());
                }
                if (index < 0 || index >= size) {
                    monitorVariable = null;
                }
            } else {
                monitorVariable = null;
            }
        } else if (strArg.matches("[^\\.]+\\.[^\\.]+")) {
            int n1 = strArg.indexOf('.');
            strIntVarName = strArg.substring(n1 + 1);
            
            if (strIntVarName.matches("[^\\.]+\\[.*\\]")) {
                if (strIntVarName.matches("[^\\.]+\\[[0-9]+\\]")) {
                    int n2 = strIntVarName.indexOf('[');
                    int n3 = strIntVarName.indexOf(']');
                    index = Integer.parseInt(strIntVarName.substring(n2 + 1, n3));
                    strIntVarName = String.format("%1$s$%2$s", strIntVarName.substring(0, n2), index);
                }
            }

            is = localVariablesController.getIecStruct(var.getDatatype());
        }

        // Modbus data marks a global variable; without it the memory mapping is used.
        if (monitorVariable != null) {
            VarmapModbus modbus = monitorVariable.getModbus();
            if (modbus != null) {
                this.modbusaddress = modbus.getAddress();
                this.bitsize = modbus.getBitsize();
                this.isInput = modbus.isIsInput();
                this.msb = modbus.isMsb();
                scope = GLOBAL;
            }
            else {
                VarmapMemory memory = monitorVariable.getMemory();
                this.bit = memory.getBit().byteValue();
                this.bitsize = memory.getBitsize();
                this.offset = memory.getOffset().intValue();
                this.poucallindex = memory.getPoucallindex().shortValue();
                scope = LOCAL;
            }
            
            int size = 0;
            if (var.isSetSize() && !var.getSize().isEmpty()) {
                size = Integer.parseInt(var.getSize());
            }
            // An array named without an index is treated as element 0, so offset and bitsize below
            // describe its first element; strings are excluded.
            if (size != 0 && index == -1 && !var.getDatatype().contentEquals("STRING")) {
                index = 0;
            }
            // String bitsize is reduced by one byte (8 bits).
            if (var.getDatatype().contentEquals("STRING")) {
                this.bitsize -= 8;
            }

            if (index != -1 && !var.isVarInstance()) {
                // Bitsize is replaced by the element datatype size, so the monitor reads one
                // element rather than the whole array.
                this.bitsize = (short)(Iec61131Constants.DATATYPES.valueOf(var.getDatatype())).getBitsize();
                switch (this.bitsize) {
                    // Example: bit 5 and index 10 give bit 15; 15/8 is 1, so offset grows by 1 and
                    // bit becomes 7. The & 0xff reads the byte unsigned, so sums up to 255 divide
                    // correctly.
                    case 1:
                        // Carry whole bytes of the bit index over into the byte offset
                        bit += index;
                        int nByteOffset = (int) Math.floor(((int)bit & 0xff) / 8d);
                        offset += nByteOffset;
                        if (nByteOffset > 0) {
                            bit -= (byte)(nByteOffset * 8);
                        }
                        break;
                    case 8:
                        offset += index;
                        break;
                    default:
                        // Multi-byte elements: a 16-bit element at index 3 moves the offset by
                        // 3*16/8 = 6 bytes.
                        offset += index * this.bitsize / 8;
                        break;
                }
            }

            // Struct member: the member's type and bit index replace the variable's, and its
            // offset is added to the one already computed. Global Modbus variables keep their
            // mapped bitsize.
            if (is != null) {
                this.enumGroup = EnumGroup.LOCAL;
                this.datatype = is.getMemberDataType(strIntVarName);
                this.varIecStruct = false;
                this.bit = (byte) is.getMemberBitIndex(strIntVarName);
                if (this.scope != GLOBAL) {
                    this.bitsize = (short) is.getMemberBitLength(strIntVarName);
                }
                this.offset += is.getMemberOffset(strIntVarName);
            }
        }
    }

    public boolean isMonitorVariableOk() {
        return monitorVariable != null;
    }
    
    public String getStrArg() {
        return strArg;
    }

    /**
     * Returns the raw group text, which can differ from getEnumGroup once a struct member forced
     * LOCAL.
     */
    public String getGroup() {
        return var.getGroup();
    }

    public EnumGroup getEnumGroup() {
        return enumGroup;
    }

    public String getDatatype() {
        return datatype;
    }
    
    public boolean isVarIecStruct() {
        return varIecStruct;
    }
    
    public String getTag() {
        return var.getTag();
    }

    public int getScope() {
        return scope;
    }

    public boolean isGlobalVariable() {
        return getScope() == GLOBAL;
    }
    
    public boolean isLocalVariable() {
        return getScope() == LOCAL;
    }
    
    public byte getBit() {
        return bit;
    }

    public short getBitsize() {
        return bitsize;
    }

    public boolean getMSB() {
        return msb;
    }

    public boolean isInput() {
        return isInput;
    }

    public short getModbusaddress() {
        return modbusaddress;
    }

    public int getOffset() {
        return offset;
    }

    public short getPoucallindex() {
        return poucallindex;
    }

    @Override
    public int compareTo(Object o) {
        // Mixed scopes: a local compared with a global returns 1, so globals sort first. Locals
        // order by POU call index, then offset, bitsize and bit; two globals always compare equal.
        LadderMonitoringVariable other = (LadderMonitoringVariable)o;
        if (other.getScope() != this.getScope()) {
            return (other.isGlobalVariable() ? 1 : -1);
        } else {
            if (this.getScope() != LadderMonitoringVariable.GLOBAL) {
                if (other.getPoucallindex() > this.getPoucallindex()) {
                    return -1;
                } else if (other.getPoucallindex() < this.getPoucallindex()) {
                    return 1;
                }

                if (other.getOffset() > this.getOffset()) {
                    return -1;
                } else if (other.getOffset() < this.getOffset()) {
                    return 1;
                }

                if (other.getBitsize() > this.getBitsize()) {
                    return -1;
                } else if (other.getBitsize() < this.getBitsize()) {
                    return 1;
                }

                if (other.getBit() > this.getBit()) {
                    return -1;
                } else if (other.getBit() < this.getBit()) {
                    return 1;
                }
            }
            return 0;
        }
    }
}
