/*
 * Defines the three outline columns in display order. Each constant carries its localized header
 * and column class, and the row model indexes values() by column position.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

public class CanOpenPdoOutlineData  {

    public static enum COLUMNS {
        NAME(Bundle.COLUMNS_PDO_NAME(), String.class),
        OBJECT(Bundle.COLUMNS_PDO_OBJECT(), String.class),
        SIZE(Bundle.COLUMNS_PDO_SIZE(), String.class);

        private final Class<?> clazz;
        private final String displayName;

        COLUMNS(String displayName, Class<?> clazz) {
            this.displayName = displayName;
            this.clazz = clazz;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

}
