package net.pelmevia.wps.wpswelcomescreen.actions;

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
     * @return O metodo retorna o texto da chave <code>LBL_Action</code>
     */
    static String LBL_Action() {
        // The key is looked up in Bundle.properties of this package; a missing key throws
        // MissingResourceException at call time.
        return NbBundle.getMessage(Bundle.class, "LBL_Action");
    }

    /**
     * Private constructor: the class only holds static lookups.
     */
    private Bundle() {
    }
}
