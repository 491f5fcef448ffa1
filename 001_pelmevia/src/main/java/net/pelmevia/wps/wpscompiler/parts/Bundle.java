/*
 * Static accessors that fetch localized message texts from this package's resource bundle through
 * NbBundle.
 */
package net.pelmevia.wps.wpscompiler.parts;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * Each accessor reads the key formed from its own name with the underscore replaced by a dot.
     */
    static String WpsCompilerCANbus_LBL_CANBUSCOMPILEINIT() {
        return NbBundle.getMessage(Bundle.class, "WpsCompilerCANbus.LBL_CANBUSCOMPILEINIT");
    }

    static String WpsCompilerCANbus_LBL_CANBUSDISABLE() {
        return NbBundle.getMessage(Bundle.class, "WpsCompilerCANbus.LBL_CANBUSDISABLE");
    }

    static String WpsCompilerCANbus_LBL_INVALIDCOBID() {
        return NbBundle.getMessage(Bundle.class, "WpsCompilerCANbus.LBL_INVALIDCOBID");
    }

    static String WpsCompilerCANbus_LBL_NOCANBUSFILE() {
        return NbBundle.getMessage(Bundle.class, "WpsCompilerCANbus.LBL_NOCANBUSFILE");
    }

    static String WpsCompilerCloudServices_attribute() {
        return NbBundle.getMessage(Bundle.class, "WpsCompilerCloudServices.attribute");
    }

    /**
     * Private constructor: the class only serves its static accessors.
     */
    private Bundle() {
    }
}
