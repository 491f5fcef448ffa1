package net.pelmevia.wps.functionblocks.modbus.writeregister_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Esta estrutura deve refletir a estrutura do function block, devendo conter
 * cada um dos parametros de entrada, saída e entrada saída, tanto acessiveis
 * pelo programador do PLC quanto os parametros privados do function block.
 *
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Field order sets the layout, so adding, removing or reordering fields here moves every later
     * field.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * The argnumber values pair each parameter with the IecStruct field carrying the same number.
     * Keep 0 to 10 unique and unchanged.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SlaveAddress = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);
    /**
     * These three pad bytes keep the fields after Function at their offsets. Dropping them shifts
     * InitialDataAddress and everything after it.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "2")    
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR InitialDataAddress = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")    
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NumberOfData = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);

    @FieldArgNumber(argnumber = "5")    
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);
    /**
     * This pad byte follows Offset. Removing it moves Value and the outputs.
     */
    public BYTE _nu4          = new BYTE(this);
    
   

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * Outputs take numbers 7 to 10, after the last input (6). IecStructImpl uses the same numbers
     * for Active, Busy, Error and ErrorID.
     */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());
        
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());


    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    /**
     * Instance has no argnumber and is bound only by its ARG_INST mode.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    /**
     * Este metodo retorna o nome do portador de ID usado para montar a
     * estrutura do function block
     * 
     * @return
     */
    @Override
    public String getName() {
        // Both structs and every version return this same name, so it must stay identical across
        // them.
        return "MB_WriteRegister";
    }
}
