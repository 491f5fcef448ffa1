package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * A project zipped into a .bkp the way the export wizard does it (every file under the project
 * folder, paths relative to it) comes back whole through the import wizard's importBackup, as a
 * project, under a free name when the chosen one is taken.
 */
public class BackupRoundTripTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportedBackupImportsAsTheSameProject() throws Exception {
        File source = tmp.newFolder("Plant");
        write(new File(source, "configuration/configuration.properties"), "resource.main=/PLC1\n");
        write(new File(source, "PLC1/resource/resource.properties"), "device.name=PLC300\n");
        write(new File(source, "PLC1/ladderdiagram/MAIN.xdd"), "<LADDER revision=\"5\"/>");

        File backup = new File(tmp.getRoot(), "plant." + ConfigurationUtil.BACKUP_EXTENSION);
        // The list holds the source root and every subfolder as well as the files. zipPaths is
        // given source.getPath() so entries are stored relative to it.
        File[] files = FileUtils.convertFileCollectionToFileArray(
                FileUtils.listFilesAndDirs(source, TrueFileFilter.TRUE, TrueFileFilter.TRUE));
        ConfigurationUtil.zipPaths(source.getPath(), backup.getPath(), files, null, false);

        File target = tmp.newFolder("projects");
        // The target folder is still empty here, so the wanted name "Copy" is used as given.
        FileObject imported = ImportConfigurationWizardAction.importBackup(backup, target, "Copy", false);

        assertNotNull(imported);
        assertEquals("Copy", imported.getNameExt());
        assertTrue(ProjectManager.getDefault().isProject(imported));
        File root = FileUtil.toFile(imported);
        assertEquals("<LADDER revision=\"5\"/>", read(new File(root, "PLC1/ladderdiagram/MAIN.xdd")));
        assertEquals("device.name=PLC300\n", read(new File(root, "PLC1/resource/resource.properties")));
        assertEquals("resource.main=/PLC1\n", read(new File(root, "configuration/configuration.properties")));

        // The same backup is imported under the same name. "Copy" is now taken, so the import has
        // to choose "Copy_1" and leave the first project as it is.
        FileObject second = ImportConfigurationWizardAction.importBackup(backup, target, "Copy", false);
        assertNotNull(second);
        assertEquals("a taken name is not overwritten", "Copy_1", second.getNameExt());
        assertTrue(new File(FileUtil.toFile(second), "PLC1/ladderdiagram/MAIN.xdd").isFile());
    }

    /**
     * The Export Project wizard's Data step for a PLC resource, which has no parameter file
     * to read, lets the wizard go on once its read is over.
     */
    @Test
    public void dataStepOfAPlcResourceLetsTheExportGoOn() {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        ExportDataWizardDescriptor wizard = new ExportDataWizardDescriptor();
        wizard.putProperty(ExportDataWizardDescriptor.SELECTED_RES, Resource.getDefault(configuration.getFileObject("PLC1")));
        // isReading is static, so it is cleared here in case an earlier use in the same JVM left
        // it set and held the step.
        ExportDataVisualPanel2.isReading = false;
        ExportDataWizardPanel2 data = new ExportDataWizardPanel2();
        // The visual panel is created first, because readSettings and readData work on it.
        data.getComponent();
        data.readSettings(wizard);

        // The read is started directly. A PLC has no parameter file, so it ends without reading
        // anything.
        data.getComponent().readData();

        assertTrue(data.isValid());
    }

    /**
     * The paths are nested, so parent folders are created first. UTF-8 is used both ways, so read
     * returns exactly what write wrote.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
