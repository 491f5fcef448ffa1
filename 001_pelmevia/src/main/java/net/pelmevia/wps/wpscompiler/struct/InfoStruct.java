/*
 * Builds and parses a little-endian information block: a header (size, id, revision, header
 * CRC16), four one-byte length and offset pairs, a zero word, the name, date, time and author
 * strings, and a closing CRC16. Setters pass each string through alignString, and getters trim it.
 * writeObject derives the size from the current strings and puts it into both the header and the
 * buffer. readObject uses that header size field to know how many bytes follow the header.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class InfoStruct extends AbstractStruct {

    protected int HEADER_ID = 1179202384;
    private final short HEADER_REVISION = 1;
    protected final HeaderStruct headerStruct;
    protected String name = "";
    protected String date = "";
    protected String time = "";
    protected String author = "";
    protected short crc16 = 0x0000;

    /**
     * The id and revision are set here; the header size is only filled in by writeObject.
     */
    public InfoStruct() {
        this.headerStruct = new HeaderStruct();
        this.headerStruct.setId(HEADER_ID);
        this.headerStruct.setRevision(HEADER_REVISION);
    }

    public HeaderStruct getHeaderStruct() {
        return this.headerStruct;
    }

    public String getAuthor() {
        return this.author.trim();
    }

    public void setAuthor(String author) {
        this.author = alignString(author);
    }

    public String getDate() {
        return this.date.trim();
    }

    public void setDate(String date) {
        this.date = alignString(date);
    }

    public String getName() {
        return this.name.trim();
    }

    public void setName(String name) {
        this.name = alignString(name);
    }

    public String getTime() {
        return this.time.trim();
    }

    public void setTime(String time) {
        this.time = alignString(time);
    }

    public short crc16() {
        return this.crc16;
    }

    private int infoStructSize() {
        // Header, four length/address byte pairs (8 bytes), the zero word, the four strings, then
        // the CRC16.
        return this.headerStruct.size() + 8 + this.name.getBytes().length + this.date.getBytes().length + this.time.getBytes().length + this.author.getBytes().length + 4;
    }

    public int size() {
        return infoStructSize();
    }

    public void writeObject(OutputStream s) throws IOException {
        int size = infoStructSize();
        // Set before writing so the header's size field matches the bytes produced.
        this.headerStruct.setSize(size);
        ByteBuffer buffer = ByteBuffer.allocate(size);

        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The header fields are written by hand in little-endian order, and its CRC16 covers the
        // bytes before its own two-byte slot.
        buffer.putInt(this.headerStruct.getSize());
        buffer.putInt(this.headerStruct.getId());
        buffer.putShort(this.headerStruct.getRevision());
        short headerCrc16 = (short) CRC.calculateCRC16(buffer.array(), 0, this.getHeaderStruct().size() - 2);
        buffer.putShort(headerCrc16);

        // Each string address is an offset from the start of this structure, stored in one byte.
        // Offsets past 127 wrap when read back as signed bytes. For example, header 12 + 8 + the
        // zero word 2 gives 22 for the name, and a 10-byte name puts date at 32.
        byte address = (byte) (this.headerStruct.size() + 8 + 2);
        // Lengths come from getBytes() in the platform default charset, so one character can take
        // more than one byte.
        buffer.put((byte) this.name.getBytes().length);
        buffer.put(address);
        address += this.name.getBytes().length;

        buffer.put((byte) this.date.getBytes().length);
        buffer.put(address);
        address += this.date.getBytes().length;

        buffer.put((byte) this.time.getBytes().length);
        buffer.put(address);
        address += this.time.getBytes().length;

        buffer.put((byte) this.author.getBytes().length);
        buffer.put(address);

        buffer.putShort((short) 0);
        buffer.put(this.name.getBytes());
        buffer.put(this.date.getBytes());
        buffer.put(this.time.getBytes());
        buffer.put(this.author.getBytes());
        // The CRC covers everything before the final two bytes, the zero word included.
        buffer.position(buffer.capacity() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);
        s.write(buffer.array());
    }

    public void readObject(InputStream s) throws IOException {
        this.headerStruct.readObject(s);
        int headerSize = this.headerStruct.size();
        // The remaining length comes from the header's size field, so the stream must hold at
        // least that many bytes after the header.
        ByteBuffer buffer = ByteBuffer.allocate(this.headerStruct.getSize() - headerSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        byte nameLength = buffer.get();
        // Stored offsets count from the start of the structure; subtracting the header length
        // turns them into indexes here, for example 22 - 12 = 10, just past the eight pair bytes
        // and the zero word.
        byte nameAddress = (byte) (buffer.get() - headerSize);

        byte dateLength = buffer.get();
        byte dateAddress = (byte) (buffer.get() - headerSize);

        byte timeLength = buffer.get();
        byte timeAddress = (byte) (buffer.get() - headerSize);

        byte authorLength = buffer.get();
        byte authorAddress = (byte) (buffer.get() - headerSize);

        // Each string is read from its own offset, so the string order in the data does not
        // matter; values stay untrimmed until a getter runs.
        buffer.position(nameAddress);
        byte b[] = new byte[nameLength];
        buffer.get(b);
        this.name = new String(b);

        buffer.position(dateAddress);
        b = new byte[dateLength];
        buffer.get(b);
        this.date = new String(b);

        buffer.position(timeAddress);
        b = new byte[timeLength];
        buffer.get(b);
        this.time = new String(b);

        buffer.position(authorAddress);
        b = new byte[authorLength];
        buffer.get(b);
        this.author = new String(b);

        // The CRC is taken from the last two bytes as stored and is not recomputed.
        buffer.position(buffer.capacity() - 2);
        this.crc16 = buffer.getShort();
    }
}
