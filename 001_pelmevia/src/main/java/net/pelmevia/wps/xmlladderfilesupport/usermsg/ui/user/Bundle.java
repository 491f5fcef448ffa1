/*
 * Fetches the localized texts for the user message editor from this package's NbBundle resources;
 * USER_MSG_FUNCTION_SIZE formats its argument into the text.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import org.openide.util.NbBundle;

@SuppressWarnings("PublicInnerClass")

class Bundle {

    static String EDIT_DIALOG() {
        return NbBundle.getMessage(Bundle.class, "EDIT_DIALOG");
    }

    static String USER_MSG_FUNCTION_SIZE(Object description_size_limit) {
        return NbBundle.getMessage(Bundle.class, "USER_MSG_FUNCTION_SIZE", description_size_limit);
    }

    private Bundle() {
    }
}
