package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a CANopen network file: the master and its nodes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"master", "nodes"})
@XmlRootElement(name = "CANOPEN")
public class CANOPEN {

    // JAXB does not enforce required on reading, so getMASTER and getNODES return null when the
    // element is missing.
    @XmlElement(name = "MASTER", required = true)
    protected MASTER master;
    @XmlElement(name = "NODES", required = true)
    protected NODES nodes;
    // Optional attribute; null when absent.
    @XmlAttribute(name = "version")
    protected String version;

    public MASTER getMASTER() {
        return master;
    }

    public void setMASTER(MASTER value) {
        this.master = value;
    }

    public NODES getNODES() {
        return nodes;
    }

    public void setNODES(NODES value) {
        this.nodes = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
