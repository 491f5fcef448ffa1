/*
 * Fetches the localized texts for the user message action from this package's NbBundle resources,
 * by key.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.project;

import org.openide.util.NbBundle;

@SuppressWarnings("PublicInnerClass")

class Bundle {

    static String CTL_ConfigUserParameterExitSave() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParameterExitSave");
    }

    static String CTL_UserMsgAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UserMsgAction");
    }

    private Bundle() {
    }
}
