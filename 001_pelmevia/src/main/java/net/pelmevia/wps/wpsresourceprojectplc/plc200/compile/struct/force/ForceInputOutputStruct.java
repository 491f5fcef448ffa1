/*
 * Groups the force data of an I/O image: input enables, output enables and forced values, written
 * back to back in that order and read back in the same order. size() is the sum of the three
 * parts. The getters hand out the live nested objects, so callers change them in place before
 * writing.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public final class ForceInputOutputStruct extends AbstractStruct {

    private final InputEnableStruct inputEnable = new InputEnableStruct();
    private final OutputEnableStruct outputEnable = new OutputEnableStruct();
    private final InputOutputStruct value = new InputOutputStruct();

    public InputEnableStruct getInputEnable() {
        return inputEnable;
    }

    public OutputEnableStruct getOutputEnable() {
        return outputEnable;
    }

    public InputOutputStruct getValue() {
        return value;
    }

    @Override
    public int size() {
        return inputEnable.size() + outputEnable.size() + value.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        inputEnable.writeObject(s);
        outputEnable.writeObject(s);
        value.writeObject(s);
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        inputEnable.readObject(s);
        outputEnable.readObject(s);
        value.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }

}
