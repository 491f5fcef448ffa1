/*
 * Returns localized strings by key through NetBeans' NbBundle, which reads the Bundle resource
 * file in this class's package; each method fetches the text for the key matching its name.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import org.openide.util.NbBundle;

class Bundle {
    static String AccessControlCategory() {
        return NbBundle.getMessage(Bundle.class, "AccessControlCategory");
    }
    static String FULLNAME() {
        return NbBundle.getMessage(Bundle.class, "FULLNAME");
    }
    static String ROLE() {
        return NbBundle.getMessage(Bundle.class, "ROLE");
    }
    static String USERNAME() {
        return NbBundle.getMessage(Bundle.class, "USERNAME");
    }
    private Bundle() {
    }
}
