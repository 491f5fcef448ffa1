/*
 * Declares the argument block of the MBTCP_WriteBinary function block that writes binary data over
 * Modbus TCP. Each slot is tagged with a FieldArgMode (block reference, input, output or instance)
 * and, for arguments, a FieldArgNumber index. ServerAddress, ServerPort, UnitID,
 * InitialDataAddress and NumberOfData are nested CODEVAR structs. Function, Timeout and Offset are
 * plain BYTE or WORD members. The Value input, outputs 9 to 12 and the instance are also CODEVAR,
 * so most arguments occupy a whole nested struct rather than a fixed-width number.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwritebinary_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * Block reference; its mode is ARG_FB and it has no argument index.
     */
    @FieldArgMode(argmode             = "ARG_FB")
    public DWORD FB                    = new DWORD(this);

    @FieldArgNumber(argnumber         = "0")
    @FieldArgMode(argmode             = "ARG_IN")
    public CODEVAR ServerAddress       = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber         = "1")
    @FieldArgMode(argmode             = "ARG_IN")
    public CODEVAR ServerPort          = inner(new CODEVAR());

    @FieldArgNumber(argnumber         = "2")
    @FieldArgMode(argmode             = "ARG_IN")
    public CODEVAR UnitID              = inner(new CODEVAR());

    @FieldArgNumber(argnumber         = "3")
    @FieldArgMode(argmode             = "ARG_IN")
    public BYTE Function               = new BYTE(this);
    
    /**
     * _nu1 to _nu3 carry no annotations, so no argument binds to them. Together with Function they
     * fill four BYTE slots before InitialDataAddress, and dropping any of them shifts every later
     * member.
     */
    public BYTE _nu1                   = new BYTE(this);
    public BYTE _nu2                   = new BYTE(this);
    public BYTE _nu3                   = new BYTE(this);
    
    @FieldArgNumber(argnumber           = "4")
    @FieldArgMode(argmode               = "ARG_IN")
    public CODEVAR InitialDataAddress   = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber           = "5")
    @FieldArgMode(argmode               = "ARG_IN")
    public CODEVAR NumberOfData         = inner(new CODEVAR());
        
    /**
     * Timeout and Offset stay plain numeric members, while the inputs around them are CODEVAR
     * structs.
     */
    @FieldArgNumber(argnumber           = "6")
    @FieldArgMode(argmode               = "ARG_IN")
    public WORD Timeout                 = new WORD(this);

    @FieldArgNumber(argnumber           = "7")
    @FieldArgMode(argmode               = "ARG_IN")
    public BYTE Offset                  = new BYTE(this);

    /**
     * Unannotated BYTE after Offset, taking one slot before the output structs begin.
     */
    public BYTE _nu4                    = new BYTE(this);

    @FieldArgNumber(argnumber           = "9")
    @FieldArgMode(argmode               = "ARG_OUT")
    public CODEVAR Active               = inner(new CODEVAR());

    @FieldArgNumber(argnumber           = "10")
    @FieldArgMode(argmode               = "ARG_OUT")
    public CODEVAR Busy                 = inner(new CODEVAR());

    @FieldArgNumber(argnumber           = "11")
    @FieldArgMode(argmode               = "ARG_OUT")
    public CODEVAR Error                = inner(new CODEVAR());

    @FieldArgNumber(argnumber           = "12")
    @FieldArgMode(argmode               = "ARG_OUT")
    public CODEVAR ErrorID              = inner(new CODEVAR());

    /**
     * Value is argument 8 yet is declared after outputs 9 to 12. The index, not declaration order,
     * identifies it.
     */
    @FieldArgNumber(argnumber           = "8")
    @FieldArgMode(argmode               = "ARG_IN")
    public CODEVAR Value                = inner(new CODEVAR());
    
    /**
     * Instance slot with mode ARG_INST and no argument number, declared last.
     */
    @FieldArgMode(argmode               = "ARG_INST")
    public CODEVAR Instance             = inner(new CODEVAR());

    @Override
    public String getName() { return "MBTCP_WriteBinary"; }
}
