/*
 * Static accessors that look up the action display names by key in this package's resource bundle
 * through NbBundle. The private constructor keeps the class from being instantiated.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.action;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the message
     */
    static String CTL_ConvertBcn() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConvertBcn");
    }

    /**
     * @return the message
     */
    static String CTL_SetMainFile() {
        return NbBundle.getMessage(Bundle.class, "CTL_SetMainFile");
    }

    private Bundle() {
    }
}
