package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

/**
 * Tools > Options > Language: the language chosen is written into the launcher options of
 * the installation's etc/wps.conf (beside the platform cluster), so it is in force after the restart.
 */
public class LanguageOptionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the test object is built, before any test changes them, so restore() can put
     * back the JVM-wide values that later tests in the same run would otherwise inherit.
     */
    private final String home = System.getProperty("netbeans.home");
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        // An unset home must be cleared, because System.setProperty throws on a null value.
        if (home == null) {
            System.clearProperty("netbeans.home");
        } else {
            System.setProperty("netbeans.home", home);
        }
    }

    @Test
    public void chosenLanguageIsWrittenToTheLauncherOptions() throws Exception {
        Locale.setDefault(Locale.US);
        File conf = new File(tmp.newFolder("etc"), "wps.conf");
        Files.writeString(conf.toPath(), "default_userdir=\"u\"\ndefault_options=\"--branding wps\"\n");
        // netbeans.home points at the platform folder, so etc/wps.conf is its sibling, as the
        // class comment describes.
        System.setProperty("netbeans.home", tmp.newFolder("platform").getPath());

        LanguageOptionsPanelController page = new LanguageOptionsPanelController();
        JComponent panel = page.getComponent(Lookup.EMPTY);
        page.update();
        for (java.awt.Component c : panel.getComponents()) {
            if (c instanceof JComboBox) {
                ((JComboBox<?>) c).setSelectedItem(LanguageOptionsPanelController.LOCALE.PORTUGUESE);
            }
        }
        page.applyChanges();

        // Only default_options changes: both -J flags go after the existing "--branding wps", and
        // default_userdir stays as written.
        assertEquals("default_userdir=\"u\"\ndefault_options=\"--branding wps -J-Duser.language=pt -J-Duser.country=BR\"\n",
                Files.readString(conf.toPath()));
    }
}
