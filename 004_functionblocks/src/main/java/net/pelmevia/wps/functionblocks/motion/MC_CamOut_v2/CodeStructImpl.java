/*
 * Describes the argument layout of the MC_CamOut block as an ordered set of fields, each tagged
 * with an argument number and a mode string. One in-out BYTE argument (0) is followed by three
 * CODEVARV3 outputs (1 to 3) and an instance field, and getName supplies the block name.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamOut_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Estructura de datos del function block MC_CamOut
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);
    /**
     * Espacios libres no usados
     */
    public BYTE _nu1 = new BYTE(this);
    /**
     * Together with Slave, these three unused BYTEs make four BYTE fields ahead of the first
     * CODEVARV3.
     */
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());
    /**
     * Variables para la implementacion interna de la funcion
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "MC_CamOut";
    }
}
