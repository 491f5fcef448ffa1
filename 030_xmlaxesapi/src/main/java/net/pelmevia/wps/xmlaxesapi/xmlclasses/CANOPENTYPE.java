/*
 * Lists the two canopentype values; value() and fromValue() use the constant names, so fromValue
 * throws IllegalArgumentException on any other text.
 */
package net.pelmevia.wps.xmlaxesapi.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CANOPENTYPE")
@XmlEnum
public enum CANOPENTYPE {

    WEG,
    DS402;

    public String value() {
        return name();
    }

    public static CANOPENTYPE fromValue(String v) {
        return valueOf(v);
    }

}
