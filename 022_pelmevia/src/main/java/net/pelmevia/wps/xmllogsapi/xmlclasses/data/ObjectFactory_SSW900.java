/*
 * JAXB registry whose two methods each return a new, empty Logdata_SSW900 root or its nested Log
 * type.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_SSW900 {

    public ObjectFactory_SSW900() {
    }

    public Logdata_SSW900 createLogdata() {
        return new Logdata_SSW900();
    }

    public Logdata_SSW900.Log createLogdataLog() {
        return new Logdata_SSW900.Log();
    }
}
