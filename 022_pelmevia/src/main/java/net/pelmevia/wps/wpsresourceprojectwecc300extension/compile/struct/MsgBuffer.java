/*
 * Serialises a fixed record of three identifier bytes, a revision byte, a total buffer size and a
 * text count into a NetBeans FileObject, relying on the inherited write and size routines of
 * BaseCodeStruct.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension.compile.struct;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class MsgBuffer extends BaseCodeStruct {

    public BYTE id1 = new BYTE(this);
    public BYTE id2 = new BYTE(this);
    public BYTE id3 = new BYTE(this);
    public BYTE rev = new BYTE(this);
    public WORD size = new WORD(this); /*total buffer size*/
    public WORD textCount = new WORD(this); /*text count*/

    /**
     * Delegates to the inherited size().
     */
    public int getSize() {
        return size();
    }

    private int align4() {
        return 0;
    }

    /**
     * Writes the inherited field data first, then as many zero bytes as align4 returns.
     */
    private void writeBuffer(OutputStream os) throws IOException {
        write(os);

        for (int i = 0; i < align4(); i++) {
            os.write(0);
        }
    }

    /**
     * The output stream closes through try-with-resources even when writing fails; an IOException
     * is only printed via Exceptions.printStackTrace and not rethrown, so callers get no failure
     * signal.
     */
    public void createBufferAt(FileObject outputFileObject) {
        try (OutputStream output = outputFileObject.getOutputStream()) {
            writeBuffer(output);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

}
