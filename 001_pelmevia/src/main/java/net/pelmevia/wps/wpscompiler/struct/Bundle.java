/*
 * Looks up the localized serial-number label by key through NetBeans NbBundle for this package.
 */
package net.pelmevia.wps.wpscompiler.struct;

import org.openide.util.NbBundle;

class Bundle {
    static String CloudServiceStruct_serialNumber() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceStruct.serialNumber");
    }

    private Bundle() {
    }
}
