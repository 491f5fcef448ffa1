/*
 * Lays out the instance data of the MB_WriteRegister block as a javolution struct in declaration
 * order. Channel is argument 0 here, so every later CodeStructImpl argument number is one higher
 * than in the v3 block, and the numbers below follow that shift.
 */
package net.pelmevia.wps.functionblocks.modbus.writeregister_v4;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * A classe que extende de IecStruct define os parametros extras do function
 * block e as informações sobre a IecStruct
 *
 */
public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    public BOOL PrevExecute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    /**
     * Busy is argument 9 and Active 8, matching CodeStructImpl, even though Busy is declared
     * first.
     */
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
     * Binding goes by number, so InitDataAddress still maps to CodeStructImpl's InitialDataAddress
     * (3).
     */
    @FieldArgNumber(argnumber = "3")
    public WORD InitDataAddress = new WORD(this);
    
    /**
     * NumberOfData is a WORD here.
     */
    @FieldArgNumber(argnumber = "4")
    public WORD NumberOfData = new WORD(this);
    
    @FieldArgNumber(argnumber = "6")
    public BYTE Offset = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);    
    public BYTE Status = new BYTE(this);
    @FieldArgNumber(argnumber = "0")
    public BYTE Channel = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE SlaveAddress = new BYTE(this);
    @FieldArgNumber(argnumber = "5")
    public WORD Timeout = new WORD(this);
    public WORD TimeoutCounter = new WORD(this);
    public BYTE Size = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);
    public BYTE Value = new BYTE(this);    
    /**
     * Reserves 25 unsigned bytes at the end of the layout.
     */
    public Struct.Unsigned8[] _nu5 = array(new Struct.Unsigned8[25]);

    /**
     * Este metodo retorna o nome do portador de ID usado para montar a
     * estrutura do function block
     * 
     * @return
     */
    @Override
    public String getName() {
        return "MB_WriteRegister";
    }
}
