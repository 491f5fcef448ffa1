/*
 * Binds integer codes 0 to 6 to seven parity constants. Codes 0 to 2 end in _1S, codes 4 to 6 end
 * in _2S, and 3 is PARITY_RESERVED, so code 3 still parses. The RS232 and RS485 parity fields
 * share this type.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "parity")
@XmlEnum(Integer.class)
public enum Parity {

    @XmlEnumValue("0")
    NO_PARITY_1S(0),
    @XmlEnumValue("1")
    ODD_PARITY_1S(1),
    @XmlEnumValue("2")
    EVEN_PARITY_1S(2),
    @XmlEnumValue("3")
    PARITY_RESERVED(3),
    @XmlEnumValue("4")
    NO_PARITY_2S(4),
    @XmlEnumValue("5")
    ODD_PARITY_2S(5),
    @XmlEnumValue("6")
    EVEN_PARITY_2S(6);
    private final int value;

    Parity(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * fromValue(5) returns ODD_PARITY_2S; 7 and above throw.
     */
    public static Parity fromValue(int v) {
        for (Parity c : Parity.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
