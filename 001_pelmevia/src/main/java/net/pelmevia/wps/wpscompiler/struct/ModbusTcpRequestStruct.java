/*
 * Builds a frame of Modbus TCP request records grouped by connection id. The frame holds a header,
 * the connection count, the connection timeout and two reserved shorts. Each connection then gets
 * its request count, its device count and its records, and the frame ends with padding and a
 * CRC-16. Callers register a connection with addTcpRequestStructList before adding records to it,
 * and may set device counts per connection. writeObject walks the map in HashMap order; reading a
 * frame back is not supported.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class ModbusTcpRequestStruct extends AbstractStruct {

    protected HeaderStruct headerStruct;
    
    private short crc16 = 0;
    
    /**
     * Keyed by connection id; each list holds raw request records copied out of the caller's
     * buffers.
     */
    protected final Map<String, ArrayList<byte[]>> mapTcpConnectionRequestCodeStruct;
    
    protected int connectionTimeout;

    /**
     * Written as two zero shorts in the reserved slots.
     */
    private static final byte DUMMY_BYTE = 0;
    
    /**
     * Device counts per connection id; a connection with no entry is written with zero devices.
     */
    protected final Map<String,Integer> numDevicesByConnection = new HashMap<>();
    
    public ModbusTcpRequestStruct(int headerId, short headerRevision) {
        this.headerStruct = new HeaderStructR2();
        this.headerStruct.setId(headerId);
        this.headerStruct.setRevision(headerRevision);
        this.mapTcpConnectionRequestCodeStruct = new HashMap<>();
    }
    
    /**
     * computeIfAbsent keeps an existing list, so registering the same id twice does not drop its
     * records.
     */
    public void addTcpRequestStructList(String connectionId) {
        ArrayList<byte[]> requestList = new ArrayList<>();
        this.mapTcpConnectionRequestCodeStruct.computeIfAbsent(connectionId, k -> requestList);
    }

    public void addTcpRequestStruct(String connectionId, ByteBuffer requestCodeStruct) {
        byte[] requestStruct = new byte[requestCodeStruct.capacity()];
        
        requestCodeStruct.rewind();
        requestCodeStruct.get(requestStruct);
        
        // map.get returns null for an unregistered id, so this throws NullPointerException unless
        // addTcpRequestStructList ran first for that id.
        this.mapTcpConnectionRequestCodeStruct.get(connectionId).add(requestStruct);
    }
    
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setNumOfDevices(String connectionId, int numDevices) {
        numDevicesByConnection.put(connectionId, numDevices);
    }

    private int getTotalNumberOfTcpRequests() {
        int number = 0;
        
        for(Map.Entry<String, ArrayList<byte[]>> entry: this.mapTcpConnectionRequestCodeStruct.entrySet()) {
            number+=entry.getValue().size();
        }
        
        return number;
    }
    
    @Override
    protected int size() {
        
        int numberOfTcpRequests = getTotalNumberOfTcpRequests();
        int mapTcpLength = 0;

        if (numberOfTcpRequests > 0) {
            // Each record is budgeted at the largest first-record length among the non-empty
            // lists, so no record may be longer than that.
            mapTcpLength = this.mapTcpConnectionRequestCodeStruct
                    .values()
                    .stream()
                    .filter(p -> !p.isEmpty())
                    .mapToInt(p -> p.get(0).length)
                    .max()
                    .orElse(0);
        }

        // Example: two connections with 3 and 1 requests of 12 bytes give header + 8 + 2·4 + 4·12
        // + 4, which is header + 68. The trailing 2 + 2 are zero padding and the CRC.
        return this.headerStruct.size() + 
            2 + //mapTcpConnectionRequestCodeStruct.size()
            2 + //ConnectionTimeout
            2 + //Reserved
            2 + //Reserved
            (this.mapTcpConnectionRequestCodeStruct.isEmpty() ? 0 :this.mapTcpConnectionRequestCodeStruct.values().size() * 4) +
            (this.mapTcpConnectionRequestCodeStruct.isEmpty() ? 0 : numberOfTcpRequests * mapTcpLength) + 
            2 + 2;
    }

    @Override
    public void writeObject(OutputStream outputStream) throws IOException {
       
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        try(ByteArrayOutputStream output = new ByteArrayOutputStream(this.headerStruct.size())) {
            
            this.headerStruct.setSize(this.size());
            this.headerStruct.writeObject(output);
            
            buffer.position(0);
            buffer.put(output.toByteArray());
            
            // Counts every registered connection, including any that has no records.
            buffer.putShort( (short) this.mapTcpConnectionRequestCodeStruct.values().size());
            buffer.putShort( (short) this.connectionTimeout);
            buffer.putShort( (short) DUMMY_BYTE);
            buffer.putShort( (short) DUMMY_BYTE);
            
            for (Map.Entry<String, ArrayList<byte[]>> entryRequestStruct: mapTcpConnectionRequestCodeStruct.entrySet()) {
                
                String connId = entryRequestStruct.getKey();
                int numDev = numDevicesByConnection.getOrDefault(connId,0);

                // Each connection block starts with its record count then its device count, 4
                // bytes together, matching the 4 per connection in size.
                buffer.putShort((short) entryRequestStruct.getValue().size());
                buffer.putShort((short) numDev);

                for (byte[] requestStruct : entryRequestStruct.getValue()) {
                    buffer.put(requestStruct);
                }
            }
            
            // Records shorter than the budgeted length leave unused space, which stays zero along
            // with the two padding bytes before the CRC.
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
