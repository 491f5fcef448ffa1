package net.pelmevia.wps.wpsprojectapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Save As of a project copies its whole folder, devices included, into a new folder of the chosen
 * name that is itself a project; a name already taken there, or reserved by Windows, is refused.
 */
public class SaveAsConfigurationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyIsAProjectAndTakenNamesAreRefused() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        // The configuration folder must be a project before Save As can work on it.
        Project project = ProjectManager.getDefault().findProject(configuration);
        assertNotNull(project);
        File targetDir = tmp.newFolder("saved");
        FileObject target = FileUtil.toFileObject(targetDir);
        SaveAsConfiguration saveAs = new SaveAsConfiguration(project);

        // A valid name leaves no message.
        assertTrue(saveAs.isValid("PlantCopy", targetDir.getPath()));
        assertNull(saveAs.getLastMessage());
        saveAs.saveAs("PlantCopy", target);

        FileObject copy = target.getFileObject("PlantCopy");
        assertNotNull(copy);
        assertTrue(ProjectManager.getDefault().isProject(copy));
        // The resource's properties file in the copy shows the devices were copied along with the
        // project.
        assertTrue(new File(targetDir, "PlantCopy/PLC1/resource/resource.properties").isFile());

        // The copy just made now takes the name.
        assertFalse(saveAs.isValid("PlantCopy", targetDir.getPath()));
        assertEquals("A configuration with this name already exists in the chosen folder.", saveAs.getLastMessage());
        // com1 is a Windows device name and is refused in lower case too. An empty name is refused
        // as well.
        assertFalse(saveAs.isValid("com1", targetDir.getPath()));
        assertFalse(saveAs.isValid("", targetDir.getPath()));
    }

    @Test
    public void aLadderAddedToAStoredSequenceGetsNoEmptyNameBeforeIt() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        ResourceProperties properties = Resource.getDefault(configuration.getFileObject("PLC1")).getProperties();
        properties.setLadderSequence(new String[]{"Main Ladder"});
        // The new file is appended after the stored entry, with no empty entry between them.
        properties.addLadderSequenceFile("Conveyor");
        assertEquals("[Main Ladder, Conveyor]", Arrays.toString(properties.getLadderSequence()));
    }
}
