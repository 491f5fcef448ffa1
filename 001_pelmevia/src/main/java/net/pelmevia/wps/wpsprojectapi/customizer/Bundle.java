/*
 * Static accessors that each fetch the localized text stored under one fixed key in this package's
 * resource bundle through NbBundle.getMessage. The private constructor keeps the holder from being
 * instantiated.
 */
package net.pelmevia.wps.wpsprojectapi.customizer;

import org.openide.util.NbBundle;

class Bundle {

    static String MainConfigPasswordPanel_message1() {
        return NbBundle.getMessage(Bundle.class, "MainConfigPasswordPanel.message1");
    }

    static String MainConfigPasswordPanel_message2() {
        return NbBundle.getMessage(Bundle.class, "MainConfigPasswordPanel.message2");
    }

    static String MainConfigPasswordPanel_message3() {
        return NbBundle.getMessage(Bundle.class, "MainConfigPasswordPanel.message3");
    }

    static String Password() {
        return NbBundle.getMessage(Bundle.class, "Password");
    }

    private Bundle() {
    }
}
