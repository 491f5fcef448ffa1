/*
 * Returns localized texts for classes of this package, each method looking up one fixed key in the
 * resource bundle that NbBundle resolves for this class. Method names are the keys with dots
 * turned into underscores. The key for the two DownloadDataExchange_PLC201 methods already
 * contains an underscore, so a method name alone does not show where its key has dots. No method
 * passes arguments, so texts come back as stored, without placeholder substitution.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in this package can call these accessors.
 */
class Bundle {

    /**
     * Each call repeats the lookup through NbBundle; this class keeps no copy of the text. A key
     * missing from the bundle surfaces as MissingResourceException at the call, not when the class
     * loads.
     */
    static String AbstractDownloadDataExchange_writeCommonValues_error() {
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.writeCommonValues.error");
    }

    /**
     * The seven ConfirmDownloadPanel accessors share one key prefix; because each key string is
     * fixed here, renaming a key in the bundle file means changing the matching string too.
     */
    static String ConfirmDownloadPanel_CAN_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CAN_CONFIGURATION");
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
     * The key is spelled DowloadAllAction in both the method and the string, so the bundle entry
     * must use that exact spelling.
     */
    static String DowloadAllAction_nd_message() {
        return NbBundle.getMessage(Bundle.class, "DowloadAllAction.nd.message");
    }

    /**
     * Here the key itself holds an underscore (DownloadDataExchange_PLC201), so only the
     * separators after it are dots.
     */
    static String DownloadDataExchange_PLC201_writeStoreParameter_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC201.writeStoreParameter.error");
    }

    static String DownloadDataExchange_PLC201_writeStoreParameter_ok() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC201.writeStoreParameter.ok");
    }

    /**
     * Five numbered error keys follow; each number is its own bundle entry, so adding another
     * needs both a new key and a new method.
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
     * Private constructor: the class only serves static lookups and is never instantiated.
     */
    private Bundle() {
    }
}
