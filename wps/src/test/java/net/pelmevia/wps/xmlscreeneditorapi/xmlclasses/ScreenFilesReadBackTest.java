package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Component;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Screen;

import org.junit.Test;

/**
 * The files the screen editor, alarm table and screen password dialog wrote in the running program
 * (a PLC300 project: a numeric input and a bar graph bound to a variable, F1 set to a bit; one alarm
 * row; a level-1 password) read back through the program's JAXB classes with the values set.
 */
public class ScreenFilesReadBackTest {

    /**
     * A new context is made for each root class. The root's annotations decide which XML it
     * accepts.
     */
    private static Object read(Class<?> root, String xml) throws Exception {
        return JAXBContext.newInstance(root).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    @Test
    public void screenSavedByTheEditorReadsBack() throws Exception {
        Screen screen = (Screen) read(Screen.class,
                "<screen version=\"6\" number=\"0\" passwordLevel=\"0\" autoLogoff=\"false\">"
                + "<component row=\"1\" column=\"3\" width=\"1\" height=\"1\">"
                + "<numeric_input variable=\"speed1\" maximum=\"100.0\" minimum=\"0.0\" decimal_digits=\"0\" leading_zeros=\"false\"/>"
                + "</component>"
                + "<component row=\"3\" column=\"8\" width=\"3\" height=\"1\">"
                + "<bargraph variable=\"speed1\" maximum=\"100.0\" minimum=\"0.0\"/></component>"
                + "<button index=\"0\" type_f1=\"BIT\" type_f2=\"NONE\"><bit_f1 variable=\"run1\" input_value=\"MOMENTARY_ON\"/>"
                + "<screen_number_f1>0</screen_number_f1><screen_number_f2>0</screen_number_f2></button>"
                + "</screen>");
        Component input = screen.getComponent().get(0);
        assertEquals("speed1", input.getNumericInput().getVariable());
        // A delta of 0.0 asks for an exact match, which holds because 100.0 is exact in binary.
        assertEquals(100.0, input.getNumericInput().getMaximum(), 0.0);
        // Each component holds one kind, so the bar graph of an input component stays null.
        assertNull(input.getBargraph());
        Component bar = screen.getComponent().get(1);
        assertEquals("speed1", bar.getBargraph().getVariable());
        // Width binds to Integer, so the expected value is boxed to match assertEquals(Object,
        // Object).
        assertEquals(Integer.valueOf(3), bar.getWidth());
        // The F1 type and the bit's input value read back as plain strings.
        assertEquals("BIT", screen.getButton().get(0).getTypeF1());
        assertEquals("run1", screen.getButton().get(0).getBitF1().getVariable());
        assertEquals("MOMENTARY_ON", screen.getButton().get(0).getBitF1().getInputValue());
    }

    @Test
    public void alarmRowAndPasswordReadBack() throws Exception {
        // Alarm and password files both have a root class named Table in different packages, hence
        // the full names.
        net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.Table alarms
                = (net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.Table) read(
                        net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.Table.class,
                        "<table revision=\"3\" alarm=\"194\" numberOfFiles=\"0\" fileFormat=\"NONE\" fileInterval=\"SINGLE\" type=\"INTERNAL_USER\">"
                        + "<rows marker=\"run1\" transition=\"RISING\" text1=\"\" select=\"true\">"
                        + "<text_variable text_variable_option=\"false\" text=\"\" variable=\"\" position=\"0\" length=\"1\" ndec=\"0\" leadingZeros=\"false\"/>"
                        + "</rows></table>");
        // One rows element gives one row.
        assertEquals(1, alarms.getRows().size());
        assertEquals("run1", alarms.getRows().get(0).getMarker());
        assertEquals("RISING", alarms.getRows().get(0).getTransition());

        net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.Table passwords
                = (net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.Table) read(
                        net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.Table.class,
                        "<table version=\"1\" hide=\"true\" size=\"6\"><rows password=\"1234\"/><rows/></table>");
        assertEquals("1234", passwords.getRows().get(0).getPassword());
        // A rows element without the attribute gives a null password, not an empty string.
        assertNull(passwords.getRows().get(1).getPassword());
    }
}
