/*
 * Describes the argument list of the MBTCP_ReadRegister_Special block as a byte layout in which
 * each field becomes a struct member in declaration order. The FieldArgMode annotation gives a
 * member a mode (ARG_FB, ARG_IN, ARG_OUT or ARG_INST), and FieldArgNumber gives it a position.
 * Inputs take positions 0 to 7 and outputs take 8 to 12. getName returns the same string as
 * IecStructImpl in this package, whose fields carry the same numbers.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpreadregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * Has a mode but no argument number, as does Instance at the end, so it stays outside the 0 to
     * 12 numbering.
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
     * four bytes after Function. Removing or reordering them shifts the offset of every later
     * member.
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
     * Does the same after the one-byte Offset: Offset and this byte together take two bytes before
     * the first output, Active.
     */
    public BYTE _nu4 = new BYTE(this);
    @FieldArgNumber(
        argnumber = "8"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "9"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "10"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgNumber(
        argnumber = "11"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR ErrorID = inner(new CODEVAR());
    /**
     * Here Value is the last output, at position 12, after the four status outputs. In the
     * write-binary block the same name is input 8.
     */
    @FieldArgNumber(
        argnumber = "12"
    )
    @FieldArgMode(
        argmode = "ARG_OUT"
    )
    public CODEVAR Value = inner(new CODEVAR());
    @FieldArgMode(
        argmode = "ARG_INST"
    )
    public CODEVAR Instance = inner(new CODEVAR());

    public String getName() {
        return "MBTCP_ReadRegister_Special";
    }
}
