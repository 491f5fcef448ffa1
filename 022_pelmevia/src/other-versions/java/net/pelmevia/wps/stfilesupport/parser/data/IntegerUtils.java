package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class deals with integer data types.
 */
public class IntegerUtils {
	/**
	 * Search pattern to identify the number of bases other than the decimal number system of the data.
	 */
	private static final Pattern PATTERN_RADIX = Pattern.compile("^(\\d+)#(.+)$");

	/**
	 * The private constructor class.
	 */
	private IntegerUtils() {
		super();
	}

	/**
	 * Gets the data for the specified data type.
	 * @param value The value to be processed.
	 * @param type The requested data type.
	 * @return The generated data.
	 */
	public static Data getData(String value, DataType type) {
		int radix = 10;

		// find() together with the anchors in the pattern only accepts a leading decimal base,
		// such as "16#FF" giving radix 16 and the digits "FF".
		final Matcher matcher = PATTERN_RADIX.matcher(value);
		if (matcher.find()) {
			radix = Integer.parseInt(matcher.group(1), 10);
			value = matcher.group(2);
		}

		// Underscores are removed only after the base prefix has been stripped, so "2#1010_1010"
		// parses as binary 10101010.
		value = value.replaceAll("_", "");

		if (type == null)
			type = DataType.NUMBER;

		switch (type) {
		case NUMBER:
			// NUMBER has no width limit, so BigInteger keeps any size and sign.
			return DataUtils.create(type, new BigInteger(value, radix));

		case LINT:
			return DataUtils.create(type, getLong(value, radix, false));

		case ULINT:
			return DataUtils.create(type, getLong(value, radix, true));

		case DINT:
			return DataUtils.create(type, getInteger(value, radix, false));

		case UDINT:
			return DataUtils.create(type, getInteger(value, radix, true));

		case INT:
			// The narrowing casts keep only the low bits and do not check the range. For example,
			// "70000" as INT becomes 4464.
			return DataUtils.create(type, (short) getInteger(value, radix, false));

		case UINT:
			return DataUtils.create(type, (short) getInteger(value, radix, true));

		case SINT:
			return DataUtils.create(type, (byte) getInteger(value, radix, false));

		case USINT:
			return DataUtils.create(type, (byte) getInteger(value, radix, true));

		default:
			return null;
		}
	}

	/**
	 * Performs string format conversion to long.
	 * @param value Value to be converted.
	 * @param radix Numbering base affecting the value.
	 * @param unsigned If true, the operation does not respect the signal of the string.
	 * @return A long integer representation of the same string.
	 */
	private static long getLong(final String value, final int radix, final boolean unsigned) {
		// Only signed decimal input uses signed parsing. Any other radix goes through unsigned
		// parsing, so "16#FFFFFFFF" becomes -1 as a DINT.
		if (radix == 10 && unsigned == false)
			return Long.parseLong(value, radix);

		return Long.parseUnsignedLong(value, radix);
	}

	/**
	 * Performs string format conversion to integer.
	 * @param value Value to be converted.
	 * @param radix Numbering base affecting the value.
	 * @param unsigned If true, the operation does not respect the signal of the string.
	 * @return A integer representation of the same string.
	 */
	private static int getInteger(final String value, final int radix, final boolean unsigned) {
		if (radix == 10 && unsigned == false)
			return Integer.parseInt(value, radix);

		return Integer.parseUnsignedInt(value, radix);
	}
}
