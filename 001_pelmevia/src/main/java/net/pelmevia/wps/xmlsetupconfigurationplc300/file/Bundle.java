/*
 * Returns the localized LBL_Setup_LOADER text from this package's NetBeans message bundle.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.file;

import org.openide.util.NbBundle;

class Bundle {

    private Bundle() {
    }

    static String LBL_Setup_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Setup_LOADER");
    }
}
