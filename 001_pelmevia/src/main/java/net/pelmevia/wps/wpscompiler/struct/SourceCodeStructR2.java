/*
 * Extends the source archive struct with a file-name-and-CRC table between the header and the
 * archive, and size, writeObject and readObject all include that table. The header must be a
 * HeaderStructR2, because each method casts it. writeObject places a CRC-16 over all preceding
 * bytes into the last two bytes of the declared size. readObject, as in the parent, does not
 * compare the stored CRC. Its crc16 is computed over all bytes from the mark to the end of the
 * stream.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.FileNameAndCrcStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;

public class SourceCodeStructR2 extends SourceCodeStruct {
    
    private final FileNameAndCrcStruct crcStruct;
    
    public SourceCodeStructR2(HeaderStructR2 headerStructR2) {
        super(headerStructR2);
        crcStruct = new FileNameAndCrcStruct();
    }
    
    public void setSourceCodeFiles(FileObject... fileObjects) {
        crcStruct.setFiles(fileObjects);
    }
    
    public Map<String, Short> getFileNameAndCrcData() {
        return crcStruct.getData();
    }
    
    @Override
    public int size() {
        // The total is header, table, padded archive and the 4-byte trailer.
        return ((HeaderStructR2) headerStruct).size() + crcStruct.size() + zipfile.capacity() + 4;
    }
    
    @Override
    public void writeObject(OutputStream s) throws IOException {
        HeaderStructR2 headerStructR2 = (HeaderStructR2) headerStruct;
        headerStructR2.setSize(size());
        ByteBuffer buffer = ByteBuffer.allocate(headerStructR2.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            headerStructR2.writeObject(output);
            crcStruct.writeObject(output);
            output.write(zipfile.array());
            buffer.put(output.toByteArray());
        }
        // After header, table and archive the position is size-4, so the two bytes skipped here
        // stay zero.
        buffer.position(headerStructR2.getSize() - 2);
        // The CRC covers everything before its own two bytes, including those two zero bytes.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, headerStructR2.getSize() - 2, false);
        buffer.putShort(crc16);
        buffer.rewind();
        s.write(buffer.array(), 0, headerStructR2.getSize());
    }
    
    @Override
    public void readObject(InputStream s) throws IOException {
        s.mark(Integer.MAX_VALUE);
        HeaderStructR2 headerStructR2 = (HeaderStructR2) headerStruct;
        headerStructR2.readObject(s);
        crcStruct.readObject(s);
        // Archive length is the declared total minus the header, the table and the 4-byte trailer.
        // A declared size smaller than those parts is rejected by readBlock.
        zipfile = readBlock(s, headerStructR2.getSize() - (headerStructR2.size() + crcStruct.size() + 4));
        zipfile.rewind();
        s.reset();
        byte[] sourceBytes = s.readAllBytes();
        // The stream is rewound to the mark, so this CRC spans the whole struct and anything that
        // follows it in the stream.
        crc16 = (short) CRC.calculateCRC16(sourceBytes, 0, sourceBytes.length);
    }    
    
    @Override
    public short crc16() {
        return crc16;
    }
    
    private static ByteBuffer readBlock(InputStream s, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid block size: " + size);
        }
        byte[] data = s.readNBytes(size);
        if (data.length < size) {
            throw new EOFException("Unexpected end of stream");
        }
        return ByteBuffer.wrap(data);
    }
    
}
