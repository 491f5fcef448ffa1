package net.pelmevia.wps.wpsresourceprojectctw900extension.trace;

import org.openide.util.NbBundle;

/**
 * Classe relativa a exibição de strings relacionadas a internacionalização do Netbeans.
 */
class Bundle {
    /**
     * Obtém uma String relativa a exibição da mensagem "START_TRACE" no idioma atual.
     * @return Retorna uma String do tipo localized relativa a exibição da mensagem "START_TRACE" no idioma atual.
     */
    static String START_TRACE() {
        // The key is looked up in the Bundle.properties of this class's package, chosen by the
        // current locale; NbBundle throws MissingResourceException if no bundle defines the key.
        return NbBundle.getMessage(Bundle.class, "START_TRACE");
    }

    /**
     * Obtém uma String relativa a exibição da mensagem "READ_CFG" no idioma atual.
     * @return Retorna uma String do tipo localized relativa a exibição da mensagem "READ_CFG" no idioma atual.
     */
    static String READ_CFG() {
        // Each method fetches the text again on every call, so a locale change is picked up on the
        // next call rather than fixed at class load.
        return NbBundle.getMessage(Bundle.class, "READ_CFG");
    }

    /**
     * Obtém uma String relativa a exibição da mensagem "READ_DATA" no idioma atual.
     * @return Retorna uma String do tipo localized relativa a exibição da mensagem "READ_DATA" no idioma atual.
     */
    static String READ_DATA() {
        return NbBundle.getMessage(Bundle.class, "READ_DATA");
    }

    /**
     * Obtém uma String relativa a exibição da mensagem "WRITE_CFG" no idioma atual.
     * @return Retorna uma String do tipo localized relativa a exibição da mensagem "WRITE_CFG" no idioma atual.
     */
    static String WRITE_CFG() {
        return NbBundle.getMessage(Bundle.class, "WRITE_CFG");
    }

    /**
     * Construtora da classe Bundle.
     */
    private Bundle() {
    }
}
