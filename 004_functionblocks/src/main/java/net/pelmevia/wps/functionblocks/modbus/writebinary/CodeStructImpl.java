/*
 * Declares the code-side argument layout of the MB_WriteBinary block as a CodeStruct whose fields
 * carry an argument mode and, for parameters, an argument number. Inputs take numbers 0 to 6 and
 * outputs 7 to 10. FB and Instance carry only a mode (ARG_FB and ARG_INST), and the _nu fields
 * carry neither. Java runs field initializers in declaration order, so the order of these lines is
 * the order in which fields are created and handed to the struct.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * The fixed-width fields SlaveAddress, Function, InitialDataAddress, NumberOfData, Timeout and
 * Offset are built with new BYTE/WORD/DWORD(this). Value, the four outputs and Instance are
 * CODEVARs passed through inner instead. An unannotated _nu byte follows the one-byte NumberOfData
 * and three follow Offset, so adding or removing a field here moves every later field in
 * declaration order.
 */
public class CodeStructImpl extends CodeStruct
{
    /** ARG_FB */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD         FB                 = new DWORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE          SlaveAddress       = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE          Function           = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD          InitialDataAddress = new WORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE          NumberOfData       = new BYTE(this);

    /** nu1 */
    public BYTE          _nu1               = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD          Timeout            = new WORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE          Offset             = new BYTE(this);

    /** nu2 */
    public BYTE          _nu2               = new BYTE(this);

    /** nu3 */
    public BYTE          _nu3               = new BYTE(this);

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
     * Returns the same name as IecStructImpl in this package, so both structs report
     * MB_WriteBinary.
     */
    @Override
    public String getName()
    {
        return "MB_WriteBinary";
    }
}
