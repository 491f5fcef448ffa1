/*
 * Adapts one in-memory image of force and status data, for a controller with a base unit and eight
 * expansion slots, to the project API's image-access and lookup interfaces. Every accessor
 * delegates to a single InputOutputImageAccessStruct. Its force part splits into input enables,
 * output enables and forced values, and its status part into input and output structs; each part
 * is read from or written to a stream as a whole block. The force block starts at address zero and
 * the status block follows it directly, so the status address depends on the current force size.
 * The nested enums form a static tree from Slot to Field to Io, and each Io carries a display
 * number, a structure array index and a bit position from 0 to 7.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.force.InputOutputImageAccessStruct;

/**
 * Each instance owns its own image struct plus a resource reference, and nothing else is stored,
 * so two instances never share force or status data.
 */
public class InputOutputImageAccess_PLC201 implements InputOutputImageAccess, ResourceLookup {

    /**
     * This is final and created with the instance, so the getters, the stream methods and the size
     * methods of one object always work on the same struct; readForce and readStatus load into it
     * rather than replacing it.
     */
    private final InputOutputImageAccessStruct image = new InputOutputImageAccessStruct();
    /**
     * Null until setResource is called. In the shown code it is only stored here and passed on to
     * the copy built by createResourceLookup.
     */
    private Resource resource;

    @Override
    public ResourceLookup createResourceLookup() {
        InputOutputImageAccess_PLC201 image = new InputOutputImageAccess_PLC201();
        image.setResource(resource);
        return image;
    }

    /**
     * Plain assignment with no null check. A copy made earlier by createResourceLookup keeps the
     * reference it was given and does not see later changes made here.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Digital input enables come from the force input-enable section, while the forced values sit
     * under the force value's input struct, so enable and value for the same points are read
     * through two separate getters.
     */
    @Override
    public List<Short> getForceEnableArrwDI() {
        return image.getForce().getInputEnable().getArrwDI();
    }

    /**
     * The path runs force, then value, then input struct; the status getters below use the same
     * input-struct shape under status instead of force.
     */
    @Override
    public List<Short> getForceValueArrwDI() {
        return image.getForce().getValue().getInputStruct().getArrwDI();
    }

    /**
     * Output enables are a section separate from input enables, reached through getOutputEnable
     * rather than getInputEnable.
     */
    @Override
    public List<Short> getForceEnableArrwDO() {
        return image.getForce().getOutputEnable().getArrwDO();
    }

    /**
     * Read from the output struct of the force value section, the counterpart of the input struct
     * used by getForceValueArrwDI.
     */
    @Override
    public List<Short> getForceValueArrwDO() {
        return image.getForce().getValue().getOutputStruct().getArrwDO();
    }

    /**
     * The long argument is narrowed by a cast that keeps only its low 16 bits, with no range check
     * and no exception. For example, 65541 (0x10005) is stored as 5, and 40000 becomes the short
     * -25536.
     */
    @Override
    public void setForceEnablewAI(long wAi) {
        image.getForce().getInputEnable().setWAI((short) wAi);
    }

    /**
     * Returns the stored enable word widened to long. After setForceEnablewAI(65541) this returns
     * 5, because the high bits were dropped when the value was stored.
     */
    @Override
    public long getForceEnablewAI() {
        return image.getForce().getInputEnable().getWAI();
    }

    /**
     * Forced analog input values come as a list of shorts. Their enable, unlike the digital
     * inputs', is one word set through setForceEnablewAI rather than a list.
     */
    @Override
    public List<Short> getForceValueArrshAI() {
        return image.getForce().getValue().getInputStruct().getArrshAI();
    }

    /**
     * The same 16-bit narrowing as setForceEnablewAI, applied to the output-enable section. A
     * value above 32767 or below -32768 wraps, so 32768 is stored as -32768.
     */
    @Override
    public void setForceEnablewAO(long wAo) {
        image.getForce().getOutputEnable().setWAO((short) wAo);
    }

    /**
     * Reads back the analog output enable word that setForceEnablewAO stored, widened to long.
     */
    @Override
    public long getForceEnablewAO() {
        return image.getForce().getOutputEnable().getWAO();
    }

    /**
     * Forced analog output values, taken from the output struct of the force value section.
     */
    @Override
    public List<Short> getForceValueArrshAO() {
        return image.getForce().getValue().getOutputStruct().getArrshAO();
    }

    /**
     * The status getters read the status part of the image, not the force part. They hold whatever
     * readStatus last loaded, or the struct's initial contents if nothing has been read yet.
     */
    @Override
    public List<Short> getStatusArrwDI() {
        return image.getStatus().getInputStruct().getArrwDI();
    }

    /**
     * Digital output status comes from the status output struct, which mirrors the path
     * getForceValueArrwDO uses under force.
     */
    @Override
    public List<Short> getStatusArrwDO() {
        return image.getStatus().getOutputStruct().getArrwDO();
    }

    /**
     * Analog input status is a list of shorts, reached the same way as getForceValueArrshAI but
     * under status.
     */
    @Override
    public List<Short> getStatusArrshAI() {
        return image.getStatus().getInputStruct().getArrshAI();
    }

