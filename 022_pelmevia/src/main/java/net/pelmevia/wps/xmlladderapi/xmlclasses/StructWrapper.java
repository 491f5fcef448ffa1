/*
 * Wraps an existing STRUCT and forwards each overridden accessor to it, so datatype, element,
 * variable and edit reads and writes act on the wrapped object. getStructSize adds a byte size
 * derived from the wrapped struct's VARIABLE list.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class StructWrapper extends STRUCT {

    private final STRUCT struct;

    public StructWrapper(STRUCT struct) {
        this.struct = struct;
    }

    @Override
    public String getDatatype() {
        return struct.getDatatype();
    }

    @Override
    public List<ELEMENT> getELEMENT() {
        return struct.getELEMENT();
    }

    @Override
    public List<VARIABLE> getVARIABLE() {
        return struct.getVARIABLE();
    }

    @Override
    public boolean isEdit() {
        return struct.isEdit();
    }

    @Override
    public boolean isSetDatatype() {
        return struct.isSetDatatype();
    }

    @Override
    public boolean isSetEdit() {
        return struct.isSetEdit();
    }

    @Override
    public void setDatatype(String value) {
        struct.setDatatype(value);
    }

    @Override
    public void setEdit(boolean value) {
        struct.setEdit(value);
    }

    @Override
    public void unsetEdit() {
        struct.unsetEdit();
    }

    @Override
    public void unsetVARIABLE() {
        struct.unsetVARIABLE();
    }

    /**
     * Bits are packed eight per two bytes, and a partial run of bits is closed to two bytes before
     * any other type and at the end; the total is then rounded up to a multiple of four. Example:
     * BYTE then DINT gives 2, then 2 % 4 = 2 adds 6 to reach 8.
     */
    public int getStructSize() {
        int bit = 0;
        int structSize = 0;
        for (int structIndex = 0; structIndex < getVARIABLE().size(); structIndex++) {
            VARIABLE v = getVARIABLE().get(structIndex);

            if (v.getDatatype().equals("BOOL")) {
                // A size above zero counts that many bits, anything else one bit; a non-numeric
                // size makes parseInt throw NumberFormatException.
                int size = Integer.parseInt(v.getSize());
                if (size > 0) {
                    for (int j = 0; j < size; j++) {
                        if (++bit == 8) {
                            bit = 0;
                            structSize += 2;
                        }
                    }
                } else {
                    if (++bit == 8) {
                        bit = 0;
                        structSize += 2;
                    }
                }
            } else {
                if (bit > 0) {
                    bit = 0;
                    structSize += 2;
                }
                switch (v.getDatatype()) {
                    case "BYTE":
                    case "USINT":
                    case "SINT":
                        structSize += 2;
                        break;
                    case "WORD":
                    case "UINT":
                    case "INT":
                        // Pads to an even offset before adding the two bytes.
                        structSize += structSize % 2 + 2;
                        break;
                    case "DWORD":
                    case "UDINT":
                    case "DINT":
                    case "REAL":
                        // Pads to the next multiple of four, then adds four: at 6, 8 - 2 = 6 is
                        // added, giving 12.
                        structSize += structSize % 4 == 0 ? 4 : 8 - structSize % 4;
                        break;
                    case "LREAL":
                        // Same rule on an eight-byte boundary; datatypes not listed here add
                        // nothing.
                        structSize += structSize % 8 == 0 ? 8 : 16 - structSize % 8;
                        break;
                }
            }
        }

        if (bit > 0) {
            bit = 0;
            structSize += 2;
        }
        structSize += structSize % 4 == 0 ? 0 : 4 - structSize % 4;
        return structSize;
    }
}
