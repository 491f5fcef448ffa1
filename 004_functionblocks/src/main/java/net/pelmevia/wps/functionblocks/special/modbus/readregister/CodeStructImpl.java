/*
 * Describes the call interface of the MB_ReadRegister_Special function block as a CodeStruct. Each
 * public field is one slot, annotated with an argument number from 0 to 10 and a mode of ARG_IN,
 * ARG_OUT, ARG_FB or ARG_INST. Slots typed CODEVAR are created through inner(), and the rest are
 * constructed with this as owner. The name from getName matches IecStructImpl in this package,
 * whose fields reuse the same argument numbers.
 */
package net.pelmevia.wps.functionblocks.special.modbus.readregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Java runs these field initializers in textual order, so each field reaches its constructor or
 * inner() in declaration order, and moving a field changes that order, including the unannotated
 * _nu1 to _nu4 bytes. Inputs take numbers 0 to 5 and outputs take 6 to 10 with no gaps, while FB
 * and Instance carry a mode but no number.
 */
public class CodeStructImpl extends CodeStruct {
    //FB={FB,DWORD}
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    //SlaveAddress={SlaveAddress,CODEVAR}
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SlaveAddress = inner(new CODEVAR());
    //Function={Function,BYTE}
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);
    //_nu1={BYTE}
    public BYTE _nu1 = new BYTE(this);
    //_nu2={BYTE}
    public BYTE _nu2 = new BYTE(this);
    //_nu3={BYTE}
    public BYTE _nu3 = new BYTE(this);
    //InitialDataAddress={InitialDataAddress,CODEVAR}
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR InitialDataAddress = inner(new CODEVAR());
    //NumberOfData={NumberOfData,CODEVAR}
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NumberOfData = inner(new CODEVAR());
    //Timeout={Timeout,WORD}
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);
    //Offset={Offset,BYTE}
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);
    //_nu4={BYTE}
    public BYTE _nu4 = new BYTE(this);
    //Active={Active,CODEVAR}
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());
    //Busy={Busy,CODEVAR}
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());
    //Error={Error,CODEVAR}
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());
    //ErrorID={ErrorID,CODEVAR}
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());
    //Value={Value,CODEVAR}
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());
    //Instance={Instance,CODEVAR}
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());


    /**
     * Returns a fixed block name rather than one derived from the fields.
     */
    @Override
    public String getName() {
        // Kept identical to the string returned by IecStructImpl.getName in this package, which is
        // the only value besides the argument numbers that ties the two classes together.
        return "MB_ReadRegister_Special";
    }
}
