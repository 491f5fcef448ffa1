/*
 * Declares two WORD fields, a DWORD and four BYTE fields, each created with the owning struct
 * passed in. getName returns the fully qualified name of the runtime class.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StAlarmHeaderR3 extends CodeStruct {
    /**
     * Field initializers run in declaration order, so this sequence is the order in which the
     * members are created and attached.
     */
    public final CodeStruct.WORD alarmCount = new CodeStruct.WORD(this);
    public final CodeStruct.WORD historyCount = new CodeStruct.WORD(this);
    public final CodeStruct.DWORD generalAlarms = new CodeStruct.DWORD(this);
    public final CodeStruct.BYTE extension = new CodeStruct.BYTE(this);
    public final CodeStruct.BYTE userOnly = new CodeStruct.BYTE(this);
    public final CodeStruct.BYTE intervalFile = new CodeStruct.BYTE(this);
    public final CodeStruct.BYTE saveFiles = new CodeStruct.BYTE(this);

    @Override
    public String getName() {
        return getClass().getName();
    }
}
