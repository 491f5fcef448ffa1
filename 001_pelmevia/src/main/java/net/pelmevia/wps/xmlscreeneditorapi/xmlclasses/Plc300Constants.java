/*
 * Loads a TrueType font from the platform configuration filesystem once, when the class
 * initializes, and offers factories for a default cell and a display built from that cell. If
 * reading or parsing the font throws FontFormatException or IOException, the stack trace is
 * printed and PLC300_FONT stays null.
 */
package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;

import net.pelmevia.wps.xmlscreeneditorapi.component.Cell;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public final class Plc300Constants {

    public static Font PLC300_FONT;

    static {
        Font f;
        try {
            FileObject ffile = FileUtil.getConfigFile("Screen/screenComponentFont.ttf");

            // Try-with-resources closes the stream as soon as the font has been read.
            try (InputStream is = ffile.getInputStream()) {
                f = Font.createFont(Font.TRUETYPE_FONT, is);
            }

            // Font.createFont yields a font of size 1, so it is derived at 24 points before use.
            PLC300_FONT = f.deriveFont(24f);
        } catch (FontFormatException | IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Retorna a celula padrão PLC300
     *
     * @return
     */
    public static Cell plc300CellFactory() {
        return new Cell.Builder(15, 25)
                .coordinate(new Point(92, 130))
                .build();
    }

    public static Display plc300DisplayFactory() {
        // Each call builds a fresh cell, so displays never share one Cell instance.
        return new Display.Builder(4, 20, plc300CellFactory())
                .gap(1)
                .build();
    }

}
