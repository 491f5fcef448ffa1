/*
 * JAXB registry handing out new, unpopulated Logdata_CVW900 roots and Logdata_CVW900.Log entries,
 * one per call.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_CVW900 {

    public ObjectFactory_CVW900() {
    }

    public Logdata_CVW900 createLogdata() {
        return new Logdata_CVW900();
    }

    public Logdata_CVW900.Log createLogdataLog() {
        return new Logdata_CVW900.Log();
    }
}
