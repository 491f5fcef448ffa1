/*
 * Pairs an enable block with a value block and serialises them back to back, enable first, with no
 * header or separator. Each half is sized from its own four counts, so a read lines up only when
 * the writer used the same counts.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class ForceStruct extends AbstractStruct {

    private final InputOutputForceEnableStruct enable;
    private final InputOutputStruct value;

    public ForceStruct(int enableDiSize, int enableAiSize, int enableDoSize, int enableAoSize,
            int valueDiSize, int valueAiSize, int valueDoSize, int valueAoSize) {
        enable = new InputOutputForceEnableStruct(enableDiSize, enableAiSize, enableDoSize, enableAoSize);
        value = new InputOutputStruct(valueDiSize, valueAiSize, valueDoSize, valueAoSize);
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
        // Must keep writeObject's order, because swapping the two calls would load the enable
        // bytes into the value block.
        enable.readObject(s);
        value.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }

}
