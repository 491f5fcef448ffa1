/*
 * Declares the runtime data layout of MB_WriteBinary as an IecStruct whose numbered fields reuse
 * argument numbers 0 to 5 and 7 to 10 of this package's CodeStructImpl. SlaveAddress,
 * InitDataAddress and NumberOfData are plain BYTE and WORD fields here, even though the matching
 * code arguments are CODEVARs. Execute and Done use -1 and -2. PrevExecute, Status,
 * TimeoutCounter, Size and Value have no number.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Offset sits directly after Function, and the struct ends with a 37-entry Unsigned8 array.
 * Because initializers run top to bottom, reordering these fields changes their sequence in the
 * struct.
 */
public class IecStructImpl extends IecStruct
{
    @FieldArgNumber(argnumber = "-1")
    public BOOL              Execute         = new BOOL(this);

    public BOOL              PrevExecute     = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL              Done            = new BOOL(this);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "8")
    public BOOL              Busy            = new BOOL(this);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "7")
    public BOOL              Active          = new BOOL(this);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "9")
    public BOOL              Error           = new BOOL(this);

    /** nu1 */
    public BOOL              _nu1            = new BOOL(this, 2);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "10")
    public BYTE              ErrorID         = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "1")
    public BYTE              Function        = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "5")
    public BYTE              Offset          = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "2")
    public WORD              InitDataAddress = new WORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "3")
    public WORD              NumberOfData    = new WORD(this);

    public BYTE              Status          = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "0")
    public BYTE              SlaveAddress    = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "4")
    public WORD              Timeout         = new WORD(this);

    /**
     * TimeoutCounter is a WORD beside the numbered Timeout, but it has no annotation and is bound
     * to no argument.
     */
    public WORD              TimeoutCounter  = new WORD(this);

    /** Size */
    public BYTE              Size            = new BYTE(this);

    /** nu4 */
    public BYTE              _nu4            = new BYTE(this);

    /**
     * Value is a single BYTE with no argument number, while argument 6 of CodeStructImpl is a
     * CODEVAR.
     */
    public BYTE              Value           = new BYTE(this);

    /** nu5 */
    public Unsigned8         _nu5[]          = array(new Unsigned8[37]);

    /**
     * Returns the same name as CodeStructImpl in this package.
     */
    @Override
    public String getName()
    {
        return "MB_WriteBinary";
    }
}
