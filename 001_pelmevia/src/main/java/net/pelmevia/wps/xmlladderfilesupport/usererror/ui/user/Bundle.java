/*
 * Typed accessors for this package's localized strings, looked up by key through NbBundle. The
 * three one-argument accessors substitute their argument into the message, giving the size limit
 * and the two preview lines of a description.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import org.openide.util.NbBundle;

class Bundle {
    static String EDIT_DIALOG() {
        return NbBundle.getMessage(Bundle.class, "EDIT_DIALOG");
    }
    static String EDIT_USER_ERROR_POPUP() {
        return NbBundle.getMessage(Bundle.class, "EDIT_USER_ERROR_POPUP");
    }
    static String USER_ERROR_FUNCTION_LENGTH1(Object arg0) {
        return NbBundle.getMessage(Bundle.class, "USER_ERROR_FUNCTION_LENGTH1", arg0);
    }
    static String USER_ERROR_FUNCTION_LENGTH2(Object arg0) {
        return NbBundle.getMessage(Bundle.class, "USER_ERROR_FUNCTION_LENGTH2", arg0);
    }
    static String USER_ERROR_FUNCTION_SIZE(Object arg0) {
        return NbBundle.getMessage(Bundle.class, "USER_ERROR_FUNCTION_SIZE", arg0);
    }
    private Bundle() {
    }
}
