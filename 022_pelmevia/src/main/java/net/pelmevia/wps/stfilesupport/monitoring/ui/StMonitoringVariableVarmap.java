/*
 * Models one node of a tree that shows values monitored on a controller: a root, file and folder
 * nodes, structures, arrays and single elements, each with a datatype, a range, a view format and
 * a monitored value. Nodes are made through Builder, linked with create or addMonitoringVariable,
 * which set the parent and keep the children sorted by index. Incoming values arrive as raw long
 * bits and are turned into display text by the node's NumericBase, and typed text is parsed back
 * the same way. Every change is reported through the node's PropertyChangeSupport, mostly on the
 * AWT event thread, with a short bold highlight cleared by a shared Timer. UserValueImp is a
 * second view of the same node that holds the user-entered value instead of the monitored one.
 */
package net.pelmevia.wps.stfilesupport.monitoring.ui;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;

import org.openide.util.NbBundle;

/**
 * A tree node that is also its own edit model: the same object answers as a table row (value,
 * format, status) and as a tree node (parent, children, folder names). Its kind is not stored as a
 * flag but read from the combination of fileName, datatype, range, array, structure and readOnly
 * that the Builder loader methods set.
 */
public class StMonitoringVariableVarmap implements Comparable<StMonitoringVariableVarmap>, StMonitoringVariableEdit, MonitoringFactory.MonitoringStructureProvider{
    private final UserValueImp userValueImp;
    private final String fileName;
    private final String variableName;
    private final boolean array;
    private final boolean structure;
    private final boolean readOnly;
    /**
     * Allowed decimal range of the value; folder, file, structure and array nodes carry the full
     * long range, which isFolderNode and isFileNode test for.
     */
    private final long minimum, maximum;
    /**
     * Ordering key used by compareTo when children are sorted; nodes built with Builder(String)
     * keep -1 unless loadElement or loadStringElement sets it.
     */
    private final int index;
    private final String datatype;
    /**
     * True only for a node built with a null variableName; the upward walks in getFolderNames and
     * isStructure stop at it.
     */
    private final boolean root;
    private MONITORING_VARIABLE_STATUS status;
    private NumericBase viewBase;
    private StMonitoringVariableVarmap parent;
    /**
     * Raw bits of the last read value; for REAL and LREAL these are the IEEE bit pattern, not a
     * numeric value.
     */
    private long monitoringValue;
    private final PropertyChangeSupport support;
    /**
     * Free-form client data kept in a Properties table, so a null key or value makes put throw
     * NullPointerException.
     */
    private final Properties property;
    public static final String PROP_VARIABLE_ADDED = "PropVariableAdded";
    public static final String PROP_VARIABLE_REMOVED = "PropVariableRemoved";
    public static final String PROP_MONITORING_UPDATE = "PropMonitoringUpdate";
    public static final String PROP_DATA_CHANGED = "PropDataChanged";
    
    /**
     * Converts between the stored long and the text shown in the table, taking the IEC datatype
     * name so the same base can format different widths.
     */
    public interface NumericBase {
        String name();
        String convertModelToView(long modelValue, String datatype); 
        long convertViewToModel(String viewValue, String datatype);  
    }
    
    /**
     * Formats that are not plain integer radixes; DECIMAL stands for the whole group of
     * DECIMAL_BASE radixes, which getOptions returns.
     */
    public enum BASE implements NumericBase {
        STRING("String", null), 
        FLOAT("Float", null),
        DOUBLE("Double", null),
        DECIMAL("Decimal", DECIMAL_BASE.values());
        
        private final DECIMAL_BASE[] options;
        private final String name;
        
        /**
         * name() still returns the constant name such as "FLOAT" because Enum.name is final; this
         * label is only what toString shows.
         */
        BASE(String name, DECIMAL_BASE[] options) {
            this.name = name;
            this.options = options;
        }

        @Override
        public String toString() {
            return name;
        }
        
