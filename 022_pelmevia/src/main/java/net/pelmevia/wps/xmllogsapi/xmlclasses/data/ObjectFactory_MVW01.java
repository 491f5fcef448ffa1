/*
 * JAXB registry whose methods each build a new, empty Logdata_MVW01 root or Logdata_MVW01.Log
 * entry per call.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_MVW01 {

    public ObjectFactory_MVW01() {
    }

    public Logdata_MVW01 createLogdata() {
        return new Logdata_MVW01();
    }

    public Logdata_MVW01.Log createLogdataLog() {
        return new Logdata_MVW01.Log();
    }
}
