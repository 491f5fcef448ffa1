/*
 * Supplies the localized messages this package uses; each static accessor asks NbBundle for the
 * text stored under one fixed key in the package's resource bundle, so callers use typed methods
 * instead of raw key strings.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import org.openide.util.NbBundle;

class Bundle {

    static String AbstractDownloadDataExchange_uploadVarmap_error1() {
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.uploadVarmap.error1");
    }

    static String AbstractDownloadDataExchange_uploadVarmap_error2() {
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.uploadVarmap.error2");
    }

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
     * The private constructor keeps this holder from being instantiated, so every message is
     * reached through the static methods.
     */
    private Bundle() {
    }
}
