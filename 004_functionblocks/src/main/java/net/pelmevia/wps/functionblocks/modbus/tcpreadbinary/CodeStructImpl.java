package net.pelmevia.wps.functionblocks.modbus.tcpreadbinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of the MBTCP_ReadBinary block. The struct positions follow declaration order,
 * and the argument numbers follow the annotations. Both must stay in step with IecStructImpl,
 * which reuses the same argument numbers.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * Reference to the function block.
     * Data Type: DWORD
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    /**
     * Address of server to be connected.
     * Data Type: DWORD
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public DWORD ServerAddress = new DWORD(this);

    /**
     * Port of the server to be connected.
     * Data Type: WORD
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD ServerPort = new WORD(this);

    /**
     * Unit ID of the slave. (8-bit unsigned)
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE UnitID = new BYTE(this);

    /**
     * Function to be executed. (8-bit unsigned)
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);

    /**
     * Initial data address in the Slave memory (16-bit unsigned).
     */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD InitialDataAddress = new WORD(this);

    /**
     * Number of data to be read. (8-bit unsigned)
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE NumberOfData = new BYTE(this);

    /**
     * This byte is not a block argument. It is declared between NumberOfData and Timeout, and
     * removing it moves Timeout and every field after it.
     */
    public BYTE _nu1 = new BYTE(this);

    /**
     * Time to wait for the Slave response.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);

    /**
     * Offset for binary data.
     */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);

    /**
     * This second unnumbered byte follows Offset and comes before the outputs. Like the first one,
     * it is part of the layout and must not be dropped.
     */
    public BYTE _nu2 = new BYTE(this);

    /**
     * Return if the function block is being executed.
     * Data Type: BOOL
     */
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    /**
     * The output parameter Busy has been set by the function block to indicate that the function
     * block is currently being executed.
     * Data Type: BOOL
     */
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    /**
     * The output parameter Error has been set by the function block to indicate
     * that an error occurred.
     * Data Type: BOOL
     */
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    /**
     * Error code.
     */
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    /**
     * Returned value.
     */
    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());

    /**
     * The instance reference has ARG_INST mode and no argnumber. It is declared after all numbered
     * outputs, so it takes the last position in the struct.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    /**
     * This name must equal IecStructImpl.getName(), because both structs describe the same block.
     */
    @Override
    public String getName() {
        return "MBTCP_ReadBinary";
    }
}
