/*
 * Binds the logs root element: a revision attribute plus repeated log children, kept in document
 * order.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "log"
})
@XmlRootElement(name = "logs")
public class Logs {

    protected List<Log> log;
    @XmlAttribute(name = "revision")
    protected Integer revision;

    // Creates the list on first access and returns it by reference, so entries added through it
    // are what marshalling writes.
    public List<Log> getLog() {
        if (this.log == null) {
            this.log = new ArrayList<>();
        }
        return this.log;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer value) {
        this.revision = value;
    }

}
