/*
 * Wraps a single DINT, lUserProgram, owned by this struct; getBytes copies size() bytes from the
 * struct's buffer into a new array.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.setup;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class UserProgramStruct extends CodeStruct
{

	public DINT lUserProgram = new DINT(this);

	@Override
	public String getName()
	{
		return "UserProgramStruct";
	}

	public byte[] getBytes()
	{
		byte[] bytes = new byte[this.size()];
		this.getByteBuffer().get(bytes, 0, bytes.length);
		return bytes;
	}

}
