/*
 * Holds the localised label for the trace file loader, read from the package's resource bundle.
 */
package net.pelmevia.wps.xmltracefilesupport.file;

import org.openide.util.NbBundle;

class Bundle {
    static String LBL_Trace_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Trace_LOADER");
    }

    private Bundle() {
    }
}
