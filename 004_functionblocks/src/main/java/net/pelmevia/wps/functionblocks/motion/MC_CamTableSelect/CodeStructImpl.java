/*
 * Describes the argument layout of the MC_CamTableSelect block: a WORD tagged ARG_FB, two in-out
 * BYTEs, inputs, four CODEVARV2 outputs and an instance field. Argument numbers run from 0 to 7
 * and match those on the fields of the IecStructImpl in this package, where CamTable, ErrorID and
 * CamTableID are WORDs and Busy and Error are BOOLs.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamTableSelect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estructura de datos del Function block MC_CamTableSelect
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Puntero a la funcion
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 CamTable = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Periodic = new BYTE(this);
    /**
     * MasterAbsolute, SlaveAbsolute and ExecutionMode carry no argument number or mode, unlike
     * Periodic just above them.
     */
    public BYTE MasterAbsolute = new BYTE(this);
    public BYTE SlaveAbsolute = new BYTE(this);
    public BYTE ExecutionMode = new BYTE(this);
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 CamTableID = inner(new CODEVARV2());
    /**
     * Variables internas de la función
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    @Override
    public String getName() {
        return "MC_CamTableSelect";
    }
}
