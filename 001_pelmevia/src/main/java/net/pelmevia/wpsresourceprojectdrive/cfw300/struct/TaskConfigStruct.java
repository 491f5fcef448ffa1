/*
 * Per-task configuration record: BYTE priority and eventType, a WORD watchdog, four event bytes
 * eventB0-eventB3, instance stack and temp sizes, and the pc and pou caller counts, all bound to
 * this struct in declaration order.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskConfigStruct extends BaseCodeStruct {

	public BYTE priority = new BYTE(this);
	public BYTE eventType = new BYTE(this);
	public WORD watchdog = new WORD(this);
	public BYTE eventB0 = new BYTE(this);
	public BYTE eventB1 = new BYTE(this);
	public BYTE eventB2 = new BYTE(this);
	public BYTE eventB3 = new BYTE(this);
	public BYTE instanceStackSize = new BYTE(this);
	public BYTE instanceTempSize = new BYTE(this);
	public BYTE pcCount = new BYTE(this);
	public BYTE pouCallerCount = new BYTE(this);

	public TaskConfigStruct() {
	}

	public TaskConfigStruct(ByteOrder currentByteOrder) {
		super(currentByteOrder);
	}

}
