/*
 * Defines the seven value columns of the object dictionary table in display order, each with a
 * localized header and a String column class.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

public class CanOpenObjectDictionaryOutlineData {

    public enum COLUMNS {

        VALUE(Bundle.COLUMNS_OD_VALUE(), String.class),
        DT(Bundle.COLUMNS_OD_DT(), String.class),
        MIN(Bundle.COLUMNS_OD_MIN(), String.class),
        MAX(Bundle.COLUMNS_OD_MAX(), String.class),
        ACCESS(Bundle.COLUMNS_OD_ACCESS(), String.class),
        DEFAULT(Bundle.COLUMNS_OD_DEFAULT(), String.class),
        PDO(Bundle.COLUMNS_OD_PDO(), String.class);

        private final Class<?> clazz;
        private final String displayName;

        /**
         * The header is read from the bundle once, when the enum is first loaded, so later locale
         * changes don't alter it.
         */
        COLUMNS(String displayName, Class<?> clazz) {
            this.displayName = displayName;
            this.clazz = clazz;
        }

        public Class<?> getClazz() {
            return this.clazz;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }

}