    /**
     * Analog output status, from the status output struct.
     */
    @Override
    public List<Short> getStatusArrshAO() {
        return image.getStatus().getOutputStruct().getArrshAO();
    }

    /**
     * Serialises only the force section, because this class has no write for status. Any
     * IOException from the struct passes straight to the caller.
     */
    @Override
    public void writeForce(OutputStream output) throws IOException {
        image.getForce().writeObject(output);
    }

    /**
     * Fills the same force object that writeForce serialises, so a read followed by a write goes
     * through one shared struct. Any IOException from the struct propagates.
     */
    @Override
    public void readForce(InputStream input) throws IOException {
        image.getForce().readObject(input);
    }

    /**
     * Loads only the status section. Force data is untouched, and this class offers no matching
     * write for status.
     */
    @Override
    public void readStatus(InputStream input) throws IOException {
        image.getStatus().readObject(input);
    }

    /**
     * The force block is anchored at address zero, and the status address is computed from this
     * value.
     */
    @Override
    public int getForceInitialAddress() {
        return 0;
    }

    /**
     * Delegates to the force struct's size(), so the result depends on that struct's layout and
     * feeds directly into getStatusInitialAddress.
     */
    @Override
    public int getForceSize() {
        return image.getForce().size();
    }

    /**
     * Places status directly after force. With force at 0 and a force size of 40, status starts at
     * 40. Changing getForceInitialAddress or the force layout shifts status by the same amount, so
     * the two blocks stay adjacent with no gap.
     */
    @Override
    public int getStatusInitialAddress() {
        return getForceInitialAddress() + getForceSize();
    }

    /**
     * Together with getStatusInitialAddress this bounds the status block; a start of 40 and a size
     * of 30 cover addresses 40 to 69.
     */
    @Override
    public int getStatusSize() {
        return image.getStatus().size();

    }

    /**
     * A fixed section number, the same for every instance and independent of anything loaded into
     * the image.
     */
    @Override
    public short getSection() {
        return 23;
    }

    /**
     * Exposes the nine SLOTS constants in declaration order: the base unit first, then Slot 1 to
     * Slot 8. Reordering the constants changes the order callers see.
     */
    @Override
    public Slot[] slots() {
        return SLOTS.values();
    }

    /*
     ******************************************************************
     *                         DEFINITIONS                            *
     ******************************************************************
     */

    public enum SLOTS implements Slot {

        /**
         * The label shown for this entry is the displayName argument, not the constant name. The
         * entry lists FIELDS_PLC200, whose points are numbered 1 to 8 and 1 to 4.
         */
        PLC200("PLC201", FIELDS_PLC200.values()),
        /**
         * Each expansion slot pairs its label with the values() of its own FIELDS enum, so every
         * slot exposes the same four fields in the same order.
         */
        SLOT1("Slot 1", FIELDS_SLOT1.values()),
        SLOT2("Slot 2", FIELDS_SLOT2.values()),
        SLOT3("Slot 3", FIELDS_SLOT3.values()),
        SLOT4("Slot 4", FIELDS_SLOT4.values()),
        SLOT5("Slot 5", FIELDS_SLOT5.values()),
        SLOT6("Slot 6", FIELDS_SLOT6.values()),
        SLOT7("Slot 7", FIELDS_SLOT7.values()),
        SLOT8("Slot 8", FIELDS_SLOT8.values());

        /**
         * Both fields are set once in the constructor. getFields returns the stored array as is,
         * so every call yields the same array instance rather than a new values() array.
         */
        private final String displayName;
        private final Field[] fields;

        SLOTS(String displayName, Field[] fields) {
            this.displayName = displayName;
            this.fields = fields;
        }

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

    /*
     ***********************************************************************************
     *                                   PLC200 FIELDS                               *
     ***********************************************************************************
     */

