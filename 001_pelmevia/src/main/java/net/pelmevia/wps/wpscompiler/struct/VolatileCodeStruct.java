/*
 * Lays out the volatile variable area as one block: a header, a fixed 64-byte offset table, then
 * constants, zero-initialized locals, task controls, log events, a 1024-byte monitoring area, the
 * initialized globals and locals, and a second copy of globals and locals as initial values,
 * closed by two zero bytes and a CRC16. The caller fills the byte arrays and calls
 * setVolatileAreaSize before writeObject. writeObject assembles the data first and records each
 * start offset in VolatileOffsets. It then serializes the offset table and the header into space
 * reserved at the front. readObject restores only the header, the offset table and the CRC.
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

public class VolatileCodeStruct extends AbstractStruct
{

    /**
     * Upper bound on the assembled block: writeObject allocates this many bytes, and a layout
     * larger than that overflows the buffer.
     */
    public static final int MAX_BUFFER_SIZE = 1500_000;
    /**
     * Size of the zero-filled monitoring area written after the log events.
     */
    public static final int MONITORING_AREA_SIZE = 1024;
    protected static final int FILEVARVOLATILE_ID_PLC300 = 1448489808;
    protected static final int FILEVARVOLATILE_ID_PLC200 = 1448489552;

    private final short HEADER_REVISION = 1;
    private final HeaderStruct headerStruct;
    /**
     * Offset table written right after the header; writeObject fills its fields as it places each
     * section.
     */
    private final VolatileOffsets volatileOffsets = new VolatileOffsets();

    protected byte[] constantVariables;
    protected byte[] taskControls;
    protected byte[] logEvents;
    protected byte[] localZeroInitVariables;
    protected byte[] localVariables;
    protected byte[] globalVariables;
    /**
     * Total area size set by the caller; half of what remains after the zero-initialized sections
     * bounds where the initial values start.
     */
    protected int volatileAreaSize;
    protected short crc16;

    public VolatileCodeStruct()
    {
        // The block header gets the PLC300 identifier and revision 1, and the offset table field
        // is created with its default, which is also PLC300.
        headerStruct = new HeaderStruct();
        headerStruct.setId(FILEVARVOLATILE_ID_PLC300);
        headerStruct.setRevision(HEADER_REVISION);
    }

    public HeaderStruct getHeaderStruct()
    {
        return headerStruct;
    }

    public VolatileCodeStruct.VolatileOffsets getVolatileOffsets()
    {
        return this.volatileOffsets;
    }

    public int getVolatileAreaSize()
    {
        return this.volatileAreaSize;
    }

    public void setVolatileAreaSize(int volatileAreaSize)
    {
        this.volatileAreaSize = volatileAreaSize;
    }

    public byte[] getLocalZeroInitVariables()
    {
        return localZeroInitVariables;
    }

    public void setLocalZeroInitVariables(byte[] localZeroInitVariables)
    {
        this.localZeroInitVariables = localZeroInitVariables;
    }

    public byte[] getConstantVariables()
    {
        return constantVariables;
    }

    public void setConstantVariables(byte[] constantVariables)
    {
        this.constantVariables = constantVariables;
    }

    public byte[] getTaskControls()
    {
        return taskControls;
    }

    public void setTaskControls(byte[] taskControls)
    {
        this.taskControls = taskControls;
    }

    public byte[] getLogEvents()
    {
        return logEvents;
    }

    public void setLogEvents(byte[] logEvents)
    {
        this.logEvents = logEvents;
    }

    public byte[] getLocalVariables()
    {
        return localVariables;
    }

    public void setLocalVariables(byte[] localVariables)
    {
        this.localVariables = localVariables;
    }

    public byte[] getGlobalVariables()
    {
        return globalVariables;
    }

    public void setGlobalVariables(byte[] globalVariables)
    {
        this.globalVariables = globalVariables;
    }

    @Override
    protected int size()
    {
        // Returns the caller-set area size rather than a size computed from the arrays.
        return this.volatileAreaSize;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException
    {
        // Both headers need a positive identifier and revision; these checks run only when
        // assertions are enabled.
        assert this.headerStruct.getId() > 0 && this.headerStruct.getRevision() > 0;
        assert this.volatileOffsets.headerStruct.getId() > 0 && this.volatileOffsets.headerStruct.getRevision() > 0;

        int remainingArea, initialValuesSize, initialVariablesAreaSize, remainder;
        // Writing starts after room left for the header and the 64-byte offset table, which are
        // filled in last, once all offsets are known.
        ByteBuffer buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(this.headerStruct.size() + this.volatileOffsets.size());

        // Each section's offset is its position before its bytes go in; every array must be
        // non-null, or put throws.
        this.volatileOffsets.setConstantsOffset(buffer.position());
        buffer.put(this.constantVariables);

        this.volatileOffsets.setLocalZeroInitVariablesOffset(buffer.position());
        buffer.put(this.localZeroInitVariables);

        this.volatileOffsets.setTaskControlVariablesOffset(buffer.position());
        buffer.put(this.taskControls);

        this.volatileOffsets.setLogEventControlVariablesOffset(buffer.position());
        buffer.put(this.logEvents);

        // The monitoring area is reserved as zeros, and its size is recorded along with its
        // offset.
        this.volatileOffsets.setGlobalMonitoringOffset(buffer.position());
        this.volatileOffsets.setGlobalMonitoringSize(MONITORING_AREA_SIZE);
        buffer.put(new byte[MONITORING_AREA_SIZE]);

        // The zero-init size runs from the start of the local zero-init variables through the
        // monitoring area, so it also covers task controls and log events.
        this.volatileOffsets.setZeroInitVariablesSize(buffer.position() - this.volatileOffsets.getLocalZeroInitVariablesOffset());
        // This is the area left after the zero-init sections, minus the four trailer bytes; for
        // example, an area of 10000 at position 2000 leaves 7996.
        remainingArea = this.volatileAreaSize - buffer.position() - 4;

        this.volatileOffsets.setGlobalInitializedVariablesOffset(buffer.position());
        // Globals, then locals, are placed here as the working copies; the same bytes are written
        // again below as initial values.
        buffer.put(this.globalVariables);
        this.volatileOffsets.setGlobalVariablesSize(this.globalVariables.length);
        this.volatileOffsets.setLocalInitializedVariablesOffset(buffer.position());
        buffer.put(this.localVariables);

        // Half of the remaining area, rounded down to a multiple of four: 7996 gives 3998, which
        // becomes 3996.
        initialVariablesAreaSize = remainingArea / 2;
        remainder = initialVariablesAreaSize % 4;

        if (remainder > 0)
        {
            initialVariablesAreaSize -= remainder;
        }

        initialValuesSize = this.localVariables.length + this.globalVariables.length;

        // When the variables are smaller than that half, the initial values start at its end; for
        // example, 2000 + 3996 = 5996 for 160 bytes of variables. Otherwise the initial values
        // follow the locals directly.
        if (initialVariablesAreaSize > initialValuesSize)
        {
            buffer.position(this.volatileOffsets.getGlobalInitializedVariablesOffset() + initialVariablesAreaSize);
        }

        this.volatileOffsets.setInitialValuesOffset(buffer.position());
        // The initial values size is the combined length of globals and locals, matching the copy
        // written next.
        this.volatileOffsets.setInitialValuesSize(initialValuesSize);
        buffer.put(this.globalVariables);
        buffer.put(this.localVariables);

        // The total covers the data plus two zero bytes and the CRC; in the example, 5996 + 160 +
        // 4 = 6160.
        this.headerStruct.setSize(buffer.position() + 4);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(this.volatileOffsets.size()))
        {
            // The offset table is serialized only now, after every offset and size above has been
            // set, and is placed right after the header.
            this.volatileOffsets.writeObject(output);
            // Here the header's size() is used as the header's own byte length, which differs from
            // getSize(), the block total.
            buffer.position(this.headerStruct.size());
            buffer.put(output.toByteArray());
        }

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(this.headerStruct.size()))
        {
            // The header is written last, at position zero, so it carries the total size set
            // above.
            this.headerStruct.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        // The two bytes before the CRC are never written, so they stay zero from allocation; the
        // CRC covers all bytes before the last two.
        buffer.position(this.headerStruct.getSize() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, this.headerStruct.getSize() - 2, false);
        buffer.putShort(this.crc16);
        buffer.rewind();

        s.write(buffer.array(), 0, this.headerStruct.getSize());
    }

    @Override
    public void readObject(InputStream s) throws IOException
    {
        this.headerStruct.readObject(s);
        this.volatileOffsets.readObject(s);

        ByteBuffer buffer;
        // Only the trailer is used: the rest of the block is read just to reach the CRC in its
        // last two bytes, and the data arrays are not restored.
        int bufferOffset = this.headerStruct.size() + this.volatileOffsets.size();

        buffer = ByteBuffer.allocate(this.headerStruct.getSize() - bufferOffset);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        new DataInputStream(s).readFully(buffer.array());
        buffer.rewind();
        buffer.position(buffer.capacity() - 2);
        // getShort reads little-endian because of the byte order set above.
        this.crc16 = buffer.getShort();
    }

    @Override
    protected short crc16()
    {
        return this.crc16;
    }

    /**
     * Fixed 64-byte table of section offsets and sizes: a header, twelve little-endian ints, two
     * zero bytes and a CRC16. The ints and the trailer take 52 bytes, which leaves 12 for the
     * header within the fixed size.
     */
    public static class VolatileOffsets extends AbstractStruct
    {

        public static final int VARIABLES_VOLATILE_CODE_STRUCT_SIZE = 64;
        protected static final int FILEVARVOLATILEINFO_ID_PLC300 = 1398158160;
        protected static final int FILEVARVOLATILEINFO_ID_PLC200 = 1398157904;

        private final short HEADER_REVISION = 1;
        private final HeaderStruct headerStruct = new HeaderStruct();
        protected int constantsOffset;
        protected int initialValuesOffset;
        protected int initialValuesSize;
        protected int globalInitializedVariablesOffset;
        protected int localInitializedVariablesOffset;
        protected int localZeroInitVariablesOffset;
        protected int taskControlVariablesOffset;
        protected int logEventControlVariablesOffset;
        protected int globalMonitoringOffset;
        protected int globalMonitoringSize;
        protected int zeroInitVariablesSize;
        protected int globalVariablesSize;
        protected short crc16;

        public VolatileOffsets()
        {
            this("PLC300");
        }

        /**
         * Any product name starting with PLC200 selects the PLC200 identifier, and every other
         * name, including the default, selects PLC300. A null name throws from startsWith.
         */
        public VolatileOffsets(String product)
        {
            if (product.startsWith("PLC200"))
            {
                this.headerStruct.setId(FILEVARVOLATILEINFO_ID_PLC200);
            }
            else
            {
                this.headerStruct.setId(FILEVARVOLATILEINFO_ID_PLC300);
            }

            this.headerStruct.setRevision(this.HEADER_REVISION);
            // The recorded size is fixed rather than computed from the fields.
            this.headerStruct.setSize(VARIABLES_VOLATILE_CODE_STRUCT_SIZE);
        }

        public HeaderStruct getHeaderStruct()
        {
            return this.headerStruct;
        }

        public int getConstantsOffset()
        {
            return this.constantsOffset;
        }

        public void setConstantsOffset(int constantsOffset)
        {
            this.constantsOffset = constantsOffset;
        }

        public int getInitialValuesOffset()
        {
            return this.initialValuesOffset;
        }

        public void setInitialValuesOffset(int initialValuesOffset)
        {
            this.initialValuesOffset = initialValuesOffset;
        }

        public int getInitialValuesSize()
        {
            return this.initialValuesSize;
        }

        public void setInitialValuesSize(int initialValuesSize)
        {
            this.initialValuesSize = initialValuesSize;
        }

        public int getGlobalInitializedVariablesOffset()
        {
            return this.globalInitializedVariablesOffset;
        }

        public void setGlobalInitializedVariablesOffset(int globalInitializedVariablesOffset)
        {
            this.globalInitializedVariablesOffset = globalInitializedVariablesOffset;
        }

        public int getLocalInitializedVariablesOffset()
        {
            return this.localInitializedVariablesOffset;
        }

        public void setLocalInitializedVariablesOffset(int localInitializedVariablesOffset)
        {
            this.localInitializedVariablesOffset = localInitializedVariablesOffset;
        }

        public int getLocalZeroInitVariablesOffset()
        {
            return this.localZeroInitVariablesOffset;
        }

        public void setLocalZeroInitVariablesOffset(int localZeroInitVariablesOffset)
        {
            this.localZeroInitVariablesOffset = localZeroInitVariablesOffset;
        }

        public int getTaskControlVariablesOffset()
        {
            return this.taskControlVariablesOffset;
        }

        public void setTaskControlVariablesOffset(int taskControlVariablesOffset)
        {
            this.taskControlVariablesOffset = taskControlVariablesOffset;
        }

        public int getLogEventControlVariablesOffset()
        {
            return this.logEventControlVariablesOffset;
        }

        public void setLogEventControlVariablesOffset(int logEventControlVariablesOffset)
        {
            this.logEventControlVariablesOffset = logEventControlVariablesOffset;
        }

        public int getGlobalMonitoringOffset()
        {
            return this.globalMonitoringOffset;
        }

        public void setGlobalMonitoringOffset(int globalMonitoringOffset)
        {
            this.globalMonitoringOffset = globalMonitoringOffset;
        }

        public int getGlobalMonitoringSize()
        {
            return this.globalMonitoringSize;
        }

        public void setGlobalMonitoringSize(int globalMonitoringSize)
        {
            this.globalMonitoringSize = globalMonitoringSize;
        }

        public int getZeroInitVariablesSize()
        {
            return this.zeroInitVariablesSize;
        }

        public void setZeroInitVariablesSize(int zeroInitVariablesSize)
        {
            this.zeroInitVariablesSize = zeroInitVariablesSize;
        }

        public int getGlobalVariablesSize()
        {
            return this.globalVariablesSize;
        }

        public void setGlobalVariablesSize(int globalVariablesSize)
        {
            this.globalVariablesSize = globalVariablesSize;
        }

        @Override
        public int size()
        {
            return VARIABLES_VOLATILE_CODE_STRUCT_SIZE;
        }

        @Override
        public void writeObject(OutputStream s) throws IOException
        {
            ByteBuffer buffer = ByteBuffer.allocate(VARIABLES_VOLATILE_CODE_STRUCT_SIZE);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            try (ByteArrayOutputStream output = new ByteArrayOutputStream())
            {
                this.headerStruct.writeObject(output);
                buffer.put(output.toByteArray());
            }

            // Field order here is the order on the wire and must match readObject.
            buffer.putInt(this.constantsOffset);
            buffer.putInt(this.initialValuesOffset);
            buffer.putInt(this.initialValuesSize);
            buffer.putInt(this.globalInitializedVariablesOffset);
            buffer.putInt(this.localInitializedVariablesOffset);
            buffer.putInt(this.localZeroInitVariablesOffset);
            buffer.putInt(this.taskControlVariablesOffset);
            buffer.putInt(this.logEventControlVariablesOffset);
            buffer.putInt(this.globalMonitoringOffset);
            buffer.putInt(this.globalMonitoringSize);
            buffer.putInt(this.zeroInitVariablesSize);
            buffer.putInt(this.globalVariablesSize);

            buffer.putShort((short) 0); //padding
            // The CRC covers the header, the twelve ints and the padding, which is every byte
            // before it.
            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
            buffer.putShort(this.crc16); //crc16

            s.write(buffer.array());
        }

        @Override
        protected void readObject(InputStream s) throws IOException
        {
            this.headerStruct.readObject(s);

            ByteBuffer buffer;
            int headerSize = this.headerStruct.size();

            // Reads the rest of the table using the size recorded in its header, then decodes the
            // fields in the order writeObject wrote them.
            buffer = ByteBuffer.allocate(this.headerStruct.getSize() - headerSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            s.read(buffer.array());
            buffer.rewind();

            this.constantsOffset = buffer.getInt();
            this.initialValuesOffset = buffer.getInt();
            this.initialValuesSize = buffer.getInt();
            this.globalInitializedVariablesOffset = buffer.getInt();
            this.localInitializedVariablesOffset = buffer.getInt();
            this.localZeroInitVariablesOffset = buffer.getInt();
            this.taskControlVariablesOffset = buffer.getInt();
            this.logEventControlVariablesOffset = buffer.getInt();
            this.globalMonitoringOffset = buffer.getInt();
            this.globalMonitoringSize = buffer.getInt();
            this.zeroInitVariablesSize = buffer.getInt();
            this.globalVariablesSize = buffer.getInt();

            buffer.getShort(); //padding
            this.crc16 = buffer.getShort(); //crc16
        }

        @Override
        protected short crc16()
        {
            return this.crc16;
        }

    }

}
