/*
 * Turns an integer literal, optionally prefixed with a decimal radix and '#', into a Data value of
 * the requested integer DataType through DataUtils.create. getData strips the prefix and
 * underscores and then picks BigInteger, long, int, short or byte parsing. getLong and getInteger
 * choose between signed and unsigned parsing.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntegerUtils {

  /**
   * Group 1 is the decimal radix and group 2 the digits, so "16#FF_FF" gives radix 16 and "FF_FF".
   */
  private static final Pattern PATTERN_RADIX = Pattern.compile("^(\\d+)#(.+)$");

  private IntegerUtils() {
  }

  public static Data getData(String raw, DataType type) {
    int radix = 10;
    Matcher matcher = PATTERN_RADIX.matcher(raw);
    if (matcher.find()) {
      radix = Integer.parseInt(matcher.group(1), 10);
      raw = matcher.group(2);
    }

    // Underscores are digit separators and are removed after the prefix split, so "2#1010_1010"
    // parses as "10101010" in radix 2.
    raw = raw.replaceAll("_", "");

    type = type == null ? DataType.NUMBER : type;

    switch (type) {
      case NUMBER:
        return DataUtils.create(type, new BigInteger(raw, radix));

      case ULINT:
      case LINT:
        return DataUtils.create(type, getLong(raw, radix, type == DataType.ULINT));

      case DINT:
      case UDINT:
        return DataUtils.create(type, getInteger(raw, radix, type == DataType.UDINT));

      case INT:
      case UINT:
        // INT and UINT are parsed as a signed int and then narrowed, so a value beyond 16 bits
        // wraps: 40000 becomes (short) -25536.
        return DataUtils.create(type, (short) getInteger(raw, radix, false));

      case SINT:
      case USINT:
        return DataUtils.create(type, (byte) getInteger(raw, radix, false));

      default:
        return null;
    }
  }

  private static long getLong(String literal, int radix, boolean unsigned) {
    // Decimal literals may carry a sign and are read as signed, except unsigned-type ones without
    // a minus. Other radixes are read as unsigned, so 16#FFFFFFFFFFFFFFFF gives -1L instead of
    // overflowing.
    if (radix == 10 && (!unsigned || literal.startsWith("-"))) {
      return Long.parseLong(literal, radix);
    } else {
      return Long.parseUnsignedLong(literal, radix);
    }
  }

  private static int getInteger(String literal, int radix, boolean unsigned) {
    if (radix == 10 && (!unsigned || literal.startsWith("-"))) {
      return Integer.parseInt(literal, radix);
    } else {
      return Integer.parseUnsignedInt(literal, radix);
    }
  }
}
