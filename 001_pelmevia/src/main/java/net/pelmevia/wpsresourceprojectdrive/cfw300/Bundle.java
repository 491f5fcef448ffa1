/*
 * Static accessors that return localized message text through NbBundle, looked up against this
 * class's package resources; each returns the text for one fixed key used by the download data
 * exchange in this package.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300;

class Bundle {


    /**
     * private Constructor
     */
    private Bundle() {
    }

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    static String DownloadDataExchange_CFW300_writeUserParameterInitialValues_error() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DownloadDataExchange_CFW300.writeUserParameterInitialValues.error");
    }
}
