/*
 * Looks up three localized copy-option messages through NbBundle, each static accessor passing
 * this class and its own key; the private constructor keeps the class from being instantiated.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import org.openide.util.NbBundle;

/**
 * Internationalization class.
 */
class Bundle {

    static String COPY_OPTIONS_ALLOWED() {
        return NbBundle.getMessage(Bundle.class, "COPY_OPTIONS_ALLOWED");
    }

    static String COPY_OPTIONS_ALLOWED_ONLY_ONCE() {
        return NbBundle.getMessage(Bundle.class, "COPY_OPTIONS_ALLOWED_ONLY_ONCE");
    }

    static String COPY_OPTIONS_NOT_ALLOWED() {
        return NbBundle.getMessage(Bundle.class, "COPY_OPTIONS_NOT_ALLOWED");
    }

    private Bundle() {
    }

}
