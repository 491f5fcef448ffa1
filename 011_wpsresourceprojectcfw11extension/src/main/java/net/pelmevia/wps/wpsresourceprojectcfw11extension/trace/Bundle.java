/*
 * Gives access to the localized trace messages, each read by its key from this package's NetBeans
 * resource bundle.
 */
package net.pelmevia.wps.wpsresourceprojectcfw11extension.trace;

class Bundle {

    static String READ_CFG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_CFG");
    }

    static String READ_DATA() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "READ_DATA");
    }

    static String START_TRACE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "START_TRACE");
    }

    static String START_TRACE_VE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "START_TRACE_VE");
    }

    static String WRITE_CFG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "WRITE_CFG");
    }

    /**
     * Only the static accessors are used, so the class is never instantiated.
     */
    private Bundle() {
    }
}
