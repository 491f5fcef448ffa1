/*
 * Switches between the FlatLaf dark and light looks, resyncs the editor color profile, and
 * repaints the open windows. The chosen name is stored in a module preference that applySavedTheme
 * reads back.
 */
package net.pelmevia.wps.wpsbranding;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.openide.util.NbPreferences;

public class ThemeManager {

private static final String KEY = "theme";

public static void applySavedTheme() {
    String theme = NbPreferences.forModule(ThemeManager.class)
            .get(KEY, "Light");

    applyTheme(theme);
}

public static void applyTheme(String theme) {

    try {

        // Any value other than an exact "Dark", including null or "dark", selects the light look
        // and feel.
        if ("Dark".equals(theme)) {
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatDarkLaf");
        } else {
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatLightLaf");
        }

        EditorColorProfileManager.synchronizeWithCurrentLookAndFeel();
        // Synced once immediately and again on a later event-dispatch pass; if setLookAndFeel
        // throws, neither the sync nor the repaint runs.
        SwingUtilities.invokeLater(EditorColorProfileManager::synchronizeWithCurrentLookAndFeel);

        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }

    } catch (ClassNotFoundException | IllegalAccessException
            | InstantiationException | UnsupportedLookAndFeelException e) {
        // Ignored; the current look and feel stays in place.
    }
}

public static void saveTheme(String theme) {

    NbPreferences.forModule(ThemeManager.class)
            .put(KEY, theme);
}
}
