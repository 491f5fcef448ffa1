/*
 * Describes one device's input/output image: an InputOutputImageAccessStruct holding force
 * enable/value arrays and status arrays, plus nested enums that name each channel and say where it
 * sits in those arrays. Callers edit the force arrays through the list getters and the packed-long
 * enable setters, send them with writeForce, and refresh the struct with readForce or readStatus.
 * All of these act on the one image owned by the instance. The Slot, Field and Io enums form a
 * three-level catalogue (slot, then channel group, then single channel), exposed through slots(),
 * and each channel carries an array index and a bit index. The address getters derive offsets from
 * the sizes of the status, command and force parts of the image.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlforceio.struct.InputOutputImageAccessStruct;

import org.openide.util.NbBundle;

/**
 * Maps the SCA700 I/O image (force and status structures). Force data is
 * written and force/status data is read through this class.
 */
public class InputOutputImageAccess_SCA700 implements InputOutputImageAccess, ResourceLookup {

    /**
     * Display name of the SCA700 slot; unlike the names below it is a literal, not a bundle
     * lookup.
     */
    protected static final String PRODUCT_NAME = "SCA700";

    /**
     * Each slot label comes from the same Slot_Name bundle key with the slot digit as the message
     * argument. It is resolved once at class initialisation, so a later locale change does not
     * alter these values.
     */
    protected static final String SLOT0_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "Slot_Name", "0");
    protected static final String SLOT1_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "Slot_Name", "1");
    protected static final String SLOT2_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "Slot_Name", "2");
    protected static final String SLOT3_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "Slot_Name", "3");
    protected static final String SLOT4_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "Slot_Name", "4");

    /**
     * Group captions shared by every slot enum, so all five digital slots show the same input and
     * output labels.
     */
    protected static final String DIGITAL_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "ForceIO_DI");
    protected static final String DIGITAL_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "ForceIO_DO");
    protected static final String ANALOG_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "ForceIO_AI");
    protected static final String ANALOG_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_SCA700.class, "ForceIO_AO");

    /**
     * Buffer variable that receives all the informations read from the module
     */
    protected InputOutputImageAccessStruct image;
    /**
     * Set through setResource. Besides that setter, only createResourceLookup reads it, to hand it
     * on to the new lookup.
     */
    protected Resource resource;

    /**
     * Each instance allocates its own image here, so two instances never share force or status
     * data.
     */
    public InputOutputImageAccess_SCA700() {
        image = new InputOutputImageAccessStruct(5, 1, 5, 1, 5, 4, 5, 4);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new object rather than this one. The copy has a separate, freshly built image
        // and shares only the Resource reference, so force edits made through one never appear in
        // the other's buffer.
        InputOutputImageAccess_SCA700 lookup = new InputOutputImageAccess_SCA700();
        lookup.setResource(resource);
        return lookup;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Reaches the DI list of the force enable block; the DI and DO getters below follow the same
     * path through image.getForce(), choosing either the enable or the value part.
     */
    public List<Short> getForceEnableArrwDI() {
        return image.getForce().getEnable().getArrwDI();
    }


    public List<Short> getForceValueArrwDI() {
        return image.getForce().getValue().getArrwDI();
    }


    public List<Short> getForceEnableArrwDO() {
        return image.getForce().getEnable().getArrwDO();
    }


    public List<Short> getForceValueArrwDO() {
        return image.getForce().getValue().getArrwDO();
    }


    /**
     * Splits a packed long into 16-bit pieces, with entry i taking bits i*16 to i*16+15. The short
     * cast keeps exactly those bits and can yield a negative Short. Example with two entries:
     * 0x0000_0000_ABCD_1234L stores 0x1234 in entry 0 and (short) 0xABCD, which is -21555, in
     * entry 1. Bits above the list length times 16 are ignored.
     */
    public void setForceEnablewAI(long iAi) {
        for (int i = 0; i < image.getForce().getEnable().getArrwAI().size(); i++) {
            image.getForce().getEnable().getArrwAI().set(i, (short) (iAi >> (i * 16)));
        }
    }


    /**
     * Reassembles the enable entries in the same order setForceEnablewAI splits them, entry i
     * going to bits i*16 upward, each entry taken as its unsigned low 16 bits.
     */
    public long getForceEnablewAI() {
        // Starts from zero, so an empty enable list gives 0 and unset high bits stay clear.
        long iAi = 0;
        for (int i = 0; i < image.getForce().getEnable().getArrwAI().size(); i++) {
            // The 0xFFFFL mask is applied before the shift to stop sign extension. Without it,
            // entry 1 holding -21555 would widen to 0xFFFF_FFFF_FFFF_ABCD. Shifted by 16, that
            // would set every bit from 32 upward and spoil the bits of the higher entries in the
            // OR.
            iAi |= (image.getForce().getEnable().getArrwAI().get(i) & 0xFFFFL) << (i * 16);
        }
        return iAi;
    }


    /**
     * Returns the AI list of the force value block, one Short per analog channel entry.
     */
    public List<Short> getForceValueArrshAI() {
        return image.getForce().getValue().getArrwAI();
    }


    /**
     * Same splitting as setForceEnablewAI, applied to the AO enable list. Each entry gets the 16
     * bits at i*16 of wAo, truncated by the short cast.
     */
    public void setForceEnablewAO(long wAo) {
        for (int i = 0; i < image.getForce().getEnable().getArrwAO().size(); i++) {
            image.getForce().getEnable().getArrwAO().set(i, (short) (wAo >> (i * 16)));
        }
    }


    /**
     * Mirror of setForceEnablewAO, built the same way as getForceEnablewAI.
     */
    public long getForceEnablewAO() {
        long iAo = 0;
        for (int i = 0; i < image.getForce().getEnable().getArrwAO().size(); i++) {
            // Same mask as in getForceEnablewAI. For a list of up to four entries, a round trip
            // through setForceEnablewAO returns the input with only its low list-length-times-16
            // bits kept.
            iAo |= (image.getForce().getEnable().getArrwAO().get(i) & 0xFFFFL) << (i * 16);
        }
        return iAo;
    }


    /**
     * Returns the AO list of the force value block.
     */
    public List<Short> getForceValueArrshAO() {
        return image.getForce().getValue().getArrwAO();
    }


    /**
     * The status getters read the block that readStatus fills. Before the first readStatus, they
     * hold whatever the struct constructor put there.
     */
    public List<Short> getStatusArrwDI() {
        return image.getStatus().getArrwDI();
    }


    public List<Short> getStatusArrwDO() {
        return image.getStatus().getArrwDO();
    }


    public List<Short> getStatusArrshAI() {
        return image.getStatus().getArrwAI();
    }


    public List<Short> getStatusArrshAO() {
        return image.getStatus().getArrwAO();
    }


    /**
     * Force data starts right after the status and command blocks. With status size 10 and command
     * size 6, for example, it begins at 16, in whatever unit the struct's size() counts.
     */
    public int getForceInitialAddress() {
        return image.getStatus().size() + image.getCommand().size();
    }


    /**
     * Size of the force block alone, matching what writeForce sends and readForce expects.
     */
    public int getForceSize() {
        return image.getForce().size();
    }


    /**
     * Adds the force size to the force start, so the result is the position where the force block
     * ends. With status 10, command 6 and force 20, it is 36.
     */
    public int getStatusInitialAddress() {
        return image.getStatus().size() + image.getCommand().size() + image.getForce().size();
    }


    public int getStatusSize() {
        return image.getStatus().size();
    }

    /**
     * Constant value, independent of the image and of the resource.
     */
    public short getSection() {
        return 14;
    }


    /**
     * Returns a new array of all six SLOTS constants in declaration order: the SCA700 analog group
     * first, then slots 0 to 4.
     */
    public Slot[] slots() {
        return SLOTS.values();
    }

    @Override
    public void writeForce(OutputStream output) throws IOException {
        // Serialises only the force block; the status and command blocks are never written from
        // this class.
        image.getForce().writeObject(output);
    }


    @Override
    public void readForce(InputStream input) throws IOException {
        // Overwrites the force block in place with the stream's content. Any force edits not yet
        // sent through writeForce are lost.
        image.getForce().readObject(input);
    }

    @Override
    public void readStatus(InputStream input) throws IOException {
        // Replaces the status block with the stream's content. Lists obtained earlier through the
        // status getters see the new values only if the struct updates them in place.
        image.getStatus().readObject(input);
    }

    /**
     * Analog group of the base unit. Both fields list four channels and report isDigital as false,
     * and both show the same captions as the analog names above.
     */
    public static enum FIELDS_SCA700 implements Field {
        ANALOG_INPUT(ANALOG_INPUT_NAME, false,
                new Io[]{
                    IO_SCA700.AI1,
                    IO_SCA700.AI2,
                    IO_SCA700.AI3,
                    IO_SCA700.AI4
                }),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false,
                new Io[]{
                    IO_SCA700.AO1,
                    IO_SCA700.AO2,
                    IO_SCA700.AO3,
                    IO_SCA700.AO4
                });
        private final String displayName;
        private final boolean isDigital;
        /**
         * Returned as is by getIos, so callers get this exact array rather than a copy.
         */
        private final Io[] ios;

        private FIELDS_SCA700(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        @Override
        public Field[] fields() {
            // values() builds a new array on each call, so callers may change the result without
            // affecting the enum.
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
     * Digital group for slot 0. Every channel in both fields has structure array index 0, with
     * bits 0 to 7.
     */
    public static enum FIELDS_SLOT0 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true,
                new Io[]{
                    IO_SLOT0.DI1,
                    IO_SLOT0.DI2,
                    IO_SLOT0.DI3,
                    IO_SLOT0.DI4,
                    IO_SLOT0.DI5,
                    IO_SLOT0.DI6,
                    IO_SLOT0.DI7,
                    IO_SLOT0.DI8
                }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true,
                new Io[]{
                    IO_SLOT0.DO1,
                    IO_SLOT0.DO2,
                    IO_SLOT0.DO3,
                    IO_SLOT0.DO4,
                    IO_SLOT0.DO5,
                    IO_SLOT0.DO6,
                    IO_SLOT0.DO7,
                    IO_SLOT0.DO8
                });
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        /**
         * Fields are set once here and never changed, so each constant's data is fixed for the
         * life of the class.
         */
        private FIELDS_SLOT0(String displayName, boolean isDigital, Io[] ios) {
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
     * Digital group for slot 1. Its channels have structure array index 1 and bits 0 to 7,
     * following the same pattern as slot 0.
     */
    public static enum FIELDS_SLOT1 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true,
                new Io[]{
                    IO_SLOT1.DI101,
                    IO_SLOT1.DI102,
                    IO_SLOT1.DI103,
                    IO_SLOT1.DI104,
                    IO_SLOT1.DI105,
                    IO_SLOT1.DI106,
                    IO_SLOT1.DI107,
                    IO_SLOT1.DI108
                }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true,
                new Io[]{
                    IO_SLOT1.DO101,
                    IO_SLOT1.DO102,
                    IO_SLOT1.DO103,
                    IO_SLOT1.DO104,
                    IO_SLOT1.DO105,
                    IO_SLOT1.DO106,
                    IO_SLOT1.DO107,
                    IO_SLOT1.DO108
                });
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        private FIELDS_SLOT1(String displayName, boolean isDigital, Io[] ios) {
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
     * Digital group for slot 2, with array index 2.
     */
    public static enum FIELDS_SLOT2 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true,
                new Io[]{
                    IO_SLOT2.DI201,
                    IO_SLOT2.DI202,
                    IO_SLOT2.DI203,
                    IO_SLOT2.DI204,
                    IO_SLOT2.DI205,
                    IO_SLOT2.DI206,
                    IO_SLOT2.DI207,
                    IO_SLOT2.DI208
                }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true,
                new Io[]{
                    IO_SLOT2.DO201,
                    IO_SLOT2.DO202,
                    IO_SLOT2.DO203,
                    IO_SLOT2.DO204,
                    IO_SLOT2.DO205,
                    IO_SLOT2.DO206,
                    IO_SLOT2.DO207,
                    IO_SLOT2.DO208
                });
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        private FIELDS_SLOT2(String displayName, boolean isDigital, Io[] ios) {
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
     * Digital group for slot 3, with array index 3.
     */
    public static enum FIELDS_SLOT3 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true,
                new Io[]{
                    IO_SLOT3.DI301,
                    IO_SLOT3.DI302,
                    IO_SLOT3.DI303,
                    IO_SLOT3.DI304,
                    IO_SLOT3.DI305,
                    IO_SLOT3.DI306,
                    IO_SLOT3.DI307,
                    IO_SLOT3.DI308
                }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true,
                new Io[]{
                    IO_SLOT3.DO301,
                    IO_SLOT3.DO302,
                    IO_SLOT3.DO303,
                    IO_SLOT3.DO304,
                    IO_SLOT3.DO305,
                    IO_SLOT3.DO306,
                    IO_SLOT3.DO307,
                    IO_SLOT3.DO308
                });
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        private FIELDS_SLOT3(String displayName, boolean isDigital, Io[] ios) {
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
     * Digital group for slot 4, with array index 4.
     */
    public static enum FIELDS_SLOT4 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true,
                new Io[]{
                    IO_SLOT4.DI401,
                    IO_SLOT4.DI402,
                    IO_SLOT4.DI403,
                    IO_SLOT4.DI404,
                    IO_SLOT4.DI405,
                    IO_SLOT4.DI406,
                    IO_SLOT4.DI407,
                    IO_SLOT4.DI408
                }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true,
                new Io[]{
                    IO_SLOT4.DO401,
                    IO_SLOT4.DO402,
                    IO_SLOT4.DO403,
                    IO_SLOT4.DO404,
                    IO_SLOT4.DO405,
                    IO_SLOT4.DO406,
                    IO_SLOT4.DO407,
                    IO_SLOT4.DO408
                });
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        private FIELDS_SLOT4(String displayName, boolean isDigital, Io[] ios) {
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
     * Top of the catalogue. Each constant pairs a display name with the fields of its group enum,
     * captured as a values() copy when this enum initialises.
     */
    public static enum SLOTS implements Slot {
        SCA700(PRODUCT_NAME, FIELDS_SCA700.values()),
        SLOT0(SLOT0_NAME, FIELDS_SLOT0.values()),
        SLOT1(SLOT1_NAME, FIELDS_SLOT1.values()),
        SLOT2(SLOT2_NAME, FIELDS_SLOT2.values()),
        SLOT3(SLOT3_NAME, FIELDS_SLOT3.values()),
        /**
         * The trailing comma before the semicolon is legal Java and adds no constant.
         */
        SLOT4(SLOT4_NAME, FIELDS_SLOT4.values()),;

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
            // Returns the array captured at construction, so all callers share it.
            return fields;
        }

        @Override
        public String displayName() {
            return displayName;
        }
    }


    /**
     * Analog channels of the base unit, numbered 1 to 4. Each AI constant and the AO constant with
     * the same number carry identical array and bit indexes, both equal to the number minus one.
     * Only the field that holds a constant tells an input from an output.
     */
    public static enum IO_SCA700 implements Io {
        AI1(1, 0, 0),
        AI2(2, 1, 1),
        AI3(3, 2, 2),
        AI4(4, 3, 3),
        AO1(1, 0, 0),
        AO2(2, 1, 1),
        AO3(3, 2, 2),
        AO4(4, 3, 3),;

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_SCA700(int number, int structureArrayIndex, int bitIndex) {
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
            // The display text is just the number, so AI3 shows as "3". The enum name itself never
            // reaches the user through this method.
            return String.valueOf(this.number);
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

    /**
     * Slot 0 numbers run 1 to 8, with no hundreds prefix, unlike the slots below. Each DI constant
     * shares its array index and bit with the DO of the same number.
     */
    public static enum IO_SLOT0 implements Io {
        DI1(1, 0, 0),
        DI2(2, 0, 1),
        DI3(3, 0, 2),
        DI4(4, 0, 3),
        DI5(5, 0, 4),
        DI6(6, 0, 5),
        DI7(7, 0, 6),
        DI8(8, 0, 7),
        DO1(1, 0, 0),
        DO2(2, 0, 1),
        DO3(3, 0, 2),
        DO4(4, 0, 3),
        DO5(5, 0, 4),
        DO6(6, 0, 5),
        DO7(7, 0, 6),
        DO8(8, 0, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_SLOT0(int number, int structureArrayIndex, int bitIndex) {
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
            return String.valueOf(this.number);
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

    /**
     * Slot 1 channels are numbered 101 to 108, that is, slot times 100 plus the point. The
     * structure array index equals the slot number and bitIndex runs 0 to 7, so DI105 has index 1
     * and bit 4.
     */
    public static enum IO_SLOT1 implements Io {
        DI101(101, 1, 0),
        DI102(102, 1, 1),
        DI103(103, 1, 2),
        DI104(104, 1, 3),
        DI105(105, 1, 4),
        DI106(106, 1, 5),
        DI107(107, 1, 6),
        DI108(108, 1, 7),
        DO101(101, 1, 0),
        DO102(102, 1, 1),
        DO103(103, 1, 2),
        DO104(104, 1, 3),
        DO105(105, 1, 4),
        DO106(106, 1, 5),
        DO107(107, 1, 6),
        DO108(108, 1, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_SLOT1(int number, int structureArrayIndex, int bitIndex) {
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
            return String.valueOf(this.number);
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

    /**
     * Slot 2 follows the same scheme: numbers 201 to 208, index 2, bits 0 to 7.
     */
    public static enum IO_SLOT2 implements Io {
        DI201(201, 2, 0),
        DI202(202, 2, 1),
        DI203(203, 2, 2),
        DI204(204, 2, 3),
        DI205(205, 2, 4),
        DI206(206, 2, 5),
        DI207(207, 2, 6),
        DI208(208, 2, 7),
        DO201(201, 2, 0),
        DO202(202, 2, 1),
        DO203(203, 2, 2),
        DO204(204, 2, 3),
        DO205(205, 2, 4),
        DO206(206, 2, 5),
        DO207(207, 2, 6),
        DO208(208, 2, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_SLOT2(int number, int structureArrayIndex, int bitIndex) {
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
            return String.valueOf(this.number);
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

    /**
     * Slot 3 follows the same scheme: numbers 301 to 308, index 3, bits 0 to 7.
     */
    public static enum IO_SLOT3 implements Io {
        DI301(301, 3, 0),
        DI302(302, 3, 1),
        DI303(303, 3, 2),
        DI304(304, 3, 3),
        DI305(305, 3, 4),
        DI306(306, 3, 5),
        DI307(307, 3, 6),
        DI308(308, 3, 7),
        DO301(301, 3, 0),
        DO302(302, 3, 1),
        DO303(303, 3, 2),
        DO304(304, 3, 3),
        DO305(305, 3, 4),
        DO306(306, 3, 5),
        DO307(307, 3, 6),
        DO308(308, 3, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_SLOT3(int number, int structureArrayIndex, int bitIndex) {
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
            return String.valueOf(this.number);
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

    /**
     * Slot 4 follows the same scheme: numbers 401 to 408, index 4, bits 0 to 7.
     */
    public static enum IO_SLOT4 implements Io {
        DI401(401, 4, 0),
        DI402(402, 4, 1),
        DI403(403, 4, 2),
        DI404(404, 4, 3),
        DI405(405, 4, 4),
        DI406(406, 4, 5),
        DI407(407, 4, 6),
        DI408(408, 4, 7),
        DO401(401, 4, 0),
        DO402(402, 4, 1),
        DO403(403, 4, 2),
        DO404(404, 4, 3),
        DO405(405, 4, 4),
        DO406(406, 4, 5),
        DO407(407, 4, 6),
        DO408(408, 4, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        private IO_SLOT4(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public Io[] ios() {
            // Like the other Io enums, returns every constant, inputs and outputs together, in
            // declaration order.
            return values();
        }

        @Override
        public int getNumber() {
            return number;
        }

        @Override
        public String displayName() {
            return String.valueOf(this.number);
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
