/*
 * Lays out the MBTCP_ReadBinary block's data as typed BOOL, BYTE, WORD and DWORD fields of an
 * IecStruct subclass. It uses the same name that the CodeStructImpl in this package returns.
 * Fields with a FieldArgNumber reuse that class's argument numbers, so Busy is 9 and Timeout 6 in
 * both. Execute and Done take -1 and -2, numbers that no CodeStructImpl field uses. PrevExecute,
 * Status, TimeoutCounter, Size and the _nu fields carry no argument number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpreadbinary_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @Override
    public String getName() {
        return "MBTCP_ReadBinary";
    }

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    public BOOL PrevExecute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "9")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "8")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "10")
    public BOOL Error = new BOOL(this);

    /**
     * _nu1 passes 2 as a second BOOL constructor argument, unlike the single-argument BOOL fields
     * above.
     */
    public BOOL _nu1 = new BOOL(this, 2);

    @FieldArgNumber(argnumber = "11")
    public BYTE ErrorID = new BYTE(this);

    @FieldArgNumber(argnumber = "3")
    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "7")
    public BYTE Offset = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    public WORD InitialDataAddress = new WORD(this);

    @FieldArgNumber(argnumber = "5")
    public BYTE NumberOfData = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE Status = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    public BYTE UnitID = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    public WORD ServerPort = new WORD(this);

    public DWORD ServerAddress = new DWORD(this);

    @FieldArgNumber(argnumber = "6")
    public WORD Timeout = new WORD(this);

    public WORD TimeoutCounter = new WORD(this);

    public BYTE Size = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    public BYTE _nu5 = new BYTE(this);

    public BYTE _nu6 = new BYTE(this);

    public BYTE _nu7 = new BYTE(this);

    /**
     * The 1056 in FieldArgSize equals this one BOOL plus the 1055 passed to _nu8 below: 1 + 1055 =
     * 1056.
     */
    @FieldArgSize(argsize = "1056")
    public BOOL Value = new BOOL(this);

    public BOOL _nu8 = new BOOL(this, 1055);

    public BYTE _nu9 = new BYTE(this);

    public BYTE _nu10 = new BYTE(this);

}
