/*
 * Groups a status image, a command image and a force image into one record and serialises them in
 * that order. Status and the force value block share the four value counts, the command reuses
 * only the DO and AO value counts, and the force enable block has its own four counts.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public class InputOutputImageAccessStruct extends AbstractStruct {

    private final InputOutputStruct status;

    private final CommandStruct command;

    private final ForceStruct force;

    public InputOutputImageAccessStruct() {
        // With this default layout, status takes 12 bytes, command 6 and force 8 plus 12, so
        // size() returns 38.
        this(1, 1, 1, 1, 1, 2, 1, 2);
    }

    public InputOutputImageAccessStruct(int enableDiSize, int enableAiSize, int enableDoSize, int enableAoSize,
            int valueDiSize, int valueAiSize, int valueDoSize, int valueAoSize) {
        status = new InputOutputStruct(valueDiSize, valueAiSize, valueDoSize, valueAoSize);
        command = new CommandStruct(valueDoSize, valueAoSize);
        force = new ForceStruct(enableDiSize, enableAiSize, enableDoSize, enableAoSize, valueDiSize, valueAiSize, valueDoSize, valueAoSize);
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
        // Uses the same order as writeObject, since the parts carry no markers between them.
        status.readObject(s);
        command.readObject(s);
        force.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
