/*
 * Holds the editable rows of a user-parameter table and passes every row edit on to listeners of
 * the whole table. Each ConfigUserParametersRowModel is created through its Builder, keeps one
 * parameter's settings, and fires a change on every setter call. addRowModel makes the enclosing
 * model a listener on that row, so its stateChanged fires the event again to the table-level
 * listeners. The enclosing model also carries the column list, the choice lists for datatype,
 * unit, digits and options, and the size limits and charset that editors read through
 * package-private getters. Numeric limits are stored as long, and for REAL rows as float bits, so
 * text conversion depends on the datatype at the moment of the call.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import static net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.INT;
import static net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.REAL;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.COLUMN;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_PASSWORD_LEVEL;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS;

import org.openide.util.ChangeSupport;

/**
 * Acts as the ChangeListener of every row it adds, so one subscription on this model covers edits
 * to all rows.
 */
public final class ConfigUserParameterModel implements ChangeListener {

    /**
     * One parameter row. Every setter stores its value and then fires through support, so
     * listeners see each single change, even when the new value equals the old one.
     */
    static final class ConfigUserParametersRowModel {

        /**
         * Collects row settings before construction. Only id, name and description are required,
         * and every other field starts from the defaults set in the constructor. Setters return
         * this for chaining, and build() copies all fields into a new row.
         */
        static final class Builder {

            private final String parameterId;
            private final String parameterName;
            private final String description;
            private USER_PARAMETERS_UNIT_OPTIONS unit;
            private String unitStr;
            private long minimum;
            private long maximum;
            private long defaultValue;
            private USER_PARAMETER_DECIMAL_DIGITS decimalDigits;
            private USER_PARAMETER_DATATYPE datatype;
            private USER_PARAMETER_PASSWORD_LEVEL passwordLevel;
            private boolean motorStopped;
            private boolean password;
            private boolean readOnly;
            private boolean displayHmi;
            private boolean hexadecimal;
            private boolean retentive;
            private boolean breakline;
            private USER_PARAMETERS_OPTIONS modifyOptions;
            private String helpText;

            public Builder(String parameterId, String parameterName, String description) {
                this.parameterId = parameterId;
                this.parameterName = parameterName;
                this.description = description;
                unit = USER_PARAMETERS_UNIT_OPTIONS.NONE;
                unitStr = USER_PARAMETERS_UNIT_OPTIONS.NONE.toString();
                // The default limits are the signed 16-bit range, -32768 to 32767. defaultValue is
                // not set here, so it stays 0.
                minimum = Short.MIN_VALUE;
                maximum = Short.MAX_VALUE;
                decimalDigits = USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0;
                datatype = INT;
                passwordLevel = USER_PARAMETER_PASSWORD_LEVEL.NONE;
                password = true;
                motorStopped = false;
                readOnly = false;
                displayHmi = true;
                hexadecimal = false;
                retentive = false;
                breakline = false;
                modifyOptions = USER_PARAMETERS_OPTIONS.SAVE_ONLY;
                helpText = "";
            }

            public Builder enumUnit(USER_PARAMETERS_UNIT_OPTIONS unit) {
                this.unit = unit;
                return this;
            }

            public Builder unitStr(String unitStr) {
                this.unitStr = unitStr;
                return this;
            }

            /**
             * Takes the stored long form directly. For a REAL row, pass Float.floatToIntBits of
             * the value, e.g. 1069547520 for 1.5f, because getUserMaximum later reads the field
             * back as float bits.
             */
            public Builder maximum(long maximum) {
                this.maximum = maximum;
                return this;
            }

            public Builder minimum(long minimum) {
                this.minimum = minimum;
                return this;
            }

            /**
             * Uses the same stored form as maximum. If this is never called, the value stays 0,
             * which reads as 0 for INT and 0.0 for REAL.
             */
            public Builder defaultValue(long defaultValue) {
                this.defaultValue = defaultValue;
                return this;
            }

            public Builder decimalDigits(
                    USER_PARAMETER_DECIMAL_DIGITS decimalDigits) {
                this.decimalDigits = decimalDigits;
                return this;
            }

            /**
             * The datatype decides how the row's text getters and setters read minimum, maximum
             * and defaultValue, so it must agree with the form in which those values were given.
             */
            public Builder userParameterDatatype(USER_PARAMETER_DATATYPE datatype) {
                this.datatype = datatype;
                return this;
            }

