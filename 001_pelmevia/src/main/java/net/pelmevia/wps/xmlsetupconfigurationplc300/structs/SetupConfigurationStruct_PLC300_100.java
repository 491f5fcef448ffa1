/*
 * Mirrors the setup configuration layout reported as V100: an eight-element password array, four
 * DINT settings, RS232, RS485 and CAN bytes, a user-program DINT and four analog output type
 * bytes. It has no leading lRevision and no network or backup members.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationStruct_PLC300_100 extends CodeStruct {

    public Unsigned8[] arcPwd = array(new Unsigned8[8]);
    public DINT lLCDContrast = new DINT(this);
    public DINT lKeyboardBeep = new DINT(this);
    public DINT lAnalogInput = new DINT(this);
    public DINT lEncoderSupply = new DINT(this);
    /**
     * Java runs these initializers top to bottom, so the _nu members take their turn in the listed
     * order like all others. Removing one changes the position of every member after it.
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
    public DINT lUserProgram = new DINT(this);
    public BYTE lAOType_IOA_AO101 = new BYTE(this);
    public BYTE lAOType_IOA_AO102 = new BYTE(this);
    public BYTE lAOType_IOA_AO201 = new BYTE(this);
    public BYTE lAOType_IOA_AO202 = new BYTE(this);

    @Override
    public String getName() {
        // The reported name puts a V before the number, unlike the class name, so a lookup by
        // getName must use this string.
        return "SetupConfigurationStruct_PLC300_V100";
    }
    
    public byte[] getBytes() {
        byte[] bytes = new byte[this.size()];
        this.getByteBuffer().get(bytes, 0, bytes.length);
        return bytes;
    }
}
