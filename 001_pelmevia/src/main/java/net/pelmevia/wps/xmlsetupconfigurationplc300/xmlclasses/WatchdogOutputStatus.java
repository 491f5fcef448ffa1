/*
 * Binds the two integer codes 0 and 1 of the watchdog_output_status XML type to enum constants for
 * JAXB, with value() and fromValue converting between code and constant.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "watchdog_output_status")
@XmlEnum(Integer.class)
public enum WatchdogOutputStatus {

    @XmlEnumValue("0") OUTPUT_OFF(0),
    @XmlEnumValue("1") OUTPUT_NOT_CHANGE(1);
    private final int value;

    WatchdogOutputStatus(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Codes other than 0 or 1, such as 2, throw IllegalArgumentException.
     */
    public static WatchdogOutputStatus fromValue(int v) {
        for (WatchdogOutputStatus c: WatchdogOutputStatus.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

}
