/*
 * Extends the call record to 24 bytes by appending an instance word and pouArgOffset after the
 * four base offsets. The instance word packs two flags into its top bits and the instance offset
 * into the rest. readObject splits that word back into three fields, so the offset and flag
 * setters can be called independently and in any order before writing.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PouCallStructR5 extends PouCallStruct {
    
    /**
     * The base 16 bytes plus two more 4-byte ints.
     */
    public static final int POUCALLR5_SIZE = 24;
    
    protected int instanceOffset;
    
    /**
     * Private, so subclasses reach these flags only through the accessors.
     */
    private boolean instanceGlobal;
    private boolean instanceRetentive;

    protected int pouArgOffset;

    /**
     * @return the instanceOffset
     */
    public int getInstanceOffset() {
        return instanceOffset;
    }

    /**
     * @param instanceOffset the instanceOffset to set
     */
    public void setInstanceOffset(int instanceOffset) {
        this.instanceOffset = instanceOffset;
    }

    /**
     * @return the instanceGlobal
     */
    public boolean isInstanceGlobal() {
        return instanceGlobal;
    }

    /**
     * @param instanceGlobal the instanceGlobal to set
     */
    public void setInstanceGlobal(boolean instanceGlobal) {
        this.instanceGlobal = instanceGlobal;
    }

    /**
     * @return the instanceRetentive
     */
    public boolean isInstanceRetentive() {
        return instanceRetentive;
    }

    /**
     * @param instanceRetentive the instanceRetentive to set
     */
    public void setInstanceRetentive(boolean instanceRetentive) {
        this.instanceRetentive = instanceRetentive;
    }

    /**
     * @return the pouArgOffset
     */
    public int getPouArgOffset() {
        return pouArgOffset;
    }

    /**
     * @param pouArgOffset the pouArgOffset to set
     */
    public void setPouArgOffset(int pouArgOffset) {
        this.pouArgOffset = pouArgOffset;
    }

    @Override
    public int size() {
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
        // Bit 31 carries instanceRetentive and bit 30 instanceGlobal, with the offset expected in
        // the low 30 bits; for example, offset 0x100 with both flags set goes out as 0xC0000100.
        int instance = instanceOffset;
        
        if(instanceRetentive)
        {
            instance = instance | 0x80000000;
        }
        
        if(instanceGlobal)
        {
            instance = instance | 0x40000000;
        }
        
        
        buffer.putInt(instance);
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
        
        int instance = buffer.getInt();
        
        // Decoding 0xC0000100 gives retentive true, global true and offset 0x100; the mask
        // 0x3FFFFFFF strips both flag bits from the offset.
        instanceRetentive = (instance & 0x80000000) != 0;
        instanceGlobal = (instance & 0x40000000) > 0;
        instanceOffset = instance & 0x3FFFFFFF;
        
        pouArgOffset = buffer.getInt();
    }
}
