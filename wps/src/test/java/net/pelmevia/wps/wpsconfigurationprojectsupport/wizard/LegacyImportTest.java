package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;

import javax.xml.bind.JAXBContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;

/**
 * Import Legacy Configuration: a .sdg2z (a zipped .project naming a CFW500 and its .par)
 * picked in the wizard's first step becomes a project whose drive resource holds the converted
 * user parameters, in the chosen folder with and without Replace; a file of another kind is refused.
 */
public class LegacyImportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because MockServices creates the Wizard displayer, so it can only read these values
     * this way.
     */
    static File picked, target;
    static boolean replace;

    /** The user picks the file in the first step, then names the folder and Replace in the second. */
    public static final class Wizard extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // The first step runs through its own panel, so the file is checked and stored as the
            // real step would do it. The second step's choices are put in directly as properties.
            ImportLegacyConfigurationWizardDescriptor wizard = (ImportLegacyConfigurationWizardDescriptor) descriptor;
            ImportLegacyConfigurationWizardPanel1 first = new ImportLegacyConfigurationWizardPanel1();
            first.readSettings(wizard);
            pick(first, picked);
            first.storeSettings(wizard);
            wizard.putProperty(ImportLegacyConfigurationWizardDescriptor.CONFIGURATION_PATH, target.getPath());
            wizard.putProperty(ImportLegacyConfigurationWizardDescriptor.OVERRIDE_PROJECT, replace);
            wizard.putProperty(ImportLegacyConfigurationWizardDescriptor.OPEN_CONFIGURATION, false);
            return DialogDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            // The import only goes through notify, so any call to createDialog fails the test.
            throw new UnsupportedOperationException();
        }
    }

    /** As the step's file chooser does: folder, name and extension of the file, then its event. */
    static void pick(ImportLegacyConfigurationWizardPanel1 step, File file) {
        String name = file.getName();
        step.getComponent().setSourcePath(file.getParent());
        // For "drive.sdg2z" this gives "drive" and then "sdg2z". A name with no dot would make
        // this substring throw.
        step.getComponent().setBackupFile(name.substring(0, name.lastIndexOf('.')));
        step.getComponent().setExtension(name.substring(name.lastIndexOf('.') + 1));
        // The step checks the picked file again only when this event arrives.
        step.propertyChange(new PropertyChangeEvent(step.getComponent(), "changedBackupFile", false, true));
    }

    @After
    public void reset() {
        MockServices.setServices();
    }

    private void runImport(boolean replaceExisting) {
        replace = replaceExisting;
        try {
            new ImportLegacyConfigurationWizardAction().actionPerformed(null);
        } catch (NullPointerException projectsWindow) {
            // Last of all the action shows the projects window, which the test's window manager
            // does not have; the files are written by then.
        }
    }

    @Test
    public void legacyFileImportsWithConvertedParametersWithAndWithoutReplace() throws Exception {
        MockServices.setServices(Wizard.class);
        picked = new File(tmp.newFolder("legacy"), "drive.sdg2z");
        // The archive is loaded from beside this class on the classpath and copied into a
        // temporary folder before the import works on it.
        try (InputStream in = getClass().getResourceAsStream("drive.sdg2z")) {
            Files.copy(in, picked.toPath());
        }
        target = tmp.newFolder("projects");

        // The first pass (false) creates the project. The second (true) imports over it, so the
        // same checks cover Replace.
        for (boolean replaceExisting : new boolean[]{false, true}) {
            runImport(replaceExisting);
            File project = new File(target, "drive");
            assertTrue("project in the chosen folder", new File(project, "configuration/configuration.properties").isFile());
            assertFalse("Replace puts no project inside the old one", new File(project, "drive/drive").exists());
            // Refreshing lets the FileObject layer see the files the import wrote.
            FileUtil.refreshFor(project);
            Resource resource = Resource.getDefault(FileUtil.toFileObject(new File(project, "drive")));
            assertEquals("CFW500", resource.getProperties().getDeviceName());
            UserParameters values = (UserParameters) JAXBContext.newInstance(UserParameters.class).createUnmarshaller()
                    .unmarshal(new File(project, "drive/parameter/drive.xpr"));
            assertEquals(2, values.getUserParameter().size());
            UserParameter accel = values.getUserParameter().get(0);
            assertEquals("P100", accel.getParameterRef());
            assertEquals(75L, accel.getUserValue().longValue());
            // The second value converts to -1, the value the message gives for 20000 being above
            // P133's maximum.
            assertEquals("20000 is above P133's maximum", -1L, values.getUserParameter().get(1).getUserValue().longValue());
        }
        // After both passes, the target folder must hold exactly one entry.
        assertEquals("no second project beside the replaced one", 1, target.list().length);

        File other = tmp.newFile("notes.txt");
        ImportLegacyConfigurationWizardDescriptor wizard = new ImportLegacyConfigurationWizardDescriptor();
        // No action runs here, so the descriptor gets its defaults before the step reads them.
        wizard.setDefaultSettings();
        ImportLegacyConfigurationWizardPanel1 first = new ImportLegacyConfigurationWizardPanel1();
        first.readSettings(wizard);
        pick(first, other);
        assertFalse(first.isValid());
        pick(first, picked);
        assertTrue(first.isValid());
    }

    @Test
    public void typingANameOfNoArchiveLeavesNoFileBehind() throws Exception {
        // the user types "driv" on the way to "drive": no such archive is in the folder yet
        File typed = new File(tmp.newFolder("legacy"), "driv.sdg2z");
        ImportLegacyConfigurationWizardDescriptor wizard = new ImportLegacyConfigurationWizardDescriptor();
        wizard.setDefaultSettings();
        ImportLegacyConfigurationWizardPanel1 first = new ImportLegacyConfigurationWizardPanel1();
        first.readSettings(wizard);
        pick(first, typed);
        assertFalse(first.isValid());
        // Picking a name of no existing archive must not create that file.
        assertFalse("no empty archive is made for a typed name", typed.exists());
    }
}
