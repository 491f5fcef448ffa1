/*
 * Extends the varmap block with a file-name and CRC table, placed between the header and the zip
 * payload, for the single varmap file given to setVarmapFile. The layout is header, table,
 * payload, two zero bytes and a little-endian CRC16. size() counts all of these parts, and
 * writeObject stores that total in the header before serializing. readObject derives the payload
 * length from the recorded total.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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

public class VarmapStructR2 extends VarmapStruct
{

    private final FileNameAndCrcStruct crcStruct = new FileNameAndCrcStruct();

    public VarmapStructR2(HeaderStructR2 headerStructR2)
    {
        super(headerStructR2);
    }

    public void setVarmapFile(FileObject varmapFile)
    {
        this.crcStruct.setFiles(new FileObject[]{varmapFile});
    }

    public Map<String, Short> getFileNameAndCrcData()
    {
        return this.crcStruct.getData();
    }

    @Override
    protected int size()
    {
        assert zipfile != null;

        // Example: a 16-byte header, a 30-byte table and a 1024-byte payload give 1074.
        return ((HeaderStructR2) headerStruct).size() + this.crcStruct.size() + zipfile.capacity() + 4;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException
    {
        HeaderStructR2 headerStructR2 = (HeaderStructR2) headerStruct;
        headerStructR2.setSize(size());
        ByteBuffer buffer = ByteBuffer.allocate(headerStructR2.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream())
        {
            headerStructR2.writeObject(output);
            this.crcStruct.writeObject(output);
            output.write(zipfile.array());
            buffer.put(output.toByteArray());
        }

        // Jumping to the last two bytes leaves the two bytes before them unwritten and zero from
        // allocation; the CRC covers every byte up to the CRC itself.
        buffer.position(headerStructR2.getSize() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, headerStructR2.getSize() - 2, false);
        buffer.putShort(crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, headerStructR2.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException
    {
        HeaderStructR2 headerStructR2 = (HeaderStructR2) headerStruct;
        headerStructR2.readObject(s);
        this.crcStruct.readObject(s);
        // Payload length is the recorded total less the header, the table and the four trailer
        // bytes; the table is read before its size() is used here.
        zipfile = ByteBuffer.allocate(headerStructR2.getSize() - (headerStructR2.size() + this.crcStruct.size() + 4));
        new DataInputStream(s).readFully(zipfile.array());
        zipfile.rewind();

        // The trailer holds two zero padding bytes followed by the little-endian CRC written by
        // writeObject.
        s.read();
        s.read();
        // The low byte comes first and the second byte is shifted up by eight, matching how
        // writeObject stored the CRC.
        crc16 = (short) s.read();
        crc16 += (short) (s.read() << 8);
    }

    @Override
    protected short crc16()
    {
        return crc16;
    }

}
