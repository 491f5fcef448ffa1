/*
 * Binds the integer codes 0 to 2 of an XML element to three analog input settings, in both
 * directions, for JAXB and for code holding plain ints.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "analog_input")
@XmlEnum(Integer.class)
public enum AnalogInput {

    @XmlEnumValue("0")
    CONF_0_10V(0),
    @XmlEnumValue("1")
    CONF_0_20mA(1),
    @XmlEnumValue("2")
    CONF_4_20mA(2);
    private final int value;

    AnalogInput(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Linear scan over the constants: fromValue(2) returns CONF_4_20mA, while 3 throws with
     * message "3".
     */
    public static AnalogInput fromValue(int v) {
        for (AnalogInput c : AnalogInput.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