    public enum FIELDS_PLC200 implements Field {
        /**
         * The base unit has eight digital inputs and four digital outputs. Both analog fields are
         * present but list no points.
         */
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_PLC200.DI1, IO_PLC200.DI2, IO_PLC200.DI3, IO_PLC200.DI4, IO_PLC200.DI5, IO_PLC200.DI6, IO_PLC200.DI7, IO_PLC200.DI8}),
        /**
         * The analog fields are marked non-digital and carry a zero-length Io array rather than
         * null, so a loop over getIos runs zero times instead of failing.
         */
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_PLC200.DO1, IO_PLC200.DO2, IO_PLC200.DO3, IO_PLC200.DO4}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        /**
         * Across every FIELDS enum in this class, isDigital is true for the two digital fields and
         * false for the two analog ones.
         */
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_PLC200(String displayName, boolean isDigital, Io[] ios) {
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
     * Slot 1 lists 24 digital inputs numbered 101 to 124 and 24 digital outputs with the same
     * numbers; its analog fields are empty, as on the base unit.
     */
    public enum FIELDS_SLOT1 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT1.DI101, IO_SLOT1.DI102, IO_SLOT1.DI103, IO_SLOT1.DI104, IO_SLOT1.DI105, IO_SLOT1.DI106, IO_SLOT1.DI107, IO_SLOT1.DI108, IO_SLOT1.DI109, IO_SLOT1.DI110, IO_SLOT1.DI111, IO_SLOT1.DI112, IO_SLOT1.DI113, IO_SLOT1.DI114, IO_SLOT1.DI115, IO_SLOT1.DI116, IO_SLOT1.DI117, IO_SLOT1.DI118, IO_SLOT1.DI119, IO_SLOT1.DI120, IO_SLOT1.DI121, IO_SLOT1.DI122, IO_SLOT1.DI123, IO_SLOT1.DI124}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        /**
         * The output list draws on the DO constants of IO_SLOT1, which carry the same number,
         * index and bit as the matching DI constants. The Field that lists a point, not the Io
         * itself, tells whether the point is an input or an output.
         */
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT1.DO101, IO_SLOT1.DO102, IO_SLOT1.DO103, IO_SLOT1.DO104, IO_SLOT1.DO105, IO_SLOT1.DO106, IO_SLOT1.DO107, IO_SLOT1.DO108, IO_SLOT1.DO109, IO_SLOT1.DO110, IO_SLOT1.DO111, IO_SLOT1.DO112, IO_SLOT1.DO113, IO_SLOT1.DO114, IO_SLOT1.DO115, IO_SLOT1.DO116, IO_SLOT1.DO117, IO_SLOT1.DO118, IO_SLOT1.DO119, IO_SLOT1.DO120, IO_SLOT1.DO121, IO_SLOT1.DO122, IO_SLOT1.DO123, IO_SLOT1.DO124}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT1(String displayName, boolean isDigital, Io[] ios) {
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
     * Same structure as FIELDS_SLOT1, with points 201 to 224 taken from IO_SLOT2.
     */
    public enum FIELDS_SLOT2 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT2.DI201, IO_SLOT2.DI202, IO_SLOT2.DI203, IO_SLOT2.DI204, IO_SLOT2.DI205, IO_SLOT2.DI206, IO_SLOT2.DI207, IO_SLOT2.DI208, IO_SLOT2.DI209, IO_SLOT2.DI210, IO_SLOT2.DI211, IO_SLOT2.DI212, IO_SLOT2.DI213, IO_SLOT2.DI214, IO_SLOT2.DI215, IO_SLOT2.DI216, IO_SLOT2.DI217, IO_SLOT2.DI218, IO_SLOT2.DI219, IO_SLOT2.DI220, IO_SLOT2.DI221, IO_SLOT2.DI222, IO_SLOT2.DI223, IO_SLOT2.DI224}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT2.DO201, IO_SLOT2.DO202, IO_SLOT2.DO203, IO_SLOT2.DO204, IO_SLOT2.DO205, IO_SLOT2.DO206, IO_SLOT2.DO207, IO_SLOT2.DO208, IO_SLOT2.DO209, IO_SLOT2.DO210, IO_SLOT2.DO211, IO_SLOT2.DO212, IO_SLOT2.DO213, IO_SLOT2.DO214, IO_SLOT2.DO215, IO_SLOT2.DO216, IO_SLOT2.DO217, IO_SLOT2.DO218, IO_SLOT2.DO219, IO_SLOT2.DO220, IO_SLOT2.DO221, IO_SLOT2.DO222, IO_SLOT2.DO223, IO_SLOT2.DO224}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT2(String displayName, boolean isDigital, Io[] ios) {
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
     * Same structure again, with points 301 to 324 taken from IO_SLOT3.
     */
    public enum FIELDS_SLOT3 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT3.DI301, IO_SLOT3.DI302, IO_SLOT3.DI303, IO_SLOT3.DI304, IO_SLOT3.DI305, IO_SLOT3.DI306, IO_SLOT3.DI307, IO_SLOT3.DI308, IO_SLOT3.DI309, IO_SLOT3.DI310, IO_SLOT3.DI311, IO_SLOT3.DI312, IO_SLOT3.DI313, IO_SLOT3.DI314, IO_SLOT3.DI315, IO_SLOT3.DI316, IO_SLOT3.DI317, IO_SLOT3.DI318, IO_SLOT3.DI319, IO_SLOT3.DI320, IO_SLOT3.DI321, IO_SLOT3.DI322, IO_SLOT3.DI323, IO_SLOT3.DI324}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT3.DO301, IO_SLOT3.DO302, IO_SLOT3.DO303, IO_SLOT3.DO304, IO_SLOT3.DO305, IO_SLOT3.DO306, IO_SLOT3.DO307, IO_SLOT3.DO308, IO_SLOT3.DO309, IO_SLOT3.DO310, IO_SLOT3.DO311, IO_SLOT3.DO312, IO_SLOT3.DO313, IO_SLOT3.DO314, IO_SLOT3.DO315, IO_SLOT3.DO316, IO_SLOT3.DO317, IO_SLOT3.DO318, IO_SLOT3.DO319, IO_SLOT3.DO320, IO_SLOT3.DO321, IO_SLOT3.DO322, IO_SLOT3.DO323, IO_SLOT3.DO324}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT3(String displayName, boolean isDigital, Io[] ios) {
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
     * Slot 4's fields list points 401 to 424 from IO_SLOT4 for both directions.
     */
    public enum FIELDS_SLOT4 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT4.DI401, IO_SLOT4.DI402, IO_SLOT4.DI403, IO_SLOT4.DI404, IO_SLOT4.DI405, IO_SLOT4.DI406, IO_SLOT4.DI407, IO_SLOT4.DI408, IO_SLOT4.DI409, IO_SLOT4.DI410, IO_SLOT4.DI411, IO_SLOT4.DI412, IO_SLOT4.DI413, IO_SLOT4.DI414, IO_SLOT4.DI415, IO_SLOT4.DI416, IO_SLOT4.DI417, IO_SLOT4.DI418, IO_SLOT4.DI419, IO_SLOT4.DI420, IO_SLOT4.DI421, IO_SLOT4.DI422, IO_SLOT4.DI423, IO_SLOT4.DI424}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT4.DO401, IO_SLOT4.DO402, IO_SLOT4.DO403, IO_SLOT4.DO404, IO_SLOT4.DO405, IO_SLOT4.DO406, IO_SLOT4.DO407, IO_SLOT4.DO408, IO_SLOT4.DO409, IO_SLOT4.DO410, IO_SLOT4.DO411, IO_SLOT4.DO412, IO_SLOT4.DO413, IO_SLOT4.DO414, IO_SLOT4.DO415, IO_SLOT4.DO416, IO_SLOT4.DO417, IO_SLOT4.DO418, IO_SLOT4.DO419, IO_SLOT4.DO420, IO_SLOT4.DO421, IO_SLOT4.DO422, IO_SLOT4.DO423, IO_SLOT4.DO424}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT4(String displayName, boolean isDigital, Io[] ios) {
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
     * Slot 5's fields list points 501 to 524 from IO_SLOT5, with empty analog fields.
     */
    public enum FIELDS_SLOT5 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT5.DI501, IO_SLOT5.DI502, IO_SLOT5.DI503, IO_SLOT5.DI504, IO_SLOT5.DI505, IO_SLOT5.DI506, IO_SLOT5.DI507, IO_SLOT5.DI508, IO_SLOT5.DI509, IO_SLOT5.DI510, IO_SLOT5.DI511, IO_SLOT5.DI512, IO_SLOT5.DI513, IO_SLOT5.DI514, IO_SLOT5.DI515, IO_SLOT5.DI516, IO_SLOT5.DI517, IO_SLOT5.DI518, IO_SLOT5.DI519, IO_SLOT5.DI520, IO_SLOT5.DI521, IO_SLOT5.DI522, IO_SLOT5.DI523, IO_SLOT5.DI524}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT5.DO501, IO_SLOT5.DO502, IO_SLOT5.DO503, IO_SLOT5.DO504, IO_SLOT5.DO505, IO_SLOT5.DO506, IO_SLOT5.DO507, IO_SLOT5.DO508, IO_SLOT5.DO509, IO_SLOT5.DO510, IO_SLOT5.DO511, IO_SLOT5.DO512, IO_SLOT5.DO513, IO_SLOT5.DO514, IO_SLOT5.DO515, IO_SLOT5.DO516, IO_SLOT5.DO517, IO_SLOT5.DO518, IO_SLOT5.DO519, IO_SLOT5.DO520, IO_SLOT5.DO521, IO_SLOT5.DO522, IO_SLOT5.DO523, IO_SLOT5.DO524}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT5(String displayName, boolean isDigital, Io[] ios) {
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
     * Slot 6's fields list points 601 to 624 from IO_SLOT6.
     */
    public enum FIELDS_SLOT6 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT6.DI601, IO_SLOT6.DI602, IO_SLOT6.DI603, IO_SLOT6.DI604, IO_SLOT6.DI605, IO_SLOT6.DI606, IO_SLOT6.DI607, IO_SLOT6.DI608, IO_SLOT6.DI609, IO_SLOT6.DI610, IO_SLOT6.DI611, IO_SLOT6.DI612, IO_SLOT6.DI613, IO_SLOT6.DI614, IO_SLOT6.DI615, IO_SLOT6.DI616, IO_SLOT6.DI617, IO_SLOT6.DI618, IO_SLOT6.DI619, IO_SLOT6.DI620, IO_SLOT6.DI621, IO_SLOT6.DI622, IO_SLOT6.DI623, IO_SLOT6.DI624}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT6.DO601, IO_SLOT6.DO602, IO_SLOT6.DO603, IO_SLOT6.DO604, IO_SLOT6.DO605, IO_SLOT6.DO606, IO_SLOT6.DO607, IO_SLOT6.DO608, IO_SLOT6.DO609, IO_SLOT6.DO610, IO_SLOT6.DO611, IO_SLOT6.DO612, IO_SLOT6.DO613, IO_SLOT6.DO614, IO_SLOT6.DO615, IO_SLOT6.DO616, IO_SLOT6.DO617, IO_SLOT6.DO618, IO_SLOT6.DO619, IO_SLOT6.DO620, IO_SLOT6.DO621, IO_SLOT6.DO622, IO_SLOT6.DO623, IO_SLOT6.DO624}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT6(String displayName, boolean isDigital, Io[] ios) {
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
     * Slot 7's fields list points 701 to 724 from IO_SLOT7.
     */
    public enum FIELDS_SLOT7 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT7.DI701, IO_SLOT7.DI702, IO_SLOT7.DI703, IO_SLOT7.DI704, IO_SLOT7.DI705, IO_SLOT7.DI706, IO_SLOT7.DI707, IO_SLOT7.DI708, IO_SLOT7.DI709, IO_SLOT7.DI710, IO_SLOT7.DI711, IO_SLOT7.DI712, IO_SLOT7.DI713, IO_SLOT7.DI714, IO_SLOT7.DI715, IO_SLOT7.DI716, IO_SLOT7.DI717, IO_SLOT7.DI718, IO_SLOT7.DI719, IO_SLOT7.DI720, IO_SLOT7.DI721, IO_SLOT7.DI722, IO_SLOT7.DI723, IO_SLOT7.DI724}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT7.DO701, IO_SLOT7.DO702, IO_SLOT7.DO703, IO_SLOT7.DO704, IO_SLOT7.DO705, IO_SLOT7.DO706, IO_SLOT7.DO707, IO_SLOT7.DO708, IO_SLOT7.DO709, IO_SLOT7.DO710, IO_SLOT7.DO711, IO_SLOT7.DO712, IO_SLOT7.DO713, IO_SLOT7.DO714, IO_SLOT7.DO715, IO_SLOT7.DO716, IO_SLOT7.DO717, IO_SLOT7.DO718, IO_SLOT7.DO719, IO_SLOT7.DO720, IO_SLOT7.DO721, IO_SLOT7.DO722, IO_SLOT7.DO723, IO_SLOT7.DO724}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT7(String displayName, boolean isDigital, Io[] ios) {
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
     * The last slot's fields list points 801 to 824 from IO_SLOT8. Adding another slot needs a new
     * FIELDS enum, a new IO enum and a new SLOTS constant.
     */
    public enum FIELDS_SLOT8 implements Field {
        DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT8.DI801, IO_SLOT8.DI802, IO_SLOT8.DI803, IO_SLOT8.DI804, IO_SLOT8.DI805, IO_SLOT8.DI806, IO_SLOT8.DI807, IO_SLOT8.DI808, IO_SLOT8.DI809, IO_SLOT8.DI810, IO_SLOT8.DI811, IO_SLOT8.DI812, IO_SLOT8.DI813, IO_SLOT8.DI814, IO_SLOT8.DI815, IO_SLOT8.DI816, IO_SLOT8.DI817, IO_SLOT8.DI818, IO_SLOT8.DI819, IO_SLOT8.DI820, IO_SLOT8.DI821, IO_SLOT8.DI822, IO_SLOT8.DI823, IO_SLOT8.DI824}),
        ANALOG_INPUT("Analog Input", false, new Io[0]),
        DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT8.DO801, IO_SLOT8.DO802, IO_SLOT8.DO803, IO_SLOT8.DO804, IO_SLOT8.DO805, IO_SLOT8.DO806, IO_SLOT8.DO807, IO_SLOT8.DO808, IO_SLOT8.DO809, IO_SLOT8.DO810, IO_SLOT8.DO811, IO_SLOT8.DO812, IO_SLOT8.DO813, IO_SLOT8.DO814, IO_SLOT8.DO815, IO_SLOT8.DO816, IO_SLOT8.DO817, IO_SLOT8.DO818, IO_SLOT8.DO819, IO_SLOT8.DO820, IO_SLOT8.DO821, IO_SLOT8.DO822, IO_SLOT8.DO823, IO_SLOT8.DO824}),
        ANALOG_OUTPUT("Analog Output", false, new Io[0]);

        private final String displayName;
        private final boolean isDigital;
        private final Io[] ios;

        FIELDS_SLOT8(String displayName, boolean isDigital, Io[] ios) {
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



    /*
     ***********************************************************************************
     *                                       IOS                                *
     ***********************************************************************************
     */

    public enum IO_PLC200 implements Io {

        /**
         * Every base unit point sits in element 0, with its bit equal to its number minus 1; DI5
         * is index 0, bit 4. The outputs reuse the same index and bits, so DO3 is also index 0,
         * bit 2.
         */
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
        DO4(4, 0, 3);

        private final int number;
        /**
         * The structure array index and the bit index together locate a point. Every constant in
         * this class has a bit index from 0 to 7.
         */
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_PLC200(int number, int structureArrayIndex, int bitIndex) {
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

    /**
     * Slot points follow one rule: for slot s and point k from 1 to 24, the number is 100s + k,
     * the index is 4s + (k - 1) / 8 and the bit is (k - 1) % 8. For DI117, s = 1 and k = 17 give
     * index 4 + 2 = 6 and bit 0, as listed.
     */
    public enum IO_SLOT1 implements Io {

        /**
         * Slot 1 uses elements 4, 5 and 6, eight bits each. No Io refers to element 7, because
         * slots start four elements apart.
         */
        DI101(101, 4, 0),
        DI102(102, 4, 1),
        DI103(103, 4, 2),
        DI104(104, 4, 3),
        DI105(105, 4, 4),
        DI106(106, 4, 5),
        DI107(107, 4, 6),
        DI108(108, 4, 7),
        DI109(109, 5, 0),
        DI110(110, 5, 1),
        DI111(111, 5, 2),
        DI112(112, 5, 3),
        DI113(113, 5, 4),
        DI114(114, 5, 5),
        DI115(115, 5, 6),
        DI116(116, 5, 7),
        DI117(117, 6, 0),
        DI118(118, 6, 1),
        DI119(119, 6, 2),
        DI120(120, 6, 3),
        DI121(121, 6, 4),
        DI122(122, 6, 5),
        DI123(123, 6, 6),
        DI124(124, 6, 7),
        /**
         * The outputs repeat the input table exactly: DO101 to DO124 use the same elements 4 to 6
         * and the same bits as DI101 to DI124.
         */
        DO101(101, 4, 0),
        DO102(102, 4, 1),
        DO103(103, 4, 2),
        DO104(104, 4, 3),
        DO105(105, 4, 4),
        DO106(106, 4, 5),
        DO107(107, 4, 6),
        DO108(108, 4, 7),
        DO109(109, 5, 0),
        DO110(110, 5, 1),
        DO111(111, 5, 2),
        DO112(112, 5, 3),
        DO113(113, 5, 4),
        DO114(114, 5, 5),
        DO115(115, 5, 6),
        DO116(116, 5, 7),
        DO117(117, 6, 0),
        DO118(118, 6, 1),
        DO119(119, 6, 2),
        DO120(120, 6, 3),
        DO121(121, 6, 4),
        DO122(122, 6, 5),
        DO123(123, 6, 6),
        DO124(124, 6, 7);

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
            return values();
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
            return bitIndex;
        }
    }

    /**
     * Slot 2 occupies elements 8 to 10. DI209 has k = 9, which gives index 8 + 8 / 8 = 9 and bit
     * 0.
     */
    public enum IO_SLOT2 implements Io {

        DI201(201, 8, 0),
        DI202(202, 8, 1),
        DI203(203, 8, 2),
        DI204(204, 8, 3),
        DI205(205, 8, 4),
        DI206(206, 8, 5),
        DI207(207, 8, 6),
        DI208(208, 8, 7),
        DI209(209, 9, 0),
        DI210(210, 9, 1),
        DI211(211, 9, 2),
        DI212(212, 9, 3),
        DI213(213, 9, 4),
        DI214(214, 9, 5),
        DI215(215, 9, 6),
        DI216(216, 9, 7),
        DI217(217, 10, 0),
        DI218(218, 10, 1),
        DI219(219, 10, 2),
        DI220(220, 10, 3),
        DI221(221, 10, 4),
        DI222(222, 10, 5),
        DI223(223, 10, 6),
        DI224(224, 10, 7),
        DO201(201, 8, 0),
        DO202(202, 8, 1),
        DO203(203, 8, 2),
        DO204(204, 8, 3),
        DO205(205, 8, 4),
        DO206(206, 8, 5),
        DO207(207, 8, 6),
        DO208(208, 8, 7),
        DO209(209, 9, 0),
        DO210(210, 9, 1),
        DO211(211, 9, 2),
        DO212(212, 9, 3),
        DO213(213, 9, 4),
        DO214(214, 9, 5),
        DO215(215, 9, 6),
        DO216(216, 9, 7),
        DO217(217, 10, 0),
        DO218(218, 10, 1),
        DO219(219, 10, 2),
        DO220(220, 10, 3),
        DO221(221, 10, 4),
        DO222(222, 10, 5),
        DO223(223, 10, 6),
        DO224(224, 10, 7);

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
            return values();
        }

        @Override
        public int getNumber() {
            return number;
        }

        @Override
        public String displayName() {
            // The displayed text is the full slot-prefixed number, for example "217" for both
            // DI217 and DO217.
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

    /**
     * Slot 3 spans elements 12 to 14. DI324 has k = 24, which gives index 12 + 23 / 8 = 14 and bit
     * 23 % 8 = 7.
     */
    public enum IO_SLOT3 implements Io {

        DI301(301, 12, 0),
        DI302(302, 12, 1),
        DI303(303, 12, 2),
        DI304(304, 12, 3),
        DI305(305, 12, 4),
        DI306(306, 12, 5),
        DI307(307, 12, 6),
        DI308(308, 12, 7),
        DI309(309, 13, 0),
        DI310(310, 13, 1),
        DI311(311, 13, 2),
        DI312(312, 13, 3),
        DI313(313, 13, 4),
        DI314(314, 13, 5),
        DI315(315, 13, 6),
        DI316(316, 13, 7),
        DI317(317, 14, 0),
        DI318(318, 14, 1),
        DI319(319, 14, 2),
        DI320(320, 14, 3),
        DI321(321, 14, 4),
        DI322(322, 14, 5),
        DI323(323, 14, 6),
        DI324(324, 14, 7),
        DO301(301, 12, 0),
        DO302(302, 12, 1),
        DO303(303, 12, 2),
        DO304(304, 12, 3),
        DO305(305, 12, 4),
        DO306(306, 12, 5),
        DO307(307, 12, 6),
        DO308(308, 12, 7),
        DO309(309, 13, 0),
        DO310(310, 13, 1),
        DO311(311, 13, 2),
        DO312(312, 13, 3),
        DO313(313, 13, 4),
        DO314(314, 13, 5),
        DO315(315, 13, 6),
        DO316(316, 13, 7),
        DO317(317, 14, 0),
        DO318(318, 14, 1),
        DO319(319, 14, 2),
        DO320(320, 14, 3),
        DO321(321, 14, 4),
        DO322(322, 14, 5),
        DO323(323, 14, 6),
        DO324(324, 14, 7);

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
            return values();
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
            return bitIndex;
        }
    }

    /**
     * Slot 4 spans elements 16 to 18. For DO412, k = 12, which gives index 16 + 11 / 8 = 17 and
     * bit 11 % 8 = 3.
     */
    public enum IO_SLOT4 implements Io {

        DI401(401, 16, 0),
        DI402(402, 16, 1),
        DI403(403, 16, 2),
        DI404(404, 16, 3),
        DI405(405, 16, 4),
        DI406(406, 16, 5),
        DI407(407, 16, 6),
        DI408(408, 16, 7),
        DI409(409, 17, 0),
        DI410(410, 17, 1),
        DI411(411, 17, 2),
        DI412(412, 17, 3),
        DI413(413, 17, 4),
        DI414(414, 17, 5),
        DI415(415, 17, 6),
        DI416(416, 17, 7),
        DI417(417, 18, 0),
        DI418(418, 18, 1),
        DI419(419, 18, 2),
        DI420(420, 18, 3),
        DI421(421, 18, 4),
        DI422(422, 18, 5),
        DI423(423, 18, 6),
        DI424(424, 18, 7),
        DO401(401, 16, 0),
        DO402(402, 16, 1),
        DO403(403, 16, 2),
        DO404(404, 16, 3),
        DO405(405, 16, 4),
        DO406(406, 16, 5),
        DO407(407, 16, 6),
        DO408(408, 16, 7),
        DO409(409, 17, 0),
        DO410(410, 17, 1),
        DO411(411, 17, 2),
        DO412(412, 17, 3),
        DO413(413, 17, 4),
        DO414(414, 17, 5),
        DO415(415, 17, 6),
        DO416(416, 17, 7),
        DO417(417, 18, 0),
        DO418(418, 18, 1),
        DO419(419, 18, 2),
        DO420(420, 18, 3),
        DO421(421, 18, 4),
        DO422(422, 18, 5),
        DO423(423, 18, 6),
        DO424(424, 18, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT4(int number, int structureArrayIndex, int bitIndex) {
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

    /**
     * Slot 5 spans elements 20 to 22. DI520 has k = 20, which gives index 20 + 19 / 8 = 22 and bit
     * 19 % 8 = 3.
     */
    public enum IO_SLOT5 implements Io {
        DI501(501, 20, 0),
        DI502(502, 20, 1),
        DI503(503, 20, 2),
        DI504(504, 20, 3),
        DI505(505, 20, 4),
        DI506(506, 20, 5),
        DI507(507, 20, 6),
        DI508(508, 20, 7),
        DI509(509, 21, 0),
        DI510(510, 21, 1),
        DI511(511, 21, 2),
        DI512(512, 21, 3),
        DI513(513, 21, 4),
        DI514(514, 21, 5),
        DI515(515, 21, 6),
        DI516(516, 21, 7),
        DI517(517, 22, 0),
        DI518(518, 22, 1),
        DI519(519, 22, 2),
        DI520(520, 22, 3),
        DI521(521, 22, 4),
        DI522(522, 22, 5),
        DI523(523, 22, 6),
        DI524(524, 22, 7),
        DO501(501, 20, 0),
        DO502(502, 20, 1),
        DO503(503, 20, 2),
        DO504(504, 20, 3),
        DO505(505, 20, 4),
        DO506(506, 20, 5),
        DO507(507, 20, 6),
        DO508(508, 20, 7),
        DO509(509, 21, 0),
        DO510(510, 21, 1),
        DO511(511, 21, 2),
        DO512(512, 21, 3),
        DO513(513, 21, 4),
        DO514(514, 21, 5),
        DO515(515, 21, 6),
        DO516(516, 21, 7),
        DO517(517, 22, 0),
        DO518(518, 22, 1),
        DO519(519, 22, 2),
        DO520(520, 22, 3),
        DO521(521, 22, 4),
        DO522(522, 22, 5),
        DO523(523, 22, 6),
        DO524(524, 22, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT5(int number, int structureArrayIndex, int bitIndex) {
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

    /**
     * Slot 6 spans elements 24 to 26. DO616 has k = 16, which gives index 24 + 15 / 8 = 25 and bit
     * 15 % 8 = 7.
     */
    public enum IO_SLOT6 implements Io {

        DI601(601, 24, 0),
        DI602(602, 24, 1),
        DI603(603, 24, 2),
        DI604(604, 24, 3),
        DI605(605, 24, 4),
        DI606(606, 24, 5),
        DI607(607, 24, 6),
        DI608(608, 24, 7),
        DI609(609, 25, 0),
        DI610(610, 25, 1),
        DI611(611, 25, 2),
        DI612(612, 25, 3),
        DI613(613, 25, 4),
        DI614(614, 25, 5),
        DI615(615, 25, 6),
        DI616(616, 25, 7),
        DI617(617, 26, 0),
        DI618(618, 26, 1),
        DI619(619, 26, 2),
        DI620(620, 26, 3),
        DI621(621, 26, 4),
        DI622(622, 26, 5),
        DI623(623, 26, 6),
        DI624(624, 26, 7),
        DO601(601, 24, 0),
        DO602(602, 24, 1),
        DO603(603, 24, 2),
        DO604(604, 24, 3),
        DO605(605, 24, 4),
        DO606(606, 24, 5),
        DO607(607, 24, 6),
        DO608(608, 24, 7),
        DO609(609, 25, 0),
        DO610(610, 25, 1),
        DO611(611, 25, 2),
        DO612(612, 25, 3),
        DO613(613, 25, 4),
        DO614(614, 25, 5),
        DO615(615, 25, 6),
        DO616(616, 25, 7),
        DO617(617, 26, 0),
        DO618(618, 26, 1),
        DO619(619, 26, 2),
        DO620(620, 26, 3),
        DO621(621, 26, 4),
        DO622(622, 26, 5),
        DO623(623, 26, 6),
        DO624(624, 26, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT6(int number, int structureArrayIndex, int bitIndex) {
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

    /**
     * Slot 7 spans elements 28 to 30. DI701 has k = 1, which gives index 28 and bit 0, the first
     * position of the slot.
     */
    public enum IO_SLOT7 implements Io {

        DI701(701, 28, 0),
        DI702(702, 28, 1),
        DI703(703, 28, 2),
        DI704(704, 28, 3),
        DI705(705, 28, 4),
        DI706(706, 28, 5),
        DI707(707, 28, 6),
        DI708(708, 28, 7),
        DI709(709, 29, 0),
        DI710(710, 29, 1),
        DI711(711, 29, 2),
        DI712(712, 29, 3),
        DI713(713, 29, 4),
        DI714(714, 29, 5),
        DI715(715, 29, 6),
        DI716(716, 29, 7),
        DI717(717, 30, 0),
        DI718(718, 30, 1),
        DI719(719, 30, 2),
        DI720(720, 30, 3),
        DI721(721, 30, 4),
        DI722(722, 30, 5),
        DI723(723, 30, 6),
        DI724(724, 30, 7),
        DO701(701, 28, 0),
        DO702(702, 28, 1),
        DO703(703, 28, 2),
        DO704(704, 28, 3),
        DO705(705, 28, 4),
        DO706(706, 28, 5),
        DO707(707, 28, 6),
        DO708(708, 28, 7),
        DO709(709, 29, 0),
        DO710(710, 29, 1),
        DO711(711, 29, 2),
        DO712(712, 29, 3),
        DO713(713, 29, 4),
        DO714(714, 29, 5),
        DO715(715, 29, 6),
        DO716(716, 29, 7),
        DO717(717, 30, 0),
        DO718(718, 30, 1),
        DO719(719, 30, 2),
        DO720(720, 30, 3),
        DO721(721, 30, 4),
        DO722(722, 30, 5),
        DO723(723, 30, 6),
        DO724(724, 30, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT7(int number, int structureArrayIndex, int bitIndex) {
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

    /**
     * Slot 8 spans elements 32 to 34, the highest indices in this class. DO824 has k = 24, which
     * gives index 32 + 23 / 8 = 34 and bit 7. Under the same rule, a further slot would take
     * elements 36 to 38.
     */
    public enum IO_SLOT8 implements Io {
        DI801(801, 32, 0),
        DI802(802, 32, 1),
        DI803(803, 32, 2),
        DI804(804, 32, 3),
        DI805(805, 32, 4),
        DI806(806, 32, 5),
        DI807(807, 32, 6),
        DI808(808, 32, 7),
        DI809(809, 33, 0),
        DI810(810, 33, 1),
        DI811(811, 33, 2),
        DI812(812, 33, 3),
        DI813(813, 33, 4),
        DI814(814, 33, 5),
        DI815(815, 33, 6),
        DI816(816, 33, 7),
        DI817(817, 34, 0),
        DI818(818, 34, 1),
        DI819(819, 34, 2),
        DI820(820, 34, 3),
        DI821(821, 34, 4),
        DI822(822, 34, 5),
        DI823(823, 34, 6),
        DI824(824, 34, 7),
        DO801(801, 32, 0),
        DO802(802, 32, 1),
        DO803(803, 32, 2),
        DO804(804, 32, 3),
        DO805(805, 32, 4),
        DO806(806, 32, 5),
        DO807(807, 32, 6),
        DO808(808, 32, 7),
        DO809(809, 33, 0),
        DO810(810, 33, 1),
        DO811(811, 33, 2),
        DO812(812, 33, 3),
        DO813(813, 33, 4),
        DO814(814, 33, 5),
        DO815(815, 33, 6),
        DO816(816, 33, 7),
        DO817(817, 34, 0),
        DO818(818, 34, 1),
        DO819(819, 34, 2),
        DO820(820, 34, 3),
        DO821(821, 34, 4),
        DO822(822, 34, 5),
        DO823(823, 34, 6),
        DO824(824, 34, 7);

        private final int number;
        private final int structureArrayIndex;
        private final int bitIndex;

        IO_SLOT8(int number, int structureArrayIndex, int bitIndex) {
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
