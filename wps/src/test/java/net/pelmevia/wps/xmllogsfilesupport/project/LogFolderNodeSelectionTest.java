package net.pelmevia.wps.xmllogsfilesupport.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.atomic.AtomicInteger;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.error.ErrorLogNodeFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Read Log from the log folder node. The connection reaches the action context through
 * the main resource (ResourceGlobalContextProvider's resource content); ConnectAction disconnects
 * whenever the connections in the context change. Selecting the log folder node must therefore
 * leave them unchanged, or the device is disconnected just before Read Log asks whether it is
 * connected.
 */
public class LogFolderNodeSelectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Exposes ProxyLookup's protected setLookups, so the test can switch the selection the way a
     * node change does.
     */
    private static final class Selection extends ProxyLookup {

        void select(Lookup lookup) {
            setLookups(lookup);
        }
    }

    @Test
    public void selectingTheLogFolderKeepsTheConnectionsOfTheContext() {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CVW1", "CVW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CVW1"));

        // as ConfigurationProject.setMainResource fills the global context
        InstanceContent mainResource = new InstanceContent();
        // The connection comes from the resource's ResourceLookup instances, not from the
        // selection.
        mainResource.set(resource.getLookup().lookupAll(ResourceLookup.class), null);
        Selection selection = new Selection();
        selection.select(Lookups.fixed(resource));
        // The selection comes first and the main resource second, as in the global context.
        Lookup context = new ProxyLookup(selection, new AbstractLookup(mainResource));
        Lookup.Result<AbstractConnection> connections = context.lookupResult(AbstractConnection.class);
        assertEquals(1, connections.allInstances().size());
        AtomicInteger changes = new AtomicInteger();
        // Counts every change of the result. What changed is not inspected.
        connections.addLookupListener(e -> changes.incrementAndGet());

        Node logFolder = new ErrorLogNodeFactory().createNodes(resource);
        assertNotNull("Read Log finds the folder in the node's lookup", logFolder.getLookup().lookup(DataFolder.class));
        // Replaces the selected resource with the folder node's lookup. The set of connections
        // must stay exactly as it was.
        selection.select(logFolder.getLookup());

        assertEquals("ConnectAction would disconnect on a change", 0, changes.get());
        assertEquals(1, connections.allInstances().size());
    }
}
