/*
 * Models the process image of a base unit and seven option slots for a force and status view of
 * inputs and outputs. One InputOutputImageAccessStruct holds the image. The list getters and the
 * packed enable accessors reach into its force and status parts, and the address methods derive
 * section offsets from the sizes of its status, command and force parts. SLOTS lists the base unit
 * and the seven slots; each slot points to a FIELDS enum of digital and analog inputs and outputs,
 * and each field lists IO constants giving a display number, an array index and a bit index. Force
 * data is written to and read from streams, while status data is only read.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlforceio.struct.InputOutputImageAccessStruct;

import org.openide.util.NbBundle;

public class InputOutputImageAccess_CFW900 implements InputOutputImageAccess, ResourceLookup {
    /**
     * Holds the whole image this object works on. Every accessor below reaches into it, and each
     * instance builds its own, so two objects share nothing but the resource reference passed on
     * by createResourceLookup.
     */
    protected InputOutputImageAccessStruct image;

    public InputOutputImageAccess_CFW900() {
        // Each instance gets a freshly sized struct from these fixed arguments. The IO constants
        // below address entries up to index 22 for analog inputs, 15 for analog outputs and 7 for
        // digital points.
        image = new InputOutputImageAccessStruct(8, 2, 8, 1, 8, 23, 8, 16);
    }
    //Names
    protected static final String PRODUCT_NAME = "CFW900";
    
    /**
     * Labels of the seven slots, used in order A to G for SLOT1 to SLOT7 in the SLOTS enum.
     */
    protected static final String SLOT1_NAME = "Slot A";
    protected static final String SLOT2_NAME = "Slot B";
    protected static final String SLOT3_NAME = "Slot C";
    protected static final String SLOT4_NAME = "Slot D";
    protected static final String SLOT5_NAME = "Slot E";
    protected static final String SLOT6_NAME = "Slot F";
    protected static final String SLOT7_NAME = "Slot G";
    
    /**
     * Looked up through NbBundle in the Bundle properties of this class's package when the class
     * is initialized, so a missing key makes class initialization fail rather than the first use.
     * The four labels are shared by the field enums of the base unit and of every slot.
     */
    protected static final String DIGITAL_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_DI");
    protected static final String DIGITAL_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_DO");
    protected static final String ANALOG_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_AI");
    protected static final String ANALOG_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_AO");

    //CUSTOMIZADO
    protected Resource resource;
    //<editor-fold defaultstate="collapsed" desc="Customizado">

    public ResourceLookup createResourceLookup() {
        // Builds a new instance with its own newly sized image, so forced or read values of this
        // object are not carried over.
        InputOutputImageAccess_CFW900 imageAccess = new InputOutputImageAccess_CFW900();

        // Only the resource reference is handed on, so both objects then point at the same
        // Resource.
        imageAccess.setResource(resource);

        return imageAccess;
    }

    public void setResource(Resource resource) {
        // Stores the reference without any check; a null is kept and later copied into lookups
        // made by createResourceLookup.
        this.resource = resource;
    }
    //</editor-fold>

    //fields
    //<editor-fold defaultstate="collapsed" desc="Forçamento isolado">
    //ações valor
    public List<Short> getForceEnableArrwDI() {
        // The digital force lists are returned as the struct gives them, rather than packed into
        // one number like the analog enables further down.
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

    public void setForceEnablewAI(long iAi) {
        // Splits the long into 16-bit chunks, lowest first, one per list entry. With a two-entry
        // list and iAi 0x00030001, entry 0 gets 0x0001 and entry 1 gets 0x0003. Bits above sixteen
        // times the list size are dropped, an empty list makes this a no-op, and a long carries
        // four chunks at most.
        for (int i = 0; i < image.getForce().getEnable().getArrwAI().size(); i++) {

            // The short cast keeps only the low 16 bits of the shifted value, so a chunk of 0xFFFF
            // is stored as -1.
            image.getForce().getEnable().getArrwAI().set(i, (short) (iAi >> (i * 16)));
        }
    }

    public long getForceEnablewAI() {
        // Starting at zero means an empty list yields 0.
        long iAi = 0;

        for (int i = 0; i < image.getForce().getEnable().getArrwAI().size(); i++) {
            // Masking with 0xFFFF before widening stops sign extension; without it a stored -1
            // would become a long of all ones and set every higher bit. The cast binds before the
            // shift, so the chunk is shifted as a long. With entries 0x0001 and -1 the result is
            // 0xFFFF0001, the inverse of setForceEnablewAI for up to four entries.
            iAi = iAi | (long) (image.getForce().getEnable().getArrwAI().get(i) & 0xFFFF) << i * 16;
        }

        return iAi;
    }

    public List<Short> getForceValueArrshAI() {
        // Unlike the enables, the analog force values are returned as the list itself, with one
        // short per entry.
        return image.getForce().getValue().getArrwAI();
    }

    public void setForceEnablewAO(long wAo) {
        for (int i = 0; i < image.getForce().getEnable().getArrwAO().size(); i++) {

            // Same 16-bit chunk packing as setForceEnablewAI, applied to the analog output enable
            // list. Bits past sixteen times its size are lost.
            image.getForce().getEnable().getArrwAO().set(i, (short) (wAo >> (i * 16)));
        }
    }

    public long getForceEnablewAO() {
        long iAo = 0;

        for (int i = 0; i < image.getForce().getEnable().getArrwAO().size(); i++) {
            // Same inverse packing as getForceEnablewAI; the mask keeps negative entries from
            // spreading ones into the higher chunks.
            iAo = iAo | (long) (image.getForce().getEnable().getArrwAO().get(i) & 0xFFFF) << i * 16;
        }

        return iAo;
    }

    public List<Short> getForceValueArrshAO() {
        return image.getForce().getValue().getArrwAO();
    }
    //ações status
    public List<Short> getStatusArrwDI() {
        // The status lists only change through readStatus. Before the first read they hold
        // whatever the struct was built with.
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
    //</editor-fold>

    //Tamanho dos dados
    //<editor-fold defaultstate="collapsed" desc="Informações da Imagem">
    public int getForceInitialAddress() {
        // The force section starts right after the status and command sections, so its offset is
        // the sum of their sizes. Changing either size in the struct shifts this address.
        return image.getStatus().size() + image.getCommand().size();
    }

    public int getForceSize() {
        // Size of the force part alone, the same part that writeForce and readForce move.
        return image.getForce().size();
    }

    public int getStatusInitialAddress() {
        // Sums all three section sizes, placing the status address past the force section. It
        // moves whenever any of the three sizes changes.
        return image.getStatus().size() + image.getCommand().size() + image.getForce().size();
    }

    public int getStatusSize() {
        return image.getStatus().size();
    }
    //</editor-fold>

    public short getSection() {
    // Returns the same fixed section number for every instance, independent of the image contents.
    return 14;
    }


    public Slot[] slots() {
        // Returns all SLOTS constants in declaration order, base unit first and then SLOT1 to
        // SLOT7. values() builds a new array on each call, so callers may change it without effect
        // here.
        return SLOTS.values();
    }    

    public void writeForce(OutputStream output) throws IOException {
        // Serializes only the force part of the image; status and command are not written by this
        // class.
        image.getForce().writeObject(output);
    }

    public void readForce(InputStream input) throws IOException {
        // Overwrites the force part from the stream. This changes what the force list getters and
        // the packed enable accessors return afterwards.
        image.getForce().readObject(input);
    }

    public void readStatus(InputStream input) throws IOException {
        // Refreshes the status part only; the force part keeps its current values.
        image.getStatus().readObject(input);
    }

    /**
     * One constant per position, pairing a label with that position's fields. The base unit comes
     * first with its own smaller field set.
     */
    public enum SLOTS implements Slot {

        /**
         * Each FIELDS enum's values() is taken once at class initialization, so a slot returns the
         * same array instance from getFields on every call.
         */
        CFW900(PRODUCT_NAME, FIELDS_CFW900.values()),
        SLOT1(SLOT1_NAME, FIELDS_SLOT1.values()),
        SLOT2(SLOT2_NAME, FIELDS_SLOT2.values()),
        SLOT3(SLOT3_NAME, FIELDS_SLOT3.values()),
        SLOT4(SLOT4_NAME, FIELDS_SLOT4.values()),
        SLOT5(SLOT5_NAME, FIELDS_SLOT5.values()),
        SLOT6(SLOT6_NAME, FIELDS_SLOT6.values()),
        SLOT7(SLOT7_NAME, FIELDS_SLOT7.values());

        private final String displayName;
        private final Field[] fields;

        /**
         * The parameter spelled fiels is stored as the slot's field array.
         */
        private SLOTS(String displayName, Field[] fiels) {
            this.displayName = displayName;
            this.fields = fiels;
        }

        public Slot[] slots() {
            // Returns all slots, not just this one, so any constant can serve to list the whole
            // set.
            return values();
        }

        public Field[] getFields() {
            // Hands back the stored array itself, so writing into it would change the slot's field
            // list for every user.
            return this.fields;
        }

        public String displayName() {
            return displayName;
        }
    }

    /**
     * Points of the base unit. Digital points all share array entry 0 and differ only by bit: 0 to
     * 5 for inputs and 0 to 1 for outputs. The two analog inputs and the two analog outputs each
     * use entries 0 and 1, with the bit index equal to the entry index.
     */
    public enum IO_CFW900 implements Io {

        DI1(1,0, 0),
        DI2(2,0, 1),
        DI3(3,0, 2),
        DI4(4,0, 3),
        DI5(5,0, 4),
        DI6(6,0, 5),
        /**
         * AI1, DO1 and AO1 share number 1 with DI1, so displayName gives "1" for all four. They
         * are told apart only by the field that lists them.
         */
        AI1(1,0, 0),
        AI2(2,1, 1),
        DO1(1,0, 0),
        DO2(2,0, 1),
        AO1(1,0, 0),
        AO2(2,1, 1);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        /**
         * Arguments are number, structure array index and bit index, in that order; every IO enum
         * below uses the same order.
         */
        IO_CFW900(int number,int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            // Returns every constant of the enum, digital and analog together, as a new array in
            // declaration order.
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            // The label is the decimal number only, for example "3" for DI3.
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return structureArrayIndex;
        }

        public int getBitIndex() {
            return bitIndex;
        }
    }

    public enum FIELDS_CFW900 implements Field {
        /**
         * The digital flag is true for the two digital fields and false for the two analog ones.
         * The arrays hold six digital inputs, two digital outputs, two analog inputs and two
         * analog outputs.
         */
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_CFW900.DI1, IO_CFW900.DI2, IO_CFW900.DI3, IO_CFW900.DI4, IO_CFW900.DI5, IO_CFW900.DI6}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_CFW900.DO1, IO_CFW900.DO2}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_CFW900.AI1, IO_CFW900.AI2}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_CFW900.AO1, IO_CFW900.AO2});
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_CFW900(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            // Keeps the array it was given, and getIos returns that same array.
            this.ios = ios;
        }

        public Field[] fields() {
            // Returns all four fields in the order digital input, digital output, analog input,
            // analog output.
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    public enum FIELDS_SLOT1 implements Field {

        /**
         * Each slot offers eight digital inputs, eight digital outputs, three analog inputs and
         * two analog outputs. Every FIELDS_SLOT enum below repeats this layout with its own IO
         * enum.
         */
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{
            IO_SLOT1.DI101,
            IO_SLOT1.DI102,
            IO_SLOT1.DI103,
            IO_SLOT1.DI104,
            IO_SLOT1.DI105,
            IO_SLOT1.DI106,
            IO_SLOT1.DI107,
            IO_SLOT1.DI108
        }),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{
            IO_SLOT1.DO101,
            IO_SLOT1.DO102,
            IO_SLOT1.DO103,
            IO_SLOT1.DO104,
            IO_SLOT1.DO105,
            IO_SLOT1.DO106,
            IO_SLOT1.DO107,
            IO_SLOT1.DO108
        }),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{
            IO_SLOT1.AI101,
            IO_SLOT1.AI102,
            IO_SLOT1.AI103
        }),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{
            IO_SLOT1.AO101,
            IO_SLOT1.AO102
        });
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT1(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public Field[] fields() {
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    public enum FIELDS_SLOT2 implements Field {
        /**
         * Same four fields as FIELDS_SLOT1, built from IO_SLOT2, whose digital points sit in array
         * entry 2.
         */
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_SLOT2.DI201, IO_SLOT2.DI202, IO_SLOT2.DI203, IO_SLOT2.DI204, IO_SLOT2.DI205, IO_SLOT2.DI206, IO_SLOT2.DI207, IO_SLOT2.DI208}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_SLOT2.DO201, IO_SLOT2.DO202, IO_SLOT2.DO203, IO_SLOT2.DO204, IO_SLOT2.DO205, IO_SLOT2.DO206, IO_SLOT2.DO207, IO_SLOT2.DO208}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_SLOT2.AI201, IO_SLOT2.AI202, IO_SLOT2.AI203}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_SLOT2.AO201, IO_SLOT2.AO202});

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT2(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public Field[] fields() {
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    public enum FIELDS_SLOT3 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_SLOT3.DI301, IO_SLOT3.DI302, IO_SLOT3.DI303, IO_SLOT3.DI304, IO_SLOT3.DI305, IO_SLOT3.DI306, IO_SLOT3.DI307, IO_SLOT3.DI308}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_SLOT3.DO301, IO_SLOT3.DO302, IO_SLOT3.DO303, IO_SLOT3.DO304, IO_SLOT3.DO305, IO_SLOT3.DO306, IO_SLOT3.DO307, IO_SLOT3.DO308}),
        /**
         * A trailing comma inside an array initializer is legal Java and adds no element, so this
         * field still has three inputs.
         */
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_SLOT3.AI301, IO_SLOT3.AI302, IO_SLOT3.AI303,}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_SLOT3.AO301, IO_SLOT3.AO302,});

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT3(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public Field[] fields() {
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    public enum FIELDS_SLOT4 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_SLOT4.DI401, IO_SLOT4.DI402, IO_SLOT4.DI403, IO_SLOT4.DI404, IO_SLOT4.DI405, IO_SLOT4.DI406, IO_SLOT4.DI407, IO_SLOT4.DI408}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_SLOT4.DO401, IO_SLOT4.DO402, IO_SLOT4.DO403, IO_SLOT4.DO404, IO_SLOT4.DO405, IO_SLOT4.DO406, IO_SLOT4.DO407, IO_SLOT4.DO408}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_SLOT4.AI401, IO_SLOT4.AI402, IO_SLOT4.AI403}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_SLOT4.AO401, IO_SLOT4.AO402});
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT4(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public Field[] fields() {
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    public enum FIELDS_SLOT5 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_SLOT5.DI501, IO_SLOT5.DI502, IO_SLOT5.DI503, IO_SLOT5.DI504, IO_SLOT5.DI505, IO_SLOT5.DI506, IO_SLOT5.DI507, IO_SLOT5.DI508}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_SLOT5.DO501, IO_SLOT5.DO502, IO_SLOT5.DO503, IO_SLOT5.DO504, IO_SLOT5.DO505, IO_SLOT5.DO506, IO_SLOT5.DO507, IO_SLOT5.DO508}),
        /**
         * As in FIELDS_SLOT3, the trailing commas add no elements.
         */
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_SLOT5.AI501, IO_SLOT5.AI502, IO_SLOT5.AI503,}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_SLOT5.AO501, IO_SLOT5.AO502,});
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT5(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public Field[] fields() {
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    public enum FIELDS_SLOT6 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_SLOT6.DI601, IO_SLOT6.DI602, IO_SLOT6.DI603, IO_SLOT6.DI604, IO_SLOT6.DI605, IO_SLOT6.DI606, IO_SLOT6.DI607, IO_SLOT6.DI608}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_SLOT6.DO601, IO_SLOT6.DO602, IO_SLOT6.DO603, IO_SLOT6.DO604, IO_SLOT6.DO605, IO_SLOT6.DO606, IO_SLOT6.DO607, IO_SLOT6.DO608}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_SLOT6.AI601, IO_SLOT6.AI602, IO_SLOT6.AI603}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_SLOT6.AO601, IO_SLOT6.AO602});
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT6(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public Field[] fields() {
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    public enum FIELDS_SLOT7 implements Field {
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, new Io[]{IO_SLOT7.DI701, IO_SLOT7.DI702, IO_SLOT7.DI703, IO_SLOT7.DI704, IO_SLOT7.DI705, IO_SLOT7.DI706, IO_SLOT7.DI707, IO_SLOT7.DI708}),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, new Io[]{IO_SLOT7.DO701, IO_SLOT7.DO702, IO_SLOT7.DO703, IO_SLOT7.DO704, IO_SLOT7.DO705, IO_SLOT7.DO706, IO_SLOT7.DO707, IO_SLOT7.DO708}),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, new Io[]{IO_SLOT7.AI701, IO_SLOT7.AI702, IO_SLOT7.AI703}),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, new Io[]{IO_SLOT7.AO701, IO_SLOT7.AO702});
        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT7(String displayName, boolean isDigital, Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        public Field[] fields() {
            return values();
        }

        public Io[] getIos() {
            return this.ios;
        }

        public String displayName() {
            return displayName;
        }

        public boolean isDigital() {
            return isDigital;
        }
    }

    /**
     * Points of slot A, numbered 101 to 108 for digital and from 101 for analog. Digital points
     * sit in entry 1 with bits 0 to 7. Analog inputs use entries 2 to 4 and analog outputs entries
     * 2 and 3, each with a bit index equal to its entry index.
     */
    public enum IO_SLOT1 implements Io {

        DI101(101,1, 0),
        DI102(102,1, 1),
        DI103(103,1, 2),
        DI104(104,1, 3),
        DI105(105,1, 4),
        DI106(106,1, 5),
        DI107(107,1, 6),
        DI108(108,1, 7),
        /**
         * Analog input indexes continue after the base unit's entries 0 and 1, so slot A takes 2
         * to 4. Each later slot takes the next three, from slot B at 5 to 7 up to slot G at 20 to
         * 22.
         */
        AI101(101,2, 2),
        AI102(102,3, 3),
        AI103(103,4, 4),
        DO101(101,1, 0),
        DO102(102,1, 1),
        DO103(103,1, 2),
        DO104(104,1, 3),
        DO105(105,1, 4),
        DO106(106,1, 5),
        DO107(107,1, 6),
        DO108(108,1, 7),
        /**
         * Analog output indexes advance by two per slot after the base unit's 0 and 1: slot A uses
         * 2 and 3, slot B 4 and 5, and so on up to slot G at 14 and 15.
         */
        AO101(101,2, 2),
        AO102(102,3, 3);

        private final int structureArrayIndex;
        private final int number;
        private final int bitIndex;

        /**
         * The fields above declare the array index first, but assignment is by name, so the
         * argument order of number, array index and bit index is what counts.
         */
        IO_SLOT1(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        public int getBitIndex() {
            return this.bitIndex;
        }
    }

    /**
     * Slot B: digital points in entry 2, bits 0 to 7; analog inputs in entries 5 to 7; analog
     * outputs in entries 4 and 5.
     */
    public enum IO_SLOT2 implements Io {

        DI201(201,2, 0),
        DI202(202,2, 1),
        DI203(203,2, 2),
        DI204(204,2, 3),
        DI205(205,2, 4),
        DI206(206,2, 5),
        DI207(207,2, 6),
        DI208(208,2, 7),
        /**
         * The index follows slot A's last analog input entry, 4, and the bit index repeats the
         * entry index as for every slot analog point.
         */
        AI201(201,5, 5),
        AI202(202,6, 6),
        AI203(203,7, 7),
        DO201(201,2, 0),
        DO202(202,2, 1),
        DO203(203,2, 2),
        DO204(204,2, 3),
        DO205(205,2, 4),
        DO206(206,2, 5),
        DO207(207,2, 6),
        DO208(208,2, 7),
        AO201(201,4, 4),
        AO202(202,5, 5);

        private final int structureArrayIndex;
        private final int number;
        private final int bitIndex;

        IO_SLOT2(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            // Three-digit labels keep slot points distinct from the base unit's, for example "205"
            // for DI205 against "5" for DI5.
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        public int getBitIndex() {
            return this.bitIndex;
        }
    }

    /**
     * Slot C: digital points in entry 3, analog inputs in entries 8 to 10, analog outputs in
     * entries 6 and 7.
     */
    public enum IO_SLOT3 implements Io {

        DI301(301,3, 0),
        DI302(302,3, 1),
        DI303(303,3, 2),
        DI304(304,3, 3),
        DI305(305,3, 4),
        DI306(306,3, 5),
        DI307(307,3, 6),
        DI308(308,3, 7),
        AI301(301,8, 8),
        AI302(302,9, 9),
        AI303(303,10, 10),
        DO301(301,3, 0),
        DO302(302,3, 1),
        DO303(303,3, 2),
        DO304(304,3, 3),
        DO305(305,3, 4),
        DO306(306,3, 5),
        DO307(307,3, 6),
        DO308(308,3, 7),
        AO301(301,6, 6),
        AO302(302,7, 7);

        private final int structureArrayIndex;
        private final int number;
        private final int bitIndex;

        IO_SLOT3(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        public int getBitIndex() {
            return this.bitIndex;
        }
    }

    /**
     * Slot D: digital points in entry 4, analog inputs in entries 11 to 13, analog outputs in
     * entries 8 and 9.
     */
    public enum IO_SLOT4 implements Io {

        DI401(401,4, 0),
        DI402(402,4, 1),
        DI403(403,4, 2),
        DI404(404,4, 3),
        DI405(405,4, 4),
        DI406(406,4, 5),
        DI407(407,4, 6),
        DI408(408,4, 7),
        AI401(401,11, 11),
        AI402(402,12, 12),
        AI403(403,13, 13),
        DO401(401,4, 0),
        DO402(402,4, 1),
        DO403(403,4, 2),
        DO404(404,4, 3),
        DO405(405,4, 4),
        DO406(406,4, 5),
        DO407(407,4, 6),
        DO408(408,4, 7),
        AO401(401,8, 8),
        AO402(402,9, 9);

        private final int structureArrayIndex;
        private final int number;
        private final int bitIndex;

        IO_SLOT4(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        public int getBitIndex() {
            return this.bitIndex;
        }
    }

    /**
     * Slot E: digital points in entry 5, analog inputs in entries 14 to 16, analog outputs in
     * entries 10 and 11.
     */
    public enum IO_SLOT5 implements Io {

        DI501(501,5, 0),
        DI502(502,5, 1),
        DI503(503,5, 2),
        DI504(504,5, 3),
        DI505(505,5, 4),
        DI506(506,5, 5),
        DI507(507,5, 6),
        DI508(508,5, 7),
        AI501(501,14, 14),
        AI502(502,15, 15),
        AI503(503,16, 16),
        DO501(501,5, 0),
        DO502(502,5, 1),
        DO503(503,5, 2),
        DO504(504,5, 3),
        DO505(505,5, 4),
        DO506(506,5, 5),
        DO507(507,5, 6),
        DO508(508,5, 7),
        AO501(501,10, 10),
        AO502(502,11, 11);

        private final int structureArrayIndex;
        private final int number;
        private final int bitIndex;

        IO_SLOT5(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        public int getBitIndex() {
            return this.bitIndex;
        }
    }

    /**
     * Slot F: digital points in entry 6, analog inputs in entries 17 to 19, analog outputs in
     * entries 12 and 13.
     */
    public enum IO_SLOT6 implements Io {

        DI601(601,6, 0),
        DI602(602,6, 1),
        DI603(603,6, 2),
        DI604(604,6, 3),
        DI605(605,6, 4),
        DI606(606,6, 5),
        DI607(607,6, 6),
        DI608(608,6, 7),
        AI601(601,17, 17),
        AI602(602,18, 18),
        AI603(603,19, 19),
        DO601(601,6, 0),
        DO602(602,6, 1),
        DO603(603,6, 2),
        DO604(604,6, 3),
        DO605(605,6, 4),
        DO606(606,6, 5),
        DO607(607,6, 6),
        DO608(608,6, 7),
        AO601(601,12, 12),
        AO602(602,13, 13);

        private final int structureArrayIndex;
        private final int number;
        private final int bitIndex;

        IO_SLOT6(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        public int getBitIndex() {
            return this.bitIndex;
        }
    }

    /**
     * Slot G: digital points in entry 7, analog inputs in entries 20 to 22, analog outputs in
     * entries 14 and 15. A further slot would continue from 8, 23 and 16.
     */
    public enum IO_SLOT7 implements Io {

        DI701(701,7, 0),
        DI702(702,7, 1),
        DI703(703,7, 2),
        DI704(704,7, 3),
        DI705(705,7, 4),
        DI706(706,7, 5),
        DI707(707,7, 6),
        DI708(708,7, 7),
        /**
         * At entry 22, AI701 to AI703 end the analog input range used anywhere in this class.
         */
        AI701(701,20, 20),
        AI702(702,21, 21),
        AI703(703,22, 22),
        DO701(701,7, 0),
        DO702(702,7, 1),
        DO703(703,7, 2),
        DO704(704,7, 3),
        DO705(705,7, 4),
        DO706(706,7, 5),
        DO707(707,7, 6),
        DO708(708,7, 7),
        AO701(701,14, 14),
        /**
         * At entry 15, AO702 holds the highest analog output index used anywhere in this class.
         */
        AO702(702,15, 15);

        private final int structureArrayIndex;
        private final int number;
        private final int bitIndex;

        IO_SLOT7(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        public Io[] ios() {
            return values();
        }

        public int getNumber() {
            return number;
        }

        public String displayName() {
            // Shows the three-digit number alone, so DI705 and DO705 both read "705".
            return String.valueOf(number);
        }

        public int getStructureArrayIndex() {
            return this.structureArrayIndex;
        }

        public int getBitIndex() {
            return this.bitIndex;
        }
    }
    

}
