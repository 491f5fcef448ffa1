/*
 * Declares the state record of the MBTCP_WriteBinary block as a Struct, with members laid out in
 * declaration order. Members whose FieldArgNumber matches an index in the package's CodeStructImpl
 * line up with that argument, for example Busy 10, UnitID 2 and Timeout 6. Execute and Done use
 * the negative indexes -1 and -2. Members with no number, such as PrevExecute, Status,
 * TimeoutCounter, Size and the _nu fields, belong only to this record.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwritebinary;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber   = "-1")
    public BOOL Execute  = new BOOL(this);

    /**
     * Has no argument number, so it is state kept next to Execute rather than a value passed in.
     */
    public BOOL PrevExecute = new BOOL(this);

    @FieldArgNumber(argnumber   = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber   = "10")
    public BOOL Busy         = new BOOL(this);

    @FieldArgNumber(argnumber   = "9")
    public BOOL Active       = new BOOL(this);
    
    @FieldArgNumber(argnumber   = "11")
    public BOOL Error        = new BOOL(this);

    /**
     * Takes a BOOL slot built with a second constructor argument of 2. Its size is fixed by that
     * argument, so changing it shifts ErrorID and everything after.
     */
    public BOOL _nu1                 = new BOOL(this, 2);
    
    @FieldArgNumber(argnumber   = "12")
    public BYTE ErrorID      = new BYTE(this);

    @FieldArgNumber(argnumber   = "3")
    public BYTE Function    = new BYTE(this);

    @FieldArgNumber(argnumber   = "7")
    public BYTE Offset       = new BYTE(this);

    @FieldArgNumber(argnumber   = "4")
    public WORD InitDataAddress    = new WORD(this);

    @FieldArgNumber(argnumber   = "5")
    public WORD NumberOfData    = new WORD(this);
    
    /**
     * Status, and later TimeoutCounter and Size, carry no argument number and are held only in
     * this record.
     */
    public BYTE Status       = new BYTE(this);

    @FieldArgNumber(argnumber   = "2")
    public BYTE UnitID       = new BYTE(this);

    @FieldArgNumber(argnumber   = "1")
    public WORD ServerPort       = new WORD(this);

    /**
     * Unlike ServerPort and UnitID around it, this member has no FieldArgNumber.
     */
    public DWORD  ServerAddress      = new DWORD(this);

    @FieldArgNumber(argnumber   = "6")
    public WORD Timeout      = new WORD (this);

    public WORD TimeoutCounter   = new WORD (this);

    public BYTE Size   = new BYTE (this);
    
    public BYTE _nu2     = new BYTE(this);
    public BYTE _nu3     = new BYTE(this);
    public BYTE _nu4     = new BYTE(this);

    public BYTE Value       = new BYTE(this);

    /**
     * array reserves 25 Unsigned8 members directly after Value. Changing the count moves _nu6 and
     * _nu7.
     */
    public Struct.Unsigned8[] _nu5  = array(new Struct.Unsigned8[25]);

    public BYTE _nu6     = new BYTE(this);
    public BYTE _nu7     = new BYTE(this);

    @Override
    public String getName() { return "MBTCP_WriteBinary"; }

}
