package net.pelmevia.wps.wpsutilities.iec61131;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns IEC 61131-3 literals into the plain decimal text the compilers and the device
 * communication parse: "16#FF" gives "255", "2#1010" gives "10", "INT#-5" gives "-5", "TRUE" gives
 * "1", "1_000" gives "1000", "T#1s" gives "1000" (milliseconds) and "192.168.0.1" (a DWORD) gives
 * "3232235521". Text that is no such literal is returned as it is.
 */
public class ConverterIEC61131 {

    /** The elementary datatypes a literal may name as its prefix, as in "INT#5". */
    static final List<String> DATATYPES = Arrays.asList("BOOL", "BYTE", "SINT", "USINT", "WORD", "INT",
            "UINT", "DWORD", "DINT", "UDINT", "LWORD", "LINT", "ULINT", "REAL", "LREAL", "STRING", "TIME");

    /**
     * 0 and 1 count as booleans as well as TRUE and FALSE.
     */
    static final Pattern BOOLEAN = Pattern.compile("(?i)0|1|TRUE|FALSE");
    /**
     * An underscore may only sit between two digits: "1_000" matches, "1__0" and "_1" do not.
     */
    static final Pattern INTEGER = Pattern.compile("[-+]?[0-9](_?[0-9])*");
    /**
     * Only bases 2, 8 and 16 are accepted, with no sign. The hex digits may be either case.
     */
    static final Pattern BASED = Pattern.compile("(?i)(2#[01](_?[01])*|8#[0-7](_?[0-7])*|16#[0-9A-F](_?[0-9A-F])*)");
    /**
     * Plain integers match too, so "1_000" reaches the REAL branch of fromIecFormat and gives
     * "1000".
     */
    static final Pattern REAL = Pattern.compile("[-+]?[0-9](_?[0-9])*(\\.([0-9](_?[0-9])*)?)?([eE][-+]?[0-9](_?[0-9])*)?");
    static final Pattern DOTTED = Pattern.compile("((25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])");
    static final Pattern STRING = Pattern.compile("'.*'");
    /**
     * Group 1 is the sign. Groups 2 to 6 hold d, h, m, s and ms in that fixed order. The lookahead
     * needs a digit after '#', and m(?!s) keeps "5ms" from being read as minutes.
     */
    static final Pattern TIME = Pattern.compile("(?i)(?:T|TIME)#(-)?(?=[0-9])"
            + "(?:([0-9]+(?:\\.[0-9]+)?)d_?)?(?:([0-9]+(?:\\.[0-9]+)?)h_?)?(?:([0-9]+(?:\\.[0-9]+)?)m(?!s)_?)?"
            + "(?:([0-9]+(?:\\.[0-9]+)?)s_?)?(?:([0-9]+(?:\\.[0-9]+)?)ms)?");
    private static final Pattern TYPED = Pattern.compile("([A-Za-z_]+)#(.+)");

    /**
     * Milliseconds per unit, in the order of groups 2 to 6 of TIME.
     */
    private static final long[] TIME_UNITS = {24L * 60 * 60 * 1000, 60L * 60 * 1000, 60L * 1000, 1000L, 1L};

    private ConverterIEC61131() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The decimal text of an IEC literal, with no knowledge of the datatype it is meant for.
     */
    public static String fromIecFormat(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        // TIME must be tested before the TYPED prefix below; otherwise "TIME#1s" would lose its
        // prefix and come back as "1s".
        if (v.equalsIgnoreCase("TRUE")) {
            return "1";
        } else if (v.equalsIgnoreCase("FALSE")) {
            return "0";
        } else if (BASED.matcher(v).matches()) {
            int sep = v.indexOf('#');
            // The radix is the prefix, e.g. "16#FF" is BigInteger("FF", 16) = 255.
            return new BigInteger(v.substring(sep + 1).replace("_", ""), Integer.parseInt(v.substring(0, sep))).toString();
        } else if (TIME.matcher(v).matches()) {
            return String.valueOf(timeToMilliseconds(v));
        } else if (DOTTED.matcher(v).matches()) {
            long address = 0;
            for (String part : v.split("\\.")) {
                address = (address << 8) | Integer.parseInt(part);
            }
            return String.valueOf(address);
        } else if (REAL.matcher(v).matches()) {
            return v.replace("_", "");
        }
        Matcher typed = TYPED.matcher(v);
        if (typed.matches() && DATATYPES.contains(typed.group(1).toUpperCase(Locale.ROOT))) {
            // Strips a known datatype prefix, e.g. "INT#-5" becomes "-5". An unknown prefix leaves
            // the text unchanged.
            return fromIecFormat(typed.group(2));
        }
        // Unrecognised text comes back exactly as passed, untrimmed.
        return value;
    }

