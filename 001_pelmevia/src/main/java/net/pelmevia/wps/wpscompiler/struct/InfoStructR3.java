/*
 * Serializes a revision 3 info record on the revision 2 pattern, but carrying only the name,
 * author and unique id. Its table is therefore three length/offset pairs plus a reserved short. It
 * keeps its own HeaderStructR2, returned by getHeaderStruct, and its size, write and read methods
 * all use that header rather than the inherited one. writeObject sizes the record, stores that
 * size in the header, then writes the table, the strings and a CRC over all preceding bytes.
 * readObject parses the record back using offsets that count from the record start.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class InfoStructR3 extends InfoStructR2 {

    /**
     * Separate from the parent's constant: the parent constructor still stamps 2 on the inherited
     * header, while this value goes into headerStructR2.
     */
    private final short HEADER_REVISION = 3;

    private final HeaderStructR2 headerStructR2;

    public InfoStructR3() {
        super();
        this.headerStructR2 = new HeaderStructR2();
        this.headerStructR2.setId(this.HEADER_ID);
        this.headerStructR2.setRevision(HEADER_REVISION);
    }

    /**
     * The implicit super() runs first, then HEADER_ID is replaced before the header is built, so
     * the new id reaches headerStructR2.
     */
    public InfoStructR3(int headerID) {
        this.HEADER_ID = headerID;
        this.headerStructR2 = new HeaderStructR2();
        this.headerStructR2.setId(this.HEADER_ID);
        this.headerStructR2.setRevision(HEADER_REVISION);
    }

    @Override
    public final HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    /**
     * Private, so the parent's infoStructSize is not replaced; size below calls this one. The size
     * is the header, 6 table bytes, 2 reserved bytes, the string bytes, then 2 zero bytes and a
     * 2-byte CRC. Example: a 16-byte header with "abc", "de" and "" gives 16+8+5+4 = 33.
     */
    private int infoStructSize() {
        return this.headerStructR2.size() + 6 + 2 + this.name.getBytes().length + this.author.getBytes().length + this.uniqueId.getBytes().length + 4;
    }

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
        int size = infoStructSize();
        this.headerStructR2.setSize(size);

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(this.headerStructR2.size())) {
            this.headerStructR2.writeObject(output);
            buffer.put(output.toByteArray());
        }

        // The first string offset counts the header: with a 16-byte header the name starts at 24
        // and the author at 24 plus the name length.
        byte address = ((byte) (this.headerStructR2.size() + (byte) 6 + 2));

        buffer.put((byte) this.name.getBytes().length);
        buffer.put(address);
        address += this.name.getBytes().length;
        buffer.put((byte) this.author.getBytes().length);
        buffer.put(address);
        address += this.author.getBytes().length;
        buffer.put((byte) this.uniqueId.getBytes().length);
        buffer.put(address);
        buffer.putShort((short) 0);

        buffer.put(this.name.getBytes());
        buffer.put(this.author.getBytes());
        buffer.put(this.uniqueId.getBytes());

        // Moving to the end leaves two zero bytes after the unique id, before the CRC.
        buffer.position(buffer.capacity() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());

        buffer.putShort(this.crc16);

        outputStream.write(buffer.array());
    }

    @Override
    public void readObject(InputStream inputStream) throws IOException {
        this.headerStructR2.readObject(inputStream);
        int headerSize = this.headerStructR2.size();
        int bodySize = this.headerStructR2.getSize() - headerSize;
        // Eight bytes are the three pairs and the reserved short.
        if (bodySize < 8) {
            throw new IOException("Invalid info struct size: " + this.headerStructR2.getSize());
        }
        ByteBuffer buffer = ByteBuffer.allocate(bodySize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        inputStream.read(buffer.array());

        buffer.rewind();

        byte nameLength = buffer.get();
        // Subtracting the header size turns a record offset into a body-buffer position; a stored
        // 24 with a 16-byte header becomes 8, just after the table.
        byte nameAddress = (byte) (buffer.get() - headerSize);
        byte authorLength = buffer.get();
        byte authorAddress = (byte) (buffer.get() - headerSize);
        byte uniqueIdLength = buffer.get();
        byte uniqueIdAddress = (byte) (buffer.get() - headerSize);

        // Same bounds rule as the parent's check: a negative or overrunning field throws
        // IOException before anything is read.
        checkField(buffer, nameAddress, nameLength);
        buffer.position(nameAddress);

        byte[] bytes = new byte[nameLength];
        buffer.get(bytes);
        this.name = new String(bytes);


        checkField(buffer, authorAddress, authorLength);
        buffer.position(authorAddress);

        bytes = new byte[authorLength];
        buffer.get(bytes);
        this.author = new String(bytes);

        checkField(buffer, uniqueIdAddress, uniqueIdLength);
        buffer.position(uniqueIdAddress);

        bytes = new byte[uniqueIdLength];
        buffer.get(bytes);
        this.uniqueId = new String(bytes);

        buffer.position(buffer.capacity() - 2);
        // Reads the stored CRC into crc16 from the final two body bytes.
        this.crc16 = buffer.getShort();
    }
}
