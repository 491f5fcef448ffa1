/*
 * Holds a date as three WORD members, day, month and year, in that order, and getBytes copies the
 * struct's size() bytes into a new array.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class DateStruct extends CodeStruct {

    public WORD day = new WORD(this);
    public WORD month = new WORD(this);
    public WORD year = new WORD(this);

    @Override
    public String getName() {
        return "DateStruct";

    }

    public byte[] getBytes() {
        byte[] bytes = new byte[this.size()];
        this.getByteBuffer().get(bytes, 0, bytes.length);
        return bytes;
    }
}
