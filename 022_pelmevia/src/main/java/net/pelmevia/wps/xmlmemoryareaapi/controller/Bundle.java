/*
 * Supplies the localized texts used by the memory area controller, with each method reading one
 * fixed key from this package's Bundle resource through NbBundle.
 */
package net.pelmevia.wps.xmlmemoryareaapi.controller;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * Message for the exception thrown by setSize when the panel values fail validation.
     */
    static String AbstractControllerMemoryArea_InvalidRange() {
        return NbBundle.getMessage(Bundle.class, "AbstractControllerMemoryArea.InvalidRange");
    }

    /**
     * error1 to error5 are shown by checkValidity for out-of-range, non-numeric, over-total,
     * pending-change and misaligned values in turn.
     */
    static String MemoryAreaCustomizerPanel_error1() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error1");
    }

    static String MemoryAreaCustomizerPanel_error2() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error2");
    }

    static String MemoryAreaCustomizerPanel_error3() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error3");
    }

    static String MemoryAreaCustomizerPanel_error4() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error4");
    }

    static String MemoryAreaCustomizerPanel_error5() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error5");
    }

    /**
     * The private constructor blocks instantiation from outside; only the static methods are used.
     */
    private Bundle() {
    }
}
