/*
 * Declares the fields of the MB_WriteBinary block, tagging those that correspond to call arguments
 * with the numbers used by CodeStructImpl in this package. Execute and Done carry -1 and -2, which
 * no CodeStructImpl field uses. PrevExecute, Status, TimeoutCounter and Size are untagged.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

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
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(argnumber = "11")
    public BYTE ErrorID = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    public BYTE Function = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    /**
     * The name differs from InitialDataAddress in CodeStructImpl, but both carry argument number
     * 3.
     */
    @FieldArgNumber(argnumber = "3")
    public WORD InitDataAddress = new WORD(this);
    /**
     * A WORD here, while the NumberOfData in CodeStructImpl is a CODEVAR.
     */
    @FieldArgNumber(argnumber = "4")
    public WORD NumberOfData = new WORD(this);
    @FieldArgNumber(argnumber = "6")
    public BYTE Offset = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    public BYTE Status = new BYTE(this);

    /**
     * Channel and SlaveAddress are BYTEs here but CODEVARs in CodeStructImpl.
     */
    @FieldArgNumber(argnumber = "0")
    public BYTE Channel = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE SlaveAddress = new BYTE(this);
    @FieldArgNumber(argnumber = "5")
    public WORD Timeout = new WORD(this);
    public WORD TimeoutCounter = new WORD(this);
    public BYTE Size = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);
    /**
     * Value is one BYTE with no argument number or size annotation, followed by 25 unannotated
     * Unsigned8 entries created through array.
     */
    public BYTE Value = new BYTE(this);
    public Unsigned8[] _nu5 = array(new Unsigned8[25]);

    @Override
    public String getName() {
        return "MB_WriteBinary";
    }
}
