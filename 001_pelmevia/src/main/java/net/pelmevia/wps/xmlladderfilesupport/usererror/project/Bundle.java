/*
 * Typed accessors for this package's localized strings, each returning the NbBundle text stored
 * under the matching key.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.project;

import org.openide.util.NbBundle;

class Bundle {
    static String CTL_ConfigUserParameterExitSave() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParameterExitSave");
    }
    static String CTL_UserErrorAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UserErrorAction");
    }
    private Bundle() {
    }
}
