/*
 * Pairs an input-value block with an output-value block and serializes them back to back, inputs
 * first. With the default list lengths this is 28 + 16 = 44 bytes. The status image and the forced
 * values both reuse this type.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * Estrutura de valores de Entradas e Saídas
 *
 *
 */
public final class InputOutputStruct extends AbstractStruct {

    private final InputStruct inputValue;
    private final OutputStruct outputValue;

    public InputOutputStruct() {
        this.inputValue = new InputStruct();
        this.outputValue = new OutputStruct();
    }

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

    /**
     * Reading follows the same order as writing, so each part consumes exactly its own size()
     * bytes from the shared stream.
     */
    @Override
    public void readObject(InputStream s) throws IOException {
        inputValue.readObject(s);
        outputValue.readObject(s);
    }

    /**
     * CRC não calculado para esta estrutura.
     *
     * @return sempre 0
     */
    @Override
    protected short crc16() {
        return 0;
    }

}
