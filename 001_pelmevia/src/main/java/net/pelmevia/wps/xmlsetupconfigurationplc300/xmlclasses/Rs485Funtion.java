/*
 * Binds integer code 0 to RS485_SLAVE and 1 to RS485_MASTER. The Java name and the XML type name
 * rs485_funtion both keep the spelling Funtion.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "rs485_funtion")
@XmlEnum(Integer.class)
public enum Rs485Funtion {

    @XmlEnumValue("0")
    RS485_SLAVE(0),
    @XmlEnumValue("1")
    RS485_MASTER(1);
    private final int value;

    Rs485Funtion(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Codes other than 0 and 1 throw IllegalArgumentException.
     */
    public static Rs485Funtion fromValue(int v) {
        for (Rs485Funtion c : Rs485Funtion.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
