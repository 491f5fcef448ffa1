/*
 * Holds the shared vocabulary and base contract for a user parameter configuration editor. It
 * defines the table columns with their headings, cell types and editability, the fixed choice sets
 * for options, password level, unit, data type and decimal digits, and file-name and language
 * constants. Subclasses supply the Swing component, validation, loading, storing, saving and the
 * ConfigUserParameters being edited. Listeners subscribe to two independent ChangeSupport
 * channels, which subclasses fire through the protected fields.
 */
package net.pelmevia.wps.xmlparametersapi;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

import org.openide.util.ChangeSupport;

public abstract class AbstractConfigUserParameter {

    /**
     * Each constant carries its localized heading, the Java type of its cells and whether cells
     * may be edited; NAME is the only column marked not editable. Headings are fetched from Bundle
     * once, when this enum class is first initialized, so they reflect the locale in effect at
     * that moment and are not re-read later.
     */
    public enum COLUMN {
        NAME(Bundle.COLUMN_PARAMETER(), String.class, false),
        FUNCTION(Bundle.COLUMN_FUNCTION(), String.class, true),
        DATATYPE(Bundle.COLUMN_DATATYPE(), USER_PARAMETER_DATATYPE.class, true),
        MINIMUM(Bundle.COLUMN_MINIMUM(), String.class, true),
        MAXIMUM(Bundle.COLUMN_MAXIMUM(), String.class, true),
        DEFAULT_VALUE(Bundle.COLUMN_DEFAULT_VALUE(), String.class, true),
        RETENTIVE(Bundle.COLUMN_RETENTIVE(), Boolean.class, true),
        MOTOR_STOPPED(Bundle.COLUMN_MOTOR_STOPPED(), Boolean.class, true),
        READ_ONLY(Bundle.COLUMN_READ_ONLY(), Boolean.class, true),
        DISPLAY_HMI(Bundle.COLUMN_DISPLAY_HMI(), Boolean.class, true),
        UNIT(Bundle.COLUMN_UNIT(), USER_PARAMETERS_UNIT_OPTIONS.class, true),
        UNITSTR(Bundle.COLUMN_UNITSTR(), String.class, true),
        DIGITS(Bundle.COLUMN_DIGITS(), USER_PARAMETER_DECIMAL_DIGITS.class, true),
        OPTIONS(Bundle.COLUMN_OPTIONS(), USER_PARAMETERS_OPTIONS.class, true),
        PASSWORD(Bundle.COLUMN_PASSWORD(), Boolean.class, true),
        PASSWORD_LEVEL(Bundle.COLUMN_PASSWORD(), USER_PARAMETER_PASSWORD_LEVEL.class, true),
        HEXADECIMAL(Bundle.COLUMN_HEXADECIMAL(), Boolean.class, true),
        BREAKLINE(Bundle.COLUMN_BREAKLINE(), Boolean.class, true),
        HELP(Bundle.COLUMN_HELP(), String.class, true);

        private final String columnName;
        private final Class<?> clazz;
        private final boolean editable;

        private COLUMN(String columnName, Class<?> clazz, boolean editable) {
            this.columnName = columnName;
            this.clazz = clazz;
            this.editable = editable;
        }

        public String columName() {
            return columnName;
        }

        /**
         * Value type of the column's cells: String for free text, Boolean for flags, or one of the
         * nested enums for columns limited to a fixed set of choices.
         */
        public Class<?> clazz() {
            return clazz;
        }

        public boolean isEditable() {
            return editable;
        }
    }

    /**
     * toString returns the localized Bundle text resolved at class initialization, so rendering a
     * constant through String.valueOf or toString shows that text rather than the constant name;
     * valueOf still needs the constant name.
     */
    public enum USER_PARAMETERS_OPTIONS {
        WITHOUT_CONFIRMATION(Bundle.USER_PARAMETERS_OPTIONS_CONFIRM_MODIFICATION()),
        STOP_MOTOR(Bundle.USER_PARAMETERS_OPTIONS_STOP_MOTOR()),
        SAVE_ONLY(Bundle.USER_PARAMETERS_OPTIONS_SAVE_ONLY());
        private final String displayName;

