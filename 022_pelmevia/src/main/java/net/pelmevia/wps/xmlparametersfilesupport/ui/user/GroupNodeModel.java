package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversionProvider;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterVarmap;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterRegistry.ParameterValue;

/**
 * One group of the parameter tree: its rows (the parameters placed in the group) and its
 * subgroups. Row visibility changes are passed on to the group's listeners, so the tree node and
 * the file controller see them.
 */
public class GroupNodeModel implements PropertyChangeListener {

    /**
     * Rows fire PROP_VISIBILITY too, which is how propertyChange tells a row's visibility event
     * from others.
     */
    public static final String PROP_VISIBILITY = "PropVisibility";
    public static final String PROP_UPDATE_NODE = "PropUpdateNode";

    private final String groupId;
    private final String displayName;
    private final String paramGroupHelp;
    private final boolean acessoryDisable;
    private boolean userVisible;

    private final List<GroupNodeModel> children = new ArrayList<>();
    private final List<RowModel> table = new ArrayList<>();
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public GroupNodeModel(String groupId, boolean userVisible, boolean acessoryDisable, String displayName, String paramGroupHelp) {
        this.groupId = groupId;
        this.userVisible = userVisible;
        this.acessoryDisable = acessoryDisable;
        this.displayName = displayName;
        // A missing help text is stored as "".
        this.paramGroupHelp = paramGroupHelp == null ? "" : paramGroupHelp;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getParamGroupHelp() {
        return paramGroupHelp;
    }

    public boolean isAcessoryDisable() {
        return acessoryDisable;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void setUserVisible(boolean userVisible) {
        boolean old = this.userVisible;
        this.userVisible = userVisible;
        // PropertyChangeSupport drops events whose old and new values are equal and non-null, so
        // setting the same visibility again notifies no one.
        support.firePropertyChange(PROP_VISIBILITY, old, userVisible);
    }

    /**
     * A group is visible for monitoring when one of its rows or subgroups is; a group with neither
     * rows nor subgroups stays visible.
     */
    public boolean isMonitoringVisible() {
        // The check recurses through all subgroups. An empty subgroup counts as visible, so it
        // also makes its parent visible.
        if (table.isEmpty() && children.isEmpty()) {
            return true;
        }
        return table.stream().anyMatch(RowModel::isMonitoringVisible)
                || children.stream().anyMatch(GroupNodeModel::isMonitoringVisible);
    }

    /**
     * This is the live list, so adding to it changes the group itself. getTable behaves the same.
     */
    public List<GroupNodeModel> getChildren() {
        return children;
    }

    public List<RowModel> getTable() {
        return table;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * The subgroups the user has hidden.
     */
    public List<GroupNodeModel> getHidden() {
        // A new list on each call. Changing it does not touch the group.
        return children.stream().filter(g -> !g.isUserVisible()).collect(Collectors.toList());
    }

    /**
     * Tells the listeners (tree node and its children) to rebuild, e.g. after subgroups were hidden
     * or shown again.
     */
    public void updateNode() {
        // An old value of null makes the event fire every time, even when nothing changed.
        support.firePropertyChange(PROP_UPDATE_NODE, null, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only visibility changes of the rows are passed on; value events keep the row as their
        // source and reach the controller directly.
        if (PROP_VISIBILITY.equals(evt.getPropertyName())) {
            // The row becomes the new value and the old value is null, so every such event is
            // delivered. Listeners find the row in the new value, because the source is now the
            // group.
            support.firePropertyChange(PROP_VISIBILITY, null, evt.getSource());
        }
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * One parameter row of the table. The user value and the monitored value are shared registry
     * values; the texts shown are converted with the parameter's datatype, digits, base and
     * formulas.
     */
    public static class RowModel extends ParameterVarmap implements ParameterConversionProvider {

        public static final String PROP_USER_VALUE = "PropUserValue";
        public static final String PROP_MONITORING_VALUE = "PropMonitoringValue";

        /**
         * Table columns in display order.
         */
        public enum COLUMN {
            /**
             * Only USER and MONITORED are editable, the same two columns setValue accepts.
             */
            NUMBER(Bundle.NUMBER(), String.class, false, 70),
            FUNCTION(Bundle.FUNCTION(), String.class, false, 300),
            USER(Bundle.USER(), String.class, true, 120),
            MONITORED(Bundle.MONITORED(), String.class, true, 120),
            MINIMUM(Bundle.MINIMUM(), String.class, false, 80),
            MAXIMUM(Bundle.MAXIMUM(), String.class, false, 80),
            DEFAULT_SETTINGS(Bundle.FACTORY_SETTINGS(), String.class, false, 80),
            UNIT(Bundle.UNIT(), String.class, false, 50),
            TYPE(Bundle.TYPE(), String.class, false, 60),
            ADDRESS(Bundle.ADDRESS(), String.class, false, 60);

            private final String columnName;
            private final Class<?> clazz;
            private final boolean editable;
            private final int preferredWidth;

            private COLUMN(String columnName, Class<?> clazz, boolean editable, int preferredWidth) {
                this.columnName = columnName;
                this.clazz = clazz;
                this.editable = editable;
                this.preferredWidth = preferredWidth;
            }

            public String columName() {
                return columnName;
            }

            public Class<?> clazz() {
                return clazz;
            }

            public boolean isEditable() {
                return editable;
            }

            public int preferredWidth() {
                return preferredWidth;
            }
        }

        /**
         * This is separate from the group's support, and its events carry the row as source.
         */
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);

        private final String parameterName;
        private final String parameterDisplayName;
        private final String groupParameterId;
        private final String helpText;
        private final int modbusAddress;
        private final String function;
        private final String unit;
        private final boolean monitoringVisible;
        private final int decimalDigits;
        private final int decimalBase;
        private final boolean readOnly;
        private final boolean acessoryDisable;
        private final boolean controlTrigger;
        private final boolean configUserParameter;
        private final boolean storable;
        private final String formatter;
        private final String scanner;
        private final String rowToModelEquation;
        private final String modelToRowEquation;
        private final Set<ParameterTextOptions> textOptions;
        private final Set<ParameterBitOptions> bitOptions;
        private final List<ParameterVarmap> structureElements;
        private final ParameterConversion conversion;

        private boolean userVisible;
        private boolean userControlEnable = true;
        private boolean monitoringControlEnable = true;
        private boolean userBold;
        private boolean monitoringBold;

        private RowModel(Builder b) {
            super(b.parameterId, b.variableName, b.datatype, "", "", b.monitoringValue, b.userValue,
                    b.minimum, b.maximum, b.factorySetting, b.priority);
            parameterName = b.parameterName;
            parameterDisplayName = b.parameterDisplayName;
            groupParameterId = b.groupParameterId;
            // Absent optional texts become "", so their getters never return null.
            helpText = b.helpText == null ? "" : b.helpText;
            modbusAddress = b.modbusAddress;
            function = b.function;
            unit = b.unit == null ? "" : b.unit;
            monitoringVisible = b.monitoringVisible;
            decimalDigits = b.decimalDigits;
            decimalBase = b.decimalBase;
            readOnly = b.readOnly;
            acessoryDisable = b.acessoryDisable;
            controlTrigger = b.controlTrigger;
            configUserParameter = b.configUserParameter;
            storable = b.storable;
            formatter = b.formatter == null ? "" : b.formatter;
            scanner = b.scanner == null ? "" : b.scanner;
            rowToModelEquation = b.rowToModelEquation == null ? "" : b.rowToModelEquation;
            modelToRowEquation = b.modelToRowEquation == null ? "" : b.modelToRowEquation;
            // The options are copied into insertion-ordered sets, so later changes to the
            // builder's lists do not reach the row, and an index lookup finds the first matching
            // option. ParameterTextOptions has no equals, so only the very same object is dropped
            // as a duplicate.
            textOptions = new LinkedHashSet<>(b.textOptions);
            bitOptions = new LinkedHashSet<>(b.bitOptions);
            // The list is an unmodifiable copy, but its elements and their values are shared.
            structureElements = Collections.unmodifiableList(new ArrayList<>(b.structureElements));
            userVisible = b.userVisible;
            // Created last: it receives this row, so every field is assigned before it.
            conversion = new ParameterConversion(this);
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            support.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            support.removePropertyChangeListener(l);
        }

        public String getParameterName() {
            return parameterName;
        }

        public String getParameterDisplayName() {
            return parameterDisplayName;
        }

        /**
         * Orders rows by display name. Names made of one character followed by dot-separated
         * numbers are compared by that character, then number by number, so "P1.9" sorts before
         * "P1.10", where plain string order would put it after. When the shared parts are equal,
         * the name with fewer parts sorts first, so "P1" precedes "P1.2". Such names sort before
         * any other, and any other pair is in plain string order.
         */
        public static final Comparator<RowModel> BY_DISPLAY_NAME = (t1, t2) -> {
            String parameter1 = t1.getParameterDisplayName(),
                    parameter2 = t2.getParameterDisplayName();
            // One word character followed by one or more dot-separated digit groups, e.g. "P12" or
            // "P1.2.3". A name like "P" alone does not match.
            String regex = "^\\w(\\d+\\.)*\\d+$";
            // \w also accepts a digit or an underscore, so "12" matches, as character '1' followed
            // by 2.
            if ((parameter1.matches(regex)) && (parameter2.matches(regex))) {
                int compare = Character.compare(parameter1.charAt(0), parameter2.charAt(0));

                if (compare == 0) {
                    // The leading character is dropped and the rest is split on dots, so "P1.10"
                    // gives [1, 10].
                    int[] parameterSplit1 = Arrays.asList(parameter1.substring(1).split("\\.")).stream().mapToInt(p -> Integer.parseInt(p)).toArray();
                    int[] parameterSplit2 = Arrays.asList(parameter2.substring(1).split("\\.")).stream().mapToInt(p -> Integer.parseInt(p)).toArray();

                    // Only the shared prefix is compared. [1, 2] against [1, 2, 3] ties there, and
                    // the length check then puts the shorter first.
                    int maxIndex = parameterSplit1.length > parameterSplit2.length ? parameterSplit2.length : parameterSplit1.length;

                    for (int index = 0; (index < maxIndex) && (compare == 0); index++) {
                        compare = Integer.compare(parameterSplit1[index], parameterSplit2[index]);
                    }
                    if (compare == 0) {
                        compare = Integer.compare(parameterSplit1.length, parameterSplit2.length);
                    }
                }
                return compare;
            } else {
                // "P2" precedes "Speed", and it also precedes "P", because "P" alone does not
                // match.
                return parameter1.matches(regex) ? -1 : parameter2.matches(regex) ? 1 : parameter1.compareTo(parameter2);
            }
        };

        /**
         * The key that collapses the same parameter placed in several groups.
         */
        public String getNumber() {
            return parameterName;
        }

        public String getGroupParameterId() {
            return groupParameterId;
        }

        public String getHelpText() {
            return helpText;
        }

        public int getModbusAddress() {
            return modbusAddress;
        }

        public String getFunction() {
            return function;
        }

        public String getUnit() {
            return unit;
        }

        public boolean isMonitoringVisible() {
            return monitoringVisible;
        }

        @Override
        public int getDecimalDigits() {
            return decimalDigits;
        }

        @Override
        public int getDecimalBase() {
            return decimalBase;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public boolean isAcessoryDisable() {
            return acessoryDisable;
        }

        public boolean isControlTrigger() {
            return controlTrigger;
        }

        public boolean isConfigUserParameter() {
            return configUserParameter;
        }

        public boolean isStorable() {
            return storable;
        }

        public boolean isUserVisible() {
            return userVisible;
        }

        public void setUserVisible(boolean userVisible) {
            boolean old = this.userVisible;
            this.userVisible = userVisible;
            // Fired under the group's event name, so a GroupNodeModel receiving it passes it on.
            support.firePropertyChange(GroupNodeModel.PROP_VISIBILITY, old, userVisible);
        }

        public boolean isUserControlEnable() {
            return userControlEnable;
        }

        public void setUserControlEnable(boolean userControlEnable) {
            // Unlike visibility, the enable and bold flags fire no event. Views have to read them
            // again.
            this.userControlEnable = userControlEnable;
        }

        public boolean isMonitoringControlEnable() {
            return monitoringControlEnable;
        }

        public void setMonitoringControlEnable(boolean monitoringControlEnable) {
            this.monitoringControlEnable = monitoringControlEnable;
        }

        public boolean isUserBold() {
            return userBold;
        }

        public void setUserBold(boolean userBold) {
            this.userBold = userBold;
        }

        public boolean isMonitoringBold() {
            return monitoringBold;
        }

        public void setMonitoringBold(boolean monitoringBold) {
            this.monitoringBold = monitoringBold;
        }

        public boolean isEnum() {
            // If both text and bit options are given, texts follow the enum branch, since
            // valueToString checks it first.
            return !textOptions.isEmpty();
        }

        public boolean isBitfield() {
            return !bitOptions.isEmpty();
        }

        public Set<ParameterTextOptions> getTextOptions() {
            return textOptions;
        }

        public Set<ParameterBitOptions> getBitOptions() {
            return bitOptions;
        }

        @Override
        public boolean isStructure() {
            return !structureElements.isEmpty();
        }

        @Override
        public List<ParameterVarmap> getStructureElements() {
            return structureElements;
        }

        @Override
        public String getId() {
            return getParameterId();
        }

        @Override
        public String getScanner() {
            return scanner;
        }

        @Override
        public String getFormatter() {
            return formatter;
        }

        @Override
        public String getRowToModelEquation() {
            return rowToModelEquation;
        }

        @Override
        public String getModelToRowEquation() {
            return modelToRowEquation;
        }

        public ParameterConversion.VALIDITY_OUTPUT checkValidity(String value) {
            return conversion.checkValidity(value);
        }

        public String normalizeString(String value) {
            return conversion.normalizeString(value);
        }

        /**
         * Clears the monitored value, so the column shows nothing until the device answers again.
         */
        public void setMonitoringEmpty() {
            // PARAMETER_INITIALIZATION marks a value not yet read, and getMonitored shows it as an
            // empty cell. A structure clears each of its elements.
            if (isStructure()) {
                structureElements.forEach(e -> e.getMonitoringValue().setValue(ParameterValue.PARAMETER_INITIALIZATION));
            } else {
                monitoringValue.setValue(ParameterValue.PARAMETER_INITIALIZATION);
            }
        }

        public String getUser() {
            if (isStructure()) {
                return conversion.convertDecimalStructureToString(structureElements.stream()
                        .map(e -> e.getUserValueImp().getUserValue().getValue()).collect(Collectors.toList()));
            }
            // Unlike the monitored column, the user value is converted even while it holds
            // PARAMETER_INITIALIZATION.
            return valueToString(userValueImp.getUserValue().getValue());
        }

        public String getMonitored() {
            if (isStructure()) {
                // A structure shows nothing until every element has a value.
                if (structureElements.stream().anyMatch(e -> e.getMonitoringValue().getValue() == ParameterValue.PARAMETER_INITIALIZATION)) {
                    return "";
                }
                return conversion.convertDecimalStructureToString(structureElements.stream()
                        .map(e -> e.getMonitoringValue().getValue()).collect(Collectors.toList()));
            }
            long value = monitoringValue.getValue();
            return value == ParameterValue.PARAMETER_INITIALIZATION ? "" : valueToString(value);
        }

        public String getMinimum() {
            // Bounds go through numberToString, not valueToString, so an enum's limits show as
            // numbers, not option texts. A structure has no single bound and shows "".
            return isStructure() ? "" : numberToString(minimum);
        }

        public String getMaximum() {
            return isStructure() ? "" : numberToString(maximum);
        }

        public String getDefaultSettings() {
            if (isStructure()) {
                return conversion.convertDecimalStructureToString(structureElements.stream()
                        .map(ParameterVarmap::getDecimalDefaultSettings).collect(Collectors.toList()));
            }
            return valueToString(defaultSettings);
        }

        public Object getValue(COLUMN column) {
            switch (column) {
                case NUMBER:
                    return parameterDisplayName;
                case FUNCTION:
                    return function;
                case USER:
                    return getUser();
                case MONITORED:
                    return getMonitored();
                case MINIMUM:
                    return getMinimum();
                case MAXIMUM:
                    return getMaximum();
                case DEFAULT_SETTINGS:
                    return getDefaultSettings();
                case UNIT:
                    return unit;
                case TYPE:
                    return getDatatype();
                case ADDRESS:
                    // The address is shown as decimal text.
                    return String.valueOf(modbusAddress);
                default:
                    return "";
            }
        }

        /**
         * Only the user and monitored columns take values: the text is converted back to the raw
         * number (an enum text to its index) and a property change names the column that changed.
         */
        public void setValue(COLUMN column, Object value) {
            // Other columns and null are ignored, and no event fires.
            if (value == null || (column != COLUMN.USER && column != COLUMN.MONITORED)) {
                return;
            }
            String text = value.toString();
            if (isStructure()) {
                List<Long> values = conversion.convertStringStructureToDecimal(text);
                // Elements and parsed values are paired up to the shorter list. Surplus values are
                // dropped, elements without a value keep theirs, and the event fires even when
                // nothing was parsed.
                for (int i = 0; i < structureElements.size() && i < values.size(); i++) {
                    ParameterVarmap element = structureElements.get(i);
                    if (column == COLUMN.USER) {
                        element.getUserValueImp().getUserValue().setValue(values.get(i));
                    } else {
                        element.getMonitoringValue().setValue(values.get(i));
                    }
                }
            } else {
                Long number = stringToValue(text);
                // Text that does not convert leaves the value unchanged and fires no event.
                if (number == null) {
                    return;
                }
                if (column == COLUMN.USER) {
                    userValueImp.getUserValue().setValue(number);
                } else {
                    monitoringValue.setValue(number);
                }
            }
            // With old value null the event always fires. Its new value is the object passed in,
            // not the converted number.
            support.firePropertyChange(column == COLUMN.USER ? PROP_USER_VALUE : PROP_MONITORING_VALUE, null, value);
        }

        private String valueToString(long value) {
            if (isEnum()) {
                // An unknown index shows as the plain number, e.g. 7 when no option has index 7.
                for (ParameterTextOptions option : textOptions) {
                    if (option.getIndex() == value) {
                        return option.getText();
                    }
                }
                return String.valueOf(value);
            }
            if (isBitfield()) {
                // A bitfield shows its raw decimal value.
                return String.valueOf(value);
            }
            return numberToString(value);
        }

        private String numberToString(long value) {
            try {
                return conversion.convertDecimalToString(getDatatype(), value);
            } catch (IllegalArgumentException ex) {
                return String.valueOf(value);
            }
        }

        private Long stringToValue(String text) {
            if (isEnum()) {
                // Option texts must match exactly, case and spaces included. A number is accepted
                // after trimming, so " 2 " gives 2 for an enum or bitfield, while "0x0F" is not
                // decimal and gives null.
                for (ParameterTextOptions option : textOptions) {
                    if (option.getText().equals(text)) {
                        return (long) option.getIndex();
                    }
                }
            }
            if (isEnum() || isBitfield()) {
                try {
                    return Long.valueOf(text.trim());
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
            // Other types are parsed by datatype. A null result means the text does not convert,
            // and setValue then skips it.
            return conversion.convertStringToDecimal(getDatatype(), text);
        }

        @Override
        public String toString() {
            return parameterDisplayName;
        }

        /**
         * Builds a row from the mandatory data; the optional settings default to a plain,
         * editable, decimal parameter.
         */
        public static final class Builder {

            private final String parameterName;
            private final String parameterDisplayName;
            private final String parameterId;
            private final String groupParameterId;
            private final String variableName;
            private final String helpText;
            private final int modbusAddress;
            private final String function;
            private final long minimum;
            private final long maximum;
            private final long factorySetting;
            private final String unit;
            private final String datatype;
            private final ParameterValue userValue;
            private final ParameterValue monitoringValue;
            private final boolean monitoringVisible;

            private int decimalDigits;
            /**
             * The defaults: base 10, storable and user-visible, no options and no structure.
             */
            private int decimalBase = 10;
            private boolean readOnly;
            private boolean acessoryDisable;
            private boolean controlTrigger;
            private boolean configUserParameter;
            private boolean storable = true;
            private boolean userVisible = true;
            private byte priority;
            private String formatter = "";
            private String scanner = "";
            private String rowToModelEquation = "";
            private String modelToRowEquation = "";
            private List<ParameterTextOptions> textOptions = Collections.emptyList();
            private List<ParameterBitOptions> bitOptions = Collections.emptyList();
            private List<ParameterVarmap> structureElements = Collections.emptyList();

            public Builder(String parameterName, String parameterDisplayName, String parameterId,
                    String groupParameterId, String variableName, String helpText, int modbusAddress,
                    String function, long minimum, long maximum, long factorySetting, String unit,
                    String datatype, ParameterValue userValue, ParameterValue monitoringValue,
                    boolean monitoringVisible) {
                this.parameterName = parameterName;
                this.parameterDisplayName = parameterDisplayName;
                this.parameterId = parameterId;
                this.groupParameterId = groupParameterId;
                this.variableName = variableName;
                this.helpText = helpText;
                this.modbusAddress = modbusAddress;
                this.function = function;
                this.minimum = minimum;
                this.maximum = maximum;
                this.factorySetting = factorySetting;
                this.unit = unit;
                this.datatype = datatype;
                this.userValue = userValue;
                this.monitoringValue = monitoringValue;
                this.monitoringVisible = monitoringVisible;
            }

            public Builder decimalDigits(int decimalDigits) {
                this.decimalDigits = decimalDigits;
                return this;
            }

            /**
             * Any base below 2, including 1 and negatives, becomes 10. Valid bases such as 16 are
             * kept.
             */
            public Builder decimalBase(int decimalBase) {
                // A base of 0 (attribute not given) means decimal.
                this.decimalBase = decimalBase < 2 ? 10 : decimalBase;
                return this;
            }

            public Builder readOnly(boolean readOnly) {
                this.readOnly = readOnly;
                return this;
            }

            public Builder acessoryDisable(boolean acessoryDisable) {
                this.acessoryDisable = acessoryDisable;
                return this;
            }

            public Builder controlTrigger(boolean controlTrigger) {
                this.controlTrigger = controlTrigger;
                return this;
            }

            public Builder configUserParameter(boolean configUserParameter) {
                this.configUserParameter = configUserParameter;
                return this;
            }

            public Builder storable(boolean storable) {
                this.storable = storable;
                return this;
            }

            public Builder userVisible(boolean userVisible) {
                this.userVisible = userVisible;
                return this;
            }

            public Builder priority(byte priority) {
                this.priority = priority;
                return this;
            }

            public Builder formatter(String formatter) {
                this.formatter = formatter;
                return this;
            }

            public Builder scanner(String scanner) {
                this.scanner = scanner;
                return this;
            }

            public Builder rowToModelEquation(String rowToModelEquation) {
                this.rowToModelEquation = rowToModelEquation;
                return this;
            }

            public Builder modelToRowEquation(String modelToRowEquation) {
                this.modelToRowEquation = modelToRowEquation;
                return this;
            }

            /**
             * Must not be null, since the row copies it when built. The same holds for bitOptions
             * and structureElements.
             */
            public Builder textOptions(List<ParameterTextOptions> textOptions) {
                this.textOptions = textOptions;
                return this;
            }

            public Builder bitOptions(List<ParameterBitOptions> bitOptions) {
                this.bitOptions = bitOptions;
                return this;
            }

            public Builder structureElements(List<ParameterVarmap> structureElements) {
                this.structureElements = structureElements;
                return this;
            }

            public RowModel build() {
                return new RowModel(this);
            }
        }

        /**
         * One option of an enumerated parameter: the stored index and the text shown.
         */
        public static final class ParameterTextOptions {

            /**
             * The index is the raw stored value. The text is what the cell shows and what
             * stringToValue matches.
             */
            private final int index;
            private final String text;

            public ParameterTextOptions(int index, String text) {
                this.index = index;
                this.text = text;
            }

            public int getIndex() {
                return index;
            }

            public String getText() {
                return text;
            }

            @Override
            public String toString() {
                return text;
            }
        }

        /**
         * One field of a bitfield parameter: its position, its width in bits, and either a
         * check box text or a list of options (read as an enumeration or as a plain integer).
         */
        public static final class ParameterBitOptions {

            private final int index;
            private final int bits;
            private final boolean integer;
            private final String text;
            private final List<ParameterTextOptions> enums;

            public ParameterBitOptions(int index, int bits, boolean integer, String text) {
                // Without options the field gets an empty enum list, never null.
                this(index, bits, integer, text, Collections.emptyList());
            }

            public ParameterBitOptions(int index, int bits, boolean integer, String text, List<ParameterTextOptions> enums) {
                this.index = index;
                this.bits = bits;
                this.integer = integer;
                this.text = text;
                this.enums = enums;
            }

            public int getIndex() {
                return index;
            }

            public int getBits() {
                return bits;
            }

            public boolean isInteger() {
                return integer;
            }

            public String getText() {
                return text;
            }

            public List<ParameterTextOptions> getEnums() {
                return enums;
            }

            @Override
            public String toString() {
                return text;
            }
        }
    }
}
