/*
 * Lays out SNTP settings as one BYTE, two DWORD and two WORD members. Unlike most structs here, it
 * defines no getBytes of its own.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class SetupConfigurationSntp extends CodeStruct{
    public BYTE wYear = new BYTE(this);
    public DWORD dwIPAddress0 = new DWORD(this);
    public DWORD dwIPAddress1 = new DWORD(this);
    public WORD wUpdtFreq = new WORD(this);
    public WORD wTimeout = new WORD(this);

    @Override
    public String getName() {
        return "SetupConfigurationSntp";
    }
}
