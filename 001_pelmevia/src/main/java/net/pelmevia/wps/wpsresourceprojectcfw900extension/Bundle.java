/*
 * Exposes localized UI strings for the download confirmation panel, the CFW900 connection prompts
 * and the resource download controller through static accessors. Each accessor passes a fixed key
 * to NbBundle.getMessage with Bundle.class, so the text comes from the Bundle resource file in
 * this package for the current locale. A missing key makes the call fail at run time, not at
 * compile time.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in this package can fetch these texts; each method name mirrors
 * its key with dots turned into underscores.
 */
class Bundle {
    static String ConfirmDownloadPanel_APP_SELECTION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.APP_SELECTION");
    }

    static String ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_CLEAN_ALARM_HISTORY() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CLEAN_ALARM_HISTORY");
    }

    static String ConfirmDownloadPanel_COMMUNICATIONS() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.COMMUNICATIONS");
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

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    static String ConfirmDownloadPanel_PROGRAM_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.PROGRAM_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    /**
     * The two arguments fill the message's placeholders in order, formatted by NbBundle with
     * MessageFormat rules, so the resource text decides where the device and application values
     * appear.
     */
    static String Connection_CFW900_nd_confirmation(Object device1, Object application) {
        return NbBundle.getMessage(Bundle.class, "Connection_CFW900.nd.confirmation", device1, application);
    }

    /**
     * Takes no arguments, so the entry's text is returned as stored, without placeholder
     * formatting.
     */
    static String Connection_CFW900_nd_confirmation1() {
        return NbBundle.getMessage(Bundle.class, "Connection_CFW900.nd.confirmation1");
    }

    static String Connection_CFW900_nd_error() {
        return NbBundle.getMessage(Bundle.class, "Connection_CFW900.nd.error");
    }

    static String Connection_CFW900_nd_message() {
        return NbBundle.getMessage(Bundle.class, "Connection_CFW900.nd.message");
    }

    static String ResourceDownloadController_downloadResource_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.downloadResource.title");
    }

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
     * The private constructor keeps the class a holder of static accessors only.
     */
    private Bundle() {
    }
}
