package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import org.openide.util.NbBundle;

/**
 * Accessors for localized strings of this package; each method reads the key of the same name from
 * the package bundle.
 */
class Bundle {

    /**
     * @return localized String with key "COLUMNS_MAPPING_DT"
     */
    static String COLUMNS_MAPPING_DT() {
        // A missing key makes NbBundle throw MissingResourceException when the accessor is called.
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_MAPPING_DT");
    }

    /**
     * @return localized String with key "COLUMNS_MAPPING_INDEX"
     */
    static String COLUMNS_MAPPING_INDEX() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_MAPPING_INDEX");
    }

    /**
     * @return localized String with key "COLUMNS_MAPPING_NAME"
     */
    static String COLUMNS_MAPPING_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_MAPPING_NAME");
    }

    /**
     * @return localized String with key "COLUMNS_OD_ACCESS"
     */
    static String COLUMNS_OD_ACCESS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_OD_ACCESS");
    }

    /**
     * @return localized String with key "COLUMNS_OD_DEFAULT"
     */
    static String COLUMNS_OD_DEFAULT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_OD_DEFAULT");
    }

    /**
     * @return localized String with key "COLUMNS_OD_DT"
     */
    static String COLUMNS_OD_DT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_OD_DT");
    }

    /**
     * @return localized String with key "COLUMNS_OD_MAX"
     */
    static String COLUMNS_OD_MAX() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_OD_MAX");
    }

    /**
     * @return localized String with key "COLUMNS_OD_MIN"
     */
    static String COLUMNS_OD_MIN() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_OD_MIN");
    }

    /**
     * @return localized String with key "COLUMNS_OD_PDO"
     */
    static String COLUMNS_OD_PDO() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_OD_PDO");
    }

    /**
     * @return localized String with key "COLUMNS_OD_VALUE"
     */
    static String COLUMNS_OD_VALUE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_OD_VALUE");
    }

    /**
     * @return localized String with key "COLUMNS_PDO_NAME"
     */
    static String COLUMNS_PDO_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_PDO_NAME");
    }

    /**
     * @return localized String with key "COLUMNS_PDO_OBJECT"
     */
    static String COLUMNS_PDO_OBJECT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_PDO_OBJECT");
    }

    /**
     * @return localized String with key "COLUMNS_PDO_SIZE"
     */
    static String COLUMNS_PDO_SIZE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMNS_PDO_SIZE");
    }

    /**
     * @return localized String with key "CTL_AddSlave"
     */
    static String CTL_AddSlave() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_AddSlave");
    }

    /**
     * @return localized String with key "CTL_RemoveSlave"
     */
    static String CTL_RemoveSlave() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_RemoveSlave");
    }

    /**
     * @return localized String with key "RX_OBJECT"
     */
    static String RX_OBJECT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "RX_OBJECT");
    }

    /**
     * @return localized String with key "TX_OBJECT"
     */
    static String TX_OBJECT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "TX_OBJECT");
    }

    /**
     * Static accessors only; not meant to be instantiated.
     */
    private Bundle() {
    }
}
