/*
 * Maps the four axisinterface values to their XML text, which contains a space and so differs from
 * the Java constant names.
 */
package net.pelmevia.wps.xmlaxesapi.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "INTERFACE")
@XmlEnum
public enum INTERFACE {

    @XmlEnumValue("Canopen 0")
    CANOPEN_0("Canopen 0"),
    @XmlEnumValue("Canopen 1")
    CANOPEN_1("Canopen 1"),
    @XmlEnumValue("Encoder 0")
    ENCODER_0("Encoder 0"),
    @XmlEnumValue("Encoder 1")
    ENCODER_1("Encoder 1");
    private final String value;

    INTERFACE(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over the constants by exact, case-sensitive text; unknown text, e.g. "canopen
     * 0", throws IllegalArgumentException carrying the input.
     */
    public static INTERFACE fromValue(String v) {
        for (INTERFACE c: INTERFACE.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
