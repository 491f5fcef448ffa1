/*
 * Pairs an enable block with a value block, each holding four I/O lists, and serializes them back
 * to back with the enable block first. size, writeObject and readObject all delegate to the two
 * parts in the same order. The eight constructor counts fix both layouts.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class ForceStruct extends AbstractStruct {

    private final InputOutputForceEnableStruct enable;
    private final InputOutputStruct value;

    public ForceStruct(int enableDiSize, int enableAiSize, int enableDoSize, int enableAoSize,
                       int valueDiSize, int valueAiSize, int valueDoSize, int valueAoSize) {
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
        // Example: enable and value counts of 4, 2, 4, 2 each give 24 + 24 = 48 bytes.
        return this.enable.size() + this.value.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        this.enable.writeObject(s);
        this.value.writeObject(s);
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // The read order must match the write order. The enable part consumes exactly its own
        // size() bytes before the value part starts reading.
        this.enable.readObject(s);
        this.value.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }

}
