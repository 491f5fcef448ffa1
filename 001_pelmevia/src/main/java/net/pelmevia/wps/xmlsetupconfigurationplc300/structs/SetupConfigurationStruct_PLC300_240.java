/*
 * Defines a setup configuration record as an ordered list of DINT, WORD, DWORD, BYTE and Unsigned8
 * array members, each created with this struct as its owner. Field initializers run in declaration
 * order, so that order fixes where each setting sits. getBytes copies the struct's size() bytes
 * out of its buffer into a fresh array. Here the backup and user program members come straight
 * after lLanguage, and the watchdog group closes the record.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationStruct_PLC300_240 extends CodeStruct {

  public DINT lRevision = new DINT(this);
  public Unsigned8[] arcPwd = array(new Unsigned8[8]);
  public DINT lLCDContrast = new DINT(this);
  public DINT lKeyboardBeep = new DINT(this);
  public DINT lAnalogInput = new DINT(this);
  public DINT lEncoderSupply = new DINT(this);
  /**
   * lRS232Address takes the first byte after lEncoderSupply, and _nu2 keeps the slot beside it.
   */
  public BYTE lRS232Address = new BYTE(this);
  public BYTE _nu2 = new BYTE(this);
  public BYTE lRS232Parity = new BYTE(this);
  public BYTE lRS232BaudRate = new BYTE(this);
  public BYTE lRS485Address = new BYTE(this);
  public BYTE lRS485Function = new BYTE(this);
  public BYTE lRS485Parity = new BYTE(this);
  public BYTE lRS485BaudRate = new BYTE(this);
  public BYTE lCANAddress = new BYTE(this);
  /**
   * _nu4 and _nu5 hold the two middle bytes of the four-byte CAN group.
   */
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
  public DWORD lLanguage = new DWORD(this);
  /**
   * lEquipNum directly follows lLanguage, ahead of the four backup bytes and lUserProgram.
   */
  public DINT lEquipNum = new DINT(this);
  public BYTE lBackupResource = new BYTE(this);
  public BYTE lBackupRetentive = new BYTE(this);
  public BYTE lBackupSetup = new BYTE(this);
  public BYTE lBackupFirmware = new BYTE(this);
  public DINT lUserProgram = new DINT(this);
  public DWORD lIPAddress0 = new DWORD(this);
  public DWORD lIPAddress1 = new DWORD(this);
  public DWORD lUpdtFreqTimeout = new DWORD(this);
  /**
   * Sixteen unsigned bytes placed before the watchdog settings, not at the end.
   */
  public Unsigned8[] arcBackupPassword = array(new Unsigned8[16]);
  /**
   * The watchdog block ends the record: one DWORD and then four BYTEs, with _nu9 as the fourth.
   */
  public DWORD lWatchdogTime = new DWORD(this);
  public BYTE lWatchdogReset = new BYTE(this);
  public BYTE lWatchdogOutput = new BYTE(this);
  public BYTE lWatchdogOutputStatus = new BYTE(this);
  public BYTE _nu9 = new BYTE(this);

  @Override
  public String getName() {
    return "SetupConfigurationStruct_PLC300_V240";
  }

  /**
   * The copy is exactly size() bytes long and comes from the struct's buffer in one bulk get.
   */
  public byte[] getBytes() {
    byte[] data = new byte[this.size()];
    this.getByteBuffer().get(data, 0, data.length);
    return data;
  }
}
