/*
 * Declares the runtime data layout of the MB_WriteBinary block as an IecStruct that mixes
 * argument-numbered fields with unnumbered ones. Numbers 0 to 5 and 7 to 10 reuse the argument
 * numbers of this package's CodeStructImpl. NumberOfData is a WORD here, while argument 3 in
 * CodeStructImpl is a BYTE. Execute and Done take -1 and -2, which CodeStructImpl does not use.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Each BOOL, BYTE and WORD receives this, and initializers run top to bottom. Inserting a field
 * therefore changes where every following field is created, including the trailing 25-entry
 * Unsigned8 array.
 */
public class IecStructImpl extends IecStruct
{
    @FieldArgNumber(argnumber = "-1")
    public BOOL              Execute               = new BOOL(this);

    /**
     * PrevExecute sits between Execute and Done and has no argument number.
     */
    public BOOL              PrevExecute           = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL              Done                  = new BOOL(this);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "8")
    public BOOL              Busy                  = new BOOL(this);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "7")
    public BOOL              Active                = new BOOL(this);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "9")
    public BOOL              Error                 = new BOOL(this);

    /** nu1 */
    public BOOL              _nu1                  = new BOOL(this, 2);

    /** ARG_OUT */
    @FieldArgNumber(argnumber = "10")
    public BYTE              ErrorID               = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "1")
    public BYTE              Function              = new BYTE(this);

    /** nu2 */
    public BYTE              _nu2                  = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "2")
    public WORD              InitDataAddress       = new WORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "3")
    public WORD              NumberOfData          = new WORD(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "5")
    public BYTE              Offset                = new BYTE(this);

    /** nu3 */
    public BYTE              _nu3                  = new BYTE(this);

    public BYTE              Status                = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "0")
    public BYTE              SlaveAddress          = new BYTE(this);

    /** ARG_IN */
    @FieldArgNumber(argnumber = "4")
    public WORD              Timeout               = new WORD(this);

    /**
     * TimeoutCounter is a WORD like Timeout (argument 4), but it has no annotation and is bound to
     * no argument.
     */
    public WORD              TimeoutCounter        = new WORD(this);

    /** Size */
    public BYTE              Size                  = new BYTE(this);

    /** nu4 */
    public BYTE              _nu4                  = new BYTE(this);

    /**
     * Value is a single BYTE with no argument number, whereas argument 6 in CodeStructImpl is a
     * CODEVAR.
     */
    public BYTE              Value                 = new BYTE(this);

    /** nu5 */
    public Unsigned8         _nu5[]                = array(new Unsigned8[25]);

    /**
     * Returns the same name as CodeStructImpl in this package.
     */
    @Override
    public String getName()
    {
        return "MB_WriteBinary";
    }
}
