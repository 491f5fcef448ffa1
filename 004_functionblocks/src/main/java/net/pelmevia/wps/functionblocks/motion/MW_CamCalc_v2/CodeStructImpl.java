/*
 * Describes the argument frame of the MW_CamCalc block as fields registered with the CodeStruct
 * base: each BYTE is built with this struct as owner and each CODEVARV3 slot is attached through
 * inner(). FieldArgNumber ties a field to a call argument and FieldArgMode marks it as input,
 * output or both, with Master, Slave and CamTable read and written, arguments 3 to 7 inputs and 8
 * to 11 outputs; getName supplies the block name.
 */
package net.pelmevia.wps.functionblocks.motion.MW_CamCalc_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);
    /**
     * Periodic carries argument 7 although it is declared between arguments 1 and 2, so argument
     * numbers here do not follow declaration position.
     */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Periodic = new BYTE(this);
    /**
     * _nu has no annotations, so it takes no argument number or mode.
     */
    public BYTE _nu = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public CODEVARV3 CamTable = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 NumberOfPoints = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 MasterPoints = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SlavePoints = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 CurveType = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CamTableID = inner(new CODEVARV3());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    public String getName() {
        return "MW_CamCalc";
    }
}
