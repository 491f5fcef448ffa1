package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class responsible for processing and parsing date-and-time values.
 *
 * <p>This class converts date-and-time strings (e.g., "DT#2024-01-31-13:45:10.5")
 * into epoch time (seconds since January 1, 1970, UTC), the unit DATE values use too.</p>
 *
 * <p>Only the {@link DataType#DATE_AND_TIME} type is supported.</p>
 */
public class DateAndTimeUtils {
	
	/**
	 * Regular expression pattern for DATE_AND_TIME values.
	 *
	 * <p>Supported formats:</p>
	 * <ul>
	 *     <li>{@code DATE_AND_TIME#yyyy-MM-dd-HH:mm:ss.SSS}</li>
	 *     <li>{@code DT#yyyy-MM-dd-HH:mm:ss.SSS}</li>
	 *     <li>{@code date_and_time#yyyy-MM-dd-HH:mm:ss.SSS}</li>
	 *     <li>{@code dt#yyyy-MM-dd-HH:mm:ss.SSS}</li>
	 * </ul>
	 */
	private static final Pattern DATE_AND_TIME_PATTERN = Pattern.compile(
		"(?:DATE_AND_TIME#|DT#|date_and_time#|dt#)(\\d{4})-(\\d{2})-(\\d{2})-(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d+))?"
	);
	
	/**
	 * Private constructor.
	 *
	 * <p>This is a static utility class and cannot be instantiated.</p>
	 */
	private DateAndTimeUtils() {
		super();
	}
	
	/**
	 * Converts a DATE_AND_TIME string into a {@link Data} instance. A {@code null} type defaults to
	 * {@link DataType#DATE_AND_TIME}; any other type gives {@code null}.
	 *
	 * @param value String to be converted.
	 * @param type Target data type.
	 * @return A {@link Data} object holding the seconds since the epoch, or {@code null} if the data
	 *         type is not supported.
	 * @throws NumberFormatException Throws an exception if the string does not follow the expected
	 *                               format or a component is out of range.
	 */
	public static Data getData(final String value, DataType type) {
		// A null type means the literal names no type, so DATE_AND_TIME is assumed.
		if (type == null)
			type = DataType.DATE_AND_TIME;
		
		if (type == DataType.DATE_AND_TIME)
			return DataUtils.create(type, BigInteger.valueOf(parseDateAndTime(value)));
		
		return null;
	}
	
	/**
	 * Converts a DATE_AND_TIME string into seconds since the epoch. The value is held in whole
	 * seconds, so a fraction of a second is checked and then dropped: {@code DT#1970-01-02-00:00:01.5}
	 * gives 86401.
	 *
	 * @param value Date-and-time string.
	 * @return Number of seconds since the Unix epoch.
	 * @throws NumberFormatException Throws an exception if the string does not follow the expected
	 *                               format or a component is out of range.
	 */
	public static long parseDateAndTime(final String value) {
		// matches() needs the whole string to fit the pattern. The prefix must be all upper or all
		// lower case, so "Dt#" is rejected. A null value throws NullPointerException.
		final Matcher matcher = DATE_AND_TIME_PATTERN.matcher(value);
		
		if (matcher.matches() == false)
			throw new NumberFormatException("Invalid DATE_AND_TIME format: " + value);
		
		// Each part has at most two digits, so parseInt cannot fail here. Since the parts are
		// digits only, negative values cannot occur and only the upper bounds are checked.
		final int hours = Integer.parseInt(matcher.group(4));
		final int minutes = Integer.parseInt(matcher.group(5));
		final int seconds = Integer.parseInt(matcher.group(6));
		
		if (hours >= 24)
			throw new NumberFormatException("The hour MUST be in the interval between 0 and 23.");
		
		if (minutes >= 60)
			throw new NumberFormatException("The minutes MUST be in the interval between 0 and 59.");
		
		if (seconds >= 60)
			throw new NumberFormatException("The seconds MUST be in the interval between 0 and 59.");
		
		// The date part is checked and converted exactly as a DATE literal is.
		final long dateSeconds = DateUtils.getEpochs(Integer.parseInt(matcher.group(1)),
				Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
		
		// The time is added in long with no time zone applied, e.g. 13:45:10 adds 46800 + 2700 +
		// 10 = 49510.
		return dateSeconds + hours * 3600L + minutes * 60L + seconds;
	}
}
