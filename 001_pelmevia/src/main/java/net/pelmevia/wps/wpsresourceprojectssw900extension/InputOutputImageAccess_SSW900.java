/*
 * Describes the SSW900 I/O image used to view and force inputs and outputs. Nested enums lay out
 * one slot, its rows (fields) and each row's points with their array and bit positions. Each
 * instance owns an InputOutputImageAccessStruct_SSW900 with status, command and force sections,
 * and the getters return the lists those sections give. readForce, readStatus and writeForce move
 * the force and status sections to and from streams. Start addresses are derived from section
 * sizes, so they follow any change to the struct's layout.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.force.InputOutputImageAccessStruct_SSW900;

import org.openide.util.NbBundle;

public class InputOutputImageAccess_SSW900 implements InputOutputImageAccess, ResourceLookup {

    //Input/Output area
    protected InputOutputImageAccessStruct_SSW900 image;

    protected final static String PRODUCT_NAME = "SSW900";

    /**
     * The display names are read from the class's resource bundle once, when the class
     * initializes, and both field enums use them.
     */
    protected static final String DIGITAL_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SSW900.class, "ForceIO_DI");
    protected static final String DIGITAL_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SSW900.class, "ForceIO_DO");
    protected static final String ANALOG_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SSW900.class, "ForceIO_AI");
    protected static final String ANALOG_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SSW900.class, "ForceIO_AO");

    /**
     * Rows of the single SSW900 slot: six digital inputs, three digital outputs and one analog
     * output, with no analog-input row. fields() returns all three constants whichever one it is
     * called on.
     */
    public enum FIELDS_SSW900 implements Field { //Linhas

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{
            IO_SSW900.DI1,
            IO_SSW900.DI2,
            IO_SSW900.DI3,
            IO_SSW900.DI4,
            IO_SSW900.DI5,
            IO_SSW900.DI6
        }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{
            IO_SSW900.DO1,
            IO_SSW900.DO2,
            IO_SSW900.DO3
        }),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{
            IO_SSW900.AO1
        });

        private final String displayName;
        private final Io[] ios;
        private final boolean isDigital;

        FIELDS_SSW900(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        @Override
        public Field[] fields() {
            return FIELDS_SSW900.values();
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
     * Same three rows and names as FIELDS_SSW900, but no row holds any point.
     */
    public enum FIELDS_SLOT implements Field { //Linhas

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{});

        private final String displayName;
        private final Io[] ios;
        private final boolean isDigital;

        FIELDS_SLOT(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        @Override
        public Field[] fields() {
            return FIELDS_SLOT.values();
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
     * Point numbers are 1-based and restart for each kind, bit indices are 0-based, and every
     * point uses structure array index 0, so all bits of a kind sit in the first array element;
     * for example DI4 is element 0, bit 3. ios() returns all ten constants, inputs and outputs
     * mixed.
     */
    public enum IO_SSW900 implements Io { //Entradas de cada Linha

        DI1(1, 0, 0),
        DI2(2, 0, 1),
        DI3(3, 0, 2),
        DI4(4, 0, 3),
        DI5(5, 0, 4),
        DI6(6, 0, 5),
        DO1(1, 0, 0),
        DO2(2, 0, 1),
        DO3(3, 0, 2),
        AO1(1, 0, 0);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SSW900(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public Io[] ios() {
            return IO_SSW900.values();
        }

        @Override
        public int getNumber() {
            return number;
        }

        /**
         * The label is only the number, so DI2 and DO2 both show as 2; the row gives the kind.
         */
        @Override
        public String displayName() {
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

    public enum SLOTS implements Slot {

        /**
         * The only slot, built from the FIELDS_SSW900 rows.
         */
        SSW900(PRODUCT_NAME, FIELDS_SSW900.values());

        private final String displayName;
        private final Field[] fields;

        SLOTS(String displayName, Field[] fields) {
            this.displayName = displayName;
            this.fields = fields;
        }

        @Override
        public Slot[] slots() {
            return SLOTS.values();
        }

        @Override
        public Field[] getFields() {
            return fields;
        }

        @Override
        public String displayName() {
            return displayName;
        }
    }

    /**
     * Each instance creates its own image, so an instance made by createResourceLookup shares the
     * resource but not forced or read values.
     */
    public InputOutputImageAccess_SSW900() {
        image = new InputOutputImageAccessStruct_SSW900();
    }

    @Override
    public ResourceLookup createResourceLookup() {
        InputOutputImageAccess_SSW900 imageAccess = new InputOutputImageAccess_SSW900();
        imageAccess.setResource(resource);
        return imageAccess;
    }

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

    @Override
    public void setForceEnablewAI(long wAi) {
    }

    @Override
    public long getForceEnablewAI() {
        return 0;
    }

    @Override
    public List<Short> getForceValueArrshAI() {
        return image.getForce().getValue().getArrwAI();
    }

    @Override
    public void setForceEnablewAO(long wAo) {
        // Only the low 16 bits of wAo are kept, in element 0; for example 0x10001 is stored as 1.
        // The list must already hold an element, or set throws IndexOutOfBoundsException.
        image.getForce().getEnable().getArrwAO().set(0, (short) wAo);
    }

    @Override
    public long getForceEnablewAO() {
        // The stored short widens with sign extension, so a stored 0xFFFF reads back as -1.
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

    @Override
    public int getForceInitialAddress() {
        // The force section starts after the status and command sections. Example: with status
        // size 10, command size 4 and force size 6, force starts at 14.
        return image.getStatus().size() + image.getCommand().size();
    }

    @Override
    public int getForceSize() {
        return image.getForce().size();
    }

    @Override
    public int getStatusInitialAddress() {
        // Starts past status, command and force together; with the sizes above that is 10 + 4 + 6
        // = 20.
        return image.getStatus().size() + image.getCommand().size() + image.getForce().size();
    }

    @Override
    public int getStatusSize() {
        return image.getStatus().size();
    }

    @Override
    public short getSection() {
        return 11;
    }

    @Override
    public Slot[] slots() {
        return SLOTS.values();
    }

    /**
     * Serialization is delegated to each section's writeObject and readObject; only the force
     * section is written, and only force and status are read.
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
}
