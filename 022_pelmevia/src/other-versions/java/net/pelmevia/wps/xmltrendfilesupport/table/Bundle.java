/*
 * Returns localized texts from this package's message bundle through NbBundle, with one static
 * accessor per key. ChannelTableModel uses these texts as its column headers.
 */
package net.pelmevia.wps.xmltrendfilesupport.table;

import org.openide.util.NbBundle;

/**
 * Holds only static accessors, each passing its own method name as the bundle key.
 */
class Bundle {
    
    /**
     * NbBundle.getMessage throws MissingResourceException when the key is absent, so every
     * accessor needs a matching entry in the bundle.
     */
    static String COLOR() {
        return NbBundle.getMessage(Bundle.class, "COLOR");
    }

    static String CURRENT_VALUE() {
        return NbBundle.getMessage(Bundle.class, "CURRENT_VALUE");
    }

    static String DELTA_TIME() {
        return NbBundle.getMessage(Bundle.class, "DELTA_TIME");
    }

    static String DELTA_VALUE() {
        return NbBundle.getMessage(Bundle.class, "DELTA_VALUE");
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

    static String PARAM() {
        return NbBundle.getMessage(Bundle.class, "PARAM");
    }

    static String SAMPLE_TIME() {
        return NbBundle.getMessage(Bundle.class, "SAMPLE_TIME");
    }

    static String SAMPLE_VALUE() {
        return NbBundle.getMessage(Bundle.class, "SAMPLE_VALUE");
    }

    static String SECOND_SAMPLE_TIME() {
        return NbBundle.getMessage(Bundle.class, "SECOND_SAMPLE_TIME");
    }

    static String SECOND_SAMPLE_VALUE() {
        return NbBundle.getMessage(Bundle.class, "SECOND_SAMPLE_VALUE");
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

    /**
     * This constructor is not called.
     */
    private Bundle() {
    }
}
