package net.pelmevia.wps.xmlaxesfilesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.swing.SwingUtilities;

import javax.xml.bind.JAXBContext;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlaxesapi.AxesActionsProvider;
import net.pelmevia.wps.xmlaxesapi.AxesProvider;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXES;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXIS;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.INTERFACE;
import net.pelmevia.wps.xmlaxesfilesupport.project.AxesNodeFactory;
import net.pelmevia.wps.xmlcanopenapi.CanopenSlavesWrapper;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/**
 * A WEG CANopen axis of a PLC201 resource, added by the Add Axes wizard of the resource's Axes node
 * (finished with its first choices): the equipment comes from the catalogue's CANopen axis devices,
 * the axis list gets axis 1, and the node of the resource's main CANopen file adds the device as a
 * slave at the next free address (the master holds 1), also when the resource names its main file
 * only by its stored property; the saved files keep both.
 */
public class AddCanopenAxisTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every notify answers FINISH_OPTION, so the wizard finishes at once with its first choices.
     */
    public static final class FinishingDialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            return WizardDescriptor.FINISH_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            // A code path that opens a real dialog fails the test.
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void tearDown() {
        // Clears the registered dialog displayer so that later tests do not see it.
        MockServices.setServices();
    }

    @Test
    public void catalogueAxisBecomesSlaveOfMainCanopenFileAndEntryOfAxisList() throws Exception {
        // This must be registered before addAxes shows the wizard.
        MockServices.setServices(FinishingDialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC201", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));

        List<CanopenSlavesWrapper> axes = resource.getLookup().lookup(ResourceDevice.class).getCANOpenItems(true);
        // The PLC201 catalogue offers exactly one CANopen axis device, so the wizard's first
        // choice is this one.
        assertEquals(1, axes.size());
        assertEquals("Axis | IO16 | IO16", axes.get(0).toString());

        FileObject file = FileUtil.createFolder(resource.getResourceFolder(), "communications/canopen").createData("net1", "xcn");
        try (OutputStream out = file.getOutputStream()) {
            // An empty CanOpen holds no slaves, so the slave address depends only on the master
            // holding 1.
            out.write("<CanOpen/>".getBytes(StandardCharsets.UTF_8));
        }
        // chosen as main before a restart: the resource keeps only its name, no CANopen node has loaded
        resource.getLookup().lookup(ResourceProperties.class).setProperty("canopen.main", "net1");

        Node axesNode = new AxesNodeFactory().createNodes(resource);
        AxesActionsProvider provider = axesNode.getLookup().lookup(AxesActionsProvider.class);
        assertNotNull(provider);
        // the wizard runs on the event thread, where the CANopen view is built
        SwingUtilities.invokeAndWait(provider::addAxes);
        assertEquals("1: Canopen 0 | IO16 | null", axesNode.getChildren().getNodeAt(0).getDisplayName());
        // Both edits stay in their data objects until saved; the checks below read the files.
        DataObject.find(file).getLookup().lookup(SaveCookie.class).save();
        FileObject axesList = resource.getResourceFolder().getFileObject("axes/axes.xax");
        DataObject.find(axesList).getLookup().lookup(SaveCookie.class).save();

        CanOpen saved = (CanOpen) JAXBContext.newInstance(CanOpen.class).createUnmarshaller().unmarshal(file.getInputStream());
        assertEquals(1, saved.getSlaves().size());
        Slave slave = saved.getSlaves().get(0);
        assertEquals("IO16", slave.getEDS());
        // The master holds address 1, so the first free address is 2.
        assertEquals(Integer.valueOf(2), slave.getAddress());

        AXES list = (AXES) JAXBContext.newInstance(AXES.class).createUnmarshaller().unmarshal(axesList.getInputStream());
        assertEquals(1, list.getAXIS().size());
        AXIS axis = list.getAXIS().get(0);
        assertEquals(Integer.valueOf(1), axis.getNumber());
        assertEquals(INTERFACE.CANOPEN_0, axis.getAxisinterface());
        assertEquals("IO16", axis.getEquipment());
    }

    /** Axes locked (e.g. held open elsewhere) when the Axes node first reads them are read once free, not replaced by an empty list. */
    @Test
    public void axesLockedAtTheFirstReadAreReadOnceFree() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC201", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject axesList = FileUtil.createData(resource.getResourceFolder(), "axes/axes.xax");
        try (OutputStream out = axesList.getOutputStream()) {
            out.write("<AXES><AXIS number=\"1\" axisinterface=\"Canopen 0\"/></AXES>".getBytes(StandardCharsets.UTF_8));
        }
        // The lock is held while the node is created, so its first read finds the axes file
        // locked.
        FileLock lock = axesList.lock();
        Node axesNode = new AxesNodeFactory().createNodes(resource);
        lock.releaseLock();
        // Once the lock is released, the node reads the one axis from the file.
        assertEquals(1, axesNode.getLookup().lookup(AxesProvider.class).getAxes().getAXIS().size());
        // A node that had put an empty list in place of the file would leave it modified.
        assertFalse(DataObject.find(axesList).isModified());
    }
}
