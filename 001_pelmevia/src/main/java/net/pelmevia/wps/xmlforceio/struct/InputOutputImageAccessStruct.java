/*
 * Lays out a full I/O image record as three blocks in a fixed order: status values, output
 * commands, then the force record. Each block encodes itself, and writeObject and readObject walk
 * them in the same order so a written record reads back field for field.
 */
package net.pelmevia.wps.xmlforceio.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class InputOutputImageAccessStruct extends AbstractStruct {

    private final InputOutputStruct status;
    private final CommandStruct command;
    private final ForceStruct force;

    public InputOutputImageAccessStruct(int enableDiSize, int enableAiSize, int enableDoSize, int enableAoSize,
            int valueDiSize, int valueAiSize, int valueDoSize, int valueAoSize) {
        // Status and command take the value sizes, and command uses only the DO and AO counts; the
        // enable sizes reach only the force block.
        this.status = new InputOutputStruct(valueDiSize, valueAiSize, valueDoSize, valueAoSize);
        this.command = new CommandStruct(valueDoSize, valueAoSize);
        this.force = new ForceStruct(enableDiSize, enableAiSize, enableDoSize, enableAoSize,
                valueDiSize, valueAiSize, valueDoSize, valueAoSize);
    }

    public InputOutputStruct getStatus() {
        return status;
    }

    public CommandStruct getCommand() {
        return command;
    }

    public ForceStruct getForce() {
        return force;
    }

    @Override
    public int size() {
        // With every enable and value size at 1: status 8, command 4, force 8 + 8, total 28 bytes.
        return status.size() + command.size() + force.size();
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        status.writeObject(s);
        command.writeObject(s);
        force.writeObject(s);
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        status.readObject(s);
        command.readObject(s);
        force.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
