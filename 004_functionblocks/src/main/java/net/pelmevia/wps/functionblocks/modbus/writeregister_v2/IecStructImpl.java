/*
 * Declares the v2 IEC-side struct for MB_WriteRegister, annotated only with argument numbers.
 * Execute is -1 and Done is -2, numbers 0 to 5 name the same inputs as this package's
 * CodeStructImpl, and 6 to 9 go to Active, Busy, Error and ErrorID. Fields with no number, such as
 * PrevExecute, Status, TimeoutCounter, Size and Value, carry no argument link. Compared with the
 * writeregister IecStructImpl, Offset comes before InitDataAddress, the _nu2 and _nu3 bytes are
 * absent, and the trailing Unsigned8 array grows from 25 to 37 elements.
 */
package net.pelmevia.wps.functionblocks.modbus.writeregister_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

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

    public BYTE Status = new BYTE(this);

    @FieldArgNumber(argnumber = "0")
    public BYTE SlaveAddress = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    public WORD Timeout = new WORD(this);

    public WORD TimeoutCounter = new WORD(this);

    public BYTE Size = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    public BYTE Value = new BYTE(this);

    public Unsigned8[] _nu5 = array(new Unsigned8[37]);

    @Override
    public String getName() {
        return "MB_WriteRegister";
    }

}
