/*
 * Keeps the 24-byte call record but gives the instance word a different meaning: its top byte
 * holds instanceLoc and its low 24 bits hold the instance offset. The parent's retentive and
 * global flags have no place in this layout, so their accessors throw IllegalAccessError.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PouCallStructR6 extends PouCallStructR5 {

    /**
     * Written into bits 24-31 of the instance word.
     */
    private byte instanceLoc;

    /**
     * @return the instanceLoc
     */
    public byte getInstanceLoc() {
        return instanceLoc;
    }

    /**
     * @param instanceLoc the instanceLoc to set
     */
    public void setInstanceLoc(byte instanceLoc) {
        this.instanceLoc = instanceLoc;
    }

    @Override
    @Deprecated
    public void setInstanceRetentive(boolean instanceRetentive) {
        // Throws on every call, so code that handles several record kinds must not set or query
        // the flags on this one.
        throw new IllegalAccessError("Invalid option for this firmware version");
    }

    @Override
    @Deprecated
    public boolean isInstanceRetentive() {
        throw new IllegalAccessError("Invalid option for this firmware version");
    }

    @Override
    @Deprecated
    public void setInstanceGlobal(boolean instanceGlobal) {
        throw new IllegalAccessError("Invalid option for this firmware version");
    }

    @Override
    @Deprecated
    public boolean isInstanceGlobal() {
        throw new IllegalAccessError("Invalid option for this firmware version");
    }

    @Override
    public int size() {
        // Same length as the parent; only the meaning of the fifth word differs.
        return POUCALLR5_SIZE;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCALLR5_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(pouCodeOffset);
        buffer.putInt(localVarVolZeroInitOffset);
        buffer.putInt(localVarVolInitOffset);
        buffer.putInt(localVarRetOffset);

        // Example: instanceLoc 2 with offset 0x1234 goes out as 0x02001234.
        buffer.putInt(instanceOffset | (instanceLoc << 24));

        buffer.putInt(pouArgOffset);
        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(POUCALLR5_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();

        pouCodeOffset = buffer.getInt();
        localVarVolZeroInitOffset = buffer.getInt();
        localVarVolInitOffset = buffer.getInt();
        localVarRetOffset = buffer.getInt();

        int offset = buffer.getInt();

        // Reading 0x02001234 gives offset 0x1234 and instanceLoc 2; the byte cast keeps the top
        // byte's bits even when it is above 0x7F.
        instanceOffset = offset & 0x00FFFFFF;
        instanceLoc = (byte) ((offset >> 24) & 0x000000FF);

        pouArgOffset = buffer.getInt();
    }

}
