/*
 * Combines the status image (input and output values), the command outputs and the force block
 * into one record, laid out in that order with no padding. size adds the part sizes, and
 * writeObject and readObject call the parts in the same sequence. With the default list lengths
 * the record is 44 + 16 + 60 = 120 bytes, and any part that changes length moves the offsets of
 * the parts after it.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

/**
 * Estrutura de acesso ao STATUS, COMMAND e FORCE
 *
 *
 */
public final class InputOutputImageAccessStruct extends AbstractStruct {

    private final InputOutputStruct status; // Status
    private final OutputStruct command; // Comando
    private final ForceInputOutputStruct force; // Estrutura de Force

    public InputOutputImageAccessStruct() {
        this.status = new InputOutputStruct();
        this.command = new OutputStruct();
        this.force = new ForceInputOutputStruct();
    }

    public InputOutputStruct getStatus() {
        return status;
    }

    public OutputStruct getCommand() {
        return command;
    }

    public ForceInputOutputStruct getForce() {
        return force;
    }

    @Override
    public int size() {
        return this.status.size() + this.command.size() + this.force.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        this.status.writeObject(s);
        this.command.writeObject(s);
        this.force.writeObject(s);
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        this.status.readObject(s);
        this.command.readObject(s);
        this.force.readObject(s);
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
