/*
 * JAXB registry that builds a fresh Logdata_CFW900 root or nested Log entry on every call, with no
 * fields set.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_CFW900 {

    public ObjectFactory_CFW900() {
    }

    public Logdata_CFW900 createLogdata() {
        return new Logdata_CFW900();
    }

    public Logdata_CFW900.Log createLogdataLog() {
        return new Logdata_CFW900.Log();
    }
}
