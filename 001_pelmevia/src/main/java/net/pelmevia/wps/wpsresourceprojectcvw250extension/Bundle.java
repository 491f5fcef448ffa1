/*
 * Supplies localized message texts for the CVW250 compiler, the download confirmation panel and
 * the ASR saving check. Each static accessor asks NbBundle.getMessage for one fixed key, which is
 * looked up in the Bundle.properties of this class's package.
 */
package net.pelmevia.wps.wpsresourceprojectcvw250extension;

/**
 * Package-private, so only classes in this package can read these messages.
 */
class Bundle {

    static String Compiler_CVW250_LBL_CANBUSCOMPILEINIT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Compiler_CVW250.LBL_CANBUSCOMPILEINIT");
    }
    static String Compiler_CVW250_LBL_INVALIDCOBID() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Compiler_CVW250.LBL_INVALIDCOBID");
    }
    /**
     * The V210 accessors read their own keys, so their texts can differ from the plain compiler's
     * texts.
     */
    static String Compiler_CVW250_V210_LBL_CANBUSCOMPILEINIT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Compiler_CVW250_V210.LBL_CANBUSCOMPILEINIT");
    }
    static String Compiler_CVW250_V210_LBL_INVALIDCOBID() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "Compiler_CVW250_V210.LBL_INVALIDCOBID");
    }
    static String ConfirmDownloadPanel_CAN_CONFIGURATION() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CAN_CONFIGURATION");
    }
    static String ConfirmDownloadPanel_PROGRAM_DOWNLOAD() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.PROGRAM_DOWNLOAD");
    }
    static String DownloadDataExchange_CVW250_verifyAsrSaving_error1() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CVW250.verifyAsrSaving.error1");
    }
    static String DownloadDataExchange_CVW250_verifyAsrSaving_error2() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CVW250.verifyAsrSaving.error2");
    }
    static String DownloadDataExchange_CVW250_verifyAsrSaving_error3() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CVW250.verifyAsrSaving.error3");
    }

    /**
     * Private constructor: the class holds only static accessors and is not meant to be
     * instantiated.
     */
    private Bundle() {
    }
}