        @Override
        public String convertModelToView(long modelValue, String datatype) {
            var strValue = "";
            if (this == BASE.FLOAT && Iec61131Constants.DATATYPES.contains(datatype)){
                DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                if (iecDatatype == DATATYPES.REAL){
                    strValue = String.valueOf(Float.intBitsToFloat((int)modelValue));
                } else if (iecDatatype == DATATYPES.LREAL){
                    strValue = String.valueOf(Double.longBitsToDouble(modelValue));
                }
            } else if (this == BASE.DOUBLE && Iec61131Constants.DATATYPES.contains(datatype)) {
                DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                if (iecDatatype == DATATYPES.LREAL){
                    strValue = String.valueOf(Double.longBitsToDouble(modelValue));
                }
            }
            
            return strValue;
        }

        @Override
        public long convertViewToModel(String viewValue, String datatype) {
            long modelValue = 0;
            if (this == BASE.STRING) {
                throw new IllegalArgumentException("STRING cannot be converted");
            } else if (this == BASE.FLOAT){
                if (Iec61131Constants.DATATYPES.contains(datatype)){
                    DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                    if (iecDatatype == DATATYPES.REAL){
                        modelValue = Float.floatToIntBits(Float.parseFloat(viewValue));
                    } else if (iecDatatype == DATATYPES.LREAL){
                        modelValue = Double.doubleToLongBits(Double.parseDouble(viewValue));
                    }
                }
            } else if (this == BASE.DOUBLE){
                if (Iec61131Constants.DATATYPES.contains(datatype)){
                    DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                    if (iecDatatype == DATATYPES.LREAL){
                        modelValue = Double.doubleToLongBits(Double.parseDouble(viewValue));
                    }
                }
            }
            
            return modelValue;
        }
        
        /**
         * Picks the initial format for a datatype: null gives DEC, REAL gives FLOAT, LREAL DOUBLE,
         * STRING STRING, and everything else goes to DECIMAL_BASE.getDefaultBase, so the REAL,
         * LREAL and STRING branch that throws there is never reached from here.
         */
        static NumericBase defaultBase(String datatype) {
            NumericBase base = null;
            if (datatype == null){
                base = DECIMAL_BASE.DEC;
            } else if (Iec61131Constants.DATATYPES.contains(datatype)){
                DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                base = switch (iecDatatype) {
                    case REAL -> BASE.FLOAT;
                    case LREAL -> BASE.DOUBLE;
                    case STRING -> BASE.STRING;
                    default -> DECIMAL_BASE.getDefaultBase(datatype);
                };
            } else {
                base = DECIMAL_BASE.getDefaultBase(datatype);
            }
            return base;
        }
        
        /**
         * Matches against the constant names "FLOAT", "DOUBLE" and "STRING", not the labels; any
         * other name must be a DECIMAL_BASE constant such as "HEX", or valueOf throws
         * IllegalArgumentException, which includes "DECIMAL".
         */
        public static NumericBase base(String name) {
            NumericBase base = null;
            if (BASE.FLOAT.name().equals(name)) {
                base = BASE.FLOAT;
            } else if (BASE.DOUBLE.name().equals(name)) {
                base = BASE.DOUBLE;
            } else if (BASE.STRING.name().equals(name)) {
                base = BASE.STRING;
            } else {
                base = DECIMAL_BASE.valueOf(name);
            }
            return base;
        }

        public DECIMAL_BASE[] getOptions() {
            return options;
        }
    }
    
