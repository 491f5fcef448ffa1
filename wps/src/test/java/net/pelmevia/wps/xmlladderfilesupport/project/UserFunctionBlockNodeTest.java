package net.pelmevia.wps.xmlladderfilesupport.project;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Mutex;

/**
 * A library folder made under the User Function Blocks folder while another of its nodes is being
 * expanded (the nodes' lock held while its children are listed, as the build's walk of the
 * resource's nodes holds it) is listed there, and the node the tree shows gets it once the walk
 * ends: the tree node's children take the nodes' lock off the folder recognizer, which the
 * listing waits on.
 */
public class UserFunctionBlockNodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The timeout turns a deadlock between the nodes' lock and the folder recognizer into a
     * failure instead of a hang.
     */
    @Test(timeout = 30000)
    public void libraryMadeWhileTheNodesAreWalkedAppears() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        Node treeNode = new UserFunctionBlockNodeFactory().createNodes(resource);
        // getNodes(true) forces the children to be computed now; the new resource's folder holds
        // no library yet.
        assertEquals(0, treeNode.getChildren().getNodes(true).length);

        Node walked = new UserFunctionBlockNodeFactory().createNodes(resource);
        // The folder is made while the read lock is held, as during the build's walk; the listing
        // must not wait forever on the recognizer.
        Children.MUTEX.readAccess((Mutex.ExceptionAction<Node[]>) () -> {
            FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock/MOTORS");
            return walked.getChildren().getNodes(true);
        });
        // After the lock is released, the walked node lists the new library.
        assertEquals("MOTORS", walked.getChildren().getNodes(true)[0].getDisplayName());

        // The tree node is updated asynchronously once the lock is free, so it is polled every 50
        // ms for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; treeNode.getChildren().getNodesCount(true) == 0
                && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        // On failure, the message shows the nodes that were found.
        assertEquals(Arrays.toString(treeNode.getChildren().getNodes(true)), "MOTORS", treeNode.getChildren().getNodes(true)[0].getDisplayName());
    }
}
