/*
 * JAXB registry that creates a new empty Logdata_Office root or Logdata_Office.Log record each
 * time it is called.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_Office {

    public ObjectFactory_Office() {
    }

    public Logdata_Office createLogdata() {
        return new Logdata_Office();
    }

    public Logdata_Office.Log createLogdataLog() {
        return new Logdata_Office.Log();
    }
}
