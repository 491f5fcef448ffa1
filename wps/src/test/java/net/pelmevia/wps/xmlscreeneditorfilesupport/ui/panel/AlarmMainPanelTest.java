package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel;

import java.lang.reflect.Field;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The first alarm text keeps what the display can show while it is typed.
 */
public class AlarmMainPanelTest {

    /** A character the display cannot show, typed in the middle, is the one taken out again. */
    @Test
    public void invalidCharacterTypedInTheMiddleOfText1IsRemoved() throws Exception {
        AlarmMainPanel[] panel = new AlarmMainPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new AlarmMainPanel();
            try {
                Field f = AlarmMainPanel.class.getDeclaredField("cellEditorTextFieldText1");
                f.setAccessible(true);
                JTextField text1 = (JTextField) f.get(panel[0]);
                text1.setText("abcd");
                text1.getDocument().insertString(1, "\u00e9", null);
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        });
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals("abcd", panel[0].getText1());
    }
}
