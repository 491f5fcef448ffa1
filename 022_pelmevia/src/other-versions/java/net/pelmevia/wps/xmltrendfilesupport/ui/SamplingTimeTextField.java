/*
 * A text field for a sampling time typed in milliseconds or seconds. It colors its text red while
 * the text does not match the accepted format. getSamplingTimeMs parses the text into
 * milliseconds, falling back to 200, and setSamplingTimeMs writes a value back in the form that
 * parse accepts.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.wpsutilities.pallete.Colors;

public class SamplingTimeTextField extends JTextField implements DocumentListener {

    /**
     * Accepts a number with an optional fraction, an optional single space and an optional ms or s
     * unit, for example "200", "200ms" or "1.5 s".
     */
    private static final String PATTERN = "^(\\d+(?:\\.\\d+)?) ?(ms|s)?$";
    private final Pattern pattern;
    private final Colors colors = new Colors();

    public SamplingTimeTextField() {
        super();
        pattern = Pattern.compile(PATTERN);
        this.getDocument().addDocumentListener(this);
    }

    public int getSamplingTimeMs() {
        final String text = super.getText();
        int samplingTime;
        final Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            double value;
            try {
                value = Double.valueOf(matcher.group(1));
                String unit;
                // A number without a unit is read as milliseconds.
                if (matcher.group(2) == null) {
                    unit = "ms";
                } else {
                    unit = matcher.group(2);
                }
                switch (unit) {
                    case "s":
                        // The decimal point is shifted on the text itself, so "1.5" gives exactly
                        // 1500. Millisecond values are truncated, so "12.7" gives 12.
                        samplingTime = (int) new BigDecimal(matcher.group(1)).movePointRight(3).doubleValue();
                        break;
                    default:
                        samplingTime = (int) value;
                        break;
                }
            } catch (NumberFormatException ex) {
                samplingTime = 200; //Default value
            }
        } else {
            samplingTime = 200; //Default value
        }
        return samplingTime;
    }

    public void setSamplingTimeMs(int samplingTime) {
        final String text;
        // Only values above 1000 are shown in seconds: 1500 becomes "1.5 s", while 1000 stays
        // "1000 ms". Both forms parse back to the same number.
        if (samplingTime > 1000) {
            text = (samplingTime / 1000D) + " s";
        } else {
            text = samplingTime + " ms";
        }
        super.setText(text);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removals run the same format check as attribute changes.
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
            // The normal color is restored only when the field is currently red, so a foreground
            // set elsewhere is left as it is.
            if (getForeground() == Color.RED) {
                setForeground(colors.FOREGROUND_FONT_TABLE);
            }
        } else {
            setForeground(Color.RED);
        }
    }

}
