/*
 * Lays out the MBTCP_ReadRegister block's data as typed fields of an IecStruct subclass, under the
 * same name that this package's CodeStructImpl returns. Numbered fields reuse argument numbers
 * from that class. Execute and Done take -1 and -2, which no CodeStructImpl field uses.
 * InitDataAddress carries argument number 4, the number that InitialDataAddress has in
 * CodeStructImpl.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpreadregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @Override
    public String getName() {
        return "MBTCP_ReadRegister";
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
     * _nu1 passes 2 as a second BOOL constructor argument, where the BOOL fields above pass only
     * this.
     */
    public BOOL _nu1 = new BOOL(this, 2);

    @FieldArgNumber(argnumber = "11")
    public BYTE ErrorID = new BYTE(this);

    @FieldArgNumber(argnumber = "3")
    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "7")
    public BYTE Offset = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    public WORD InitDataAddress = new WORD(this);

    @FieldArgNumber(argnumber = "5")
    public WORD NumberOfData = new WORD(this);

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

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    public BYTE Value = new BYTE(this);

    /**
     * _nu5 is built by array from a 37-element Unsigned8 array and is the only array field here.
     */
    public Unsigned8[] _nu5 = array(new Unsigned8[37]);

    public BYTE _nu6 = new BYTE(this);

    public BYTE _nu7 = new BYTE(this);
}
