/*
 * Combines a force-enable block and a force-value block into one record, writing and reading them
 * back to back with the enable block first, so the order of the two calls in each method fixes the
 * byte layout.
 */
package net.pelmevia.wps.xmlforceio.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class ForceStruct extends AbstractStruct {

    private final InputOutputForceEnableStruct enable;
    private final InputOutputStruct value;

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
        // With enable sizes 1, 1, 1, 1 and value sizes 2, 2, 2, 2 this is 8 + 16 = 24 bytes.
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
