/*
 * Describes this controller's input/output image. The constructor creates the image struct with
 * its section sizes. Three nested enums map the single slot to its field groups, and each group to
 * its I/O points. Each point carries a number, an index into the struct array and a bit index.
 * slots() exposes the slot enum, and createResourceLookup returns a new instance bound to the same
 * resource.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.InputOutputImageAccess_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.force.InputOutputImageAccessStruct;

public class InputOutputImageAccess_WECC300_100 extends InputOutputImageAccess_Drive {

    public InputOutputImageAccess_WECC300_100() {
        // Eight section counts in the order the labels give them; together they add up to 18.
        image = new InputOutputImageAccessStruct(1, // output
                                                 1, // output reserved
                                                 1, // output
                                                 1, // output reserved
                                                 1, // input
                                                 7, // input reserved
                                                 1, // slave/master information
                                                 5); // can and mb busy information
    }

    @Override
    public ResourceLookup createResourceLookup() {
        InputOutputImageAccess_WECC300_100 imageAccess = new InputOutputImageAccess_WECC300_100();
        imageAccess.setResource(resource);
        return imageAccess;
    }

    @Override
    public Slot[] slots() {
        return SLOTS.values();
    }

    /**
     * A single slot, CFW300, holds all four field groups.
     */
    public enum SLOTS implements Slot {
        CFW300("CFW300",
               FIELDS_CFW300.values());

        private final String displayName;
        private final Field[] fields;

        private SLOTS(String displayName, Field[] fields) {
            this.displayName = displayName;
            this.fields = fields;
        }

        @Override
        public Slot[] slots() {
            return values();
        }

        @Override
        public Field[] getFields() {
            // Returns the array the constant holds, not a copy, so any change a caller makes is
            // seen by every later caller.
            return fields;
        }

        @Override
        public String displayName() {
            return displayName;
        }

    }

    /**
     * Field groups of the slot. isDigital is true only for digital input and output. ANALOG_OUTPUT
     * lists no points, so its group is empty.
     */
    public enum FIELDS_CFW300 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME,
                      true,
                      new Io[]{
                          IO_WECC300.DI1,
                          IO_WECC300.DI2,
                          IO_WECC300.DI3,
                          IO_WECC300.DI4
                      }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME,
                       true,
                       new Io[]{
                           IO_WECC300.DO1,
                           IO_WECC300.DO2,
                           IO_WECC300.DO3,
                           IO_WECC300.DO4,
                           IO_WECC300.DO5,
                           IO_WECC300.DO6,
                           IO_WECC300.DO7
                       }),
        /**
         * The display name joins the two names with "/", because this group holds the frequency
         * input and the four sensor readings together.
         */
        ANALOG_INPUT(FREQUENCY_INPUT_NAME + "/" + EXTERNAL_SENSOR_NAME,
                     false,
                     new Io[]{
                         IO_WECC300.FI1,
                         IO_WECC300.TEMP_EXT,
                         IO_WECC300.TEMP_HMI,
                         IO_WECC300.RH_EXT,
                         IO_WECC300.RH_HMI
                     }),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME,
                      false,
                      new Io[]{
                      });

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        private FIELDS_CFW300(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        @Override
        public Field[] fields() {
            // Enum values() returns a fresh array on each call, so callers can change it without
            // affecting the constants.
            return values();
        }

        @Override
        public Io[] getIos() {
            return ios;
        }

        @Override
        public String displayName() {
            return displayName;
        }

        @Override
        public boolean isDigital() {
            return isDigital;
        }

    }

    /**
     * Each point is given as (number, structureArrayIndex, bitIndex). Digital inputs share array
     * entry 0 on bits 0 to 3, and digital outputs share entry 0 on bits 0 to 6. The analog points
     * each take their own entry, 3 to 7, on bit 0. For example, DI3 resolves to entry 0, bit 2.
     * DI1 and DO1 have the same triple and differ only in which field group lists them.
     */
    public enum IO_WECC300 implements Io {
        DI1(1, 0, 0),
        DI2(2, 0, 1),
        DI3(3, 0, 2),
        DI4(4, 0, 3),
        /**
         * FI1 has number 4, the same as DI4, but uses its own array entry, 3.
         */
        FI1(4, 3, 0),
        TEMP_EXT(8, 4, 0),
        TEMP_HMI(9, 5, 0),
        RH_EXT(10, 6, 0),
        RH_HMI(11, 7, 0),
        DO1(1, 0, 0),
        DO2(2, 0, 1),
        DO3(3, 0, 2),
        DO4(4, 0, 3),
        DO5(5, 0, 4),
        DO6(6, 0, 5),
        DO7(7, 0, 6);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_WECC300(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public Io[] ios() {
            return values();
        }

        @Override
        public int getNumber() {
            return number;
        }

        @Override
        public String displayName() {
            // The label is only the number, so DI4 and FI1 both show "4", and DI1 and DO1 both
            // show "1".
            return String.valueOf(number);
        }

        @Override
        public int getStructureArrayIndex() {
            return structureArrayIndex;
        }

        @Override
        public int getBitIndex() {
            return bitIndex;
        }

    }

}