    /**
     * Integer radixes; each constant overrides convertModelToView, while parsing is shared and
     * uses getBase.
     */
    public enum DECIMAL_BASE implements NumericBase{
        HEX(Bundle.HEXADECIMAL(), 16) {
            @Override
            public String convertModelToView(long modelValue, String datatype) {
                if (Iec61131Constants.DATATYPES.contains(datatype)){
                    DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                    // Masks the value to the datatype's bit width so negative values show as their
                    // unsigned bit pattern. For example, a SINT of -1 with 8 bits gives 0xFF and
                    // prints "FF", not sixteen F digits. A 64-bit type is left as it is, because a
                    // shift of 64 is taken as 0 in Java, which would leave the mask at 0.
                    if (iecDatatype.getBitsize() < Long.SIZE) {
                        modelValue = modelValue & ~(-1L << iecDatatype.getBitsize());
                    }
                    return ""+Long.toHexString(modelValue).toUpperCase();
                }
                return Long.toHexString(modelValue).toUpperCase();
            }
        },
        DEC(Bundle.DECIMAL(), 10) {
            @Override
            public String convertModelToView(long modelValue, String datatype) {
                return Long.toString(modelValue);
            }
        }, 
        /**
         * Same masking as HEX, so a SINT of -1 becomes 255 and prints "377".
         */
        OCT(Bundle.OCTAL(), 8) {
            @Override
            public String convertModelToView(long modelValue, String datatype) {
                if (Iec61131Constants.DATATYPES.contains(datatype)){
                    DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                    if (iecDatatype.getBitsize() < Long.SIZE) {
                        modelValue = modelValue & ~(-1L << iecDatatype.getBitsize());
                    }
                    return ""+Long.toOctalString(modelValue);
                }
                return Long.toOctalString(modelValue);
            }
        }, 
        /**
         * With the mask an INT of -2 becomes 0xFFFE and prints as sixteen binary digits ending in
         * 0; a BOOL of 1 prints "1".
         */
        BIN(Bundle.BINARY(), 2) {
            @Override
            public String convertModelToView(long modelValue, String datatype) {
                if (Iec61131Constants.DATATYPES.contains(datatype)){
                    DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                    if (iecDatatype.getBitsize() < Long.SIZE) {
                        modelValue = modelValue & ~(-1L << iecDatatype.getBitsize());
                    }
                    return ""+Long.toBinaryString(modelValue);
                }
                return Long.toBinaryString(modelValue);
            }
        };
        
        private final int base;
        private final String name;
        
        private DECIMAL_BASE(String name, int base) {
            this.base = base;
            this.name = name;
        }
        
        /**
         * Radix passed to Long.parseLong and Long.toString, for example 16 for HEX.
         */
        public int getBase() {
            return base;
        }
        
        @Override
        public String toString() {
            // Returns the localized label each time rather than the stored name field.
            return switch (this) {
                case HEX -> Bundle.HEXADECIMAL();
                case DEC -> Bundle.DECIMAL();
                case OCT -> Bundle.OCTAL();
                case BIN -> Bundle.BINARY();
            };
        }
        
        @Override
        public String convertModelToView(long modelValue, String datatype) {
            if (Iec61131Constants.DATATYPES.contains(datatype) && base != DECIMAL_BASE.DEC.base){
                DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                // keep only the bits that belong to the datatype
                modelValue = modelValue & ~(-1L << iecDatatype.getBitsize());
            }
            return Long.toString(modelValue, base);
        }
        
        @Override
        public long convertViewToModel(String viewValue, String datatype) {
            // Parses a signed number in this radix, so "FF" in HEX gives 255 and "-1" gives -1;
            // prefixes such as "16#" are not accepted here.
            return Long.parseLong(viewValue, base);
        }
        
        /**
         * BOOL shows in binary, integer, date and time types in decimal, other known IEC types in
         * hex; a name that is not an IEC type, such as a user type, also gets HEX.
         */
        public static NumericBase getDefaultBase(String datatype) {
            NumericBase decimalBase = null;
            if (Iec61131Constants.DATATYPES.contains(datatype)){
                DATATYPES iecDatatype = DATATYPES.valueOf(datatype);
                decimalBase = switch (iecDatatype) {
                    case REAL, LREAL, STRING -> throw new IllegalArgumentException("Invalid decimal datatype");
                    case BOOL -> DECIMAL_BASE.BIN; 
                    case SINT, USINT, BYTE, INT, UINT, WORD, 
                            DINT, UDINT, DWORD, LINT, 
                            ULINT, DATE, TIME, TIME_OF_DAY, 
                            DATE_AND_TIME -> DECIMAL_BASE.DEC;
                    default -> DECIMAL_BASE.HEX;
                };
            } else {
                decimalBase = DECIMAL_BASE.HEX;
            }
            return decimalBase;
        }
    }    
    
    /**
     * Table columns with their localized header and value class; all three columns hold text.
     */
    public enum COLUMNS {
        DATATYPE(Bundle.COLUMNS_DATATYPE(), String.class),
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
     * Collects the fields of a node before it is built; the load methods fix the kind of node by
     * setting the flags and range the is...Node tests look for.
     */
    public static final class Builder {
        private final String variableName;
        private String fileName;
        private String datatype;
        private long userValue, minimum, maximum;
        private int index;
        private boolean array, structure, readOnly;
        private NumericBase viewBase;
        
