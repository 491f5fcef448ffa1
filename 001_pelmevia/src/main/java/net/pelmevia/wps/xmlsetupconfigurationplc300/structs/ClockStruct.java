/*
 * Lays out clock values as seven WORD members, from hour through weekday, inside a CodeStruct, and
 * can copy the struct's bytes into a new array.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class ClockStruct extends CodeStruct {

    public WORD hour = new WORD(this);
    public WORD minute = new WORD(this);
    public WORD second = new WORD(this);
    public WORD day = new WORD(this);
    public WORD month = new WORD(this);
    public WORD year = new WORD(this);
    public WORD weekday = new WORD(this);

    @Override
    public String getName() {
        return "ClockStruct";
    }

    /**
     * Reads size() bytes from the buffer's current position, and ByteBuffer.get throws
     * BufferUnderflowException if fewer than that remain.
     */
    public byte[] getBytes() {
        byte[] bytes = new byte[this.size()];
        this.getByteBuffer().get(bytes, 0, bytes.length);
        return bytes;
    }

}
