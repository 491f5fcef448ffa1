/*
 * Per-task control record: status and command bytes, WORD tickPrev and interval, single and
 * pouControlIndex bytes, three WORD program stack fields for top, base and capacity, and two
 * trailing BYTE fields nu2_ and nu3_, bound in declaration order.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskControlStruct extends BaseCodeStruct {

	public BYTE status = new BYTE(this);
	public BYTE command = new BYTE(this);
	public WORD tickPrev = new WORD(this);
	public WORD interval = new WORD(this);
	public BYTE single = new BYTE(this);
	public BYTE pouControlIndex = new BYTE(this);
	public WORD programStackTopAdd = new WORD(this);
	public WORD programStackBaseAdd = new WORD(this);
	public WORD programStackCapacity = new WORD(this);
	public BYTE nu2_ = new BYTE(this);
	public BYTE nu3_ = new BYTE(this);

	public TaskControlStruct() {
	}

	public TaskControlStruct(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

}
