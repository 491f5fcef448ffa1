/*
 * Binds integer codes 0 to 8 to nine CAN baud constants, listed from CANBAUD_1M down to
 * CANBAUD_10k. The code is the position in that list, so CANBAUD_500k is written as 2.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "can_baud_rate")
@XmlEnum(Integer.class)
public enum CanBaudRate {

    @XmlEnumValue("0")
    CANBAUD_1M(0),
    @XmlEnumValue("1")
    CANBAUD_800k(1),
    @XmlEnumValue("2")
    CANBAUD_500k(2),
    @XmlEnumValue("3")
    CANBAUD_250k(3),
    @XmlEnumValue("4")
    CANBAUD_125k(4),
    @XmlEnumValue("5")
    CANBAUD_100k(5),
    @XmlEnumValue("6")
    CANBAUD_50k(6),
    @XmlEnumValue("7")
    CANBAUD_20k(7),
    @XmlEnumValue("8")
    CANBAUD_10k(8);
    private final int value;

    CanBaudRate(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * values() returns a fresh array on each call, so every lookup allocates. fromValue(8) gives
     * CANBAUD_10k and 9 throws.
     */
    public static CanBaudRate fromValue(int v) {
        for (CanBaudRate c : CanBaudRate.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
