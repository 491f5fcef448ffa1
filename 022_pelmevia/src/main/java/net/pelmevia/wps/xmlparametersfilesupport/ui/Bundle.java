/*
 * Looks up the localized window title and hint strings for the tree-and-table window from this
 * package's resource bundle through NbBundle.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_TreeAndTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_TreeAndTableTopComponent");
    }

    static String HINT_TreeAndTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_TreeAndTableTopComponent");
    }
    private Bundle() {
    }
}
