/*
 * Serializes the user-parameter table as a header with id C9P, then one 20-byte little-endian
 * record per configured parameter, then a closing CRC16. Each record holds the parameter's Modbus
 * address, data type code and unit id, three packed flag bytes, and the default, minimum and
 * maximum. Unit ids for strings outside the predefined units are assigned during writing and kept
 * in mapUnitStr. Because of this, getSizeUnitStr and isUnitStrSizeValid reflect the custom units
 * only after writeObject has run.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerConfigUserParameters_CFW900;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public class UserParameterStruct_CFW900 extends AbstractStruct {

    /**
     * Counter for the next custom unit id; it only grows.
     */
    private int unitStrLimit = 0;
    public static final int UNITSTRMAXITEMS = 10;

    private Map<String, Integer> mapUnitStr = new HashMap<>();

    private final ConfigUserParameters configParameters;
    private final ParamParameters parameters;

    private final int size;

    private HeaderStructR3 header;

    public enum USER_PARAMETER_DATATYPE {

        /**
         * Several types share a code: BYTE and USINT are 2, WORD and UINT are 4, DWORD and UDINT
         * are 6.
         */
        BOOL((byte) 0),
        BYTE((byte) 2),
        USINT((byte) 2),
        SINT((byte) 3),
        WORD((byte) 4),
        UINT((byte) 4),
        INT((byte) 5),
        DWORD((byte) 6),
        UDINT((byte) 6),
        DINT((byte) 7),
        REAL((byte) 8);

        private final byte anySplcDataObject;

        USER_PARAMETER_DATATYPE(byte anySplcDataObject) {
            this.anySplcDataObject = anySplcDataObject;
        }

        public byte anySplcDataObject() {
            return this.anySplcDataObject;
        }

        public static USER_PARAMETER_DATATYPE userParameterDatatypeValue(byte value) {
            // Returns the first declared constant with that code, so 2 gives BYTE, not USINT; an
            // unknown code throws NoSuchElementException.
            return Arrays.asList(USER_PARAMETER_DATATYPE.values()).stream().filter(dt -> dt.anySplcDataObject == value).findFirst().get();
        }
    }

    public enum USER_PARAMETERS_COMPILE_OPTIONS {
        WITHOUT_CONFIRMATION,
        STOP_MOTOR,
        SAVE_ONLY
    }

    private short crc16 = 0;

    public UserParameterStruct_CFW900(ConfigUserParameters configParameters, ParamParameters parameters) {
        header = new HeaderStructR3();
        header.setId(new byte[]{'C', '9', 'P'});
        header.setRevision((short) 1);
        this.configParameters = configParameters;
        this.parameters = parameters;
        // The 20 bytes per record are a 2-byte address, six single bytes and three 4-byte ints;
        // the last two of the extra 4 bytes hold the CRC.
        size = header.size() + configParameters.getConfigUserParameter().size() * 20 + 4;
        header.setSize(size);
    }

    @Override
    protected final int size() {
        return size;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {

        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(header.size());
        header.writeObject(outputStream);
        buffer.put(outputStream.toByteArray());

        for (ConfigUserParameter cup : configParameters.getConfigUserParameter()) {

            // Throws NoSuchElementException when no parameter matches the reference; the Modbus
            // address is cut to 16 bits.
            buffer.putShort((short) parameters.getParamParameter().stream().filter(param -> cup.getParameterRef().equals(param.getParameterId())).findFirst().get().getModbusAddress());
            // Enum valueOf throws IllegalArgumentException for a datatype or, below, a modify
            // option that is not a constant name.
            buffer.put(USER_PARAMETER_DATATYPE.valueOf(cup.getDatatype()).anySplcDataObject());
            buffer.put((byte) 0);
            buffer.put((byte) getUnitId(cup.getUnitStr()));

            USER_PARAMETERS_COMPILE_OPTIONS compileOption = USER_PARAMETERS_COMPILE_OPTIONS.valueOf(cup.getModifyOptions());

            // Decimal digits fill the low bits and must stay below 16 to keep clear of the flags.
            // The flags are bit 4 for stop motor, bit 5 always set, and bit 7 for SAVE_ONLY or
            // STOP_MOTOR. Example: 2 digits with STOP_MOTOR gives 0xB2.
            byte unionObjectPropriety2 = cup.getDecimalDigits().byteValue();
            unionObjectPropriety2 |= (USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == compileOption || cup.isMotorStopped() ? 1 : 0) << 0x04;
            unionObjectPropriety2 |= 0x01 << 0x05;
            unionObjectPropriety2 |= (USER_PARAMETERS_COMPILE_OPTIONS.SAVE_ONLY == compileOption || USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == compileOption ? 1 : 0) << 0x07;
            buffer.put(unionObjectPropriety2);

            // Bit 0 is HMI display, bits 1, 3 and 5 are set only for writable parameters, and bits
            // 2, 4, 6 and 7 are always set. A writable, displayed parameter gives 0xFF; a
            // read-only, hidden one gives 0xD4.
            byte unionObjectPropriety3 = (byte) (cup.isDisplayHmi() ? 1 : 0);
            unionObjectPropriety3 |= (cup.isReadOnly() ? 0 : 1) << 0x01;
            unionObjectPropriety3 |= 0x01 << 0x02;
            unionObjectPropriety3 |= (cup.isReadOnly() ? 0 : 1) << 0x03;
            unionObjectPropriety3 |= 0x01 << 0x04;
            unionObjectPropriety3 |= (cup.isReadOnly() ? 0 : 1) << 0x05;
            unionObjectPropriety3 |= 0x01 << 0x06;
            unionObjectPropriety3 |= 0x01 << 0x07;
            buffer.put(unionObjectPropriety3);

            // Bit 0 is always set, bit 1 means no line break, bit 2 password, bit 4 HMI display
            // and bit 5 retentive.
            byte unionObjectPropriety4 = 1;
            unionObjectPropriety4 |= (cup.isBreakline()? 0 : 1) << 0x01;
            unionObjectPropriety4 |= (cup.isPassword() ? 1 : 0) << 0x02;
            unionObjectPropriety4 |= (cup.isDisplayHmi() ? 1 : 0) << 0x04;
            unionObjectPropriety4 |= (cup.isRetentive() ? 1 : 0) << 0x05;

            buffer.put(unionObjectPropriety4);

            // Values are stored as 32-bit little-endian ints taken from intValue().
            buffer.putInt(cup.getDefaultValue().intValue());
            buffer.putInt(cup.getMinimum().intValue());
            buffer.putInt(cup.getMaximum().intValue());
        }

            // Skips to the last two bytes and stores the CRC over everything before them. The
            // whole buffer is written, and bytes that no record filled stay zero.
            buffer.position(buffer.capacity() - 2);
            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
            buffer.putShort(this.crc16);
            s.write(buffer.array());
    }

    public boolean isUnitStrSizeValid() {
        // Compares the number of distinct custom unit strings against UNITSTRMAXITEMS.
        return getSizeUnitStr() <= UNITSTRMAXITEMS;
    }

    public int getSizeUnitStr() {
        return mapUnitStr.size();
    }

    /**
     * Predefined units map to their ordinal. Other strings get values().length plus a running
     * counter and are cached, so repeats reuse the id. With N predefined units, the first custom
     * string gets N and the next new one N+1. Strings are numbered by first appearance, the order
     * in which TextStruct_CFW900 writes unit texts for the same parameter list.
     */
    public int getUnitId(String unitStr) {

        int unit;

        Optional<WpsCompilerConfigUserParameters_CFW900.USER_PARAMETER_UNIT> unitOrdinal = WpsCompilerConfigUserParameters_CFW900.USER_PARAMETER_UNIT.userParameterUnitStrByDisplayname(unitStr);

        if (unitOrdinal.isPresent()) {

            unit = unitOrdinal.get().ordinal();

        } else if (mapUnitStr.containsKey(unitStr)) {

            unit = mapUnitStr.get(unitStr);

        } else {

            // custom unit strings get ids after the predefined units
            unit = WpsCompilerConfigUserParameters_CFW900.USER_PARAMETER_UNIT.values().length + unitStrLimit++;
            mapUnitStr.put(unitStr, unit);

        }

        return unit;

    }

    @Override
    public void readObject(InputStream s) throws IOException {

    }

    @Override
    protected short crc16() {
        return this.crc16;
    }

}
