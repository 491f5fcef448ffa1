/*
 * Control record variant serialized as 560 bytes. It keeps the base layout: the int, the flag
 * byte, _nu, then fill.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LogEventControlStructR2 extends LogEventControlStruct {

    public static final int LOG_EVENT_CONTROL_SIZE_R2 = 560;

    public LogEventControlStructR2() {
        // The fill is sized at 560 - 8 = 552 bytes, so 4 + 1 + 3 + 552 fills the 560-byte buffer
        // in writeObject exactly.
        super(
            new byte[3],
            new byte[LOG_EVENT_CONTROL_SIZE_R2 - 8]
        );
    }

    @Override
    public int size() {
        return LOG_EVENT_CONTROL_SIZE_R2;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENT_CONTROL_SIZE_R2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(dwPrevValue);
        buffer.put(byEnablePrev);
        buffer.put(_nu);
        buffer.put(fill);

        s.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(LOG_EVENT_CONTROL_SIZE_R2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        // Only the int and the flag come from the stream. _nu and fill keep the zero contents they
        // were constructed with.
        dwPrevValue = buffer.getInt();
        byEnablePrev = buffer.get();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
