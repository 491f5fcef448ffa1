package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class responsible for parsing and processing IEC TIME literals.
 *
 * <p>This class converts IEC TIME strings
 * into their normalized numeric representation expressed in milliseconds.</p>
 *
 * <p>Only the {@link DataType#TIME} data type is supported.</p>
 *
 * <p>The parser supports optional units, optional underscores, and both integer and decimal
 * values, following the IEC TIME literal format.</p>
 */
public class TimeUtils {
	
	/**
	 * Regular expression used to identify the supported TIME literal formats.
	 *
	 * <p>Supported units:</p>
	 * <ul>
	 *     <li>{@code d} or {@code D} — days</li>
	 *     <li>{@code h} or {@code H} — hours</li>
	 *     <li>{@code m} or {@code M} — minutes</li>
	 *     <li>{@code s} or {@code S} — seconds</li>
	 *     <li>{@code ms} or {@code MS} — milliseconds</li>
	 * </ul>
	 *
	 * <p>Supported prefixes:</p>
	 * <ul>
	 *     <li>{@code TIME#}</li>
	 *     <li>{@code T#}</li>
	 *     <li>{@code time#}</li>
	 *     <li>{@code t#}</li>
	 * </ul>
	 *
	 * <p>The pattern supports decimal values and optional underscores between components.</p>
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile(
		"(?:TIME#|T#|time#|t#)" + "(?:([0-9]+(?:\\.[0-9]+)?)[dD])?"
				+ "(?:_?([0-9]+(?:\\.[0-9]+)?)[hH])?" + "(?:_?([0-9]+(?:\\.[0-9]+)?)[mM])?"
				+ "(?:_?([0-9]+(?:\\.[0-9]+)?)[sS])?" + "(?:_?([0-9]+)(?:ms|MS))?"
	);
	
	/**
	 * Represents the number of milliseconds contained in one second.
	 */
	private static final BigDecimal MILLISECONDS_IN_A_SECOND = BigDecimal.valueOf(1000L);
	
	/**
	 * Represents the number of seconds contained in one minute.
	 */
	private static final BigDecimal SECONDS_IN_A_MINUTE = BigDecimal.valueOf(60L);
	
	/**
	 * Represents the number of minutes contained in one hour.
	 */
	private static final BigDecimal MINUTES_IN_AN_HOUR = BigDecimal.valueOf(60L);
	
	/**
	 * Represents the number of hours contained in one day.
	 */
	private static final BigDecimal HOURS_IN_A_DAY = BigDecimal.valueOf(24L);
	
	/**
	 * Private constructor.
	 *
	 * <p>This is a static utility class and cannot be instantiated.</p>
	 */
	private TimeUtils() {
		super();
	}
	
	/**
	 * Converts a TIME string into a {@link Data} instance.
	 *
	 * <p>The time string uses the following format:</p>
	 *
	 * <pre>{@code
	 * TIME#1d2h3m4s5ms
	 * }</pre>
	 *
	 * <p>The method currently supports only {@link DataType#TIME}. A {@code null} type defaults to
	 * {@link DataType#TIME}.</p>
	 *
	 * @param value String to be converted.
	 * @param type Target data type.
	 * @return A {@link Data} object representing the parsed TIME value, or {@code null} if the data
	 *         type is not supported.
	 * @throws NumberFormatException Throws an exception if the string does not follow the expected
	 *                               format.
	 */
	public static Data getData(final String value, DataType type) {
		if (type == null)
			type = DataType.TIME;
		
		// Any type other than TIME returns null without parsing, so a malformed value is not
		// reported.
		if (type == DataType.TIME)
			return DataUtils.create(type, parseTime(value).toBigInteger());
		
		return null;
	}
	
	/**
	 * Converts an IEC TIME literal into milliseconds.
	 *
	 * <p>Examples:</p>
	 * <ul>
	 *     <li>{@code T#12H2M4S100MS} → 43324100 ms</li>
	 *     <li>{@code TIME#1D1H1M1S1MS} → 90061001 ms</li>
	 *     <li>{@code t#5M4S} → 304000 ms</li>
	 * </ul>
	 *
	 * @param value IEC TIME string.
	 * @return Equivalent number of milliseconds.
	 */
	public static BigDecimal parseTime(final String value) {
		final Matcher matcher = TIME_PATTERN.matcher(value);
		
		// Every unit group is optional, so a bare prefix such as "T#" matches and gives 0. The
		// units must appear in the order d, h, m, s, ms.
		if (matcher.matches() == false)
			throw new NumberFormatException("Invalid TIME format: " + value);
		
		final BigDecimal days = getGroupValue(matcher, 1);
		final BigDecimal hours = getGroupValue(matcher, 2);
		final BigDecimal minutes = getGroupValue(matcher, 3);
		final BigDecimal seconds = getGroupValue(matcher, 4);
		final BigDecimal milliseconds = getGroupValue(matcher, 5);
		
		validateOverflow(days, hours, minutes, seconds, milliseconds, value);
		
		// The total is built Horner style: each step scales by the next unit and then adds that
		// unit. For example, 1d1h1m1s1ms gives ((24+1)*60+1)*60+1 = 90061 s, which is 90061001 ms.
		return days.multiply(HOURS_IN_A_DAY).add(hours).multiply(MINUTES_IN_AN_HOUR).add(minutes)
				.multiply(SECONDS_IN_A_MINUTE).add(seconds).multiply(MILLISECONDS_IN_A_SECOND)
				.add(milliseconds);
	}
	
	/**
	 * Extracts the numeric value from a regular expression capture group.
	 *
	 * <p>If the group is null or empty, {@link BigDecimal#ZERO} is returned.</p>
	 *
	 * @param matcher Regular expression matcher.
	 * @param group   Capture group index.
	 * @return Numeric value of the capture group.
	 */
	private static BigDecimal getGroupValue(final Matcher matcher, final int group) {
		final String value = matcher.group(group);
		return (value == null || value.isEmpty()) ? BigDecimal.ZERO : new BigDecimal(value);
	}
	
	/**
	 * Validates overflow of the TIME components.
	 *
	 * <p>When a larger unit is specified, the lower-order components may not reach or exceed the
	 * size of their next larger unit.</p>
	 * <p>The method throws an exception when the overflow is detected.</p>
	 *
	 * @param days         Days component.
	 * @param hours        Hours component.
	 * @param minutes      Minutes component.
	 * @param seconds      Seconds component.
	 * @param milliseconds Milliseconds component.
	 * @param original     Original input string.
	 * @throws NumberFormatException Throws an exception when the overflow is detected.
	 */
	private static void validateOverflow(final BigDecimal days,
										 final BigDecimal hours,
										 final BigDecimal minutes,
										 final BigDecimal seconds,
										 final BigDecimal milliseconds,
										 final String original) {
		// BigDecimal.equals also compares scale, so "0.0" counts as present: 0.0h25m throws, while
		// 0h25m does not.
		final boolean hasDays = !days.equals(BigDecimal.ZERO);
		final boolean hasHours = !hours.equals(BigDecimal.ZERO);
		final boolean hasMinutes = !minutes.equals(BigDecimal.ZERO);
		final boolean hasSeconds = !seconds.equals(BigDecimal.ZERO);
		
		// Only the largest unit present decides the checks, and every smaller unit must stay below
		// its own limit. The largest unit itself is never limited, so T#30h is accepted.
		if (hasDays) {
			if (
				hours.abs().compareTo(HOURS_IN_A_DAY) >= 0
				|| minutes.abs().compareTo(MINUTES_IN_AN_HOUR) >= 0
				|| seconds.abs().compareTo(SECONDS_IN_A_MINUTE) >= 0
				|| milliseconds.abs().compareTo(MILLISECONDS_IN_A_SECOND) >= 0
			) {
				throw new NumberFormatException("Invalid overflow in: " + original);
			}
		} else if (hasHours) {
			if (
				minutes.abs().compareTo(MINUTES_IN_AN_HOUR) >= 0
				|| seconds.abs().compareTo(SECONDS_IN_A_MINUTE) >= 0
				|| milliseconds.abs().compareTo(MILLISECONDS_IN_A_SECOND) >= 0
			) {
				throw new NumberFormatException("Invalid overflow in: " + original);
			}
		} else if (hasMinutes) {
			if (
				seconds.abs().compareTo(SECONDS_IN_A_MINUTE) >= 0
				|| milliseconds.abs().compareTo(MILLISECONDS_IN_A_SECOND) >= 0
			) {
				throw new NumberFormatException("Invalid overflow in: " + original);
			}
		} else if (
			hasSeconds
			&& milliseconds.abs().compareTo(MILLISECONDS_IN_A_SECOND) >= 0
		) {
			throw new NumberFormatException("Invalid overflow in: " + original);
		}
	}
}
