/*
 * Serialises Modbus TCP requests, grouped by connection, into a little-endian binary image with a
 * revision-3 header. The header is followed by the connection count, the connection timeout and
 * two zero padding words. Each connection then contributes its request count, its device count and
 * its request bytes, and a CRC-16 fills the last two bytes. size computes the length that
 * writeObject both allocates and stores in the header, so the two must agree on this layout.
 */
package net.pelmevia.wpsresourceprojectdrive.compile.modbus.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.struct.ModbusTcpRequestStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public final class ModbusTcpRequestStructR2 extends ModbusTcpRequestStruct {

    /**
     * Holds the CRC of the last written image and stays 0 until writeObject runs.
     */
    private short crc16 = 0;
    private static final byte DUMMY_BYTE = 0x00;
    
    public ModbusTcpRequestStructR2(int headerId, short headerRevision) {
        super(headerId, headerRevision);
        headerStruct = new HeaderStructR3();
        headerStruct.setId(headerId);
        headerStruct.setRevision(headerRevision);
    }
    
    private int getTotalNumberOfTcpRequests() {
        int numberOfTcpRequests = 0;
        for (Map.Entry<String, ArrayList<byte[]>> entry : this.mapTcpConnectionRequestCodeStruct.entrySet()) {
            numberOfTcpRequests += entry.getValue().size();
        }
        return numberOfTcpRequests;
    }
    
    /**
     * Every request is counted at the length of the longest first request across connections, so
     * the layout assumes requests of equal length. The unnamed 2 bytes before the CRC are never
     * written and stay zero. For example, header H with two connections holding 3 and 1 requests
     * of 40 bytes gives H + 8 + 2*4 + 4*40 + 2 + 2 = H + 180.
     */
    protected int size() {
        int numberOfTcpRequests = this.getTotalNumberOfTcpRequests();
        int mapTcpLength = 0;
        if (numberOfTcpRequests > 0) {
            mapTcpLength = this.mapTcpConnectionRequestCodeStruct.values().stream()
                    .filter(p -> !p.isEmpty())
                    .mapToInt(p -> p.get(0).length)
                    .max()
                    .orElse(0);
        }
        return this.headerStruct.size()
                + 2 /*numberOfTcpConnections*/
                + 2 /*connectionTimeout*/
                + 2 /*dummy*/
                + 2 /*dummy*/
                + (this.mapTcpConnectionRequestCodeStruct.isEmpty() ? 0 : (this.mapTcpConnectionRequestCodeStruct.values().size() * 4
                + (this.mapTcpConnectionRequestCodeStruct.isEmpty() ? 0 : (numberOfTcpRequests * mapTcpLength))))
                + 2
                + 2 /*crc16*/;
    }
    
    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStruct.size())) {
            headerStruct.setSize(size());
            headerStruct.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
            buffer.putShort((short) this.mapTcpConnectionRequestCodeStruct.values().size());
            buffer.putShort((short) this.connectionTimeout);
            buffer.putShort((short) DUMMY_BYTE);
            buffer.putShort((short) DUMMY_BYTE);
            for(Map.Entry<String, ArrayList<byte[]>> entryRequestStruct : this.mapTcpConnectionRequestCodeStruct.entrySet()){
                String connId = entryRequestStruct.getKey();
                // A connection missing from numDevicesByConnection reports 0 devices.
                int numDev = numDevicesByConnection.getOrDefault(connId, 0);
                buffer.putShort((short) entryRequestStruct.getValue().size());
                buffer.putShort((short) numDev);
                for (byte[] requestStruct : entryRequestStruct.getValue()) {
                    buffer.put(requestStruct);
                }
            }
            // The CRC covers every byte before the last two, including the zero gap left by the
            // unnamed 2 bytes counted in size.
            buffer.position(buffer.capacity() - 2);
            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
            buffer.putShort(this.crc16);
            s.write(buffer.array());
        }
    }

    protected void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    protected short crc16() {
        return this.crc16;
    }

}
