/*
 * Shared constants for the data-collector code: the default window size, property-change names, a
 * fixed table from device model keys to recipe names, and three enums that tie each data-format
 * option to a short code. The map is filled once in the static initializer, so it is complete as
 * soon as the class loads.
 */
package net.pelmevia.wps.wpsdatacollector;

import java.util.HashMap;
import java.util.Map;

public class CloudService {

    public static final int DEFAULT_WIDTH = 510;
    public static final int DEFAULT_HEIGHT = 430;

    /**
     * DRIVE_SCAN_FILE and PROP_DEVICE hold the same string, so a listener that compares property
     * names by value cannot tell them apart.
     */
    public static final String DRIVE_SCAN_FILE       = "DriveScan";
    public static final String DRIVE_SCAN_SERVICE_TITLE =  "Sample Asset Monitor";
    public static final String PROP_SERVICE_TITLE    = "serviceTitle";
    public static final String PROP_DEVICE           = "DriveScan";
    public static final String PROP_RESTART_WIZARD   = "restartWizard";

    public static final String DRIVESCAN_PASSWORD = "<DRIVESCAN_PASSWORD>";
    /**
     * The HashMap is public and can be changed, so code anywhere can add or remove entries after
     * the static block has filled it. Looking up a model key that is not in the map returns null.
     */
    public static final Map<String, String> DEVICE_RECIPE_MAP = new HashMap<>();

    static {
        // Three model keys are put into the map, each pointing to a recipe name.
        DEVICE_RECIPE_MAP.put("CFW900", "device_drive_cfw900");
        DEVICE_RECIPE_MAP.put("MVW01G4", "device_drive_mvw01");
        DEVICE_RECIPE_MAP.put("MVW3000G4", "device_drive_mvw3000");
    }
    
    public enum DSCAN_DATA_TYPE{
        /**
         * Each code matches the constant's position, from 0 to 6, so reordering the constants
         * would break that match for anything that relies on it.
         */
        DSCAN_DATA_FORMAT_INT8((short)0),
        DSCAN_DATA_FORMAT_INT16((short)1),
        DSCAN_DATA_FORMAT_INT32((short)2),
        DSCAN_DATA_FORMAT_UINT8((short)3),
        DSCAN_DATA_FORMAT_UINT16((short)4),
        DSCAN_DATA_FORMAT_UINT32((short)5),
        DSCAN_DATA_FORMAT_FLOAT((short)6);

        /**
         * Unlike DSCAN_DATA_DECIMAL, this field is not final, so code elsewhere can reassign a
         * constant's code.
         */
        public short getValue;

        /**
         * Construtor do tipo enumerado
         * @param shortValue valor do tipo
         */
        private DSCAN_DATA_TYPE(short shortValue) {
            this.getValue = shortValue;
        }
    }
    
    public enum DSCAN_DATA_DECIMAL{
        /**
         * The codes run from 0 to 3 in declaration order.
         */
        DSCAN_DATA_FORMAT_DEC0((short)0),
        DSCAN_DATA_FORMAT_DEC1((short)1),
        DSCAN_DATA_FORMAT_DEC2((short)2),
        DSCAN_DATA_FORMAT_DEC3((short)3);

        public final short getValue;

        /**
         * Construtor do tipo enumerado
         * @param shortValue valor do tipo
         */
        private DSCAN_DATA_DECIMAL(short shortValue) {
            this.getValue = shortValue;
        }
    }
    
    public enum DSCAN_DATA_ACQUISITION{
        /**
         * The codes run from 0 to 6 in declaration order, matching each constant's position.
         */
        DSCAN_DATA_CONST((short)0),
        DSCAN_DATA_INST((short)1),
        DSCAN_DATA_MAX((short)2),
        DSCAN_DATA_MIN((short)3),
        DSCAN_DATA_AVG((short)4),
        DSCAN_DATA_DIFF((short)5),
        DSCAN_DATA_SPEC((short)6);

        public short getValue;

        /**
         * Construtor do tipo enumerado
         * @param shortValue valor do tipo
         */
        private DSCAN_DATA_ACQUISITION(short shortValue) {
            this.getValue = shortValue;
        }
    }
    
}
