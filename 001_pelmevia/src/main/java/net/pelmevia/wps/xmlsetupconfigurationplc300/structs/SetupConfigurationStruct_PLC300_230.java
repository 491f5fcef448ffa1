/*
 * Defines a setup configuration record as a fixed sequence of typed members: DINT, WORD and DWORD
 * integers, single BYTEs and two Unsigned8 arrays. getBytes returns the record as bytes. Java runs
 * field initializers top to bottom and each member is given this struct when it is created, so the
 * declaration order below is the order in which members join the struct. getBytes copies size()
 * bytes of the struct's buffer into a new array.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationStruct_PLC300_230 extends CodeStruct {

  public DINT lRevision = new DINT(this);
  /**
   * Eight unsigned byte elements, added through array() at this point in the sequence.
   */
  public Unsigned8[] arcPwd = array(new Unsigned8[8]);
  public DINT lLCDContrast = new DINT(this);
  public DINT lKeyboardBeep = new DINT(this);
  public DINT lAnalogInput = new DINT(this);
  public DINT lEncoderSupply = new DINT(this);
  /**
   * The _nu entries carry no setting but keep their place and width, so deleting one would move
   * every later member one byte earlier. Here _nu1 and _nu2 open a run of sixteen BYTE members
   * between lEncoderSupply and lIPAddress.
   */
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
  /**
   * lDHCP, lSpeedDuplex, _nu6 and _nu7 are four bytes in all, so lIPAuth starts right after a
   * four-byte group.
   */
  public BYTE lDHCP = new BYTE(this);
  public BYTE lSpeedDuplex = new BYTE(this);
  public BYTE _nu6 = new BYTE(this);
  public BYTE _nu7 = new BYTE(this);
  public DINT lIPAuth = new DINT(this);
  /**
   * lUnitID and _nu8 together match the two-byte width of the WORD members that follow.
   */
  public BYTE lUnitID = new BYTE(this);
  public BYTE _nu8 = new BYTE(this);
  public WORD lPort = new WORD(this);
  public WORD lTimeout = new WORD(this);
  public WORD lInterf = new WORD(this);
  public DWORD lLanguage = new DWORD(this);
  public DWORD lWatchdogTime = new DWORD(this);
  public BYTE lWatchdogReset = new BYTE(this);
  public BYTE lWatchdogOutput = new BYTE(this);
  public BYTE lWatchdogOutputStatus = new BYTE(this);
  public BYTE _nu9 = new BYTE(this);
  public DWORD lIPAddress0 = new DWORD(this);
  public DWORD lIPAddress1 = new DWORD(this);
  public DWORD lUpdtFreqTimeout = new DWORD(this);
  public DINT lEquipNum = new DINT(this);
  public BYTE lBackupResource = new BYTE(this);
  public BYTE lBackupRetentive = new BYTE(this);
  public BYTE lBackupSetup = new BYTE(this);
  public BYTE lBackupFirmware = new BYTE(this);
  public DINT lUserProgram = new DINT(this);
  /**
   * A sixteen-element array, twice the length of arcPwd. As the last member it ends the record.
   */
  public Unsigned8[] arcBackupPassword = array(new Unsigned8[16]);

  @Override
  public String getName() {
    return "SetupConfigurationStruct_PLC300_V230";
  }

  /**
   * Allocates exactly size() bytes and fills them with one bulk get from the struct's buffer. The
   * result is a new array, separate from the struct's own storage.
   */
  public byte[] getBytes() {
    byte[] data = new byte[this.size()];
    this.getByteBuffer().get(data, 0, data.length);
    return data;
  }
}
