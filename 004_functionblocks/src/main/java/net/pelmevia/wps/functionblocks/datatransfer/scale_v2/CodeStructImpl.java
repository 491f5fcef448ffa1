/*
 * Declares the same SCALE argument layout as the scale package, with five inputs numbered 0 to 4
 * and one output numbered 5. It builds each value as a CODEVARV2 and declares FB as a WORD rather
 * than a DWORD.
 */
package net.pelmevia.wps.functionblocks.datatransfer.scale_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Scaler
 */
public class  CodeStructImpl extends CodeStruct{
    /**
     * FB is a WORD here, whereas the scale and readlog code structs declare it as a DWORD.
     */
    @FieldArgMode( argmode =  "ARG_FB"  )
    public WORD FB = new WORD(this);
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVARV2 SRC = this.inner(new CODEVARV2());
    /**
     * Result is argument 5 even though it is declared second, the same as in the scale package.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode( argmode = "ARG_OUT"  )
    public CODEVARV2 Result = this.inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVARV2 MAX_IN = this.inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVARV2 MIN_IN = this.inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVARV2 MAX_OUT = this.inner(new CODEVARV2());
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode( argmode = "ARG_IN"  )
    public CODEVARV2 MIN_OUT = this.inner(new CODEVARV2());

    @Override
    public String getName() {
        return "SCALE";
    }
}
