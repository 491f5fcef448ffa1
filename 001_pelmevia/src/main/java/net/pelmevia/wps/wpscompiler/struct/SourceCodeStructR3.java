/*
 * Serializes a block made of a revision-3 header, a file-name and CRC table and a zip payload,
 * followed by a four-byte trailer whose last two bytes hold a little-endian CRC16, and parses the
 * same layout back. The header, payload and CRC fields are inherited from SourceCodeStruct. The
 * payload must be set before size() or writeObject run, because both read its capacity.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.FileNameAndCrcStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;

public class SourceCodeStructR3 extends SourceCodeStruct
{

    /**
     * Table of file names and their CRCs, serialized between the header and the zip payload.
     */
    private final FileNameAndCrcStruct crcStruct = new FileNameAndCrcStruct();

    public SourceCodeStructR3(HeaderStructR3 headerStructR3)
    {
        super(headerStructR3);
    }

    public void setSourceCodeFiles(FileObject... fileObjects)
    {
        this.crcStruct.setFiles(fileObjects);
    }

    public Map<String, Short> getFileNameAndCrcData()
    {
        return this.crcStruct.getData();
    }

    @Override
    public int size()
    {
        // Example: a 20-byte header, a 40-byte table and a 1000-byte payload give 1064, and the
        // last four of those bytes are the trailer.
        return ((HeaderStructR3) headerStruct).size() + this.crcStruct.size() + this.zipfile.capacity() + 4;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException
    {
        HeaderStructR3 headerStructR3 = (HeaderStructR3) headerStruct;
        // The total is stored in the header before the header is serialized, so the written header
        // carries it.
        headerStructR3.setSize(size());
        ByteBuffer buffer = ByteBuffer.allocate(headerStructR3.getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream())
        {
            headerStructR3.writeObject(output);
            this.crcStruct.writeObject(output);
            output.write(this.zipfile.array());
            buffer.put(output.toByteArray());
        }

        // Bytes between the end of the content and this position are never written, so they stay
        // zero from allocation; the CRC covers every byte before the last two.
        buffer.position(headerStructR3.getSize() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, headerStructR3.getSize() - 2, false);
        buffer.putShort(this.crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, headerStructR3.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException
    {
        // The mark lets reset rewind to the start of the block, so the CRC below is computed over
        // every byte from there to the end of the stream.
        s.mark(Integer.MAX_VALUE);
        HeaderStructR3 headerStructR3 = (HeaderStructR3) headerStruct;
        headerStructR3.readObject(s);
        this.crcStruct.readObject(s);
        // Payload length is the recorded total minus the header, the table and the four trailer
        // bytes.
        this.zipfile = ByteBuffer.allocate(headerStructR3.getSize() - (headerStructR3.size() + this.crcStruct.size() + 4));
        s.read(this.zipfile.array());
        this.zipfile.rewind();
        s.reset();

        // Calcula o CRC16 de todos os bytes a partir da marca
        byte[] sourceBytes = s.readAllBytes();
        this.crc16 = (short) CRC.calculateCRC16(sourceBytes, 0, sourceBytes.length);
    }

    @Override
    public short crc16()
    {
        return this.crc16;
    }

}
