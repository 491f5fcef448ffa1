/*
 * Groups seven WORD fields for the time of day, the calendar date and the weekday, each built with
 * this struct as owner, and hands out the struct's content as a new byte array.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.setup;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class ClockStruct extends CodeStruct
{

	public WORD hour = new WORD(this);
	public WORD minute = new WORD(this);
	public WORD second = new WORD(this);

	public WORD day = new WORD(this);
	public WORD month = new WORD(this);
	public WORD year = new WORD(this);

	public WORD weekday = new WORD(this);

	@Override
	public String getName()
	{
		return "ClockStruct";
	}

	public byte[] getBytes()
	{
		byte[] bytes = new byte[this.size()];
		this.getByteBuffer().get(bytes, 0, bytes.length);
		return bytes;
	}

}
