/*
 * Maps the CanOpen root XML element to one master and a list of slaves for JAXB. JAXB reads and
 * writes the fields directly, and the slave list is created on first read so callers add to it in
 * place.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"master", "slaves"})
@XmlRootElement(name = "CanOpen")
public class CanOpen {
    @XmlElement(name = "Master")
    protected Master master;
    // There is no wrapper element, so each Slave is written as its own Slaves element after
    // Master.
    @XmlElement(name = "Slaves")
    protected List<Slave> slaves;

    public CanOpen() {
    }

    public Master getMaster() {
        return master;
    }

    public void setMaster(Master value) {
        this.master = value;
    }

    public List<Slave> getSlaves() {
        if (slaves == null) slaves = new ArrayList<>();

        return this.slaves;
    }
}
