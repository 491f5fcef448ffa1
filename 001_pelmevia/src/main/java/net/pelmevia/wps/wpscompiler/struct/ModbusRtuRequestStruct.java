/*
 * Builds a frame that lists RTU request records, all little-endian. The frame holds a header, the
 * request count, the time between frames, the records back to back, two zero bytes and a CRC-16.
 * Callers add records and set the timing before writeObject; reading a frame back is not
 * supported.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class ModbusRtuRequestStruct extends AbstractStruct {

    /**
     * Always a HeaderStructR2, built in the constructor with the given id and revision.
     */
    protected HeaderStruct headerStruct;
    
    protected short crc16 = 0;

    protected final ArrayList<byte[]> listRtuRequestCodeStruct;

    protected int timeBetweenFrames;

    public ModbusRtuRequestStruct(int headerId, short headerRevision) {
        this.headerStruct = new HeaderStructR2();
        this.headerStruct.setId(headerId);
        this.headerStruct.setRevision(headerRevision);
        this.listRtuRequestCodeStruct = new ArrayList<>();
    }

    /**
     * Copies the whole backing range from position zero, so the buffer's limit must equal its
     * capacity or get throws BufferUnderflowException. Later changes to the caller's buffer do not
     * reach the stored copy.
     */
    public void addRtuRequestStruct(ByteBuffer requestCodeStruct) {
        byte[] requestStruct = new byte[requestCodeStruct.capacity()];
        
        requestCodeStruct.rewind();
        requestCodeStruct.get(requestStruct);
        
        this.listRtuRequestCodeStruct.add(requestStruct);
    }

    public void setTimeBetweenFrames(int timeBetweenFrames) {
        this.timeBetweenFrames = timeBetweenFrames;
    }

    @Override
    protected int size() {
        
        // Counts every record at the first record's length, so all records must be that long; a
        // longer one would overflow the buffer on put. An empty list adds nothing.
        return this.headerStruct.size() + 
            2 + 
            2 +
            (this.listRtuRequestCodeStruct.isEmpty() ? 0 : this.listRtuRequestCodeStruct.size() * this.listRtuRequestCodeStruct.get(0).length) + 
            2 + 2;
    }

    @Override
    public void writeObject(OutputStream outputStream) throws IOException {
        
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        try(ByteArrayOutputStream output = new ByteArrayOutputStream(this.headerStruct.size())) {
            
            // The header stores the full frame size, header included.
            this.headerStruct.setSize(this.size());
            this.headerStruct.writeObject(output);
            
            buffer.position(0);
            buffer.put(output.toByteArray());
            
            // The count and the interval are cast to 16 bits.
            buffer.putShort( (short) this.listRtuRequestCodeStruct.size());
            buffer.putShort( (short) this.timeBetweenFrames);
            
            for (byte[] requestStruct : this.listRtuRequestCodeStruct) {
                buffer.put(requestStruct);
            }
            
            // The two bytes after the last record stay zero; the CRC covers everything before it.
            buffer.position(buffer.capacity() - 2);
            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        
            buffer.putShort(this.crc16);
            
            outputStream.write(buffer.array());
        }
    }

    @Override
    protected void readObject(InputStream inputStream) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        return this.crc16;
    }
    
}
