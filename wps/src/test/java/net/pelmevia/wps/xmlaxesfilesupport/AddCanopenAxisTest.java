package net.pelmevia.wps.xmlaxesfilesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.swing.SwingUtilities;

import javax.xml.bind.JAXBContext;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcanopenapi.CanopenActionsProvider;
import net.pelmevia.wps.xmlcanopenapi.CanopenSlavesWrapper;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * A WEG CANopen axis of a PLC201 resource, as the Add Axes wizard adds it: the equipment comes
 * from the catalogue's CANopen axis devices, and the node of the resource's main CANopen file adds
 * it as a slave at the next free address (the master holds 1); the saved file keeps the slave.
 */
public class AddCanopenAxisTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void catalogueAxisBecomesSlaveOfMainCanopenFile() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC201", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));

        List<CanopenSlavesWrapper> axes = resource.getLookup().lookup(ResourceDevice.class).getCANOpenItems(true);
        assertEquals(1, axes.size());
        assertEquals("Axis | IO16 | IO16", axes.get(0).toString());

        FileObject file = FileUtil.createFolder(resource.getResourceFolder(), "communications/canopen").createData("net1", "xcn");
        try (OutputStream out = file.getOutputStream()) {
            out.write("<CanOpen/>".getBytes(StandardCharsets.UTF_8));
        }
        resource.setMainCanOpen(file);

        DataObject dataObject = DataObject.find(resource.getMainCanOpen());
        CanopenActionsProvider provider = dataObject.getNodeDelegate().getLookup().lookup(CanopenActionsProvider.class);
        assertNotNull(provider);
        // the wizard calls it on the event thread, where the CANopen view is built
        SwingUtilities.invokeAndWait(() -> provider.addSlave(axes.get(0)));
        dataObject.getLookup().lookup(SaveCookie.class).save();

        CanOpen saved = (CanOpen) JAXBContext.newInstance(CanOpen.class).createUnmarshaller().unmarshal(file.getInputStream());
        assertEquals(1, saved.getSlaves().size());
        Slave slave = saved.getSlaves().get(0);
        assertEquals("IO16", slave.getEDS());
        assertEquals(Integer.valueOf(2), slave.getAddress());
    }
}
