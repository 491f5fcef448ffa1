/*
 * Gives typed, compile-time access to this package's localized strings, so callers avoid spelling
 * keys by hand. Each static method asks NbBundle for one fixed key on every call, resolved against
 * the bundle that sits beside this class; callers get the text for the current locale.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import org.openide.util.NbBundle;

/**
 * Helper class. This provides compile time access to bundle keys that are
 * localized.
 */
@SuppressWarnings("PublicInnerClass")
class Bundle {

    static String Compiler_CVW800S_LBL_CANBUSCOMPILEINIT() {
        return NbBundle.getMessage(Bundle.class, "Compiler_CVW800S.LBL_CANBUSCOMPILEINIT");
    }

    static String Compiler_CVW800S_LBL_INVALIDCOBID() {
        return NbBundle.getMessage(Bundle.class, "Compiler_CVW800S.LBL_INVALIDCOBID");
    }

    static String ConfirmDownloadPanel_CAN_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CAN_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_PROGRAM_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.PROGRAM_DOWNLOAD");
    }

    static String DownloadDataExchange_CVW800S_verifyAsrSaving_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CVW800S.verifyAsrSaving.error1");
    }

    static String DownloadDataExchange_CVW800S_verifyAsrSaving_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CVW800S.verifyAsrSaving.error2");
    }

    static String DownloadDataExchange_CVW800S_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CVW800S.verifyAsrSaving.error3");
    }
    
    
    /**
     * Private so the class is never instantiated; it only holds static lookups.
     */
    private Bundle() {
    }
}
