/*
 * Describes the argument block for an MB_ReadBinary call. Each field is tagged with an argument
 * mode: external block pointer, input, output or instance. Inputs and outputs also carry an
 * argument number that matches the numbered field of the IecStructImpl in this package. Inputs
 * take numbers 0 to 6 and outputs 7 to 11, so a field's number, not its position, ties it to its
 * IEC counterpart.
 */
package net.pelmevia.wps.functionblocks.modbus.readbinary_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB is the only ARG_FB field, and it carries no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB=new DWORD(this); // pointer p/ fb ext
    
    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Channel=inner(new CODEVAR());
    
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SlaveAddress=inner(new CODEVAR());
    
    @FieldArgNumber(argnumber="2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function=new BYTE(this);
    /**
     * Function and these three reserved bytes fill four bytes before InitialDataAddress; removing
     * or reordering any of them moves every later field.
     */
    public BYTE _nu1=new BYTE(this);
    public BYTE _nu2=new BYTE(this);
    public BYTE _nu3=new BYTE(this);// reserva

    @FieldArgNumber(argnumber="3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR InitialDataAddress=inner(new CODEVAR()); // word

    @FieldArgNumber(argnumber="4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NumberOfData=inner(new CODEVAR()); // word
    
    @FieldArgNumber(argnumber="5")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout=new WORD(this);// word

    @FieldArgNumber(argnumber="6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset=new BYTE(this);

    /**
     * Pads the one-byte Offset out to two bytes ahead of the first output.
     */
    public BYTE _nu4=new BYTE(this);// reserva
    
    
    /**
     * Output numbering continues at 7, right after Offset at 6.
     */
    @FieldArgNumber(argnumber="7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active=inner(new CODEVAR());

    @FieldArgNumber(argnumber="8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy=inner(new CODEVAR());

    @FieldArgNumber(argnumber="9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error=inner(new CODEVAR());

    @FieldArgNumber(argnumber="10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID=inner(new CODEVAR());
    
    @FieldArgNumber(argnumber="11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value=inner(new CODEVAR());
    
    /**
     * Like FB, Instance has no argument number; ARG_INST is its only tag.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance=inner(new CODEVAR());

    public String getName(){
        return "MB_ReadBinary";
    }

}
