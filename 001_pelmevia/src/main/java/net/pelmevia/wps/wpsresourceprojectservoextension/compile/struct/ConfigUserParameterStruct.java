/*
 * Serialises a list of configurable user parameters into one little-endian binary record. The
 * record holds a header with its own CRC-16, one 16-bit flag word per parameter, each parameter's
 * minimum and maximum as 16-bit values, and a trailing CRC-16 over everything before it. The total
 * size is fixed at construction from the parameter count, and writeObject fills a buffer of
 * exactly that size.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;

public class ConfigUserParameterStruct extends AbstractStruct {

    private static final short REVISION = 2;
    protected static final int ID = 1129657939;

    private final HeaderStruct headerStruct = new HeaderStruct();
    private final ConfigUserParameters parameters;
    private final int size;
    /**
     * Holds the record CRC from the latest writeObject and stays 0 until then.
     */
    private short crc16 = 0;

    public static enum USER_PARAMETERS_COMPILE_OPTIONS {
        WITHOUT_CONFIRMATION,
        STOP_MOTOR,
        SAVE_ONLY
    }

    public ConfigUserParameterStruct(ConfigUserParameters parameters) {
        this.parameters = parameters;
        // Each parameter takes 6 bytes: a flag word plus a minimum and a maximum. The extra 4
        // bytes end the record; only the last 2 receive the CRC and the 2 before them stay zero.
        // Example: 3 parameters give header size + 22.
        this.size = headerStruct.size() + parameters.getConfigUserParameter().size() * 6 + 4;
        headerStruct.setSize(size());
        headerStruct.setId(ID);
        headerStruct.setRevision(REVISION);
    }

    public HeaderStruct getHeaderStruct() {
        return headerStruct;
    }

    @Override
    protected final int size() {
        return size;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(getHeaderStruct().getSize());
        buffer.putInt(getHeaderStruct().getId());
        buffer.putShort(getHeaderStruct().getRevision());
        // Covers the header fields just written, that is the first headerStruct.size() − 2 bytes
        // of the buffer.
        short headerCrc16 = (short) CRC.calculateCRC16(buffer.array(), 0, getHeaderStruct().size() - 2);
        buffer.putShort(headerCrc16);

        parameters.getConfigUserParameter().stream().map((cup) -> {
            short union = 0;
            USER_PARAMETERS_COMPILE_OPTIONS option = USER_PARAMETERS_COMPILE_OPTIONS.valueOf(cup.getModifyOptions());
            // Example: STOP_MOTOR, shown on the HMI, password set, unsigned, writable, 2 decimals
            // gives 0x4000 | 0x0100 | 2 = 0x4102. Bits 13 and 12 are set when the feature is off.
            // valueOf throws IllegalArgumentException for an unknown option or datatype name.
            union |= ((USER_PARAMETERS_COMPILE_OPTIONS.SAVE_ONLY == option || USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == option) ? 1 : 0) << 14;
            union |= (cup.isDisplayHmi() ? 0 : 1) << 13;
            union |= (cup.isPassword() ? 0 : 1) << 12;
            union |= (USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == option ? 1 : 0) << 8;
            Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(cup.getDatatype());
            union |= (datatype.isSigned() ? 1 : 0) << 4;
            union |= (cup.isReadOnly() ? 1 : 0) << 3;
            union |= cup.getDecimalDigits().byteValue();
            return union;
        }).forEach((union) -> buffer.putShort(union));

        // A sequential stream handles one element at a time, so the side effect in map and the put
        // in forEach write each parameter's minimum and then its maximum in turn, truncated to 16
        // bits.
        parameters.getConfigUserParameter().stream().map((cup) -> {
            buffer.putShort(cup.getMinimum().shortValue());
            return cup;
        }).forEach((cup) -> buffer.putShort(cup.getMaximum().shortValue()));

        // Jumping to the last two bytes skips the unwritten gap, which ByteBuffer.allocate left
        // zero-filled, and the CRC covers every byte before it.
        buffer.position(buffer.capacity() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new IllegalStateException("Not implemented yet.");
    }

    @Override
    protected short crc16() {
        return crc16;
    }

}
