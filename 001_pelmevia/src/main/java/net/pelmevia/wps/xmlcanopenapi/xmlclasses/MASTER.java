package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The network master: its configuration and object dictionary.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"masterconfig", "dictionary"})
@XmlRootElement(name = "MASTER")
public class MASTER {

    // Marked required for the schema only; JAXB does not check it on reading, so either getter may
    // return null.
    @XmlElement(name = "MASTERCONFIG", required = true)
    protected MASTERCONFIG masterconfig;
    @XmlElement(name = "DICTIONARY", required = true)
    protected DICTIONARY dictionary;

    public MASTERCONFIG getMASTERCONFIG() {
        return masterconfig;
    }

    public void setMASTERCONFIG(MASTERCONFIG value) {
        this.masterconfig = value;
    }

    public DICTIONARY getDICTIONARY() {
        return dictionary;
    }

    public void setDICTIONARY(DICTIONARY value) {
        this.dictionary = value;
    }

}
