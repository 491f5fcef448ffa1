/*
 * Looks up the three localized error messages used by the ASR-saving check in
 * DownloadDataExchange_MW500. Each method reads its key through NbBundle from the resource bundle
 * that belongs to this class's package.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import org.openide.util.NbBundle;

class Bundle {
    static String DownloadDataExchange_MW500_verifyAsrSaving_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_MW500.verifyAsrSaving.error1");
    }

    static String DownloadDataExchange_MW500_verifyAsrSaving_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_MW500.verifyAsrSaving.error2");
    }

    static String DownloadDataExchange_MW500_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_MW500.verifyAsrSaving.error3");
    }

    private Bundle() {
    }
}
