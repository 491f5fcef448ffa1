/*
 * Top-level resource header: id and revision bytes, total size, WORD sizes of the global constant
 * and init-value buffers, BYTE counts of task and pou caller tables, a WORD outer parameter table
 * count, monitoring and vol sizes, the volGlbVarBufOfs and volGlbStaticVarBufOfs offsets, and
 * usedToAlign4_.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class ResourceCFW300CodeStruct extends BaseCodeStruct {

	public BYTE id1 = new BYTE(this);
	public BYTE id2 = new BYTE(this);
	public BYTE id3 = new BYTE(this);
	public BYTE rev = new BYTE(this);
	public WORD size = new WORD(this);
	public WORD glbConstBufSize = new WORD(this);
	public WORD glbInitValBufSize = new WORD(this);
	public BYTE taskCallerTabCount = new BYTE(this);
	public BYTE pouCallerTabCount = new BYTE(this);
	public WORD pouParamOuterTabCount = new WORD(this);
	public WORD monitoringSize = new WORD(this);
	public WORD volSize = new WORD(this);
	public WORD volGlbVarBufOfs = new WORD(this);
	public WORD volGlbStaticVarBufOfs = new WORD(this);
	public WORD usedToAlign4_ = new WORD(this);

	public ResourceCFW300CodeStruct() {
	}

	public ResourceCFW300CodeStruct(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

}
