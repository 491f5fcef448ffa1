/*
 * JAXB registry for the Logdata_MVW3000 classes; every call returns a freshly constructed, empty
 * root or nested Log entry.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_MVW3000 {

    public ObjectFactory_MVW3000() {
    }

    public Logdata_MVW3000 createLogdata() {
        return new Logdata_MVW3000();
    }

    public Logdata_MVW3000.Log createLogdataLog() {
        return new Logdata_MVW3000.Log();
    }
}
