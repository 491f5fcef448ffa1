/*
 * Table item of a DWORD offset and a BYTE mask, then three private BYTE fields never touched here
 * yet bound to this struct like the rest.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class OffsetMaskImageTabItemStruct extends BaseCodeStruct {

	public DWORD offset = new DWORD(this);
	public BYTE mask = new BYTE(this);
	private BYTE _nu = new BYTE(this);
	private BYTE __nu = new BYTE(this);
	private BYTE ___nu = new BYTE(this);

	public OffsetMaskImageTabItemStruct() {
	}

	public OffsetMaskImageTabItemStruct(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

}
