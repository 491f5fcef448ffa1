/*
 * Declares the MB_WriteRegister argument struct with eleven numbered arguments, 0 to 6 as inputs
 * and 7 to 10 as outputs, plus one unnumbered field each with mode ARG_FB and ARG_INST. Here
 * SlaveAddress, InitialDataAddress and NumberOfData are plain BYTE or WORD members, whereas the
 * writeregister_v2 struct declares the same arguments as CODEVAR inner structs. The IecStructImpl
 * in this package returns the same name from getName and uses several of these argument numbers on
 * fields of the same name.
 */
package net.pelmevia.wps.functionblocks.modbus.writeregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * This is the only field with mode ARG_FB, and it is declared first. Like Instance, it carries
     * no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE SlaveAddress = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD InitialDataAddress = new WORD(this);

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE NumberOfData = new BYTE(this);

    /**
     * This field and _nu2 to _nu4 have no annotations, so they are neither numbered nor given a
     * mode. _nu1 follows NumberOfData, and the other three sit between Offset and Value.
     */
    public BYTE _nu1 = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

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

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "MB_WriteRegister";
    }
}
