/*
 * JAXB registry that returns a newly built, empty Logdata_SERVO root or Logdata_SERVO.Log entry on
 * every call.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_SERVO {

    public ObjectFactory_SERVO() {
    }

    public Logdata_SERVO createLogdata() {
        return new Logdata_SERVO();
    }

    public Logdata_SERVO.Log createLogdataLog() {
        return new Logdata_SERVO.Log();
    }
}
