package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is responsible for defining data type limits.
 */
public class NumberUtils {
	/**
	 * Constants to be used to represent the limits in the processing below.
	 */
	private static final BigInteger ONE = new BigInteger("1"), TWO = new BigInteger("2"),
			ZERO = new BigInteger("0"), MINUS_TWO = new BigInteger("-2"), MINUS_ONE = new BigInteger("-1");

	/**
	 * Constants to be used to represent the limits for the LINT data type.
	 */
	private static final BigInteger INT64_MIN = MINUS_TWO.pow(63), // -9223372036854775808 (-2^63)
			INT64_MAX = TWO.pow(63) // 9223372036854775807
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for the ULINT data type.
	 */
	private static final BigInteger UINT64_MIN = ZERO, // 0
			UINT64_MAX = TWO.pow(64) // 18446744073709551615
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for the DINT data type.
	 */
	private static final BigInteger INT32_MIN = MINUS_TWO.pow(31), // -2147483648 (-2^31)
			INT32_MAX = TWO.pow(31) // 2147483647
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for the UDINT data type.
	 */
	private static final BigInteger UINT32_MIN = ZERO, // 0
			UINT32_MAX = TWO.pow(32) // 4294967295
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for the INT data type.
	 */
	private static final BigInteger INT16_MIN = MINUS_TWO.pow(15), // -32768 (-2^15)
			INT16_MAX = TWO.pow(15) // 32767
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for the UINT data type.
	 */
	private static final BigInteger UINT16_MIN = ZERO, // 0
			UINT16_MAX = TWO.pow(16) // 65535
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for the SINT data type.
	 */
	private static final BigInteger INT8_MIN = MINUS_TWO.pow(7), // -128 (-2^7)
			INT8_MAX = TWO.pow(7) // 127
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for the USINT data type.
	 */
	private static final BigInteger UINT8_MIN = ZERO, // 0
			UINT8_MAX = TWO.pow(8) // 255
					.add(MINUS_ONE);

	/**
	 * Constants to be used to represent the limits for a bit (BOOL data type).
	 */
	private static final BigInteger BOOL_MIN = ZERO, // 0
			BOOL_MAX = ONE;

	/**
	 * Helper method to validate boundaries.
	 * @param value Value to be validated.
	 * @param min The minimum value limit.
	 * @param max The maximum value limit.
	 * @return If the value passed is within the limits or not.
	 */
	private static boolean checkRange(final BigInteger value, final BigInteger min, final BigInteger max) {
		// Both bounds are inclusive.
		return value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
	}

	/**
	 * Validates whether the specified numeric value falls within the valid range defined by the
	 * provided {@link DataType}.
	 * <p>
	 * Each {@code DataType} has predefined minimum and maximum numeric limits. This method verifies
	 * whether the supplied {@link BigInteger} value is greater than or equal to the minimum value
	 * and less than or equal to the maximum value for the selected type.
	 * </p>
	 * <p>
	 * For floating-point and generic number types such as {@link DataType#NUMBER},
	 * {@link DataType#REAL}, and {@link DataType#LREAL}, this method always returns {@code true}
	 * because these types do not define fixed integer bounds.
	 * </p>
	 * <p>
	 * For unsupported or invalid data types, this method returns {@code false}.
	 * </p>
	 *
	 * @param type the target {@link DataType} used to determine the valid numeric range.
	 * @param value the numeric value to be validated.
	 * @return {@code true} if the value is within the valid range for the specified data type;
	 *         {@code false} otherwise.
	 */
	public static boolean checkRange(final DataType type, final BigInteger value) {
		// A null type throws NullPointerException at the switch.
		switch (type) {
		case BOOL:
			return checkRange(value, BOOL_MIN, BOOL_MAX);
		case NUMBER:
		case LREAL:
		case REAL:
			return true;
		case LINT:
			return checkRange(value, INT64_MIN, INT64_MAX);
		case ULINT:
		case LWORD:
			return checkRange(value, UINT64_MIN, UINT64_MAX);
		case DINT:
			return checkRange(value, INT32_MIN, INT32_MAX);
		case UDINT:
		case DWORD:
		// TIME, DATE, TIME_OF_DAY and DATE_AND_TIME are checked against the unsigned 32-bit range,
		// so DATE seconds above 4294967295 are rejected here.
		case TIME:
		case DATE:
		case TIME_OF_DAY:
		case DATE_AND_TIME:
			return checkRange(value, UINT32_MIN, UINT32_MAX);
		case INT:
			return checkRange(value, INT16_MIN, INT16_MAX);
		case UINT:
		case WORD:
			return checkRange(value, UINT16_MIN, UINT16_MAX);
		case SINT:
			return checkRange(value, INT8_MIN, INT8_MAX);
		case USINT:
		case BYTE:
			return checkRange(value, UINT8_MIN, UINT8_MAX);

		default:
			return false;
		}
	}

