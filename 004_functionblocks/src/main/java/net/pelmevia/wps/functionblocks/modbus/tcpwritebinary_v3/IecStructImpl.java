/*
 * Declares the state record of the MBTCP_WriteBinary block: control flags, Modbus request fields,
 * timing counters and a bit area for the data to write. Members with a FieldArgNumber line up with
 * the same index in this package's CodeStructImpl (for example Function 3, Timeout 6, Offset 7).
 * Execute and Done use -1 and -2. PrevExecute, Status, TimeoutCounter, Size, ServerAddress and the
 * _nu members carry no index and are kept only here. Member order fixes each offset, so inserting
 * or removing a field moves everything after it.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwritebinary_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber   = "-1")
    public BOOL Execute         = new BOOL(this);

    /**
     * No argument number; this state sits beside Execute in the record and is not passed in.
     */
    public BOOL PrevExecute     = new BOOL(this);

    @FieldArgNumber(argnumber   = "-2")
    public BOOL Done            = new BOOL(this);

    @FieldArgNumber(argnumber   = "10")
    public BOOL Busy            = new BOOL(this);

    @FieldArgNumber(argnumber   = "9")
    public BOOL Active          = new BOOL(this);
    
    @FieldArgNumber(argnumber   = "11")
    public BOOL Error           = new BOOL(this);

    /**
     * BOOL slot built with a second argument of 2. That argument fixes its size ahead of ErrorID.
     */
    public BOOL _nu1            = new BOOL(this, 2);
    
    @FieldArgNumber(argnumber   = "12")
    public BYTE ErrorID         = new BYTE(this);

    @FieldArgNumber(argnumber   = "3")
    public BYTE Function        = new BYTE(this);

    @FieldArgNumber(argnumber   = "7")
    public BYTE Offset          = new BYTE(this);

    @FieldArgNumber(argnumber   = "4")
    public WORD InitialDataAddress       = new WORD(this);

    /**
     * Argument 5 is a single BYTE here, followed by the unannotated _nu2.
     */
    @FieldArgNumber(argnumber   = "5")
    public BYTE NumberOfData           = new BYTE(this);

    public BYTE _nu2              = new BYTE(this);

    public BYTE Status          = new BYTE(this);

    @FieldArgNumber(argnumber   = "2")
    public BYTE UnitID          = new BYTE(this);

    @FieldArgNumber(argnumber   = "1")
    public WORD ServerPort      = new WORD(this);

    public DWORD  ServerAddress  = new DWORD(this);

    @FieldArgNumber(argnumber   = "6")
    public WORD Timeout             = new WORD (this);

    public WORD TimeoutCounter      = new WORD (this);

    public BYTE Size                = new BYTE (this);
    
    public BYTE _nu3                = new BYTE(this);
    public BYTE _nu4                = new BYTE(this);
    public BYTE _nu5                = new BYTE(this);
    public BYTE _nu6            = new BYTE(this);

    /**
     * _nu7 is a WORD placed just before the Value bit area.
     */
    public WORD _nu7                = new WORD(this);

    /**
     * argsize 1048 is 1 more than the 1047 given to _nu8 below, so Value and _nu8 add up to the
     * declared size. Change both together.
     */
    @FieldArgSize(argsize   = "1048")
    public BOOL Value               = new BOOL(this);
    public BOOL _nu8                = new BOOL(this, 1047);

    /**
     * _nu9 and _nu10 close the record after the bit area. Removing them changes the total size.
     */
    public BYTE _nu9                = new BYTE(this);
    public BYTE _nu10               = new BYTE(this);

    @Override
    public String getName() { return "MBTCP_WriteBinary"; }

}
