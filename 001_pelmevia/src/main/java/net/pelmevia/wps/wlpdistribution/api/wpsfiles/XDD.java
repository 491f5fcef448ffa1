package net.pelmevia.wps.wlpdistribution.api.wpsfiles;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One converted ladder file: its name in the new resource, the converted file on disk, and whether
 * it is a user function block (copied under userfunctionblock/wlp) or a ladder diagram.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "XDD")
public class XDD {

    /**
     * All three fields map to XML attributes of the XDD element, not to child elements.
     */
    @XmlAttribute(name = "strXddName")
    protected String strXddName;
    @XmlAttribute(name = "strXddFile")
    protected String strXddFile;
    /**
     * This is a boxed Boolean, so it is null when the attribute is absent. Callers of isUserfb()
     * must handle null before unboxing.
     */
    @XmlAttribute(name = "userfb")
    protected Boolean userfb;

    public String getStrXddName() {
        return strXddName;
    }

    public void setStrXddName(String value) {
        this.strXddName = value;
    }

    public String getStrXddFile() {
        return strXddFile;
    }

    public void setStrXddFile(String value) {
        this.strXddFile = value;
    }

    public Boolean isUserfb() {
        return userfb;
    }

    public void setUserfb(Boolean value) {
        this.userfb = value;
    }
}
