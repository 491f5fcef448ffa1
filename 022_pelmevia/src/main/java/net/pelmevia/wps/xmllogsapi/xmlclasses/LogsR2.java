/*
 * Binds the same logs root element name as Logs, with a revision attribute, but holds LogR2
 * entries. Which class receives a document depends on the JAXB context the caller builds.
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
public class LogsR2 {

    protected List<LogR2> log;
    @XmlAttribute(name = "revision")
    protected Integer revision;

    // Never returns null: the list is made on the first call and the same instance is returned
    // afterwards.
    public List<LogR2> getLog() {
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
