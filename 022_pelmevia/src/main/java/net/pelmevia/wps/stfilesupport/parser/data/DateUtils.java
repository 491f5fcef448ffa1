package net.pelmevia.wps.stfilesupport.parser.data;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class responsible for processing and parsing date values.
 *
 * <p>This class converts date strings (e.g., "DATE#2026-06-30")
 * into epoch time (seconds since January 1, 1970, UTC).</p>
 *
 * <p>Only the {@link DataType#DATE} type is supported.</p>
 */
public class DateUtils {
	
	/**
	 * Regular expression pattern for DATE values.
	 *
	 * <p>Supported formats:</p>
	 * <ul>
	 *     <li>{@code DATE#yyyy-MM-dd}</li>
	 *     <li>{@code D#yyyy-MM-dd}</li>
	 *     <li>{@code date#yyyy-MM-dd}</li>
	 *     <li>{@code d#yyyy-MM-dd}</li>
	 * </ul>
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("(DATE|D|date|d)#(\\d{4})-(\\d{2})-(\\d{2})");
	
	/**
	 * Number of days in each month, indexed by month - 1.
	 *
	 * <p>Non-leap year days per month: Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov,
	 * Dec.</p>
	 */
	private static final int[] DAYSPERMONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	
	/**
	 * Number of seconds in a day.
	 */
	private static final int SECONDSINADAY = 24 * 60 * 60;
	
	/**
	 * Private constructor.
	 *
	 * <p>This is a static utility class and cannot be instantiated.</p>
	 */
	private DateUtils() {
		super();
	}
	
	/**
	 * Converts a DATE string into a {@link Data} instance.
	 *
	 * <p>The date string uses the following format:</p>
	 *
	 * <pre>{@code
	 * date#yyyy-MM-dd
	 * }</pre>
	 *
	 * <p>The method currently supports only {@link DataType#DATE}. A {@code null} type defaults to
	 * {@link DataType#DATE}.</p>
	 *
	 * @param value String to be converted.
	 * @param type Target data type.
	 * @return A {@link Data} object representing the parsed DATE value, or {@code null} if the data
	 *         type is not supported.
	 * @throws NumberFormatException Throws an exception if the string does not follow the expected
	 *                               format.
	 */
	public static Data getData(final String value, DataType type) {
		// The pattern must match the whole string; surrounding spaces or trailing text make it
		// fail, and a null value throws before any check.
		final Matcher matcher = TIME_PATTERN.matcher(value);
		
		if (matcher.matches() == false)
			throw new NumberFormatException("Invalid DATE format: " + value);
		
		if (type == null) {
			// Every prefix the pattern accepts leads to DATE, so a null type always becomes DATE
			// here.
			if (matcher.group(1).matches("DATE|D|date|d"))
				type = DataType.DATE;
			else
				type = DataType.DATE;
		}
		
		switch (type) {
		case DATE: {
			final int year = getGroupValue(matcher, 2);
			final int month = getGroupValue(matcher, 3);
			final int day = getGroupValue(matcher, 4);
			
			// The seconds go into a BigInteger; for the allowed years they fit in a long, so
			// valueOf loses nothing.
			return DataUtils.create(type, BigInteger.valueOf(getEpochs(year, month, day)));
		}
		
		default:
			return null;
		}
	}
	
	/**
	 * Returns if the specified year is a leap year.
	 *
	 * @param year Year to verify.
	 * @return {@code true} if it is a leap year.
	 */
	public static boolean isLeapYear(final int year) {
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}
	
	/**
	 * Converts a calendar date to epoch time.
	 *
	 * <p>The epoch reference is January 1, 1970, 00:00:00 UTC.</p>
	 *
	 * @param year  Year.
	 * @param month Month.
	 * @param day   Day.
	 * @return Number of seconds since the Unix epoch.
	 * @throws NumberFormatException Throws an exception if any date component is invalid.
	 */
	public static long getEpochs(final int year, final int month, final int day) {
		if (year < 1970 || year > 2262)
			throw new NumberFormatException("The year MUST be in the interval between 1970 and 2262.");
		
		if (month < 1 || month > 12)
			throw new NumberFormatException("The month MUST be in the interval between 1 and 12.");
		
		// February 29 is accepted only in leap years; every other day is checked against the
		// non-leap table. For example, 2024-02-29 passes and 2023-02-29 throws.
		if ((day < 1 || day > DAYSPERMONTH[month - 1]) && !(month == 2 && day == 29 && isLeapYear(year)))
			throw new NumberFormatException("The day is not valid for the month and year provided.");
		
		long totalOfDays = 0;
		// Whole years from 1970 up to the year before the target. For example, 1972 adds 365 + 365
		// = 730 days.
		for (int i = 1970; i < year; i++)
			totalOfDays += isLeapYear(i) ? 366 : 365;
		
		for (int i = 1; i < month; i++) {
			totalOfDays += DAYSPERMONTH[i - 1];
			
			// The extra leap day is added only after February has been passed, so only months from
			// March onward get it.
			if (i == 2 && isLeapYear(year))
				totalOfDays += 1;
		}
		
		// Day 1 of a month adds nothing, so 1970-01-01 gives 0 and 1970-01-02 gives 86400.
		totalOfDays += day - 1;
		
		// The result is midnight of the given day. For example, 2000-01-01 is 10957 days, or
		// 946684800 seconds.
		return totalOfDays * SECONDSINADAY;
	}
	
	/**
	 * Converts epoch time into a calendar date.
	 *
	 * @param secunds Number of seconds since the Unix epoch.
	 * @return Array containing {year, month, day}.
	 */
	public static int[] epochsToDate(long secunds) {
		// Integer division drops the time within the day. This relies on a non-negative input; a
		// negative value does not walk back before 1970.
		long totalOfDays = secunds / SECONDSINADAY;
		
		// For based on years.
		int year = 1970;
		while (true) {
			final int daysInYear = isLeapYear(year) ? 366 : 365;
			
			if (totalOfDays < daysInYear)
				break;
			
			totalOfDays -= daysInYear;
			year++;
		}
		
		// For based on months.
		int month = 1;
		while (true) {
			int daysInMonth = DAYSPERMONTH[month - 1];
			
			if (month == 2 && isLeapYear(year))
				daysInMonth++;
			
			if (totalOfDays < daysInMonth)
				break;
			
			totalOfDays -= daysInMonth;
			month++;
		}
		
		// The remaining days are zero-based within the month, so 1 is added to get the day of the
		// month.
		final int day = (int) totalOfDays + 1;
		
		return new int[] {year, month, day};
	}
	
	/**
	 * Extracts the integer value of a regex capture group.
	 *
	 * @param matcher Regex matcher.
	 * @param group   Group index.
	 * @return Parsed integer value.
	 */
	private static int getGroupValue(final Matcher matcher, final int group) {
		final String value = matcher.group(group);
		// All of groups 2 to 4 always take part in a match, so the zero fallback does not apply to
		// the calls in getData.
		return (value == null || value.isEmpty()) ? 0 : Integer.parseInt(value);
	}
}
