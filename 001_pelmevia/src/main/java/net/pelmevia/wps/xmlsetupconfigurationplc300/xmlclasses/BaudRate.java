/*
 * Binds integer codes 0 to 6 to seven serial baud constants. The code is the position in the list,
 * not the rate, so BAUD_9600 is written as 3. Both the RS232 and RS485 baud fields of the setup
 * binding use this type.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "baud_rate")
@XmlEnum(Integer.class)
public enum BaudRate {

    @XmlEnumValue("0")
    BAUD_1200(0),
    @XmlEnumValue("1")
    BAUD_2400(1),
    @XmlEnumValue("2")
    BAUD_4800(2),
    @XmlEnumValue("3")
    BAUD_9600(3),
    @XmlEnumValue("4")
    BAUD_19200(4),
    @XmlEnumValue("5")
    BAUD_38400(5),
    @XmlEnumValue("6")
    BAUD_57600(6);
    private final int value;

    BaudRate(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * fromValue(6) returns BAUD_57600; 7 and above, or any negative code, throw.
     */
    public static BaudRate fromValue(int v) {
        for (BaudRate c : BaudRate.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
