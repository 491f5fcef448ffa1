/*
 * Mirrors the setup configuration layout reported as V130. It begins with a DINT lRevision,
 * followed by the same members as V100. It then adds lIPAddress, lNetMask, lDefaultGW, lDHCP,
 * lSpeedDuplex and lIPAuth, a unit ID and the port, timeout and interface WORDs. It closes with
 * the equipment number and backup flags shared with SDCardBackupStruct.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationStruct_PLC300_130 extends CodeStruct {

    /**
     * This member is declared first, so it is the first member created with this struct; V140
     * keeps it in the same place.
     */
    public DINT lRevision = new DINT(this);
    public Unsigned8[] arcPwd = array(new Unsigned8[8]);
    public DINT lLCDContrast = new DINT(this);
    public DINT lKeyboardBeep = new DINT(this);
    public DINT lAnalogInput = new DINT(this);
    public DINT lEncoderSupply = new DINT(this);
    public BYTE _nu1 = new BYTE(this);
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
    public DINT lUserProgram = new DINT(this);
    public BYTE lAOType_IOA_AO101 = new BYTE(this);
    public BYTE lAOType_IOA_AO102 = new BYTE(this);
    public BYTE lAOType_IOA_AO201 = new BYTE(this);
    public BYTE lAOType_IOA_AO202 = new BYTE(this);
    /**
     * None of the members from here on exist in V100. Everything before them matches V100 apart
     * from the leading lRevision.
     */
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
    public WORD lPort = new WORD(this);
    public WORD lTimeout = new WORD(this);
    public WORD lInterf = new WORD(this);
    /**
     * This run of five members matches SDCardBackupStruct member for member.
     */
    public DINT lEquipNum = new DINT(this);
    public BYTE lBackupResource = new BYTE(this);
    public BYTE lBackupRetentive = new BYTE(this);
    public BYTE lBackupSetup = new BYTE(this);
    public BYTE lBackupFirmware = new BYTE(this);

    @Override
    public String getName() {
        return "SetupConfigurationStruct_PLC300_V130";
    }

    /**
     * This is a relative bulk read: it starts at the buffer's current position and throws
     * BufferUnderflowException when fewer than size() bytes remain.
     */
    public byte[] getBytes() {
        byte[] bytes = new byte[this.size()];
        this.getByteBuffer().get(bytes, 0, bytes.length);
        return bytes;
    }
}
