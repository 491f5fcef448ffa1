/*
 * Lays out the per-instance data of MB_ReadRegister: status bits, copies of the inputs, internal
 * counters and a byte-wide Value area. Numbered fields take the argument numbers of the
 * CodeStructImpl in this package. Execute (-1) and Done (-2) have no counterpart there. Up to
 * Size, the field order matches the MB_ReadBinary instance layout, except that Channel is absent
 * and each argument number is one lower.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber="-1")
    public BOOL Execute=new BOOL(this);
    public BOOL PrevExecute=new BOOL(this);
        
    @FieldArgNumber(argnumber="-2")
    public BOOL Done=new BOOL(this);
    
    /**
     * Busy is numbered 7 and Active 6, so the numbers do not follow field order.
     */
    @FieldArgNumber(argnumber="7")
    public BOOL Busy=new BOOL(this);
    
    @FieldArgNumber(argnumber="6")
    public BOOL Active=new BOOL(this);
    
    @FieldArgNumber(argnumber="8")
    public BOOL Error=new BOOL(this);
    public BOOL _nu1=new BOOL(this,2); // reservado
        
    @FieldArgNumber(argnumber="9")
    public BYTE ErrorID=new BYTE(this);
    
    // inputs
    @FieldArgNumber(argnumber="1")
    public BYTE Function=new BYTE(this);
    public BYTE _nu2=new BYTE(this);// reserva
    
    @FieldArgNumber(argnumber="2")
    public WORD InitDataAddress=new WORD(this);
    
    @FieldArgNumber(argnumber="3")
    public WORD NumberOfData=new WORD(this);
        
    @FieldArgNumber(argnumber="5")
    public BYTE Offset=new BYTE(this);
    public BYTE _nu3=new BYTE(this);// reserva
    
    /**
     * Status, TimeoutCounter and Size have no argument number, unlike the fields beside them.
     */
    public BYTE Status=new BYTE(this);
    
    @FieldArgNumber(argnumber="0")
    public BYTE SlaveAddress=new BYTE(this);
    
    @FieldArgNumber(argnumber="4")
    public WORD Timeout=new WORD(this);
    public WORD TimeoutCounter=new WORD(this);
    
    public BYTE Size=new BYTE(this);
    public BYTE _nu4=new BYTE(this);// reserva
    
    /**
     * FieldArgSize gives Value a size of 26 even though only one BYTE is declared, so the area
     * continues into the array below.
     */
    @FieldArgSize(argsize="26")
    public BYTE Value=new BYTE(this);
    
    // remaining data area after Value
    public Struct.Unsigned8[] _nu8=array(new Struct.Unsigned8[27]);

    public String getName(){
        return "MB_ReadRegister";
    }

}
