/*
 * JAXB registry; both methods construct a new, unpopulated Logdata_RTMW root or Logdata_RTMW.Log
 * entry each time.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_RTMW {

    public ObjectFactory_RTMW() {
    }

    public Logdata_RTMW createLogdata() {
        return new Logdata_RTMW();
    }

    public Logdata_RTMW.Log createLogdataLog() {
        return new Logdata_RTMW.Log();
    }
}
