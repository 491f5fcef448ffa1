package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import org.openide.util.NbBundle;

/**
 * Localized message accessors of this package; each key must exist in the Bundle properties file
 * of this package or NbBundle throws MissingResourceException.
 */
class Bundle {

    /**
     * The key ConfirmDownloadPanel.ALLOW_MODIFY must be present in this package's Bundle
     * properties.
     */
    static String ConfirmDownloadPanel_ALLOW_MODIFY() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.ALLOW_MODIFY");
    }

    /**
     * The class only holds static accessors and is never instantiated.
     */
    private Bundle() {
    }
}
