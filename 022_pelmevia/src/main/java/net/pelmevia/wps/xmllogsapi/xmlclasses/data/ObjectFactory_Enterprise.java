/*
 * JAXB registry for Logdata_Enterprise; each factory method constructs a fresh root or Log entry
 * with all fields still unset.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_Enterprise {

    public ObjectFactory_Enterprise() {
    }

    public Logdata_Enterprise createLogdata() {
        return new Logdata_Enterprise();
    }

    public Logdata_Enterprise.Log createLogdataLog() {
        return new Logdata_Enterprise.Log();
    }
}
