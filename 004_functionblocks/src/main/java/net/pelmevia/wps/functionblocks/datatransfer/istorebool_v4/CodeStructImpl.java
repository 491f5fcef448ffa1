/*
 * Declares the ISTOREBOOL argument layout: Group and three CODEVARV3 values as inputs 0 to 3, with
 * three unannotated bytes after Group.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istorebool_v4;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends  CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new  BYTE(this);

    /**
     * These three bytes have no argument annotations, unlike every other field here.
     */
    public BYTE _nu1 = new  BYTE(this);

    public BYTE _nu2 = new  BYTE(this);

    public BYTE _nu3 = new  BYTE(this);
    
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVARV3 Address = this.inner( new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVARV3 Bit = this.inner( new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public  CODEVARV3 Value = this.inner( new CODEVARV3());
    
    @Override
    public String getName() {
        // Returns the same name as the istorebool_v3 structure, so the name alone does not tell
        // the two apart.
        return "ISTOREBOOL";
    }
}
