/*
 * Holds a string padded with NUL chars and writes its default-charset bytes; readObject reads all
 * available bytes back into the string.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * String padded to a multiple of 4 characters. size counts the encoded bytes that writeObject
 * writes.
 */
public class StringStruct extends AbstractStruct {

    private String stringValue;

    public StringStruct(String str) {
        // alignString always appends 1 to 4 NULs: abc becomes 4 chars, abcd becomes 8.
        stringValue = alignString(str);
    }

    public String getStringValue() {
        // trim strips the NUL padding, since NUL is below the space char.
        return stringValue.trim();
    }

    @Override
    public int size() {
        return stringValue.getBytes().length;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(stringValue.getBytes());
        buffer.rewind();
        os.write(buffer.array());
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(is.available());
        is.read(buffer.array());
        // The buffer keeps its default big-endian order, so the bytes are decoded two at a time as
        // UTF-16 chars.
        stringValue = buffer.asCharBuffer().toString();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }

}
