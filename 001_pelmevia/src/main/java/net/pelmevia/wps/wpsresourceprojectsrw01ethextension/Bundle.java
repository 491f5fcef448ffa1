/*
 * Provides typed accessors for the localized user-interface and error messages of this package.
 * Each static method passes one fixed key to NbBundle.getMessage with Bundle.class as the anchor,
 * so the text comes from this package's Bundle properties resources for the current locale. Method
 * names mirror their keys with dots turned into underscores. No state is kept between calls: each
 * lookup is independent. A key absent from the resources makes NbBundle throw
 * MissingResourceException when the method is called, not when the class loads.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import org.openide.util.NbBundle;

/**
 * Package-private holder of the message lookups, so only classes in this package can call it, and
 * it cannot be instantiated.
 */
class Bundle {
    /**
     * Keys group by the prefix before the first dot; for example
     * AbstractDownloadDataExchange.writeCommonValues.error belongs to the
     * AbstractDownloadDataExchange group. Renaming a method leaves its key alone, but editing the
     * string literal changes the key and must be matched in the properties file.
     */
    static String AbstractDownloadDataExchange_writeCommonValues_error() {
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.writeCommonValues.error");
    }

    /**
     * The ConfirmDownloadPanel keys are upper-case option labels, and each lookup returns the
     * plain text with no message arguments substituted.
     */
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
     * The method name and the key share the same spelling, DowloadAllAction, so renaming one means
     * changing the other and the properties entry together.
     */
    static String DowloadAllAction_nd_message() {
        return NbBundle.getMessage(Bundle.class, "DowloadAllAction.nd.message");
    }

    /**
     * Here the key itself contains an underscore, DownloadDataExchange_PLC200, which the method
     * name keeps unchanged; only the dots become underscores.
     */
    static String DownloadDataExchange_PLC200_writeStoreParameter_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC200.writeStoreParameter.error");
    }

    static String DownloadDataExchange_PLC200_writeStoreParameter_ok() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC200.writeStoreParameter.ok");
    }

    static String DownloadDataExchange_SRW01_writeUserParameterInitialValues_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_SRW01.writeUserParameterInitialValues.error");
    }

    /**
     * The MemoryAreaCustomizerPanel error keys run from error1 to error5, and each is fetched
     * independently with no arguments.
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
     * TaskConfig keys cover COUNTER_1 through COUNTER_4 and DI1 through DI8, and each returns only
     * the label text, with no formatting parameters passed to getMessage.
     */
    static String TaskConfig_COUNTER_1() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.COUNTER_1");
    }

    static String TaskConfig_COUNTER_2() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.COUNTER_2");
    }

    static String TaskConfig_COUNTER_3() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.COUNTER_3");
    }

    static String TaskConfig_COUNTER_4() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.COUNTER_4");
    }

    static String TaskConfig_DI1() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI1");
    }

    static String TaskConfig_DI2() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI2");
    }

    static String TaskConfig_DI3() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI3");
    }

    static String TaskConfig_DI4() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI4");
    }

    static String TaskConfig_DI5() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI5");
    }

    static String TaskConfig_DI6() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI6");
    }

    static String TaskConfig_DI7() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI7");
    }

    static String TaskConfig_DI8() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI8");
    }

    /**
     * The private constructor keeps the class a pure static accessor holder.
     */
    private Bundle() {}
}
