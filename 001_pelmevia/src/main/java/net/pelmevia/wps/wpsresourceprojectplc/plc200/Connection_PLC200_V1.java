/*
 * Variant of the PLC200 connection that sends run, stop and delete as raw 4-byte writes at a fixed
 * index and offset instead of using the command register. The status read and the connect check
 * are inherited unchanged. Each command is one code byte followed by three zero bytes.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

/**
 * Comunicação de start/stop PLC200_V1.
 */
public class Connection_PLC200_V1 extends Connection_PLC200 implements ResourceLookup {

    /**
     * The index and offset used by every raw command write in this class.
     */
    protected final short poucallindex = 274;
    protected final short userProgramOffset = 0;

    
    @Override
    public ResourceLookup createResourceLookup() {
        Connection_PLC200_V1 compare = new Connection_PLC200_V1();
        compare.setResource(resource);
        return compare;
    }
    
    @Override
    public void setResource(Resource resource){
        this.resource = resource;
    }
    
    @Override
    protected void addOnlineInstances() {
        onlineContent.add(new ProgramControlConnectionImp.DeleteResource(this));
    }
    
    @Override
    public boolean runProgram() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // Little-endian order has no effect here, since only single bytes are put.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)87);
        buffer.put((byte)0);
        buffer.put((byte)0);
        buffer.put((byte)0);
        // The length is given in bits: 4 bytes times 8 gives 32. Success means only that the
        // provider returned OK.
        CommunicationSupportProvider.Status writeDataStatus = getCommunicationSupportProvider().writeData(poucallindex, userProgramOffset, (short)(buffer.capacity()*Byte.SIZE), (byte)0, buffer.array());
        return (writeDataStatus == CommunicationSupportProvider.Status.OK);
    }

    @Override
    public void deleteResource() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0xf3);
        buffer.put((byte)0);
        buffer.put((byte)0);
        buffer.put((byte)0);
        // The status returned by this write is ignored.
        getCommunicationSupportProvider().writeData(poucallindex, userProgramOffset, (short)(buffer.capacity()*Byte.SIZE), (byte)0, buffer.array());
    }

    @Override
    public boolean stopProgram() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)0x32);
        buffer.put((byte)0);
        buffer.put((byte)0);
        buffer.put((byte)0);
        CommunicationSupportProvider.Status writeDataStatus = getCommunicationSupportProvider().writeData(poucallindex, userProgramOffset, (short)(buffer.capacity()*Byte.SIZE), (byte)0, buffer.array());
        return (writeDataStatus == CommunicationSupportProvider.Status.OK);
    }
}
