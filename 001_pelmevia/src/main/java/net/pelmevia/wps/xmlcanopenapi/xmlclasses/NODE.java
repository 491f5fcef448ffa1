package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One slave node: its configuration and object dictionary.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"nodeconfig", "dictionary"})
@XmlRootElement(name = "NODE")
public class NODE {

    // Marked required for the schema only; JAXB does not check it on reading, so either getter may
    // return null.
    @XmlElement(name = "NODECONFIG", required = true)
    protected NODECONFIG nodeconfig;
    @XmlElement(name = "DICTIONARY", required = true)
    protected DICTIONARY dictionary;

    public NODECONFIG getNODECONFIG() {
        return nodeconfig;
    }

    public void setNODECONFIG(NODECONFIG value) {
        this.nodeconfig = value;
    }

    public DICTIONARY getDICTIONARY() {
        return dictionary;
    }

    public void setDICTIONARY(DICTIONARY value) {
        this.dictionary = value;
    }

}
