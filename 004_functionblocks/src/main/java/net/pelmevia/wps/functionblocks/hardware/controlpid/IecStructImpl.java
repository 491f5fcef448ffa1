/*
 * Declares the IEC-side fields of the PID block. Fields are grouped by type (REAL, WORD, BOOL,
 * BYTE) rather than by argument number, so SelectSetPoint (2) comes after Ts (12). The annotation,
 * not the position, gives each field its number. Numbers 0 to 13 mirror this package's
 * CodeStructImpl, and EN and ENO take -1 and -2. PrevFiltSetPoint, PrevError, INTEG, PrevOutput,
 * WaitTs, PrevEN and the _nu fields carry no number.
 */
package net.pelmevia.wps.functionblocks.hardware.controlpid;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @Override
    public String getName() {
        return "PID";
    }

    @FieldArgNumber(argnumber = "0")
    public REAL SetPoint = new REAL(this);

    @FieldArgNumber(argnumber = "1")
    public REAL ManualSetPoint = new REAL(this);

    @FieldArgNumber(argnumber = "3")
    public REAL Feedback = new REAL(this);

    @FieldArgNumber(argnumber = "4")
    public REAL MinimumOutput = new REAL(this);

    @FieldArgNumber(argnumber = "5")
    public REAL MaximumOutput = new REAL(this);

    @FieldArgNumber(argnumber = "6")
    public REAL Kp = new REAL(this);

    @FieldArgNumber(argnumber = "7")
    public REAL Ki = new REAL(this);

    @FieldArgNumber(argnumber = "8")
    public REAL Kd = new REAL(this);

    @FieldArgNumber(argnumber = "9")
    public REAL TauSetPoint = new REAL(this);

    @FieldArgNumber(argnumber = "13")
    public REAL Output = new REAL(this);

    /**
     * This REAL and the three after it have no argument number and no field of the same name in
     * the code struct.
     */
    public REAL PrevFiltSetPoint = new REAL(this);

    public REAL PrevError = new REAL(this);

    public REAL INTEG = new REAL(this);

    public REAL PrevOutput = new REAL(this);

    @FieldArgNumber(argnumber = "12")
    public WORD Ts = new WORD(this);

    public WORD WaitTs = new WORD(this);

    @FieldArgNumber(argnumber = "2")
    public BOOL SelectSetPoint = new BOOL(this);

    public BOOL _nu = new BOOL(this, 7);

    @FieldArgNumber(argnumber = "10")
    public BYTE Type = new BYTE(this);

    @FieldArgNumber(argnumber = "11")
    public BYTE Action = new BYTE(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL EN = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL ENO = new BOOL(this);

    public BOOL PrevEN = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 5);
}
