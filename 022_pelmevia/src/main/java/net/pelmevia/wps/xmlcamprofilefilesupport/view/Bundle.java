/*
 * Returns the localized display names and hints for the Xcp and Xpl actions and top components,
 * each looked up through NbBundle by a key equal to its method name.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.view;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_XcpAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_XcpAction");
    }

    static String CTL_XcpTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_XcpTopComponent");
    }

    static String HINT_XcpTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_XcpTopComponent");
    }

    static String CTL_XplAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_XplAction");
    }

    static String CTL_XplTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_XplTopComponent");
    }

    static String HINT_XplTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_XplTopComponent");
    }

    /**
     * The private constructor prevents instantiation, since every member is a static lookup.
     */
    private Bundle() {
    }
}