    /**
     * The value of an IEC literal for a variable of the given datatype. A STRING gives its text
     * without the quotes. For a signed integer type a based literal is a bit pattern, so
     * "INT#16#FFFF" gives "-1".
     */
    public static String valueFromIecFormat(String datatype, String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        Matcher typed = TYPED.matcher(v);
        // A TIME literal keeps its prefix, which fromIecFormat needs to read it.
        if (typed.matches() && DATATYPES.contains(typed.group(1).toUpperCase(Locale.ROOT))
                && !TIME.matcher(v).matches()) {
            v = typed.group(2).trim();
        }
        String type = datatype == null ? "" : datatype.toUpperCase(Locale.ROOT);
        if (type.equals("STRING")) {
            // The quotes are removed only when the text starts and ends with one: "'abc'" gives
            // "abc".
            return STRING.matcher(v).matches() ? v.substring(1, v.length() - 1) : v;
        }
        String result = fromIecFormat(v);
        int bits = signedBits(type);
        // Only based literals are read as bit patterns; decimal 65535 for INT stays "65535".
        if (bits > 0 && BASED.matcher(v).matches()) {
            BigInteger number = new BigInteger(result);
            // A value wider than the type is left as it is.
            if (number.bitLength() == bits) {
                // Highest bit set and no bit above it: the two's complement negative value.
                result = number.subtract(BigInteger.ONE.shiftLeft(bits)).toString();
            }
        }
        return result;
    }

    /**
     * The datatype of a literal among the allowed literal types (each written "TYPE#"), or null
     * when none fits. A prefix such as "INT#" names it. Otherwise the value decides: 0, 1, TRUE and
     * FALSE are BOOL; an integer takes the first type whose range holds it in the order BYTE, SINT,
     * WORD, INT, UINT, DINT, UDINT, DWORD (which also takes "a.b.c.d"), as the build's variable
     * check types it (never USINT); a number is REAL or LREAL; a quoted text is STRING.
     */
    public static String getLiteralDataType(String literal, Collection<String> constAllowableTypes) {
        String value = literal.trim();
        int sep = value.indexOf('#');
        // A quoted string or a based literal also contains '#' but has no type prefix. sep > 0
        // also rules out a leading '#'.
        if (sep > 0 && !STRING.matcher(value).matches() && !BASED.matcher(value).matches()) {
            String prefix = value.substring(0, sep);
            String upper = prefix.toUpperCase(Locale.ROOT);
            if (upper.equals("T") || upper.equals("TIME")) {
                // Either "TIME#" or "T#" in the allowed set admits both spellings.
                return (constAllowableTypes.contains("TIME#") || constAllowableTypes.contains("T#")) ? "TIME" : null;
            }
            // The prefix is returned as written, so "int#5" gives "int".
            return constAllowableTypes.contains(upper + "#") ? prefix : null;
        }
        if (constAllowableTypes.contains("BOOL#") && BOOLEAN.matcher(value).matches()) {
            return "BOOL";
        }
        if (INTEGER.matcher(value).matches() || BASED.matcher(value).matches()) {
            // BigInteger holds values beyond the long range.
            BigInteger number = new BigInteger(fromIecFormat(value));
            // The first allowed type whose range holds the value wins, e.g. 200 is BYTE when BYTE#
            // is allowed.
            for (String type : new String[]{"BYTE", "SINT", "WORD", "INT", "UINT", "DINT", "UDINT", "DWORD"}) {
                if (constAllowableTypes.contains(type + "#") && VerifyIEC61131.isIecInRange(type, number.toString())) {
                    return type;
                }
            }
        } else if (DOTTED.matcher(value).matches() && constAllowableTypes.contains("DWORD#")
                && VerifyIEC61131.isIecInRange("DWORD", value)) {
            return "DWORD";
        }
        // An integer that fits none of the allowed integer types falls through to REAL or LREAL
        // here.
        if (REAL.matcher(value).matches()) {
            if (constAllowableTypes.contains("REAL#") && VerifyIEC61131.isIecInRange("REAL", value)) {
                return "REAL";
            } else if (constAllowableTypes.contains("LREAL#")) {
                return "LREAL";
            }
        } else if (STRING.matcher(value).matches() && constAllowableTypes.contains("STRING#")) {
            return "STRING";
        }
        return null;
    }

    /**
     * Milliseconds of a TIME literal such as "T#1h30m" or "TIME#1.5s"; fractions of a millisecond
     * are rounded.
     */
    static long timeToMilliseconds(String literal) {
        Matcher m = TIME.matcher(literal.trim());
        if (!m.matches()) {
            throw new NumberFormatException("Invalid TIME literal: " + literal);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < TIME_UNITS.length; i++) {
            // The unit groups start at 2 because group 1 is the sign.
            if (m.group(i + 2) != null) {
                total = total.add(new BigDecimal(m.group(i + 2)).multiply(BigDecimal.valueOf(TIME_UNITS[i])));
            }
        }
        // HALF_UP makes "T#1.0005s" (1000.5 ms) give 1001. longValueExact throws
        // ArithmeticException beyond the long range.
        long ms = total.setScale(0, RoundingMode.HALF_UP).longValueExact();
        // The sign applies to the whole total: "T#-1m30s" gives -90000.
        return m.group(1) != null ? -ms : ms;
    }

    /** The width of a signed integer type, 0 for any other type. */
    private static int signedBits(String type) {
        switch (type) {
            case "SINT":
                return 8;
            case "INT":
                return 16;
            case "DINT":
                return 32;
            case "LINT":
                return 64;
            default:
                return 0;
        }
    }
}
