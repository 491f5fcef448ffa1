package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import org.openide.util.NbBundle;

/**
 * Accessors for the localized strings of this package; each key passed to NbBundle must exist in
 * the package's Bundle properties, or the lookup fails at run time.
 */
class Bundle {

// <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * The method returns a message to display the creation of a ladder logic
     *
     * @return message to display the creation of a ladder logic
     */
// </editor-fold>
    static String CTL_LadderGenerateLogicsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_LadderGenerateLogicsAction");
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * The method returns a message to display the creation of a ladder model
     *
     * @return message to display the creation of a ladder model
     */
// </editor-fold>
    static String CTL_LadderGenerateModelAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_LadderGenerateModelAction");
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * The method returns a message to display the change of a user function block password
     *
     * @return message to display the change of a user function block password
     */
// </editor-fold>
    static String CTL_UserFunctionBlockChangePassword() {
        return NbBundle.getMessage(Bundle.class, "CTL_UserFunctionBlockChangePassword");
    }

    // <editor-fold defaultstate="collapsed" desc="Comment">
    /**
     * The method returns a message to display the information of a user function block
     *
     * @return message to display the information of a user function block
     */
// </editor-fold>
    static String CTL_UserFunctionBlockShowInfo() {
        return NbBundle.getMessage(Bundle.class, "CTL_UserFunctionBlockShowInfo");
    }

    /**
     * Private so the class holds only static accessors and is never instantiated.
     */
    private Bundle() {
    }
}
