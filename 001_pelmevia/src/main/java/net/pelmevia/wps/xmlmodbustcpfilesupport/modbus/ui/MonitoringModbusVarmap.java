/*
 * Models one node of a tree of monitored variables: a file, category, structure, array, or element
 * node with a datatype, limits, and raw long initial and monitoring values. The node's view base
 * converts those longs to display text and back. Nodes are made through Builder, whose load
 * methods preset the flag combination that the is*Node predicates later read to classify the node.
 * Children live in a lazily created list kept sorted by index, and adding a child sets its parent
 * link. create reuses an existing child with the same name and datatype. Changes reach listeners
 * through PropertyChangeSupport, and the decimal setters post a short bold flash to the event
 * queue.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsutilities.communication.Ethernet;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.LadderProvider;

import org.openide.util.NbBundle;

public class MonitoringModbusVarmap
        implements Comparable<MonitoringModbusVarmap>,MonitoringModbusEdit,MonitoringFactory.MonitoringStructureProvider {

    /**
     * An empty string means the name is inherited: getFileName walks up the parents to the nearest
     * non-empty one.
     */
    private final String fileName;
    private final String variableName;
    private final boolean array;
    private final boolean structure;
    private final boolean readOnly;
    /**
     * Long.MIN_VALUE and Long.MAX_VALUE in these two fields act as the "no limits" marker that
     * isFileNode and isFolderNode test for.
     */
    private final long minimum;
    private final long maximum;
    /**
     * Sort key for compareTo and so for the order of siblings; the name-only Builder leaves it at
     * -1.
     */
    private final int index;
    private final String datatype;//primitive type
    /**
     * True when the builder had a null name; it stops the upward walks in getFolderNames and
     * isStructure.
     */
    private final boolean root;
    /**
     * A non-null map makes loadElement choose the CUSTOM base; it is stored as given, not copied.
     */
    private final Map<Integer,String> customValues;
    
    private boolean bold;

    /**
     * Raw bits, not a formatted number: for REAL the low 32 bits hold the float's IEEE pattern,
     * and for LREAL all 64 bits hold the double's.
     */
    private long initialValue;
    private MONITORING_VARIABLE_STATUS status;
    private NumericBase viewBase;
    private MonitoringModbusVarmap parent;
    private long monitoringValue;

    private final PropertyChangeSupport support;
    private final Properties property;
    
    public static final String PROP_VARIABLE_ADDED = "PropVariableAdded";//NOI18N
    public static final String PROP_VARIABLE_REMOVED = "PropVariableRemoved";//NOI18N
    public static final String PROP_INITIAL_VALUE_UPDATE = "PropInitialValueUpdate";//NOI18N
    public static final String PROP_MONITORING_UPDATE = "PropMonitoringUpdate";//NOI18N
    public static final String PROP_DATA_CHANGED = "PropDataChanged";//NOI18N

    /**
     * Converts between a node's raw long value and its text, using the datatype to pick a width or
     * float format; both enums implement it, so viewBase can hold either kind.
     */
    public interface NumericBase {

        String name();

        String convertModelToView(long value, String datatype);

        long convertViewToModel(String view, String datatype);
    }

    /**
     * Only FLOAT converts values here; STRING and DECIMAL act as format labels, and DECIMAL
     * carries the DECIMAL_BASE constants as its options.
     */
    public enum BASE implements NumericBase {

        STRING("String", null),
        FLOAT("Float", null),
        DECIMAL("Decimal", DECIMAL_BASE.values());

        private final DECIMAL_BASE[] options;
        private final String name;

        private BASE(String name, DECIMAL_BASE[] options) {
            this.name = name;
            this.options = options;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String convertModelToView(long value, String datatype) {
            // STRING and DECIMAL, and FLOAT with a datatype other than REAL or LREAL, fall through
            // and return this empty text.
            String view = "";//NOI18N
            if (this == FLOAT) {
                if (Iec61131Constants.DATATYPES.contains(datatype)) {
                    Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(datatype);
                    if (iecDatatype == Iec61131Constants.DATATYPES.REAL) {
                        // The cast keeps the low 32 bits, so a stored 0x3F800000 reads back as
                        // "1.0".
                        view = String.valueOf(Float.intBitsToFloat((int) value));
                    } else if (iecDatatype == Iec61131Constants.DATATYPES.LREAL) {
                        view = String.valueOf(Double.longBitsToDouble(value));
                    }
                }
            }
            return view;
        }

        @Override
        public long convertViewToModel(String view, String datatype) {
            // For DECIMAL, and for FLOAT with a non-float datatype, nothing is parsed and 0 is
            // returned.
            long value = 0;
            if (this == STRING) {
                throw new IllegalArgumentException("STRING cannot be converted");
            }
            if (this == FLOAT) {
                if (Iec61131Constants.DATATYPES.contains(datatype)) {
                    Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(datatype);
                    if (iecDatatype == Iec61131Constants.DATATYPES.REAL) {
                        // floatToIntBits gives an int that is sign-extended into the long, so
                        // -1.0f (0xBF800000) is stored negative; the (int) cast in
                        // convertModelToView recovers the same 32 bits.
                        value = Float.floatToIntBits(Float.parseFloat(view));
                    } else if (iecDatatype == Iec61131Constants.DATATYPES.LREAL) {
                        value = Double.doubleToLongBits(Double.parseDouble(view));
                    }
                }
            }
            return value;
        }

        /**
         * With no value the DWORD case can never pick IPV4.
         */
        static NumericBase defaultBase(String datatype) {
            return defaultBase(datatype, null);
        }
        
        static NumericBase defaultSpecialBase(){
            return DECIMAL_BASE.CUSTOM;
        }

        /**
         * Chooses the base when a node is built: null datatype gives DEC, REAL or LREAL give
         * FLOAT, STRING gives STRING, and DWORD gives IPV4 only when a value is passed and
         * Ethernet.isPrivateIPv4 accepts it. Everything else goes to getDefaultBase, which is
         * never reached here for the three types it rejects.
         */
        static NumericBase defaultBase(String datatype, Long value) {
            NumericBase base;
            if (datatype == null) {
                base = DECIMAL_BASE.DEC;
            } else if (Iec61131Constants.DATATYPES.contains(datatype)) {
                Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(datatype);
                switch (iecDatatype) {
                    case REAL:
                    case LREAL:
                        base = FLOAT;
                        break;
                    case STRING:
                        base = STRING;
                        break;
                    case DWORD:
                        if (value != null && Ethernet.isPrivateIPv4(value)) {
                            base = DECIMAL_BASE.IPV4;
                        } else {
                            base = DECIMAL_BASE.getDefaultBase(datatype);
                        }
                        break;
                    default:
                        base = DECIMAL_BASE.getDefaultBase(datatype);
                        break;
                }
            } else {
                base = DECIMAL_BASE.getDefaultBase(datatype);
            }
            return base;
        }

        /**
         * Maps a stored format name back to a base, matching the constant names ("FLOAT",
         * "STRING") and not the display names. Any other name goes to DECIMAL_BASE.valueOf, which
         * throws IllegalArgumentException for an unknown name and NullPointerException for null.
         */
        public static NumericBase base(String name) {
            NumericBase base;
            if (FLOAT.name().equals(name)) {
                base = FLOAT;
            } else if (STRING.name().equals(name)) {
                base = STRING;
            } else {
                base = DECIMAL_BASE.valueOf(name);
            }
            return base;
        }

        /**
         * Holds every DECIMAL_BASE constant for DECIMAL and null for STRING and FLOAT.
         */
        public DECIMAL_BASE[] getOptions() {
            return options;
        }
    }

    /**
     * Integer text in a fixed radix. IPV4 goes through the Ethernet helpers instead, and CUSTOM
     * formats as plain radix-10 text here.
     */
    public enum DECIMAL_BASE implements NumericBase {

        HEX(Bundle.HEXADECIMAL(), 0x10),
        DEC(Bundle.DECIMAL(), 10),
        OCT(Bundle.OCTAL(), 0x8),
        BIN(Bundle.BINARY(), 2),
        IPV4(Bundle.IPV4(), 10),
        CUSTOM(Bundle.CUSTOM(),10);
        
        private final int base;
        private final String name;

        private DECIMAL_BASE(String name, int base) {
            this.base = base;
            this.name = name;
        }

        public int getBase() {
            return base;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String convertModelToView(long value, String datatype) {
            // non-decimal views show only the datatype's bits
            if (Iec61131Constants.DATATYPES.contains(datatype) && base != DEC.base) {
                Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(datatype);
                // With a 64-bit type, -1L << 64 would shift by 0 and the mask would zero the
                // value, so full-width types are left as they are. Example: an INT with a bitsize
                // of 16 and value -1 in HEX is masked with 0xFFFF and shown as "ffff".
                if (iecDatatype.getBitsize() < Long.SIZE) {
                    value &= ~(-1L << iecDatatype.getBitsize());
                }
            }
            // IPV4 is recognised by its display name, not by identity.
            if(name.equals(IPV4.name)){
                return Ethernet.ipv4LongBigEndianToString(value);
            }else{
                // Unmasked values keep their sign, so -1 in DEC reads "-1"; Long.toString writes
                // lowercase hex digits.
                return Long.toString(value, base);
            }
        }

        @Override
        public long convertViewToModel(String view, String datatype) {
            if(name.equals(IPV4.name)){
                return Ethernet.ipv4StringToLongBigEndian(view);
            }else{
                // Throws NumberFormatException on bad or overflowing text. Masked text does not
                // round-trip to a negative value: "ffff" in HEX parses to 65535, not -1.
                return Long.parseLong(view, base);
            }
        }

        /**
         * Integer and bit-string types read in DEC, BOOL in BIN, and any other or unknown datatype
         * in HEX. REAL, LREAL and STRING throw, so callers must route those to BASE first, as
         * BASE.defaultBase does.
         */
        public static NumericBase getDefaultBase(String datatype) {
            NumericBase decimalBase;
            if (Iec61131Constants.DATATYPES.contains(datatype)) {
                Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(datatype);
                switch (iecDatatype) {
                    case DINT:
                    case UDINT:
                    case LINT:
                    case ULINT:
                    case SINT:
                    case USINT:
                    case INT:
                    case UINT:
                    case DWORD:
                    case WORD:
                    case BYTE:
                        decimalBase = DEC;
                        break;
                    case BOOL:
                        decimalBase = BIN;
                        break;
                    case REAL:
                    case LREAL:
                    case STRING:
                        throw new IllegalArgumentException("Invalid decimal datatype");
                    default:
                        decimalBase = HEX;
                }
            } else {
                decimalBase = HEX;
            }
            return decimalBase;
        }
    }

    /**
     * The columns of the monitoring table, each with a localized header and String as its cell
     * class.
     */
    public enum COLUMNS  {

        DATATYPE(Bundle.COLUMNS_DATATYPE(), String.class),
        INITIAL_VALUE(Bundle.COLUMNS_INITIAL_VALUE(), String.class),
        MONITORING_VALUE(Bundle.COLUMNS_MONITORING_VALUE(), String.class),
        FORMAT(Bundle.COLUMNS_VIEW_AS(), String.class);

        private final Class<?> clazz;
        private final String displayName;

        private COLUMNS(String displayName, Class<?> clazz) {
            this.displayName = displayName;
            this.clazz = clazz;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Set only in build, never changed afterwards; isFolderNode excludes nodes that have it.
     */
    private boolean category = false;

    /**
     * Collects a node's settings. After one constructor, exactly one load method is expected to
     * set the node kind; each load method overwrites the flags, range and base, so the last one
     * called wins.
     */
    public static final class Builder {

        private final String variableName;

        private String fileName;
        private String datatype;
        private long initialValue;
        private long minimum;
        private long maximum;
        private int index;
        private boolean array;
        private boolean structure;
        private boolean readOnly;
        private NumericBase viewBase;
        private Map<Integer,String> customValues;

        /**
         * Leaves datatype null, so a load method must run before build, whose datatype.isEmpty()
         * would otherwise throw. A null name makes the node the root.
         */
        public Builder(String variableName) {
            this.variableName = variableName;
            fileName = "";
            index = -1;
        }

        /**
         * Null filename becomes "", null initial value becomes 0, and a null format becomes
         * BASE.DECIMAL; any other format goes through BASE.base and throws if the name is unknown.
         */
        public Builder(TableVariable tv, String datatype,
                long minimum, long maximum,int index,
                boolean structure, boolean array, boolean readOnly, 
                Map<Integer,String> customValues) {
            this.variableName = tv.getName();

            this.datatype = datatype;
            this.minimum = minimum;
            this.maximum = maximum;
            this.index = index;
            this.array = array;
            this.structure = structure;
            this.readOnly = readOnly;

            fileName = (tv.getFilename() == null) ? "" : tv.getFilename();//NOI18N
            initialValue = (tv.getInitialValue() == null) ? 0 : tv.getInitialValue();
            viewBase = (tv.getFormat() == null) ? BASE.DECIMAL : BASE.base(tv.getFormat());
            this.customValues = customValues;
        }
        
        /**
         * With a non-empty filename the built node passes isFileNode; load does not touch
         * fileName, so this order keeps it.
         */
        public Builder loadProgramFolder(String filename) {
            this.fileName = filename;
            return load();
        }

        /**
         * Preset for a grouping node: empty datatype, no limits, not an array or structure, and
         * read-only, so build marks it as a category. fileName and index keep their earlier
         * values.
         */
        public Builder load() {
            datatype = "";//NOI18N
            minimum = Long.MIN_VALUE;
            maximum = Long.MAX_VALUE;

            array = false;
            structure = false;
            readOnly = true;

            viewBase = DECIMAL_BASE.DEC;

            return this;
        }

        /**
         * The datatype here holds the structure's type name, which getParentDatatype later reports
         * for its members.
         */
        public Builder loadStructureFolder(String datatype) {
            this.datatype = datatype;
            structure = true;
            array = false;
            readOnly = true;

            minimum = Long.MIN_VALUE;
            maximum = Long.MAX_VALUE;
            viewBase = DECIMAL_BASE.DEC;

            return this;
        }

        public Builder loadStructureFolder(String datatype, boolean isReadOnly) {
            this.datatype = datatype;
            structure = true;
            array = false;
            readOnly = isReadOnly;

            minimum = Long.MIN_VALUE;
            maximum = Long.MAX_VALUE;
            viewBase = DECIMAL_BASE.DEC;

            return this;
        }

        public Builder loadStructureFolder(String datatype, String filename) {
            this.datatype = datatype;
            this.fileName = filename;
            structure = true;
            array = false;
            readOnly = true;

            minimum = Long.MIN_VALUE;
            maximum = Long.MAX_VALUE;
            viewBase = DECIMAL_BASE.DEC;

            return this;
        }

        /**
         * The view base follows the element datatype, so an array of STRING gets the STRING base
         * and then counts as a single variable in isVariableNode.
         */
        public Builder loadArrayFolder(String datatype, boolean readOnly) {
            this.datatype = datatype;
            this.readOnly = readOnly;
            structure = false;
            array = true;
            minimum = Long.MIN_VALUE;
            maximum = Long.MAX_VALUE;
            viewBase = BASE.defaultBase(datatype);
            return this;
        }

        /**
         * The Long initialValue is unboxed on assignment, so null throws NullPointerException. A
         * custom value map forces the CUSTOM base; otherwise the value takes part in the choice,
         * so a DWORD holding an address accepted by isPrivateIPv4 shows as IPV4.
         */
        public Builder loadElement(Long initialValue,
                String datatype, long minimum, long maximum, int index,
                boolean readOnly, Map<Integer,String> customValues, String filename) {
            this.datatype = datatype;
            this.fileName = filename;
            this.minimum = minimum;
            this.maximum = maximum;
            this.index = index;
            this.readOnly = readOnly;
            this.initialValue = initialValue;
            structure = false;
            array = false;
            this.customValues = customValues;

            viewBase = (customValues != null) ? BASE.defaultSpecialBase() : BASE.defaultBase(datatype, initialValue);
            
            return this;
        }
        
        /**
         * Builds one writable BYTE child with BYTE's limits, for a single character of a string
         * value.
         */
        public Builder loadStringElement(int index){
            datatype = Iec61131Constants.DATATYPES.BYTE.name();
            minimum = Iec61131Constants.DATATYPES.BYTE.getMinimum();
            maximum = Iec61131Constants.DATATYPES.BYTE.getMaximum();
            this.index = index;
            structure = false;
            readOnly = false;
            array = false;
            
            viewBase = DECIMAL_BASE.DEC;
            return this;
        }

        /**
         * Same flags as load, so build also marks it as a category, but with the BASE.DECIMAL
         * label as its view base.
         */
        public Builder loadCategory(String categoryName) {
            datatype = "";//NOI18N
            array = false;
            structure = false;
            readOnly = true;
            viewBase = BASE.DECIMAL;
            minimum = Long.MIN_VALUE;
            maximum = Long.MAX_VALUE;

            return this;
        }

        public MonitoringModbusVarmap build() {
            MonitoringModbusVarmap mvv = new MonitoringModbusVarmap(this);
            // Empty datatype, read-only, and neither structure nor array is the category
            // signature; load, loadProgramFolder and loadCategory all produce it.
            if (datatype.isEmpty() && !structure && !array && readOnly) {
                mvv.category = true;
            }

            return mvv;
        }
    }

    /**
     * Looks up an existing child of parent with the same datatype and name before building a new
     * one. When such a child is found, the listener is not registered and no PROP_VARIABLE_ADDED
     * event fires.
     */
    public static MonitoringModbusVarmap create(MonitoringModbusVarmap parent,
            Builder build, PropertyChangeListener listener) {

        for (MonitoringModbusVarmap child : parent.children()) {
            if (child.datatype.equals(build.datatype) && child.variableName.equals(build.variableName)) {
                return child;
            }
        }
        MonitoringModbusVarmap mvv = build.build();
        parent.addMonitoringVariable(mvv, listener);
        return mvv;
    }

    /**
     * The node starts with status OK, monitoring value 0 and no parent; addMonitoringVariable sets
     * the parent later.
     */
    private MonitoringModbusVarmap(Builder builder) {
        this.root = builder.variableName == null;
        this.fileName = builder.fileName;
        this.variableName = builder.variableName;
        this.datatype = builder.datatype;
        this.minimum = builder.minimum;
        this.maximum = builder.maximum;
        this.array = builder.array;
        this.structure = builder.structure;
        this.readOnly = builder.readOnly;
        this.index = builder.index;

        this.viewBase = builder.viewBase;
        this.monitoringValue = 0;
        this.status = MONITORING_VARIABLE_STATUS.OK;

        this.support = new PropertyChangeSupport(this);
        this.property = new Properties();

        this.parent = null;

        this.initialValue = builder.initialValue;
        this.customValues = builder.customValues;
    }

    @Override
    public String toString() {
        // The name "ladderdiagram" is shown with the localized label from LadderProvider's bundle;
        // every other name is shown as is.
        return ("ladderdiagram".equals(variableName)) ? 
                NbBundle.getMessage(LadderProvider.class, "LBL_LADDERDIAGRAM") : variableName;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Finds the enclosing structure within two levels up: the node itself, its parent, or its
     * grandparent. For example, an element of an array member of a structure resolves to the
     * grandparent. A non-structure node must have a parent, since isStructure dereferences it.
     */
    public MonitoringModbusVarmap getStructNode() {
        if (isStructure()) {
            return structure
                    ? this : getParent().structure
                    ? getParent() : getParent().getParent();
        } else {
            return null;
        }
    }

    /**
     * Folder names are inserted at the front while walking toward the root, so the outermost
     * folder comes first; "globals" is used when none is found.
     */
    public List<String> getFolderNames() {
        List<String> folderNames = new ArrayList<String>();

        MonitoringModbusVarmap mvv = this;
        while (mvv != null && !mvv.root) {
            if (mvv.isFolderNode()) {
                folderNames.add(0, mvv.variableName);
            }
            mvv = mvv.parent;
        }

        if (folderNames.isEmpty()) {
            folderNames.add("globals");
        }

        return folderNames;
    }

    /**
     * Starts from the parent when the node's own name is empty; if no ancestor has a non-empty
     * name, the walk reaches null and throws NullPointerException.
     */
    public String getFileName() {
        String file = this.fileName;
        MonitoringModbusVarmap mvv = getParent();
        while (file.isEmpty()) {
            if (mvv.fileName.isEmpty()) {
                mvv = mvv.getParent();
                continue;
            }
            file = mvv.fileName;
        }
        return file;
    }

    public String getVariableName() {
        return variableName;
    }

    public String getDatatype() {
        return datatype;
    }

    public boolean isCategory() {
        return category;
    }

    /**
     * Uses the same lookup as getStructNode but returns the name, and for array elements returns
     * the array's name. The structure check comes first, so an array inside a structure reports
     * the structure.
     */
    public String getParentVariableName() {
        if (isStructure()) {
            return structure
                    ? variableName : getParent().structure
                    ? getParent().variableName : getParent().getParent().variableName;
        } else if (isVector()) {
            return array
                    ? variableName : getParent().variableName;
        } else {
            return null;
        }
    }

    public String getParentDatatype() {
        if (isStructure()) {
            return structure
                    ? datatype : getParent().structure
                    ? getParent().datatype : getParent().getParent().datatype;
        } else {
            return null;
        }
    }

    /**
     * Stores the raw value at once, while the flash and its events run later on the event dispatch
     * thread, so this may be called from any thread.
     */
    @Override
    public void setDecimalInitialValue(long value) {
        initialValue = value;
        EventQueue.invokeLater(fireTableUpdate);
    }

    @Override
    public void setDecimalMonitoringValue(long value) {
        monitoringValue = value;
        EventQueue.invokeLater(fireTableUpdate);
    }
    
    /**
     * One shared timer thread, used by every node, runs the tasks that clear the bold flag.
     */
    private static final Timer timer = new Timer();
    // marks the node bold on an update and clears it again shortly after
    private final Runnable fireTableUpdate = new Runnable() {
        @Override
        public void run() {
            // A node that is already bold only refires, so a burst of updates keeps a single
            // pending clear. Example: updates at 0 ms and 10 ms give one bold, two events, and a
            // clear at 25 ms.
            if (isBold()) {
                support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
            } else {
                setBold(true);
                support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The clear runs on the timer thread, not the event thread; the check
                        // skips the event when something else already reset the flag.
                        if(isBold()){
                            setBold(false);
                            support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
                        }
                    }
                }, 25);
            }
        }
    };
    
    /**
     * Child nodes, left null until getMonitoringList first creates the list.
     */
    private List<MonitoringModbusVarmap> list;
    
    @Override
    public void setInitialValue(String viewValue) {
        // Parsing uses the current view base, and errors propagate before the field changes. The
        // event fires right away on the calling thread, unlike the decimal setters, which go
        // through the event queue.
        initialValue = viewBase.convertViewToModel(viewValue, datatype);        
        support.firePropertyChange(PROP_INITIAL_VALUE_UPDATE, false, true);
    }

    @Override
    public void setMonitoringValue(String viewValue) {
        monitoringValue = viewBase.convertViewToModel(viewValue, datatype);
        support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
    }

    /**
     * Formats the stored raw value in the current view base; changing the base changes only this
     * text.
     */
    @Override
    public String getMonitoringValue() {
        return viewBase.convertModelToView(monitoringValue, datatype);
    }

    @Override
    public String getInitialValue() {
        return viewBase.convertModelToView(initialValue, datatype);
    }
    
    public boolean isThereCustomValues(){
        return customValues != null;
    }
    
    public Map<Integer,String> getCustomValues(){
        return customValues;
    }

    public long getDecimalMinimum() {
        return minimum;
    }

    public long getDecimalMaximum() {
        return maximum;
    }

    /**
     * Only the base changes; the stored longs stay as they are. For example, 255 shows as "255" in
     * DEC and "ff" in HEX. PROP_DATA_CHANGED tells views to redraw both value columns.
     */
    void setViewBase(NumericBase viewBase) {
        this.viewBase = viewBase;
        support.firePropertyChange(PROP_DATA_CHANGED, false, true);
    }

    public NumericBase getViewBase() {
        return viewBase;
    }

    /**
     * Arrays count as variables only when shown as text, so a STRING array is one variable while
     * other arrays are containers.
     */
    public boolean isVariableNode() {
        return !datatype.isEmpty() && !isNodeStructure() && (isText() || !isNodeVector());
    }

    public boolean isNodeVector() {
        return array;
    }

    /**
     * Looks at the node itself and its direct parent only; a non-array node needs a parent.
     */
    public boolean isVector() {
        return array ? true : getParent().array;
    }
    
    /**
     * True for a node inside a structure whose parent is shown as text, such as a character byte
     * of a string member.
     */
    public boolean isStructureString(){
        return isStructure() ? getParent().isText() : false;
    }
    
    public boolean isNodeStructure(){
        return structure;
    }

    /**
     * Checks up to three levels (node, parent, grandparent) and stops at the root. A non-structure
     * node without a parent throws NullPointerException.
     */
    public boolean isStructure() {
        return structure
                ? true : getParent().structure
                ? true : (getParent().root)
                ? false : getParent().getParent().structure;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isText() {
        return viewBase == BASE.STRING;
    }

    /**
     * Matches the flag combination that loadProgramFolder produces; loadStructureFolder with a
     * filename sets structure, so it does not match.
     */
    public boolean isFileNode() {
        return !fileName.isEmpty()
                && datatype.isEmpty()
                && minimum == Long.MIN_VALUE
                && maximum == Long.MAX_VALUE
                && !array
                && !structure
                && readOnly;
    }

    public boolean isFolderNode() {
        return fileName.isEmpty()
                && datatype.isEmpty()
                && minimum == Long.MIN_VALUE
                && maximum == Long.MAX_VALUE
                && !array
                && !structure
                && readOnly
                && !isCategory();
    }

    public MonitoringModbusVarmap getParent() {
        return parent;
    }

    public void setParent(MonitoringModbusVarmap parent) {
        this.parent = parent;
    }

    /**
     * Lists the formats offered for the node: FLOAT and STRING types get only themselves, a node
     * named "enable" gets only BIN, and all others get every DECIMAL_BASE constant. A DWORD is
     * offered the full list, since no value is passed here.
     */
    public NumericBase[] getTextOptions() {
        NumericBase base = BASE.defaultBase(datatype);

        NumericBase[] textOptions;
        if (base == BASE.FLOAT) {
            textOptions = new NumericBase[]{BASE.FLOAT};
        } else if (base == BASE.STRING) {
            textOptions = new NumericBase[]{BASE.STRING};
        } else if (variableName.equals("enable")) {
            textOptions = new NumericBase[]{DECIMAL_BASE.BIN};
        } else {
            textOptions = DECIMAL_BASE.values();
        }

        return textOptions;
    }

    
    public enum MONITORING_VARIABLE_STATUS {

        OK(Bundle.MONITORING_VARIABLE_STATUS_OK()),
        DEVICE_NOT_FOUND(Bundle.MONITORING_VARIABLE_STATUS_DEVICE()),
        READ_FAILURE(Bundle.MONITORING_VARIABLE_READ_FAILURE());
        private final String description;

        MONITORING_VARIABLE_STATUS(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * A text node ignores its own status and reports the first child that is not OK. For example,
     * children OK, READ_FAILURE, DEVICE_NOT_FOUND give READ_FAILURE. Other nodes return their own
     * status.
     */
    public MONITORING_VARIABLE_STATUS getStatus() {
        MONITORING_VARIABLE_STATUS currentStatus = MONITORING_VARIABLE_STATUS.OK;
        if (isText()) {
            for (MonitoringModbusVarmap mvv : children()) {
                if (mvv.status != currentStatus) {
                    currentStatus = mvv.status;
                    break;
                }
            }
        } else {
            currentStatus = status;
        }
        return currentStatus;
    }
    
    public void setStatus(MONITORING_VARIABLE_STATUS status){
        // The field is set at once, but the repaint event is queued for the event dispatch thread.
        this.status = status;
        EventQueue.invokeLater(() -> {
            support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
        });
    }

    public boolean isLeaf() {
        // Asking creates the empty child list as a side effect.
        return getMonitoringList().isEmpty();
    }

    public void putClientProperty(String key, Object value) {
        // Properties is a Hashtable, so a null key or value throws NullPointerException.
        property.put(key, value);
    }

    public Object getClientProperty(String key) {
        return property.get(key);
    }

    /**
     * The list is re-sorted after each add; Collections.sort is stable, so equal indexes keep
     * insertion order. The listener is registered on this parent, not on the child, and a null
     * listener is ignored by PropertyChangeSupport.
     */
    public void addMonitoringVariable(MonitoringModbusVarmap mvv, PropertyChangeListener l) {
        getMonitoringList().add(mvv);
        Collections.sort(getMonitoringList());
        mvv.setParent(this);
        addPropertyChangeListener(l);
        support.firePropertyChange(PROP_VARIABLE_ADDED, null, mvv);
    }

    public void removeMonitoringVariable(MonitoringModbusVarmap mvv, PropertyChangeListener l) {
        // Removal matches by identity, since equals is not overridden.
        getMonitoringList().remove(mvv);
        removePropertyChangeListener(l);
        support.firePropertyChange(PROP_VARIABLE_REMOVED, mvv, null);
        // The parent link is cleared only after the event, so listeners can still navigate from
        // the removed node.
        mvv.setParent(null);
    }

    private List<MonitoringModbusVarmap> getMonitoringList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public List<MonitoringModbusVarmap> children() {
        // A read-only view over the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(getMonitoringList());
    }

    @Override
    public int compareTo(MonitoringModbusVarmap mvv) {
        // Compares instead of subtracting, so extreme indexes cannot overflow. Equal indexes
        // return 0.
        return (this.index > mvv.index) ? 1 : (this.index < mvv.index) ? -1 : 0;
    }

    public long getDecimalUserValue() {
        return monitoringValue;
    }

    @Override
    public long getDecimalInitialValue() {
        return initialValue;
    }

    /**
     * Unboxing a null argument throws NullPointerException. Unlike the other initial-value
     * setters, this one fires no event and no flash.
     */
    public void setInitialValue(Long initialValue) {
        this.initialValue = initialValue;
    }

    @Override
    public void setBold(boolean bold) {
        // Sets the flag only; fireTableUpdate sends the events that repaint the node.
        this.bold = bold;
    }

    @Override
    public boolean isBold() {
        return bold;
    }
}
