/*
 * Supplies the localized display labels used by the two file loader registrations, looked up by
 * key in this package's resource bundle.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport;

import org.openide.util.NbBundle;

class Bundle {

    static String LBL_Xcp_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Xcp_LOADER");
    }

    static String LBL_Xpl_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Xpl_LOADER");
    }

    private Bundle() {
    }
}
