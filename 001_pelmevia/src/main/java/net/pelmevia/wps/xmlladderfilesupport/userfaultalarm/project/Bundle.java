/*
 * Typed accessors that fetch this package's two localized strings, the action label and an
 * exit-save label, from the package resource bundle through NbBundle; the private constructor
 * prevents instantiation.
 */
package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.project;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the value of CTL_ConfigUserParameterExitSave
     */
    static String CTL_ConfigUserParameterExitSave() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConfigUserParameterExitSave");
    }

    /**
     * @return the value of CTL_UserFaultAlarmAction
     */
    static String CTL_UserFaultAlarmAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UserFaultAlarmAction");
    }

    private Bundle() {
    }
}
