/*
 * Declares the SCALE argument layout with CODEVARV3 values, five inputs numbered 0 to 4 and one
 * output numbered 5. Unlike the scale and scale_v2 structs, it has no FB field in ARG_FB mode.
 */
package net.pelmevia.wps.functionblocks.datatransfer.scale_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/** Função re-escalonadora */
public class CodeStructImpl extends CodeStruct{
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode( argmode = "ARG_IN"  )
	public CODEVARV3 SRC = this.inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode( argmode = "ARG_OUT"  )
	public CODEVARV3 Result = this.inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode( argmode = "ARG_IN"  )
	public CODEVARV3 MAX_IN = this.inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode( argmode = "ARG_IN"  )
	public CODEVARV3 MIN_IN = this.inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode( argmode = "ARG_IN"  )
	public CODEVARV3 MAX_OUT = this.inner(new CODEVARV3());
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode( argmode = "ARG_IN"  )
	public CODEVARV3 MIN_OUT = this.inner(new CODEVARV3());
	/**
	 * Returns SCALE, the same name as the scale and scale_v2 structs, so the name alone does not
	 * tell the three apart.
	 */
	public String getName() {
		return "SCALE";
		}
	}
