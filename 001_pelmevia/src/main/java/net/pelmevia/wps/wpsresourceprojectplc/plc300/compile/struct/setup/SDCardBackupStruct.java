/*
 * Holds a DINT lEquipNum followed by four BYTE backup settings, declared in the same order and
 * types as the matching fields of the setup configuration struct; getBytes returns its content as
 * a new array.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.setup;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SDCardBackupStruct extends CodeStruct
{

	public DINT lEquipNum = new DINT(this);

	public BYTE lBackupResource = new BYTE(this);
	public BYTE lBackupRetentive = new BYTE(this);
	public BYTE lBackupSetup = new BYTE(this);
	public BYTE lBackupFirmware = new BYTE(this);

	@Override
	public String getName()
	{
		return "SDCardBackupStruct";
	}

	public byte[] getBytes()
	{
		byte[] bytes = new byte[this.size()];
		this.getByteBuffer().get(bytes, 0, bytes.length);
		return bytes;
	}

}
