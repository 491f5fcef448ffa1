/*
 * Declares the IEC-side struct for MB_WriteRegister, whose fields carry argument numbers but no
 * modes. SlaveAddress, Function, NumberOfData, Timeout, Offset, Active, Busy, Error and ErrorID
 * use the same numbers as the fields of those names in this package's CodeStructImpl. The numbers
 * -1 and -2 mark Execute and Done, which have no numbered counterpart there. Fields with no
 * annotation, such as PrevExecute, Status, TimeoutCounter, Size and Value, carry no argument link,
 * and the struct ends with a 25-element Unsigned8 array.
 */
package net.pelmevia.wps.functionblocks.modbus.writeregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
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

    public BYTE _nu2 = new BYTE(this);

    /**
     * This field takes argument number 2, which CodeStructImpl gives to InitialDataAddress, so the
     * names differ but the number matches.
     */
    @FieldArgNumber(argnumber = "2")
    public WORD InitDataAddress = new WORD(this);

    @FieldArgNumber(argnumber = "3")
    public WORD NumberOfData = new WORD(this);

    @FieldArgNumber(argnumber = "5")
    public BYTE Offset = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    public BYTE Status = new BYTE(this);

    @FieldArgNumber(argnumber = "0")
    public BYTE SlaveAddress = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    public WORD Timeout = new WORD(this);

    public WORD TimeoutCounter = new WORD(this);

    public BYTE Size = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    /**
     * Value has no argument number, and no field in this struct carries number 6.
     */
    public BYTE Value = new BYTE(this);

    public Unsigned8[] _nu5 = array(new Unsigned8[25]);

    @Override
    public String getName() {
        return "MB_WriteRegister";
    }
}
