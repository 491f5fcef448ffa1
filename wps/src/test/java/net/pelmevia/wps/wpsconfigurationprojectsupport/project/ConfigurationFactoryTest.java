package net.pelmevia.wps.wpsconfigurationprojectsupport.project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A folder holding "configuration/" is a configuration project, found by the platform's
 * ProjectManager through the registered ConfigurationFactory, and its lookup carries the
 * properties stored in configuration/configuration.properties.
 */
public class ConfigurationFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderWithConfigurationIsProjectWithItsProperties() throws Exception {
        File dir = tmp.newFolder("Plant");
        File configuration = new File(dir, "configuration");
        assertTrue(configuration.mkdir());
        Properties stored = new Properties();
        stored.setProperty("resource.main", "/Line1");
        // The key and value are read back through the project's lookup. The comment line that
        // store writes does not matter.
        try (OutputStream out = new FileOutputStream(new File(configuration, "configuration.properties"))) {
            stored.store(out, null);
        }
        // FileUtil.toFileObject refuses a file that is not normalized, so the folder is normalized
        // first.
        FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(dir));

        Project project = ProjectManager.getDefault().findProject(fo);

        assertNotNull("a folder with configuration/ is a project", project);
        assertTrue(project instanceof ConfigurationProject);
        // The project directory is the folder that holds configuration/, not configuration/
        // itself.
        assertEquals(fo, project.getProjectDirectory());
        Properties properties = project.getLookup().lookup(Properties.class);
        assertNotNull(properties);
        assertEquals("/Line1", properties.getProperty("resource.main"));
    }

    @Test
    public void folderWithoutConfigurationIsNoProject() throws Exception {
        File dir = tmp.newFolder("Other");
        // Other content, here a "resource" folder, does not make a project. Only "configuration/"
        // does.
        assertTrue(new File(dir, "resource").mkdir());
        FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(dir));

        assertNull(ProjectManager.getDefault().findProject(fo));
    }
}
