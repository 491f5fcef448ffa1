package net.pelmevia.wps.wpsresourceprojectaux900extension.trace;

/**
 * Convenience class, access to properties in Bundle.properties from Java code.
 */
class Bundle {

    /**
     * Each method reads the key of the same name, and NbBundle throws MissingResourceException if
     * it is absent.
     */
    static String READ_CFG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_CFG");
    }

    static String WRITE_CFG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "WRITE_CFG");
    }

    static String START_TRACE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "START_TRACE");
    }

    static String READ_DATA() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_DATA");
    }

    /**
     * Only static access; no instances.
     */
    private Bundle() {
    }
}
