/*
 * Static accessors that each return one localized error text for the verifyAsrSaving step, looked
 * up by key through NbBundle in this package's Bundle properties.
 */
package net.pelmevia.wps.wpsresourceprojectcfw500extension;

import org.openide.util.NbBundle;

class Bundle {

    static String DownloadDataExchange_CFW500_verifyAsrSaving_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CFW500.verifyAsrSaving.error1");
    }

    static String DownloadDataExchange_CFW500_verifyAsrSaving_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CFW500.verifyAsrSaving.error2");
    }

    static String DownloadDataExchange_CFW500_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CFW500.verifyAsrSaving.error3");
    }

    /**
     * Private, so the class only holds its static accessors.
     */
    private Bundle() {
    }
}
