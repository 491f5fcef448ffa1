package net.pelmevia.wps.ethernetmemorytrend;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into a text field; text with any other character is refused as a whole.
 */
public class IntegerFilter extends DocumentFilter {

    /**
     * A null text counts as digits, so a replace that only deletes still goes through.
     */
    private static boolean isDigits(String text) {
        return text == null || text.chars().allMatch(Character::isDigit);
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        if (isDigits(text)) {
            super.insertString(fb, offset, text, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // A refused replace also keeps the selected text, so typing a letter over a selection
        // changes nothing.
        if (isDigits(text)) {
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
