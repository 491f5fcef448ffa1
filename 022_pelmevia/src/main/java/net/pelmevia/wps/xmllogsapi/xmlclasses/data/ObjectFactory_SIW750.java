/*
 * JAXB registry creating a fresh Logdata_SIW750 or Logdata_SIW750.Log per call, with no fields
 * populated yet.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_SIW750 {

    public ObjectFactory_SIW750() {
    }

    public Logdata_SIW750 createLogdata() {
        return new Logdata_SIW750();
    }

    public Logdata_SIW750.Log createLogdataLog() {
        return new Logdata_SIW750.Log();
    }
}
