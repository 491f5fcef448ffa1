/*
 * Declares the argument block of the MBTCP_WriteBinary function block for writing binary data over
 * Modbus TCP. FieldArgMode tags each slot as the block reference, an input, an output or the
 * instance, and FieldArgNumber gives argument indexes 0 to 12. The address, port, unit, starting
 * address, count and Value inputs, plus the outputs and the instance, are nested CODEVAR structs.
 * Function, Timeout and Offset are plain BYTE or WORD members. Its argument numbers match those of
 * this package's IecStructImpl, which ties each argument to a member there.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpwritebinary_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * Block reference slot: ARG_FB mode, no argument index.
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
     * _nu1 to _nu3 are unannotated BYTE members that follow Function, so four BYTE slots sit
     * between UnitID and InitialDataAddress. Removing one moves all later members.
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
     * Timeout is argument 6 and maps to the WORD Timeout in IecStructImpl, which also has index 6.
     */
    @FieldArgNumber(argnumber           = "6")
    @FieldArgMode(argmode               = "ARG_IN")
    public WORD Timeout                 = new WORD(this);

    @FieldArgNumber(argnumber           = "7")
    @FieldArgMode(argmode               = "ARG_IN")
    public BYTE Offset                  = new BYTE(this);

    /**
     * Unannotated BYTE after Offset, before the output structs.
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
     * Declared after the outputs but numbered 8, so code that binds arguments by index still sees
     * it as the last input.
     */
    @FieldArgNumber(argnumber           = "8")
    @FieldArgMode(argmode               = "ARG_IN")
    public CODEVAR Value                = inner(new CODEVAR());
    
    /**
     * Instance slot with ARG_INST mode and no index.
     */
    @FieldArgMode(argmode               = "ARG_INST")
    public CODEVAR Instance             = inner(new CODEVAR());

    @Override
    public String getName() { return "MBTCP_WriteBinary"; }
}
