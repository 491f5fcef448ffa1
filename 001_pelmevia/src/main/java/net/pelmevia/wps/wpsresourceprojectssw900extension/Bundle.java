/*
 * Gives static access to four localized messages, each looked up by a fixed key in this package's
 * resource bundle through NbBundle.getMessage; the private constructor stops the class from being
 * instantiated.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

class Bundle {

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    static String ConfirmDownloadPanel_SYNCHRONIZE_HMI_LANGUAGE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE");
    }

    /**
     * The key's dot comes before writeUserParameterInitialValues, unlike the underscore in the
     * method name, so the bundle entry must use the dotted key.
     */
    static String DownloadDataExchange_SSW900_writeUserParameterInitialValues_error() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DownloadDataExchange_SSW900.writeUserParameterInitialValues.error");
    }

    private Bundle() {
    }
}
