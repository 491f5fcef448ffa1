/*
 * Extends the CFW300 accessor with more analog-side points. The constructor swaps in a struct with
 * the same sizing values as the _130 variant, and the nested enums add AIP, FI1 to FI4 and FO1 to
 * FO3. Here, unlike the other two tables, every non-digital point gets its own structure array
 * index with bit index 0. Such a point is therefore located by element, not by a bit within a
 * shared element. slots() and createResourceLookup are overridden so that callers stay on this
 * class's enums and struct.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.force.InputOutputImageAccessStruct;

public class InputOutputImageAccess_CFW300_200 extends InputOutputImageAccess_CFW300
{

    /**
     * This runs after the base field initializer and replaces that struct. All inherited getters,
     * address sums and stream methods then work on this one.
     */
    public InputOutputImageAccess_CFW300_200()
    {
        image = new InputOutputImageAccessStruct
        (
            1, 1, 1, 1, 1,
            7, 1,
            5
        );
    }



    /**
     * Overridden so that the copy is this class, with its struct sizing and enums, while sharing
     * the current Resource reference.
     */
    @Override
    public ResourceLookup createResourceLookup()
    {
        InputOutputImageAccess_CFW300_200 imageAccess = new InputOutputImageAccess_CFW300_200();
        imageAccess.setResource(resource);
        return imageAccess;
    }

    @Override
    public InputOutputImageAccess.Slot[] slots() {
        return SLOTS.values();
    }

    public static enum SLOTS implements InputOutputImageAccess.Slot {

        CFW300(PRODUCT_NAME, FIELDS_CFW300.values()),
        SLOT(SLOT_NAME, FIELDS_SLOT.values());



        private final String displayName;
        private final Field[] fields;



        private SLOTS(String displayName, Field[] fields) {
            this.displayName = displayName;
            this.fields = fields;
        }



        @Override
        public InputOutputImageAccess.Slot[] slots() {
            return values();
        }

        @Override
        public Field[] getFields() {
            return this.fields;
        }

        @Override
        public String displayName() {
            return this.displayName;
        }

    }

    /**
     * On the CFW300 slot, FI1 is listed under the analog input field next to AI1, and AO1 is the
     * only analog output.
     */
    public static enum FIELDS_CFW300 implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_CFW300.DI1, IO_CFW300.DI2, IO_CFW300.DI3, IO_CFW300.DI4}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_CFW300.DO1}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_CFW300.AI1, IO_CFW300.FI1}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_CFW300.AO1});



        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;



        private FIELDS_CFW300(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }



        @Override
        public InputOutputImageAccess.Field[] fields() {
            return values();
        }

        @Override
        public InputOutputImageAccess.Io[] getIos() {
            return this.ios;
        }

        @Override
        public String displayName() {
            return this.displayName;
        }

        @Override
        public boolean isDigital() {
            return this.isDigital;
        }

    }

    /**
     * Analog and frequency inputs share one index sequence: AI1 at 0, AI2 at 1, AIP at 2, then FI1
     * to FI4 at 3 to 6. Outputs run AO1 at 0, AO2 at 1, then FO1 to FO3 at 2 to 4. Display numbers
     * follow the same sequence, so FI1 shows as 4.
     */
    public static enum IO_CFW300 implements InputOutputImageAccess.Io {

        DI1(1, 0, 0),
        DI2(2, 0, 1),
        DI3(3, 0, 2),
        DI4(4, 0, 3),
        DI5(5, 0, 4),
        DI6(6, 0, 5),
        DI7(7, 0, 6),
        DI8(8, 0, 7),

        AI1(1, 0, 0),
        AI2(2, 1, 0),
        AIP(3, 2, 0),

        FI1(4, 3, 0),
        FI2(5, 4, 0),
        FI3(6, 5, 0),
        FI4(7, 6, 0),

        DO1(1, 0, 0),
        DO2(2, 0, 1),
        DO3(3, 0, 2),
        DO4(4, 0, 3),

        AO1(1, 0, 0),
        AO2(2, 1, 0),

        FO1(3, 2, 0),
        FO2(4, 3, 0),
        FO3(5, 4, 0);



        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;



        private IO_CFW300(int number, int structureArrayIndex, int bitIndex) {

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
            return this.number;
        }

        @Override
        public String displayName() {
            return String.valueOf(this.number);
        }

        @Override
        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        @Override
        public int getBitIndex() {
            return this.bitIndex;
        }

    }

    /**
     * The extra slot takes DI5 to DI8, DO2 to DO4, AI2, AIP, FI2 to FI4, AO2 and FO1 to FO3.
     * Together with FIELDS_CFW300, each IO_CFW300 constant is listed exactly once.
     */
    public static enum FIELDS_SLOT implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_CFW300.DI5, IO_CFW300.DI6, IO_CFW300.DI7, IO_CFW300.DI8}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_CFW300.DO2, IO_CFW300.DO3, IO_CFW300.DO4}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_CFW300.AI2, IO_CFW300.AIP, IO_CFW300.FI2, IO_CFW300.FI3, IO_CFW300.FI4}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_CFW300.AO2, IO_CFW300.FO1, IO_CFW300.FO2, IO_CFW300.FO3});



        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;



        private FIELDS_SLOT(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }



        /**
         * Returns every FIELDS_SLOT constant whichever constant it is called on.
         */
        @Override
        public Field[] fields() {
            return values();
        }

        @Override
        public Io[] getIos() {
            return this.ios;
        }

        @Override
        public String displayName() {
            return this.displayName;
        }

        @Override
        public boolean isDigital() {
            return this.isDigital;
        }

    }
}
