/*
 * Static accessors for three localized error texts used by the save check in
 * DownloadDataExchange_W30Smart; each resolves its key through NbBundle relative to this class, so
 * the keys must exist in this package's bundle.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import org.openide.util.NbBundle;

class Bundle {

    static String DownloadDataExchange_W30Smart_verifyAsrSaving_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_W30Smart.verifyAsrSaving.error1");
    }

    static String DownloadDataExchange_W30Smart_verifyAsrSaving_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_W30Smart.verifyAsrSaving.error2");
    }

    static String DownloadDataExchange_W30Smart_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_W30Smart.verifyAsrSaving.error3");
    }

    private Bundle() {
    }
}
