package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import org.openide.util.NbBundle;

/**
 * Texts of this package, read from the Bundle.properties beside this class.
 */
class Bundle {

    /**
     * @param selected_app the application chosen in the resource
     * @param device_app the application the device runs
     */
    static String Connection_MVW3000G4_nd_confirmation(Object selected_app, Object device_app) {
        // The two arguments fill the text's placeholders in order: the selected application first,
        // then the device's.
        return NbBundle.getMessage(Bundle.class, "Connection_MVW3000G4.nd.confirmation", selected_app, device_app);
    }

    /**
     * Reads each key as a text without arguments. A key missing from Bundle.properties makes
     * NbBundle throw MissingResourceException.
     */
    static String Connection_MVW3000G4_nd_error() {
        return NbBundle.getMessage(Bundle.class, "Connection_MVW3000G4.nd.error");
    }

    /**
     * Each key is the method name with dots in place of underscores; renaming one means renaming
     * the other in Bundle.properties.
     */
    static String ConfirmDownloadPanel_PROGRAM_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.PROGRAM_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_CLEAN_ALARM_HISTORY() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CLEAN_ALARM_HISTORY");
    }

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    static String ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    static String ConfirmDownloadPanel_CAN_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CAN_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_CLOUD_SERVICE_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CLOUD_SERVICE_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_ACTIVE_APP() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.ACTIVE_APP");
    }

    static String ConfirmDownloadPanel_APP_SELECTION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.APP_SELECTION");
    }

    /**
     * The three ResourceDownloadController texts share one key prefix; keep it when adding texts
     * for the same dialog.
     */
    static String ResourceDownloadController_fullDownload_download_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.download.title");
    }

    static String ResourceDownloadController_fullDownload_startprogram_message() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.startprogram.message");
    }

    static String ResourceDownloadController_fullDownload_stopProgram_message() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.stopProgram.message");
    }

    /**
     * No instances; the texts are only reached through the static methods.
     */
    private Bundle() {
    }
}
