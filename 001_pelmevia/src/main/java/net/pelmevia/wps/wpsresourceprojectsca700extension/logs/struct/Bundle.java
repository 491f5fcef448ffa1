/*
 * Looks up the CRC label text from this package's message bundle.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.logs.struct;

import org.openide.util.NbBundle;

class Bundle {

    static String LogsStruct_CRC() {
        return NbBundle.getMessage(Bundle.class, "LogsStruct.CRC");
    }

    private Bundle() {
    }
}
