/*
 * Looks up the localized label for the parameter folder node from this package's resource bundle
 * by key.
 */
package net.pelmevia.wps.xmlparametersfilesupport.project;

class Bundle {

    static String LBL_PARAMETER() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "LBL_PARAMETER");
    }

    private Bundle() {
    }
}
