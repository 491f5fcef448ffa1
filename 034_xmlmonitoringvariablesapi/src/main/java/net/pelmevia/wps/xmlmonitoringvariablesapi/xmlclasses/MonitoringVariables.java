/*
 * JAXB root element monitoring_variables holding the top-level MonitoringVariable nodes, each of
 * which may carry its own subtree, plus an optional revision attribute.
 */
package net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "monitoringVariable"
})
@XmlRootElement(name = "monitoring_variables")
public class MonitoringVariables {

    @XmlElement(name = "monitoring_variable", required = true)
    protected List<MonitoringVariable> monitoringVariable;
    // Stays null if the file has no revision attribute.
    @XmlAttribute(name = "revision")
    protected Integer revision;

    // Built lazily and returned live: adding nodes to it changes what gets marshalled, and with no
    // setter this is the only way to fill the top level.
    public List<MonitoringVariable> getMonitoringVariable() {
        if (monitoringVariable == null) {
            monitoringVariable = new ArrayList<MonitoringVariable>();
        }
        return this.monitoringVariable;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer value) {
        this.revision = value;
    }

}
