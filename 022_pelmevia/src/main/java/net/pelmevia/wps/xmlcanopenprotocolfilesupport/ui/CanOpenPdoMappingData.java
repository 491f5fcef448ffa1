/*
 * Defines the three columns of the PDO mapping table, each with a display name taken from Bundle
 * and a value class.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

public class CanOpenPdoMappingData {

    /**
     * Declaration order sets the column index: INDEX is 0, NOME is 1 and DATA_TYPE is 2.
     */
    public static enum COLUMNS {
        INDEX(Bundle.COLUMNS_MAPPING_INDEX(), String.class),
        NOME(Bundle.COLUMNS_MAPPING_NAME(), String.class),
        DATA_TYPE(Bundle.COLUMNS_MAPPING_DT(), String.class);

        private final Class<?> clazz;
        private final String displayName;

        private COLUMNS(String displayName, Class<?> clazz) {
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
