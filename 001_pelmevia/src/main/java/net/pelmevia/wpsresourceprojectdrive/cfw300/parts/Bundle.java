/*
 * Returns localized text by key from this package's NetBeans message bundle.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import org.openide.util.NbBundle;

class Bundle {
    static String LBL_MEMORYAREASHOW() {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREASHOW");
    }
    private Bundle() {
    }
}
