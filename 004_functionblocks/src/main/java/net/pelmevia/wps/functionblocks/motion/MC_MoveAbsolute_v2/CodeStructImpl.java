/*
 * Lays out MC_MoveAbsolute's arguments for the MC_MoveAbsolute_v2 package using CODEVARV3 entries.
 * Unlike the MC_MoveAbsolute package's struct, it has no FB word and no Direction byte. It groups
 * the byte arguments Axis, ContinuousUpdate and BufferMode, plus an unannotated _nu, at positions
 * 5 to 8, so Position still starts at 9. Declaration order therefore differs from argument order:
 * BufferMode, number 7, comes before Position, number 2.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveAbsolute_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN_OUT")
    public BYTE Axis = new BYTE(this); //5

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE ContinuousUpdate = new BYTE(this); //6

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE BufferMode = new BYTE(this); //7

    /**
     * _nu has no annotation; it fills position 8 so that the six-wide CODEVARV3 entries start at
     * 9.
     */
    public BYTE _nu = new BYTE(this); //8

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Position = inner(new CODEVARV3()); //9

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Velocity = inner(new CODEVARV3()); //15

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Acceleration = inner(new CODEVARV3()); //21

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Deceleration = inner(new CODEVARV3()); //27

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Jerk = inner(new CODEVARV3()); //33

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3()); //39

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active = inner(new CODEVARV3()); //45

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 CommandAborted = inner(new CODEVARV3()); //51

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3()); //57

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3()); //63

    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3()); //69

    /**
     * Returns the same name as the MC_MoveAbsolute package's struct, so the name alone does not
     * tell the two apart.
     */
    @Override
    public String getName() {
        return "MC_MoveAbsolute";
    }
}
