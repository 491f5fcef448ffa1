/*
 * JAXB registry returning a new, empty Logdata_RTD or Logdata_RTD.Log instance on every call.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_RTD {

    public ObjectFactory_RTD() {
    }

    public Logdata_RTD createLogdata() {
        return new Logdata_RTD();
    }

    public Logdata_RTD.Log createLogdataLog() {
        return new Logdata_RTD.Log();
    }
}
