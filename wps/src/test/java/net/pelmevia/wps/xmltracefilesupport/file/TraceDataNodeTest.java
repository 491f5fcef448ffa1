package net.pelmevia.wps.xmltracefilesupport.file;

import static org.junit.Assert.assertFalse;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JPanel;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmltracefilesupport.project.TraceNodeFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Closing a trace editor makes the trace folder build a new node for the file, under the
 * nodes' lock and off the event thread, while the event thread, painting the project tree, may
 * hold the AWT tree lock and wait for the nodes' lock: a CTW900, CVW900 or CFW-11 trace's node
 * must be built without the tree lock.
 */
public class TraceDataNodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void traceNodeIsBuiltWhileTheTreeLockIsHeld() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        List<DataObject> traces = new ArrayList<>();
        // Each product names both its resource and its template.
        for (String product : new String[]{"CTW900", "CVW900", "CFW-11"}) {
            ConfigurationUtil.createResourceFromTemplate(configuration, product, product, "1.00", "", "", "");
            Resource resource = Resource.getDefault(configuration.getFileObject(product));
            new TraceNodeFactory().createNodes(resource);
            FileObject folder = resource.getResourceFolder().getFileObject(TraceNodeFactory.TRACE_FOLDER);
            traces.add(DataObject.find(FileUtil.getConfigFile("Templates/WPSFiles/TraceTemplate.xtr").copy(folder, "T1", "xtr")));
        }

        // Every AWT component returns the same tree lock.
        Object treeLock = new JPanel().getTreeLock();
        // Run through a FutureTask so that a failure in the builder is rethrown by build.get().
        FutureTask<Void> build = new FutureTask<>(() -> traces.forEach(DataObject::getNodeDelegate), null);
        Thread builder = new Thread(build);
        // Held here as the painting event thread would hold it.
        synchronized (treeLock) {
            builder.start();
            // until the nodes are built, or the builder waits for the tree lock held here
            while (builder.isAlive()) {
                // no information once the builder has just ended
                ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(builder.getId());
                LockInfo waitsFor = info == null ? null : info.getLockInfo();
                // LockInfo carries only a class name and an identity hash code, so the lock is
                // matched by hash. A builder blocked on it would never end, so the assertion ends
                // the loop instead.
                assertFalse("the node waits for the AWT tree lock", waitsFor != null && waitsFor.getIdentityHashCode() == System.identityHashCode(treeLock));
                // Polls every 10 ms.
                builder.join(10);
            }
        }
        build.get();
    }
}
