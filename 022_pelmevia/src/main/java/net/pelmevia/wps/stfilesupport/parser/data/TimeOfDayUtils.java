package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class responsible for processing and parsing time-of-day values.
 *
 * <p>This class converts time-of-day strings (e.g., "TIME_OF_DAY#09:30:15.500")
 * into numeric values in milliseconds.</p>
 *
 * <p>Only the {@link DataType#TIME_OF_DAY} type is supported.</p>
 */
public class TimeOfDayUtils {
	
	/**
	 * Regular expression pattern for TIME_OF_DAY values.
	 *
	 * <p>Supported formats:</p>
	 * <ul>
	 *     <li>{@code TIME_OF_DAY#HH:mm:ss.SSS}</li>
	 *     <li>{@code TOD#HH:mm:ss.SSS}</li>
	 *     <li>{@code time_of_day#HH:mm:ss.SSS}</li>
	 *     <li>{@code tod#HH:mm:ss.SSS}</li>
	 * </ul>
	 */
	private static final Pattern TIME_OF_DAY_PATTERN = Pattern.compile(
		"(?:TIME_OF_DAY#|TOD#|time_of_day#|tod#)(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d+))?"
	);
	
	/**
	 * Represents the number of milliseconds contained in one second.
	 */
	private static final int MILLISECONDS_IN_A_SECOND = 1000;
	
	/**
	 * Represents the number of seconds contained in one minute.
	 */
	private static final int SECONDS_IN_A_MINUTE = 60;
	
	/**
	 * Represents the number of minutes contained in one hour.
	 */
	private static final int MINUTES_IN_AN_HOUR = 60;
	
	/**
	 * Represents the number of hours contained in one day.
	 */
	private static final int HOURS_IN_A_DAY = 24;
	
	/**
	 * Private constructor.
	 *
	 * <p>This is a static utility class and cannot be instantiated.</p>
	 */
	private TimeOfDayUtils() {
		super();
	}
	
	/**
	 * Converts a TIME_OF_DAY string into a {@link Data} instance.
	 *
	 * <p>The time string uses the following format:</p>
	 *
	 * <pre>{@code
	 * TIME_OF_DAY#HH:mm:ss.SSS
	 * }</pre>
	 *
	 * <p>The method currently supports only {@link DataType#TIME_OF_DAY}. A {@code null} type
	 * defaults to {@link DataType#TIME_OF_DAY}.</p>
	 *
	 * @param value String to be converted.
	 * @param type Target data type.
	 * @return A {@link Data} object representing the parsed TIME_OF_DAY value, or {@code null} if the
	 *         data type is not supported.
	 * @throws NumberFormatException Throws an exception if the string does not follow the expected
	 *                               format.
	 */
	public static Data getData(final String value, DataType type) {
		if (type == null)
			type = DataType.TIME_OF_DAY;
		
		// Any type other than TIME_OF_DAY returns null without parsing the value, so a malformed
		// value is not reported.
		if (type == DataType.TIME_OF_DAY)
			return DataUtils.create(type, BigInteger.valueOf(parseTimeOfDay(value)));
		
		return null;
	}
	
	/**
	 * Converts a TIME_OF_DAY string into milliseconds.
	 *
	 * <p>Supported formats:</p>
	 *
	 * <ul>
	 *     <li>{@code TIME_OF_DAY#HH:mm:ss}</li>
	 *     <li>{@code TIME_OF_DAY#HH:mm:ss.SSS}</li>
	 * </ul>
	 *
	 * <p>Examples:</p>
	 *
	 * <ul>
	 *     <li>{@code TIME_OF_DAY#12:30:45} → 45045000 ms</li>
	 *     <li>{@code TIME_OF_DAY#12:30:45.500} → 45045500 ms</li>
	 * </ul>
	 *
	 * @param value Time-of-day string.
	 * @return Number of milliseconds since midnight.
	 * @throws NumberFormatException Throws an exception if the string does not follow the expected
	 *                               format.
	 */
	public static long parseTimeOfDay(final String value) {
		final Matcher matcher = TIME_OF_DAY_PATTERN.matcher(value);
		
		// The fields are only length-checked by the pattern; the range checks in validateTime
		// reject values such as 24:00:00 or 12:60:00.
		if (matcher.matches() == false)
			throw new NumberFormatException("Invalid TIME_OF_DAY format: " + value);
		
		final int hours = Integer.parseInt(matcher.group(1));
		final int minutes = Integer.parseInt(matcher.group(2));
		final int seconds = Integer.parseInt(matcher.group(3));
		
		// A fraction shorter than three digits is padded with zeros to milliseconds, so ".5" adds
		// 500 ms. Longer fractions are read as a whole count, and very long digit runs make parseInt throw.
		final int milliseconds = (matcher.group(4) != null)
				? Integer.parseInt((matcher.group(4) + "00").substring(0, Math.max(3, matcher.group(4).length())))
				: 0;
		
		validateTime(hours, minutes, seconds, milliseconds, value);
		
		// The long literal 60L makes the hour term long arithmetic. For example, 12:30:45.500
		// gives 43200000 + 1800000 + 45000 + 500 = 45045500.
		return (hours * SECONDS_IN_A_MINUTE * 60L * MILLISECONDS_IN_A_SECOND)
				+ (minutes * SECONDS_IN_A_MINUTE * MILLISECONDS_IN_A_SECOND) + (seconds * MILLISECONDS_IN_A_SECOND)
				+ milliseconds;
	}
	
	/**
	 * Validates the time components.
	 *
	 * @param hours        Hours component.
	 * @param minutes      Minutes component.
	 * @param seconds      Seconds component.
	 * @param milliseconds Milliseconds component.
	 * @param original     Original input string.
	 * @throws NumberFormatException Throws an exception if any component is invalid.
	 */
	private static void validateTime(final int hours, final int minutes, final int seconds, final int milliseconds,
			final String original) {
		if (hours < 0 || hours >= HOURS_IN_A_DAY)
			throw new NumberFormatException("The hour MUST be in the interval between 0 and 23.");
		
		if (minutes < 0 || minutes >= MINUTES_IN_AN_HOUR)
			throw new NumberFormatException("The minutes MUST be in the interval between 0 and 59.");
		
		if (seconds < 0 || seconds >= SECONDS_IN_A_MINUTE)
			throw new NumberFormatException("The seconds MUST be in the interval between 0 and 59.");
		
		// The milliseconds value has no upper limit here, so ".1500" adds 1500 ms and can push the
		// total past one second.
		if (milliseconds < 0)
			throw new NumberFormatException("The milliseconds MUST be a positive value.");
	}
}
