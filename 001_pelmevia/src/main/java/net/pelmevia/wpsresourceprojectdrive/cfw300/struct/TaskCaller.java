/*
 * Caller entry of two WORD fields, taskCfgOffset then taskInstanceOffset, each bound to this
 * struct in declaration order; the second constructor passes an explicit ByteOrder.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class TaskCaller extends CodeStruct {

	public WORD taskCfgOffset = new WORD(this);
	public WORD taskInstanceOffset = new WORD(this);

	public TaskCaller() {
	}

	public TaskCaller(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

	@Override
	public String getName() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