            public Builder passwordLevel(USER_PARAMETER_PASSWORD_LEVEL passwordLevel) {
                this.passwordLevel = passwordLevel;
                return this;
            }

            public Builder motorStopped(boolean motorStopped) {
                this.motorStopped = motorStopped;
                return this;
            }

            public Builder password(boolean password) {
                this.password = password;
                return this;
            }

            public Builder readOnly(boolean readOnly) {
                this.readOnly = readOnly;
                return this;
            }

            public Builder displayHmi(boolean displayHmi) {
                this.displayHmi = displayHmi;
                return this;
            }

            public Builder hexadecimal(boolean hexadecimal) {
                this.hexadecimal = hexadecimal;
                return this;
            }

            public Builder retentive(boolean retentive) {
                this.retentive = retentive;
                return this;
            }

            public Builder breakline(boolean breakline) {
                this.breakline = breakline;
                return this;
            }

            public Builder modifyOptions(USER_PARAMETERS_OPTIONS modifyOptions) {
                this.modifyOptions = modifyOptions;
                return this;
            }

            public Builder helpText(String helpText) {
                this.helpText = helpText;
                return this;
            }

            /**
             * Each call makes a new row with its own ChangeSupport and no listeners. The row
             * copies the builder's fields, so later builder calls do not affect rows already
             * built.
             */
            public ConfigUserParametersRowModel build() {
                return new ConfigUserParametersRowModel(this);
            }

        }

        private final String parameterId;
        private final String parameterName;
        /**
         * Notifies the listeners registered through addUpdateListener, with the row itself as the
         * event source.
         */
        private final ChangeSupport support;
        private String description;
        private USER_PARAMETERS_UNIT_OPTIONS unit;
        private String unitStr;
        // For REAL parameters these hold the raw float bits instead of the value itself.
        private long minimum;
        private long maximum;
        private long defaultValue;
        private String helpText;
        private USER_PARAMETER_DECIMAL_DIGITS decimalDigits;
        private USER_PARAMETER_DATATYPE datatype;
        private USER_PARAMETER_PASSWORD_LEVEL passwordLevel;
        private boolean password;
        private boolean motorStopped;
        private boolean readOnly;
        private boolean displayHmi;
        private boolean hexadecimal;
        private boolean retentive;
        private boolean breakline;
        private USER_PARAMETERS_OPTIONS modifyOptions;

        /**
         * Copies every builder field. parameterId and parameterName are fixed from here on, while
         * all other fields have setters.
         */
        public ConfigUserParametersRowModel(Builder builder) {
            this.parameterId = builder.parameterId;
            this.parameterName = builder.parameterName;
            this.description = builder.description;
            this.unit = builder.unit;
            this.unitStr = builder.unitStr;
            this.minimum = builder.minimum;
            this.maximum = builder.maximum;
            this.defaultValue = builder.defaultValue;
            this.decimalDigits = builder.decimalDigits;
            this.datatype = builder.datatype;
            this.passwordLevel = builder.passwordLevel;
            this.motorStopped = builder.motorStopped;
            this.password = builder.password;
            this.readOnly = builder.readOnly;
            this.displayHmi = builder.displayHmi;
            this.modifyOptions = builder.modifyOptions;
            this.hexadecimal = builder.hexadecimal;
            this.retentive = builder.retentive;
            this.breakline = builder.breakline;
            this.helpText = builder.helpText;
            this.support = new ChangeSupport(this);
        }

        /**
         * Package-private, so only code in this package can subscribe. addRowModel uses it to
         * chain row changes up to the table.
         */
        void addUpdateListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        void removeUpdateListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        public void setDescription(String description) {
            this.description = description;
            support.fireChange();
        }

        public void setEnumUnit(USER_PARAMETERS_UNIT_OPTIONS unit) {
            this.unit = unit;
            support.fireChange();
        }

        public void setUnitStr(String unitStr) {
            this.unitStr = unitStr;
            support.fireChange();
        }

        /**
         * Takes an int and widens it into the long field with no datatype conversion, so for a
         * REAL row the argument must already be float bits.
         */
        public void setMinimum(int minimum) {
            this.minimum = minimum;
            support.fireChange();
        }

        public void setMaximum(int maximum) {
            this.maximum = maximum;
            support.fireChange();
        }

        public void setDefaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            support.fireChange();
        }

