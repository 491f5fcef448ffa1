/*
 * JAXB registry for Logdata_WBM1500BE; each call yields a new root with a null log list, or a new
 * Log entry with all fields null.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory_WBM1500BE {

    public ObjectFactory_WBM1500BE() {
    }

    public Logdata_WBM1500BE createLogdata() {
        return new Logdata_WBM1500BE();
    }

    public Logdata_WBM1500BE.Log createLogdataLog() {
        return new Logdata_WBM1500BE.Log();
    }
}
