package net.pelmevia.wps.wlpdistribution.api.wpsfiles;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One error report of the conversion: the path of the text file holding it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ERROR")
public class ERROR {

    /**
     * Read from and written to an XML attribute of the ERROR element, not a child element. It is
     * null when the attribute is absent.
     */
    @XmlAttribute(name = "strErrorFile")
    protected String strErrorFile;

    public String getStrErrorFile() {
        return strErrorFile;
    }

    public void setStrErrorFile(String value) {
        this.strErrorFile = value;
    }
}
