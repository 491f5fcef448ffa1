/*
 * Keeps the localized messages for this package's download, confirmation and memory-area dialogs
 * behind static accessors. Each method passes its own fixed key to NbBundle.getMessage with
 * Bundle.class as the anchor, so the text comes from the Bundle properties file of this same
 * package. Callers elsewhere in the package use these methods to get the strings.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import org.openide.util.NbBundle;

/**
 * Package-private holder with only static methods, so it can be used only from inside this
 * package.
 */
class Bundle {

    /**
     * Most keys are the method name with dots in place of the underscores, e.g.
     * AbstractDownloadDataExchange_writeCommonValues_error reads
     * "AbstractDownloadDataExchange.writeCommonValues.error"; if a key is absent from the
     * properties file, NbBundle.getMessage throws MissingResourceException instead of returning a
     * default.
     */
    static String AbstractDownloadDataExchange_writeCommonValues_error() {
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.writeCommonValues.error");
    }

    static String ConfirmDownloadPanel_COMMUNICATIONS() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.COMMUNICATIONS");
    }

    static String ConfirmDownloadPanel_DOWNLOAD_RECIPE_INTERNAL() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL");
    }

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    static String ConfirmDownloadPanel_SETUP_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SETUP_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    /**
     * The key keeps the spelling "DowloadAllAction", so the properties entry must use that same
     * spelling or the lookup fails.
     */
    static String DowloadAllAction_nd_message() {
        return NbBundle.getMessage(Bundle.class, "DowloadAllAction.nd.message");
    }

    /**
     * Here the underscore in "DownloadDataExchange_PLC200" belongs to the key itself, and only the
     * later parts are separated by dots.
     */
    static String DownloadDataExchange_PLC200_writeStoreParameter_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC200.writeStoreParameter.error");
    }

    static String DownloadDataExchange_PLC200_writeStoreParameter_ok() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC200.writeStoreParameter.ok");
    }

    /**
     * The five error messages for MemoryAreaCustomizerPanel differ only by the number at the end
     * of the key.
     */
    static String MemoryAreaCustomizerPanel_error1() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error1");
    }

    static String MemoryAreaCustomizerPanel_error2() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error2");
    }

    static String MemoryAreaCustomizerPanel_error3() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error3");
    }

    static String MemoryAreaCustomizerPanel_error4() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error4");
    }

    static String MemoryAreaCustomizerPanel_error5() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error5");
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

    static String ResourceDownloadController_onlineChanges_descriptor() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.onlineChanges.descriptor");
    }

    static String ResourceDownloadController_sdCardDownload_error1() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.sdCardDownload.error1");
    }

    static String ResourceDownloadController_sdCardDownload_error2() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.sdCardDownload.error2");
    }

    static String ResourceDownloadController_sdCardDownload_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.sdCardDownload.title");
    }

    /**
     * The private constructor stops anyone from creating instances; all access goes through the
     * static methods.
     */
    private Bundle() {
    }
}
