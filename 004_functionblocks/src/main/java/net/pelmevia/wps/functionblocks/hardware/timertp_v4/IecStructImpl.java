/*
 * Declares the IEC-side data layout of the "TP" block. PT and ET are WORD slots numbered 0 and 2.
 * IN and Q are BOOL slots numbered -1 and -2, each followed by an unnumbered BOOL built with the
 * value 7. A final unnumbered WORD is named tick.
 */
package net.pelmevia.wps.functionblocks.hardware.timertp_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0") //input
    public IecStruct.WORD PT = new IecStruct.WORD(this);

    @FieldArgNumber(argnumber = "2") //output
    public IecStruct.WORD ET = new IecStruct.WORD(this);

    @FieldArgNumber(argnumber = "-1")
    public IecStruct.BOOL IN = new IecStruct.BOOL(this);
    public IecStruct.BOOL _nu1 = new IecStruct.BOOL(this, 7);

    @FieldArgNumber(argnumber = "-2")
    public IecStruct.BOOL Q = new IecStruct.BOOL(this);
    public IecStruct.BOOL _nu2 = new IecStruct.BOOL(this, 7);

    /**
     * tick carries no argument number, so none of the conversion arguments is bound to it.
     */
    public IecStruct.WORD tick = new IecStruct.WORD(this);

    @Override
    public String getName() {
        return "TP";
    }

}
