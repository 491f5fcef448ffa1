/*
 * Returns two localized CAN build messages by looking up fixed keys in this package's resource
 * bundle through NetBeans' NbBundle, resolving the text on each call.
 */
package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import org.openide.util.NbBundle;

class Bundle {

    static String Compiler_CVW800S_LBL_CANBUSCOMPILEINIT() {
        return NbBundle.getMessage(Bundle.class, "Compiler_CVW800S.LBL_CANBUSCOMPILEINIT");
    }

    static String Compiler_CVW800S_LBL_INVALIDCOBID() {
        return NbBundle.getMessage(Bundle.class, "Compiler_CVW800S.LBL_INVALIDCOBID");
    }

    private Bundle() {
    }
}
