/*
 * Resolves localized strings for this package: each static method passes its own key to
 * NbBundle.getMessage with Bundle.class, so the text comes from the package's resource bundle.
 */
package net.pelmevia.wps.xmlcanopenfilesupport.file;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_SetMainCanbus() {
        return NbBundle.getMessage(Bundle.class, "CTL_SetMainCanbus");
    }

    static String LBL_CanJ1939_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_CanJ1939_LOADER");
    }

    static String LBL_Canbus_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Canbus_LOADER");
    }

    static String LBL_DERATING_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_DERATING_LOADER");
    }

    static String LBL_OCVSOC_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_OCVSOC_LOADER");
    }

    /**
     * The private constructor blocks instantiation, since the class only serves its static
     * lookups.
     */
    private Bundle() {
    }
}
