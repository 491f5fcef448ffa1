/*
 * Models the force and status I/O image of a CFW900 unit with seven extension slots, and pairs it
 * with a fixed catalogue of the channels in that image. Each instance owns one
 * InputOutputImageAccessStruct that holds the force enable words, force value words, status words
 * and a command block. The list getters hand out the struct's word lists, the analog enable
 * methods pack and unpack those words to and from a long, and readForce, writeForce and readStatus
 * move the force and status blocks over streams. The nested enums form a tree: SLOTS lists eight
 * slots, each slot lists its FIELDS_* groups, and each group lists IO_* channels that carry a word
 * index and a bit index into the image. The address methods derive where each block starts from
 * the sizes of the blocks in the struct.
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

public class InputOutputImageAccess_CFW900_18x implements InputOutputImageAccess, ResourceLookup {

    /**
     * Each instance has its own image, and so does each lookup made by createResourceLookup. The
     * loops below take their bounds from the lists' size(), so they follow whatever list lengths
     * the struct is built with instead of assuming a count.
     */
    protected InputOutputImageAccessStruct image = new InputOutputImageAccessStruct(8, 3, 8, 2, 8, 25, 8, 18);

    /**
     * Display name of the base unit, shown for SLOTS.CFW900 ahead of the seven lettered extension
     * slots.
     */
    protected static final String PRODUCT_NAME = "CFW900";

    /**
     * Display names for SLOTS.SLOT1 through SLOT7, in order A to G.
     */
    protected static final String SLOT1_NAME = "Slot A";
    protected static final String SLOT2_NAME = "Slot B";
    protected static final String SLOT3_NAME = "Slot C";
    protected static final String SLOT4_NAME = "Slot D";
    protected static final String SLOT5_NAME = "Slot E";
    protected static final String SLOT6_NAME = "Slot F";
    protected static final String SLOT7_NAME = "Slot G";

    /**
     * NbBundle.getMessage resolves each key in the resource bundle of this class's package when
     * the class is initialised. A missing key throws MissingResourceException at that point, so
     * the class fails to load. The field enums use these strings as their display names.
     */
    protected static final String DIGITAL_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900_18x.class, "ForceIO_DI");
    protected static final String DIGITAL_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900_18x.class, "ForceIO_DO");
    protected static final String ANALOG_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900_18x.class, "ForceIO_AI");
    protected static final String ANALOG_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900_18x.class, "ForceIO_AO");
    /**
     * Joins the analog label and the frequency label with a slash, for example "AI" + "/" + "FI"
     * if those were the bundle texts. The second label is resolved through
     * InputOutputImageAccess_CFW900's bundle, not this class's.
     */
    protected static final String ANALOG_FREQ_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900_18x.class, "ForceIO_AI").concat("/").concat(NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_FI"));
    protected static final String ANALOG_FREQ_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900_18x.class, "ForceIO_AO").concat("/").concat(NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_FO"));
    /**
     * Labels for the base unit's FREQUENCY_INPUT and FREQUENCY_OUTPUT fields. Like the two lines
     * above, they are looked up through InputOutputImageAccess_CFW900's bundle.
     */
    protected static final String FREQUENCY_INPUT_NAME =  NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_FI");
    protected static final String FREQUENCY_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW900.class, "ForceIO_FO");

    /**
     * Set by setResource and handed to every lookup that createResourceLookup builds, so all of
     * those lookups point at the same Resource object.
     */
    protected Resource resource;

    /**
     * Returns a new instance that shares this instance's resource but gets its own fresh image.
     * Forcing or reading through the returned lookup never changes the words held here, and the
     * reverse holds too.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        InputOutputImageAccess_CFW900_18x imageAccess = new InputOutputImageAccess_CFW900_18x();
        imageAccess.setResource(resource);
        return imageAccess;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * The four force getters return the struct's digital enable and value lists directly, with no
     * conversion. The DI and DO IO constants address these lists by structureArrayIndex and
     * bitIndex.
     */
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
     * Splits a 64-bit enable mask into 16-bit words, with element i taking bits 16*i to 16*i+15.
     * For example, iAi = 0x0003_0001 stores 1 in element 0 and 3 in element 1. The short cast
     * keeps only the low 16 bits of each shifted value.
     */
    @Override
    public void setForceEnablewAI(long iAi) {
        // Writes back through set() on the list the struct returns, so the loop updates that list
        // in place. The number of words written equals the list's current size.
        for (int i = 0; i < image.getForce().getEnable().getArrwAI().size(); i++) {
            image.getForce().getEnable().getArrwAI().set(i, (short) (iAi >> (i * 16)));
        }
        image.getForce().getEnable().getArrwAI();
    }

    /**
     * Reverses setForceEnablewAI by OR-ing element i back at bit 16*i. For example, elements [1,
     * 3] give 0x0003_0001.
     */
    @Override
    public long getForceEnablewAI() {
        long iAi = 0;
        for (int i = 0; i < image.getForce().getEnable().getArrwAI().size(); i++) {
            // The short is widened to long before the shift, so the shift is done in 64 bits and
            // the distance i*16 is taken modulo 64.
            long pVal = image.getForce().getEnable().getArrwAI().get(i);
            iAi |= pVal << (i * 16);
        }
        return iAi;
    }

    @Override
    public List<Short> getForceValueArrshAI() {
        return image.getForce().getValue().getArrwAI();
    }

    /**
     * Packs the analog-output enable mask the same way setForceEnablewAI packs the input mask:
     * element i receives (short) (wAo >> 16*i).
     */
    @Override
    public void setForceEnablewAO(long wAo) {
        for (int i = 0; i < image.getForce().getEnable().getArrwAO().size(); i++) {
            image.getForce().getEnable().getArrwAO().set(i, (short) (wAo >> (i * 16)));
        }
    }

    /**
     * Rebuilds the analog-output enable mask from the words, element i at bit 16*i. The element is
     * widened to long and limited to its low 16 bits before shifting, so the shift is a long shift
     * and its distance is masked to 0..63.
     */
    @Override
    public long getForceEnablewAO() {
        long iAo = 0;
        for (int i = 0; i < image.getForce().getEnable().getArrwAO().size(); i++) {
            // Example: elements [-1, 2], i.e. 0xFFFF and 0x0002, give 0xFFFF | (0x2 << 16) =
            // 0x2FFFF. The & 0xFFFFL keeps the -1 from spreading ones into bits above 15.
            iAo |= (image.getForce().getEnable().getArrwAO().get(i) & 0xFFFFL) << (i * 16);
        }
        return iAo;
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
     * The force block starts after the status and command blocks. With sizes status 10, command 4
     * and force 6, for instance, it starts at 14.
     */
    @Override
    public int getForceInitialAddress() {
        return image.getStatus().size() + image.getCommand().size();
    }

    /**
     * The size of the force block as the struct reports it. writeForce and readForce transfer this
     * block.
     */
    @Override
    public int getForceSize() {
        return image.getForce().size();
    }

    /**
     * Adds the force size on top of the force start, so status is addressed after all three
     * blocks. With the example sizes above (10, 4, 6) this gives 20. It does not come out as 0
     * even though status is counted first in the sum.
     */
    @Override
    public int getStatusInitialAddress() {
        return image.getStatus().size() + image.getCommand().size() + image.getForce().size();
    }

    /**
     * The size the status block reports. It is counted both here and in each start address above.
     */
    @Override
    public int getStatusSize() {
        return image.getStatus().size();
    }

    @Override
    public short getSection() {
        return 14;
    }

    /**
     * Returns all eight SLOTS constants in declaration order: the base unit first, then SLOT1 to
     * SLOT7. The array is the same one that SLOTS.slots() returns.
     */
    @Override
    public Slot[] slots() {
        return SLOTS.values();
    }

    /**
     * Serialises only the force block. Status and command are never written from this class.
     */
    @Override
    public void writeForce(OutputStream output) throws IOException {
        image.getForce().writeObject(output);
    }

    /**
     * Replaces the force words from the stream, so a later call to any force getter or enable-mask
     * getter sees the values that were read.
     */
    @Override
    public void readForce(InputStream input) throws IOException {
        image.getForce().readObject(input);
    }

    /**
     * Fills only the status block. The status getters return what the most recent call read.
     */
    @Override
    public void readStatus(InputStream input) throws IOException {
        image.getStatus().readObject(input);
    }

    /**
     * Channels on the base unit. For the digital channels the word index is 0 and the bit index
     * picks the bit within that word. For the analog channels the word index and the bit index are
     * equal.
     */
    public enum IO_CFW900 implements Io {

        DI1( 1,  0,  0), DI2( 2,  0,  1), DI3( 3,  0,  2), DI4( 4,  0,  3), DI5( 5,  0,  4), DI6( 6,  0,  5),
        /**
         * AI1 and AI2 take analog-input words 0 and 1. The slot enums continue at 2 to 22, and FI5
         * and FI6 use words 23 and 24, so input words 0 to 24 are each used exactly once. FI5 and
         * FI6 are the only entries whose bit index (32, 33) differs from their word index.
         */
        AI1( 1,  0,  0), AI2( 2,  1,  1), FI5( 5, 23, 32), FI6( 6, 24, 33),
        DO1( 1,  0,  0), DO2( 2,  0,  1),
        /**
         * AO1 and AO2 take analog-output words 0 and 1. The slots use 2 to 15 and FO1 and FO2 use
         * 16 and 17, so output words 0 to 17 each appear exactly once.
         */
        AO1( 1,  0,  0), AO2( 2,  1,  1),
        FO1( 1, 16, 16), FO2( 2, 17, 17);
        
        /**
         * Stores the triple as given and checks nothing, so any clash or gap in the indices comes
         * from the constant table above.
         */
        private IO_CFW900(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        /**
         * Returns every constant of this enum whichever one it is called on, so DI, AI, FI, DO, AO
         * and FO channels come back together in declaration order. FIELDS_CFW900 is what splits
         * them into groups.
         */
        @Override
        public Io[] ios() {
            return IO_CFW900.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        @Override
        public int getNumber() {
            return number;
        }        

        /**
         * Shows only the number, so DI1, AI1, DO1 and AO1 all display "1". The enclosing field's
         * name is what tells them apart.
         */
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
     * Slot A channels. Numbers are slot * 100 + channel, so 101 to 108. Digital channels sit in
     * word 1 at bits 0 to 7, following the base unit's word 0.
     */
    public enum IO_SLOT1 implements Io {

        DI101(101, 1, 0), DI102(102, 1, 1), DI103(103, 1, 2), DI104(104, 1, 3), DI105(105, 1, 4), DI106(106, 1, 5), DI107(107, 1, 6), DI108(108, 1, 7),
        /**
         * Slot analog-input words advance by 3 per slot, starting at 2 for slot 1. Slot n
         * therefore uses words 3n - 1 to 3n + 1, which gives 2 to 4 here.
         */
        AI101(101, 2, 2), AI102(102, 3, 3), AI103(103, 4, 4),
        DO101(101, 1, 0), DO102(102, 1, 1), DO103(103, 1, 2), DO104(104, 1, 3), DO105(105, 1, 4), DO106(106, 1, 5), DO107(107, 1, 6), DO108(108, 1, 7),
        /**
         * Slot analog-output words advance by 2 per slot, so slot n uses words 2n and 2n + 1,
         * which gives 2 and 3 here.
         */
        AO101(101, 2, 2), AO102(102, 3, 3);

        private IO_SLOT1(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        @Override
        public Io[] ios() {
            // Returns all 21 channels of the slot: 8 DI, 3 AI, 8 DO and 2 AO. Grouping is left to
            // FIELDS_SLOT1.
            return IO_SLOT1.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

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
     * Slot B follows the slot A pattern: digital word 2, analog-input words 5 to 7, analog-output
     * words 4 and 5.
     */
    public enum IO_SLOT2 implements Io {

        DI201(201, 2, 0), DI202(202, 2, 1), DI203(203, 2, 2), DI204(204, 2, 3), DI205(205, 2, 4), DI206(206, 2, 5), DI207(207, 2, 6), DI208(208, 2, 7),
        AI201(201, 5, 5), AI202(202, 6, 6), AI203(203, 7, 7),
        DO201(201, 2, 0), DO202(202, 2, 1), DO203(203, 2, 2), DO204(204, 2, 3), DO205(205, 2, 4), DO206(206, 2, 5), DO207(207, 2, 6), DO208(208, 2, 7),
        AO201(201, 4, 4), AO202(202, 5, 5);

        /**
         * Like every IO enum here, the constructor only records the number, word index and bit
         * index. The getters below return them unchanged.
         */
        private IO_SLOT2(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        @Override
        public Io[] ios() {
            return IO_SLOT2.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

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
     * Slot C: digital word 3, analog-input words 8 to 10, analog-output words 6 and 7.
     */
    public enum IO_SLOT3 implements Io {

        DI301(301, 3, 0), DI302(302, 3, 1), DI303(303, 3, 2), DI304(304, 3, 3), DI305(305, 3, 4), DI306(306, 3, 5), DI307(307, 3, 6), DI308(308, 3, 7),
        AI301(301, 8, 8), AI302(302, 9, 9), AI303(303, 10, 10),
        DO301(301, 3, 0), DO302(302, 3, 1), DO303(303, 3, 2), DO304(304, 3, 3), DO305(305, 3, 4), DO306(306, 3, 5), DO307(307, 3, 6), DO308(308, 3, 7),
        AO301(301, 6, 6), AO302(302, 7, 7);

        private IO_SLOT3(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        @Override
        public Io[] ios() {
            return IO_SLOT3.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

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
     * Slot D: digital word 4, analog-input words 11 to 13, analog-output words 8 and 9.
     */
    public enum IO_SLOT4 implements Io {

        DI401(401, 4, 0), DI402(402, 4, 1), DI403(403, 4, 2), DI404(404, 4, 3), DI405(405, 4, 4), DI406(406, 4, 5), DI407(407, 4, 6), DI408(408, 4, 7),
        AI401(401, 11, 11), AI402(402, 12, 12), AI403(403, 13, 13),
        DO401(401, 4, 0), DO402(402, 4, 1), DO403(403, 4, 2), DO404(404, 4, 3), DO405(405, 4, 4), DO406(406, 4, 5), DO407(407, 4, 6), DO408(408, 4, 7),
        AO401(401, 8, 8), AO402(402, 9, 9);

        private IO_SLOT4(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        @Override
        public Io[] ios() {
            return IO_SLOT4.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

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
     * Slot E: digital word 5, analog-input words 14 to 16, analog-output words 10 and 11.
     */
    public enum IO_SLOT5 implements Io {

        DI501(501, 5, 0), DI502(502, 5, 1), DI503(503, 5, 2), DI504(504, 5, 3), DI505(505, 5, 4), DI506(506, 5, 5), DI507(507, 5, 6), DI508(508, 5, 7),
        AI501(501, 14, 14), AI502(502, 15, 15), AI503(503, 16, 16),
        DO501(501, 5, 0), DO502(502, 5, 1), DO503(503, 5, 2), DO504(504, 5, 3), DO505(505, 5, 4), DO506(506, 5, 5), DO507(507, 5, 6), DO508(508, 5, 7),
        AO501(501, 10, 10), AO502(502, 11, 11);

        private IO_SLOT5(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        @Override
        public Io[] ios() {
            return IO_SLOT5.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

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
     * Slot F: digital word 6, analog-input words 17 to 19, analog-output words 12 and 13.
     */
    public enum IO_SLOT6 implements Io {

        DI601(601, 6, 0), DI602(602, 6, 1), DI603(603, 6, 2), DI604(604, 6, 3), DI605(605, 6, 4), DI606(606, 6, 5), DI607(607, 6, 6), DI608(608, 6, 7),
        AI601(601, 17, 17), AI602(602, 18, 18), AI603(603, 19, 19),
        DO601(601, 6, 0), DO602(602, 6, 1), DO603(603, 6, 2), DO604(604, 6, 3), DO605(605, 6, 4), DO606(606, 6, 5), DO607(607, 6, 6), DO608(608, 6, 7),
        AO601(601, 12, 12), AO602(602, 13, 13);

        private IO_SLOT6(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        @Override
        public Io[] ios() {
            return IO_SLOT6.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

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
     * Slot G: digital word 7, analog-input words 20 to 22, analog-output words 14 and 15. These
     * are the last slot words before FI5 at 23 and FO1 at 16.
     */
    public enum IO_SLOT7 implements Io {

        DI701(701, 7, 0), DI702(702, 7, 1), DI703(703, 7, 2), DI704(704, 7, 3), DI705(705, 7, 4), DI706(706, 7, 5), DI707(707, 7, 6), DI708(708, 7, 7),
        AI701(701, 20, 20), AI702(702, 21, 21), AI703(703, 22, 22),
        DO701(701, 7, 0), DO702(702, 7, 1), DO703(703, 7, 2), DO704(704, 7, 3), DO705(705, 7, 4), DO706(706, 7, 5), DO707(707, 7, 6), DO708(708, 7, 7),
        AO701(701, 14, 14), AO702(702, 15, 15);

        private IO_SLOT7(int number, int structureArrayIndex, int bitIndex){
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }
        
        @Override
        public Io[] ios() {
            return IO_SLOT7.values();
        }

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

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
     * Groups the base unit's channels by kind. It is the only field set with frequency groups.
     * Only DIGITAL_INPUT and DIGITAL_OUTPUT are flagged digital, and the other four groups are
     * treated as word-valued.
     */
    public enum FIELDS_CFW900 implements Field {

        /**
         * The display names are read from the outer class's static fields, which NbBundle filled
         * when that class was initialised.
         */
        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_CFW900.DI1, IO_CFW900.DI2, IO_CFW900.DI3, IO_CFW900.DI4, IO_CFW900.DI5, IO_CFW900.DI6),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_CFW900.DO1, IO_CFW900.DO2),
        FREQUENCY_INPUT(FREQUENCY_INPUT_NAME, false, IO_CFW900.FI5, IO_CFW900.FI6),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_CFW900.AI1, IO_CFW900.AI2),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_CFW900.AO1, IO_CFW900.AO2),
        FREQUENCY_OUTPUT(FREQUENCY_OUTPUT_NAME, false, IO_CFW900.FO1, IO_CFW900.FO2);
        
        /**
         * The varargs array is kept as passed, so getIos returns the channels in the order they
         * are listed in the constant.
         */
        private FIELDS_CFW900(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        /**
         * Like ios() in the IO enums, this returns every constant regardless of the receiver. The
         * base unit has six groups.
         */
        @Override
        public Field[] fields() {
            return FIELDS_CFW900.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Slot A has four groups, with 8 digital inputs, 8 digital outputs, 3 analog inputs and 2
     * analog outputs. The slot field enums that follow repeat this layout with their own slot's
     * channels.
     */
    public enum FIELDS_SLOT1 implements Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_SLOT1.DI101, IO_SLOT1.DI102, IO_SLOT1.DI103, IO_SLOT1.DI104, IO_SLOT1.DI105, IO_SLOT1.DI106, IO_SLOT1.DI107, IO_SLOT1.DI108),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_SLOT1.DO101, IO_SLOT1.DO102, IO_SLOT1.DO103, IO_SLOT1.DO104, IO_SLOT1.DO105, IO_SLOT1.DO106, IO_SLOT1.DO107, IO_SLOT1.DO108),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_SLOT1.AI101, IO_SLOT1.AI102, IO_SLOT1.AI103),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_SLOT1.AO101, IO_SLOT1.AO102);
        
        private FIELDS_SLOT1(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        @Override
        public Field[] fields() {
            // Returns the four groups of slot A. SLOTS.SLOT1 stores the same values() array.
            return FIELDS_SLOT1.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Slot B groups, built from IO_SLOT2 in the same four-group layout.
     */
    public enum FIELDS_SLOT2 implements Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_SLOT2.DI201, IO_SLOT2.DI202, IO_SLOT2.DI203, IO_SLOT2.DI204, IO_SLOT2.DI205, IO_SLOT2.DI206, IO_SLOT2.DI207, IO_SLOT2.DI208),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_SLOT2.DO201, IO_SLOT2.DO202, IO_SLOT2.DO203, IO_SLOT2.DO204, IO_SLOT2.DO205, IO_SLOT2.DO206, IO_SLOT2.DO207, IO_SLOT2.DO208),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_SLOT2.AI201, IO_SLOT2.AI202, IO_SLOT2.AI203),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_SLOT2.AO201, IO_SLOT2.AO202);
        
        private FIELDS_SLOT2(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        @Override
        public Field[] fields() {
            return FIELDS_SLOT2.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Slot C groups, built from IO_SLOT3.
     */
    public enum FIELDS_SLOT3 implements Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_SLOT3.DI301, IO_SLOT3.DI302, IO_SLOT3.DI303, IO_SLOT3.DI304, IO_SLOT3.DI305, IO_SLOT3.DI306, IO_SLOT3.DI307, IO_SLOT3.DI308),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_SLOT3.DO301, IO_SLOT3.DO302, IO_SLOT3.DO303, IO_SLOT3.DO304, IO_SLOT3.DO305, IO_SLOT3.DO306, IO_SLOT3.DO307, IO_SLOT3.DO308),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_SLOT3.AI301, IO_SLOT3.AI302, IO_SLOT3.AI303),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_SLOT3.AO301, IO_SLOT3.AO302);
        
        private FIELDS_SLOT3(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        @Override
        public Field[] fields() {
            return FIELDS_SLOT3.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Slot D groups, built from IO_SLOT4.
     */
    public enum FIELDS_SLOT4 implements Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_SLOT4.DI401, IO_SLOT4.DI402, IO_SLOT4.DI403, IO_SLOT4.DI404, IO_SLOT4.DI405, IO_SLOT4.DI406, IO_SLOT4.DI407, IO_SLOT4.DI408),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_SLOT4.DO401, IO_SLOT4.DO402, IO_SLOT4.DO403, IO_SLOT4.DO404, IO_SLOT4.DO405, IO_SLOT4.DO406, IO_SLOT4.DO407, IO_SLOT4.DO408),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_SLOT4.AI401, IO_SLOT4.AI402, IO_SLOT4.AI403),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_SLOT4.AO401, IO_SLOT4.AO402);
        
        private FIELDS_SLOT4(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        @Override
        public Field[] fields() {
            return FIELDS_SLOT4.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Slot E groups, built from IO_SLOT5.
     */
    public enum FIELDS_SLOT5 implements Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_SLOT5.DI501, IO_SLOT5.DI502, IO_SLOT5.DI503, IO_SLOT5.DI504, IO_SLOT5.DI505, IO_SLOT5.DI506, IO_SLOT5.DI507, IO_SLOT5.DI508),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_SLOT5.DO501, IO_SLOT5.DO502, IO_SLOT5.DO503, IO_SLOT5.DO504, IO_SLOT5.DO505, IO_SLOT5.DO506, IO_SLOT5.DO507, IO_SLOT5.DO508),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_SLOT5.AI501, IO_SLOT5.AI502, IO_SLOT5.AI503),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_SLOT5.AO501, IO_SLOT5.AO502);
        
        private FIELDS_SLOT5(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        @Override
        public Field[] fields() {
            return FIELDS_SLOT5.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Slot F groups, built from IO_SLOT6.
     */
    public enum FIELDS_SLOT6 implements Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_SLOT6.DI601, IO_SLOT6.DI602, IO_SLOT6.DI603, IO_SLOT6.DI604, IO_SLOT6.DI605, IO_SLOT6.DI606, IO_SLOT6.DI607, IO_SLOT6.DI608),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_SLOT6.DO601, IO_SLOT6.DO602, IO_SLOT6.DO603, IO_SLOT6.DO604, IO_SLOT6.DO605, IO_SLOT6.DO606, IO_SLOT6.DO607, IO_SLOT6.DO608),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_SLOT6.AI601, IO_SLOT6.AI602, IO_SLOT6.AI603),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_SLOT6.AO601, IO_SLOT6.AO602);
        
        private FIELDS_SLOT6(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        @Override
        public Field[] fields() {
            return FIELDS_SLOT6.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Slot G groups, built from IO_SLOT7.
     */
    public enum FIELDS_SLOT7 implements Field {

        DIGITAL_INPUT(DIGITAL_INPUT_NAME, true, IO_SLOT7.DI701, IO_SLOT7.DI702, IO_SLOT7.DI703, IO_SLOT7.DI704, IO_SLOT7.DI705, IO_SLOT7.DI706, IO_SLOT7.DI707, IO_SLOT7.DI708),
        DIGITAL_OUTPUT(DIGITAL_OUTPUT_NAME, true, IO_SLOT7.DO701, IO_SLOT7.DO702, IO_SLOT7.DO703, IO_SLOT7.DO704, IO_SLOT7.DO705, IO_SLOT7.DO706, IO_SLOT7.DO707, IO_SLOT7.DO708),
        ANALOG_INPUT(ANALOG_INPUT_NAME, false, IO_SLOT7.AI701, IO_SLOT7.AI702, IO_SLOT7.AI703),
        ANALOG_OUTPUT(ANALOG_OUTPUT_NAME, false, IO_SLOT7.AO701, IO_SLOT7.AO702);
        
        private FIELDS_SLOT7(String displayName, boolean isDigital, Io... ios){
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }
        
        @Override
        public Field[] fields() {
            return FIELDS_SLOT7.values();
        }

        private final Io[] ios;
        private final String displayName;
        private final boolean isDigital;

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
     * Top of the catalogue. Each slot pairs a display name with its field groups, and callers walk
     * slot, then field, then IO to reach a channel's word and bit index.
     */
    public enum SLOTS implements Slot {

        /**
         * Each constant takes a values() array of its field enum when SLOTS is initialised, which
         * in turn initialises that field enum and its IO enum.
         */
        CFW900(PRODUCT_NAME, FIELDS_CFW900.values()),
        SLOT1(SLOT1_NAME,    FIELDS_SLOT1.values()),
        SLOT2(SLOT2_NAME,    FIELDS_SLOT2.values()),
        SLOT3(SLOT3_NAME,    FIELDS_SLOT3.values()),
        SLOT4(SLOT4_NAME,    FIELDS_SLOT4.values()),
        SLOT5(SLOT5_NAME,    FIELDS_SLOT5.values()),
        SLOT6(SLOT6_NAME,    FIELDS_SLOT6.values()),
        SLOT7(SLOT7_NAME,    FIELDS_SLOT7.values());

        private SLOTS(String displayName, Field[] fields){
            this.displayName = displayName;
            this.fields = fields;
        }
        
        /**
         * Returns all eight slots, the same list the outer slots() method returns.
         */
        @Override
        public Slot[] slots() {
            return SLOTS.values();
        }

        private final Field[] fields;
        private final String displayName;

        @Override
        public Field[] getFields() {
            return fields;
        }

        @Override
        public String displayName() {
            return displayName;
        }
    }
}
