/*
 * Looks up the localized display name of the add-axes action by its key.
 */
package net.pelmevia.wps.xmlaxesfilesupport.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_XaxAddAxesWizardAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_XaxAddAxesWizardAction");
    }

    private Bundle() {
    }
}
