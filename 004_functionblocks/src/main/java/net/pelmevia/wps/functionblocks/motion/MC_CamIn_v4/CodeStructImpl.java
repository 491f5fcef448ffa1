/*
 * Describes the argument layout of the MC_CamIn block in the same shape as the struct in the
 * MC_CamIn_v3 package, with two differences: a DWORD FB member marked ARG_FB comes first, and the
 * wide members are CODEVAR rather than CODEVARV3. The argument numbers and modes match that struct
 * field for field. Master and Slave are in-out arguments 0 and 1, 2 to 6 are inputs, 7 to 12 are
 * outputs, and Instance is ARG_INST.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamIn_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    public String getName() {
        return "MC_CamIn";
    }

    /**
     * FB has a mode but no argument number, and it is the only ARG_FB member.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Master = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Slave = new BYTE(this);

    public BYTE StartMode = new BYTE(this);
    public BYTE MasterValueSource = new BYTE(this);

    /**
     * BufferMode is argument 6 even though it is declared before arguments 2 to 5, because the
     * number is set by the annotation and not by position.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this);

    /**
     * ContinuousUpdate, StartMode, MasterValueSource and the _nu members carry no annotations, so
     * none of them has an argument number.
     */
    public BYTE ContinuousUpdate = new BYTE(this);
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);

    public CODEVAR MasterOffset = inner(new CODEVAR());
    public CODEVAR SlaveOffset = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR MasterScaling = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR SlaveScaling = inner(new CODEVAR());

    public CODEVAR MasterSyncDistance = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR MasterSyncPosition = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR CamTableID = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR CommandAborted = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR EndOfProfile = inner(new CODEVAR());

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

}
