/*
 * Package-private accessors for this package's localized messages, each returning the NbBundle
 * text for the key that matches its method name. Only CTL_CompareTwoFiles takes an argument, which
 * is filled into its message. The private constructor keeps the class from being instantiated.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import org.openide.util.NbBundle;

class Bundle {

    static String COMPARE_DISABLED() {
        // NbBundle resolves the key from the Bundle properties of this class's package and throws
        // MissingResourceException if the key is absent.
        return NbBundle.getMessage(Bundle.class, "COMPARE_DISABLED");
    }

    static String COMPARE_ENABLED() {
        return NbBundle.getMessage(Bundle.class, "COMPARE_ENABLED");
    }

    static String CONFIG_USER_PARAMETERS() {
        return NbBundle.getMessage(Bundle.class, "CONFIG_USER_PARAMETERS");
    }

    static String CTL_CompareParameterAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CompareParameterAction");
    }

    /**
     * NbBundle formats the message with MessageFormat, so value0 replaces the {0} placeholder.
     */
    static String CTL_CompareTwoFiles(Object value0) {
        return NbBundle.getMessage(Bundle.class, "CTL_CompareTwoFiles", value0);
    }

    static String CTL_ConfigUserParameterApply() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParameterApply");
    }

    static String CTL_ConfigUserParametersAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParametersAction");
    }

    static String CTL_EditGroupParameterAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditGroupParameterAction");
    }

    static String LBL_Parameter_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Parameter_LOADER");
    }

    static String READING_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "READING_PARAMETER");
    }

    static String READING_PARAMETERS() {
        return NbBundle.getMessage(Bundle.class, "READING_PARAMETERS");
    }

    static String WRITING_PARAMETER() {
        return NbBundle.getMessage(Bundle.class, "WRITING_PARAMETER");
    }

    static String WRITING_PARAMETERS() {
        return NbBundle.getMessage(Bundle.class, "WRITING_PARAMETERS");
    }

    private Bundle() {
    }

}
