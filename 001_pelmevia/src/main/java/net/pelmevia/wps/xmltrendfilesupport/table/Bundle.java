/*
 * Supplies the localized header texts for the channel table. Each static method asks NbBundle for
 * the message whose key matches the method's own name, looked up for this class's package, so a
 * method and its key must be renamed together. The private constructor stops instances from being
 * made.
 */
package net.pelmevia.wps.xmltrendfilesupport.table;

import org.openide.util.NbBundle;

class Bundle {

    static String COLOR() {
        return NbBundle.getMessage(Bundle.class, "COLOR");
    }

    static String CURRENT_VALUE() {
        return NbBundle.getMessage(Bundle.class, "CURRENT_VALUE");
    }

    static String DESCRIPTION() {
        return NbBundle.getMessage(Bundle.class, "DESCRIPTION");
    }

    static String INDEX() {
        return NbBundle.getMessage(Bundle.class, "INDEX");
    }

    static String LOWER_BOUND() {
        return NbBundle.getMessage(Bundle.class, "LOWER_BOUND");
    }

    static String MULTIPLIER() {
        return NbBundle.getMessage(Bundle.class, "MULTIPLIER");
    }

    static String SAMPLE_TIME() {
        return NbBundle.getMessage(Bundle.class, "SAMPLE_TIME");
    }

    static String SAMPLE_VALUE() {
        return NbBundle.getMessage(Bundle.class, "SAMPLE_VALUE");
    }

    static String STATUS() {
        return NbBundle.getMessage(Bundle.class, "STATUS");
    }

    static String UNIT() {
        return NbBundle.getMessage(Bundle.class, "UNIT");
    }

    static String UPPER_BOUND() {
        return NbBundle.getMessage(Bundle.class, "UPPER_BOUND");
    }

    static String VISIBLE() {
        return NbBundle.getMessage(Bundle.class, "VISIBLE");
    }

    private Bundle() {
    }
}
