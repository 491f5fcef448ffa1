/*
 * Looks up the localized name of the open-profile-list action from this package's resource bundle.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_OpenCamProfileListAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenCamProfileListAction");
    }

    private Bundle() {
    }
}