        /**
         * Parses the text according to the current datatype. For REAL, the text becomes float
         * bits, e.g. "1.5" stores 1069547520, and "-1.0" stores its bits as the negative long
         * -1082130432. Any other datatype parses a base-10 long, so text such as 0x1F is rejected
         * even when the hexadecimal flag is set. On bad text the field keeps its old value, no
         * change fires, and the NumberFormatException is rethrown as IllegalArgumentException.
         */
        public void setUserMinimum(String minimum) {
            try {
                if (datatype == REAL) {
                    this.minimum = Float.floatToIntBits(Float.parseFloat(minimum));
                } else {
                    this.minimum = Long.parseLong(minimum);
                }
                support.fireChange();
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Invalid minimum value");
            }
        }

        /**
         * Uses the same parsing and failure rules as setUserMinimum, applied to the maximum.
         */
        public void setUserMaximum(String maximum) {
            try {
                if (datatype == REAL) {
                    this.maximum = Float.floatToIntBits(Float.parseFloat(maximum));
                } else {
                    this.maximum = Long.parseLong(maximum);
                }
                support.fireChange();
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Invalid maximum value");
            }
        }

        /**
         * Uses the same parsing and failure rules as setUserMinimum, applied to the default value.
         */
        public void setUserDefaultValue(String defaultValue) {
            try {
                if (datatype == REAL) {
                    this.defaultValue = Float.floatToIntBits(Float.parseFloat(defaultValue));
                } else {
                    this.defaultValue = Long.parseLong(defaultValue);
                }
                support.fireChange();
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Invalid default value");
            }
        }

        public void setHelpText(String helpText) {
            this.helpText = helpText;
            support.fireChange();
        }

        public void setDecimalDigits(USER_PARAMETER_DECIMAL_DIGITS decimalDigits) {
            this.decimalDigits = decimalDigits;
            support.fireChange();
        }

        /**
         * Changes only the tag. The stored minimum, maximum and default are not converted, so the
         * text getters start reading the same longs the other way. When both change, set the
         * datatype before the text-value setters.
         */
        public void setUserParameterDatatype(USER_PARAMETER_DATATYPE datatype) {
            this.datatype = datatype;
            support.fireChange();
        }

        public void setPasswordLevel(USER_PARAMETER_PASSWORD_LEVEL passwordLevel) {
            this.passwordLevel = passwordLevel;
            support.fireChange();
        }

        public void setMotorStopped(boolean motorStopped) {
            this.motorStopped = motorStopped;
            support.fireChange();
        }

