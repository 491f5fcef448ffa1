package net.pelmevia.wps.wpsutilities.iec61131;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.BASED;
import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.BOOLEAN;
import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.DATATYPES;
import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.DOTTED;
import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.INTEGER;
import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.REAL;
import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.STRING;
import static net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131.TIME;

/**
 * Checks of IEC 61131-3 literals: whether a text is written as a literal (syntax), and whether
 * its value fits a datatype (range).
 */
public class VerifyIEC61131 {

    /**
     * Group 1 is a type name made only of letters and '_', group 2 is everything after the first
     * '#'. "16#FF" never matches, because it starts with digits.
     */
    private static final Pattern TYPED = Pattern.compile("([A-Za-z_]+)#(.+)");
    /**
     * Largest finite float, held exactly so that REAL values can be compared without rounding.
     */
    private static final BigDecimal REAL_MAX = new BigDecimal(Float.MAX_VALUE);

    private VerifyIEC61131() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Whether an initial value is written correctly: one literal of any kind, or several separated
     * by ';' (the elements of an array). No value at all is correct too.
     */
    public static boolean isIecValueSintax(String value) {
        // A whole string literal is accepted before the split, so a ';' inside quotes does not cut
        // it into elements.
        if (value == null || value.trim().isEmpty() || isString(value.trim())) {
            return true;
        }
        // Limit -1 keeps trailing empty elements, so "1;2;" is checked with an empty last element
        // and does not pass as "1;2".
        for (String element : value.split(";", -1)) {
            if (!isLiteral(element.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether value is written correctly for a literal of constType ("INT#", "REAL#", ...), the
     * type prefix already taken off: "5" or "16#FF" for INT#, "1.5" for REAL#, "'abc'" for
     * STRING#, "1s" for TIME#.
     */
    public static boolean isIecLiteralSyntax(String constType, String value) {
        // The trailing '#' and the letter case of constType are optional: "INT#", "INT" and "int"
        // give the same check.
        String type = constType.endsWith("#") ? constType.substring(0, constType.length() - 1) : constType;
        String v = value.trim();
        switch (type.toUpperCase(Locale.ROOT)) {
            case "BOOL":
                return BOOLEAN.matcher(v).matches();
            case "BYTE":
            case "SINT":
            case "USINT":
            case "WORD":
            case "INT":
            case "UINT":
            case "DINT":
            case "UDINT":
            case "LWORD":
            case "LINT":
            case "ULINT":
                return INTEGER.matcher(v).matches() || BASED.matcher(v).matches();
            case "DWORD":
                // Only DWORD also accepts the DOTTED form.
                return INTEGER.matcher(v).matches() || BASED.matcher(v).matches() || DOTTED.matcher(v).matches();
            case "REAL":
            case "LREAL":
                return REAL.matcher(v).matches();
            case "STRING":
                return isString(v);
            // The value is tried as written and with "T#" put in front, so both "T#1s" and "1s"
            // pass.
            case "T":
            case "TIME":
                // A plain number is a count of milliseconds.
                return TIME.matcher(v).matches() || TIME.matcher("T#" + v).matches() || INTEGER.matcher(v).matches();
            case "DATE":
            case "TIME_OF_DAY":
            case "DATE_AND_TIME":
                // The date types take only an integer here.
                return INTEGER.matcher(v).matches();
            default:
                return false;
        }
    }

    /**
     * Whether value is written correctly for a variable of datatype, with or without the type
     * prefix ("INT#5" or "5" for an INT). Any text is a STRING value.
     */
    public static boolean isIecVariableSyntax(String datatype, String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        // datatype must not be null; the blank check above runs first, so even a STRING needs some
        // text.
        String type = datatype.toUpperCase(Locale.ROOT);
        if (type.equals("STRING")) {
            return true;
        }
        String v = value.trim();
        Matcher typed = TYPED.matcher(v);
        // A literal that BASED or TIME matches as a whole keeps its '#', so "T#1s" is not split
        // into prefix "T" and value "1s".
        if (typed.matches() && !BASED.matcher(v).matches() && !TIME.matcher(v).matches()) {
            // The prefix must name datatype itself: "DINT#5" is rejected for an INT.
            if (!typed.group(1).toUpperCase(Locale.ROOT).equals(type)) {
                return false;
            }
            v = typed.group(2);
        }
        return isIecLiteralSyntax(type, v);
    }

    /**
     * Whether the value of a literal fits datatype: 0..255 for a BYTE, -32768..32767 for an INT,
     * 0 or 1 for a BOOL, a finite float for a REAL, 0..4294967295 ms for a TIME, and so on. A text
     * that is no number is out of range; a STRING takes any text.
     */
    public static boolean isIecInRange(String datatype, String value) {
        String type = datatype.toUpperCase(Locale.ROOT);
        if (type.equals("STRING")) {
            return true;
        }
        try {
            // Any failure here, from valueFromIecFormat or from BigDecimal, lands in the catch
            // below as "not in range".
            BigDecimal number = new BigDecimal(ConverterIEC61131.valueFromIecFormat(type, value));
            switch (type) {
                case "REAL":
                    // Only the magnitude is checked, so a value that loses precision or underflows
                    // to zero as a float still passes.
                    return number.abs().compareTo(REAL_MAX) <= 0;
                case "LREAL":
                    // doubleValue turns anything past Double.MAX_VALUE into infinity, e.g. 1e309.
                    return Double.isFinite(number.doubleValue());
                default:
                    // Throws ArithmeticException for a fraction: "1.5" fails, while "2.0" passes
                    // as 2.
                    BigInteger integer = number.toBigIntegerExact();
                    // For an unknown type, maximum throws IllegalArgumentException, and that gives
                    // false.
                    return integer.compareTo(minimum(type)) >= 0 && integer.compareTo(maximum(type)) <= 0;
            }
        } catch (ArithmeticException | IllegalArgumentException | NullPointerException ex) {
            // Not a number (NumberFormatException), a fraction for an integer type, or an
            // unknown datatype.
            return false;
        }
    }

    /**
     * Whether value is a correct literal for datatype and its value fits it.
     */
    public static boolean isIecVariableCompliance(String datatype, String value) {
        // Range is only checked for a value whose syntax is correct.
        return isIecVariableSyntax(datatype, value) && isIecInRange(datatype, value);
    }

    private static boolean isString(String value) {
        // The "STRING#" prefix is matched in any case; 7 is the length of "STRING#".
        return STRING.matcher(value).matches()
                || (value.toUpperCase(Locale.ROOT).startsWith("STRING#") && STRING.matcher(value.substring(7)).matches());
    }

    /**
     * Plain forms are tried first. A typed literal also needs its type name in DATATYPES, and its
     * value must be correct for that type.
     */
    private static boolean isLiteral(String value) {
        if (BOOLEAN.matcher(value).matches() || REAL.matcher(value).matches() || BASED.matcher(value).matches()
                || DOTTED.matcher(value).matches() || TIME.matcher(value).matches() || isString(value)) {
            return true;
        }
        Matcher typed = TYPED.matcher(value);
        return typed.matches() && DATATYPES.contains(typed.group(1).toUpperCase(Locale.ROOT))
                && isIecLiteralSyntax(typed.group(1), typed.group(2));
    }

    /**
     * The unsigned types and BOOL start at zero. An unknown type also gets zero here, but then
     * fails in maximum.
     */
    private static BigInteger minimum(String type) {
        switch (type) {
            case "SINT":
                return BigInteger.valueOf(Byte.MIN_VALUE);
            case "INT":
                return BigInteger.valueOf(Short.MIN_VALUE);
            case "DINT":
                return BigInteger.valueOf(Integer.MIN_VALUE);
            case "LINT":
                return BigInteger.valueOf(Long.MIN_VALUE);
            default:
                return BigInteger.ZERO;
        }
    }

    private static BigInteger maximum(String type) {
        switch (type) {
            case "BOOL":
                return BigInteger.ONE;
            case "BYTE":
            case "USINT":
                return BigInteger.valueOf(0xFF);
            case "SINT":
                return BigInteger.valueOf(Byte.MAX_VALUE);
            case "WORD":
            case "UINT":
                return BigInteger.valueOf(0xFFFF);
            case "INT":
                return BigInteger.valueOf(Short.MAX_VALUE);
            case "DWORD":
            case "UDINT":
            case "TIME":
            case "DATE":
            case "TIME_OF_DAY":
            case "DATE_AND_TIME":
                // The L suffix is needed: as an int literal, 0xFFFFFFFF would be -1. The value is
                // 4294967295.
                return BigInteger.valueOf(0xFFFFFFFFL);
            case "DINT":
                return BigInteger.valueOf(Integer.MAX_VALUE);
            case "LINT":
                return BigInteger.valueOf(Long.MAX_VALUE);
            case "LWORD":
            case "ULINT":
                // 2^64 - 1 = 18446744073709551615 does not fit a long, so it is built by shifting.
                return BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
            default:
                throw new IllegalArgumentException("Unknown datatype " + type);
        }
    }
}
