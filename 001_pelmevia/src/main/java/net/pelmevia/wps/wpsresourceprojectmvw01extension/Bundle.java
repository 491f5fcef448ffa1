/*
 * Fetches localized label text by key from the NetBeans resource bundle for this package.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension;

import org.openide.util.NbBundle;

class Bundle {

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }
    private Bundle() {
    }
}
