/*
 * Point type values for XML; value() returns the name, and fromValue("cubic") throws because
 * valueOf is case-sensitive.
 */
package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TYPE")
@XmlEnum
public enum TYPE {

    Linear,
    Cubic;

    public String value() {
        return name();
    }

    public static TYPE fromValue(String v) {
        return valueOf(v);
    }

}
