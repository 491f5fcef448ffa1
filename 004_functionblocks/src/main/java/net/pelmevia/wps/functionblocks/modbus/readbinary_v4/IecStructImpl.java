/*
 * Lays out the per-instance data of MB_ReadBinary: status bits, copies of the inputs, internal
 * bookkeeping and a Value area. Fields with a FieldArgNumber share that number with the same-named
 * field of the CodeStructImpl in this package. Execute and Done use -1 and -2, which have no
 * counterpart there.
 */
package net.pelmevia.wps.functionblocks.modbus.readbinary_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber="-1")
    public BOOL Execute=new BOOL(this);
    /**
     * Like Status, TimeoutCounter and Size further down, PrevExecute has no argument number.
     */
    public BOOL PrevExecute=new BOOL(this);
        
    @FieldArgNumber(argnumber="-2")
    public BOOL Done=new BOOL(this);
    
    /**
     * Numbers follow the CodeStructImpl arguments, not field order: Busy is 8 and Active is 7,
     * although Busy comes first.
     */
    @FieldArgNumber(argnumber="8")
    public BOOL Busy=new BOOL(this);
    
    @FieldArgNumber(argnumber="7")
    public BOOL Active=new BOOL(this);
    
    @FieldArgNumber(argnumber="9")
    public BOOL Error=new BOOL(this);
    public BOOL _nu1=new BOOL(this,2); // reservado
        
    @FieldArgNumber(argnumber="10")
    public BYTE ErrorID=new BYTE(this);
    
    // inputs
    @FieldArgNumber(argnumber="2")
    public BYTE Function=new BYTE(this);
    public BYTE _nu2=new BYTE(this);// reserva
    
    @FieldArgNumber(argnumber="3")
    public WORD InitDataAddress=new WORD(this);
    
    @FieldArgNumber(argnumber="4")
    public WORD NumberOfData=new WORD(this);
        
    @FieldArgNumber(argnumber="6")
    public BYTE Offset=new BYTE(this);
    public BYTE _nu3=new BYTE(this);// reserva
    
    public BYTE Status=new BYTE(this);
    
    /**
     * Channel and SlaveAddress sit after Status, well away from the other inputs, yet keep
     * argument numbers 0 and 1.
     */
    @FieldArgNumber(argnumber="0")
    public BYTE Channel=new BYTE(this);
    
    @FieldArgNumber(argnumber="1")
    public BYTE SlaveAddress=new BYTE(this);
        
    @FieldArgNumber(argnumber="5")
    public WORD Timeout=new WORD(this);
    public WORD TimeoutCounter=new WORD(this);
    
    public BYTE Size=new BYTE(this);
    public BYTE _nu4=new BYTE(this);// reserva
    
    /**
     * Value is the only field with a FieldArgSize, and its 208 entries are backed by the reserved
     * _nu8 field that follows.
     */
    @FieldArgSize(argsize="208")
    public BOOL Value=new BOOL(this); // DATA 0-207
    
    public BOOL _nu8=new BOOL(this,207);
    
    public String getName(){
        return "MB_ReadBinary";
    }

}
