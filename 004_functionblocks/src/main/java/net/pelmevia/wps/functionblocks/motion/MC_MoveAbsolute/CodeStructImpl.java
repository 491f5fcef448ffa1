/*
 * Lists the MC_MoveAbsolute block's arguments as CodeStruct fields built on CODEVARV2: an FB word,
 * an in/out Axis, eight inputs, five outputs and an instance slot. Argument numbers 0 to 12 rise
 * in declaration order. The single-byte ContinuousUpdate (number 1) and BufferMode (number 7) sit
 * among the six-wide CODEVARV2 entries. The trailing numbers step by two for the WORD, by one per
 * BYTE and by six per CODEVARV2, so adding or moving a field leaves every later number out of
 * step.
 */
package net.pelmevia.wps.functionblocks.motion.MC_MoveAbsolute;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    /**
     * FB has mode ARG_FB but no argument number, and it takes positions 5 and 6 ahead of Axis.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this); //5

    @FieldArgMode(argmode = "ARG_IN_OUT")
    @FieldArgNumber(argnumber = "0")
    public BYTE Axis = new BYTE(this); //7

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public BYTE ContinuousUpdate = new BYTE(this); //8

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "2")
    public CODEVARV2 Position = inner(new CODEVARV2()); //9

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "3")
    public CODEVARV2 Velocity = inner(new CODEVARV2()); //15

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "4")
    public CODEVARV2 Acceleration = inner(new CODEVARV2()); //21

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "5")
    public CODEVARV2 Deceleration = inner(new CODEVARV2()); //27

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "6")
    public CODEVARV2 Jerk = inner(new CODEVARV2()); //33

    /**
     * Direction has no annotation, so it maps to no argument; it fills position 39 between Jerk
     * and BufferMode.
     */
    public BYTE Direction = new BYTE(this); //39

    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "7")
    public BYTE BufferMode = new BYTE(this); //40

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVARV2 Busy = inner(new CODEVARV2()); //41

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVARV2 Active = inner(new CODEVARV2()); //47

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "10")
    public CODEVARV2 CommandAborted = inner(new CODEVARV2()); //53

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "11")
    public CODEVARV2 Error = inner(new CODEVARV2()); //59

    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "12")
    public CODEVARV2 ErrorID = inner(new CODEVARV2()); //65

    /**
     * Instance is tagged ARG_INST with no argument number, like the Instance field of the other
     * code structs here.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2()); //71

    @Override
    public String getName() {
        return "MC_MoveAbsolute";
    }
}
