package net.pelmevia.wps.stfilesupport.parser.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses bit-string literals (BYTE, WORD, DWORD, LWORD), with an optional "radix#digits" prefix,
 * into Data of the requested type.
 */
public class BitStrUtils {

  private static final Pattern PATTERN_RADIX = Pattern.compile("^(\\d+)#(.+)$");

  private BitStrUtils() {
  }

  /**
   * Digits are always read as unsigned, so "16#FFFF" is a valid WORD and a sign is rejected. A
   * value wider than the type throws NumberFormatException; any other type gives null.
   */
  public static Data getData(String raw, DataType type) {
    int radix = 10;
    Matcher matcher = PATTERN_RADIX.matcher(raw);
    // "2#1010" switches to base 2 and keeps only "1010".
    if (matcher.find()) {
      // The radix is written in decimal; outside 2 to 36 the parse below throws
      // NumberFormatException.
      radix = Integer.parseInt(matcher.group(1), 10);
      raw = matcher.group(2);
    }

    // Underscores are only digit separators, so "16#FF_FF" parses as 16#FFFF.
    raw = raw.replaceAll("_", "");

    switch (type) {
      case LWORD:
        return DataUtils.create(type, Long.parseUnsignedLong(raw, radix));

      case DWORD:
        return DataUtils.create(type, Integer.parseUnsignedInt(raw, radix));

      case WORD:
        // The cast keeps only the bit pattern, so 16#FFFF is stored as (short) -1 and read back as
        // unsigned 65535.
        return DataUtils.create(type, (short) getLimited(raw, radix, 0xFFFF, type));

      case BYTE:
        return DataUtils.create(type, (byte) getLimited(raw, radix, 0xFF, type));

      default:
        return null;
    }
  }

  /**
   * Parses unsigned and compares unsigned, so for BYTE 16#100 (256) is above 0xFF and throws,
   * while 16#FF passes.
   */
  private static int getLimited(String literal, int radix, int max, DataType type) {
    int value = Integer.parseUnsignedInt(literal, radix);
    if (Integer.compareUnsigned(value, max) > 0) {
      throw new NumberFormatException(String.format("Number out of %s range", type.name()));
    }
    return value;
  }
}
