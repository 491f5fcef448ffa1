/*
 * Accessors for the six trace texts ACQUIRING_DATA, FORCE_TRIGGER, READ_CFG, READ_DATA,
 * START_TRACE and WRITE_CFG, each fetched by key from this package's NetBeans message bundle. The
 * private constructor blocks instantiation.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.trace;

import org.openide.util.NbBundle;

class Bundle {

    static String ACQUIRING_DATA() {
        return NbBundle.getMessage(Bundle.class, "ACQUIRING_DATA");
    }

    static String FORCE_TRIGGER() {
        return NbBundle.getMessage(Bundle.class, "FORCE_TRIGGER");
    }

    static String READ_CFG() {
        return NbBundle.getMessage(Bundle.class, "READ_CFG");
    }

    static String READ_DATA() {
        return NbBundle.getMessage(Bundle.class, "READ_DATA");
    }

    static String START_TRACE() {
        return NbBundle.getMessage(Bundle.class, "START_TRACE");
    }

    static String WRITE_CFG() {
        return NbBundle.getMessage(Bundle.class, "WRITE_CFG");
    }

    private Bundle() {
    }
}
