package net.pelmevia.wps.xmlscreeneditorfilesupport.project.action;

import org.openide.util.NbBundle;

/**
 * Helper class. This is used to obtain the action display name.
 */
class Bundle {

    /**
     * Display name of the password dialog, read from this package's resource bundle.
     */
    static String CTL_PasswordAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_PasswordAction");
    }

    static String CTL_ScreenOptionsAction() {
        return NbBundle.getMessage(Bundle.class,
                "CTL_ScreenOptionsAction");
    }

    private Bundle() {
    }
}
