package net.pelmevia.wps.wlpdistribution.api.wpsfiles;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One converted cam profile: its name in the new resource and the converted file on disk.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CAME")
public class CAME {

    /**
     * With field access, JAXB reads and writes these fields directly. The getters and setters are
     * not used for binding, and a missing attribute leaves the field null.
     */
    @XmlAttribute(name = "strCameName")
    protected String strCameName;
    @XmlAttribute(name = "strCameFile")
    protected String strCameFile;

    public String getStrCameName() {
        return strCameName;
    }

    public void setStrCameName(String value) {
        this.strCameName = value;
    }

    public String getStrCameFile() {
        return strCameFile;
    }

    public void setStrCameFile(String value) {
        this.strCameFile = value;
    }
}
