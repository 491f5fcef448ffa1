/*
 * Binds integer codes 0 to 3 to four analog output settings. The setup binding uses this one type
 * for four output fields, so any change here affects all of them.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "analog_output_ioa")
@XmlEnum(Integer.class)
public enum AnalogOutputIoa {

    @XmlEnumValue("0")
    CONF_0_20mA(0),
    @XmlEnumValue("1")
    CONF_4_20mA(1),
    @XmlEnumValue("2")
    CONF_0_10V(2),
    @XmlEnumValue("3")
    CONF_N10V_P10V(3);
    private final int value;

    AnalogOutputIoa(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * fromValue(3) yields CONF_N10V_P10V; 4 or any negative code throws IllegalArgumentException.
     */
    public static AnalogOutputIoa fromValue(int v) {
        for (AnalogOutputIoa c : AnalogOutputIoa.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
