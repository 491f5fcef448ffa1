package net.pelmevia.wps.wpsbranding;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.util.List;
import java.util.prefs.Preferences;

import javafx.embed.swing.JFXPanel;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.modules.ModuleInstall;
import org.openide.util.ImageUtilities;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

/**
 * The Installer class applies the persisted look and feel at startup and
 * sets the application window icons when the main window becomes available.
 */
public class Installer extends ModuleInstall {

@Override
public void restored() {
 // Initialize the FX toolkit
 new JFXPanel();
Preferences lafPreferences = NbPreferences.root().node("laf");
// Falls back to FlatLightLaf when no look and feel was saved.
String laf = lafPreferences.get("laf", "com.formdev.flatlaf.FlatLightLaf");

 // Apply the preferred look and feel as early as possible during startup.
try {
    UIManager.setLookAndFeel(laf);
} catch (ClassNotFoundException | IllegalAccessException | InstantiationException |
        UnsupportedLookAndFeelException e) {
 // Ignored; the current look and feel stays in place.
}

 // Editor color profile sync, once now and again when the UI is ready.
EditorColorProfileManager.synchronizeWithCurrentLookAndFeel();
// Runs again once the window system is up, since the first sync can happen before editor settings
// are ready.
WindowManager.getDefault().invokeWhenUIReady(EditorColorProfileManager::synchronizeWithCurrentLookAndFeel);

 
// Read after setting the look and feel, so tooltips follow the theme just applied.
boolean isDark = UIManager.getBoolean("nb.dark.theme");

UIManager.put("ToolTip.background", isDark ? new Color(0, 0, 0) : new Color(255, 255, 255));
UIManager.put("ToolTip.foreground", isDark ? new Color(255, 255, 255) : new Color(0, 0, 0));
// Deferred to the event thread, where the main window can be fetched and its icons set.
SwingUtilities.invokeLater(() -> {
        Frame mainWindow = WindowManager.getDefault().getMainWindow();
     
        List<Image> icons = List.of(
   ImageUtilities.loadImage("net/pelmevia/wps/wpsbranding/resources/frame.gif"),
   ImageUtilities.loadImage("net/pelmevia/wps/wpsbranding/resources/frame32.gif"),
   ImageUtilities.loadImage("net/pelmevia/wps/wpsbranding/resources/frame48.gif")
);
   mainWindow.setIconImages(icons);

});
File file = ConfigurationUtil.getFileProjectsRoot();
           // Only the last directory level is created; a missing parent makes mkdir fail and the
           // path is still saved.
           if (!file.exists()) file.mkdir();
           Preferences prefs = NbPreferences.forModule(this.getClass());
           prefs.put("projectsFolder", file.getAbsolutePath());
  
}
}
