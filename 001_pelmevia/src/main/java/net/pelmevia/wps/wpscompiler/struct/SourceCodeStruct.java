/*
 * Holds a source archive as a byte block and serializes it as header, archive bytes, two zero
 * bytes and a CRC-16 over everything before that CRC. writeZipFile loads the archive from a file,
 * padding it to a multiple of four, and readZipFile writes the held bytes out to a file.
 * readObject restores the archive from a stream that supports mark and reset. Its crc16 is then
 * computed over every byte from the struct's start to the end of the stream, not taken from the
 * stored trailer.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class SourceCodeStruct extends AbstractStruct {
    
    protected final HeaderStruct headerStruct;
    
    protected ByteBuffer zipfile;
    protected short crc16 = 0;
    
    public SourceCodeStruct(HeaderStruct headerStruct) {
        this.headerStruct = headerStruct;
    }
    
    public void readZipFile(FileObject file) {
        try (OutputStream output = file.getOutputStream()) {
            output.write(zipfile.array());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    public void writeZipFile(FileObject file) {
        try (InputStream input = file.getInputStream()) {
            // The buffer is rounded up to a multiple of 4 and the extra bytes stay zero; a 10-byte
            // file gives 12.
            int filesize = (int) file.getSize();
            int remaining = filesize % 4;
            if (remaining > 0) {
                filesize += 4 - remaining;
            }
            zipfile = ByteBuffer.allocate(filesize);
            input.read(zipfile.array());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    @Override
    public int size() {
        assert zipfile != null;
        // The 4 bytes are the trailer: a zero short and the CRC.
        return headerStruct.size() + zipfile.capacity() + 4;
    }
    
    @Override
    public void writeObject(OutputStream s) throws IOException {
        headerStruct.setSize(size());
        ByteBuffer buffer = ByteBuffer.allocate(headerStruct.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            headerStruct.writeObject(output);
            output.write(zipfile.array());
            buffer.put(output.toByteArray());
        }
        buffer.putShort((short) 0);
        // The CRC covers the header, the archive and the zero short written just before it.
        buffer.putShort((short) CRC.calculateCRC16(buffer.array(), 0, buffer.position()));
        buffer.rewind();
        s.write(buffer.array());
    }
    
    @Override
    public void readObject(InputStream s) throws IOException {
        // The mark lets the stream rewind to this struct's start for the CRC below; the stream
        // must support mark.
        s.mark(Integer.MAX_VALUE);
        headerStruct.readObject(s);
        // Archive length is the declared total minus the header and the 4-byte trailer; the
        // trailer is left unread before reset.
        zipfile = readBlock(s, headerStruct.getSize() - (headerStruct.size() + 4));
        zipfile.rewind();
        s.reset();
        byte[] sourceBytes = s.readAllBytes();
        // This CRC spans everything from the mark to the end of the stream, so any data after this
        // struct is included too.
        crc16 = (short) CRC.calculateCRC16(sourceBytes, 0, sourceBytes.length);
    }
    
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
