/*
 * Aggregates a status image, a command image and a force image into one block. The block is
 * written and read as status, then command, then force, even though force is built first. Status
 * reuses the value sizes, and command takes only the value DO and AO sizes.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class InputOutputImageAccessStruct extends AbstractStruct {

    private final InputOutputStruct status;
    private final CommandStruct command;
    private final ForceStruct force;

    public InputOutputImageAccessStruct(int enableDiSize, int enableAiSize, int enableDoSize, int enableAoSize, int valueDiSize, int valueAiSize, int valueDoSize, int valueAoSize) {
        this.force = new ForceStruct(enableDiSize, enableAiSize, enableDoSize, enableAoSize, valueDiSize, valueAiSize, valueDoSize, valueAoSize);
        this.status = new InputOutputStruct(valueDiSize, valueAiSize, valueDoSize, valueAoSize);
        this.command = new CommandStruct(valueDoSize, valueAoSize);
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
        // With every count set to 1, status is 8 bytes, command is 4 and force is 8 + 8, for a
        // total of 28.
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
        // Reads must match the write order, because each part consumes exactly its own size()
        // bytes from the shared stream.
        status.readObject(s);
        command.readObject(s);
        force.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
