/*
 * Declares the argument block of the ladder function block named MBTCP_WriteBinary, which writes
 * binary data over Modbus TCP. Each public member is one slot of the block. FieldArgMode marks a
 * slot as the block reference, an input, an output or the instance, and FieldArgNumber gives its
 * argument index. Inputs 0 to 7 are plain BYTE, WORD or DWORD members. The Value input, the four
 * outputs and the instance are nested CODEVAR structs added through inner.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwritebinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * Block reference slot; it has a mode but no argument number, so it is not one of the numbered
     * arguments.
     */
    @FieldArgMode(argmode             = "ARG_FB")
    public DWORD FB                    = new DWORD(this);

    @FieldArgNumber(argnumber         = "0")
    @FieldArgMode(argmode             = "ARG_IN")
    public DWORD ServerAddress         = new DWORD(this);
    
    @FieldArgNumber(argnumber         = "1")
    @FieldArgMode(argmode             = "ARG_IN")
    public WORD ServerPort             = new WORD(this);

    @FieldArgNumber(argnumber         = "2")
    @FieldArgMode(argmode             = "ARG_IN")
    public BYTE UnitID                 = new BYTE(this);

    @FieldArgNumber(argnumber         = "3")
    @FieldArgMode(argmode             = "ARG_IN")
    public BYTE Function               = new BYTE(this);
    
    @FieldArgNumber(argnumber         = "4")
    @FieldArgMode(argmode             = "ARG_IN")
    public WORD InitialDataAddress     = new WORD(this);
    
    @FieldArgNumber(argnumber         = "5")
    @FieldArgMode(argmode             = "ARG_IN")
    public BYTE NumberOfData           = new BYTE(this);
    
    /**
     * _nu1 has neither annotation, so no argument binds to it, but it still takes a BYTE slot
     * between NumberOfData and Timeout. Removing it would move every later member.
     */
    public BYTE _nu1                   = new BYTE(this);

    @FieldArgNumber(argnumber         = "6")
    @FieldArgMode(argmode             = "ARG_IN")
    public WORD Timeout                = new WORD(this);

    @FieldArgNumber(argnumber         = "7")
    @FieldArgMode(argmode             = "ARG_IN")
    public BYTE Offset                 = new BYTE(this);

    public BYTE _nu2                   = new BYTE(this);

    /**
     * Outputs 9 to 12 are CODEVAR structs rather than plain numbers, so each output slot holds a
     * whole nested struct.
     */
    @FieldArgNumber(argnumber         = "9")
    @FieldArgMode(argmode             = "ARG_OUT")
    public CODEVAR Active              = inner(new CODEVAR());

    @FieldArgNumber(argnumber         = "10")
    @FieldArgMode(argmode             = "ARG_OUT")
    public CODEVAR Busy                = inner(new CODEVAR());

    @FieldArgNumber(argnumber         = "11")
    @FieldArgMode(argmode             = "ARG_OUT")
    public CODEVAR Error               = inner(new CODEVAR());

    @FieldArgNumber(argnumber         = "12")
    @FieldArgMode(argmode             = "ARG_OUT")
    public CODEVAR ErrorID             = inner(new CODEVAR());

    /**
     * Value is argument 8 but is declared after outputs 9 to 12, so the argument index, not
     * declaration order, identifies it. Keep the number when moving the field.
     */
    @FieldArgNumber(argnumber         = "8")
    @FieldArgMode(argmode             = "ARG_IN")
    public CODEVAR Value               = inner(new CODEVAR());
    
    /**
     * Instance slot, marked ARG_INST with no argument number, declared last after all arguments.
     */
    @FieldArgMode(argmode             = "ARG_INST")
    public CODEVAR Instance            = inner(new CODEVAR());

    /**
     * The name is a fixed string shared with the matching IecStructImpl in this package.
     */
    @Override
    public String getName() { return "MBTCP_WriteBinary"; }
}