        /**
         * A null name here builds the root node; fileName starts empty and index at -1 until a
         * loader changes them.
         */
        public Builder(String variableName) {
            this.variableName = variableName;
            this.fileName = "";
            this.index = -1;
        }
        
        /**
         * Restores a saved variable: a missing filename becomes "", a missing user value 0, and a
         * missing format BASE.DECIMAL.
         */
        public Builder(MonitoringVariable mv, String datatype, long minimum, long maximum, int index, boolean structure, boolean array, boolean readOnly) {
            this.variableName = mv.getName();
            this.datatype = datatype;
            this.minimum = minimum;
            this.maximum = maximum;
            this.index = index;
            this.array = array;
            this.structure = structure;
            this.readOnly = readOnly;
            this.fileName = mv.getFilename() == null ? "" : mv.getFilename();
            this.userValue = Optional.ofNullable(mv.getUserValue()).orElse(0L);
            this.viewBase = mv.getFormat() == null ? BASE.DECIMAL : BASE.base(mv.getFormat());
        }
        
        /**
         * A non-empty filename together with the folder defaults of load makes the node pass
         * isFileNode.
         */
        public Builder loadProgramFolder(String filename) {
            this.fileName = filename;
            return load();
        }
        
        /**
         * Sets exactly the pattern isFolderNode checks: empty datatype, full long range, neither
         * array nor structure, read-only.
         */
        public Builder load() {
            datatype = "";
            minimum = Long.MIN_VALUE;
            maximum = Long.MAX_VALUE;
            array = false;
            structure = false;
            readOnly = true;
            viewBase = DECIMAL_BASE.DEC;
            return this;
        }
        
        /**
         * Structure folders keep fileName and index as they were and show in decimal.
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
        
        /**
         * Unlike a structure folder, the array folder takes its format from the element datatype,
         * so an array of REAL shows as FLOAT.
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
        
        public Builder loadElement(String datatype, long minimum, long maximum, int index, boolean readOnly) {
            this.datatype = datatype;
            this.minimum = minimum;
            this.maximum = maximum;
            this.index = index;
            this.readOnly = readOnly;
            structure = false;
            array = false;
            viewBase = BASE.defaultBase(datatype);
            return this;
        }
        
        /**
         * A single character of a string is modelled as a writable BYTE element shown in decimal.
         */
        public Builder loadStringElement(int index) {
            this.datatype = Iec61131Constants.DATATYPES.BYTE.name();
            this.minimum = Iec61131Constants.DATATYPES.BYTE.getMinimum();
            this.maximum = Iec61131Constants.DATATYPES.BYTE.getMaximum();
            this.index = index;
            this.structure = false;
            this.readOnly = false;
            this.array = false;
            this.viewBase = DECIMAL_BASE.DEC;
            return this;
        }
        
        public StMonitoringVariableVarmap build() {
            return new StMonitoringVariableVarmap(this);
        }
    }
    
    /**
     * Reuses an existing child whose datatype and name both match, so the listener is only
     * registered when a new node is built and attached.
     */
    public static StMonitoringVariableVarmap create(StMonitoringVariableVarmap parent, Builder build, PropertyChangeListener listener) {
        for(StMonitoringVariableVarmap child : parent.children()) {
            if(child.datatype.equals(build.datatype) && child.variableName.equals(build.variableName)) {
                return child;
            }
        }
        StMonitoringVariableVarmap mvv = build.build();
        parent.addMonitoringVariable(mvv, listener);
        return mvv;
    }
        
    /**
     * The node starts unattached with status OK and value 0; addMonitoringVariable sets the parent
     * later.
     */
    private StMonitoringVariableVarmap(Builder builder) {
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
        this.userValueImp = new UserValueImp(builder.userValue);
    }
    
