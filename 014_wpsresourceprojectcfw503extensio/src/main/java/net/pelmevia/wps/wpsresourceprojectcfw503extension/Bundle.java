/*
 * Looks up three error messages for the data-exchange ASR check by key. Each call goes through
 * NbBundle.getMessage with this class as the anchor that locates the package's resource bundle.
 */
package net.pelmevia.wps.wpsresourceprojectcfw503extension;

import org.openide.util.NbBundle;

class Bundle {

    private Bundle() {
        //UTILITY CLASS
    }

    static String DownloadDataExchange_CFW503_verifyAsrSaving_error1() {
        // A key missing from the bundle makes the lookup fail at call time, not at load time.
        return NbBundle.getMessage(Bundle.class,
                "DownloadDataExchange_CFW503.verifyAsrSaving.error1");
    }
    
    static String DownloadDataExchange_CFW503_verifyAsrSaving_error2() {
        return NbBundle.getMessage(Bundle.class,
                "DownloadDataExchange_CFW503.verifyAsrSaving.error2");
    }
    
    static String DownloadDataExchange_CFW503_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class,
                "DownloadDataExchange_CFW503.verifyAsrSaving.error3");
    }
}
