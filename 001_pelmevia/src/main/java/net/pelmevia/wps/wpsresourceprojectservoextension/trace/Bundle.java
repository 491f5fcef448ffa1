/*
 * Static accessors that each fetch one localized message from this package's resource bundle
 * through NbBundle, using a key equal to the method's own name. The private constructor keeps the
 * class from being instantiated.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.trace;

import org.openide.util.NbBundle;

class Bundle {

    static String FORCE_TRIGGER() {
        // NbBundle resolves the key against Bundle.properties beside this class and throws
        // MissingResourceException if the key is absent.
        return NbBundle.getMessage(Bundle.class, "FORCE_TRIGGER");
    }

    static String FORCE_TRIGGER_SCA700() {
        return NbBundle.getMessage(Bundle.class, "FORCE_TRIGGER_SCA700");
    }

    static String READ_CFG() {
        return NbBundle.getMessage(Bundle.class, "READ_CFG");
    }

    static String READ_CFG_SCA700() {
        return NbBundle.getMessage(Bundle.class, "READ_CFG_SCA700");
    }

    static String READ_DATA() {
        return NbBundle.getMessage(Bundle.class, "READ_DATA");
    }

    static String READ_DATA_SCA700() {
        return NbBundle.getMessage(Bundle.class, "READ_DATA_SCA700");
    }

    static String START_TRACE() {
        return NbBundle.getMessage(Bundle.class, "START_TRACE");
    }

    static String START_TRACE_SCA700() {
        return NbBundle.getMessage(Bundle.class, "START_TRACE_SCA700");
    }

    static String WRITE_CFG() {
        return NbBundle.getMessage(Bundle.class, "WRITE_CFG");
    }

    static String WRITE_CFG_SCA700() {
        return NbBundle.getMessage(Bundle.class, "WRITE_CFG_SCA700");
    }

    private Bundle() {
    }
}
