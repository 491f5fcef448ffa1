/*
 * Serializes a set of user configuration parameters into one little-endian binary record for an
 * SCA06 target. The constructor computes the total length from the parameter count and stores it
 * with the ID and revision in the header. writeObject then writes the header and its own CRC, then
 * three passes over the same parameter list (flag words, min/max pairs, defaults), then a trailing
 * CRC over everything before it. That CRC is kept in a field that crc16() returns afterwards.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06.struct;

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

public class ConfigUserParameterStruct_SCA06_210 extends AbstractStruct {

    private static final short REVISION = 0x03;

    protected static final int ID = 0x43553653; // 'C' 'U' '6' 'S'

    private final HeaderStruct headerStruct = new HeaderStruct();

    private final ConfigUserParameters parameters;

    private final int size;

    private short crc16 = 0x00;


    public ConfigUserParameterStruct_SCA06_210(final ConfigUserParameters parameters) {
        this.parameters = parameters;

        // Each parameter takes 8 bytes: a 2-byte flag word, 2-byte minimum, 2-byte maximum and
        // 2-byte default.
        this.size = headerStruct.size() + parameters.getConfigUserParameter().size() * 8 + 4;
        headerStruct.setSize(this.size());

        headerStruct.setId(ID);
        headerStruct.setRevision(REVISION);
    }

    public enum USER_PARAMETERS_COMPILE_OPTIONS {
        WITHOUT_CONFIRMATION,
        STOP_MOTOR,
        SAVE_ONLY
    }

    public HeaderStruct getHeaderStruct() {
        return headerStruct;
    }

    @Override
    protected final int size() {
        return this.size;
    }

    @Override
    public void writeObject(final OutputStream s) throws IOException {
        // ByteBuffer.allocate zero-fills, so any byte not explicitly written goes out as zero.
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(this.getHeaderStruct().getSize());
        buffer.putInt(this.getHeaderStruct().getId());
        buffer.putShort(this.getHeaderStruct().getRevision());

        // The header CRC covers only the bytes already in the array, up to the header's own CRC
        // slot, so it must run after the size, ID and revision are put.
        final short headerCrc16 = (short) CRC.calculateCRC16(buffer.array(), 0, this.getHeaderStruct().size() - 2);
        buffer.putShort(headerCrc16);

        parameters.getConfigUserParameter().stream().forEach(cup -> {
            short union = 0x0000;

            // valueOf throws IllegalArgumentException if the modify option or datatype string is
            // not an exact constant name. Example flag word: STOP_MOTOR, shown on HMI, no
            // password, signed type, writable, 2 decimals gives 0x4000|0x1000|0x0100|0x0010|2 =
            // 0x5112.
            final USER_PARAMETERS_COMPILE_OPTIONS option = USER_PARAMETERS_COMPILE_OPTIONS.valueOf(cup.getModifyOptions());
            union |= (((USER_PARAMETERS_COMPILE_OPTIONS.SAVE_ONLY == option) || (USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == option) ? 1 : 0)) << 14;
            union |= ((cup.isDisplayHmi() ? 0 : 1)) << 13;
            union |= ((cup.isPassword() ? 0 : 1)) << 12;
            union |= ((USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == option ? 1 : 0)) << 8;

            final Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(cup.getDatatype());
            union |= ((datatype.isSigned() ? 1 : 0)) << 4;
            union |= ((cup.isReadOnly() ? 1 : 0)) << 3;
            union |= cup.getDecimalDigits().byteValue();
            buffer.putShort(union);
        });

        parameters.getConfigUserParameter().stream().forEach(cup -> {
            // Minimum and maximum are narrowed to 16 bits by shortValue; larger values are
            // truncated.
            buffer.putShort(cup.getMinimum().shortValue());
            buffer.putShort(cup.getMaximum().shortValue());
        });

        parameters.getConfigUserParameter().stream().forEach(cup -> {
            buffer.putShort(cup.getDefaultValue().shortValue());
        });

        // The position jumps to the last two bytes regardless of where the parameter data ended,
        // so the CRC always covers every preceding byte and sits at the end.
        buffer.position(buffer.capacity() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new IllegalStateException("Not implemented yet.");
    }

    /**
     * Stays zero until writeObject has run.
     */
    @Override
    protected short crc16() {
        return this.crc16;
    }

}
