/*
 * Each static method looks up one localized message by its fixed key through NetBeans NbBundle,
 * resolved against Bundle.properties in this package; the keys name history, trace and
 * configuration actions.
 */
package net.pelmevia.wps.wpsresourceprojectcvw900extension.trace;

/**
 * Convenience class, access to properties in Bundle.properties from Java code.
 */
class Bundle {
    static String CLEAR_HISTORY() {
        // The key string must match an entry in Bundle.properties exactly, or NbBundle throws
        // MissingResourceException.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CLEAR_HISTORY");
    }

    static String HISTORY_ACTIONS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "HISTORY_ACTIONS");
    }

    static String HISTORY_POSITION() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "HISTORY_POSITION");
    }

    static String READ_FULL_HISTORY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_FULL_HISTORY");
    }

    static String READ_HISTORY() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_HISTORY");
    }

    static String START_TRACE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "START_TRACE");
    }

    static String TRACE_ACTIONS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "TRACE_ACTIONS");
    }

    /**
     * Each call does a fresh lookup, so callers get the text for the locale in effect at call
     * time.
     */
    static String FORCE_TRIGGER() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "FORCE_TRIGGER");
    }

    static String READ_CFG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_CFG");
    }

    static String READ_DATA() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_DATA");
    }

    static String WRITE_CFG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "WRITE_CFG");
    }

    /**
     * The private constructor keeps the class from being instantiated, since it only groups static
     * accessors.
     */
    private Bundle() {
    }
}
