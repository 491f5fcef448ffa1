package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * One saved call level of a task: the code address to resume at and the POU caller entry that
 * was running. The addresses of this drive are 16-bit, like the stack fields of
 * {@link TaskControlStruct}.
 */
public class PC extends BaseCodeStruct {

	/**
	 * The CFW300 entry is pc at 00h and pouCallIndex at 02h, so each call level takes 4 bytes.
	 */
	public WORD pc = new WORD(this);
	public WORD pouCallIndex = new WORD(this);

	public PC() {
	}

	public PC(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

}
