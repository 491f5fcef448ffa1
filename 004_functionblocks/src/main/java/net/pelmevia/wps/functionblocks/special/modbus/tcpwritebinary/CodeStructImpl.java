/*
 * Describes the argument list of the MBTCP_WriteBinary_Special block as a byte layout, with each
 * field becoming a struct member in declaration order. FieldArgMode sets each member's mode
 * (ARG_FB, ARG_IN, ARG_OUT or ARG_INST), and FieldArgNumber sets its position. Unlike in the
 * read-register block, Value is an input numbered 8, so the status outputs Active, Busy, Error and
 * ErrorID move to 9 to 12. getName returns the same string as IecStructImpl in this package.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpwritebinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * Has a mode but no argument number, as does Instance, so it stays outside the 0 to 12
     * numbering.
     */
    @FieldArgMode(
        argmode = "ARG_FB"
    )
    public DWORD FB = new DWORD(this);
    @FieldArgNumber(
        argnumber = "0"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public CODEVAR ServerAddress = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "1"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public CODEVAR ServerPort = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "2"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public CODEVAR UnitID = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "3"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public BYTE Function = new BYTE(this);
    /**
     * These three unannotated bytes follow the one-byte Function, so InitialDataAddress starts
     * four bytes after Function. Removing or reordering them shifts every later member.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    @FieldArgNumber(
        argnumber = "4"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public CODEVAR InitialDataAddress = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "5"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public CODEVAR NumberOfData = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "6"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public WORD Timeout = new WORD(this);
    @FieldArgNumber(
        argnumber = "7"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public BYTE Offset = new BYTE(this);
    /**
     * Does the same after the one-byte Offset: the two take two bytes before Active.
     */
    public BYTE _nu4 = new BYTE(this);
    @FieldArgNumber(
        argnumber = "9"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "10"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "11"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "12"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR ErrorID = inner(new CODEVAR());
    /**
     * Although it is declared last among the numbered fields, this is input 8. Its position comes
     * from the annotation, not from the declaration order, which here only fixes the byte offset.
     */
    @FieldArgNumber(
        argnumber = "8"
    )
    @FieldArgMode(
        argmode = "ARG_IN"
    )
    public CODEVAR Value = inner(new CODEVAR());
    @FieldArgMode(
        argmode = "ARG_INST"
    )
    public CODEVAR Instance = inner(new CODEVAR());

    public String getName() {
        return "MBTCP_WriteBinary_Special";
    }
}
