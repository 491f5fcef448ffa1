/*
 * Declares what a CAN bus configuration provider must supply: load takes an XML file object and
 * getModel returns the CanConfig model, beside fixed extension and file-name constants.
 */
package net.pelmevia.wps.xmlcanbusapi.controller;

import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.CanConfig;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;

import org.openide.filesystems.FileObject;

public abstract class AbstractCanBus implements MainCanProvider {

    public static final String CANBUS_EXT = "xcb";
    public static final String CANBUS_DOT_EXT = "." + CANBUS_EXT;
    public static final String CANBUS_BIN = "canbus.bin";

    public abstract CanConfig getModel();

    public abstract void load(FileObject xmlFile);
}
