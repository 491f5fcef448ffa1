/*
 * Keeps all the inherited force, status, address and stream logic, but builds the image struct
 * with different sizing values. It also declares its own slot, field and I/O enums. These nested
 * enums hide the base class's enums of the same names, so slots() and createResourceLookup are
 * overridden to hand out this class's tables and instances. The entries match the base class's
 * entries one for one, so only the struct sizing differs.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.force.InputOutputImageAccessStruct;

public class InputOutputImageAccess_CFW300_130 extends InputOutputImageAccess_CFW300
{

    /**
     * The base field initializer has already built a struct before this body runs. This assignment
     * replaces it, so every later accessor call, including the size and address getters, uses this
     * sizing.
     */
    public InputOutputImageAccess_CFW300_130()
    {
        image = new InputOutputImageAccessStruct
            (
                1, 1, 1, 1, 1,
                7, 1,
                5
            );
    }



    /**
     * Without this override, the inherited method would build a base-class accessor with the base
     * sizing. Here the copy gets this class's struct and the same Resource.
     */
    @Override
    public ResourceLookup createResourceLookup()
    {
        InputOutputImageAccess_CFW300_130 imageAccess = new InputOutputImageAccess_CFW300_130();
        imageAccess.setResource(resource);
        return imageAccess;
    }

    /**
     * SLOTS resolves to the nested enum below, which hides the inherited enum of the same name.
     */
    @Override
    public InputOutputImageAccess.Slot[] slots() {
        return SLOTS.values();
    }
    
    /**
     * Inside this class, FIELDS_CFW300, FIELDS_SLOT and IO_CFW300 name the enums declared here.
     * Every Io reached through these slots is therefore of this class's IO_CFW300 type.
     */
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
     * Lists the same points as the base CFW300 slot: DI1 to DI4, DO1 and AI1.
     */
    public static enum FIELDS_CFW300 implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_CFW300.DI1, IO_CFW300.DI2, IO_CFW300.DI3, IO_CFW300.DI4}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_CFW300.DO1}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_CFW300.AI1});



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
     * Uses the same numbers and indexes as the base table. Digital points share array index 0 with
     * bits 0 to 7, and AI2 and AO2 sit at index 1, bit 1.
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
        AI2(2, 1, 1),

        DO1(1, 0, 0),
        DO2(2, 0, 1),
        DO3(3, 0, 2),
        DO4(4, 0, 3),

        AO1(1, 0, 0),
        AO2(2, 1, 1);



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
     * As in the base class, the extra slot takes DI5 to DI8, DO2 to DO4, AI2, AO1 and AO2.
     */
    public static enum FIELDS_SLOT implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_CFW300.DI5, IO_CFW300.DI6, IO_CFW300.DI7, IO_CFW300.DI8}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_CFW300.DO2, IO_CFW300.DO3, IO_CFW300.DO4}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_CFW300.AI2}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_CFW300.AO1, IO_CFW300.AO2});



        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;



        private FIELDS_SLOT(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }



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
