/*
 * Checks integer values held as BigInteger against the bit widths of DataType members. The bound
 * constants are built once from powers of two. checkRange(type, value) tests a type's full
 * inclusive range, minType picks the narrowest signed type, convertibleTypes collects every type
 * whose range holds the value, and checkForRange tests a narrower range. NUMBER, REAL and LREAL
 * pass both range checks for any value.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NumberUtils {

  private static final BigInteger ONE = new BigInteger("1");
  private static final BigInteger TWO = new BigInteger("2");
  private static final BigInteger ZERO = new BigInteger("0");
  private static final BigInteger MINUS_TWO = new BigInteger("-2");
  private static final BigInteger MINUS_ONE = new BigInteger("-1");

  /**
   * MINUS_TWO.pow(63) is -2^63 because the exponent is odd; the same holds for pow(31), pow(15)
   * and pow(7) below.
   */
  private static final BigInteger INT64_MIN = MINUS_TWO.pow(63);
  /**
   * 2^63 - 1 = 9223372036854775807; each MAX below is 2^n - 1 for its width.
   */
  private static final BigInteger INT64_MAX = TWO.pow(63).add(MINUS_ONE);

  private static final BigInteger UINT64_MIN = ZERO;
  private static final BigInteger UINT64_MAX = TWO.pow(64).add(MINUS_ONE);

  private static final BigInteger INT32_MIN = MINUS_TWO.pow(31);
  private static final BigInteger INT32_MAX = TWO.pow(31).add(MINUS_ONE);

  private static final BigInteger UINT32_MIN = ZERO;
  private static final BigInteger UINT32_MAX = TWO.pow(32).add(MINUS_ONE);

  private static final BigInteger INT16_MIN = MINUS_TWO.pow(15);
  private static final BigInteger INT16_MAX = TWO.pow(15).add(MINUS_ONE);

  private static final BigInteger UINT16_MIN = ZERO;
  private static final BigInteger UINT16_MAX = TWO.pow(16).add(MINUS_ONE);

  private static final BigInteger INT8_MIN = MINUS_TWO.pow(7);
  private static final BigInteger INT8_MAX = TWO.pow(7).add(MINUS_ONE);

  private static final BigInteger UINT8_MIN = ZERO;
  private static final BigInteger UINT8_MAX = TWO.pow(8).add(MINUS_ONE);

  private static final BigInteger BOOL_MIN = ZERO;
  private static final BigInteger BOOL_MAX = ONE;

  /**
   * Both bounds are inclusive, so a value equal to min or max passes.
   */
  private static boolean checkRange(BigInteger value, BigInteger min, BigInteger max) {
    return value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
  }

  /**
   * WORD-style types share the unsigned range of their width. Any type not listed falls to default
   * and returns false.
   */
  public static boolean checkRange(DataType type, BigInteger value) {
    switch (type) {
      case NUMBER:
      case LREAL:
      case REAL:
        return true;

      case LINT:
        return checkRange(value, INT64_MIN, INT64_MAX);

      case DINT:
        return checkRange(value, INT32_MIN, INT32_MAX);

      case INT:
        return checkRange(value, INT16_MIN, INT16_MAX);

      case SINT:
        return checkRange(value, INT8_MIN, INT8_MAX);

      case ULINT:
      case LWORD:
        return checkRange(value, UINT64_MIN, UINT64_MAX);

      case UDINT:
      case DWORD:
        return checkRange(value, UINT32_MIN, UINT32_MAX);

      case UINT:
      case WORD:
        return checkRange(value, UINT16_MIN, UINT16_MAX);

      case USINT:
      case BYTE:
        return checkRange(value, UINT8_MIN, UINT8_MAX);

      case BOOL:
        return checkRange(value, BOOL_MIN, BOOL_MAX);

      default:
        return false;
    }
  }

  /**
   * Tests signed ranges from narrowest upwards and returns the first fit: 100 gives SINT, 200
   * gives INT, and 2^63 gives REAL. Unsigned types are never returned, so 255 becomes INT.
   */
  public static DataType minType(BigInteger value) {
    if (checkRange(value, INT8_MIN, INT8_MAX)) {
      return DataType.SINT;
    } else if (checkRange(value, INT16_MIN, INT16_MAX)) {
      return DataType.INT;
    } else if (checkRange(value, INT32_MIN, INT32_MAX)) {
      return DataType.DINT;
    } else if (checkRange(value, INT64_MIN, INT64_MAX)) {
      return DataType.LINT;
    } else {
      return DataType.REAL;
    }
  }

  /**
   * Every value gets REAL and LREAL, and then each integer type whose inclusive range holds it.
   * For example, 200 adds LINT, DINT, INT, ULINT, LWORD, UDINT, DWORD, UINT, WORD, USINT and BYTE,
   * but not SINT or BOOL. The returned set cannot be modified.
   */
  public static Set<DataType> convertibleTypes(BigInteger value) {
    Set<DataType> types = new HashSet<>();
    types.add(DataType.LREAL);
    types.add(DataType.REAL);

    if (checkRange(value, INT64_MIN, INT64_MAX)) {
      types.add(DataType.LINT);
    }

    if (checkRange(value, INT32_MIN, INT32_MAX)) {
      types.add(DataType.DINT);
    }

    if (checkRange(value, INT16_MIN, INT16_MAX)) {
      types.add(DataType.INT);
    }

    if (checkRange(value, INT8_MIN, INT8_MAX)) {
      types.add(DataType.SINT);
    }

    if (checkRange(value, UINT64_MIN, UINT64_MAX)) {
      types.add(DataType.ULINT);
      types.add(DataType.LWORD);
    }

    if (checkRange(value, UINT32_MIN, UINT32_MAX)) {
      types.add(DataType.UDINT);
      types.add(DataType.DWORD);
    }

    if (checkRange(value, UINT16_MIN, UINT16_MAX)) {
      types.add(DataType.UINT);
      types.add(DataType.WORD);
    }

    if (checkRange(value, UINT8_MIN, UINT8_MAX)) {
      types.add(DataType.USINT);
      types.add(DataType.BYTE);
    }

    if (checkRange(value, BOOL_MIN, BOOL_MAX)) {
      types.add(DataType.BOOL);
    }

    return Collections.unmodifiableSet(types);
  }

  /**
   * Like checkRange(type, value), but it excludes extreme values: signed types drop both min and
   * max, unsigned ones drop only max, and BOOL keeps 0..1. For SINT, -128 and 127 fail while
   * -127..126 pass.
   */
  public static boolean checkForRange(DataType type, BigInteger value) {
    switch (type) {
      case NUMBER:
      case LREAL:
      case REAL:
        return true;

      case LINT:
        return checkRange(value, INT64_MIN.add(ONE), INT64_MAX.add(MINUS_ONE));

      case DINT:
        return checkRange(value, INT32_MIN.add(ONE), INT32_MAX.add(MINUS_ONE));

      case INT:
        return checkRange(value, INT16_MIN.add(ONE), INT16_MAX.add(MINUS_ONE));

      case SINT:
        return checkRange(value, INT8_MIN.add(ONE), INT8_MAX.add(MINUS_ONE));

      case ULINT:
      case LWORD:
        return checkRange(value, UINT64_MIN, UINT64_MAX.add(MINUS_ONE));

      case UDINT:
      case DWORD:
        return checkRange(value, UINT32_MIN, UINT32_MAX.add(MINUS_ONE));

      case UINT:
      case WORD:
        return checkRange(value, UINT16_MIN, UINT16_MAX.add(MINUS_ONE));

      case USINT:
      case BYTE:
        return checkRange(value, UINT8_MIN, UINT8_MAX.add(MINUS_ONE));

      case BOOL:
        return checkRange(value, BOOL_MIN, BOOL_MAX);

      default:
        return false;
    }
  }

  /**
   * The class has only static members, and this private constructor blocks instantiation.
   */
  private NumberUtils() {

  }
}
