/*
 * Looks up the localized CTL_HelpWrapperAction label from this package's resource bundle; the
 * private constructor prevents instances.
 */
package net.pelmevia.wps.wpshelp;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value of CTL_HelpWrapperAction
     */
    static String CTL_HelpWrapperAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_HelpWrapperAction");
    }

    private Bundle() {
    }
}
