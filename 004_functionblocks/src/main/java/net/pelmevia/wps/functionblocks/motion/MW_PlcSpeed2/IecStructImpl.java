/*
 * Gives the IEC-side view of MW_PlcSpeed2, with fields carrying the argument numbers 1 to 8 that
 * CodeStructImpl here also uses. Direction is a BYTE, the two frequencies are DINT and DeltaTime
 * is a DWORD, and AxisNumber has no field. Execute and DONE take the numbers -1 and -2, which no
 * CodeStructImpl field uses.
 */
package net.pelmevia.wps.functionblocks.motion.MW_PlcSpeed2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "1")
    public BYTE Direction = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu1 = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu2 = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    public DINT TargetFrequency = new DINT(this);

    @FieldArgNumber(argnumber = "3")
    public DWORD DeltaTime = new DWORD(this);

    @FieldArgNumber(argnumber = "4")
    public DINT DeltaFrequency = new DINT(this);

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL DONE = new BOOL(this);

    @FieldArgNumber(argnumber = "5")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "6")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "7")
    public BOOL Error = new BOOL(this);
    /**
     * This is the only field here built with a second constructor argument; it and the two
     * trailing BYTEs carry no argument number.
     */
    @SuppressWarnings("unused")
    public BOOL _nu4 = new BOOL(this, 3);

    @FieldArgNumber(argnumber = "8")
    public BYTE ErrorId = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu5 = new BYTE(this);
    @SuppressWarnings("unused")
    public BYTE _nu6 = new BYTE(this);

    @Override
    public String getName() {
        return "MW_PlcSpeed2";
    }
}
