/*
 * JAXB registry for the Logdata_Corporate binding; both methods return a new, empty instance on
 * every call, never a shared one.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_Corporate {

    public ObjectFactory_Corporate() {
    }

    public Logdata_Corporate createLogdata() {
        return new Logdata_Corporate();
    }

    public Logdata_Corporate.Log createLogdataLog() {
        return new Logdata_Corporate.Log();
    }
}
