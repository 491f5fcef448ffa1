/*
 * Header for a Pou code block: WORD sizes of its buffers, BYTE counts of its in, in-out and out
 * variable tables, a temp size, password and name lengths, and a trailing WORD usedToAlign4_,
 * bound in declaration order.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class PouCodeStruct extends BaseCodeStruct {

	public WORD size = new WORD(this);
	public WORD volInitValBufSize = new WORD(this);
	public WORD fbParamBufSize = new WORD(this);
	public WORD fbSignatureBufSize = new WORD(this);
	public BYTE varInTabCount = new BYTE(this);
	public BYTE varInOutTabCount = new BYTE(this);
	public BYTE varOutTabCount = new BYTE(this);
	public BYTE tempVarSize = new BYTE(this);
	public BYTE passwordLen = new BYTE(this);
	public BYTE nameLen = new BYTE(this);
	public WORD usedToAlign4_ = new WORD(this);

	public PouCodeStruct() {
	}

	public PouCodeStruct(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

}
