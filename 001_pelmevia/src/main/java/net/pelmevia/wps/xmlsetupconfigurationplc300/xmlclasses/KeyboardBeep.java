/*
 * Binds integer code 0 or 1 to OFF or ON. This numeric form is what the setup XML, value() and
 * fromValue exchange.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "keyboard_beep")
@XmlEnum(Integer.class)
public enum KeyboardBeep {

    @XmlEnumValue("0")
    OFF(0),
    @XmlEnumValue("1")
    ON(1);
    private final int value;

    KeyboardBeep(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Any code other than 0 or 1 throws, because there is no fallback constant.
     */
    public static KeyboardBeep fromValue(int v) {
        for (KeyboardBeep c : KeyboardBeep.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
