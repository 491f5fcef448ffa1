/*
 * JAXB registry that hands out new, empty Logs, Log and LogInfo objects for the binding context.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Logs createLogs() {
        return new Logs();
    }

    public Log createLog() {
        return new Log();
    }

    public LogInfo createLogInfo() {
        return new LogInfo();
    }

}
