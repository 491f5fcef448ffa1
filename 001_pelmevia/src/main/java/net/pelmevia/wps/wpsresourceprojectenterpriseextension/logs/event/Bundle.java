package net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs.event;

import org.openide.util.NbBundle;

/**
 * Classe criada para utilização das variáveis de Bundle.properties.
 * 
 */
class Bundle {

    /**Variável responsável por aramzenar a informação de Bundle.properties referente 
     * a EVENT_LOG_FOLDER_DISPLAY_NAME
     *
     * @return texto de EVENT_LOG_FOLDER_DISPLAY_NAME
     */
    static String EVENT_LOG_FOLDER_DISPLAY_NAME() {
        // The key must exist in the Bundle.properties next to this class; NbBundle throws
        // MissingResourceException at call time if it is absent, not at startup.
        return NbBundle.getMessage(Bundle.class,
                "EVENT_LOG_FOLDER_DISPLAY_NAME");
    }

    /**Variável responsável por aramzenar a informação de Bundle.properties referente 
     * a EVENT_LOG_READ_ACTION_NAME 
     *
     * @return texto de EVENT_LOG_READ_ACTION_NAME
     */
    static String EVENT_LOG_READ_ACTION_NAME() {
        // Read on each call, so the text follows the current locale; no value is cached here.
        return NbBundle.getMessage(Bundle.class,
                "EVENT_LOG_READ_ACTION_NAME");
    }

    /**
     * Only the static accessors are meant to be used, so no instance is ever created.
     */
    private Bundle() {
    }
}
