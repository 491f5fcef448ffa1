/*
 * Defines the two columns of the PDO connection outline, each with a display name from Bundle and
 * the value class the row model reports; column index follows declaration order.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

public class CanOpenPdoConnectionListOutlineData {
    public enum COLUMNS {
        TX_OBJECT(Bundle.TX_OBJECT(), String.class),
        RX_OBJECT(Bundle.RX_OBJECT(), String.class);
        
        private final Class<?> clazz;
        private final String displayName;
        
        private COLUMNS(String displayName, Class<?> clazz) {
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
