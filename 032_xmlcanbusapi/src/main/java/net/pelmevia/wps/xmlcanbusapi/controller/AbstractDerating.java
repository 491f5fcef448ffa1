/*
 * Declares what a derating configuration provider must supply: load takes an XML file object and
 * getModel returns the DeratingConfig model, beside extension and file-name constants.
 */
package net.pelmevia.wps.xmlcanbusapi.controller;

import net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating.DeratingConfig;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;

import org.openide.filesystems.FileObject;

/**
 * Classe responsável por gerenciar arquivos de configurações do derating via
 * Can.
 */
public abstract class AbstractDerating implements MainCanProvider {

    /**
     * This is the same "xcs" value AbstractSOCOCV uses, so the extension alone does not tell the
     * two file kinds apart.
     */
    public static final String DERATING_EXT = "xcs";
    public static final String DERATING_DOT_EXT = "." + DERATING_EXT;
    public static final String DERATING_CCL_BIN = "derating_ccl.bin";
    public static final String DERATING_DCL_BIN = "derating_dcl.bin";

    public abstract DeratingConfig getModel();

    public abstract void load(FileObject xmlFile);
}
