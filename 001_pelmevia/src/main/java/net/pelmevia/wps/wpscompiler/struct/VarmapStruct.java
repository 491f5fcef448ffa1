/*
 * Holds a zip payload behind a header and converts it to and from a byte block of header, payload,
 * two zero bytes and a little-endian CRC16. readZipFile copies the payload out to a file, and
 * writeZipFile loads it from a file with its length padded to a multiple of four. writeObject
 * needs the payload loaded first, because size() reads its capacity. readObject takes the payload
 * length from the size recorded in the header.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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

public class VarmapStruct extends AbstractStruct
{

    protected final HeaderStruct headerStruct;
    /**
     * Payload bytes; size() counts the buffer's capacity, not a content length.
     */
    protected ByteBuffer zipfile;
    protected short crc16 = 0;

    public VarmapStruct(HeaderStruct headerStruct)
    {
        this.headerStruct = headerStruct;
    }

    public HeaderStruct getHeaderStruct()
    {
        return this.headerStruct;
    }

    public void readZipFile(FileObject file)
    {
        try (OutputStream output = file.getOutputStream())
        {
            output.write(this.zipfile.array());
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    public void writeZipFile(FileObject file)
    {
        try (InputStream input = file.getInputStream())
        {
            int filesize = (int) file.getSize();
            // Rounds the length up to a multiple of four, so a 10-byte file gets a 12-byte buffer
            // whose extra bytes stay zero.
            int remaining = filesize % 4;
            if (remaining > 0)
            {
                filesize += 4 - remaining;
            }
            zipfile = ByteBuffer.allocate(filesize);
            input.read(zipfile.array());
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    protected int size()
    {
        assert zipfile != null;

        return headerStruct.size() + zipfile.capacity() + 4;
    }

    public void writeObject(OutputStream s) throws IOException
    {
        // The total is stored in the header before the header is serialized, so the written header
        // carries it.
        headerStruct.setSize(size());
        ByteBuffer buffer = ByteBuffer.allocate(headerStruct.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream())
        {
            headerStruct.writeObject(output);
            output.write(zipfile.array());
            buffer.put(output.toByteArray());
        }

        buffer.putShort((short) 0); //padding
        // The position is now just past the padding, so the CRC covers the header, the payload and
        // the two zero bytes.
        short crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16); //crc16
        buffer.rewind();

        s.write(buffer.array());
    }

    public void readObject(InputStream s) throws IOException
    {
        headerStruct.readObject(s);

        // Payload length is the recorded total minus the header and the four trailer bytes.
        zipfile = ByteBuffer.allocate(headerStruct.getSize() - (headerStruct.size() + 4));
        new DataInputStream(s).readFully(zipfile.array());
        zipfile.rewind();

        // Skip the two padding bytes, then read the CRC as a little-endian short.
        s.read();
        s.read();
        crc16 = (short) (s.read() | (s.read() << 8));
    }

    protected short crc16()
    {
        return crc16;
    }

}
