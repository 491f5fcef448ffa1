/*
 * Builds the "LOWPASS" argument layout from CODEVAR V3 entries, with inputs 0 to 2, output 3 and
 * an ARG_INSTANCE field. Unlike the other two "LOWPASS" code structs, it declares no ARG_FB field,
 * so Input is its first field.
 */
package net.pelmevia.wps.functionblocks.hardware.filterlowpass_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Input = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Tau = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Ts = new WORD(this);

    /**
     * These two unannotated bytes between Ts and Output match those in the first "LOWPASS" version
     * and are not arguments.
     */
    public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);
	
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVARV3 Output = inner(new CODEVARV3());
	
	@FieldArgMode(argmode = "ARG_INSTANCE")
	public CODEVARV3 Instance = inner(new CODEVARV3());
	
	@Override
	public String getName() {
		return "LOWPASS";
	}
}
