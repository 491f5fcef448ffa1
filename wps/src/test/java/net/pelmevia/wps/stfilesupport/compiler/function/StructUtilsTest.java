package net.pelmevia.wps.stfilesupport.compiler.function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.project.StructNodeFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;

/**
 * A structure made with New File while the resource's structures are already in use (an ST
 * program was built) is found once: the wizard writes the file through java.io, and the save of its
 * members is heard at once while the file's creation is announced later, on the file events' own
 * thread, so the change and the creation both reach the resource's structure list.
 */
public class StructUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void structMadeByTheWizardAfterABuildIsFound() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject program = FileUtil.createData(resource.getResourceFolder(), "ladderdiagram/StMain.stp");
        // This fills the resource's structure list before the wizard runs, so Tank must reach a
        // list already in use rather than a first scan.
        StructUtils.getAll(program);

        // What NewFileWizardAction does on Finish.
        Node node = new StructNodeFactory().createNodes(resource);
        TemplateProvider provider = node.getLookup().lookup(TemplateProvider.class);
        FileObject template = FileUtil.getConfigFile(provider.getTemplateFileSystemPath().get(0)[0]);
        FileObject folder = node.getLookup().lookup(DataFolder.class).getPrimaryFile();
        CountDownLatch markerHeard = new CountDownLatch(1);
        folder.addFileChangeListener(new FileChangeAdapter() {
            @Override
            public void fileDataCreated(FileEvent fe) {
                // Tank.xst's own creation also arrives here and must not release the latch.
                if (fe.getFile().getNameExt().equals("marker.txt")) {
                    markerHeard.countDown();
                }
            }
        });
        // The file is written through java.io, so the file system sees it only on a refresh.
        File file = new File(folder.getPath(), "Tank.xst");
        try (InputStream in = template.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            FileUtil.copy(in, out);
        }
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[0]);
        // There is one member, FULL, of type BOOL, in the name:type form the wizard stores.
        wizard.putProperty("PropElementList", new String[]{"FULL:BOOL"});
        provider.storeClientProperties(FileUtil.toFileObject(file), wizard);
        // This makes Tank.xst's creation known; the event itself arrives later on the file events'
        // thread.
        FileUtil.refreshAll();
        // A second file written and found the same way is announced after Tank's creation.
        File marker = new File(folder.getPath(), "marker.txt");
        assertTrue(marker.createNewFile());
        FileUtil.toFileObject(marker);
        // The marker is announced after Tank, so once it is heard Tank's creation has been
        // delivered; the 30 s bound turns a lost event into a failure instead of a hang.
        assertTrue(markerHeard.await(30, TimeUnit.SECONDS));

        // This runs only after both the members' save and the creation have reached the list.
        assertNotNull(StructUtils.find(program, "Tank"));
    }
}
