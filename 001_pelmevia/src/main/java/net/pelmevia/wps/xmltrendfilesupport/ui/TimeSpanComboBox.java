/*
 * Combo box of preset time spans whose editor text is written and read as milliseconds.
 * setDoubleValue picks ms, s, min or h by magnitude, and getDoubleValue parses a number with one
 * of those units back to milliseconds.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class TimeSpanComboBox extends JComboBox<String> {
	private final DefaultComboBoxModel<String> model;
	private final Pattern pattern = Pattern.compile("^(\\d+\\.?\\d*) ?(ms|s|min|h)$");

	public TimeSpanComboBox() {
		model = new DefaultComboBoxModel<>(new String[]{"10 s", "30 s", "1 min", "5 min", "10 min", "30 min", "1 h"});
		setModel(model);
	}

	/**
	 * Values below 1000 are shown as whole ms, below 60000 as seconds with one decimal, below
	 * 3.6e6 as minutes with two decimals, otherwise as hours with three; 90000 shows as 1.50 min.
	 */
	public void setDoubleValue(double value) {
		if (value < 1000) {//500 ms
			getEditor().setItem(String.format(Locale.ENGLISH, "%.0f %s", value, "ms"));
		} else if (value < 60000) {//30 s
			getEditor().setItem(String.format(Locale.ENGLISH, "%.1f %s", value / 1e3, "s"));
		} else if (value < 3.6e6) {//25 min
			getEditor().setItem(String.format(Locale.ENGLISH, "%.2f %s", value / 6e4, "min"));
		} else {//3 h
			getEditor().setItem(String.format(Locale.ENGLISH, "%.3f %s", value / 3.6e6, "h"));
		}
	}

	public double getDoubleValue() {
		// Text that does not fully match, including a bare number with no unit, yields
		// Double.MAX_VALUE; 2 h parses to 7200000.
		double value = Double.MAX_VALUE;
		String strValue = getEditor().getItem().toString();
		Matcher matcher = pattern.matcher(strValue);
		if (matcher.matches()) {
			double timeValue = Double.valueOf(matcher.group(1));
			switch (matcher.group(2)) {
				case "ms":
					value = timeValue;
					break;
				case "s":
					value = timeValue * 1e3;
					break;
				case "min":
					value = timeValue * 6e4;
					break;
				case "h":
					value = timeValue * 3.6e6;
					break;
				default:
					value = timeValue;
			}
		}
		return value;
	}
}
