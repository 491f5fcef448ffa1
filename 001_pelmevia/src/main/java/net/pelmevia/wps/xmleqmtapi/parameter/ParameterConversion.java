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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;

import org.codehaus.groovy.control.CompilationFailedException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Convert an String to Number and Number to String using the
 * specification DecimalDigits, decimal base, datatype, minimum and maximum
 */
public class ParameterConversion {

    private static Map<String, Script> scriptMap;
    private final ParameterConversionProvider parameterConversionProvider;

    public ParameterConversion(ParameterConversionProvider parameterConversionProvider) {
        this.parameterConversionProvider = parameterConversionProvider;
        scriptMap = new WeakHashMap<>();
    }

    /**
     * Check a string value using a validator
     *
     * @param valueString the value to check.
     * @return the validity result
     */
    public final VALIDITY_OUTPUT checkValidity(String valueString) {
        if (parameterConversionProvider.isStructure()) {
            return checkStructureValidity(valueString);
        }
        return checkValidity(parameterConversionProvider, valueString);
    }

    public final String normalizeString(String valueString) {
        if (parameterConversionProvider.isStructure()) {
            return normalizeStructureString(valueString);
        }
        return normalizeString(parameterConversionProvider.getDatatype(), valueString);
    }

    /**
     * check if the string are compatible with the structure format and the
     * limits of each element
     *
     * @param valueString the value to check
     * @return the validity result
     */
    private VALIDITY_OUTPUT checkStructureValidity(String valueString) {
        Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner()).matcher(valueString);
        if (parameterConversionProvider.getFormatter().contains("%c")) {
            VALIDITY_OUTPUT validity;
            switch (parameterConversionProvider.getDatatype()) {
                case "STRING":
                    validity = matcher.matches() ? VALIDITY_OUTPUT.OK : VALIDITY_OUTPUT.INVALID_STRING_FORMAT;
                    break;
                default:
                    validity = matcher.matches() ? VALIDITY_OUTPUT.OK : VALIDITY_OUTPUT.INVALID_FORMAT;
                    break;
            }
            return validity;
        } else {
            return matcher.matches() ? IntStream.range(0, parameterConversionProvider.getStructureElements().size())
                    .mapToObj(i -> checkValidity(parameterConversionProvider.getStructureElements().get(i), matcher.matches() && (i < matcher.groupCount()) ? matcher.group("r" + (i + 1)) : "0"))
                    .filter(t -> t != VALIDITY_OUTPUT.OK).findFirst().orElse(VALIDITY_OUTPUT.OK) : VALIDITY_OUTPUT.INVALID_FORMAT;
        }
    }

    /**
     * check if the string are compatible with the decimal and the limits
     *
     * @param elementProvider the element holding datatype and limits
     * @param valueString the value to check
     * @return the validity result
     */
    private VALIDITY_OUTPUT checkValidity(ParameterConversionElementProvider elementProvider, String valueString) {
        VALIDITY_OUTPUT validity = VALIDITY_OUTPUT.OK;
        try {
            if (Iec61131Constants.DATATYPES.contains(elementProvider.getDatatype())) {
                long value;
                switch (Iec61131Constants.DATATYPES.valueOf(elementProvider.getDatatype())) {
                    case REAL:
                        float floatVal = Float.parseFloat(valueString);
                        if (floatVal > Float.intBitsToFloat((int) elementProvider.getDecimalMaximum())) {
                            validity = VALIDITY_OUTPUT.UPPER_LIMIT;
                        } else if (floatVal < Float.intBitsToFloat((int) elementProvider.getDecimalMinimum())) {
                            validity = VALIDITY_OUTPUT.LOWER_LIMIT;
                        }
                        break;
                    case LREAL:
                        double doubleVal = Double.parseDouble(valueString);
                        if (doubleVal > Double.longBitsToDouble(elementProvider.getDecimalMaximum())) {
                            validity = VALIDITY_OUTPUT.UPPER_LIMIT;
                        } else if (doubleVal < Double.longBitsToDouble(elementProvider.getDecimalMinimum())) {
                            validity = VALIDITY_OUTPUT.LOWER_LIMIT;
                        }
                        break;
                    default:
                        if (parameterConversionProvider.getDecimalDigits() > 0) {
                            value = Math.round(Double.valueOf(valueString) * Math.pow(10, parameterConversionProvider.getDecimalDigits()));
                        } else if (!parameterConversionProvider.getRowToModelEquation().isEmpty()) {
                            Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner()).matcher(valueString);
                            if (matcher.matches()) {
                                Binding binding = new Binding();
                                IntStream.range(0, matcher.groupCount()).mapToObj(i -> "r" + (i + 1)).forEach(s -> binding.setVariable(s, matcher.group(s)));
                                GroovyShell shell = new GroovyShell(binding);
                                Object evaluate = shell.evaluate(parameterConversionProvider.getRowToModelEquation());
                                value = ((BigDecimal) evaluate).longValue();
                            } else {
                                validity = VALIDITY_OUTPUT.INVALID_FORMAT;
                                value = 0;
                            }
                        } else {
                            value = Long.valueOf(valueString, parameterConversionProvider.getDecimalBase());
                        }
                        if (value > elementProvider.getDecimalMaximum()) {
                            validity = VALIDITY_OUTPUT.UPPER_LIMIT;
                        } else if (value < elementProvider.getDecimalMinimum()) {
                            validity = VALIDITY_OUTPUT.LOWER_LIMIT;
                        }
                        break;
                }
            } else {
                validity = VALIDITY_OUTPUT.INVALID_FORMAT;
            }
        } catch (NumberFormatException | DateTimeException ex) {
            validity = VALIDITY_OUTPUT.INVALID_FORMAT;
        }

        return validity;
    }

    public final List<Long> convertStringStructureToDecimal(String valueString) {
        Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner())
                .matcher(valueString);
        matcher.matches();
        Function<String, Boolean> verifyGroup = (String t) -> {
            try {
                return matcher.group(t) != null;
            } catch (Exception ex) {
                return false;
            }
        };
        return IntStream.range(0, parameterConversionProvider.getStructureElements().size())
                .mapToObj(i -> i < matcher.groupCount() && verifyGroup.apply("r" + (i + 1)) ? convertStringToDecimal(parameterConversionProvider.getStructureElements().get(i).getDatatype(), matcher.group("r" + (i + 1))) : 0)
                .collect(Collectors.toList());
    }

    /**
     * Convert String value to a Long Value from the specification<br>
     * DecimalBase<br> DecimalDigits<br>
     *
     * @param datatype  the datatype
     * @param valueString the string value.
     * @return the value converted into Long.
     */
    public final long convertStringToDecimal(String datatype, String valueString) {
        long value;

        if (!parameterConversionProvider.getRowToModelEquation().isEmpty()) {
            Matcher matcher = Pattern.compile(parameterConversionProvider.getScanner()).matcher(valueString);
            if (!matcher.matches()) {
                return 0;
            }
            Binding binding = new Binding();
            IntStream.range(0, matcher.groupCount()).mapToObj(i -> "r" + (i + 1)).forEach(s -> binding.setVariable(s, matcher.group(s)));
            GroovyShell shell = new GroovyShell(binding);
            try {
                Object evaluate = shell.evaluate(parameterConversionProvider.getRowToModelEquation());
                value = ((BigDecimal) evaluate).longValue();
            } catch (CompilationFailedException ex) {
                Exceptions.printStackTrace(ex);
                value = 0;
            }

        } else if (Iec61131Constants.DATATYPES.contains(datatype)) {
            try {
                switch (Iec61131Constants.DATATYPES.valueOf(datatype)) {
                    case REAL:
                        float floatVal = Float.parseFloat(valueString);
                        value = Float.floatToIntBits(floatVal);
                        break;
                    case LREAL:
                        double doubleVal = Double.parseDouble(valueString);
                        value = Double.doubleToLongBits(doubleVal);
                        break;
                    case STRING:
                        if (valueString == null) {
                            value = 0;
                            break;
                        }
                        value = valueString.length() > 0 ? valueString.getBytes()[0] : 0;
                        break;
                    default:
                        if (parameterConversionProvider.getDecimalDigits() > 0) {
                            value = Math.round(Double.valueOf(valueString) * Math.pow(10, parameterConversionProvider.getDecimalDigits()));
                        } else {
                            value = Long.valueOf(valueString, parameterConversionProvider.getDecimalBase());
                        }
                        break;
                }
            } catch (NumberFormatException ex) {
                value = 0;
            }
        } else {
            value = 0;
        }
        return value;
    }

    public final String convertDecimalStructureToString(List<Long> values) {
        if (parameterConversionProvider.getFormatter().contains("%c")) {
            Object[] valChars = new Object[values.size()];
            for (int i = 0; i < values.size(); i++) {
                valChars[i] = (char) (values.get(i).byteValue() & 0xFF);
            }
            String str = String.format(parameterConversionProvider.getFormatter(), valChars);
            String newStr = "";
            for (char c : str.toCharArray()) {
                if (c == '\u0000') {
                    break;
                }
                newStr += String.valueOf(c);
            }
            return newStr;
        }
        return String.format(parameterConversionProvider.getFormatter(), values.toArray());
    }

    private static Script scriptMap(String parameterId, String rowToModelEquation) {
        if (!scriptMap.containsKey(parameterId)) {
            GroovyShell shell = new GroovyShell();
            scriptMap.put(parameterId, shell.parse(rowToModelEquation));
        }
        return scriptMap.get(parameterId);
    }

    /**
     * Convert to Long value to a String Value from the specification<br>
     * DecimalBase<br> DecimalDigits<br>
     *
     * @return the value converted into String.
     */
    public String convertDecimalToString(String datatype, long value) {
        String valueString;
        Iec61131Constants.DATATYPES type = Iec61131Constants.DATATYPES.valueOf(datatype);
        if (!parameterConversionProvider.getModelToRowEquation().isEmpty()) {
            Binding binding = new Binding();
            binding.setVariable("value", value);
            try {
                Script script = scriptMap(parameterConversionProvider.getId(), parameterConversionProvider.getModelToRowEquation());
                script.setBinding(binding);
                List result = (List) script.run();
                List<Number> values;
                if (type.isReal()) {
                    values = result.stream().mapToDouble(o -> {
                        if (o instanceof BigDecimal) {
                            return ((BigDecimal) o).doubleValue();
                        }
                        return type == Iec61131Constants.DATATYPES.LREAL ? Double.longBitsToDouble((Long) o) : Float.intBitsToFloat(((Long) o).intValue());
                    }).boxed().collect(Collectors.toList());
                } else {
                    values = result.stream().mapToLong(o -> {
                        if (o instanceof BigDecimal) {
                            return ((BigDecimal) o).longValue();
                        }
                        return (long) o;
                    }).boxed().collect(Collectors.toList());
                }
                valueString = String.format(Locale.US, parameterConversionProvider.getFormatter(), values.toArray());
            } catch (Exception ex) {
                valueString = "";
            }
        } else {
            switch (type) {
                case REAL:
                    float floatVal = Float.intBitsToFloat((int) value);
                    valueString = String.format(Locale.US, "%." + parameterConversionProvider.getDecimalDigits() + "f", floatVal);
                    break;
                case LREAL:
                    double doubleVal = Double.longBitsToDouble(value);
                    valueString = String.format(Locale.US, "%." + parameterConversionProvider.getDecimalDigits() + "f", doubleVal);
                    break;
                default:
                    if (parameterConversionProvider.getDecimalDigits() > 0) {
                        valueString = String.format(Locale.US, "%." + parameterConversionProvider.getDecimalDigits() + "f", (value / Math.pow(10, parameterConversionProvider.getDecimalDigits())));
                    } else {
                        valueString = Long.toString(value, parameterConversionProvider.getDecimalBase());
                    }
                    break;
            }
        }
        return valueString;
    }

    private String normalizeStructureString(String value) {
        List<Long> longValues = convertStringStructureToDecimal(value);
        return convertDecimalStructureToString(longValues);
    }

    private String normalizeString(String datatype, String value) {
        long longValue = convertStringToDecimal(datatype, value);
        return convertDecimalToString(datatype, longValue);
    }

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

}
