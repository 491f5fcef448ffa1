/*
 * Binds integer codes 0 to 4 of the speed_duplex XML type to enum constants, so JAXB stores the
 * number and Java code uses the named constant.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "speed_duplex")
@XmlEnum(Integer.class)
public enum SpeedDuplex {

    @XmlEnumValue("0") SPEED_AUTO(0),
    @XmlEnumValue("1") SPEED_10MBPS_FULL_DUPLEX(1),
    @XmlEnumValue("2") SPEED_10MBPS_HALL_DUPLEX(2),
    @XmlEnumValue("3") SPEED_100MBPS_FULL_DUPLEX(3),
    @XmlEnumValue("4") SPEED_100MBPS_HALL_DUPLEX(4);
    private final int value;

    SpeedDuplex(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Scans every constant for a matching code; an unknown code such as 5 throws
     * IllegalArgumentException with the number as its message.
     */
    public static SpeedDuplex fromValue(int v) {
        for (SpeedDuplex c: SpeedDuplex.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

}
