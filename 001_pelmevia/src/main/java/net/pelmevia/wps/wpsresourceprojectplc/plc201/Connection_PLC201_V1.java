/*
 * Variant of the controller connection that sends run, stop and delete as a 4-byte command written
 * to area 0x112 at offset 0. Canconnect and status reading are inherited unchanged.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_PLC201_V1 extends Connection_PLC201 implements ResourceLookup {

    /**
     * Area index that all three command writes target.
     */
    protected final short poucallindex = 0x112;
    protected final short userProgramOffset = 0;

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_PLC201_V1 compare = new Connection_PLC201_V1();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void addOnlineInstances() {
        onlineContent.add(new ProgramControlConnectionImp.DeleteResource(this));
    }

    /**
     * Run the user program.
     *
     * @return The operation result.
     */
    @Override
    public boolean runProgram() {
        // The command is one leading byte followed by three zero bytes; the little-endian order
        // set here has no effect on single-byte puts.
        ByteBuffer data = ByteBuffer.allocate(4);
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) 'W');
        data.put((byte) 0);
        data.put((byte) 0);
        data.put((byte) 0);

        // Length is given in bits, so the 4-byte buffer becomes 32.
        CommunicationSupportProvider.Status writeDataStatus = getCommunicationSupportProvider().writeData(poucallindex, userProgramOffset, (short) (data.capacity() * 8), (byte) 0, data.array());
        return writeDataStatus == CommunicationSupportProvider.Status.OK;
    }

    /**
     * Delete the user program.
     */
    @Override
    public void deleteResource() {
        ByteBuffer data = ByteBuffer.allocate(4);
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) 0xf3);
        data.put((byte) 0);
        data.put((byte) 0);
        data.put((byte) 0);

        // Unlike run and stop, the write status is discarded here.
        getCommunicationSupportProvider().writeData(poucallindex, userProgramOffset, (short) (data.capacity() * 8), (byte) 0, data.array());
    }

    /**
     * Stop the user program.
     *
     * @return The operation result.
     */
    @Override
    public boolean stopProgram() {
        ByteBuffer data = ByteBuffer.allocate(4);
        data.order(ByteOrder.LITTLE_ENDIAN);
        // The stop command byte is the character '2', not the number 2.
        data.put((byte) '2');
        data.put((byte) 0);
        data.put((byte) 0);
        data.put((byte) 0);

        CommunicationSupportProvider.Status writeDataStatus = getCommunicationSupportProvider().writeData(poucallindex, userProgramOffset, (short) (data.capacity() * 8), (byte) 0, data.array());
        return writeDataStatus == CommunicationSupportProvider.Status.OK;
    }
}
