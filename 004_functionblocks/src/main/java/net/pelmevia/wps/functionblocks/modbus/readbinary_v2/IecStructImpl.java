/*
 * Declares the IEC-side field layout of the MB_ReadBinary block. Each field is constructed against
 * this struct. FieldArgNumber ties a field to the same argument number used by CodeStructImpl,
 * from SlaveAddress at 0 to ErrorID at 9, so both sides agree on which value is which.
 */
package net.pelmevia.wps.functionblocks.modbus.readbinary_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    /**
     * Execute and Done use the negative numbers -1 and -2, which have no counterpart among
     * CodeStructImpl's arguments 0 to 10.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    public BOOL PrevExecute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "6")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "8")
    public BOOL Error = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 2);

    @FieldArgNumber(argnumber = "9")
    public BYTE ErrorID = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "5")
    public BYTE Offset = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    public WORD InitDataAddress = new WORD(this);

    @FieldArgNumber(argnumber = "3")
    public WORD NumberOfData = new WORD(this);

    /**
     * Status, like PrevExecute, TimeoutCounter and Size, carries no FieldArgNumber, so it is tied
     * to no argument.
     */
    public BYTE Status = new BYTE(this);

    @FieldArgNumber(argnumber = "0")
    public BYTE SlaveAddress = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    public WORD Timeout = new WORD(this);
    public WORD TimeoutCounter = new WORD(this);
    public BYTE Size = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);

    @FieldArgSize(argsize = "304")
    public BOOL Value = new BOOL(this);

    /**
     * _nu8 is given 303 more entries so that, together with Value itself, the 304 declared by
     * FieldArgSize are covered.
     */
    public BOOL _nu8 = new BOOL(this, 303);

    @Override
    public String getName() {
        return "MB_ReadBinary";
    }

}
