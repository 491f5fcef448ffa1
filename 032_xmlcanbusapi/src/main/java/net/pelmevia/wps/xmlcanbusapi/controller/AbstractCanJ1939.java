/*
 * Declares what a CAN J1939 provider must supply: load takes an XML file object and getModel
 * returns the CanJ1939 model, beside template extension and file-name constants.
 */
package net.pelmevia.wps.xmlcanbusapi.controller;

import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.CanJ1939;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;

import org.openide.filesystems.FileObject;

public abstract class AbstractCanJ1939 implements MainCanProvider {

    public static final String CANBUS_TEMPLATE_DOT_EXT = ".xct";
    public static final String CANBUS_TEMPLATE_BIN = "cj1939.bin";

    public abstract CanJ1939 getModel();

    public abstract void load(FileObject xmlFile);
}
