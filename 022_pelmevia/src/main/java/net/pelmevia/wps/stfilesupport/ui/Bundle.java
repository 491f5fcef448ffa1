package net.pelmevia.wps.stfilesupport.ui;

import org.openide.util.NbBundle;

/**
 * Classe internalizada para conteúdo de XML Variables.
 */
class Bundle {

    /**
     * Aba variável global.
     *
     * @return Aba variável global.
     */
    static String CTL_VariablesTopComponent() {
        // A key missing from the bundle shows up when the accessor is called, not at compile time.
        return NbBundle.getMessage(Bundle.class, "CTL_VariablesTopComponent");
    }

    /**
     * Texto para o editor de variáveis globais.
     *
     * @return Texto para variáveis globais.
     */
    static String HINT_VariablesTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_VariablesTopComponent");
    }

    /**
     * Texto de variável global.
     *
     * @return Variável global.
     */
    static String LBL_GlobalVariablesText() {
        return NbBundle.getMessage(Bundle.class, "LBL_GlobalVariablesText");
    }

    /**
     * Texto para vista visual.
     *
     * @return Vista visual.
     */
    static String LBL_VisualView() {
        return NbBundle.getMessage(Bundle.class, "LBL_VisualView");
    }

    /**
     * Private constructor blocks instantiation. Callers only use the static accessors, which
     * resolve their keys through NbBundle relative to this class.
     */
    private Bundle() {
    }
}
