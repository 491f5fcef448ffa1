/*
 * Returns the localized display names of the two file loaders, looked up by key in this package's
 * message bundle; the class cannot be instantiated.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import org.openide.util.NbBundle;

/**
 * Bundle keys of this package.
 */

class Bundle {
    /**
     * 
     * @return LBL_Ladder_LOADER
     */
    static String LBL_Ladder_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Ladder_LOADER");
    }
    /**
     * 
     * @return LBL_UserFunctionBlock_LOADER
     */
    static String LBL_UserFunctionBlock_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_UserFunctionBlock_LOADER");
    }

    private Bundle() {
    }
}
