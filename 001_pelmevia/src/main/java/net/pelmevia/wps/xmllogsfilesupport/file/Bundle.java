/*
 * Supplies the localized loader label from this package's bundle, key LBL_Log_LOADER.
 */
package net.pelmevia.wps.xmllogsfilesupport.file;

import org.openide.util.NbBundle;

@SuppressWarnings("ClassWithoutLogger")
class Bundle {
    static String LBL_Log_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Log_LOADER");
    }

    private Bundle() {
    }
}
