/*
 * Serializes and parses a memory area table. The table holds a header, one little-endian start
 * address per area, an end address, eight reserved bytes, a zero short and a CRC16 over all bytes
 * before it. Callers set area sizes; writeObject turns them into addresses laid back to back right
 * after the table itself, and readObject rebuilds both lists from the addresses it finds. The
 * address list is refilled by each write or read, so getAddresses only reflects the last of those
 * calls.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

/**
 * Class for represent the file system.
 */
public class FilesystemStruct extends AbstractStruct {

    protected final HeaderStruct headerStruct;
    protected final List<Integer> areaSizes;//area length.
    protected final List<Integer> areaAddresses;//area address.
    protected short crc16;
    protected final int memoryAreaBaseAddress;

    /**
     * Constructor.
     *
     * @param memoryAreaBaseAddress Base address where file system must be allocated.
     */
    public FilesystemStruct(int memoryAreaBaseAddress) {
        this.headerStruct = new HeaderStruct();
        this.areaSizes = new ArrayList<>();
        this.areaAddresses = new ArrayList<>();
        this.memoryAreaBaseAddress = memoryAreaBaseAddress;
    }

    /**
     * The file system's header.
     *
     * @return The file system's header.
     */
    public HeaderStruct getHeaderStruct() {
        return headerStruct;
    }

    /**
     * Set the areas' sizes.
     *
     * @param areaSizes Areas' sizes to be set.
     */
    public void setSizes(List<Integer> areaSizes) {
        // Copies the given elements, so later changes to the caller's list do not reach this
        // table.
        this.areaSizes.clear();
        this.areaSizes.addAll(areaSizes);
    }

    /**
     *
     * @return File system's areas sizes.
     */
    public List<Integer> getSizes() {
        // Returns the live list, so changes made through it alter the next writeObject.
        return areaSizes;
    }

    /**
     *
     * @return File system's areas' addresses.
     */
    public List<Integer> getAddresses() {
        return areaAddresses;
    }

    @Override
    public int size() {
        // The final Integer.BYTES labelled CRC16 covers a zero short plus the 2-byte CRC, so an
        // H-byte header with n areas gives H + 4n + 16 bytes.
        return headerStruct.size()
                + (Integer.BYTES * areaSizes.size())
                + Integer.BYTES // end address
                + (Short.BYTES * 4)
                + Integer.BYTES;// CRC16
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        areaAddresses.clear();
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        //headerStruct
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            headerStruct.writeObject(output);
            buffer.put(output.toByteArray());
        }
        // Areas start right after the table, so the first address is the base plus the table
        // length. With base 0x1000, a 40-byte table and sizes [100, 50], the addresses are 0x1028
        // and 0x108C and the end address is 0x10BE.
        int address = memoryAreaBaseAddress + size();
        for (int areaSize : areaSizes) {
            buffer.putInt(address);
            areaAddresses.add(address);
            address += areaSize;
        }
        buffer.putInt(address);
        //dummy
        buffer.position(buffer.position() + (Short.BYTES * 4));
        // This zero short sits between the reserved bytes and the CRC; the CRC covers every byte
        // up to and including it.
        buffer.putShort((short) 0);

        //Calculate crc
        crc16 = (short) CRC.calculateCRC16(buffer.array(),
                0,
                buffer.position());

        buffer.putShort(crc16);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        areaSizes.clear();
        areaAddresses.clear();
        // available() is taken as the full table length, which holds for fully buffered streams
        // such as ByteArrayInputStream; the header is then read directly from the same stream.
        int inputSize = s.available();
        //headerStruct
        headerStruct.readObject(s);
        //The remain bytes
        ByteBuffer buffer = ByteBuffer.allocate(inputSize - headerStruct.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();
        //Read area address until the end of file system area
        int baseAddress = memoryAreaBaseAddress + inputSize;
        int address;
        // Everything before the last 16 bytes (end address, reserved bytes, zero short and CRC) is
        // area addresses.
        while (buffer.position() < (buffer.capacity() - 16)) {
            address = buffer.getInt();
            areaAddresses.add(address);
            int size = (address - baseAddress);
            baseAddress += size;
        }
        //read end address
        int finalAddress = buffer.getInt();
        //dummy and crc
        buffer.position(buffer.capacity() - Short.BYTES);
        crc16 = buffer.getShort();
        //calculate the size
        int offset = areaAddresses.get(0);
        for (int i = 1; i < areaAddresses.size(); i++) {
            areaSizes.add(areaAddresses.get(i) - offset);
            offset = areaAddresses.get(i);
        }
        areaSizes.add(finalAddress - offset);
    }

    @Override
    public short crc16() {
        return crc16;
    }
}
