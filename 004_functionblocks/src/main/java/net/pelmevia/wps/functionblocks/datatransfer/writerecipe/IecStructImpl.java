/*
 * Lays out the WriteRecipe block's IEC-side BOOL, BYTE and WORD fields, each built against this
 * struct. Numbers 1, 3 and 4 match the companion CodeStructImpl; -1 and -2 appear only here.
 */
package net.pelmevia.wps.functionblocks.datatransfer.writerecipe;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Q = new BOOL(this);

    @FieldArgNumber(argnumber = "3")
    public BOOL Error = new BOOL(this);
    
    /**
     * PrevEN carries no argument number, so it lines up with no CodeStructImpl field.
     */
    public BOOL PrevEN = new BOOL(this);

    @FieldArgNumber(argnumber = "4")
    public BYTE ErrorID = new BYTE(this);

    //inputs
    @FieldArgNumber(argnumber = "1")
    public WORD Index = new WORD(this);

    @Override
    public String getName() {
        return "WriteRecipe";
    }
}
