/*
 * Binds integer code 0 to PORTUGUESE and 1 to ENGLISH, both for JAXB and through value() and
 * fromValue.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "language")
@XmlEnum(Integer.class)
public enum Language {

    @XmlEnumValue("0")
    PORTUGUESE(0),
    @XmlEnumValue("1")
    ENGLISH(1);
    private final int value;

    Language(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * fromValue(1) returns ENGLISH; codes other than 0 and 1 throw IllegalArgumentException.
     */
    public static Language fromValue(int v) {
        for (Language c : Language.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
