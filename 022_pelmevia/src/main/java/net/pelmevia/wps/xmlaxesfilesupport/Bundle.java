/*
 * Gets the localized loader label LBL_Xax_LOADER from this package's resource bundle through
 * NbBundle.
 */
package net.pelmevia.wps.xmlaxesfilesupport;

import org.openide.util.NbBundle;

class Bundle {

    static String LBL_Xax_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Xax_LOADER");
    }

    private Bundle() {
    }
}
