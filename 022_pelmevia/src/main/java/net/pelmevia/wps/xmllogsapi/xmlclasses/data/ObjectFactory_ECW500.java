/*
 * JAXB registry that returns a new Logdata_ECW500 root or Logdata_ECW500.Log entry, each empty, on
 * every call.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_ECW500 {

    public ObjectFactory_ECW500() {
    }

    public Logdata_ECW500 createLogdata() {
        return new Logdata_ECW500();
    }

    public Logdata_ECW500.Log createLogdataLog() {
        return new Logdata_ECW500.Log();
    }
}
