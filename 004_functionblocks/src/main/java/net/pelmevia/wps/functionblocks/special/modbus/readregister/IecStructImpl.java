/*
 * Describes the instance data of the MB_ReadRegister_Special block as an IecStruct: BOOL, BYTE and
 * WORD fields followed by a 133-element Unsigned8 array. Fields tied to the block call carry a
 * FieldArgNumber that matches CodeStructImpl in this package, for example Busy is 7 and Error is 8
 * in both. Execute and Done use -1 and -2, which have no counterpart there. PrevExecute, Status,
 * TimeoutCounter, Size and Value carry no number.
 */
package net.pelmevia.wps.functionblocks.special.modbus.readregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Fields are created in declaration order by their initializers. _nu1 is the one BOOL built with a
 * second argument, 2.
 */
public class IecStructImpl extends IecStruct {
    //Execute={Execute,BOOL}
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    //PrevExecute={BOOL}
    public BOOL PrevExecute = new BOOL(this);
    //Done={Done,BOOL}
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    //Busy={Busy,BOOL}
    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);
    //Active={Active,BOOL}
    @FieldArgNumber(argnumber = "6")
    public BOOL Active = new BOOL(this);
    //Error={Error,BOOL}
    @FieldArgNumber(argnumber = "8")
    public BOOL Error = new BOOL(this);
    //_nu1={BOOL,2}
    public BOOL _nu1 = new BOOL(this,2);
    //ErrorID={ErrorID,BYTE}
    @FieldArgNumber(argnumber = "9")
    public BYTE ErrorID = new BYTE(this);
    //Function={Function,BYTE}
    @FieldArgNumber(argnumber = "1")
    public BYTE Function = new BYTE(this);
    //Offset={Offset,BYTE}
    @FieldArgNumber(argnumber = "5")
    public BYTE Offset = new BYTE(this);
    //InitDataAddress={InitDataAddress,WORD}
    @FieldArgNumber(argnumber = "2")
    public WORD InitDataAddress = new WORD(this);
    //NumberOfData={NumberOfData,WORD}
    @FieldArgNumber(argnumber = "3")
    public WORD NumberOfData = new WORD(this);
    //Status={BYTE}
    public BYTE Status = new BYTE(this);
    //SlaveAddress={SlaveAddress,BYTE}
    @FieldArgNumber(argnumber = "0")
    public BYTE SlaveAddress = new BYTE(this);
    //Timeout={Timeout,WORD}
    @FieldArgNumber(argnumber = "4")
    public WORD Timeout = new WORD(this);
    //TimeoutCounter={WORD}
    public WORD TimeoutCounter = new WORD(this);
    //Size={BYTE}
    public BYTE Size = new BYTE(this);
    //_nu4={BYTE}
    public BYTE _nu4 = new BYTE(this);
    //Value={BYTE}
    public BYTE Value = new BYTE(this);
    //_nu5={Unsigned8,133}
    public Unsigned8[] _nu5 = new Unsigned8[133];

    @Override
    public String getName() {
        // Same name as CodeStructImpl.getName in this package, so both classes describe one block.
        return "MB_ReadRegister_Special";
    }

    /**
     * Runs after every field initializer, so array() receives _nu5 only once all the scalar fields
     * up to Value have been constructed.
     */
    public IecStructImpl(){
        // Until this point _nu5 is a plain Java array of 133 nulls.
        _nu5 = array(_nu5);
    }
}
