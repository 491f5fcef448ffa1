/*
 * JAXB registry that creates empty instances of each CANOPEN element class and wraps plain strings
 * as three global elements: MANUFACTURER, OPTIONAL and MANDATORY. Each JAXBElement factory pairs
 * its value with a fixed qualified name whose namespace is the package name. That namespace must
 * match the one in the @XmlElementDecl annotations for the elements to bind.
 */
package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * These names are built once and shared by every call of the matching factory method.
     */
    private final static QName _MANUFACTURER_QNAME = new QName("net.pelmevia.wps.xmlcanopenapi.xmlclasses", "MANUFACTURER");
    private final static QName _OPTIONAL_QNAME = new QName("net.pelmevia.wps.xmlcanopenapi.xmlclasses", "OPTIONAL");
    private final static QName _MANDATORY_QNAME = new QName("net.pelmevia.wps.xmlcanopenapi.xmlclasses", "MANDATORY");

    /**
     * JAXB instantiates the registry reflectively, so a public no-argument constructor must
     * remain.
     */
    public ObjectFactory() {
    }

    public ACTUALVALUE createACTUALVALUE() {
        return new ACTUALVALUE();
    }

    public NODES createNODES() {
        return new NODES();
    }

    public NODE createNODE() {
        return new NODE();
    }

    public NODECONFIG createNODECONFIG() {
        return new NODECONFIG();
    }

    public DICTIONARY createDICTIONARY() {
        return new DICTIONARY();
    }

    public OBJECT createOBJECT() {
        return new OBJECT();
    }

    public LOWLIMIT createLOWLIMIT() {
        return new LOWLIMIT();
    }

    public HIGHLIMIT createHIGHLIMIT() {
        return new HIGHLIMIT();
    }

    public DEFAULTVALUE createDEFAULTVALUE() {
        return new DEFAULTVALUE();
    }

    public SUBOBJECT createSUBOBJECT() {
        return new SUBOBJECT();
    }

    public MASTERCONFIG createMASTERCONFIG() {
        return new MASTERCONFIG();
    }

    public MASTER createMASTER() {
        return new MASTER();
    }

    public CANOPEN createCANOPEN() {
        return new CANOPEN();
    }

    /**
     * The returned JAXBElement carries the string under the MANUFACTURER qualified name.
     */
    @XmlElementDecl(namespace = "net.pelmevia.wps.xmlcanopenapi.xmlclasses", name = "MANUFACTURER")
    public JAXBElement<String> createMANUFACTURER(String value) {
        // A null scope marks the element as global rather than local to one containing class.
        return new JAXBElement<String>(_MANUFACTURER_QNAME, String.class, null, value);
    }

    /**
     * Follows the same pattern as MANUFACTURER, under the OPTIONAL name.
     */
    @XmlElementDecl(namespace = "net.pelmevia.wps.xmlcanopenapi.xmlclasses", name = "OPTIONAL")
    public JAXBElement<String> createOPTIONAL(String value) {
        return new JAXBElement<String>(_OPTIONAL_QNAME, String.class, null, value);
    }

    /**
     * Follows the same pattern as MANUFACTURER, under the MANDATORY name.
     */
    @XmlElementDecl(namespace = "net.pelmevia.wps.xmlcanopenapi.xmlclasses", name = "MANDATORY")
    public JAXBElement<String> createMANDATORY(String value) {
        return new JAXBElement<String>(_MANDATORY_QNAME, String.class, null, value);
    }

}
