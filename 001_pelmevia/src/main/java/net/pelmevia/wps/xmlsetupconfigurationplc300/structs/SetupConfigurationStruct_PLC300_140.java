/*
 * Mirrors the setup configuration layout reported as V140. It keeps all of V130's members but
 * moves lUserProgram, inserts a DWORD lLanguage before lEquipNum, and appends address, timing and
 * backup-password members at the end. getBytes copies the struct's size() bytes into a new array,
 * reading from the buffer's current position.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationStruct_PLC300_140 extends CodeStruct {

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
    public BYTE lAOType_IOA_AO101 = new BYTE(this);
    public BYTE lAOType_IOA_AO102 = new BYTE(this);
    public BYTE lAOType_IOA_AO201 = new BYTE(this);
    public BYTE lAOType_IOA_AO202 = new BYTE(this);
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
     * This member is new in V140 and sits between lInterf and lEquipNum.
     */
    public DWORD lLanguage = new DWORD(this);
    public DINT lEquipNum = new DINT(this);
    public BYTE lBackupResource = new BYTE(this);
    public BYTE lBackupRetentive = new BYTE(this);
    public BYTE lBackupSetup = new BYTE(this);
    public BYTE lBackupFirmware = new BYTE(this);
    /**
     * In V100 and V130 this member follows lCANBaudRate; here it comes after the backup flags.
     */
    public DINT lUserProgram = new DINT(this);
    /**
     * SetupConfigurationSntp holds dwIPAddress0 and dwIPAddress1 as DWORDs and wUpdtFreq and
     * wTimeout as two separate WORDs. Here the last two share the single DWORD lUpdtFreqTimeout.
     */
    public DWORD lIPAddress0 = new DWORD(this);
    public DWORD lIPAddress1 = new DWORD(this);
    public DWORD lUpdtFreqTimeout = new DWORD(this);
    /**
     * This array has sixteen elements, twice the length of arcPwd.
     */
    public Unsigned8[] arcBackupPassword = array(new Unsigned8[16]);

    @Override
    public String getName() {
        return "SetupConfigurationStruct_PLC300_V140";
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[this.size()];
        this.getByteBuffer().get(bytes, 0, bytes.length);
        return bytes;
    }
}
