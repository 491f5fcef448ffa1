/*
 * Holds day, month and year as three WORD fields owned by this struct; getBytes copies size()
 * bytes from its buffer into a new array.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.setup;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class DateStruct extends CodeStruct
{

	public WORD day = new WORD(this);
	public WORD month = new WORD(this);
	public WORD year = new WORD(this);

	@Override
	public String getName()
	{
		return "DateStruct";
	}

	public byte[] getBytes()
	{
		byte[] bytes = new byte[this.size()];
		this.getByteBuffer().get(bytes, 0, bytes.length);
		return bytes;
	}

}
