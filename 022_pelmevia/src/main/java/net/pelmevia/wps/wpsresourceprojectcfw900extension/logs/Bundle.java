/*
 * Gives the logs package static accessors for localized texts: each method passes its own name as
 * the key to NbBundle.getMessage, which resolves it against this package's bundle for the current
 * locale, and the private constructor keeps the class from being instantiated.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs;

import org.openide.util.NbBundle;

/**
 * Classe para busca de internacionalização de textos de acordo com a linguagem
 * configurada.
 *
 */
class Bundle {

    static String ERROR_EXPORT_FILE_CREATION() {
        return NbBundle.getMessage(Bundle.class, "ERROR_EXPORT_FILE_CREATION");
    }

    static String ERROR_EXPORT_INVALID_FILE_TYPE() {
        return NbBundle.getMessage(Bundle.class, "ERROR_EXPORT_INVALID_FILE_TYPE");
    }

    static String ERROR_LOG_EXPORT() {
        return NbBundle.getMessage(Bundle.class, "ERROR_LOG_EXPORT");
    }

    static String ERROR_OPEN_EXTERNAL() {
        return NbBundle.getMessage(Bundle.class, "ERROR_OPEN_EXTERNAL");
    }

    static String TITLE_EXPORT_CSV() {
        return NbBundle.getMessage(Bundle.class, "TITLE_EXPORT_CSV");
    }

    private Bundle() {
    }

}
