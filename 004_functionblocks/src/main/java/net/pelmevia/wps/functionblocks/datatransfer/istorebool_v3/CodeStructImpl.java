/*
 * Declares the argument layout of the ISTOREBOOL block, binding a Group byte and three CODEVARV3
 * values to input arguments 0 to 3. Three unannotated bytes are declared between Group and
 * Address.
 */
package net.pelmevia.wps.functionblocks.datatransfer.istorebool_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends  CodeStruct {
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Group = new  BYTE(this);

    /**
     * _nu1, _nu2 and _nu3 carry no FieldArgNumber or FieldArgMode annotation, so no argument
     * number or mode is attached to them.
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
        return "ISTOREBOOL";
    }
  
}
