/*
 * Returns localized strings for the actions in this package. Each method reads one key from the
 * package's resource bundle through NbBundle, using Bundle.class to locate it. Method names mirror
 * the keys, with a dot in a key such as ReadAllParametersAction.name written as an underscore.
 */
package net.pelmevia.wps.xmlparametersfilesupport.action;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_EditUserParametersAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditUserParametersAction");
    }

    static String DownloadDataExchange_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange.verifyAsrSaving.error3");
    }

    static String Menu_Online_QuickParameterMonitoringAction() {
        return NbBundle.getMessage(Bundle.class, "Menu_Online_QuickParameterMonitoringAction");
    }

    static String Menu_Online_ReadParameters() {
        return NbBundle.getMessage(Bundle.class, "Menu_Online_ReadParameters");
    }

    static String Menu_Online_ReadParameters_NewFile() {
        return NbBundle.getMessage(Bundle.class, "Menu_Online_ReadParameters_NewFile");
    }

    static String Menu_Online_WriteAllParametersFile() {
        return NbBundle.getMessage(Bundle.class, "Menu_Online_WriteAllParametersFile");
    }

    static String Menu_Online_WriteParameters() {
        return NbBundle.getMessage(Bundle.class, "Menu_Online_WriteParameters");
    }

    static String ReadAllParametersAction_name() {
        return NbBundle.getMessage(Bundle.class, "ReadAllParametersAction.name");
    }

    static String WriteAllParametersAction_name() {
        return NbBundle.getMessage(Bundle.class, "WriteAllParametersAction.name");
    }

    /**
     * The private constructor keeps this a holder of static lookups that is never instantiated.
     */
    private Bundle() {
    }
}
