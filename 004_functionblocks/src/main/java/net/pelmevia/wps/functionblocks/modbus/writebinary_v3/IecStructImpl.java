/*
 * Declares the fields of the MB_WriteBinary block and tags those that correspond to call arguments
 * with the argument numbers used by CodeStructImpl in this package. Execute and Done get the
 * negative numbers -1 and -2. PrevExecute, Status, TimeoutCounter and Size get none, so no call
 * argument corresponds to them.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    public BOOL PrevExecute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(argnumber = "8")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "7")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "9")
    public BOOL Error = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(argnumber = "10")
    public BYTE ErrorID = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE Function = new BYTE(this);
    @FieldArgNumber(argnumber = "5")
    public BYTE Offset = new BYTE(this);
    /**
     * This is a WORD, while NumberOfData and SlaveAddress are BYTEs; all three are CODEVARs in
     * CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "2")
    public WORD InitialDataAddress = new WORD(this);
    @FieldArgNumber(argnumber = "3")
    public BYTE NumberOfData = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);
    public BYTE Status = new BYTE(this);

    /**
     * SlaveAddress and Timeout are declared after Status, yet keep their argument numbers 0 and 4.
     */
    @FieldArgNumber(argnumber = "0")
    public BYTE SlaveAddress = new BYTE(this);
    @FieldArgNumber(argnumber = "4")
    public WORD Timeout = new WORD(this);
    public WORD TimeoutCounter = new WORD(this);
    public BYTE Size = new BYTE(this);
    public BYTE _nu5 = new BYTE(this);
    public BYTE _nu6 = new BYTE(this);
    public WORD _nu7 = new WORD(this);
    /**
     * The size 1048 matches Value plus the 1047 passed to _nu8 below: 1 + 1047 = 1048.
     */
    @FieldArgSize(argsize = "1048")
    public BOOL Value = new BOOL(this);
    public BOOL _nu8 = new BOOL(this, 1047);

    @Override
    public String getName() {
        return "MB_WriteBinary";
    }
}