        private USER_PARAMETERS_OPTIONS(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    public enum USER_PARAMETER_PASSWORD_LEVEL {
        NONE(""),
        LEVEL_1(Bundle.USER_PARAMETERS_LEVEL_1()),
        LEVEL_2(Bundle.USER_PARAMETERS_LEVEL_2()),
        LEVEL_3(Bundle.USER_PARAMETERS_LEVEL_3());
        private final String displayName;

        private USER_PARAMETER_PASSWORD_LEVEL(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Unit symbols are fixed literals, not localized, with non-ASCII symbols written as Unicode
     * escapes. toString gives the symbol, so Enum.valueOf must be given the constant name, e.g.
     * KW, never the displayed text kW.
     */
    public enum USER_PARAMETERS_UNIT_OPTIONS {
        NONE(""),
        AMPERES("A"),
        BARS("bar"),
        CELSIUS("\u00baC"),
        CHEVAL_VAPEUR("CV"),
        CPM("CPM"),
        CUBIC_FEET("ft3"),
        CUBIC_FEET_HOUR("ft3/h"),
        CUBIC_FEET_MIN("ft3/min"),
        CUBIC_FEET_SEC("ft3/s"),
        CUBIC_METERS("m3"),
        CUBIC_METERS_HOUR("m3/h"),
        CUBIC_METERS_MIN("m3/min"),
        CUBIC_METERS_SEC("m3/s"),
        DEGREE("\u00ba"),
        ENGINEER_UNIT_1("P510"),
        ENGINEER_UNIT_2("P512"),
        ENGINEER_UNIT_3("P514"),
        ENGINEER_UNIT_4("P516"),
        FAHRENHEIT("\u00baF"),
        FARAD("F"),
        FEET("ft"),
        FEET_HOUR("ft/h"),
        FEET_MIN("ft/min"),
        FEET_SEC("ft/s"),
        GALLONS("gal"),
        GALLONS_HOUR("gal/h"),
        GALLONS_MIN("gal/min"),
        GALLONS_SEC("gal/s"),
        GRAM_M2("g.m\u00b2"),
        GWH("GWh"),
        HENRY("H"),
        HERTZ("Hz"),
        HORSEPOWER("HP"),
        HOUR("h"),
        INCHES("in"),
        INWC("InWC"),
        KELVIN("K"),
        KELVIN_WATT("K/W"),
        KELVIN_KWATT("K/kW"),
        KG("kg"),
        KGF("kgf"),
        KGF_CM2("kgf/cm\u00b2"),
        KGF_M2("kgf/m\u00b2"),
        KH("kh"),
        KL_HOUR("kl/h"),
        KOHM("kO"),
        KPA("kPa"),
        KHZ("kHz"),
        KV("kV"),
        KVA("kVA"),
        KVAR("kVAr"),
        KW("kW"),
        KWH("kWh"),
        LBF("lbf"),
        LITERS("l"),
        LITERS_HOUR("l/h"),
        LITERS_MIN("l/min"),
        LITERS_SEC("l/s"),
        MCA("mca"),
        METERS("m"),
        METERS_HOUR("m/h"),
        METERS_MIN("m/min"),
        METERS_SEC("m/s"),
        MILIBARS("mbar"),
        MICROFARAD("\u00b5F"),
        MICROHENRY("\u00b5H"),
        MICROJOULESAMPERE("\u00b5J/A"),
        MICROSECONDS("\u00b5S"),
        MILISECONDS("ms"),
        MILISECONDS_KRPM("ms/krpm"),
        MILIAMPERES("mA"),
        MILIHENRY("mH"),
        MJOULES("mJ"),
        MJOULESAMPERE("mJ/A"),
        MINUTE("min"),
        MOHM("mO"),
        MPA("MPa"),
        MWC("mwc"),
        MWH("MWh"),
        NEWTON("N"),
        NEWTON_METERS("Nm"),
        OHM("ohm"),
        PA("Pa"),
        PERC_IN("%In"),
        PERC_PN("%Pn"),
        PERC_TN("%Tn"),
        PERC_VN("%Vn"),
        PERCENT("%"),
        PH("ph"),
        PPR("ppr"),
        PSI("psi"),
        REF1("C10.2.1"),
        REF2("C10.2.3"),
        REF3("C10.2.5"),
        REF4("C10.2.7"),
        RES1("res"),
        /**
         * RES1 and RES2 display the same text, so the two cannot be told apart by toString;
         * compare the constants or their names instead.
         */
        RES2("res"),
        RPM("rpm"),
        RPM_S("rpm/s"),
        SECONDS("s"),
        VCC("Vcc"),
        VOLTS("V"),
        WATT("W"),
        WATT_M2("W/m\u00b2"),
        WATT_HOUR_M2("Wh/m\u00b2"),
        X("x");

        private final String displayName;

        private USER_PARAMETERS_UNIT_OPTIONS(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    public enum USER_PARAMETER_DATATYPE {
        BOOL("BOOL"),
        BYTE("BYTE"),
        USINT("USINT"),
        SINT("SINT"),
        WORD("WORD"),
        UINT("UINT"),
        INT("INT"),
        DWORD("DWORD"),
        UDINT("UDINT"),
        DINT("DINT"),
        REAL("REAL");

        private final String displayName;

        private USER_PARAMETER_DATATYPE(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Only the first five constants display a digit count, 0 to 4; the others display a fixed
     * reference string, so toString cannot be parsed as an integer for every constant.
     */
    public enum USER_PARAMETER_DECIMAL_DIGITS {
        DECIMAL_DIGITS_0("0"),
        DECIMAL_DIGITS_1("1"),
        DECIMAL_DIGITS_2("2"),
        DECIMAL_DIGITS_3("3"),
        DECIMAL_DIGITS_4("4"),
        DECIMAL_DIGITS_ENGINEER_UNIT_1("P511"),
        DECIMAL_DIGITS_ENGINEER_UNIT_2("P513"),
        DECIMAL_DIGITS_ENGINEER_UNIT_3("P515"),
        DECIMAL_DIGITS_ENGINEER_UNIT_4("P517"),
        DECIMAL_DIGITS_ENGINEER_REF1("C10.2.2"),
        DECIMAL_DIGITS_ENGINEER_REF2("C10.2.4"),
        DECIMAL_DIGITS_ENGINEER_REF3("C10.2.6"),
        DECIMAL_DIGITS_ENGINEER_REF4("C10.2.8");

        private final String displayName;

        private USER_PARAMETER_DECIMAL_DIGITS(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Plain file names with no directory part; every reader and writer of one of these files must
     * use the same constant.
     */
    public static final String BIN = "configUserParameter.bin";
    public static final String PROPERTIES_BIN = "configUserParameterProperties.bin";
    public static final String RANGE_BIN = "configUserParameterRange.bin";
    public static final String DEFAULT_VALUE_BIN = "configUserParameterDefaultValue.bin";
    public static final String DESCRIPTION_BIN = "configUserParameterDescription.bin";
    public static final String HELP_BIN = "configUserParameterHelp.bin";
    /**
     * Arrays.asList returns a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException, and a change made through set is seen by every user of this
     * static constant.
     */
    public static final List<String> LANGUAGES = Arrays.asList("pt", "en", "es", "de");

    /**
     * The channels are independent: listeners on support hear only events fired on support, and
     * listeners on modified hear only those fired on modified. Passing this makes this object the
     * source of each ChangeEvent.
     */
    protected final ChangeSupport support = new ChangeSupport(this);
    protected final ChangeSupport modified = new ChangeSupport(this);

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void addModifiedListener(ChangeListener l) {
        modified.addChangeListener(l);
    }

    /**
     * Unregisters only from the general channel; a listener added with addModifiedListener must be
     * removed with removeModifiedListener.
     */
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public void removeModifiedListener(ChangeListener l) {
        modified.removeChangeListener(l);
    }

    public abstract JComponent getComponent();

    public abstract boolean isValid();

    public abstract void load();

    public abstract void store();

    /**
     * Takes a boxed Boolean, so callers can pass null; how null is handled is left to each
     * implementation.
     */
    public abstract void setFx(Boolean fx);

    public abstract void save();

    public abstract ConfigUserParameters getConfigUserParameters();

    /**
     * As varargs, a call with no arguments passes an empty array rather than null.
     */
    public abstract void selectIds(String... ids);

    /**
     * The default accepts every combination of group, parameter and user parameter, nulls
     * included, by returning true; overriding it is the only way to exclude entries.
     */
    public boolean groupFilter(ParamGroup paramGroup, ParamParameter paramParameter, ConfigUserParameter configUserParameter) {
        return true;
    }

    /**
     * The default ignores the user-chosen count and returns the parameter's own, e.g.
     * decimalDigits(2, 4) returns 2; an override can pick the other value or combine them.
     */
    public int decimalDigits(int parameterDecimalDigits, int userParameterDecimalDigits) {
        return parameterDecimalDigits;
    }

}
