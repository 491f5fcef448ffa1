/*
 * Single-field record holding pouCallIndex as one BYTE, with an optional explicit ByteOrder for
 * the base struct.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskPouCallStruct extends BaseCodeStruct {

	public BYTE pouCallIndex = new BYTE(this);

	public TaskPouCallStruct() {
	}

	public TaskPouCallStruct(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}
}