    @Override
    public String toString(){
        // The name "ladderdiagram" is replaced by the localized label from the LadderProvider
        // bundle.
        return "ladderdiagram".equals(variableName)? NbBundle.getMessage(LadderProvider.class, "LBL_LADDERDIAGRAM") : variableName;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l){
        support.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
    
    /**
     * Returns the nearest structure node among this node, its parent and its grandparent, matching
     * the three levels isStructure checks; null when none is a structure.
     */
    public StMonitoringVariableVarmap getStructNode() {
        if (isStructure()) {
            return structure ? this : 
                    getParent().structure ? getParent() : 
                    getParent().getParent();
        }
        return null;
    }
    
    public boolean isArray(){
        return array;
    }
    
    /**
     * Walks up to the root and inserts each folder name at the front, so root > a > b > variable
     * gives [a, b]; file nodes and the root are not included.
     */
    public List<String> getFolderNames() {
        List<String> folderNames = new ArrayList<>();
        StMonitoringVariableVarmap mvv = this;
        while (!mvv.root) {
            if(mvv.isFolderNode()){
                folderNames.add(0, mvv.variableName);
            }
            mvv = mvv.parent;
        }
        return folderNames;
    }
    
    /**
     * Uses this node's file if set, otherwise climbs parents until one has a non-empty fileName.
     */
    public String getFileName() {
        String file = fileName;
        StMonitoringVariableVarmap mvv = this.getParent();
        while (file.isEmpty()) {
            if(mvv.fileName.isEmpty()){
                mvv = mvv.getParent();
            }  else {
                file = mvv.fileName;
            }
        }
        return file;
    }
    
    public String getVariableName(){
        return variableName;
    }
    
    public String getDatatype(){
        return datatype;
    }
    
    /**
     * Structure membership is checked first, so an element inside a structure reports the
     * structure's name even when it is also in an array.
     */
    public String getParentVariableName() {
        if (isStructure()) {
            return structure ? variableName : 
                    getParent().structure ? getParent().variableName : 
                    getParent().getParent().variableName;
        } else if(isVector()){
            return array ? variableName : getParent().variableName;
        }
        return null;
    }
    
    public String getParentDatatype() {
        if (isStructure()) {
            return structure ? datatype : 
                    getParent().structure ? getParent().datatype : 
                    getParent().getParent().datatype;
        }
        return null;
    }
    
    @Override
    public void setDecimalMonitoringValue(long monitoringValue) {
        this.monitoringValue = monitoringValue;
        EventQueue.invokeLater(fireTableUpdate);
    }
    
    /**
     * One Timer shared by every node; its tasks run on the timer's own thread, so listeners fired
     * from them are not on the event thread.
     */
    private static final Timer timer = new Timer();
    // Shows the value in bold for a short moment after an update
    private final Runnable fireTableUpdate = new Runnable() {
        @Override
        public void run() {
            if(isBold()) {
                support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
            } else {
                setBold(true);
                support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(isBold()) {
                            setBold(false);
                            support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
                        }
                    }
                }, 25);
            }
        }
    };
    
    @Override
    public void setMonitoringValue(String value) {
        try {
            if (viewBase instanceof DECIMAL_BASE base) {
                if(value.contains("#")){
                    value = value.split("#")[1];
                }
                monitoringValue = Long.parseLong(value, base.getBase());
            } else {
                monitoringValue = viewBase.convertViewToModel(value, datatype);
            }
            support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid value for base "+viewBase.name());
        }        
    }
    
    @Override
    public String getMonitoringValue() {
        if(viewBase == BASE.FLOAT || viewBase == BASE.DOUBLE) {
            return viewBase.convertModelToView(monitoringValue, datatype);
        } else if (viewBase == BASE.STRING){
            return String.valueOf((char)monitoringValue);
        } else {
            return ((DECIMAL_BASE)viewBase).convertModelToView(monitoringValue, datatype);
        }
    }
    
    public long getDecimalMinimum() {
        return minimum;
    }
    
    public long getDecimalMaximum() {
        return maximum;
    }
    
    /**
     * Changing the format keeps the stored bits and only fires PROP_DATA_CHANGED so views redraw
     * the same value differently.
     */
    public void setViewBase(NumericBase viewBase) {
        this.viewBase = viewBase;
        support.firePropertyChange(PROP_DATA_CHANGED, false, true);
    }
    
    public NumericBase getViewBase() {
        return viewBase;
    }
    
    public boolean isVariableNode() {
        // A text-formatted array still counts as a variable node, so a string backed by byte
        // elements is shown as one value.
        return !datatype.isEmpty() && !isNodeStructure() && (isText() || !isNodeVector());
    }
    
    public boolean isNodeVector() {
        return array;
    }
    
    public boolean isVector() {
        // True for an array node or a direct child of one.
        return this.array ? true : getParent().array;
    }
    
    public boolean isStructureString() {
        return isStructure() ? getParent().isText() : false;
    }
    
    public boolean isNodeStructure() {
        return structure;
    }
    
    public boolean isStructure() {        
        // Looks up at most two levels: this node, its parent, or its grandparent when the parent
        // is not the root.
        return structure ? true : 
                getParent().structure ? true : 
                getParent().root ? false : 
                getParent().getParent().structure;
    }
    
    public boolean isReadOnly() {
        return readOnly;
    }
    
    public boolean isText() {
        return viewBase == BASE.STRING;
    }
    
    public boolean isFileNode() {
        return !fileName.isEmpty() && datatype.isEmpty() && minimum == Long.MIN_VALUE && maximum == Long.MAX_VALUE && !array && !structure && readOnly;
    }
    
    public boolean isFolderNode() {
        return fileName.isEmpty() && datatype.isEmpty() && minimum == Long.MIN_VALUE && maximum == Long.MAX_VALUE && !array && !structure && readOnly;
    }
    
    public boolean isRoot() {
        return root;
    }
    
    public StMonitoringVariableVarmap getParent() {
        return parent;
    }
    
    public void setParent(StMonitoringVariableVarmap parent) {
        this.parent = parent;
    }
    
    /**
     * Lists the formats a user may pick: floating and string types get their single format, every
     * integer or unknown type gets all four radixes.
     */
    public NumericBase[] getTextOptions() {
        NumericBase base = BASE.defaultBase(datatype);
        NumericBase[] textOptions;
        if (base == BASE.FLOAT) {
            textOptions = new NumericBase[] { BASE.FLOAT };
        } else if (base == BASE.DOUBLE){
            textOptions = new NumericBase[] { BASE.DOUBLE };
        } else if (base == BASE.STRING) {
            textOptions = new NumericBase[] { BASE.STRING };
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
        
        MONITORING_VARIABLE_STATUS(String description){
            this.description = description;
        }
        
        public String getDescription(){
            return description;
        }
    }
    
    /**
     * A text node has no status of its own; it reports the first child status that is not OK, or
     * OK when all children are OK.
     */
    public MONITORING_VARIABLE_STATUS getStatus() {
        MONITORING_VARIABLE_STATUS currentStatus = MONITORING_VARIABLE_STATUS.OK;
        if(isText()) {
            for(StMonitoringVariableVarmap mvv : this.children()) {
                if(mvv.status != currentStatus){
                    currentStatus = mvv.status;
                    break;
                }
            }
        } else {
            currentStatus = status;
        }
        return currentStatus;
    }
    
    /**
     * Listeners are notified on the AWT event thread.
     */
    public void setStatus(MONITORING_VARIABLE_STATUS status) {
        this.status = status;
        EventQueue.invokeLater(() -> {
            support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
        });
    }
    
    public boolean isLeaf() {
        return this.getMonitoringList().isEmpty();
    }
    
    public void putClientProperty(String key, Object value) {
        property.put(key, value);
    }
    
    public Object getClientProperty(String key){
        return property.get(key);
    }
    
    public void addMonitoringVariable(StMonitoringVariableVarmap mvv, PropertyChangeListener l) {
        // Children are re-sorted by index after each add; Collections.sort is stable, so children
        // with equal index keep insertion order.
        this.getMonitoringList().add(mvv);
        Collections.sort(this.getMonitoringList());
        mvv.setParent(this);
        // The listener is registered on this parent, so it hears about later adds and removes
        // here, not the child's own updates.
        this.addPropertyChangeListener(l);
        support.firePropertyChange(PROP_VARIABLE_ADDED, null, mvv);
    }
    
    public void removeMonitoringVariable(StMonitoringVariableVarmap mvv, PropertyChangeListener l) {
        this.getMonitoringList().remove(mvv);
        this.removePropertyChangeListener(l);
        // The event is fired before the parent link is cleared, so listeners can still read the
        // removed node's parent.
        support.firePropertyChange(PROP_VARIABLE_REMOVED, mvv, null);
        mvv.setParent(null);
    }
    
    private List<StMonitoringVariableVarmap> list;
    /**
     * The child list is created lazily on first use, so a node without children uses no list.
     */
    private List<StMonitoringVariableVarmap> getMonitoringList(){
        if(list == null){
            list = new ArrayList<>();
        }
        return list;
    }
        
    public List<StMonitoringVariableVarmap> children() {
        return Collections.unmodifiableList(getMonitoringList());
    }
    
    @Override
    public int compareTo(StMonitoringVariableVarmap mvv) {
        // Orders by index only; nodes with the default -1 come before indexed elements.
        return this.index > mvv.index ? 1 : this.index < mvv.index ? -1 : 0;
    }

    @Override
    public long getDecimalUserValue() {
        return monitoringValue;
    }
    
    public UserValueImp getUserValueImp(){
        return userValueImp;
    }
    
    public boolean getStructure(){
        return structure;
    }
    
    /**
     * Shares the node's datatype, viewBase, listeners and timer but holds its own value and bold
     * flag, so the user value can be edited and highlighted apart from the monitored value.
     */
    public final class UserValueImp implements StMonitoringVariableEdit, MonitoringFactory.MonitoringStructureProvider{
        private long userValue;
        
        public UserValueImp(long userValue) {
            this.userValue = userValue;
        }

        public List<String> getFolderNames() {
            return StMonitoringVariableVarmap.this.getFolderNames();
        }

        public String getFileName() {
            return StMonitoringVariableVarmap.this.getFileName();
        }

        public String getVariableName() {
            return StMonitoringVariableVarmap.this.getVariableName();
        }

        public String getDatatype() {
            return StMonitoringVariableVarmap.this.getDatatype();
        }

        public boolean isStructure() {
            return StMonitoringVariableVarmap.this.isStructure();
        }

        public boolean isVector() {
            return StMonitoringVariableVarmap.this.isVector();
        }
        
        public boolean isStructureString() {
            return StMonitoringVariableVarmap.this.isStructureString();
        }
        
        @Override
        public void setDecimalMonitoringValue(long monitoringValue) {
            // Stores the value and highlights on the event thread; unlike the outer node it starts
            // a new 25 ms clear each time.
            this.userValue = monitoringValue;
            EventQueue.invokeLater(fireTableUserValueUpdate);
        }

        @Override
        public void setMonitoringValue(String value) {
            // No '#' prefix is stripped here; parse errors propagate unchanged and STRING format
            // throws IllegalArgumentException.
            userValue = viewBase.convertViewToModel(value, datatype);
            support.firePropertyChange(PROP_DATA_CHANGED, false, true);
        }

        @Override
        public String getMonitoringValue() {
            // Uses viewBase directly, so BASE formats other than FLOAT and DOUBLE give an empty
            // string.
            return viewBase.convertModelToView(userValue, datatype);
        }

        @Override
        public long getDecimalUserValue() {
            return userValue;
        }
        
        private final Runnable fireTableUserValueUpdate = () -> {
                // This setBold is the inner class's own, separate from the outer node's bold flag.
                setBold(true);
                support.firePropertyChange(PROP_DATA_CHANGED, false, true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(isBold()) {
                            setBold(false);
                            support.firePropertyChange(PROP_MONITORING_UPDATE, false, true);
                        }
                    }
                }, 25);
        };
        private boolean bold;

        @Override
        public void setBold(boolean bold) {
            this.bold = bold;
        }

        @Override
        public boolean isBold() {
            return bold;
        }
        
        public String getParentVariableName() {
            return StMonitoringVariableVarmap.this.getParentVariableName();
        }
        
        public String getParentDatatype() {
            return StMonitoringVariableVarmap.this.getParentDatatype();
        } 
    }
    
    /**
     * Highlight flag of the monitored value, set and cleared by fireTableUpdate.
     */
    private boolean bold;
        
    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
    }
    
    @Override
    public boolean isBold() {
        return this.bold;
    }
}
