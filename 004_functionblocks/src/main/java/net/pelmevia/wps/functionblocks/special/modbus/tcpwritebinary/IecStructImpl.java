/*
 * Lays out the instance data of the MBTCP_WriteBinary_Special block as a struct in which member
 * order fixes each field's byte offset. The layout is the same as the read-register IecStructImpl.
 * Only the status flags are renumbered (Active 9, Busy 10, Error 11, ErrorID 12) to match
 * CodeStructImpl here. Execute and Done take -1 and -2, and the untagged fields such as
 * PrevExecute, Status, TimeoutCounter, Size and Value have no argument position.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpwritebinary;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(
        argnumber = "-1"
    )
    public BOOL Execute = new BOOL(this);
    public BOOL PrevExecute = new BOOL(this);
    @FieldArgNumber(
        argnumber = "-2"
    )
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(
        argnumber = "10"
    )
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(
        argnumber = "9"
    )
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(
        argnumber = "11"
    )
    public BOOL Error = new BOOL(this);
    /**
     * Unlike the other BOOL members, this one is built with the extra argument 2. It must stay in
     * place, since every later offset depends on it.
     */
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(
        argnumber = "12"
    )
    public BYTE ErrorID = new BYTE(this);
    @FieldArgNumber(
        argnumber = "3"
    )
    public BYTE Function = new BYTE(this);
    @FieldArgNumber(
        argnumber = "7"
    )
    public BYTE Offset = new BYTE(this);
    @FieldArgNumber(
        argnumber = "4"
    )
    public WORD InitDataAddress = new WORD(this);
    @FieldArgNumber(
        argnumber = "5"
    )
    public WORD NumberOfData = new WORD(this);
    public BYTE Status = new BYTE(this);
    @FieldArgNumber(
        argnumber = "2"
    )
    public BYTE UnitID = new BYTE(this);
    @FieldArgNumber(
        argnumber = "1"
    )
    public WORD ServerPort = new WORD(this);
    public DWORD ServerAddress = new DWORD(this);
    @FieldArgNumber(
        argnumber = "6"
    )
    public WORD Timeout = new WORD(this);
    public WORD TimeoutCounter = new WORD(this);
    public BYTE Size = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);
    /**
     * Value is an untagged single byte here, even though CodeStructImpl makes Value input 8. From
     * Value to the end there are 1 + 133 + 2 = 136 bytes.
     */
    public BYTE Value = new BYTE(this);
    /**
     * Javolution's array fills all 133 slots with 8-bit members, which reserves 133 bytes.
     */
    public Struct.Unsigned8[] _nu5 = array(new Struct.Unsigned8[133]);
    public BYTE _nu6 = new BYTE(this);
    public BYTE _nu7 = new BYTE(this);

    public String getName() {
        return "MBTCP_WriteBinary_Special";
    }
}
