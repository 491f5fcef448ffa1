package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry that allows a context to be built from this package. Every root class needs a
 * create method here.
 */
@XmlRegistry
public class ObjectFactory {

    //Creates a factory for the cam profile XML classes.
    public ObjectFactory() {
    }

    //Create a new INTERPOLATION instance.
    public INTERPOLATION createINTERPOLATION() {
        return new INTERPOLATION();
    }

    //Create a new PROFILE instance.
    public PROFILE createPROFILE() {
        return new PROFILE();
    }

    //Create a new POINT instance.
    public POINT createPOINT() {
        return new POINT();
    }

    //Create a new PROFILELIST instance.
    public PROFILELIST createPROFILELIST() {
        return new PROFILELIST();
    }

    public PROFILEFILE createPROFILEFILE() {
        return new PROFILEFILE();
    }

}
