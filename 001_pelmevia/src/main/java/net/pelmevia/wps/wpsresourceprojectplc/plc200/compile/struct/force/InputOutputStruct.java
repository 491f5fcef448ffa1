/*
 * Pairs one input block with one output block, written and read in that order with no header, so
 * its size is the sum of the two.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public final class InputOutputStruct extends AbstractStruct {

    private final InputStruct inputValue = new InputStruct();
    private final OutputStruct outputValue = new OutputStruct();

    public InputStruct getInputStruct() {
        return inputValue;
    }

    public OutputStruct getOutputStruct() {
        return outputValue;
    }

    @Override
    public int size() {
        return inputValue.size() + outputValue.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        inputValue.writeObject(s);
        outputValue.writeObject(s);

    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // Each part consumes exactly the byte count it reports, so the input part's lists must be
        // sized as they were when written.
        inputValue.readObject(s);
        outputValue.readObject(s);
        
    }

    @Override
    protected short crc16() {
        return 0;
    }

}
