/*
 * Caller entry of two WORD offsets, a CODEVARV3 nested through inner, and a final WORD offset;
 * fields initialize in declaration order, so reordering changes the order they bind to the struct.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class PouCaller extends CodeStruct {

	public WORD pouCodeOffset = new WORD(this);
	public WORD pouParamOffset = new WORD(this);
	public CODEVARV3 pouInstance = inner(new CODEVARV3());
	public WORD pouVolOffset = new WORD(this);

	public PouCaller() {
	}

	public PouCaller(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

	@Override
	public String getName() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
