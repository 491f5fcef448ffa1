/*
 * Groups a DINT equipment number with four BYTE backup flags. These are the same run of members
 * found in the V130 and V140 setup structs. getBytes copies the struct's size() bytes into a new
 * array.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SDCardBackupStruct extends CodeStruct{

    public DINT lEquipNum = new DINT(this);
    public BYTE lBackupResource = new BYTE(this);
    public BYTE lBackupRetentive = new BYTE(this);
    public BYTE lBackupSetup = new BYTE(this);
    public BYTE lBackupFirmware = new BYTE(this);

    @Override
    public String getName() {
        return "SDCardBackupStruct";
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[this.size()];
        this.getByteBuffer().get(bytes, 0, bytes.length);
        return bytes;
    }
}
