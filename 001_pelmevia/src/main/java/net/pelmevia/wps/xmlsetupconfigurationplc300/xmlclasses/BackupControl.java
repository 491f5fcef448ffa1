/*
 * Binds integer codes 0 to 2 to a disable, store or load choice. The setup binding uses it for
 * four separate backup fields, each set on its own.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "backup_control")
@XmlEnum(Integer.class)
public enum BackupControl {

    @XmlEnumValue("0")
    BACKUP_DISABLE(0),
    @XmlEnumValue("1")
    BACKUP_STORE(1),
    @XmlEnumValue("2")
    BACKUP_LOAD(2);
    private final int value;

    BackupControl(int v) {
        value = v;
    }

    public int value() {
        return value;
    }

    /**
     * Unknown codes throw IllegalArgumentException carrying the code, so fromValue(5) fails with
     * message "5".
     */
    public static BackupControl fromValue(int v) {
        for (BackupControl c : BackupControl.values()) {
            if (c.value == v) {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }
}
