package net.pelmevia.wps.wpsfxdialogs;

import org.openide.util.NbBundle;

/**
 * Static accessors for keys in this package's NetBeans resource bundle; the class is never
 * instantiated.
 */
class Bundle {

    /**
     * @return the value of CTL_FXSimpleDialogAction
     */
    static String CTL_FXSimpleDialogAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_FXSimpleDialogAction");
    }

    /**
     * @return the value of salvar
     */
    static String salvar() {
        return NbBundle.getMessage(Bundle.class, "salvar");
    }

    private Bundle() {
    }
}
