/*
 * A JAXB registry whose methods each return a new, empty XDD, ERROR, CONVFILES or CAME for
 * binding.
 */
package net.pelmevia.wps.wlpdistribution.api.wpsfiles;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public XDD createXDD() {
        return new XDD();
    }
    
    public ERROR createERROR() {
        return new ERROR();
    }
    
    public CONVFILES createCONVFILES() {
        return new CONVFILES();
    }
    
    public CAME createCAME() {
        return new CAME();
    }
}
