/*
 * Fetches the LBL_MEMORYAREASHOW text from this package's NetBeans resource bundle through
 * NbBundle.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import org.openide.util.NbBundle;

class Bundle {
    /**
     * @return Mostra memory area
     */
    static String LBL_MEMORYAREASHOW() {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREASHOW");
    }

    private Bundle() {
    }
}
