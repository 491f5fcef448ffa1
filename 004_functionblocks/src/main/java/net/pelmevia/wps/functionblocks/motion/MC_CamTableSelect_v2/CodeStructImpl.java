/*
 * Describes the MC_CamTableSelect argument layout with CODEVARV3 fields. It holds two in-out
 * BYTEs, the Periodic input and further untagged BYTEs, then the CamTable input, four outputs and
 * an instance field. No field is tagged ARG_FB.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamTableSelect_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estructura de datos del Function block MC_CamTableSelect
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);
    /**
     * Periodic (argument 3) is declared before CamTable (argument 2), so argument numbers do not
     * follow declaration order; each number comes only from its annotation.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Periodic = new BYTE(this);
    public BYTE MasterAbsolute = new BYTE(this);
    public BYTE SlaveAbsolute = new BYTE(this);
    public BYTE ExecutionMode = new BYTE(this);
    /**
     * These two unused BYTEs bring the number of BYTE fields ahead of the first CODEVARV3 to
     * eight.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 CamTable = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CamTableID = inner(new CODEVARV3());
    /**
     * Variables internas de la función
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "MC_CamTableSelect";
    }
}
