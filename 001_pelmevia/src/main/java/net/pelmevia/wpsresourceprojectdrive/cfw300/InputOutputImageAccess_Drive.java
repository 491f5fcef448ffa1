/*
 * Exposes one drive's force and status I/O image, held in a single InputOutputImageAccessStruct,
 * to the InputOutputImageAccess interface, and describes that image's layout. The force and status
 * accessors read and write through the struct's force, status and command sections. The address
 * methods add section sizes to find where each block starts, and readForce, writeForce and
 * readStatus move the force and status sections through streams. The nested enums form a tree:
 * SLOTS holds the FIELDS_* constants, which hold the IO_CFW300 points, and each point carries an
 * array index and a bit index.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.force.InputOutputImageAccessStruct;

import org.openide.util.NbBundle;

public class InputOutputImageAccess_Drive implements InputOutputImageAccess, ResourceLookup {

    /**
     * Each instance, including each one made by createResourceLookup, gets its own struct, so no
     * image state is shared between lookups.
     */
    protected InputOutputImageAccessStruct image = new InputOutputImageAccessStruct(
            1, 1, 1, 1, 1, 2, 1, 2);

    protected static final String PRODUCT_NAME = "CFW300"; //NOI18N
    protected static final String SLOT_NAME = NbBundle.getMessage(InputOutputImageAccess_Drive.class, "ForceIO_SlotName"); //NOI18N

    protected static final String DIGITAL_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_Drive.class, "ForceIO_DI"); //NOI18N
    protected static final String FREQUENCY_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_Drive.class, "ForceIO_FI"); //NOI18N
    protected static final String EXTERNAL_SENSOR_NAME = NbBundle.getMessage(InputOutputImageAccess_Drive.class, "ForceIO_ES"); //NOI18N
    protected static final String DIGITAL_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_Drive.class, "ForceIO_DO"); //NOI18N
    protected static final String ANALOG_INPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_Drive.class, "ForceIO_AI"); //NOI18N
    protected static final String ANALOG_OUTPUT_NAME = NbBundle.getMessage(InputOutputImageAccess_Drive.class, "ForceIO_AO"); //NOI18N
    
    /**
     * Set only through setResource, and passed on to each copy that createResourceLookup makes.
     */
    protected Resource resource;

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy receives only the resource; force values already set on this instance are not
        // carried over.
        InputOutputImageAccess_Drive iioa = new InputOutputImageAccess_Drive();
        iioa.setResource(resource);
        return iioa;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * This and the other list accessors return whatever the struct's section getters return,
     * without copying here.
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
     * Only element 0 of the enable list is written, and the cast keeps just the low 16 bits:
     * 0x10001 is stored as 1.
     */
    @Override
    public void setForceEnablewAI(long wAi) {
        image.getForce().getEnable().getArrwAI().set(0, (short) wAi);
    }

    /**
     * The short is widened with sign extension, so a stored 0xFFFF is returned as -1, not 65535.
     */
    @Override
    public long getForceEnablewAI() {
        return (long) (image.getForce().getEnable().getArrwAI().get(0));
    }

    @Override
    public List<Short> getForceValueArrshAI() {
        return image.getForce().getValue().getArrwAI();
    }

    /**
     * Same narrowing as setForceEnablewAI: only element 0 is written, with the low 16 bits of the
     * argument.
     */
    @Override
    public void setForceEnablewAO(long wAo) {
        image.getForce().getEnable().getArrwAO().set(0, (short) wAo);
    }

    /**
     * Sign-extends like getForceEnablewAI, so values with bit 15 set come back negative.
     */
    @Override
    public long getForceEnablewAO() {
        return (long) (image.getForce().getEnable().getArrwAO().get(0));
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
     * The force block starts after the status and command sections: with status 10, command 4 and
     * force 6, this returns 14.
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
     * Adds all three section sizes: with the same sizes 10, 4 and 6 this returns 20, which is also
     * where the force block at 14 ends.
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
        return 11;
    }

    /**
     * Returns both slots, CFW300 then SLOT, in declaration order.
     */
    @Override
    public Slot[] slots() {
        return SLOTS.values();
    }

    @Override
    public void writeForce(OutputStream output) throws IOException {
        // Writes only the force section; status and command are not written to the stream.
        image.getForce().writeObject(output);
    }

    @Override
    public void readForce(InputStream input) throws IOException {
        // Reads only into the force section and replaces what the setters wrote there.
        image.getForce().readObject(input);

    }

    @Override
    public void readStatus(InputStream input) throws IOException {
        image.getStatus().readObject(input);
    }

    /**
     * The CFW300 constant takes its literal PRODUCT_NAME, while SLOT takes its name from the
     * resource bundle.
     */
    public enum SLOTS implements InputOutputImageAccess.Slot {

        CFW300(PRODUCT_NAME, FIELDS_CFW300.values()),
        SLOT(SLOT_NAME, FIELDS_SLOT.values());
        private final String displayName;
        private final Field[] fields;

        private SLOTS(String displayName, Field[] fields) {
            this.displayName = displayName;
            this.fields = fields;
        }

        /**
         * Returns every slot, whichever constant it is called on.
         */
        @Override
        public Slot[] slots() {
            return values();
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
     * Points on the CFW300 slot: four digital inputs, one digital output and one analog input.
     */
    public enum FIELDS_CFW300 implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(
                DIGITAL_INPUT_NAME, true,
                new InputOutputImageAccess.Io[]{
                    IO_CFW300.DI1,
                    IO_CFW300.DI2,
                    IO_CFW300.DI3,
                    IO_CFW300.DI4
                }),
        DIGITAL_OUTPUT(
                DIGITAL_OUTPUT_NAME, true,
                new InputOutputImageAccess.Io[]{
                    IO_CFW300.DO1
                }),
        ANALOG_INPUT(
                ANALOG_INPUT_NAME, false,
                new InputOutputImageAccess.Io[]{
                    IO_CFW300.AI1
                });
        private final String displayName;
        /**
         * True for the digital fields, whose points share array index 0 and differ by bit, and
         * false for the analog fields, whose points differ by array index.
         */
        private final boolean isDigital;
        private final InputOutputImageAccess.Io[] ios;

        private FIELDS_CFW300(String displayName, boolean isDigital, InputOutputImageAccess.Io[] ios) {
            this.displayName = displayName;
            this.isDigital = isDigital;
            this.ios = ios;
        }

        /**
         * Returns all constants of this enum, not only the receiver.
         */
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
     * Points on SLOT continue the numbering from the CFW300 slot: DI5 to DI8, DO2 to DO4, AI2, and
     * AO1 to AO2.
     */
    public enum FIELDS_SLOT implements InputOutputImageAccess.Field {

        DIGITAL_INPUT(
                DIGITAL_INPUT_NAME, true,
                new InputOutputImageAccess.Io[]{
                    IO_CFW300.DI5,
                    IO_CFW300.DI6,
                    IO_CFW300.DI7,
                    IO_CFW300.DI8
                }),
        DIGITAL_OUTPUT(
                DIGITAL_OUTPUT_NAME, true,
                new InputOutputImageAccess.Io[]{
                    IO_CFW300.DO2,
                    IO_CFW300.DO3,
                    IO_CFW300.DO4
                }),
        ANALOG_INPUT(
                ANALOG_INPUT_NAME, false,
                new InputOutputImageAccess.Io[]{
                    IO_CFW300.AI2
                }),
        ANALOG_OUTPUT(
                ANALOG_OUTPUT_NAME, false,
                new InputOutputImageAccess.Io[]{
                    IO_CFW300.AO1,
                    IO_CFW300.AO2
                });
        private final String displayName;
        private final boolean isDigital;
        private final InputOutputImageAccess.Io[] ios;

        private FIELDS_SLOT(String displayName, boolean isDigital, InputOutputImageAccess.Io[] ios) {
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
     * Digital points all use array index 0, with bit index equal to number minus one, so DI6 is
     * bit 5. The analog points AI and AO use array index number minus one, so AI2 has index 1.
     */
    public enum IO_CFW300 implements InputOutputImageAccess.Io {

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
            return number;
        }

        /**
         * Shows only the number, so DI3 and DO3 both display as "3".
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
}
