/*
 * JAXB registry that lets a context built for this package create both bound classes through their
 * no-argument constructors.
 */
package net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public MonitoringVariables createMonitoringVariables() {
        return new MonitoringVariables();
    }

    public MonitoringVariable createMonitoringVariable() {
        return new MonitoringVariable();
    }

}
