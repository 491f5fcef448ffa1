package net.pelmevia.wps.wpswelcomescreen.ui;

import org.openide.util.NbBundle;

@SuppressWarnings("ClassWithoutLogger")
/**
 * Essa classe gerencia os textos fazendo referencia ao arquivo
 * Bundle.properties.
 * Caso o programador queira trocar/editar alguma coisa, faca no
 * arquivo Bundle.properties
 *
 */
class Bundle {

    /**
     * Metodo que auxilia na traducao
     *
     * @return O metodo retorna o texto da chave
     * <code>CTL_WelcomeScreenTopComponent</code>
     */
    static String CTL_WelcomeScreenTopComponent() {
        // Key is resolved against Bundle.properties in the ui package, not the actions one, since
        // lookup uses this class.
        return NbBundle.getMessage(Bundle.class, "CTL_WelcomeScreenTopComponent");
    }

    /**
     * Metodo que auxilia na traducao
     *
     * @return O metodo retorna o texto da chave
     * <code>HINT_WelcomeScreenTopComponent</code>
     */
    static String HINT_WelcomeScreenTopComponent() {
        // Returns the hint text; a missing key throws MissingResourceException when called.
        return NbBundle.getMessage(Bundle.class, "HINT_WelcomeScreenTopComponent");
    }

    private Bundle() {
    }
}
