/*
 * Looks up the localized action title and the close-confirmation message from this package's
 * resource bundle by key.
 */
package net.pelmevia.wps.xmlparametersfilesupport.project.action;

class Bundle {

    static String CTL_ConfigUserParameterExitSave() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParameterExitSave");
    }

    static String CTL_ConfigUserParametersAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParametersAction");
    }

    private Bundle() {
    }
}
