/*
 * Groups the input-enable mask, the output-enable mask and the forced input/output values into one
 * record, with the three parts back to back in that order. size, writeObject and readObject each
 * visit the parts in the same order, so with the default list lengths the record is 8 + 8 + 44 =
 * 60 bytes.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * Estrutura de Force INPUT/OUTPUT Entradas/Saídas
 *
 *
 */
public final class ForceInputOutputStruct extends AbstractStruct {

    /**
     * The parts are created once in the constructor and handed out by the getters, so callers
     * change forced values by editing these objects in place.
     */
    private final InputEnableStruct inputEnable;
    private final OutputEnableStruct outputEnable;
    private final InputOutputStruct value;

    public ForceInputOutputStruct() {
        this.inputEnable = new InputEnableStruct();
        this.outputEnable = new OutputEnableStruct();
        this.value = new InputOutputStruct();
    }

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

    /**
     * CRC não calculado para esta estrutura.
     *
     * @return sempre 0
     */
    protected short crc16() {
        return 0;
    }

}
