/*
 * Serializes a list of TVar entries by calling each one's writeObject in list order; size counts 8
 * bytes per entry.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class TVarListStruct extends AbstractStruct {

    private final List<TVar> tVarList;

    public TVarListStruct(List<TVar> tVarList) {
        // The list is kept by reference, so later changes by the caller show up in size and
        // output.
        this.tVarList = tVarList;
    }

    @Override
    public int size() {
        return tVarList.size() * 8;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        for (TVar tVar : tVarList) {
            tVar.writeObject(os);
        }
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(is.available());
        is.read(buffer.array());
        tVarList.clear();
        for (TVar tVar : tVarList) {
            tVar.readObject(is);
        }
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported.");
    }

}
