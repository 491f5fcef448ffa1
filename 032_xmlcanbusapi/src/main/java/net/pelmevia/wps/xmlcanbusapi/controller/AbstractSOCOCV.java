/*
 * Declares what an OCV/SOC provider must supply: load takes an XML file object and getModel
 * returns the OCVSOCConfig model, beside extension and file-name constants.
 */
package net.pelmevia.wps.xmlcanbusapi.controller;

import net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc.OCVSOCConfig;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;

import org.openide.filesystems.FileObject;

public abstract class AbstractSOCOCV implements MainCanProvider {

    public static final String OCV_SOC_CHARGE_EXT = "xcs";
    /**
     * Adding the char '.' to a String concatenates, giving ".xcs"; CELL_CONFIG_DOT_EXT below holds
     * the same value.
     */
    public static final String OCV_SOC_CHARGE_DOT_EXT = '.' + OCV_SOC_CHARGE_EXT;
    public static final String CELL_CONFIG_DOT_EXT = '.' + OCV_SOC_CHARGE_EXT;
    public static final String OCV_SOC_CHARGE_BIN = "ocv_soc_charge.bin";
    public static final String OCV_SOC_DISCHARGE_BIN = "ocv_soc_discharge.bin";

    public abstract OCVSOCConfig getModel();

    public abstract void load(FileObject xmlFile);
}
