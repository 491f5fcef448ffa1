/*
 * Returns the localized loader label that FXDialogNode uses as its template name.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import org.openide.util.NbBundle;

class Bundle {
    static String LBL_FXDialogUserData_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_FXDialogUserData_LOADER");
    }

    private Bundle() {
    }
}
