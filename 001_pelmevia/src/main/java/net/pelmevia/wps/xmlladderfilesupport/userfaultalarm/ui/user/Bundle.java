package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import org.openide.util.NbBundle;

/**
 * Accessors for this package's localized messages, looked up through NbBundle.
 */
class Bundle {

    /**
     * @return the value of EDIT_DIALOG
     */
    static String EDIT_DIALOG() {
        return NbBundle.getMessage(Bundle.class, "EDIT_DIALOG");
    }

    /**
     * @return the value of EDIT_USER_FAULTALARM_POPUP
     */
    static String EDIT_USER_FAULTALARM_POPUP() {
        return NbBundle.getMessage(Bundle.class, "EDIT_USER_FAULTALARM_POPUP");
    }

    /**
     * @param target
     * @return the value of USER_FAULTALARM_FUNCTION_LENGTH1
     */
    static String USER_FAULTALARM_FUNCTION_LENGTH1(Object target) {
        // target is passed as message argument {0}.
        return NbBundle.getMessage(Bundle.class, "USER_FAULTALARM_FUNCTION_LENGTH1", target);
    }

    /**
     * @param target
     * @return the value of USER_FAULTALARM_FUNCTION_LENGTH2
     */
    static String USER_FAULTALARM_FUNCTION_LENGTH2(Object target) {
        return NbBundle.getMessage(Bundle.class, "USER_FAULTALARM_FUNCTION_LENGTH2", target);
    }

    /**
     * @param target
     * @return the value of USER_FAULTALARM_FUNCTION_SIZE
     */
    static String USER_FAULTALARM_FUNCTION_SIZE(Object target) {
        // target is the description length limit that was exceeded.
        return NbBundle.getMessage(Bundle.class, "USER_FAULTALARM_FUNCTION_SIZE", target);
    }

    private Bundle() {
    }
}
