/*
 * Lays out the instance data of the MB_WriteRegister block as a javolution struct, so each field
 * takes memory in declaration order. Fields that carry a FieldArgNumber are tied to the argument
 * with the same number in this package's CodeStructImpl, and getName returns the same block name
 * there.
 */
package net.pelmevia.wps.functionblocks.modbus.writeregister_v3;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * A classe que extende de IecStruct define os parametros extras do function
 * block e as informações sobre a IecStruct
 *
 */
public class IecStructImpl extends IecStruct {

    /**
     * Execute (-1) and Done (-2) use negative numbers that no CodeStructImpl argument has, and
     * PrevExecute has no number, so it binds to no argument.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    public BOOL PrevExecute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    /**
     * Busy (8) sits before Active (7), so arguments bind by number rather than by position, and
     * moving a field changes only the memory layout.
     */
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
    @FieldArgNumber(argnumber = "5")
    public BYTE Offset = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    public WORD InitialDataAddress = new WORD(this);
    @FieldArgNumber(argnumber = "3")
    public BYTE NumberOfData    = new BYTE(this);
    public BYTE _nu4           = new BYTE(this);
    public BYTE Status = new BYTE(this);
    @FieldArgNumber(argnumber = "0")
    public BYTE SlaveAddress = new BYTE(this);
    @FieldArgNumber(argnumber = "4")
    public WORD Timeout = new WORD(this);
    public WORD TimeoutCounter = new WORD(this);
    public BYTE Size = new BYTE(this);
    public BYTE _nu5 = new BYTE(this);
    public BYTE _nu6 = new BYTE(this);
    public WORD _nu7 = new WORD(this);
    /**
     * Value is the only field here given an explicit argument size, 32.
     */
    @FieldArgSize(argsize = "32")
    public DWORD Value = new DWORD(this);
    /**
     * Reserves 129 unsigned bytes after Value at the end of the layout.
     */
    public Struct.Unsigned8[] _nu8 = array(new Struct.Unsigned8[129]);
    

    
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
