/*
 * Holds a time of day as three WORD members, hour, minute and second, and getBytes copies the
 * struct's size() bytes out into a new array.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class HourStruct extends CodeStruct {

    public WORD hour = new WORD(this);
    public WORD minute = new WORD(this);
    public WORD second = new WORD(this);

    @Override
    public String getName() {
        return "HourStruct";
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[this.size()];
        this.getByteBuffer().get(bytes, 0, bytes.length);
        return bytes;
    }
}
