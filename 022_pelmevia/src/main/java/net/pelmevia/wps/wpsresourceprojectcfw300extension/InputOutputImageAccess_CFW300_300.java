/*
 * Describes the input/output image of a CFW300 variant as a three-level tree: slots hold fields,
 * fields hold I/O points, and each point gives its place in the image through a structure array
 * index and a bit index. The constructor gives each instance its own image struct, and
 * createResourceLookup copies the object by building a new instance and handing it the same
 * resource. Callers walk the tree through slots(), then getFields() on each slot, then getIos() on
 * each field.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.force.InputOutputImageAccessStruct;

public class InputOutputImageAccess_CFW300_300 extends InputOutputImageAccess_CFW300 {

    public InputOutputImageAccess_CFW300_300() {
        // Each instance builds its own struct from these fixed arguments, so copies made by
        // createResourceLookup never share an image object.
        image = new InputOutputImageAccessStruct(1, 1, 1, 1, 1, 7, 1, 5);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // A fresh instance is returned rather than this one, so the copy gets a new image from its
        // constructor and shares only the resource reference, which may be null if none was set
        // here.
        InputOutputImageAccess_CFW300_300 inputOutputImageAccess = new InputOutputImageAccess_CFW300_300();
        inputOutputImageAccess.setResource(resource);
        return inputOutputImageAccess;
    }

    @Override
    public InputOutputImageAccess.Slot[] slots() {
        // Enum values() returns a new array on each call, so callers may change it without
        // affecting later calls; the CFW300 slot comes first, then SLOT.
        return SLOTS.values();
    }

    public enum SLOTS implements InputOutputImageAccess.Slot {

        CFW300("CFW300", FIELDS_CFW300.values()),
        SLOT(SLOT_NAME, FIELDS_SLOT.values());

        private final String displayName;
        private final InputOutputImageAccess.Field[] fields;

        private SLOTS(String displayName, InputOutputImageAccess.Field[] fields) {
            this.displayName = displayName;
            // The array stored here is the copy made by values() when the enum was initialised,
            // and getFields hands out this same array on every call.
            this.fields = fields;
        }

        public InputOutputImageAccess.Slot[] slots() {
            return values();
        }

        public InputOutputImageAccess.Field[] getFields() {
            return fields;
        }

        public String displayName() {
            return displayName;
        }

    }

    public enum FIELDS_CFW300 implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_CFW300.DI1, IO_CFW300.DI2, IO_CFW300.DI3, IO_CFW300.DI4),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_CFW300.DO1),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_CFW300.AI1, IO_CFW300.FI1),
        /**
         * With no I/O arguments the varargs array is empty, so getIos for this field returns a
         * zero-length array rather than null.
         */
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false);

        private final String displayName;
        private final boolean isDigital;
        private final InputOutputImageAccess.Io[] ios;

        private FIELDS_CFW300(String displayName, boolean isDigital, InputOutputImageAccess.Io... ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public InputOutputImageAccess.Field[] fields() {
            return values();
        }

        public InputOutputImageAccess.Io[] getIos() {
            return ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }

    }

    public enum FIELDS_SLOT implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_CFW300.DI5, IO_CFW300.DI6, IO_CFW300.DI7, IO_CFW300.DI8),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_CFW300.DO2, IO_CFW300.DO3, IO_CFW300.DO4),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_CFW300.AI2, IO_CFW300.AIP, IO_CFW300.FI2, IO_CFW300.FI3, IO_CFW300.FI4),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_CFW300.AO1, IO_CFW300.AO2, IO_CFW300.FO1, IO_CFW300.FO2, IO_CFW300.FO3);

        private final String displayName;
        private final boolean isDigital;
        private final InputOutputImageAccess.Io[] ios;

        private FIELDS_SLOT(String displayName, boolean isDigital, InputOutputImageAccess.Io... ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public InputOutputImageAccess.Field[] fields() {
            return values();
        }

        public InputOutputImageAccess.Io[] getIos() {
            return ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }

    }

    public enum IO_CFW300 implements InputOutputImageAccess.Io {

        /**
         * Digital points all use structure array element 0 and take bit index number minus one, so
         * DI6 is bit 5 of element 0; analog points instead use element number minus one with the
         * same bit index, so FI2 sits at element 4, bit 4.
         */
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
        AIP(3, 2, 2),
        FI1(4, 3, 3),
        FI2(5, 4, 4),
        FI3(6, 5, 5),
        FI4(7, 6, 6),
        DO1(1, 0, 0),
        DO2(2, 0, 1),
        DO3(3, 0, 2),
        DO4(4, 0, 3),
        AO1(1, 0, 0),
        AO2(2, 1, 1),
        FO1(3, 2, 2),
        FO2(4, 3, 3),
        FO3(5, 4, 4);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_CFW300(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public InputOutputImageAccess.Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            // The label is the bare number, so points of different kinds share labels: DI1, AI1,
            // DO1 and AO1 all show as 1.
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return structureArrayIndex;
        }

        public int getBitIndex() {
            return bitIndex;
        }

    }

}
