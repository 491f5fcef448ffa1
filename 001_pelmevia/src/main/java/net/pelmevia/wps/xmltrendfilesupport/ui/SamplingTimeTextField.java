/*
 * Text field for a sampling time entered as a number with optional ms or s. getSamplingTimeMs
 * converts entries like 250, 250 ms or 1.5 s to milliseconds and falls back to 200 when the text
 * does not parse. setSamplingTimeMs writes values above 1000 ms back in seconds. The document
 * listener shows the text in red while it does not match.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SamplingTimeTextField extends JTextField implements DocumentListener {
	private final Pattern pattern = Pattern.compile("^(\\d+\\.?\\d*) ?(ms|s)?$");

	public SamplingTimeTextField() {
		getDocument().addDocumentListener(this);
	}

	public int getSamplingTimeMs() {
		int samplingTime;
		String text = super.getText();
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			try {
				double value = Double.valueOf(matcher.group(1));
				String unit;
				if (matcher.group(2) == null) {
					unit = "ms";
				} else {
					unit = matcher.group(2);
				}
				switch (unit) {
					case "s":
						// BigDecimal shifts the decimal point three places exactly, so 1.5 s gives
						// 1500, and 0.0005 s truncates to 0.
						samplingTime = (int) new BigDecimal(matcher.group(1)).movePointRight(3).doubleValue();
						break;
					default:
						samplingTime = (int) value;
						break;
				}
			} catch (NumberFormatException ex) {
				samplingTime = 200;
			}
		} else {
			samplingTime = 200;
		}
		return samplingTime;
	}

	public void setSamplingTimeMs(int samplingTime) {
		String text;
		// Exactly 1000 stays 1000 ms; 1500 becomes 1.5 s and 2000 becomes 2.0 s, both of which
		// parse back to the same milliseconds.
		if (samplingTime > 1000) {
			text = samplingTime / 1000d + " s";
		} else {
			text = samplingTime + " ms";
		}
		super.setText(text);
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		Matcher matcher = pattern.matcher(getText());
		if (matcher.find()) {
			if (getForeground() == Color.RED) {
				setForeground(Color.BLACK);
			}
		} else {
			setForeground(Color.RED);
		}
	}
}
