/*
 * Describes the input/output image of the CFW300 product for forcing and status exchange. An
 * InputOutputImageAccessStruct holds status, command and force blocks, and the accessors expose
 * its per-type word lists. Nested enums form a tree of slots, fields and single I/O points, which
 * callers walk as slots() to getFields() to getIos(). Each point carries a display number, the
 * index of its element in the struct's lists and a bit within that element. Streams carry the
 * force block in both directions and the status block inward only. createResourceLookup makes a
 * copy with a freshly built image and the same Resource.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.force.InputOutputImageAccessStruct;

import org.openide.util.NbBundle;

public class InputOutputImageAccess_CFW300 implements InputOutputImageAccess, ResourceLookup
{

    /**
     * Eight sizing arguments are passed straight to the struct. Subclasses replace this instance
     * in their constructors, which run after this initializer, so only direct instances of this
     * class keep the struct built here.
     */
    protected InputOutputImageAccessStruct image = new InputOutputImageAccessStruct
    (
        1, 1, 1, 1, 1,
        2, 1,
        2
    );

    protected static final String PRODUCT_NAME = "CFW300";

    /**
     * NbBundle looks these display strings up once, at class load, in this package's resource
     * bundle. A missing key throws during static initialization, so the class fails to load.
     */
    protected static final String SLOT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW300.class, "ForceIO_SlotName");

    protected static final String DIGITAL_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW300.class, "ForceIO_DI");

    protected static final String FREQUENCY_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW300.class, "ForceIO_FI");

    protected static final String EXTERNAL_SENSOR_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW300.class, "ForceIO_ES");

    protected static final String DIGITAL_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW300.class, "ForceIO_DO");

    protected static final String ANALOG_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW300.class, "ForceIO_AI");

    protected static final String ANALOG_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_CFW300.class, "ForceIO_AO");

    /**
     * Stored by setResource and handed on to each copy made by createResourceLookup.
     */
    protected Resource resource;



    /**
     * Returns a new accessor instead of this one, so the copy starts with its own image but shares
     * the same Resource reference. Subclasses override this method so that the copy keeps their
     * struct sizing.
     */
    @Override
    public ResourceLookup createResourceLookup()
    {
        InputOutputImageAccess_CFW300 imageAccess = new InputOutputImageAccess_CFW300();
        imageAccess.setResource(resource);
        return imageAccess;
    }

    @Override
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }



    

    /**
     * In IO_CFW300 every digital point has structure array index 0 and a bit index from 0 to 7.
     * One Short therefore covers all eight inputs; DI3, for example, is element 0, bit 2.
     */
    public List<Short> getForceEnableArrwDI()
    {
        return image.getForce().getEnable().getArrwDI();

    }

    public List<Short> getForceValueArrwDI()
    {
        return image.getForce().getValue().getArrwDI();

    }

    public List<Short> getForceEnableArrwDO()
    {
        return image.getForce().getEnable().getArrwDO();

    }

    public List<Short> getForceValueArrwDO()
    {
        return image.getForce().getValue().getArrwDO();

    }

    /**
     * Only element 0 of the analog input enable list is written. The long is narrowed to short and
     * keeps its low 16 bits, so 0x12345 is stored as 0x2345.
     */
    public void setForceEnablewAI(long wAi)
    {
        image.getForce().getEnable().getArrwAI().set(0, (short)(wAi));

    }

    /**
     * The stored short is widened with sign extension: a value set as 0xFFFF is held as -1 and
     * returned as -1, not 65535.
     */
    public long getForceEnablewAI()   
    {
        return image.getForce().getEnable().getArrwAI().get(0);

    }

    public List<Short> getForceValueArrshAI()
    {
        return image.getForce().getValue().getArrwAI();

    }

    /**
     * Applies the same narrowing as setForceEnablewAI to element 0 of the analog output enable
     * list.
     */
    public void setForceEnablewAO(long wAo)
    {
        image.getForce().getEnable().getArrwAO().set(0, (short)(wAo));

    }

    public long getForceEnablewAO()   
    {
        return image.getForce().getEnable().getArrwAO().get(0);

    }

    public List<Short> getForceValueArrshAO()
    {
        return image.getForce().getValue().getArrwAO();

    }

    /**
     * The status lists are grouped by I/O type like the force lists and change only through
     * readStatus.
     */
    public List<Short> getStatusArrwDI()
    {
        return image.getStatus().getArrwDI();

    }

    public List<Short> getStatusArrwDO()
    {
        return image.getStatus().getArrwDO();

    }

    public List<Short> getStatusArrshAI()
    {
        return image.getStatus().getArrwAI();

    }

    public List<Short> getStatusArrshAO()
    {
        return image.getStatus().getArrwAO();

    }

    /**
     * The force block is placed after the status and command blocks. With status size 10 and
     * command size 4, it starts at 14.
     */
    public int getForceInitialAddress() {
        return image.getStatus().size() + image.getCommand().size();
    }

    public int getForceSize() {
        return image.getForce().size();
    }

    /**
     * Adds all three block sizes, status included. With status 10, command 4 and force 6, this
     * returns 20.
     */
    public int getStatusInitialAddress() {
        return image.getStatus().size() + image.getCommand().size() + image.getForce().size();
    }

    public int getStatusSize() {
        return image.getStatus().size();
    }

    /**
     * Every instance returns the same constant, and no subclass in this package overrides it.
     */
    public short getSection() {
        return 0x0B;
    }



    /**
     * Subclasses override this so that it returns their own nested SLOTS enum rather than this
     * one.
     */
    @Override
    public InputOutputImageAccess.Slot[] slots() {
        return SLOTS.values();
    }

    /**
     * Each constant pairs a display name with one field set. CFW300 uses the literal product name;
     * SLOT uses the bundle string.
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
     * Fields on the CFW300 slot are digital inputs 1 to 4, digital output 1 and analog input 1.
     * isDigital separates the bit-addressed fields from the analog ones.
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
     * Each point holds its display number, its index into the struct's per-type lists and its bit
     * within that element. Numbers restart for each type, so DI1, AI1, DO1 and AO1 all display as
     * 1.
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

        /**
         * AI2 and AO2 move to array index 1 but keep bit index 1, while the digital points all
         * share index 0.
         */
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
     * The extra slot carries DI5 to DI8, DO2 to DO4, AI2 and both analog outputs. Together with
     * FIELDS_CFW300, each IO_CFW300 constant is listed exactly once.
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



    /**
     * Writes only the force block. The struct decides the byte layout, and any IOException from
     * the stream reaches the caller.
     */
    @Override
    public void writeForce(OutputStream output) throws IOException {
        image.getForce().writeObject(output);
    }

    /**
     * Reads the force block through the struct's readObject; stream errors propagate unchanged.
     */
    @Override
    public void readForce(InputStream input) throws IOException {
        image.getForce().readObject(input);
    }

    /**
     * Status has no write counterpart in this class. What is read here is what the getStatus lists
     * return.
     */
    @Override
    public void readStatus(InputStream input) throws IOException {
        image.getStatus().readObject(input);
    }

}
