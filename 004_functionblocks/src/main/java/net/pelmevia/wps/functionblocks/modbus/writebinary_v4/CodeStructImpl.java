/*
 * Declares the argument layout of the MB_WriteBinary_Special call, binding each annotated field to
 * an argument number and a mode. Channel takes number 0 and SlaveAddress 1. Inputs run from 0 to 7
 * and outputs from 8 to 11, with FB and Instance marked only by mode. The numbers match those on
 * the fields of IecStructImpl in this package, so any change to a number must be made in both
 * classes.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    /**
     * Channel is argument 0, which moves SlaveAddress to 1 and every later argument up by one.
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
     * The three unannotated bytes follow Function, giving four BYTE fields before
     * InitialDataAddress.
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
     * Unannotated. It follows the Offset BYTE, ahead of Value.
     */
    public BYTE _nu4 = new BYTE(this);
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * Outputs use numbers 8 to 11. IecStructImpl tags Active, Busy, Error and ErrorID with the
     * same numbers.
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
     * Marked ARG_INST with no argument number, like FB with ARG_FB.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName() {
        return "MB_WriteBinary_Special";
    }
}
