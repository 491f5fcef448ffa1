/*
 * Combines a force-enable block and a force-value block into one structure, and each block is
 * serialised by its own struct. size, write and read all follow the same enable-then-value order,
 * so each block consumes exactly its own bytes from the shared stream.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class ForceStruct extends AbstractStruct {

    private final InputOutputForceEnableStruct enable;
    private final InputOutputStruct value;

    /**
     * Enable and value sizes are separate, so the two blocks may differ in length. For example,
     * enable counts 1,1,1,1 and value counts 2,0,2,0 give 8 plus 8 bytes.
     */
    public ForceStruct(int enableDiSize, int enableAiSize, int enableDoSize, int enableAoSize, int valueDiSize, int valueAiSize, int valueDoSize, int valueAoSize) {
        this.enable = new InputOutputForceEnableStruct(enableDiSize, enableAiSize, enableDoSize, enableAoSize);
        this.value = new InputOutputStruct(valueDiSize, valueAiSize, valueDoSize, valueAoSize);
    }

    public InputOutputForceEnableStruct getEnable() {
        return enable;
    }

    public InputOutputStruct getValue() {
        return value;
    }

    @Override
    public int size() {
        return enable.size() + value.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        enable.writeObject(s);
        value.writeObject(s);
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        enable.readObject(s);
        value.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }
    
}
