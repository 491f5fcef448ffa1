/*
 * Binds integer codes 0 to 2 of the user_program XML type to enum constants, so JAXB stores the
 * number while Java code names the constant.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "user_program")
@XmlEnum(Integer.class)
public enum UserProgram {

    @XmlEnumValue("0") STOP_PROGRAM(0),
    @XmlEnumValue("1") START_PROGRAM(1),
    @XmlEnumValue("2") ERASE_PROGRAM(2);
    private final int value;

    UserProgram(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Linear scan of values(); a code outside 0 to 2, such as 3, throws IllegalArgumentException.
     */
    public static UserProgram fromValue(int v) {
        for (UserProgram c: UserProgram.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

}
