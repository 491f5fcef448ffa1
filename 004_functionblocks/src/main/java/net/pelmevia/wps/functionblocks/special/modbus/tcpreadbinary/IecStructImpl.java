/*
 * Describes the instance data of the MBTCP_ReadBinary_Special block as an IecStruct: a sequence of
 * BOOL, BYTE, WORD and DWORD fields with a 133-element Unsigned8 array near the end.
 * FieldArgNumber values point at the matching slots of CodeStructImpl in this package, such as
 * ServerPort at 1 and UnitID at 2, while Execute and Done use -1 and -2. ServerAddress, Status,
 * TimeoutCounter, Size and Value have no argument number.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpreadbinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Unlike the read-register variant, this class wraps _nu5 with array() in its own initializer, so
 * no constructor is needed. In declaration order, that call falls between the construction of
 * Value and _nu6, and reordering fields changes where each one is created.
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
    @FieldArgNumber(argnumber = "9")
    public BOOL Busy = new BOOL(this);
    //Active={Active,BOOL}
    @FieldArgNumber(argnumber = "8")
    public BOOL Active = new BOOL(this);
    //Error={Error,BOOL}
    @FieldArgNumber(argnumber = "10")
    public BOOL Error = new BOOL(this);
    //_nu1={BOOL,2}
    public BOOL _nu1 = new BOOL(this,2);
    //ErrorID={ErrorID,BYTE}
    @FieldArgNumber(argnumber = "11")
    public BYTE ErrorID = new BYTE(this);
    //Function={Function,BYTE}
    @FieldArgNumber(argnumber = "3")
    public BYTE Function = new BYTE(this);
    //Offset={Offset,BYTE}
    @FieldArgNumber(argnumber = "7")
    public BYTE Offset = new BYTE(this);
    //InitDataAddress={InitDataAddress,WORD}
    @FieldArgNumber(argnumber = "4")
    public WORD InitDataAddress = new WORD(this);
    //NumberOfData={NumberOfData,WORD}
    @FieldArgNumber(argnumber = "5")
    public WORD NumberOfData = new WORD(this);
    //Status={BYTE}
    public BYTE Status = new BYTE(this);
    //UnitID={UnitID,BYTE}
    @FieldArgNumber(argnumber = "2")
    public BYTE UnitID = new BYTE(this);
    //ServerPort={ServerPort,WORD}
    @FieldArgNumber(argnumber = "1")
    public WORD ServerPort = new WORD(this);
    //ServerAddress={DWORD}
    public DWORD ServerAddress = new DWORD(this);
    //Timeout={Timeout,WORD}
    @FieldArgNumber(argnumber = "6")
    public WORD Timeout = new WORD(this);
    //TimeoutCounter={WORD}
    public WORD TimeoutCounter = new WORD(this);
    //Size={BYTE}
    public BYTE Size = new BYTE(this);
    //_nu2={BYTE}
    public BYTE _nu2 = new BYTE(this);
    //_nu3={BYTE}
    public BYTE _nu3 = new BYTE(this);
    //_nu4={BYTE}
    public BYTE _nu4 = new BYTE(this);
    //Value={BYTE}
    public BYTE Value = new BYTE(this);
    //_nu5={Unsigned8,133}
    public Unsigned8[] _nu5 = array(new Unsigned8[133]);
    //_nu6={BYTE}
    public BYTE _nu6 = new BYTE(this);
    //_nu7={BYTE}
    public BYTE _nu7 = new BYTE(this);

    @Override
    public String getName() {
        // Must match CodeStructImpl.getName in this package, since that shared name is what pairs
        // the two classes.
        return "MBTCP_ReadBinary_Special";
    }
}
