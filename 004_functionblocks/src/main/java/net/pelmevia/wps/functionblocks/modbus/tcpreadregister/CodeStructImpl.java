/*
 * Describes the MBTCP_ReadRegister block's arguments as annotated fields of a CodeStruct subclass.
 * Inputs 0 to 7 are ARG_IN, and each is a fixed-width DWORD, WORD or BYTE built with this as
 * owner. Outputs 8 to 12 are ARG_OUT CODEVAR objects passed through inner. FB and Instance carry a
 * mode but no argument number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpreadregister;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @Override
    public String getName() {
        return "MBTCP_ReadRegister";
    }

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * ServerAddress is the only DWORD input; the other inputs are WORD or BYTE.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public DWORD ServerAddress = new DWORD(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD ServerPort = new WORD(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE UnitID = new BYTE(this);

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD InitialDataAddress = new WORD(this);

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE NumberOfData = new BYTE(this);

    /**
     * _nu1 is unannotated, so numbering runs from NumberOfData's 5 to Timeout's 6 without it.
     */
    public BYTE _nu1 = new BYTE(this);

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);

    /**
     * _nu2 also has no annotation and closes the input group after Offset, argument 7.
     */
    public BYTE _nu2 = new BYTE(this);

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

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * Instance is the single ARG_INST field, and like FB it has no FieldArgNumber.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());
}
