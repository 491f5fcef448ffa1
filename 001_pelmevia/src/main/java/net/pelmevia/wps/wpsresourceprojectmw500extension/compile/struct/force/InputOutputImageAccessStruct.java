/*
 * Combines a status block, a command block and a force block into one image and serializes them in
 * that order. The status block takes the four value counts. The command block takes only the DO
 * and AO value counts. The force block takes both the enable and the value counts. size,
 * writeObject and readObject all walk the parts in the same order, so the layout is their bytes
 * laid end to end.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension.compile.struct.force;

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
        // The force block is constructed first but serialized last. Construction order has no
        // effect on the byte layout.
        this.force = new ForceStruct(enableDiSize, enableAiSize, enableDoSize, enableAoSize,
                valueDiSize, valueAiSize, valueDoSize, valueAoSize);
        this.status = new InputOutputStruct(valueDiSize, valueAiSize, valueDoSize, valueAoSize);
        this.command = new CommandStruct(valueDoSize, valueAoSize);
    }

    public InputOutputStruct getStatus() {
        return this.status;
    }

    public CommandStruct getCommand() {
        return this.command;
    }

    public ForceStruct getForce() {
        return force;
    }

    @Override
    public int size() {
        // Example: enable and value counts all 4, 2, 4, 2 give status 24 + command 12 + force 48 =
        // 84 bytes.
        return this.status.size() + this.command.size() + this.force.size();
    }

    @Override
    protected void writeObject(OutputStream s) throws IOException {
        this.status.writeObject(s);
        this.command.writeObject(s);
        this.force.writeObject(s);
    }

    @Override
    protected void readObject(InputStream s) throws IOException {
        // The read order must mirror writeObject. Each part consumes its own size() bytes from the
        // stream before the next part starts.
        this.status.readObject(s);
        this.command.readObject(s);
        this.force.readObject(s);
    }

    @Override
    protected short crc16() {
        return 0;
    }
}
