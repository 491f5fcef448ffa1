/*
 * Lays out a setup configuration record as DINT, WORD, DWORD and BYTE members, two Unsigned8
 * arrays and two nested SetupConfigurationSntpSummerTime structs. All are registered with this
 * struct in declaration order. Besides the serial, CAN, Ethernet, backup and watchdog settings,
 * this layout has a second CAN address and baud rate, an lEnabled DWORD, and a block of
 * time-related members between lUserProgram and arcBackupPassword. getBytes returns a new array
 * holding the struct's size() bytes.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationStruct_PLC500_100 extends CodeStruct {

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
  /**
   * The second CAN group repeats the address, two _nu bytes and baud rate pattern of the first,
   * adding four bytes before the analog output types.
   */
  public BYTE lCANAddress2 = new BYTE(this);
  public BYTE _nu10 = new BYTE(this);
  public BYTE _nu11 = new BYTE(this);
  public BYTE lCANBaudRate2 = new BYTE(this);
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
   * lEnabled sits between lInterf and lLanguage, so lLanguage and every member after it come one
   * DWORD later.
   */
  public DWORD lEnabled = new DWORD(this);
  public DWORD lLanguage = new DWORD(this);
  public DINT lEquipNum = new DINT(this);
  public BYTE lBackupResource = new BYTE(this);
  public BYTE lBackupRetentive = new BYTE(this);
  public BYTE lBackupSetup = new BYTE(this);
  public BYTE lBackupFirmware = new BYTE(this);
  public DINT lUserProgram = new DINT(this);
  /**
   * Both addresses are DWORDs, followed by the two WORD entries wUpdtFreq and wTimeout.
   */
  public DWORD dwIPAddress0 = new DWORD(this);
  public DWORD dwIPAddress1 = new DWORD(this);
  public WORD wUpdtFreq = new WORD(this);
  public WORD wTimeout = new WORD(this);
  /**
   * wYear and bSummerTimeEnable are single BYTEs. Together with the WORD wiTimeZoneOffset they
   * fill four bytes.
   */
  public BYTE wYear = new BYTE(this);
  public BYTE bSummerTimeEnable = new BYTE(this);
  public WORD wiTimeZoneOffset = new WORD(this);
  /**
   * inner() nests a whole SetupConfigurationSntpSummerTime at this position. Its members are
   * defined in that class. The begin and end entries use two separate instances, so each holds its
   * own values.
   */
  public SetupConfigurationSntpSummerTime tSummerTimeBegin = inner(new SetupConfigurationSntpSummerTime());
  public SetupConfigurationSntpSummerTime tSummerTimeEnd = inner(new SetupConfigurationSntpSummerTime());
  public Unsigned8[] arcBackupPassword = array(new Unsigned8[16]);
  /**
   * As in the rest of the record, the watchdog DWORD is followed by three BYTE settings and the
   * _nu9 byte, which is the final member.
   */
  public DWORD lWatchdogTime = new DWORD(this);
  public BYTE lWatchdogReset = new BYTE(this);
  public BYTE lWatchdogOutput = new BYTE(this);
  public BYTE lWatchdogOutputStatus = new BYTE(this);
  public BYTE _nu9 = new BYTE(this);

  @Override
  public String getName() {
    return "SetupConfigurationStruct_PLC500_100";
  }

  /**
   * Copies size() bytes from the struct's buffer, including the nested summer time structs, into a
   * newly allocated array.
   */
  public byte[] getBytes() {
    byte[] data = new byte[this.size()];
    this.getByteBuffer().get(data, 0, data.length);
    return data;
  }

}
