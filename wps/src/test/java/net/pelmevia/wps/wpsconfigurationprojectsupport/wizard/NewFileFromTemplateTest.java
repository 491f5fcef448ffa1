package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.stfilesupport.file.StpDataObject;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataObject;
import net.pelmevia.wps.xmlladderfilesupport.project.ResourceNodeFactory;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.StructDataObject;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.project.StructNodeFactory;
import net.pelmevia.wps.xmlscreeneditorfilesupport.project.ScreenEditorResourceNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/**
 * The Ladder Diagram and Data Structures groups of a PLC300 resource name templates that the layer
 * holds; a file made from each, the way NewFileWizardAction copies it into the group's folder,
 * opens as the matching data object.
 */
public class NewFileFromTemplateTest {

    /**
     * Each test gets a fresh folder, removed afterwards, so configurations named alike in
     * different tests never meet.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void groupTemplatesMakeFilesOfTheirType() throws Exception {
        // The configuration and its PLC300 resource are built on disk under the temporary folder.
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        assertNotNull(resource);

        List<Class<?>> made = new ArrayList<>();
        // The Ladder group is read before the Data Structures group. The expected list below
        // follows that order, and each group's template order.
        made.addAll(newFiles(new ResourceNodeFactory(), resource));
        made.addAll(newFiles(new StructNodeFactory(), resource));

        // The Ladder group gives two files (ladder, then structured text) and Data Structures
        // gives one.
        assertEquals(List.of(LadderDataObject.class, StpDataObject.class, StructDataObject.class), made);
    }

    @Test
    public void newStructHoldsTheWizardElements() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Line");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Node node = new StructNodeFactory().createNodes(Resource.getDefault(configuration.getFileObject("PLC1")));
        TemplateProvider provider = node.getLookup().lookup(TemplateProvider.class);
        // This is the first template of the first template group.
        FileObject template = FileUtil.getConfigFile(provider.getTemplateFileSystemPath().get(0)[0]);
        // copyFile keeps the template's extension, so only the name MOTOR is given.
        FileObject motor = FileUtil.copyFile(template, node.getLookup().lookup(DataFolder.class).getPrimaryFile(), "MOTOR");
        // A wizard with no panels is enough to carry the properties that storeClientProperties
        // reads.
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[0]);
        // Each element is NAME:TYPE, and an array is TYPE[n]. A scalar is stored with size 0 and
        // INT[4] with size 4.
        wizard.putProperty("PropElementList", new String[]{"SPEED:BOOL", "TABLE:INT[4]"});

        provider.storeClientProperties(motor, wizard);

        String text = motor.asText();
        assertTrue(text, text.contains("tag=\"SPEED\" datatype=\"BOOL\" size=\"0\""));
        assertTrue(text, text.contains("tag=\"TABLE\" datatype=\"INT\" size=\"4\""));
    }

    /**
     * A folder beside the screens leaves the new-screen wizard its list of free screen numbers.
     */
    @Test
    public void newScreenNumbersAreListedBesideASubfolder() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Hall");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        // This puts a folder among the screen files, which the scan for free screen numbers has to
        // step over.
        resource.getResourceFolder().getFileObject("screeneditor").createFolder("images");
        Node node = new ScreenEditorResourceNode().createNodes(resource);
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[0]);

        node.getLookup().lookup(TemplateProvider.class).putClientProperties(wizard);

        Integer[] numbers = (Integer[]) wizard.getProperty(ScreenEditorResourceNode.SCREEN_NUMBER_LIST);
        assertNotNull(numbers);
        assertNotEquals(0, numbers.length);
    }

    /**
     * Copies every template of the group's node into the group's folder and returns the data
     * object class each copy opens as, in template order.
     */
    private static List<Class<?>> newFiles(ResourceNodeProvider factory, Resource resource) throws Exception {
        Node node = factory.createNodes(resource);
        DataFolder folder = node.getLookup().lookup(DataFolder.class);
        TemplateProvider provider = node.getLookup().lookup(TemplateProvider.class);
        assertNotNull(folder);
        assertNotNull(provider);
        List<Class<?>> types = new ArrayList<>();
        for (String[] paths : provider.getTemplateFileSystemPath()) {
            for (String path : paths) {
                FileObject template = FileUtil.getConfigFile(path);
                assertNotNull(path, template);
                // The names NEW0, NEW1, ... count the copies already made in this call. The
                // template's extension is kept so the matching loader claims the copy.
                FileObject copy = folder.getPrimaryFile().createData("NEW" + types.size(), template.getExt());
                // This is a byte copy, as the wizard action makes. Both streams close before find,
                // so the data object sees the full content.
                try (InputStream in = template.getInputStream(); OutputStream out = copy.getOutputStream()) {
                    FileUtil.copy(in, out);
                }
                // The loader's class, not the file name, is what the test compares.
                types.add(DataObject.find(copy).getClass());
            }
        }
        return types;
    }
}
