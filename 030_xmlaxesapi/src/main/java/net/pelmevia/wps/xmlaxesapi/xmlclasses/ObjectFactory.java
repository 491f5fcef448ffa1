/*
 * JAXB registry that lets a context built on this package create AXES and AXIS instances.
 */
package net.pelmevia.wps.xmlaxesapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public AXES createAXES() {
        return new AXES();
    }

    public AXIS createAXIS() {
        return new AXIS();
    }

}
