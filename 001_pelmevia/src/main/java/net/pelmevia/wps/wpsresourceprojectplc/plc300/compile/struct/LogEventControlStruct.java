/*
 * Serializes a log event control record as a 556-byte little-endian block. The block holds a
 * 32-bit previous value, an enable flag byte, the 3-byte _nu array, and a fill array that pads out
 * the rest. readObject restores only the first two fields. The protected constructor lets
 * subclasses supply arrays sized for a larger block.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class LogEventControlStruct extends AbstractStruct {

    public static final int LOG_EVENT_CONTROL_SIZE = 556;

    protected int dwPrevValue;

    protected byte byEnablePrev;

    protected final byte[] _nu;

    protected final byte[] fill;

    public LogEventControlStruct() {
        // The 8 covers the int, the flag and _nu (4 + 1 + 3). The fill is therefore 548 bytes, and
        // the written block comes to exactly 556.
        this(
            new byte[3],
            new byte[LOG_EVENT_CONTROL_SIZE - 8]
        );
    }

    protected LogEventControlStruct(
        byte[] _nu,
        byte[] fill
    ) {
        this._nu = _nu;
        this.fill = fill;
    }

    @Override
    public int size() {
        return LOG_EVENT_CONTROL_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENT_CONTROL_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(dwPrevValue);
        buffer.put(byEnablePrev);
        buffer.put(_nu);
        buffer.put(fill);

        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENT_CONTROL_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        dwPrevValue = buffer.getInt();
        byEnablePrev = buffer.get();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
