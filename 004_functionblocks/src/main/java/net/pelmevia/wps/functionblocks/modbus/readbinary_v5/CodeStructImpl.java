/*
 * Describes the MB_ReadBinary argument block for this package, built from CODEVARV3 entries. There
 * is no ARG_FB pointer and no channel input. Inputs are numbered 0 to 5 and outputs 6 to 10. Apart
 * from the reserved bytes, Instance is the only field without an argument number.
 */
package net.pelmevia.wps.functionblocks.modbus.readbinary_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber="0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SlaveAddress=inner(new CODEVARV3());
    
    @FieldArgNumber(argnumber="1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function=new BYTE(this);
    /**
     * Function and these three reserved bytes fill four bytes before InitialDataAddress; dropping
     * one moves every later field.
     */
    public BYTE _nu1=new BYTE(this);
    public BYTE _nu2=new BYTE(this);
    public BYTE _nu3=new BYTE(this);// reserva

    @FieldArgNumber(argnumber="2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 InitialDataAddress=inner(new CODEVARV3()); // word

    @FieldArgNumber(argnumber="3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 NumberOfData=inner(new CODEVARV3()); // word
    
    @FieldArgNumber(argnumber="4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout=new WORD(this);// word

    @FieldArgNumber(argnumber="5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset=new BYTE(this);

    /**
     * Pads the one-byte Offset out to two bytes ahead of the outputs.
     */
    public BYTE _nu4=new BYTE(this);// reserva
    
    
    /**
     * Output numbering continues at 6, right after Offset at 5.
     */
    @FieldArgNumber(argnumber="6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active=inner(new CODEVARV3());

    @FieldArgNumber(argnumber="7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy=inner(new CODEVARV3());

    @FieldArgNumber(argnumber="8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error=inner(new CODEVARV3());

    @FieldArgNumber(argnumber="9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID=inner(new CODEVARV3());
    
    @FieldArgNumber(argnumber="10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Value=inner(new CODEVARV3());
    
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance=inner(new CODEVARV3());

    /**
     * Returns the same string as the readbinary_v4 structs, so the name alone does not tell these
     * layouts apart.
     */
    public String getName(){
        return "MB_ReadBinary";
    }

}
