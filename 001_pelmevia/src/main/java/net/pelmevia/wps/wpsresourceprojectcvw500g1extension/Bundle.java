/*
 * Supplies the localized captions for the download confirmation options, each static accessor
 * reading one fixed key through NbBundle from the bundle next to this class.
 */
package net.pelmevia.wps.wpsresourceprojectcvw500g1extension;

import org.openide.util.NbBundle;

class Bundle {

    static String ConfirmDownloadPanel_CAN_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CAN_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    static String ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    /**
     * The private constructor stops anyone creating an instance of this holder of static
     * accessors.
     */
    private Bundle() {
    }

}
