/*
 * Serializes a revision 2 info record. The record holds a header, then a table of one-byte length
 * and offset pairs for the name, date, time, author and unique id strings, then the string bytes
 * and a trailing CRC-16. writeObject gets the size from infoStructSize and stamps it into the
 * inherited header. It then lays out the table and the strings in little-endian order and
 * checksums every byte before the last two. readObject reverses this: it takes the body length
 * from the header's size field and turns each stored offset into a position in the body buffer
 * before copying each string out.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpsutilities.communication.CRC;

public class InfoStructR2 extends InfoStruct {

    /**
     * Instance field; the constructor writes it into the inherited header, so every record built
     * here carries revision 2.
     */
    private final short HEADER_REVISION = 2;

    /**
     * Starts empty so size and writeObject can call getBytes on it before any setter runs.
     */
    protected String uniqueId = "";

    public InfoStructR2() {
        headerStruct.setRevision(HEADER_REVISION);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    
    /**
     * The size is the header, 10 bytes for the five length/offset pairs, 2 reserved bytes, the
     * string bytes, and 4 more bytes: two stay zero and two hold the CRC. Example: a 16-byte
     * header with name "ab", date "x", time "y", author "z" and an empty id gives 16+12+5+4 = 37.
     */
    private int infoStructSize() {
        return headerStruct.size() + 10 + 2 + name.getBytes().length + date.getBytes().length + time.getBytes().length + author.getBytes().length + uniqueId.getBytes().length + 4;
    }

    /**
     * Rejects negative values and any field that ends past the buffer; comparing address against
     * capacity minus length avoids adding address and length.
     */
    private static void checkField(ByteBuffer buffer, int address, int length) throws IOException {
        if (address < 0 || length < 0 || address > buffer.capacity() - length) {
            throw new IOException("Field out of bounds: address " + address + ", length " + length);
        }
    }

    @Override
    public int size() {
        return infoStructSize();
    }

    @Override
    public void writeObject(OutputStream outputStream) throws IOException {
        int size  = infoStructSize();
        headerStruct.setSize(size);
        
        

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStruct.size())) {

            headerStruct.writeObject(output);
            buffer.put(output.toByteArray());
        } 
        
        // Offsets count from the start of the whole record, header included, so the first string
        // sits right after the table and the reserved short. Each later offset adds the previous
        // string's length.
        byte address = ((byte) (headerStruct.size() + (byte) 10 + 2 ));
        
        buffer.put((byte) name.getBytes().length);
        buffer.put(address);
        address += name.getBytes().length;
        buffer.put((byte) date.getBytes().length);
        buffer.put(address);
        address += date.getBytes().length;
        buffer.put((byte) time.getBytes().length);
        buffer.put(address);
        address += time.getBytes().length;
        buffer.put((byte) author.getBytes().length);
        buffer.put(address);
        address += author.getBytes().length;
        buffer.put((byte) uniqueId.getBytes().length);
        buffer.put(address);
        // Reserved two bytes after the table, always zero.
        buffer.putShort((short) 0);
        
        buffer.put(name.getBytes());
        buffer.put(date.getBytes());
        buffer.put(time.getBytes());
        buffer.put(author.getBytes());
        buffer.put(uniqueId.getBytes());
        
        // Skipping to capacity minus two leaves the two spare bytes after the strings at zero. The
        // CRC covers every byte before it, header included.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());

        buffer.putShort(crc16);

        outputStream.write(buffer.array());
    }

    @Override
    public void readObject(InputStream inputStream) throws IOException {
        headerStruct.readObject(inputStream);
        int headerSize = headerStruct.size();
        // The header's size field counts the header too, so the body is whatever remains after the
        // header bytes already consumed.
        int bodySize = headerStruct.getSize() - headerSize;
        // Twelve bytes is the table plus the reserved short; anything shorter cannot hold the
        // offsets read below.
        if (bodySize < 12) {
            throw new IOException("Invalid info struct size: " + headerStruct.getSize());
        }
        ByteBuffer buffer = ByteBuffer.allocate(bodySize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        inputStream.read(buffer.array());
        
        buffer.rewind();
        
        byte nameLength = buffer.get();
        // Stored offsets include the header, so subtracting headerSize turns each one into a
        // position inside the body buffer.
        byte nameAddress = (byte) (buffer.get() - headerSize);
        byte dateLength = buffer.get();
        byte dateAddress = (byte) (buffer.get() - headerSize);
        byte timeLength = buffer.get();
        byte timeAddress = (byte) (buffer.get() - headerSize);
        byte authorLength = buffer.get();
        byte authorAddress = (byte) (buffer.get() - headerSize);
        byte uniqueIdLength = buffer.get();
        byte uniqueIdAddress = (byte) (buffer.get() - headerSize);
        
        // Each field is checked before position and get, so a bad offset or length raises
        // IOException rather than a buffer exception.
        checkField(buffer, nameAddress, nameLength);
        buffer.position(nameAddress);
        
        byte[] bytes = new byte[nameLength];
        buffer.get(bytes);
        name = new String(bytes);
        
        checkField(buffer, dateAddress, dateLength);
        buffer.position(dateAddress);

        bytes = new byte[dateLength];
        buffer.get(bytes);
        date = new String(bytes);
        
        checkField(buffer, timeAddress, timeLength);
        buffer.position(timeAddress);
        
        bytes = new byte[timeLength];
        buffer.get(bytes);
        time = new String(bytes);
        
        checkField(buffer, authorAddress, authorLength);
        buffer.position(authorAddress);

        bytes = new byte[authorLength];
        buffer.get(bytes);
        author = new String(bytes);
        
        checkField(buffer, uniqueIdAddress, uniqueIdLength);
        buffer.position(uniqueIdAddress);
        
        bytes = new byte[uniqueIdLength];
        buffer.get(bytes);
        uniqueId = new String(bytes);

        // The CRC is read from the last two body bytes, whatever position the strings ended at.
        buffer.position(buffer.capacity() - 2);
        crc16 = buffer.getShort();
    }
}
