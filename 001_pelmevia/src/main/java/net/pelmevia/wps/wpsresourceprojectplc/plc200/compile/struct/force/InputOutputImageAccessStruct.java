/*
 * Top-level I/O image record: status values, command outputs and force data, written in that order
 * and read back in the same order. Each part is created once and exposed through its getter for
 * editing in place.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.force;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;

public final class InputOutputImageAccessStruct extends AbstractStruct {

    private final InputOutputStruct status = new InputOutputStruct();
    private final OutputStruct command = new OutputStruct();
    private final ForceInputOutputStruct force = new ForceInputOutputStruct();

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
        // size() covers status, command and force, matching the bytes that writeObject emits.
        return status.size() + command.size() + force.size();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Neither side writes a length or a tag, so any change to this order needs the same change
        // in readObject.
        status.writeObject(s);
        command.writeObject(s);
        force.writeObject(s);
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        status.readObject(s);
        command.readObject(s);
        force.readObject(s);
        
    }

    @Override
    protected short crc16() {
        return 0;
    }

}