        public void setPassword(boolean password) {
            this.password = password;
            support.fireChange();
        }

        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
            support.fireChange();
        }

        public void setDisplayHmi(boolean displayHmi) {
            this.displayHmi = displayHmi;
            support.fireChange();
        }

        public void setHexadecimal(boolean hexadecimal) {
            this.hexadecimal = hexadecimal;
            support.fireChange();
        }

        public void setRetentive(boolean retentive) {
            this.retentive = retentive;
            support.fireChange();
        }

        public void setBreakline(boolean breakline) {
            this.breakline = breakline;
            support.fireChange();
        }

        public void setModifyOptions(USER_PARAMETERS_OPTIONS modifyOptions) {
            this.modifyOptions = modifyOptions;
            support.fireChange();
        }

        public String getParameterId() {
            return parameterId;
        }

        public String getParameterName() {
            return parameterName;
        }

        public String getDescription() {
            return description;
        }

        public USER_PARAMETERS_UNIT_OPTIONS getEnumUnit() {
            return unit;
        }

        public String getUnitStr() {
            return unitStr;
        }

        public long getMinimum() {
            return minimum;
        }

        public long getMaximum() {
            return maximum;
        }

        public long getDefaultValue() {
            return defaultValue;
        }

        /**
         * For REAL rows, casts back to int before decoding, which restores the bits even for
         * negative floats stored as sign-extended longs; e.g. 1069547520 gives "1.5". Other
         * datatypes print the long in base 10.
         */
        public String getUserMinimum() {
            return datatype == REAL
                    ? String.valueOf(Float.intBitsToFloat((int) minimum))
                    : Long.toString(minimum);
        }

        public String getUserMaximum() {
            return datatype == REAL
                    ? String.valueOf(Float.intBitsToFloat((int) maximum))
                    : Long.toString(maximum);
        }

        public String getUserDefaultValue() {
            return datatype == REAL
                    ? String.valueOf(Float.intBitsToFloat((int) defaultValue))
                    : Long.toString(defaultValue);
        }

        public USER_PARAMETER_DECIMAL_DIGITS getDecimalDigits() {
            return decimalDigits;
        }

        /**
         * Returns the enum constant's toString text, or "null" when no digits value is set.
         */
        public String getUserDecimalDigits() {
            return String.valueOf(decimalDigits);
        }

        public USER_PARAMETER_DATATYPE getUserParameterDatatype() {
            return datatype;
        }

        public USER_PARAMETER_PASSWORD_LEVEL getPasswordLevel() {
            return passwordLevel;
        }

        public boolean isMotorStopped() {
            return motorStopped;
        }

        public boolean isPassword() {
            return password;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public boolean isDisplayHmi() {
            return displayHmi;
        }

        public boolean isRetentive() {
            return retentive;
        }

        public boolean isHexadecimal() {
            return hexadecimal;
        }

        public boolean isBreakline() {
            return breakline;
        }

        public USER_PARAMETERS_OPTIONS getModifyOptions() {
            return modifyOptions;
        }

        public String getHelpText() {
            return helpText;
        }

        /**
         * Maps a column to the value shown in its cell. The numeric columns come back as the
         * datatype-aware strings, the flags as boxed Booleans and the choice columns as their enum
         * constants. A column with no case throws IllegalAccessError.
         */
        public Object getValue(COLUMN column) {
            switch (column) {
                case NAME:
                    return getParameterName();
                case FUNCTION:
                    return getDescription();
                case UNIT:
                    return getEnumUnit();
                case UNITSTR:
                    return getUnitStr();
                case MINIMUM:
                    return getUserMinimum();
                case MAXIMUM:
                    return getUserMaximum();
                case DEFAULT_VALUE:
                    return getUserDefaultValue();
                case DIGITS:
                    return getUserDecimalDigits();
                case HEXADECIMAL:
                    return isHexadecimal();
                case BREAKLINE:
                    return isBreakline();
                case PASSWORD:
                    return isPassword();
                case PASSWORD_LEVEL:
                    return getPasswordLevel();
                case MOTOR_STOPPED:
                    return isMotorStopped();
                case READ_ONLY:
                    return isReadOnly();
                case DISPLAY_HMI:
                    return isDisplayHmi();
                case RETENTIVE:
                    return isRetentive();
                case DATATYPE:
                    return getUserParameterDatatype();
                case OPTIONS:
                    return getModifyOptions();
                case HELP:
                    return getHelpText();
                default:
                    throw new IllegalAccessError("Invalid column");
            }
        }

        /**
         * Requires the value's class to equal the column's declared class exactly, so a subclass
         * instance or a mismatched box type is rejected with IllegalArgumentException before any
         * case runs. A null value fails earlier, with a NullPointerException from getClass.
         */
        public void setValue(COLUMN column, Object value) {
            if (column.clazz() != value.getClass()) {
                throw new IllegalArgumentException("Invalid column class");
            }
            // A column with no case below is accepted and ignored, and no change fires.
            switch (column) {
                case NAME:
                    // The name column is never writable here; it throws IllegalAccessError instead
                    // of ignoring the write.
                    throw new IllegalAccessError("Trying write readonly cell");
                case FUNCTION:
                    setDescription((String) value);
                    break;
                case UNIT:
                    setEnumUnit((USER_PARAMETERS_UNIT_OPTIONS) value);
                    break;
                case UNITSTR:
                    setUnitStr((String) value);
                    break;
                // The numeric columns arrive as text and go through the parsing setters, so bad
                // input throws IllegalArgumentException from here.
                case MINIMUM:
                    setUserMinimum((String) value);
                    break;
                case MAXIMUM:
                    setUserMaximum((String) value);
                    break;
                case DEFAULT_VALUE:
                    setUserDefaultValue((String) value);
                    break;
                case DIGITS:
                    setDecimalDigits((USER_PARAMETER_DECIMAL_DIGITS) value);
                    break;
                case HEXADECIMAL:
                    setHexadecimal((Boolean) value);
                    break;
                case BREAKLINE:
                    setBreakline((Boolean) value);
                    break;
                case PASSWORD:
                    setPassword((Boolean) value);
                    break;
                case PASSWORD_LEVEL:
                    setPasswordLevel((USER_PARAMETER_PASSWORD_LEVEL) value);
                    break;
                case MOTOR_STOPPED:
                    setMotorStopped((Boolean) value);
                    break;
                case READ_ONLY:
                    setReadOnly((Boolean) value);
                    break;
                case DISPLAY_HMI:
                    setDisplayHmi((Boolean) value);
                    break;
                case RETENTIVE:
                    setRetentive((Boolean) value);
                    break;
                case DATATYPE:
                    setUserParameterDatatype((USER_PARAMETER_DATATYPE) value);
                    break;
                case OPTIONS:
                    setModifyOptions((USER_PARAMETERS_OPTIONS) value);
                    break;
                case HELP:
                    setHelpText((String) value);
                    break;
            }
        }
    }

    /**
     * Rows in insertion order. Outside this class they are seen only through the unmodifiable view
     * from rowModel().
     */
    private final List<ConfigUserParametersRowModel> rowModels;
    private final ChangeSupport support;
    /**
     * The visible columns in display order; the table model maps view column indexes through this
     * list.
     */
    private final List<COLUMN> columns;
    private final List<USER_PARAMETER_DATATYPE> datatypes;
    private final List<USER_PARAMETERS_UNIT_OPTIONS> units;
    private final List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits;
    private final List<USER_PARAMETERS_OPTIONS> modifyOptions;
    /**
     * The size limits and charset are only stored and handed out here; none of the shown setters
     * checks text against them.
     */
    private final int descriptionTextMaxSize;
    private final Charset descriptionTextCharset;
    private final int unitMaxSize;

    /**
     * Keeps the given lists without copying them, so later changes the caller makes to those lists
     * show through the getters.
     */
    public ConfigUserParameterModel(List<COLUMN> columns,
            List<USER_PARAMETER_DATATYPE> datatypes,
            List<USER_PARAMETERS_UNIT_OPTIONS> units,
            List<USER_PARAMETERS_OPTIONS> modifyOptions,
            List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits,
            int descriptionTextMaxSize,
            int unitMaxSize,
            Charset descriptionTextCharset) {
        this.rowModels = new ArrayList<>();
        this.columns = columns;
        this.decimalDigits = decimalDigits;
        this.datatypes = datatypes;
        this.units = units;
        this.modifyOptions = modifyOptions;
        this.descriptionTextMaxSize = descriptionTextMaxSize;
        this.descriptionTextCharset = descriptionTextCharset;
        this.unitMaxSize = unitMaxSize;
        support = new ChangeSupport(this);
    }

    List<COLUMN> columns() {
        return columns;
    }

    List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits() {
        return decimalDigits;
    }

    List<USER_PARAMETER_DATATYPE> datatypes() {
        return datatypes;
    }

    List<USER_PARAMETERS_UNIT_OPTIONS> units() {
        return units;
    }

    List<USER_PARAMETERS_OPTIONS> modifyOptions() {
        return modifyOptions;
    }

    int descriptionTextMaxSize() {
        return descriptionTextMaxSize;
    }

    int unitMaxSize() {
        return unitMaxSize;
    }

    Charset descriptionTextCharset() {
        return descriptionTextCharset;
    }

    /**
     * Subscribes this model to the row before adding it, so every later edit to that row reaches
     * this model's listeners. Returns the result of List.add, which is always true for an
     * ArrayList.
     */
    boolean addRowModel(ConfigUserParametersRowModel rowModel) {
        rowModel.addUpdateListener(this);
        return rowModels.add(rowModel);
    }

    /**
     * Unsubscribes first, then removes the first matching entry; the row class does not override
     * equals, so matching is by identity. Returns false when the row was not in the list, but the
     * listener removal is attempted either way.
     */
    boolean removeRowModel(ConfigUserParametersRowModel rowModel) {
        rowModel.removeUpdateListener(this);
        return rowModels.remove(rowModel);
    }

    void addUpdateListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    void removeUpdateListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    /**
     * Gives a read-only view over the live list, so it reflects later adds and removes but cannot
     * be changed through it.
     */
    List<ConfigUserParametersRowModel> rowModel() {
        return Collections.unmodifiableList(this.rowModels);
    }

    /**
     * Called by the ChangeSupport of each added row. Fires again without passing on which row
     * changed, so listeners see this model as the event source.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        this.support.fireChange();
    }
}
