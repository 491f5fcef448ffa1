/*
 * Converts parameter values between display text and a long model value, and checks text for
 * validity, using the datatype, scanner regex, formatter, decimal digits, base, equations and
 * structure elements read from a ParameterConversionProvider. Text becomes a long through
 * convertStringToDecimal. For structures, the scanner's named groups r1, r2, … each feed one
 * element. Longs turn back into text through convertDecimalToString or the formatter. When the
 * provider has an equation, a Groovy script computes the value, with the regex groups or "value"
 * bound as variables. Static helpers read bit fields out of a long.
 */
package net.pelmevia.wps.xmleqmtapi.parameter;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.math.BigDecimal;
import java.time.DateTimeException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;

import org.codehaus.groovy.control.CompilationFailedException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class ParameterConversion {

    private final ParameterConversionProvider parameterConversionProvider;
    /**
     * Shared by every instance, yet each constructor call replaces it with an empty WeakHashMap,
     * so cached scripts last only until the next instance is built. Keys are held weakly, so an
     * entry can drop out once nothing else references its id string.
     */
    private static Map<String, Script> scriptMap;

    public ParameterConversion(ParameterConversionProvider parameterConversionProvider) {
        this.parameterConversionProvider = parameterConversionProvider;
        scriptMap = new WeakHashMap<>();
    }

    public final VALIDITY_OUTPUT checkValidity(String string) {
        return parameterConversionProvider.isStructure() ? checkStructureValidity(string) : checkValidity(parameterConversionProvider, string);
    }

    public final String normalizeString(String string) {
        return parameterConversionProvider.isStructure() ? normalizeStructureString(string) : normalizeString(parameterConversionProvider.getDatatype(), string);
    }

    /**
     * The scanner is compiled on every call; for a structure, the whole text must match it before
     * any element is checked.
     */
    private VALIDITY_OUTPUT checkStructureValidity(String valueString) {
        Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner()).matcher(valueString);

        // With a %c formatter the structure is treated as character data, so only the regex match
        // counts; the datatype just picks which error is returned.
        if (parameterConversionProvider.getFormatter().contains("%c")) {
            switch (parameterConversionProvider.getDatatype()) {
                case "STRING":
                    return matcher.matches() ? VALIDITY_OUTPUT.OK : VALIDITY_OUTPUT.INVALID_STRING_FORMAT;
                default:
                    return matcher.matches() ? VALIDITY_OUTPUT.OK : VALIDITY_OUTPUT.INVALID_FORMAT;
            }
        } else {
            // Element i is checked against group "r(i+1)", and elements past the group count are
            // checked as "0". The first non-OK result wins. For example, with two groups and three
            // elements, the third element is checked with "0".
            return matcher.matches()
                    ? IntStream.range(0, parameterConversionProvider.getStructureElements().size())
                            .mapToObj(i -> checkValidity(parameterConversionProvider.getStructureElements().get(i), matcher.matches() && i < matcher.groupCount() ? matcher.group("r" + (i + 1)) : "0"))
                            .filter(t -> t != VALIDITY_OUTPUT.OK)
                            .findFirst()
                            .orElse(VALIDITY_OUTPUT.OK)
                    : VALIDITY_OUTPUT.INVALID_FORMAT;
        }
    }

    /**
     * Datatype and limits come from the element provider passed in, while decimal digits, base,
     * scanner and equation always come from this instance's provider.
     */
    private VALIDITY_OUTPUT checkValidity(ParameterConversionElementProvider provider, String valueString) {
        VALIDITY_OUTPUT output = VALIDITY_OUTPUT.OK;

        try {
            // A datatype that is not an IEC 61131 type is reported as INVALID_FORMAT without
            // parsing.
            if (Iec61131Constants.DATATYPES.contains(provider.getDatatype())) {
                long dec;
                switch (Iec61131Constants.DATATYPES.valueOf(provider.getDatatype())) {
                    case REAL:
                        float floatVal = Float.parseFloat(valueString);

                        // Limits are stored as IEEE 754 bit patterns; for REAL the low 32 bits are
                        // read as a float. For example, a maximum of 0x42C80000 means 100.0f, so
                        // "100.5" gives UPPER_LIMIT.
                        if (floatVal > Float.intBitsToFloat((int) provider.getDecimalMaximum())) {
                            output = VALIDITY_OUTPUT.UPPER_LIMIT;
                        } else if (floatVal < Float.intBitsToFloat((int) provider.getDecimalMinimum())) {
                            output = VALIDITY_OUTPUT.LOWER_LIMIT;
                        }
                        break;
                    case LREAL:
                        // LREAL limits use the full 64-bit pattern as a double.
                        double doubleVal = Double.parseDouble(valueString);

                        if (doubleVal > Double.longBitsToDouble(provider.getDecimalMaximum())) {
                            output = VALIDITY_OUTPUT.UPPER_LIMIT;
                        } else if (doubleVal < Double.longBitsToDouble(provider.getDecimalMinimum())) {
                            output = VALIDITY_OUTPUT.LOWER_LIMIT;
                        }
                        break;
                    default:
                        if (parameterConversionProvider.getDecimalDigits() > 0) {
                            // Fixed-point scaling: with 2 decimal digits, "1.25" becomes 125
                            // before the limit check.
                            dec = Math.round(Double.valueOf(valueString) * Math.pow(10, parameterConversionProvider.getDecimalDigits()));
                        } else if (!parameterConversionProvider.getRowToModelEquation().isEmpty()) {
                            // The text is split by the scanner and its groups are bound as r1…rn
                            // for the row-to-model equation; the script's result must be a
                            // BigDecimal, which is truncated to a long.
                            Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner()).matcher(valueString);

                            if (matcher.matches()) {
                                Binding binding = new Binding();
                                IntStream.range(0, matcher.groupCount())
                                        .mapToObj(i -> "r" + (i + 1))
                                        .forEach(s -> binding.setVariable(s, matcher.group(s)));
                                GroovyShell shell = new GroovyShell(binding);
                                Object evaluate = shell.evaluate(parameterConversionProvider.getRowToModelEquation());
                                dec = ((BigDecimal) evaluate).longValue();
                            } else {
                                // dec is set to 0 so the limit check below still runs; if 0 lies
                                // outside the limits, that check replaces INVALID_FORMAT.
                                output = VALIDITY_OUTPUT.INVALID_FORMAT;
                                dec = 0L;
                            }
                        } else {
                            // Parsed in the configured radix: with base 16, "1F" gives 31.
                            dec = Long.valueOf(valueString, parameterConversionProvider.getDecimalBase());
                        }

                        // Both limits are compared as signed longs.
                        if (dec > provider.getDecimalMaximum()) {
                            output = VALIDITY_OUTPUT.UPPER_LIMIT;
                        } else if (dec < provider.getDecimalMinimum()) {
                            output = VALIDITY_OUTPUT.LOWER_LIMIT;
                        }
                        break;
                }
            } else {
                output = VALIDITY_OUTPUT.INVALID_FORMAT;
            }
        } catch (NumberFormatException | DateTimeException ex) {
            output = VALIDITY_OUTPUT.INVALID_FORMAT;
        }

        return output;
    }

    /**
     * The result of matches() is ignored; verifyGroup turns a failed match, an absent group name
     * or an unmatched group into false, so that element becomes 0L. The list always has one entry
     * per structure element.
     */
    public final List<Long> convertStringStructureToDecimal(String valueString) {
        Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner()).matcher(valueString);
        matcher.matches();

        Function<String, Boolean> verifyGroup = (String groupName) -> {
            try {
                return matcher.group(groupName) != null;
            } catch (Exception e) {
                return false;
            }
        };

        // Each group's text is converted with its element's own datatype. With no equation and
        // base 10, the scanner (?<r1>\d+)\.(?<r2>\d+) turns "3.7" into [3, 7] for two integer
        // elements.
        return IntStream.range(0, parameterConversionProvider.getStructureElements().size())
                .mapToObj(i -> i < matcher.groupCount() && verifyGroup.apply("r" + (i + 1)) ? convertStringToDecimal(parameterConversionProvider.getStructureElements().get(i).getDatatype(), matcher.group("r" + (i + 1))) : 0L)
                .collect(Collectors.toList());
    }

    /**
     * An equation takes precedence over the datatype, and conversion failures yield 0 instead of
     * throwing.
     */
    public final long convertStringToDecimal(String datatype, String valueString) {
        long dec;
        if (!parameterConversionProvider.getRowToModelEquation().isEmpty()) {
            // The full scanner is applied to valueString even when the structure path passes in
            // the text of a single group.
            Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner()).matcher(valueString);
            matcher.matches();

            Binding binding = new Binding();
            try {
                // Group lookup throws when the scanner does not match. In that case only UDINT
                // text longer than 8 characters is parsed directly; otherwise the value is 0.
                IntStream.range(0, matcher.groupCount())
                        .mapToObj(i -> "r" + (i + 1))
                        .forEach(s -> binding.setVariable(s, matcher.group(s)));
            } catch (Exception e) {
                if (datatype.equals("UDINT") && valueString.length() > 8) {
                    return Long.parseUnsignedLong(valueString);
                }
                return 0L;
            }

            GroovyShell shell = new GroovyShell(binding);
            try {
                // A script that fails to compile is logged and gives 0; a non-BigDecimal result
                // throws ClassCastException to the caller.
                Object evaluate = shell.evaluate(parameterConversionProvider.getRowToModelEquation());
                dec = ((BigDecimal) evaluate).longValue();
            } catch (CompilationFailedException ex) {
                Exceptions.printStackTrace(ex);
                dec = 0L;
            }
        } else {
            // Without an equation, an unknown datatype converts to 0.
            if (Iec61131Constants.DATATYPES.contains(datatype)) {
                try {
                    float val;
                    double d;
                    switch (Iec61131Constants.DATATYPES.valueOf(datatype)) {
                        case REAL:
                            val = Float.parseFloat(valueString);
                            // The float's bit pattern is widened with sign extension: "-1" gives
                            // 0xBF800000, which is stored as -1082130432.
                            dec = Float.floatToIntBits(val);
                            break;
                        case LREAL:
                            d = Double.parseDouble(valueString);
                            dec = Double.doubleToLongBits(d);
                            break;
                        case STRING:
                            if (valueString == null) {
                                dec = 0L;
                            } else {
                                // Only the first byte in the platform default charset is kept, so
                                // "A" gives 65, and a multi-byte first character gives a negative
                                // byte.
                                dec = valueString.length() > 0 ? valueString.getBytes()[0] : 0L;
                            }
                            break;
                        default:
                            // Same scaling as in the validity check, so the value accepted there
                            // is the value stored here.
                            if (parameterConversionProvider.getDecimalDigits() > 0) {
                                dec = Math.round(Double.valueOf(valueString) * Math.pow(10, parameterConversionProvider.getDecimalDigits()));
                            } else {
                                dec = Long.valueOf(valueString, parameterConversionProvider.getDecimalBase());
                            }
                            break;
                    }
                } catch (NumberFormatException ex) {
                    // Unparsable text becomes 0 rather than an error.
                    dec = 0L;
                }
            } else {
                dec = 0L;
            }
        }

        return dec;
    }

    /**
     * Joins structure element values into one display string with the provider's formatter.
     */
    public final String convertDecimalStructureToString(List<Long> values) {
        if (parameterConversionProvider.getFormatter().contains("%c")) {
            // Each value keeps only its low byte, which is turned into a char from 0 to 255.
            Object valChars[] = new Object[values.size()];
            for (int i = 0; i < values.size(); ++i) {
                valChars[i] = (char) (values.get(i).byteValue() & 0xFF);
            }

            String str = String.format(parameterConversionProvider.getFormatter(), valChars);
            String newStr = "";
            // The formatted text is cut at the first NUL, so values [72, 105, 0, 0] with
            // "%c%c%c%c" give "Hi".
            for (char c : str.toCharArray()) {
                if (c == '\0') {
                    break;
                }
                newStr += String.valueOf(c);
            }

            return newStr;
        } else {
            // Values are passed as Long arguments and formatted in the default locale, unlike the
            // Locale.US formatting in convertDecimalToString.
            return String.format(parameterConversionProvider.getFormatter(), values.toArray());
        }
    }

    /**
     * Parses an equation once per parameter id; later calls with the same id return the cached
     * script even if the equation text differs.
     */
    private static Script scriptMap(String parameterId, String equation) {
        if (!scriptMap.containsKey(parameterId)) {
            GroovyShell shell = new GroovyShell();
            scriptMap.put(parameterId, shell.parse(equation));
        }

        return scriptMap.get(parameterId);
    }

    public String convertDecimalToString(String datatype, long value) {
        String valueString;
        // datatype must name a DATATYPES constant; otherwise valueOf throws before any conversion.
        Iec61131Constants.DATATYPES type = Iec61131Constants.DATATYPES.valueOf(datatype);

        if (!parameterConversionProvider.getModelToRowEquation().isEmpty()) {
            Binding binding = new Binding();
            // The model value is bound as "value", and the script must return a List that the
            // formatter consumes element by element.
            binding.setVariable("value", value);

            try {
                Script script = scriptMap(parameterConversionProvider.getId(), parameterConversionProvider.getModelToRowEquation());
                script.setBinding(binding);

                List result = (List) script.run();
                List<Number> values;

                // For real types, a BigDecimal element becomes a double; any other element is cast
                // to Long and its low 32 bits are read as a float bit pattern.
                if (type.isReal()) {
                    values = result.stream()
                            .mapToDouble(o -> {
                                if (o instanceof java.math.BigDecimal) {
                                    return ((BigDecimal) o).doubleValue();
                                } else {
                                    return Float.intBitsToFloat(((Long) o).intValue());
                                }
                            })
                            .boxed()
                            .collect(Collectors.toList());
                } else {
                    values = result.stream()
                            .mapToLong(o -> {
                                if (o instanceof java.math.BigDecimal) {
                                    return ((BigDecimal) o).longValue();
                                } else {
                                    return (Long) o;
                                }
                            })
                            .boxed()
                            .collect(Collectors.toList());

                }

                // Locale.US keeps '.' as the decimal separator; any exception in the script path
                // yields an empty string.
                valueString = String.format(Locale.US, parameterConversionProvider.getFormatter(), values.toArray());
            } catch (Exception ex) {
                valueString = "";
            }

        } else {
            float val;
            double d;
            switch (type) {
                case REAL:
                    // The low 32 bits are read as a float: 0x42C80000 with 1 decimal digit gives
                    // "100.0".
                    val = Float.intBitsToFloat((int) value);
                    valueString = String.format(Locale.US, "%." + parameterConversionProvider.getDecimalDigits() + "f", val);
                    break;
                case LREAL:
                    d = Double.longBitsToDouble(value);
                    valueString = String.format(Locale.US, "%." + parameterConversionProvider.getDecimalDigits() + "f", d);
                    break;
                default:
                    if (parameterConversionProvider.getDecimalDigits() > 0) {
                        // Reverses the fixed-point scaling: 1235 with 2 digits gives "12.35".
                        valueString = String.format(Locale.US, "%." + parameterConversionProvider.getDecimalDigits() + "f", value / Math.pow(10, parameterConversionProvider.getDecimalDigits()));
                    } else {
                        // Long.toString uses lowercase digits, so 31 in base 16 gives "1f".
                        valueString = Long.toString(value, parameterConversionProvider.getDecimalBase());
                    }
                    break;
            }
        }

        return valueString;
    }

    /**
     * Round trip text → longs → text, giving the text the stored structure would display.
     */
    private String normalizeStructureString(String value) {
        List<Long> longValues = convertStringStructureToDecimal(value);
        return convertDecimalStructureToString(longValues);
    }

    /**
     * Round trip text → long → text; unparsable input ends up as the display of 0.
     */
    private String normalizeString(String datatype, String value) {
        long longValue = convertStringToDecimal(datatype, value);
        return convertDecimalToString(datatype, longValue);
    }

    /**
     * The message texts are loaded from the bundle once, when the enum is initialized; OK carries
     * empty text.
     */
    public enum VALIDITY_OUTPUT {
        OK(true, ""),
        INVALID_FORMAT(false, NbBundle.getMessage(DeviceWrapper.class, "INVALID_VALUE_NUMBER_FORMAT")),
        INVALID_STRING_FORMAT(false, NbBundle.getMessage(DeviceWrapper.class, "INVALID_VALUE_STRING_FORMAT")),
        UPPER_LIMIT(false, NbBundle.getMessage(DeviceWrapper.class, "VALUE_GREATER_THAN")),
        LOWER_LIMIT(false, NbBundle.getMessage(DeviceWrapper.class, "VALUE_LESS_THAN"));

        boolean valid;
        String text;

        VALIDITY_OUTPUT(boolean valid, String text) {
            this.valid = valid;
            this.text = text;
        }

        public boolean isValid() {
            return valid;
        }

        public String getText() {
            return text;
        }
    }

    // --- Bit helpers (0-based index) ---
    public static boolean isBitSet(long value, int bitIndex) {
        // Out-of-range indices return false because Java masks shift counts to 6 bits, so index 65
        // would otherwise test bit 1. For example, isBitSet(5, 2) is true because 5 is 101 in
        // binary.
        if (bitIndex < 0 || bitIndex >= 64) {
            return false;
        }
        return ((value >>> bitIndex) & 1L) != 0L;
    }

    public static long extractBits(long value, int offset, int size) {
        // A size of zero or less, or an offset outside 0..63, yields 0.
        if (size <= 0 || offset < 0 || offset >= 64) {
            return 0L;
        }
        // Needed because 1L << 64 equals 1L in Java, which would make the mask 0.
        if (size >= 64) {
            return value >>> offset;
        }
        // For example, extractBits(0xF0, 4, 4) gives 0xF; when offset plus size exceeds 64, fewer
        // bits remain.
        long mask = (1L << size) - 1L;
        return (value >>> offset) & mask;
    }

    /**
     * Sums the bit widths of every field whose index is below the current field's index, and
     * treats negative widths as 0. List order does not matter, and fields sharing the current
     * index are not counted. For example, widths 3, 5 and 2 at indices 0, 1 and 2 give an offset
     * of 8 for index 2.
     */
    public static <T> int ordinalOffset(List<T> fieldsOrderedByIndex, T current,
                                        ToIntFunction<T> indexFn,
                                        ToIntFunction<T> bitsFn) {
        int currentIndex = indexFn.applyAsInt(current);
        int off = 0;
        for (T v : fieldsOrderedByIndex) {
            if (indexFn.applyAsInt(v) < currentIndex) {
                off += Math.max(0, bitsFn.applyAsInt(v));
            }
        }
        return off;
    }
}
