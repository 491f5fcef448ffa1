/*
 * JAXB registry whose two methods give the binding fresh, empty AreaList and Area instances.
 */
package net.pelmevia.wps.xmlmemoryareaapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public AreaList createAreaList() {
        return new AreaList();
    }

    public Area createArea() {
        return new Area();
    }

}
