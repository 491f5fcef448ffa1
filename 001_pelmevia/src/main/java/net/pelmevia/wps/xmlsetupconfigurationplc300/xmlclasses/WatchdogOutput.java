/*
 * Binds integer codes 0 to 2 of the watchdog_output XML type to enum constants; value() gives the
 * code and fromValue the reverse.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "watchdog_output")
@XmlEnum(Integer.class)
public enum WatchdogOutput {

    @XmlEnumValue("0") NONE(0),
    @XmlEnumValue("1") DO8(1),
    @XmlEnumValue("2") DO9(2);
    private final int value;

    WatchdogOutput(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Returns the constant whose code matches; any other code, such as -1, throws
     * IllegalArgumentException naming it.
     */
    public static WatchdogOutput fromValue(int v) {
        for (WatchdogOutput c: WatchdogOutput.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

}
