/*
 * Wraps one image struct with force, status and command sections behind the InputOutputImageAccess
 * interface. The list getters hand out the lists from the struct's force and status sections. The
 * analog enable lists are converted to and from bit masks, and the force and status sections are
 * streamed in and out. Status is addressed from 0 and force right after the status and command
 * sections. The nested enums describe the hardware layout as a tree: SLOTS holds Field groups, and
 * each group holds Io points with a display number, a structure array index and a bit index.
 */
package net.pelmevia.wps.wpsresourceprojectsca06extension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectsca06extension.compiler.struct.force.InputOutputImageAccessStruct;

/**
 * Every instance owns its own image, so each lookup created from it starts with a separate, fresh
 * struct.
 */
public class InputOutputImageAccess_SCA06 implements InputOutputImageAccess, ResourceLookup {

    /**
     * Single backing struct shared by every getter, mask converter and stream method of this
     * instance.
     */
    private final InputOutputImageAccessStruct image = new InputOutputImageAccessStruct();

    private Resource resource;

    /**
     * Copies only the resource reference into the new instance; the new one's image is a new
     * struct, so force and status data are not carried over.
     */
    public ResourceLookup createResourceLookup() {
        final InputOutputImageAccess_SCA06 imageAccess = new InputOutputImageAccess_SCA06();
        imageAccess.setResource(this.resource);
        return imageAccess;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public List<Short> getForceEnableArrwDI() {
        // The force getters read from the force section's enable and value sub-structures; the DI
        // and DO lists go out as they are, without mask conversion.
        return this.image.getForce().getEnable().getArrwDI();
    }

    @Override
    public List<Short> getForceValueArrwDI() {
        return this.image.getForce().getValue().getArrwDI();
    }

    @Override
    public List<Short> getForceEnableArrwDO() {
        return this.image.getForce().getEnable().getArrwDO();
    }

    @Override
    public List<Short> getForceValueArrwDO() {
        return this.image.getForce().getValue().getArrwDO();
    }

    // Spreads the bit mask over the enable list, one entry (0 or 1) per bit.
    @Override
    public void setForceEnablewAI(long wAi) {
        for (int i = 0; i < this.image.getForce().getEnable().getArrwAI().size(); i++) {
            // Bit i of the mask goes to entry i, and mask bits at or above the list size are
            // ignored; e.g. mask 5 (binary 101) on a three-entry list gives [1, 0, 1].
            this.image.getForce().getEnable().getArrwAI().set(i, (short)((wAi & (1 << i)) > 0 ? 1 : 0));
        }
    }

    // Packs the enable list back into a bit mask.
    @Override
    public long getForceEnablewAI() {
        short wAI = 0;
        for (int i = 0; i < this.image.getForce().getEnable().getArrwAI().size(); i++) {
            // An entry counts as set only when it is greater than zero, so zero and negative
            // values both give a clear bit; e.g. [1, 0, 1] packs to 5.
            wAI |= Short.valueOf(this.image.getForce().getEnable().getArrwAI().get(i)) > 0 ? 1 << i : 0;
        }
        return wAI;
    }

    @Override
    public List<Short> getForceValueArrshAI() {
        return this.image.getForce().getValue().getArrwAI();
    }

    @Override
    public void setForceEnablewAO(long wAo) {
        for (int i = 0; i < this.image.getForce().getEnable().getArrwAO().size(); i++) {
            // Same spreading as the AI enable list, applied to the AO enable list: mask 2 on a
            // two-entry list gives [0, 1].
            this.image.getForce().getEnable().getArrwAO().set(i, (short)((wAo & (1 << i)) > 0 ? 1 : 0));
        }
    }

    @Override
    public long getForceEnablewAO() {
        short wAO = 0;
        for (int i = 0; i < this.image.getForce().getEnable().getArrwAO().size(); i++) {
            // Inverse of setForceEnablewAO: [0, 1] packs back to 2.
            wAO |= Short.valueOf(this.image.getForce().getEnable().getArrwAO().get(i)) > 0 ? 1 << i : 0;
        }
        return wAO;
    }

    @Override
    public List<Short> getForceValueArrshAO() {
        return this.image.getForce().getValue().getArrwAO();
    }

    @Override
    public List<Short> getStatusArrwDI() {
        return this.image.getStatus().getArrwDI();
    }

    @Override
    public List<Short> getStatusArrwDO() {
        return this.image.getStatus().getArrwDO();
    }

    @Override
    public List<Short> getStatusArrshAI() {
        // The "sh" getters read the struct's wAI/wAO lists, so the AI/AO value and status lists
        // share the struct's naming rather than the method's.
        return this.image.getStatus().getArrwAI();
    }

    @Override
    public List<Short> getStatusArrshAO() {
        return this.image.getStatus().getArrwAO();
    }

    @Override
    public int getForceInitialAddress() {
        // The layout is status first, then command, then force, all contiguous; e.g. a status size
        // of 10 and a command size of 4 put force at 14, in the units that size() reports.
        return this.image.getStatus().size() + this.image.getCommand().size();
    }

    @Override
    public int getForceSize() {
        return this.image.getForce().size();
    }
    @Override
    public int getStatusInitialAddress() {
        return 0;
    }
    @Override
    public int getStatusSize() {
        return this.image.getStatus().size();
    }

    @Override
    public short getSection() {
        return 6;
    }

    @Override
    public Slot[] slots() {
        // Returns the five slot descriptors in declaration order: the base unit, three numbered
        // slots and the extension.
        return SLOTS.values();
    }

    /**
     * Top of the layout tree; each constant pairs a display label with the Field constants of its
     * own FIELDS_ enum.
     */
    public enum SLOTS implements Slot{
        SCA06("SCA06", FIELDS_SCA06.values()),
        SLOT1("Slot 1", FIELDS_SLOT1.values()),
        SLOT2("Slot 2", FIELDS_SLOT2.values()),
        SLOT3("Slot 3", FIELDS_SLOT3.values()),
        EXTENSION("Extension",FIELDS_EXTENSION.values());

        private final String displayName;
        /**
         * Holds the values() array of the matching FIELDS_ enum, which callers use to walk down to
         * the Io points.
         */
        private final Field[] fields;

        SLOTS(String displayName, Field[] fields) {
            this.displayName = displayName;
            this.fields = fields;
        }

        @Override
        public Slot[] slots() {
            // Like the outer slots(), this returns every SLOTS constant, not just this one.
            return values();
        }

        @Override
        public Field[] getFields() {
            return fields;
        }

        @Override
        public String displayName() {
            return this.displayName;
        }
    }

    /**
     * Groups the base unit's points by kind; the boolean flag marks digital groups, and the analog
     * groups pass false.
     */
    public enum FIELDS_SCA06 implements Field {
        DIGITAL_INPUT("Digital Input", true, IO_SCA06.DI1, IO_SCA06.DI2, IO_SCA06.DI3),
        ANALOG_INPUT("Analog Input", false, IO_SCA06.AI1),
        DIGITAL_OUTPUT("Digital Output", true, IO_SCA06.DO1, IO_SCA06.DO2);

        private final String displayName;
        private final boolean isDigital;
        /**
         * Io points listed in the order given to the constructor, which is the order callers see
         * from getIos().
         */
        private final Io[] ios;

        FIELDS_SCA06(String displayName, boolean isDigital, Io... ios) {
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
            return this.displayName;
        }

        @Override
        public boolean isDigital() {
            return this.isDigital;
        }
    }

    public enum FIELDS_SLOT1 implements Field {
        /**
         * Twelve digital inputs and six digital outputs, all mapped by IO_SLOT1 to structure array
         * index 1.
         */
        DIGITAL_INPUT("Digital Input", true, IO_SLOT1.DI101, IO_SLOT1.DI102, IO_SLOT1.DI103,
                IO_SLOT1.DI104, IO_SLOT1.DI105, IO_SLOT1.DI106, IO_SLOT1.DI107, IO_SLOT1.DI108, IO_SLOT1.DI109,
                IO_SLOT1.DI110, IO_SLOT1.DI111, IO_SLOT1.DI112),
        DIGITAL_OUTPUT("Digital Output", true, IO_SLOT1.DO101, IO_SLOT1.DO102, IO_SLOT1.DO103,
                IO_SLOT1.DO104, IO_SLOT1.DO105, IO_SLOT1.DO106);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT1(String displayName, boolean isDigital, Io... ios) {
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
            return this.displayName;
        }

        @Override
        public boolean isDigital() {
            return this.isDigital;
        }
    }

    public enum FIELDS_SLOT2 implements Field {
        /**
         * Same shape as slot 1, drawing on IO_SLOT2 entries at structure array index 2.
         */
        DIGITAL_INPUT("Digital Input", true, IO_SLOT2.DI201, IO_SLOT2.DI202, IO_SLOT2.DI203,
                IO_SLOT2.DI204, IO_SLOT2.DI205, IO_SLOT2.DI206, IO_SLOT2.DI207, IO_SLOT2.DI208, IO_SLOT2.DI209,
                IO_SLOT2.DI210, IO_SLOT2.DI211, IO_SLOT2.DI212),
        DIGITAL_OUTPUT("Digital Output", true, IO_SLOT2.DO201, IO_SLOT2.DO202, IO_SLOT2.DO203,
                IO_SLOT2.DO204, IO_SLOT2.DO205, IO_SLOT2.DO206);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT2(String displayName, boolean isDigital, Io... ios) {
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
            return this.displayName;
        }

        @Override
        public boolean isDigital() {
            return this.isDigital;
        }
    }

    public enum FIELDS_SLOT3 implements Field {
        /**
         * Same shape as slot 1, drawing on IO_SLOT3 entries at structure array index 3.
         */
        DIGITAL_INPUT("Digital Input", true, IO_SLOT3.DI301, IO_SLOT3.DI302, IO_SLOT3.DI303,
                IO_SLOT3.DI304, IO_SLOT3.DI305, IO_SLOT3.DI306, IO_SLOT3.DI307, IO_SLOT3.DI308, IO_SLOT3.DI309,
                IO_SLOT3.DI310, IO_SLOT3.DI311, IO_SLOT3.DI312),
        DIGITAL_OUTPUT("Digital Output", true, IO_SLOT3.DO301, IO_SLOT3.DO302, IO_SLOT3.DO303,
                IO_SLOT3.DO304, IO_SLOT3.DO305, IO_SLOT3.DO306);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT3(String displayName, boolean isDigital, Io... ios) {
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
            return this.displayName;
        }

        @Override
        public boolean isDigital() {
            return this.isDigital;
        }
    }

    /**
     * Its Io entries come from other enums, IO_SLOT3.AI2 and IO_SCA06.AO1/AO2, rather than from an
     * enum of its own.
     */
    public enum FIELDS_EXTENSION implements Field {
        ANALOG_INPUT("Analog Input", false, IO_SLOT3.AI2),
        ANALOG_OUTPUT("Analog Output", false, IO_SCA06.AO1, IO_SCA06.AO2);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_EXTENSION(String displayName, boolean isDigital, Io... ios) {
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
            return this.displayName;
        }

        @Override
        public boolean isDigital() {
            return this.isDigital;
        }
    }

     /**
      * Each point carries a display number, the index of the struct array entry holding it, and
      * its bit position inside that entry.
      */
     public enum IO_SCA06 implements Io {
        DI1(1, 0, 0),
        DI2(2, 0, 1),
        DI3(3, 0, 2),
        /**
         * Inputs and outputs reuse the same numbers and indexes (DI1, AI1 and DO1 are all 1, 0,
         * 0), so only the enclosing Field tells them apart.
         */
        AI1(1, 0, 0),
        DO1(1, 0, 0),
        DO2(2, 0, 1),
        AO1(1, 0,0),
        AO2(2, 1, 1);
        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SCA06(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public Io[] ios() {
            return IO_SCA06.values();
        }
        @Override
        public int getNumber() {
            return number;
        }

        @Override
        public String displayName() {
            // The display name is just the number as text, e.g. "3" for DI3.
            return String.valueOf(number);
        }

        @Override
        public int getStructureArrayIndex() {
            return structureArrayIndex;
        }
        @Override
        public int getBitIndex() {
            return this.bitIndex;
        }
    }

    /**
     * The structure array index is the slot number and the bit index is the number minus 101; e.g.
     * DI105 maps to index 1, bit 4, with display name "105".
     */
    public enum IO_SLOT1 implements Io {
        DI101(101, 1, 0),
        DI102(102, 1, 1),
        DI103(103, 1, 2),
        DI104(104, 1, 3),
        DI105(105, 1, 4),
        DI106(106, 1, 5),
        DI107(107, 1, 6),
        DI108(108, 1, 7),
        DI109(109, 1,8),
        DI110(110, 1,9),
        DI111(111, 1,10),
        DI112(112, 1, 11),
        /**
         * The outputs restart at bit 0, so each DO constant shares its index and bit with the DI
         * constant of the same number.
         */
        DO101(101, 1, 0),
        DO102(102, 1, 1),
        DO103(103, 1, 2),
        DO104(104, 1, 3),
        DO105(105, 1, 4),
        DO106(106, 1, 5);
        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT1(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public Io[] ios() {
            return IO_SLOT1.values();
        }
        @Override
        public int getNumber() {
            return number;
        }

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
            return this.bitIndex;
        }
    }

    /**
     * Same rule as slot 1 with offset 201; e.g. DI209 maps to index 2, bit 8.
     */
    public enum IO_SLOT2 implements Io {
        DI201(201, 2, 0),
        DI202(202, 2, 1),
        DI203(203, 2, 2),
        DI204(204, 2, 3),
        DI205(205, 2, 4),
        DI206(206, 2, 5),
        DI207(207, 2, 6),
        DI208(208, 2, 7),
        DI209(209, 2,8),
        DI210(210, 2,9),
        DI211(211, 2,10),
        DI212(212, 2,11),
        DO201(201, 2, 0),
        DO202(202, 2, 1),
        DO203(203, 2, 2),
        DO204(204, 2, 3),
        DO205(205, 2, 4),
        DO206(206, 2, 5),;
        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT2(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public Io[] ios() {
            return IO_SLOT2.values();
        }
        @Override
        public int getNumber() {
            return number;
        }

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
            return this.bitIndex;
        }
    }

    /**
     * Same rule as slot 1 with offset 301; AI2 is the exception, with number 2, index 1, bit 1.
     */
    public enum IO_SLOT3 implements Io {
        DI301(301, 3, 0),
        DI302(302, 3, 1),
        DI303(303, 3, 2),
        DI304(304, 3, 3),
        DI305(305, 3, 4),
        DI306(306, 3, 5),
        DI307(307, 3, 6),
        DI308(308, 3, 7),
        DI309(309, 3,8),
        DI310(310, 3,9),
        DI311(311, 3,10),
        DI312(312, 3,11),
        AI2(2, 1,1),
        DO301(301, 3, 0),
        DO302(302, 3, 1),
        DO303(303, 3, 2),
        DO304(304, 3, 3),
        DO305(305, 3, 4),
        DO306(306, 3, 5),;
        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT3(int number, int structureArrayIndex, int bitIndex) {
            this.number = number;
            this.structureArrayIndex = structureArrayIndex;
            this.bitIndex = bitIndex;
        }

        @Override
        public Io[] ios() {
            return IO_SLOT3.values();
        }
        @Override
        public int getNumber() {
            return number;
        }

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
            return this.bitIndex;
        }
    }
    /**
     * Only the force section is written; status and command are never written by this class.
     */
    @Override
    public void writeForce(OutputStream output) throws IOException {
        this.image.getForce().writeObject(output);
    }

    @Override
    public void readForce(InputStream input) throws IOException {
        this.image.getForce().readObject(input);
    }

    /**
     * Fills the status section from the stream; the status getters then return lists from that
     * section.
     */
    @Override
    public void readStatus(InputStream input) throws IOException {
        this.image.getStatus().readObject(input);
    }
}
