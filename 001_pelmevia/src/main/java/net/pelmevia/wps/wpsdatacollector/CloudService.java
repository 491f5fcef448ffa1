/*
 * Holds constants shared by the data collector's wizard code: default panel dimensions, the file
 * and property names the wizard works with, and a password value. Three nested enums give each
 * data type, decimal count and acquisition kind a short numeric code.
 */
package net.pelmevia.wps.wpsdatacollector;

/**
 * Agrupa as configurações globais do serviço em nuvem da WEG.
 */
public class CloudService {

    public static final int DEFAULT_WIDTH = 510;
    public static final int DEFAULT_HEIGHT = 430;

    public static final String DRIVE_SCAN_FILE = "DriveScan";

    public static final String DRIVE_SCAN_SERVICE_TITLE = "WEG Motion Fleet Management";

    /**
     * Codes run from 0 to 6 in declaration order, so each getValue equals ordinal(). Reordering
     * the constants would keep the codes but break that match.
     */
    public enum DSCAN_DATA_TYPE {
        DSCAN_DATA_FORMAT_INT8((short) 0x00),
        DSCAN_DATA_FORMAT_INT16((short) 0x01),
        DSCAN_DATA_FORMAT_INT32((short) 0x02),
        DSCAN_DATA_FORMAT_UINT8((short) 0x03),
        DSCAN_DATA_FORMAT_UINT16((short) 0x04),
        DSCAN_DATA_FORMAT_UINT32((short) 0x05),
        DSCAN_DATA_FORMAT_FLOAT((short) 0x06);

        public short getValue;

        private DSCAN_DATA_TYPE(short value){
            getValue = value;
        }
    }

    /**
     * Codes run from 0 to 3, giving zero to three decimal places, and again follow declaration
     * order.
     */
    public enum DSCAN_DATA_DECIMAL {
        DSCAN_DATA_FORMAT_DEC0((short) 0x00),
        DSCAN_DATA_FORMAT_DEC1((short) 0x01),
        DSCAN_DATA_FORMAT_DEC2((short) 0x02),
        DSCAN_DATA_FORMAT_DEC3((short) 0x03);

        public final short getValue;

        private DSCAN_DATA_DECIMAL(short value){
            getValue = value;
        }
    }

    /**
     * The seven acquisition kinds carry codes 0 to 6, in the order listed.
     */
    public enum DSCAN_DATA_ACQUISITION {
        DSCAN_DATA_CONST((short)0x00),
        DSCAN_DATA_INST((short)0x01),
        DSCAN_DATA_MAX((short)0x02),
        DSCAN_DATA_MIN((short)0x03),
        DSCAN_DATA_AVG((short)0x04),
        DSCAN_DATA_DIFF((short)0x05),
        DSCAN_DATA_SPEC((short)0x06);

        public short getValue;

        private DSCAN_DATA_ACQUISITION(short value){
            getValue = value;
        }
    }


    /** Nome da propriedade que reflete os wizard. */
    public static final String PROP_SERVICE_TITLE = "serviceTitle";
    /**
     * This is an alias of DRIVE_SCAN_FILE, so changing that constant also renames this property.
     */
    public static final String PROP_DEVICE = DRIVE_SCAN_FILE;
    public static final String PROP_RESTART_WIZARD = "restartWizard";

    public static final String DRIVESCAN_PASSWORD = "CHANGE_ME";
}
