/*
 * Looks up the localized global-variable loader label from this package's resource bundle through
 * NbBundle.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.project;

import org.openide.util.NbBundle;

class Bundle {

    static String LBL_GlobalVariable_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_GlobalVariable_LOADER");
    }

    private Bundle() {
    }

}
