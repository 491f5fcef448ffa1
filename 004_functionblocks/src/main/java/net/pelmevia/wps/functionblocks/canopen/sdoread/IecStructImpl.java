/*
 * Gives the IEC-side field list of the CO_SDORead block in declaration order. Argument numbers
 * link some fields to the code-side struct's arguments. Unnumbered fields such as PrevExecute,
 * Function, Status, ErrorResponse and the _nu fillers belong to no argument.
 */
package net.pelmevia.wps.functionblocks.canopen.sdoread;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    /**
     * Execute and Done take -1 and -2, outside the 0 to 9 range of the block arguments.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    public BOOL PrevExecute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    /**
     * Declared before Active though numbered 6, so here field order and argument order differ.
     */
    @FieldArgNumber(argnumber = "6")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "5")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "7")
    public BOOL Error = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 2);

    @FieldArgNumber(argnumber = "8")
    public BYTE ErrorID = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "0")
    public BYTE SlaveID = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    public WORD ObjIndex = new WORD(this);

    @FieldArgNumber(argnumber = "2")
    public BYTE ObjSubIndex = new BYTE(this);

    @FieldArgNumber(argnumber = "3")
    public BYTE DataSize = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    public WORD Timeout = new WORD(this);

    //Status Response
    public BYTE Status = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);
    public BYTE _nu5 = new BYTE(this);
    public BYTE _nu6 = new BYTE(this);

    @FieldArgNumber(argnumber = "9")
    public UDINT Value = new UDINT(this);

    public DWORD ErrorResponse = new DWORD(this);

    @Override
    public String getName(){return "CO_SDORead"; }

}
