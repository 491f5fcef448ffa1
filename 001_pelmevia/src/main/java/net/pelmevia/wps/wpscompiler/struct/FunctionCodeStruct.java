/*
 * Holds a named code block as separate copies of a byte buffer and a byte stream, so later changes
 * to the caller's originals do not reach it.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FunctionCodeStruct {

    String codeStructName;
    ByteBuffer bufferCodeStruct;
    ByteArrayOutputStream bufferAfterStruct;

    public FunctionCodeStruct(String codeStructName, ByteBuffer bufferCodeStruct, ByteArrayOutputStream bufferAfterStruct) throws IOException {
        this.codeStructName = codeStructName;
        this.bufferCodeStruct = ByteBuffer.allocate(bufferCodeStruct.capacity());
        this.bufferCodeStruct.order(bufferCodeStruct.order());
        // Copies from the source's position to its limit and moves that position to the limit; the
        // copy's position stays after the copied bytes.
        this.bufferCodeStruct.put(bufferCodeStruct);
        this.bufferAfterStruct = new ByteArrayOutputStream();
        bufferAfterStruct.writeTo(this.bufferAfterStruct);
    }

    public String getName() {
        return codeStructName;
    }

    public ByteBuffer getCodeByteBuffer() {
        return bufferCodeStruct;
    }

    public ByteArrayOutputStream getBufferAfterStruct() {
        return bufferAfterStruct;
    }
}
