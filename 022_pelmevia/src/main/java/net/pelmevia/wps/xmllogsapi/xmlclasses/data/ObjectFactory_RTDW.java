/*
 * JAXB registry that builds fresh Logdata_RTDW roots and Logdata_RTDW.Log entries, each empty, one
 * per call.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_RTDW {

    public ObjectFactory_RTDW() {
    }

    public Logdata_RTDW createLogdata() {
        return new Logdata_RTDW();
    }

    public Logdata_RTDW.Log createLogdataLog() {
        return new Logdata_RTDW.Log();
    }
}
