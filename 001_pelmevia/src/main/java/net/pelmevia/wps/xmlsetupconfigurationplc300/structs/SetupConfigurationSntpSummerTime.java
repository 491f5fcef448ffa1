/*
 * Lays out a summer-time point as a WORD year followed by BYTE month, day, hour and minute. Like
 * the SNTP struct, it defines no getBytes.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationSntpSummerTime extends CodeStruct{

    public WORD wYear = new WORD(this);
    public BYTE bMonth = new BYTE(this);
    public BYTE bDay = new BYTE(this);
    public BYTE bHour = new BYTE(this);
    public BYTE bMinute = new BYTE(this);

    @Override
    public String getName() {
        return "SetupConfigurationSntpSummerTime";
    }
}
