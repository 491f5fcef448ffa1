package net.pelmevia.wps.wpsresourceprojectsca700extension;

import org.openide.util.NbBundle;

/**
 * Texts of this package, read from the Bundle.properties beside this class.
 */
class Bundle {

    /**
     * Each method reads the key named like itself, with dots for underscores. A missing key throws
     * MissingResourceException.
     */
    static String ConfirmDownloadPanel_PROGRAM_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.PROGRAM_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    static String ConfirmDownloadPanel_CAN_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CAN_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_COMMUNICATIONS() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.COMMUNICATIONS");
    }

    /**
     * Not instantiable; only the static lookups are used.
     */
    private Bundle() {
    }
}
