/*
 * Declares the code-side argument layout of MB_WriteBinary as a CodeStruct with inputs numbered 0
 * to 6 and outputs 7 to 10. It also has an ARG_FB field and an ARG_INST field that carry no
 * number. SlaveAddress, InitialDataAddress and NumberOfData are CODEVARs passed through inner,
 * while Function, Timeout and Offset are fixed-width fields built with this. The unannotated _nu
 * fields sit between arguments and carry neither a mode nor a number. Field initializers run in
 * declaration order, so the order of these lines is the order in which fields are created and
 * reach the struct.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Three _nu bytes follow the one-byte Function before InitialDataAddress, and one more follows
 * Offset before Value. Adding or removing a field in these runs changes the position of every
 * later field in declaration order.
 */
public class CodeStructImpl extends CodeStruct
{
    /** ARG_FB */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD         FB                 = new DWORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR       SlaveAddress       = inner(new CODEVAR());

    /** ARG_IN */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE          Function           = new BYTE(this);

    /** nu1 */
    public BYTE          _nu1               = new BYTE(this);

    /** nu2 */
    public BYTE          _nu2               = new BYTE(this);

    /** nu3 */
    public BYTE          _nu3               = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR       InitialDataAddress = inner(new CODEVAR());

    /** ARG_IN */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR       NumberOfData       = inner(new CODEVAR());

    /** ARG_IN */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD          Timeout            = new WORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE          Offset             = new BYTE(this);

    /** nu4 */
    public BYTE          _nu4               = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR       Value              = inner(new CODEVAR());

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR       Active             = inner(new CODEVAR());

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR       Busy               = inner(new CODEVAR());

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR       Error              = inner(new CODEVAR());

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR       ErrorID            = inner(new CODEVAR());

    /** ARG_INST */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR       Instance           = inner(new CODEVAR());

    /**
     * Reports MB_WriteBinary, the same name returned by IecStructImpl in this package.
     */
    @Override
    public String getName()
    {
        return "MB_WriteBinary";
    }
}
