/*
 * JAXB registry for the R2 bindings, returning fresh, empty LogsR2, LogR2 and LogInfoR2 instances.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactoryR2 {

    public LogsR2 createLogs() {
        return new LogsR2();
    }

    public LogR2 createLog() {
        return new LogR2();
    }

    public LogInfoR2 createLogInfo() {
        return new LogInfoR2();
    }

}
