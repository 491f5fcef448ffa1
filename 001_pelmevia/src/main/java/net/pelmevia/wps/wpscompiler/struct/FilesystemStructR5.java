/*
 * Serializes and parses a filesystem table: a header, one little-endian start address per memory
 * area, a closing end address, a 16-byte password, a zero word and a CRC16. writeObject turns the
 * inherited list of area sizes into back-to-back addresses that start right after the table and
 * refills the address list. readObject rebuilds both lists from the stored addresses.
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

public class FilesystemStructR5 extends FilesystemStructR4 {
    /**
     * Replaces the inherited header for this layout; getHeaderStruct, size and writeObject all use
     * this one.
     */
    private final HeaderStructR2 headerStructR2 = new HeaderStructR2();

    public FilesystemStructR5(int memoryAreaBaseAddress) {
        super(memoryAreaBaseAddress);
    }

    @Override
    public HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    private int filesystemSize() {
        // Header, 4 bytes per area, the end address, the 16 password bytes, then the zero word and
        // CRC16.
        return this.headerStructR2.size() + (4 * areaSizes.size()) + 4 + 16 + 4;
    }

    @Override
    public int size() {
        return filesystemSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        areaAddresses.clear();
        int size = filesystemSize();
        ByteBuffer buffer = ByteBuffer.allocate(size);

        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            this.headerStructR2.writeObject(output);
            buffer.put(output.toByteArray());
        }

        // With base 1000, a 100-byte table and areas of 50 and 30 bytes, the addresses written are
        // 1100 and 1150, and the end address is 1180.
        int address = this.memoryAreaBaseAddress + size;

        for (int areaSize : areaSizes) {
            buffer.putInt(address);
            areaAddresses.add(address);
            address += areaSize;
        }

        buffer.putInt(address);
        for (byte b : this.getPassword()) {
            buffer.put(b);
        }
        buffer.putShort((short) 0);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        areaSizes.clear();
        areaAddresses.clear();
        // The total length comes from available(), so the stream must report the whole table at
        // once.
        int inputSize = s.available();
        this.headerStructR2.readObject(s);
        ByteBuffer buffer = ByteBuffer.allocate(inputSize - this.headerStructR2.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        int baseAddress = this.memoryAreaBaseAddress + inputSize;
        // Stops when 24 bytes remain: end address, 16 password bytes, zero word and CRC.
        while (buffer.position() < buffer.capacity() - 24) {
            int address = buffer.getInt();
            areaAddresses.add(address);
            int size = address - baseAddress;
            baseAddress += size;
        }
        int finalAddress = buffer.getInt();
        this.password = new byte[16];
        int index = 0;
        while (buffer.position() < buffer.capacity() - 4) {
            this.password[index] = buffer.get();
            index++;
        }
        buffer.getShort();
        this.crc16 = buffer.getShort();
        
        // Each size is the gap to the next address, and the last one is the gap to the end
        // address; with no area addresses get(0) throws.
        int offset = areaAddresses.get(0);
        for (int i = 1; i < areaAddresses.size(); i++) {
            areaSizes.add(areaAddresses.get(i) - offset);
            offset = areaAddresses.get(i);
        }
        areaSizes.add(finalAddress - offset);
    }

    @Override
    public short crc16() {
        return this.crc16;
    }
}
