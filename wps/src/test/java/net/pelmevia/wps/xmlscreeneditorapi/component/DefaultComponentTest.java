package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;

import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.Plc300Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A copied screen component keeps the settings it was built with.
 */
public class DefaultComponentTest {

    /** The copy has the original's text and border colour, not the builder's defaults. */
    @Test
    public void copyKeepsTextAndBorderColour() {
        DefaultComponent original = new DefaultComponent.Builder(Plc300Constants.plc300DisplayFactory())
                .componentText("Speed").componentBorderColor(Color.RED).xCells(3).build();
        DefaultComponent copy = original.newInstance();
        assertEquals("Speed", copy.getComponentText());
        assertEquals(Color.RED, copy.getComponentBorderColor());
        assertEquals(original.getWidth(), copy.getWidth());
    }
}
