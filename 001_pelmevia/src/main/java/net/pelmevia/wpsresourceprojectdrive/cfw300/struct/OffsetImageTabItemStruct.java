/*
 * Table item with a single DWORD offset; the second constructor hands an explicit ByteOrder to the
 * base struct.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class OffsetImageTabItemStruct extends BaseCodeStruct {

	public DWORD offset = new DWORD(this);

	public OffsetImageTabItemStruct() {
	}

	public OffsetImageTabItemStruct(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

}
