/*
 * Describes the argument block for MB_ReadRegister: an ARG_FB pointer, inputs 0 to 5, outputs 6 to
 * 10 and an ARG_INST entry. Every input here is a plain BYTE or WORD, while every output and
 * Instance is a CODEVAR. Argument numbers match the numbered fields of the IecStructImpl in this
 * package.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB=new DWORD(this); // pointer p/ fb ext
    
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE SlaveAddress=new BYTE(this);
    
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function=new BYTE(this);

    @FieldArgNumber(argnumber="2")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD InitialDataAddress=new WORD(this); // word

    /**
     * NumberOfData is one byte here, with _nu1 padding it to two bytes; the IecStructImpl holds
     * the same argument 3 as a WORD.
     */
    @FieldArgNumber(argnumber="3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE NumberOfData=new BYTE(this);
    public BYTE _nu1=new BYTE(this);    
    
    @FieldArgNumber(argnumber="4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout=new WORD(this);// word

    @FieldArgNumber(argnumber="5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset=new BYTE(this);

    /**
     * Offset and these three reserved bytes make up four bytes ahead of the first output.
     */
    public BYTE _nu2=new BYTE(this);// reserva
    public BYTE _nu3=new BYTE(this);// reserva
    public BYTE _nu4=new BYTE(this);// reserva
    
    @FieldArgNumber(argnumber="6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active=inner(new CODEVAR());

    @FieldArgNumber(argnumber="7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy=inner(new CODEVAR());

    @FieldArgNumber(argnumber="8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error=inner(new CODEVAR());

    @FieldArgNumber(argnumber="9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID=inner(new CODEVAR());
    
    @FieldArgNumber(argnumber="10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value=inner(new CODEVAR());
    
    /**
     * Instance carries only the ARG_INST mode and no argument number.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance=inner(new CODEVAR());

    public String getName(){
        return "MB_ReadRegister";
    }

}
