package net.pelmevia.wps.functionblocks.modbus.writeregister_v4;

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

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Channel is new as argument 0, so every other argument sits one number higher than in
     * writeregister_v3. The IecStructImpl numbers must shift to match.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Channel = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SlaveAddress = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);
    /**
     * These pad bytes after Function keep InitialDataAddress and later fields at fixed offsets.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR InitialDataAddress = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NumberOfData = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);

    /**
     * This pad byte follows Offset. Removing it moves Value and the output fields.
     */
    public BYTE _nu4 = new BYTE(this);

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * The outputs are numbered 8 to 11 here. They must match the Active, Busy, Error and ErrorID
     * numbers in this package's IecStructImpl.
     */
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    /**
     * Instance is bound by its ARG_INST mode only, with no argnumber.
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
        // This name is the same as in writeregister_v3, so the two versions differ only by
        // package.
        return "MB_WriteRegister";
    }
}
