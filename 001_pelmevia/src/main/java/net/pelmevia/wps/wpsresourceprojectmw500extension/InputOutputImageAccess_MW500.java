/*
 * Holds the force and status image of the MW500 controller's digital and analog I/O, and describes
 * its I/O layout as enums. Every accessor reads or writes the one InputOutputImageAccessStruct
 * held by the instance. writeForce serializes the force part of that struct, while readForce and
 * readStatus fill it from a stream. The address methods place the force block after the status and
 * command blocks, and the status block after all three. SLOTS, FIELDS_MW500 and IO_MW500 form a
 * slot, field and I/O tree that maps each numbered terminal to a struct array index and a bit.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectmw500extension.compile.struct.force.InputOutputImageAccessStruct;

import org.openide.util.NbBundle;

public class InputOutputImageAccess_MW500 implements InputOutputImageAccess, ResourceLookup {

    /**
     * Per-instance image used by every accessor in this class; each instance owns its own struct.
     */
    protected InputOutputImageAccessStruct image = new InputOutputImageAccessStruct(1, 1, 1, 1, 1, 5, 1, 3);

    protected static final String PRODUCT_NAME = "MW500";
    protected static final String SLOT_NAME = NbBundle.getMessage(InputOutputImageAccess_MW500.class, "ForceIO_SlotName");
    protected static final String DIGITAL_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_MW500.class, "ForceIO_DI");
    protected static final String DIGITAL_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_MW500.class, "ForceIO_DO");
    protected static final String ANALOG_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_MW500.class, "ForceIO_AI");
    protected static final String ANALOG_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_MW500.class, "ForceIO_AO");

    /**
     * Returns a new accessor bound to the same resource. Only the resource reference carries over,
     * so the copy starts with a fresh image rather than this instance's force or status values.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        InputOutputImageAccess_MW500 imageAccess = new InputOutputImageAccess_MW500();
        imageAccess.setResource(resource);
        return imageAccess;
    }

    /**
     * Written by setResource and read only by createResourceLookup in this class.
     */
    protected Resource resource;

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public List<Short> getForceEnableArrwDI() {
        return image.getForce().getEnable().getArrwDI();
    }

    @Override
    public List<Short> getForceValueArrwDI() {
        return image.getForce().getValue().getArrwDI();
    }

    @Override
    public List<Short> getForceEnableArrwDO() {
        return image.getForce().getEnable().getArrwDO();
    }

    @Override
    public List<Short> getForceValueArrwDO() {
        return image.getForce().getValue().getArrwDO();
    }

    /**
     * The long is narrowed to short, keeping only its low 16 bits, and stored at index 0 of the
     * analog-input enable list; for example, 0x10003 is stored as 3 and 0xFFFF as -1.
     */
    @Override
    public void setForceEnablewAI(long wAi) {
        image.getForce().getEnable().getArrwAI().set(0, (short) wAi);
    }

    /**
     * Widens the stored short back to long with sign extension, so a value stored as 0x8000 reads
     * back as -32768, not 32768.
     */
    @Override
    public long getForceEnablewAI() {
        return image.getForce().getEnable().getArrwAI().get(0);
    }

    @Override
    public List<Short> getForceValueArrshAI() {
        return image.getForce().getValue().getArrwAI();

    }

    /**
     * Same low-16-bit narrowing as setForceEnablewAI, applied to index 0 of the analog-output
     * enable list.
     */
    @Override
    public void setForceEnablewAO(long wAo) {
        image.getForce().getEnable().getArrwAO().set(0, (short) wAo);
    }

    @Override
    public long getForceEnablewAO() {
        return image.getForce().getEnable().getArrwAO().get(0);
    }

    @Override
    public List<Short> getForceValueArrshAO() {
        return image.getForce().getValue().getArrwAO();
    }

    @Override
    public List<Short> getStatusArrwDI() {
        return image.getStatus().getArrwDI();
    }

    @Override
    public List<Short> getStatusArrwDO() {
        return image.getStatus().getArrwDO();
    }

    @Override
    public List<Short> getStatusArrshAI() {
        return image.getStatus().getArrwAI();
    }

    @Override
    public List<Short> getStatusArrshAO() {
        return image.getStatus().getArrwAO();
    }

    /**
     * The force block starts right after the status and command blocks; with a status size of 10
     * and a command size of 4, it begins at 14.
     */
    @Override
    public int getForceInitialAddress() {
        return image.getStatus().size() + image.getCommand().size();
    }

    @Override
    public int getForceSize() {
        return image.getForce().size();
    }

    /**
     * The sum of the status, command and force sizes, so the status block lies after the force
     * block; with sizes 10, 4 and 6 it starts at 20. A change to any one block's size shifts both
     * start addresses.
     */
    @Override
    public int getStatusInitialAddress() {
        return image.getStatus().size() + image.getCommand().size() + image.getForce().size();
    }

    @Override
    public int getStatusSize() {
        return image.getStatus().size();
    }

    @Override
    public short getSection() {
        return 0x000B;
    }

    /**
     * SLOTS has a single constant, so exactly one slot is reported.
     */
    @Override
    public InputOutputImageAccess.Slot[] slots() {
        return SLOTS.values();
    }

    /**
     * Only the force part is both written and read here; status is only ever read from a stream by
     * this class.
     */
    @Override
    public void writeForce(OutputStream output) throws IOException {
        image.getForce().writeObject(output);
    }

    @Override
    public void readForce(InputStream input) throws IOException {
        image.getForce().readObject(input);
    }

    @Override
    public void readStatus(InputStream input) throws IOException {
        image.getStatus().readObject(input);
    }

    /**
     * Root of the slot tree: its one constant, MW500, carries the product name and every
     * FIELDS_MW500 constant as its fields.
     */
    public static enum SLOTS implements InputOutputImageAccess.Slot {

        MW500(InputOutputImageAccess_MW500.PRODUCT_NAME, FIELDS_MW500.values());

        private final String displayName;
        private final InputOutputImageAccess.Field[] fields;

        private SLOTS(String displayName, InputOutputImageAccess.Field[] fields) {
            this.displayName = displayName;
            this.fields = fields;
        }

        /**
         * Returns all constants of the enum, whichever constant it is called on.
         */
        @Override
        public InputOutputImageAccess.Slot[] slots() {
            return SLOTS.values();
        }

        @Override
        public InputOutputImageAccess.Field[] getFields() {
            return fields;
        }

        @Override
        public String displayName() {
            return displayName;
        }

    }

    /**
     * Groups the MW500 terminals by kind. The boolean marks the two digital fields, and the order
     * of the I/O arguments is the order getIos returns them in.
     */
    public static enum FIELDS_MW500 implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_MW500.DI1, IO_MW500.DI2, IO_MW500.DI3, IO_MW500.DI4, IO_MW500.DI5, IO_MW500.DI6, IO_MW500.DI7, IO_MW500.DI8),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_MW500.DO1, IO_MW500.DO2, IO_MW500.DO3, IO_MW500.DO4, IO_MW500.DO5),
        /**
         * FI1 sits between AI3 and AI4 in the analog inputs, and FO1 comes last in the analog
         * outputs, matching their numbers in IO_MW500.
         */
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_MW500.AI1, IO_MW500.AI2, IO_MW500.AI3, IO_MW500.FI1, IO_MW500.AI4),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_MW500.AO1, IO_MW500.AO2, IO_MW500.FO1);

        private final String displayName;
        private final boolean isDigital;
        private final InputOutputImageAccess.Io[] ios;

        private FIELDS_MW500(String displayName, boolean isDigital, InputOutputImageAccess.Io... ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        @Override
        public InputOutputImageAccess.Field[] fields() {
            return FIELDS_MW500.values();
        }

        @Override
        public InputOutputImageAccess.Io[] getIos() {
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
     * The same four fields as FIELDS_MW500, but built without I/O arguments. Each constant's
     * varargs array is therefore empty, and getIos returns a zero-length array, not null.
     */
    public static enum FIELDS_SLOT implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false);

        private final String displayName;
        private final boolean isDigital;
        private final InputOutputImageAccess.Io[] ios;

        private FIELDS_SLOT(String displayName, boolean isDigital, InputOutputImageAccess.Io... ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        @Override
        public InputOutputImageAccess.Field[] fields() {
            return FIELDS_SLOT.values();
        }

        @Override
        public InputOutputImageAccess.Io[] getIos() {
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
     * Each terminal holds its display number, the index of the struct array element it lives in,
     * and its bit position there. Digital terminals all use array index 0, with bits 0 to 7 for
     * inputs and 0 to 4 for outputs, so they share one word. Analog terminals each take their own
     * consecutive array index.
     */
    public static enum IO_MW500 implements InputOutputImageAccess.Io {

        DI1(1, 0, 0),
        DI2(2, 0, 1),
        DI3(3, 0, 2),
        DI4(4, 0, 3),
        DI5(5, 0, 4),
        DI6(6, 0, 5),
        DI7(7, 0, 6),
        DI8(8, 0, 7),
        /**
         * Analog numbering restarts at 1 and counts FI1 as number 4, so AI4 is number 5 at index
         * 4; AO and FO numbering works the same way.
         */
        AI1(1, 0, 0),
        AI2(2, 1, 1),
        AI3(3, 2, 2),
        FI1(4, 3, 3),
        AI4(5, 4, 4),
        DO1(1, 0, 0),
        DO2(2, 0, 1),
        DO3(3, 0, 2),
        DO4(4, 0, 3),
        DO5(5, 0, 4),
        AO1(1, 0, 0),
        AO2(2, 1, 1),
        FO1(3, 2, 2);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_MW500(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public InputOutputImageAccess.Io[] ios() {
            return IO_MW500.values();
        }

        @Override
        public int getNumber() {
            return number;
        }

        @Override
        public String displayName() {
            // The display name is only the number, so DI1, AI1, DO1 and AO1 all show as "1"; the
            // field they belong to tells them apart.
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
