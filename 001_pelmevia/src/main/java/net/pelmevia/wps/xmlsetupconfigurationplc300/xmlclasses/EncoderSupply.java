/*
 * Binds integer code 0 or 1 to the CONF_5V or CONF_12V encoder supply choice, so the XML and
 * callers both carry a bare number.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "encoder_supply")
@XmlEnum(Integer.class)
public enum EncoderSupply {

    @XmlEnumValue("0")
    CONF_5V(0),
    @XmlEnumValue("1")
    CONF_12V(1);
    private final int value;

    EncoderSupply(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Scans both constants: fromValue(1) gives CONF_12V, and fromValue(2) throws with message "2".
     */
    public static EncoderSupply fromValue(int v) {
        for (EncoderSupply c : EncoderSupply.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
