/*
 * Writes and reads the same address table as FilesystemStructR5 without a password, using the
 * inherited header: area start addresses, an end address, a zero word and a CRC16. writeObject
 * lays the areas out back to back just after the table and records each address. readObject
 * recovers the addresses, then derives the sizes from the gaps between them.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpsutilities.communication.CRC;

public class FilesystemStructR6 extends FilesystemStructR4 {

    public FilesystemStructR6(int memoryAreaBaseAddress) {
        super(memoryAreaBaseAddress);
    }

    @Override
    public int size() {
        // Three areas add 12 + 4 + 4 = 20 bytes after the header: addresses, end address, then
        // zero word and CRC.
        return this.headerStruct.size() + (4 * areaSizes.size()) + 4 + 4;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        areaAddresses.clear();
        ByteBuffer buffer = ByteBuffer.allocate(this.size());

        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            this.headerStruct.writeObject(output);
            buffer.put(output.toByteArray());
        }

        // The first area begins right after the table, at base plus the table's own length.
        int address = this.memoryAreaBaseAddress + this.size();

        for (int areaSize : areaSizes) {
            buffer.putInt(address);
            areaAddresses.add(address);
            address += areaSize;
        }

        buffer.putInt(address);
        buffer.putShort((short) 0);
        // The CRC covers the header, the addresses and the zero word.
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        areaSizes.clear();
        areaAddresses.clear();
        // The stream must report the whole table through available(), since the buffer length
        // comes from it.
        int inputSize = s.available();
        this.headerStruct.readObject(s);
        ByteBuffer buffer = ByteBuffer.allocate(inputSize - this.headerStruct.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        int baseAddress = this.memoryAreaBaseAddress + inputSize;
        // Stops when 8 bytes remain: end address, zero word and CRC.
        while (buffer.position() < buffer.capacity() - 8) {
            int address = buffer.getInt();
            areaAddresses.add(address);
            int size = address - baseAddress;
            baseAddress += size;
        }
        int finalAddress = buffer.getInt();
        buffer.getShort();
        this.crc16 = buffer.getShort();
        
        // Addresses 1100 and 1150 with end address 1180 give sizes 50 and 30; at least one address
        // is needed.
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
