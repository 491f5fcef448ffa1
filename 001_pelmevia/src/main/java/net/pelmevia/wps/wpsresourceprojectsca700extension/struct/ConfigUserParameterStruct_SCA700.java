/*
 * Serializes user-configurable parameters into a fixed-size little-endian binary block. The
 * constructor derives the total size from the parameter count and stores it in the header along
 * with a fixed id and revision. writeObject writes the header fields and one 12-byte descriptor
 * per parameter, then one default/minimum/maximum triple per parameter in the same order, then a
 * CRC16 over everything before it. Each descriptor's network id is the memory address of the
 * ParamParameters entry its reference names.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public class ConfigUserParameterStruct_SCA700 extends AbstractStruct {

    private Map<String, Integer> mapUnitStr = new HashMap<>();
    private ParamParameters paramParameters;

    /**
     * Does a linear search for the first parameter whose id equals the reference and narrows its
     * memory address to 16 bits; an unknown reference yields -1, written as 0xFFFF.
     */
    private short getNetworkId(String parameterRef) {
        for (ParamParameter objParam : paramParameters.getParamParameter()) {
            if (objParam.getParameterId().equals(parameterRef)) {
                return (short) objParam.getMemoryAddress();
            }
        }
        return -1;
    }

    /**
     * Several names share one code; for example, UINT, UINT16, BOOL and WORD all map to 4.
     */
    public enum USER_PARAMETER_DATATYPE {
        ENUM((byte) 1),
        UINT8((byte) 2),
        USINT((byte) 2),
        BYTE((byte) 2),
        INT8((byte) 3),
        UINT((byte) 4),
        UINT16((byte) 4),
        BOOL((byte) 4),
        WORD((byte) 4),
        INT((byte) 5),
        INT16((byte) 5),
        UDINT((byte) 6),
        UINT32((byte) 6),
        DINT((byte) 7),
        DWORD((byte) 7),
        INT32((byte) 7),
        UINT64((byte) 8),
        INT64((byte) 9),
        REAL((byte) 10),
        REAL32((byte) 10);
        private final byte anySplcDataObject;

        private USER_PARAMETER_DATATYPE(byte anySplcDataObject) {
            this.anySplcDataObject = anySplcDataObject;
        }

        public byte anySplcDataObject() {
            return this.anySplcDataObject;
        }

        /**
         * Returns the first constant in declaration order with the code, so 4 gives UINT; a code
         * that no constant has makes get() throw NoSuchElementException.
         */
        public static USER_PARAMETER_DATATYPE userParameterDatatypeValue(byte value) {
            return Arrays.asList(USER_PARAMETER_DATATYPE.values()).stream().filter(dt -> dt.anySplcDataObject == value).findFirst().get();
        }
    }
    private static final short REVISION = 0x00;
    private final HeaderStructR3 headerStruct;
    private final ConfigUserParameters parameters;
    private final int size;
    private short crc16 = 0x00;
    protected static final int ID = 5453648;

    public ConfigUserParameterStruct_SCA700(ConfigUserParameters parameters, ParamParameters parametersObj) {
        this.headerStruct = new HeaderStructR3();
        this.parameters = parameters;
        this.paramParameters = parametersObj;
        // per parameter: 12 bytes of descriptor plus default, minimum and maximum as shorts
        this.size = this.headerStruct.size() + parameters.getConfigUserParameter().size() * (2 + 1 + 1 + 4 + 1 + 1 + 1 + 1 + 3 * 2) + 4;
        // Must follow the assignment above, because size() returns that field.
        this.headerStruct.setSize(this.size());
        this.headerStruct.setId(ID);
        this.headerStruct.setRevision(REVISION);
    }

    public enum USER_PARAMETERS_COMPILE_OPTIONS {
        WITHOUT_CONFIRMATION,
        STOP_MOTOR,
        SAVE_ONLY,
    }

    public HeaderStructR3 getHeaderStruct() {
        return this.headerStruct;
    }

    @Override
    protected final int size() {
        return this.size;
    }

    @Override
    public void writeObject(OutputStream out) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(this.getHeaderStruct().toByteArrayId());
        buffer.put((byte) this.getHeaderStruct().getRevision());
        // The total size is written as a 16-bit value.
        buffer.putShort((short) this.getHeaderStruct().getSize());
        buffer.put((byte) (0x00));
        buffer.put((byte) (0x00));
        this.parameters.getConfigUserParameter().stream().forEach(cup -> {
            int union = 0;
            // These bits are set for every parameter, and the per-parameter flags are ORed in
            // below. For example, STOP_MOTOR, signed, shown on HMI, writable and not retentive
            // gives 0x23F10 | 0x20 | 0x10000 | 0x4 | 0x40 | 0x80 = 0x33FF4.
            union |= (0x10 | 0x100 | 0x200 | 0x400 | 0x800 | 0x1000 | 0x2000 | 0x20000);
            // valueOf throws IllegalArgumentException for a name that is none of the three
            // options.
            USER_PARAMETERS_COMPILE_OPTIONS option = USER_PARAMETERS_COMPILE_OPTIONS.valueOf(cup.getModifyOptions());
            // Bit 5 ends up set for every option except WITHOUT_CONFIRMATION, and bit 16 only for
            // STOP_MOTOR.
            union |= ((USER_PARAMETERS_COMPILE_OPTIONS.WITHOUT_CONFIRMATION == option ? 0 : 1) << 5);
            union |= (((USER_PARAMETERS_COMPILE_OPTIONS.SAVE_ONLY == option) || (USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == option) ? 0x01 : 0x00) << 5);
            union |= (((USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == option) ? 0x01 : 0x00) << 16);
            Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(cup.getDatatype());
            union |= ((datatype.isSigned() ? 1 : 0) << 2);
            union |= ((cup.isDisplayHmi() ? 1 : 0) << 6);
            // This bit is inverted: it is set when the parameter is writable.
            union |= ((cup.isReadOnly() ? 0 : 1) << 7);
            union |= ((cup.isRetentive() ? 1 : 0) << 15);
            // The descriptor holds the network id (2 bytes), the constant 2 (1), the datatype code
            // (1), the flag word (4), decimal digits (1), password level (1) and two zero bytes.
            buffer.putShort(this.getNetworkId(cup.getParameterRef()));
            buffer.put(Byte.valueOf("2"));
            // The lookup round-trips to the same byte as valueOf(datatype).anySplcDataObject();
            // for example, WORD gives 4, then UINT, then 4.
            buffer.put(USER_PARAMETER_DATATYPE.userParameterDatatypeValue(USER_PARAMETER_DATATYPE.valueOf(cup.getDatatype()).anySplcDataObject()).anySplcDataObject());
            buffer.putInt(union);
            // Byte.valueOf parses the decimal text and throws NumberFormatException outside
            // -128..127.
            buffer.put(Byte.valueOf("" + cup.getDecimalDigits()));
            buffer.put(Byte.valueOf("" + cup.getPasswordLevel()));
            buffer.put((byte) (0x00));
            buffer.put((byte) (0x00));
        });

        // A second pass writes the triples after all descriptors, in the same parameter order, and
        // shortValue cuts each value to 16 bits.
        this.parameters.getConfigUserParameter().stream().forEach(cup -> {
            buffer.putShort(cup.getDefaultValue().shortValue());
            buffer.putShort(cup.getMinimum().shortValue());
            buffer.putShort(cup.getMaximum().shortValue());
        });
        // Jumps to the final two bytes. allocate zero-fills, so any bytes not written keep 0 and
        // enter the checksum.
        buffer.position(buffer.capacity() - 2);
        // Covers every byte except the CRC slot and is kept so that crc16() can return it.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);
        out.write(buffer.array());
    }

    @Override
    public void readObject(InputStream in) throws IOException {
    }

    /**
     * Returns 0 until writeObject has run, then the checksum it last wrote.
     */
    @Override
    protected short crc16() {
        return crc16;
    }
}
