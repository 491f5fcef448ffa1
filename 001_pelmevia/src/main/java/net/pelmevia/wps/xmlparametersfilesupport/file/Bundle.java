/*
 * Resolves localized message texts for this package: each static method looks up one fixed key in
 * the NbBundle resources tied to Bundle.class and returns the text for that key. Callers get a
 * typed method per key instead of passing raw key strings.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

class Bundle {

    static String CONFIG_USER_PARAMETERS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CONFIG_USER_PARAMETERS");
    }

    static String CTL_CompareParameterAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_CompareParameterAction");
    }

    /**
     * The name argument fills the message's format placeholder, so the caller-supplied file list
     * appears inside the localized sentence.
     */
    static String CTL_CompareTwoFiles(Object name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_CompareTwoFiles", name);
    }

    static String CTL_ConfigUserParameterApply() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParameterApply");
    }

    static String CTL_ConfigUserParametersAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParametersAction");
    }

    static String CTL_EditGroupParameterAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_EditGroupParameterAction");
    }

    static String LBL_Parameter_LOADER() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "LBL_Parameter_LOADER");
    }

    static String READING_PARAMETER() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READING_PARAMETER");
    }

    static String READING_PARAMETERS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READING_PARAMETERS");
    }

    static String WRITING_PARAMETER() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "WRITING_PARAMETER");
    }

    static String WRITING_PARAMETERS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "WRITING_PARAMETERS");
    }

    /**
     * The private constructor keeps the class a holder of static lookups that is never
     * instantiated.
     */
    private Bundle() {
    }
}
