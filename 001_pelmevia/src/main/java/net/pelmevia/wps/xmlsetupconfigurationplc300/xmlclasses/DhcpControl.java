/*
 * Binds integer code 0 or 1 in the setup XML to a DHCP off or on choice. Any other code passed to
 * fromValue throws IllegalArgumentException with the code as its message.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dhcp_control")
@XmlEnum(Integer.class)
public enum DhcpControl {

    @XmlEnumValue("0")
    ETH_DHCP_OFF(0),
    @XmlEnumValue("1")
    ETH_DHCP_ON(1);
    private final int value;

    DhcpControl(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * fromValue(1) returns ETH_DHCP_ON.
     */
    public static DhcpControl fromValue(int v) {
        for (DhcpControl c : DhcpControl.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
