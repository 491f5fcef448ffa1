/*
 * Serializes a CANopen configuration and its DCF objects into a little-endian binary image. The
 * image has a 256-byte header, then one block per node (master first, then slaves sorted by
 * address), each block being a 32-bit object count followed by 12-byte object entries, and finally
 * a CRC16 over every byte before it. size() computes the exact buffer length from the DCF object
 * counts, and writeObject fills that buffer and keeps the CRC for crc16(). writeEmpty is static
 * and produces only the header plus two zero counts.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Comparator;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DCF;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DcfObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Master;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;

public class CANopenServiceStruct extends AbstractStruct {

    /**
     * The header is a fixed 256 bytes and every object entry is 12 bytes: index 2, sub-index 2,
     * size 4, data 4.
     */
    private static final int CANOPEN_HEADER_BYTE_SIZE  = 256;
    private static final int CANOPEN_OBJECT_BYTE_SIZE  = 12;

    private static final int CANOPEN_8BITS_BYTE_SIZE   = 1;
    private static final int CANOPEN_16BITS_BYTE_SIZE  = 2;
    private static final int CANOPEN_32BITS_BYTE_SIZE  = 4;
    private static final int CANOPEN_UNSIGNED32_BYTE_SIZE = 4;
    private static final int CANOPEN_CRC_BYTE_SYZE     = 2;

    private static final int CAN_MASTER                = 1;
    private static final int CAN_NOMASTER              = 0;

    /**
     * One of these codes is written as the first header short, and the choice depends on the
     * device name and version.
     */
    private static final int CAN_CONFIGVERSION         = 100;
    private static final int CAN_CONFIGVERSION_V1      = 110;
    private static final int CAN_CONFIGVERSION_V2      = 120;
    private static final int CAN_CUSTOMCONFIG          = 1;

    private final CanOpen config;
    private final DCF dcf;

    /**
     * Set by writeObject; it stays 0 until the first write.
     */
    private short crc16;
    
    public static void writeEmpty(final OutputStream out, String deviceName, int deviceVersion) throws IOException {
        // 256 + 2 × 4 + 2 = 266 bytes: the header, a zero object count for the master and one for
        // the slaves, and the CRC.
        final int totalSize = CANOPEN_HEADER_BYTE_SIZE + 2 * CANOPEN_UNSIGNED32_BYTE_SIZE + CANOPEN_CRC_BYTE_SYZE;
        final ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        int configVersion;
        if (deviceName.equals("PLC300")) {
            // For a PLC300, 250 and above gives 120 and 210 to 249 gives 110, e.g. version 210
            // gives 110. Every other device name gets 100.
            if (deviceVersion >= 300 || deviceVersion >= 250) configVersion = CAN_CONFIGVERSION_V2;
            else if (deviceVersion >= 210) configVersion = CAN_CONFIGVERSION_V1;
            else configVersion = CAN_CONFIGVERSION;
        } else {
            configVersion = CAN_CONFIGVERSION;
        }
        
        buffer.putShort((short) configVersion); //versão de config do canopen
        buffer.putShort((short) totalSize); //tamanho total do canopen
        buffer.putShort((short) CAN_CUSTOMCONFIG);
        buffer.putShort((short) 0); //sdo timeout
        buffer.putShort((short) 0); //reset wait time
        buffer.putShort((short) 0); //master enable
        buffer.putShort((short) 0); //addr
        
        // The seven shorts above take 14 bytes, so 242 zero bytes fill the header out to 256.
        byte[] reservad = new byte[CANOPEN_HEADER_BYTE_SIZE - 14];
        buffer.put(reservad); //reservado
        
        buffer.putInt(0);
        buffer.putInt(0);
        
        // The CRC covers the first 264 bytes and is written as the last two.
        final short crc = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc);
        
        out.write(buffer.array());
    }

    public CANopenServiceStruct(CanOpen config, DCF dcf) {
        this.config = config;
        this.dcf = dcf;
        this.crc16 = 0;
    }

    /**
     * For example, a master with 5 objects and two slaves with 3 and 4 objects gives 12 objects
     * and 3 nodes: 256 + 3 × 4 + 12 × 12 + 2 = 414 bytes. The sum does not depend on the order of
     * the slaves.
     */
    protected int CANopenConfigSize() {
        int numOfAllObjects = 0;

        numOfAllObjects += dcf.getMasterDcfObjects().size();

        //conta quantidade objetos dos slaves
        for (final Slave slave : config.getSlaves()) {
            numOfAllObjects += dcf.getSlaveDcfObjects(slave).size();
        }
        
        // master + slaves, each with its object count
        final int numNodes = 1 + config.getSlaves().size();
        final int objectsSize = (numNodes * CANOPEN_UNSIGNED32_BYTE_SIZE) + (numOfAllObjects * CANOPEN_OBJECT_BYTE_SIZE);

        return CANOPEN_HEADER_BYTE_SIZE + objectsSize + CANOPEN_CRC_BYTE_SYZE;
    }

    @Override
    protected int size() {
        return CANopenConfigSize();
    }

    @Override
    public void writeObject(final OutputStream s) throws IOException {
        //create ByteBuffer and define als as little-endian
        final ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        //Config Version, Config Size, Custom byte

        final Master master = this.config.getMaster();
        
        // Integer.decode accepts decimal or "0x"-prefixed hex revisions. Any other text throws
        // NumberFormatException.
        final int revision = Integer.decode(master.getDeviceRevision());
        int configVersion;
        if (master.getDeviceName().equals("PLC300")) {
            if (revision >= 300) configVersion = CAN_CONFIGVERSION_V2;
            else if (revision >= 250) configVersion = CAN_CONFIGVERSION_V2;
            else if (revision >= 210) configVersion = CAN_CONFIGVERSION_V1;
            else configVersion = CAN_CONFIGVERSION;
        } else {
            configVersion = CAN_CONFIGVERSION;
        }
        
        buffer.putShort((short) configVersion);
        // Recomputes the same value that sized the buffer, so the stored length equals the buffer
        // capacity.
        buffer.putShort((short) size());
        buffer.putShort((short) CAN_CUSTOMCONFIG);
        buffer.putShort(master.getSdoTimeOut().shortValue());
        buffer.putShort(master.getResetWaitTime().shortValue());

        if (master.isMasterEnable()) {
            buffer.putShort((short) CAN_MASTER);
        } else {
            buffer.putShort((short) CAN_NOMASTER);
        }
        buffer.putShort(master.getAddress().shortValue());
        // An SCA06 header stops after the address (14 bytes, then 242 zeros). Other devices add
        // the baud rate as an eighth short and 240 zeros, so both headers are exactly 256 bytes.
        if (master.getDeviceName().equals("SCA06")) {
            byte[] reservad = new byte [CANOPEN_HEADER_BYTE_SIZE - 14];
            buffer.put(reservad);
        } else {
            buffer.putShort(master.getBaudrate().shortValue());
            byte[] reservad = new byte [CANOPEN_HEADER_BYTE_SIZE - 16];
            buffer.put(reservad);
        }
        
        //Slaves Config data
        writerDcfObjects(buffer, dcf.getMasterDcfObjects());

        final List<Slave> slaves = config.getSlaves();
        // Sorts the list returned by getSlaves() in place, ascending by address, which fixes the
        // order of the slave blocks in the image.
        slaves.sort(Comparator.comparingInt(Slave::getAddress));
        for (final Slave slave : slaves) {
            writerDcfObjects(buffer, dcf.getSlaveDcfObjects(slave));
        }

        // Moves to the last two bytes, so the CRC always sits at the end of the buffer wherever
        // the object writes stopped. Any bytes skipped in between stay zero.
        buffer.position(buffer.capacity() - CANOPEN_CRC_BYTE_SYZE);

        //CRC16 Checksum
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array());

    }

    /**
     * Writes the object count, then one 12-byte entry per object. Data is padded with zeros to 4
     * bytes, e.g. a 16-bit object with data {0x34, 0x12} is stored as 34 12 00 00.
     */
    private void writerDcfObjects(ByteBuffer buffer, List<DcfObject> objs) {

        buffer.putInt(objs.size());

        for (final DcfObject obj : objs) {

            buffer.putShort((short) obj.getIndex());
            buffer.putShort((short) obj.getSubIndex());

            buffer.putInt(obj.getSize());

            final byte[] data = new byte[4];

            switch (obj.getSize()) {
                case CANOPEN_8BITS_BYTE_SIZE:
                    data[0] = obj.getData()[0];
                    data[1] = 0;
                    data[2] = 0;
                    data[3] = 0;
                    buffer.put(data);
                    break;
                case CANOPEN_16BITS_BYTE_SIZE:
                    data[0] = obj.getData()[0];
                    data[1] = obj.getData()[1];
                    data[2] = 0;
                    data[3] = 0;
                    buffer.put(data);
                    break;

                case CANOPEN_32BITS_BYTE_SIZE:
                    data[0] = obj.getData()[0];
                    data[1] = obj.getData()[1];
                    data[2] = obj.getData()[2];
                    data[3] = obj.getData()[3];
                    buffer.put(data);
                    break;
            }
        }
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        // Reading an image back is not supported, and any call throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        // Returns the CRC from the most recent writeObject call.
        return crc16;
    }
}
