/*
 * Profile kinds for XML; fromValue needs the exact, case-sensitive name, so "fixed" makes valueOf
 * throw IllegalArgumentException.
 */
package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PROFILE_TYPE")
@XmlEnum
public enum PROFILETYPE {

    Fixed,
    Calculable;

    public String value() {
        return name();
    }

    public static PROFILETYPE fromValue(String v) {
        return valueOf(v);
    }

}
