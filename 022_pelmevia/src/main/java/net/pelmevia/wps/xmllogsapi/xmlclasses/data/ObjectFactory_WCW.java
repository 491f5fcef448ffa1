/*
 * JAXB registry returning a fresh Logdata_WCW root or Logdata_WCW.Log entry, with every field
 * still null.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_WCW {

    public ObjectFactory_WCW() {
    }

    public Logdata_WCW createLogdata() {
        return new Logdata_WCW();
    }

    public Logdata_WCW.Log createLogdataLog() {
        return new Logdata_WCW.Log();
    }
}
