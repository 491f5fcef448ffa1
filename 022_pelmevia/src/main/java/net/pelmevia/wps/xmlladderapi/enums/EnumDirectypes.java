/*
 * Enumerates address-type codes, each bound at construction to a bit width of 8, 16, 32 or 64 that
 * getBitsize returns.
 */
package net.pelmevia.wps.xmlladderapi.enums;

public enum EnumDirectypes {
    MB(8),
    QB(8),
    IB(8),
    SB(8),
    CB(8),
    MW(16),
    QW(16),
    IW(16),
    SW(16),
    CW(16),
    MD(32),
    QD(32),
    ID(32),
    SD(32),
    CD(32),
    ML(64),
    QL(64),
    IL(64),
    SL(64),
    CL(64);

    int bitsize;

    private EnumDirectypes(int bitsize) {
        this.bitsize = bitsize;
    }

    public int getBitsize() {
        return bitsize;
    }
}