	/**
	 * Determines the smallest signed numeric {@link DataType} capable of storing the specified
	 * value.
	 * <p>
	 * The method evaluates the provided {@link BigInteger} against the valid ranges of supported
	 * signed integer types in increasing order of size:
	 * </p>
	 * <ol>
	 * <li>{@link DataType#SINT} — 8-bit signed integer (non-negative values only)</li>
	 * <li>{@link DataType#INT} — 16-bit signed integer</li>
	 * <li>{@link DataType#DINT} — 32-bit signed integer</li>
	 * <li>{@link DataType#LINT} — 64-bit signed integer</li>
	 * </ol>
	 * <p>
	 * If the value exceeds the valid range of all listed signed integer types, the safest fallback
	 * is {@link DataType#REAL}, which can represent floating-point values and larger magnitudes
	 * according to this implementation.
	 * </p>
	 * <p>
	 * Unsigned data types are not considered by this method.
	 * </p>
	 *
	 * @param value the numeric value to evaluate.
	 * @return the smallest compatible signed {@link DataType} capable of holding the value.
	 */
	public static DataType minType(final BigInteger value) {
		// The lower bound is UINT8_MIN (0), not INT8_MIN, so negative values never yield SINT. For
		// example, -5 returns INT.
		if (checkRange(value, UINT8_MIN, INT8_MAX))
			return DataType.SINT;
		else if (checkRange(value, INT16_MIN, INT16_MAX))
			return DataType.INT;
		else if (checkRange(value, INT32_MIN, INT32_MAX))
			return DataType.DINT;
		else if (checkRange(value, INT64_MIN, INT64_MAX))
			return DataType.LINT;
		else
			return DataType.REAL;
	}

	/**
	 * Returns all numeric {@link DataType} values capable of storing the specified value.
	 * <p>
	 * The method evaluates the supplied {@link BigInteger} against the valid ranges of every
	 * supported numeric type defined in {@link DataType}. The returned set contains only data types
	 * whose minimum and maximum limits include the provided value.
	 * </p>
	 * <p>
	 * The evaluation includes signed integer, unsigned integer, bit, floating-point, and generic
	 * numeric types. Some types may belong to alternative representations of the same logical
	 * category (for example {@link DataType#SINT}, {@link DataType#USINT}, {@link DataType#BYTE}).
	 * This is intentional, as compatibility depends on the numeric range rather than the
	 * programmatic identifier of the type.
	 * </p>
	 * <p>
	 * Floating-point types ({@link DataType#LREAL} and {@link DataType#REAL}) are always
	 * considered compatible because they can store any numeric value within the limits used by this
	 * implementation.
	 * </p>
	 * <p>
	 * The resulting set is immutable.
	 * </p>
	 *
	 * @param value the numeric value to evaluate.
	 * @return an unmodifiable set containing all {@link DataType} values capable of storing
	 *         the value.
	 */
	public static Set<DataType> convertibleTypes(final BigInteger value) {
		// LREAL and REAL are added for every value, without any range test.
		final Set<DataType> types = new HashSet<>();

		types.add(DataType.LREAL);
		types.add(DataType.REAL);

		if (checkRange(value, INT64_MIN, INT64_MAX))
			types.add(DataType.LINT);

		if (checkRange(value, INT32_MIN, INT32_MAX))
			types.add(DataType.DINT);

		if (checkRange(value, INT16_MIN, INT16_MAX))
			types.add(DataType.INT);

		if (checkRange(value, INT8_MIN, INT8_MAX))
			types.add(DataType.SINT);

		// Each unsigned width adds its bit-string alias too. For example, 200 adds USINT and BYTE
		// but not SINT.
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

		if (checkRange(value, BOOL_MIN, BOOL_MAX))
			types.add(DataType.BOOL);

		// Callers get a read-only view; adding to it throws UnsupportedOperationException.
		return Collections.unmodifiableSet(types);
	}

	/**
	 * Helper method to validate boundaries with narrowed limits: the extreme values of the signed
	 * types and the maximum value of the unsigned types are excluded.
	 * @param type The target data type.
	 * @param value Value to be validated.
	 * @return If the value passed is within the limits or not.
	 */
	public static boolean checkForRange(final DataType type, final BigInteger value) {
		switch (type) {
		case BOOL:
			return checkRange(value, BOOL_MIN, BOOL_MAX);
		case NUMBER:
		case LREAL:
		case REAL:
			return true;
		case LINT:
			// Each signed range is narrowed by one at both ends. For example, LINT accepts -2^63+1
			// to 2^63-2.
			return checkRange(value, INT64_MIN.add(ONE), INT64_MAX.add(MINUS_ONE));
		case ULINT:
		case LWORD:
			// For unsigned ranges only the top is reduced, so 0 stays valid; for example, USINT
			// accepts 0 to 254.
			return checkRange(value, UINT64_MIN, UINT64_MAX.add(MINUS_ONE));
		case DINT:
			return checkRange(value, INT32_MIN.add(ONE), INT32_MAX.add(MINUS_ONE));
		case UDINT:
		case DWORD:
		case TIME:
		case DATE:
		case TIME_OF_DAY:
		case DATE_AND_TIME:
			return checkRange(value, UINT32_MIN, UINT32_MAX.add(MINUS_ONE));
		case INT:
			return checkRange(value, INT16_MIN.add(ONE), INT16_MAX.add(MINUS_ONE));
		case UINT:
		case WORD:
			return checkRange(value, UINT16_MIN, UINT16_MAX.add(MINUS_ONE));
		case SINT:
			return checkRange(value, INT8_MIN.add(ONE), INT8_MAX.add(MINUS_ONE));
		case USINT:
		case BYTE:
			return checkRange(value, UINT8_MIN, UINT8_MAX.add(MINUS_ONE));

		default:
			return false;
		}
	}

	/**
	 * The private constructor class.
	 */
	private NumberUtils() {
		super();
	}
}
