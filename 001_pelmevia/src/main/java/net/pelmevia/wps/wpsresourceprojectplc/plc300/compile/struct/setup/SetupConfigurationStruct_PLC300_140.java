/*
 * Describes the whole setup configuration as one struct, with fields for revision, password,
 * display and input, serial and CAN, analog outputs, IP, Modbus, language, SD-card backup and user
 * program. Each field is created with this struct as owner, and getBytes copies size() bytes from
 * the struct's buffer into a new array.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.setup;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationStruct_PLC300_140 extends CodeStruct
{

	public DINT lRevision = new DINT(this);

	/**
	 * Eight Unsigned8 elements go through the inherited array helper instead of being built with
	 * new like the scalar fields.
	 */
	public Unsigned8[] arcPwd = array(new Unsigned8[8]);

	public DINT lLCDContrast = new DINT(this);
	public DINT lKeyboardBeep = new DINT(this);
	public DINT lAnalogInput = new DINT(this);
	public DINT lEncoderSupply = new DINT(this);

	// Serial ports
	public BYTE _nu1 = new BYTE(this);
	/**
	 * The _nu fields hold no named setting but are built like the others, so they keep their place
	 * among the named fields.
	 */
	public BYTE _nu2 = new BYTE(this);
	public BYTE lRS232Parity = new BYTE(this);
	public BYTE lRS232BaudRate = new BYTE(this);
	public BYTE lRS485Address = new BYTE(this);
	public BYTE lRS485Function = new BYTE(this);
	public BYTE lRS485Parity = new BYTE(this);
	public BYTE lRS485BaudRate = new BYTE(this);
	public BYTE lCANAddress = new BYTE(this);
	public BYTE _nu4 = new BYTE(this);
	public BYTE _nu5 = new BYTE(this);
	public BYTE lCANBaudRate = new BYTE(this);

	// Analog outputs
	public BYTE lAOType_IOA_AO101 = new BYTE(this);
	public BYTE lAOType_IOA_AO102 = new BYTE(this);
	public BYTE lAOType_IOA_AO201 = new BYTE(this);
	public BYTE lAOType_IOA_AO202 = new BYTE(this);

	// IP
	public DINT lIPAddress = new DINT(this);
	public DINT lNetMask = new DINT(this);
	public DINT lDefaultGW = new DINT(this);
	public BYTE lDHCP = new BYTE(this);
	public BYTE lSpeedDuplex = new BYTE(this);
	public BYTE _nu6 = new BYTE(this);
	public BYTE _nu7 = new BYTE(this);
	public DINT lIPAuth = new DINT(this);

	public BYTE lUnitID = new BYTE(this);
	public BYTE _nu8 = new BYTE(this);

	// ETH Modbus
	public WORD lPort = new WORD(this);
	public WORD lTimeout = new WORD(this);
	public WORD lInterf = new WORD(this);

	public DWORD lLanguage = new DWORD(this);
	/**
	 * lEquipNum, the four backup BYTEs and lUserProgram repeat the fields of the SD-card backup
	 * and user program structs, with the same order and types.
	 */
	public DINT lEquipNum = new DINT(this);

	// SD-Card's backup
	public BYTE lBackupResource = new BYTE(this);
	public BYTE lBackupRetentive = new BYTE(this);
	public BYTE lBackupSetup = new BYTE(this);
	public BYTE lBackupFirmware = new BYTE(this);

	// User Program
	public DINT lUserProgram = new DINT(this);

	public DWORD lIPAddress0 = new DWORD(this);
	public DWORD lIPAddress1 = new DWORD(this);
	public DWORD lUpdtFreqTimeout = new DWORD(this);

	// SD-Card's backup
	public Unsigned8[] arcBackupPassword = array(new Unsigned8[16]);

	@Override
	public String getName()
	{
		// The returned name ends in _V140, which differs from the class name ending in _140.
		return "SetupConfigurationStruct_PLC300_V140";
	}

	public byte[] getBytes()
	{
		byte[] bytes = new byte[this.size()];
		this.getByteBuffer().get(bytes, 0, bytes.length);
		return bytes;
	}

}
