/*
 * JAXB registry; each call creates a new empty Logdata_CVW800 or Logdata_CVW800.Log through its
 * no-argument constructor.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_CVW800 {

    public ObjectFactory_CVW800() {
    }

    public Logdata_CVW800 createLogdata() {
        return new Logdata_CVW800();
    }

    public Logdata_CVW800.Log createLogdataLog() {
        return new Logdata_CVW800.Log();
    }
}
