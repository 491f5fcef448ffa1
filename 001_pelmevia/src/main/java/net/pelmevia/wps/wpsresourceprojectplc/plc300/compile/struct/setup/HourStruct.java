/*
 * Holds hour, minute and second as three WORD fields owned by this struct; getBytes copies size()
 * bytes from its buffer into a new array.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.setup;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class HourStruct extends CodeStruct
{

	public WORD hour = new WORD(this);
	public WORD minute = new WORD(this);
	public WORD second = new WORD(this);

	@Override
	public String getName()
	{
		return "HourStruct";
	}

	public byte[] getBytes()
	{
		byte[] bytes = new byte[this.size()];
		this.getByteBuffer().get(bytes, 0, bytes.length);
		return bytes;
	}

}
