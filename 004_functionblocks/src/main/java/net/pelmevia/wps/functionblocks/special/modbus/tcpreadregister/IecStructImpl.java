/*
 * Lays out the instance data of the MBTCP_ReadRegister_Special block as a struct whose member
 * order fixes each field's byte offset. Fields tagged with FieldArgNumber reuse the positions that
 * CodeStructImpl gives the same names. Execute and Done get the negative numbers -1 and -2, which
 * that struct does not use. PrevExecute, Status, TimeoutCounter, Size and Value have no argument
 * position.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpreadregister;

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
        argnumber = "9"
    )
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(
        argnumber = "8"
    )
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(
        argnumber = "10"
    )
    public BOOL Error = new BOOL(this);
    /**
     * Unlike the other BOOL members, this one is built with the extra argument 2. Like every
     * member, it fixes the offsets of all that follow, so it must stay in place.
     */
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(
        argnumber = "11"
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
     * Value is a single untagged byte here. It is followed by 133 Unsigned8 entries and two more
     * bytes, so 1 + 133 + 2 = 136 bytes run from Value to the end of the struct.
     */
    public BYTE Value = new BYTE(this);
    /**
     * Javolution's array fills all 133 slots with 8-bit members, which reserves 133 bytes at this
     * offset.
     */
    public Struct.Unsigned8[] _nu5 = array(new Struct.Unsigned8[133]);
    public BYTE _nu6 = new BYTE(this);
    public BYTE _nu7 = new BYTE(this);

    public String getName() {
        return "MBTCP_ReadRegister_Special";
    }
}
