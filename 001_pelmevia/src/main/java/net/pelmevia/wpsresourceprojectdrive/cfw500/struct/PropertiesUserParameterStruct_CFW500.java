/*
 * Serializes a list of integer property qualifiers into a little-endian block that ends with a
 * CRC16 Modbus checksum, then writes it to an output stream. The constructor fixes the block size
 * from the list length. writeObject fills the buffer and stores the checksum, and crc16() reports
 * that stored value, so it returns 0 until writeObject has run.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class PropertiesUserParameterStruct_CFW500 extends AbstractStruct {

    private final List<Integer> properties;
    private final int size;

    private short crc16 = 0;

    public enum USER_PARAMETERS_UNIT_OPTIONS {

        NONE,
        VOLTS,
        AMPERES,
        RPM,
        SECONDS,
        MILISECONDS,
        NEWTON,
        METERS,
        NEWTON_METERS,
        MILLIAMPERES,
        PERCENT,
        CELSIUS,
        CHEVAL_VAPEUR,
        HERTZ,
        HORSEPOWER,
        HOUR,
        WATT,
        KW,
        KWH,
        HENRY,
        ENGINEER_UNIT_1,
        ENGINEER_UNIT_2,
        ENGINEER_UNIT_3,
        ENGINEER_UNIT_4,
        MINUTE,
        FAHRENHEIT,
        BARS,
        MILIBARS,
        PSI,
        PA,
        KPA,
        MPA,
        MWC,
        MCA,
        GALLONS,
        LITERS,
        INCHES,
        FEET,
        CUBIC_METERS,
        CUBIC_FEET,
        GALLONS_SEC,
        GALLONS_MIN,
        GALLONS_HOUR,
        LITERS_SEC,
        LITERS_MIN,
        LITERS_HOUR,
        METERS_SEC,
        METERS_MIN,
        METERS_HOUR,
        FEET_SEC,
        FEET_MIN,
        FEET_HOUR,
        CUBIC_METERS_SEC,
        CUBIC_METERS_MIN,
        CUBIC_METERS_HOUR,
        CUBIC_FEET_SEC,
        CUBIC_FEET_MIN,
        CUBIC_FEET_HOUR,
        KELVIN
    }

    public enum USER_PARAMETERS_COMPILE_OPTIONS {

        WITHOUT_CONFIRMATION,
        STOP_MOTOR,
        SAVE_ONLY;
    }

    public PropertiesUserParameterStruct_CFW500(List<Integer> properties) {
        this.properties = properties;
        // Each property takes four bytes, and four bytes follow them: two left at zero and two for
        // the checksum, so 3 properties give 16 bytes. The size is computed once here, so later
        // changes to the list's length are not reflected in it.
        size = 4 * properties.size() + 4;
    }

    @Override
    protected final int size() {
        return this.size;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //Escrevendo os qualificadores de propriedades
        properties.forEach(p -> {
            buffer.putInt(p);
        });

        //CALCULANDO CRC16 MODBUS
        buffer.position(buffer.capacity() - 2);
        // The position was moved to two bytes before the end, so the two bytes after the last int
        // stay zero and fall inside the checksummed range. With 16 bytes, the CRC covers bytes 0
        // to 13 and is stored in bytes 14 and 15.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        //INSERE CRC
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
