/*
 * Looks up the CRC label by key in this package's NetBeans message bundle.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.struct;

import org.openide.util.NbBundle;

class Bundle {

    static String LogsStruct_CRC() {
        return NbBundle.getMessage(Bundle.class, "LogsStruct.CRC");
    }

    private Bundle() {
    }
}
