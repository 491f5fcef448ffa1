/*
 * Lists the MC_HomeDirect block's arguments as CodeStruct fields: an in/out Axis byte, a
 * SetPosition input, five outputs and an instance slot. Each field is tagged with a mode and,
 * except Instance, an argument number from 0 to 6. The trailing numbers rise by one per BYTE and
 * by six per CODEVARV3, so they follow each field's running position in declaration order.
 */
package net.pelmevia.wps.functionblocks.motion.MC_HomeDirect_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this); //5

    /**
     * _nu1 to _nu3 carry no annotations and map to no argument; they fill positions 6 to 8 so that
     * SetPosition starts at 9.
     */
    public BYTE _nu1 = new BYTE(this); //6
    public BYTE _nu2 = new BYTE(this); //7
    public BYTE _nu3 = new BYTE(this); //8

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVARV3 SetPosition = inner(new CODEVARV3()); //9

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVARV3 Busy = inner(new CODEVARV3()); //15

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVARV3 Active = inner(new CODEVARV3()); //21

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVARV3 CommandAborted = inner(new CODEVARV3()); //27

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "5")
    public CODEVARV3 Error = inner(new CODEVARV3()); //33

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVARV3 ErrorID = inner(new CODEVARV3()); //39

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    /**
     * Returns the block name without the _v2 suffix that its package has.
     */
    @Override
    public String getName() {
        return "MC_HomeDirect";
    }
}
