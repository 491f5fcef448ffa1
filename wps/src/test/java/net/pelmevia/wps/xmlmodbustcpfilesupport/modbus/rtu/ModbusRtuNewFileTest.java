package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/**
 * The Modbus RTU group of a PLC300 resource names its template; a file made from it in the
 * group's folder opens as a Modbus RTU setup whose controller reads an empty RTU master.
 */
public class ModbusRtuNewFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newRtuFileIsAnEmptyMaster() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Node group = new ModbusRtuNodeFactory().createNodes(Resource.getDefault(configuration.getFileObject("PLC1")));
        TemplateProvider provider = group.getLookup().lookup(TemplateProvider.class);
        // Takes the first template path's first entry and resolves it in the system filesystem.
        // The result is null if no template is registered there.
        FileObject template = FileUtil.getConfigFile(provider.getTemplateFileSystemPath().get(0)[0]);
        assertNotNull(template);
        FileObject folder = group.getLookup().lookup(DataFolder.class).getPrimaryFile();
        // copyFile keeps the template's extension, which decides the DataObject type checked
        // below.
        FileObject file = FileUtil.copyFile(template, folder, "Rtu1");

        DataObject dataObject = DataObject.find(file);
        assertTrue(dataObject instanceof ModbusRtuDataObject);
        ModbusRtuServiceController controller = new ModbusRtuServiceController(file);
        // A new file has a master but no slaves.
        assertNotNull(controller.getModel().getMasterRtu());
        assertEquals(0, controller.getModel().getMasterRtu().getDeviceRtu().size());
    }

    /** The time between frames stored in the file is what a newly opened controller reads. */
    @Test
    public void storedTimeBetweenFramesIsKept() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Node group = new ModbusRtuNodeFactory().createNodes(Resource.getDefault(configuration.getFileObject("PLC1")));
        // The file is written directly rather than from the template, so the stored value is the
        // only source of 25.
        FileObject file = group.getLookup().lookup(DataFolder.class).getPrimaryFile().createData("Rtu1", "xmr");
        try (OutputStream out = file.getOutputStream()) {
            out.write("<modbus revision=\"1\"><masterRtu timeBetweenFrames=\"25\"/></modbus>".getBytes(StandardCharsets.UTF_8));
        }

        // The value is read back as text.
        assertEquals("25", new ModbusRtuServiceController(file).getModel().getMasterRtu().getTimeBetweenFrames());
    }

    /** Disabling a request from the tree lowers its slave's request count, in the model and in slot 10 of its variable. */
    @Test
    public void disablingRequestUpdatesRequestCount() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        Node group = new ModbusRtuNodeFactory().createNodes(resource);
        FileObject file = group.getLookup().lookup(DataFolder.class).getPrimaryFile().createData("Rtu1", "xmr");
        try (OutputStream out = file.getOutputStream()) {
            // numOfRequests is 1 with one enabled request, so disabling that request drops the
            // count to 0.
            out.write(("<modbus revision=\"1\"><masterRtu timeBetweenFrames=\"10\"><deviceRtu address=\"5\" responseTimeout=\"1000\""
                    + " numOfRequests=\"1\" enable=\"true\" varInstance=\"DEV\"><request varInstance=\"REQ\" functionCode=\"3\""
                    + " initialDataAddress=\"0\" numberOfData=\"1\" cycleTime=\"100\" enable=\"true\"/></deviceRtu></masterRtu></modbus>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);
        VARIABLE device = new VARIABLE();
        device.setVarInstance(true);
        device.setGroup(EnumGroup.GLOBAL.name());
        device.setTag("DEV");
        device.setDatatype("MODBUS");
        // Slot 0 holds the slave address 5 and slot 10 the request count 1, both matching the
        // file.
        device.setInitialvalue("5;0;1000;0;1;1;0;0;0;0;1");
        // Registered before the controller exists, so load finds the DEV instance.
        globals.addVariableAll(Collections.singletonList(device));

        ModbusRtuServiceController controller = new ModbusRtuServiceController(file);
        // load and the disable event run on the event thread in that order, because the event
        // needs the loaded model.
        EventQueue.invokeAndWait(() -> {
            controller.load();
            // The new value names the slave's variable first, then the request's.
            controller.propertyChange(new PropertyChangeEvent(this, "PropDisableRequestAction", null, new String[]{"DEV", "REQ"}));
        });

        assertEquals(Integer.valueOf(0), controller.getModel().getMasterRtu().getDeviceRtu().get(0).getNumOfRequests());
        // The check reads the same VARIABLE object that was registered, so the count must change
        // in it.
        assertEquals("0", device.getInitialvalue().split(";")[10]);
    }
}
