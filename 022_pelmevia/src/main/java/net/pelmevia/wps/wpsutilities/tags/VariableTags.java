/*
 * Holds one tag's name, address fields and HMI data type, and turns them into a six-field export
 * row once its modbus value is shown to be an integer.
 */
package net.pelmevia.wps.wpsutilities.tags;

import java.util.List;

public class VariableTags {

    private String tag;
    private String mbusAdr;
    private String modbus;
    private String hmiDataType;

    public VariableTags() { }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMbusAdr() {
        return mbusAdr;
    }

    public void setMbusAdr(String mbusAdr) {
        this.mbusAdr = mbusAdr;
    }

    public Object getModbus() {
        return modbus;
    }

    public void setModbus(String modbus) {
        this.modbus = modbus;
    }

    public String getHmiDataType() {
        return hmiDataType;
    }

    public void setHmiDataType(String hmiDataType) {
        this.hmiDataType = hmiDataType;
    }

    public List<String> getLine(String protocolName) {
        // Field order matches the DefaultTags rows, with an empty fifth field; List.of throws
        // NullPointerException if any value is null, and the returned list cannot be modified.
        return List.of(tag, protocolName, mbusAdr, modbus, "", hmiDataType);
    }

    public boolean isValidModbus() {
        // Integer.valueOf accepts an optional sign and decimal digits within int range, so "40001"
        // passes while " 12", "1.5" or "99999999999" fail.
        if (this.modbus == null || this.modbus.isBlank()) {
            return false;
        }
        try {
            Integer.valueOf(this.modbus);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
