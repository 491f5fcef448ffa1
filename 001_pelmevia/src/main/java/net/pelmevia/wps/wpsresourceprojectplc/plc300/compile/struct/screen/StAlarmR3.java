/*
 * Composes a nested record in this order: a CODEVAR, two UTF8 strings of 16 and 22 bytes, one
 * BYTE, then an embedded StAlarmStsR3 and StShowVarR3. getName reports the runtime class name.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StAlarmR3 extends CodeStruct {
    public final CODEVAR address = inner(new CODEVAR());
    public final UTF8String line1 = new UTF8String(16);
    public final UTF8String line2 = new UTF8String(22);
    public final CodeStruct.BYTE fallingedge = new CodeStruct.BYTE(this);
    public final StAlarmStsR3 alarmSts = inner(new StAlarmStsR3());
    public final StShowVarR3 showVar = inner(new StShowVarR3());

    @Override
    public String getName() {
        return getClass().getName();
    }
}
