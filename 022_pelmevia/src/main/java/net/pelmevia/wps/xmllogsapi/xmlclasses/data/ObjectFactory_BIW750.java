/*
 * JAXB registry whose two methods each return a new, empty Logdata_BIW750 root or
 * Logdata_BIW750.Log entry.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_BIW750 {

    public ObjectFactory_BIW750() {
    }

    public Logdata_BIW750 createLogdata() {
        return new Logdata_BIW750();
    }

    public Logdata_BIW750.Log createLogdataLog() {
        return new Logdata_BIW750.Log();
    }
}
