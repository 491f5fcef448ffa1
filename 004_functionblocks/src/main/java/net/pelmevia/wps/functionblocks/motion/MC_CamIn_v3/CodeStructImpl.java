/*
 * Describes the argument layout of the MC_CamIn block as a CodeStruct. Each public field is a BYTE
 * or a CODEVARV3 member, and the FieldArgNumber and FieldArgMode annotations tie some of them to
 * numbered arguments and a direction. Master and Slave are in-out arguments 0 and 1, arguments 2
 * to 6 are inputs, and 7 to 12 are outputs. Instance is marked ARG_INST with no number, and
 * unannotated fields such as StartMode take no argument number.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamIn_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    /**
     * Returns the same name as the struct in the MC_CamIn_v4 package, so both describe a block
     * called MC_CamIn.
     */
    public String getName() {
        return "MC_CamIn";
    }

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);

    public BYTE StartMode = new BYTE(this);
    public BYTE MasterValueSource = new BYTE(this);

    /**
     * The argument number comes from the annotation, not from where the field is declared:
     * BufferMode is argument 6 yet sits before MasterScaling, which is argument 2.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);

    public BYTE ContinuousUpdate = new BYTE(this);
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);

    public CODEVARV3 MasterOffset = inner(new CODEVARV3());
    public CODEVARV3 SlaveOffset = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 MasterScaling = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SlaveScaling = inner(new CODEVARV3());

    public CODEVARV3 MasterSyncDistance = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 MasterSyncPosition = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 CamTableID = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CommandAborted = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 EndOfProfile = inner(new CODEVARV3());

    /**
     * Instance has a mode but no argument number, unlike every other annotated field in this
     * class.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

}
