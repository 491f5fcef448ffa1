/*
 * Declares the IEC data structure of a user function block as typed fields, each built with a
 * reference to this struct. The CALL block's struct extends this class and changes only its name,
 * so any field added, removed or reordered here changes both blocks.
 */
package net.pelmevia.wps.functionblocks.module.userfb_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Only EN and ENO carry argument numbers, the negative values -1 and -2. No other field has an
 * argument annotation, including $USERFBCALLED, PREVEN, the $_NU fields and the eight LINT fields
 * from vxAddress to $POUCALLINDEX.
 */
public class IecStructImpl extends IecStruct {
    /**
     * Returns the fixed name USERFB, which the CALL subclass replaces.
     */
    @Override
    public String getName() {
        return "USERFB";
    }

    /**
     * USERFBCALLED:
     */
    public BYTE $USERFBCALLED = new BYTE(this);

    /**
     * EN:
     */
    @FieldArgNumber(argnumber="-1")
    public BOOL EN = new BOOL(this);

    /**
     * ENO:
     */
    @FieldArgNumber(argnumber="-2")
    public BOOL ENO = new BOOL(this);

    /**
     * PREVEN:
     */
    public BOOL PREVEN = new BOOL(this);

    /*
     * NU:
     */
    public BOOL $_NU1 = new BOOL(this, 5);

    /**
     * NU:
     */
    public BYTE $_NU2 = new BYTE(this);

    /**
     * NU:
     */
    public BYTE $_NU3 = new BYTE(this);

    /**
     * NU:
     */
    public BYTE $_NU4 = new BYTE(this);

    /**
     * NU:
     */
    public BYTE $_NU5 = new BYTE(this);

    /**
     * NU:
     */
    public BYTE $_NU6 = new BYTE(this);

    /**
     * NU:
     */
    public BYTE $_NU7 = new BYTE(this);

    /**
     * vxAddress
     */
    public LINT vxAddress = new LINT(this);

    /**
     * $PC:
     *
     * The program counter
     */
    public LINT $PC = new LINT(this);

    /**
     * $USERSTACK:
     *
     * The user stack pointer
     */
    public LINT $USERSTACK = new LINT(this);

    /**
     * $LRETOFFSET
     */
    public LINT $LRETOFFSET = new LINT(this);

    /**
     * $LVOLOFFSET
     */
    public LINT $LVOLOFFSET = new LINT(this);

    /**
     * $LVOLZEROINITOFFSET
     */
    public LINT $LVOLZEROINITOFFSET = new LINT(this);

    /**
     * $LUSERFBOFFSET
     */
    public LINT $LUSERFBOFFSET = new LINT(this);

    /**
     * $POUCALLINDEX
     */
    public LINT $POUCALLINDEX = new LINT(this);

}
