package net.pelmevia.wps.xmlcanopenfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.bind.JAXBContext;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.CanConfig;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.Tmsg;
import net.pelmevia.wps.xmlcanopenfilesupport.CanJ1939Controller;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController_V2;
import net.pelmevia.wps.xmlcanopenfilesupport.ControllerCCL;
import net.pelmevia.wps.xmlcanopenfilesupport.ControllerSOCOCVCharge;
import net.pelmevia.wps.xmlcanopenfilesupport.project.CellConfigNodeFactory;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

/**
 * A CANbus setup (.xcb) of a PLC300 resource opens as a CANbus file, and the resource's CANbus
 * controller writes what its panel holds (enable, timeout) back into the file. The CVW800S and
 * WPM250 catalogue templates hold the CAN files their compilers read, and a build writes them.
 * The WPM250's derating and OCV-SOC tables are edited from their tree nodes and saved.
 */
public class CanbusSetupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void panelValuesAreSavedIntoTheFile() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject file = FileUtil.createFolder(resource.getResourceFolder(), "communications/canopen").createData("Bus", "xcb");
        try (OutputStream out = file.getOutputStream()) {
            // The file starts disabled with timeout 100, so the saved values can only come from
            // the panel.
            out.write("<can_config release=\"1\" enable=\"false\" format=\"0\" type=\"0\" timeout=\"100\"/>".getBytes(StandardCharsets.UTF_8));
        }
        DataObject dataObject = DataObject.find(file);
        // The .xcb extension alone makes the file a CANbus file.
        assertTrue(dataObject instanceof CanbusDataObject);
        assertNotNull(dataObject.getLookup().lookup(OpenCookie.class));

        CanbusController controller = resource.getLookup().lookup(CanbusController.class);
        controller.load(file);
        controller.getComponent().setCanEnable(true);
        controller.getComponent().setTimeout(250);
        // save writes the panel's values into the file passed to load.
        controller.save();

        CanConfig saved = (CanConfig) JAXBContext.newInstance(CanConfig.class).createUnmarshaller().unmarshal(file.getInputStream());
        assertTrue(saved.isEnable());
        assertEquals(Integer.valueOf(250), saved.getTimeout());
    }

    /**
     * One log serves all tests; each build resets it first, so the log holds only that build.
     */
    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    /**
     * Set by newResource and read by compiler() and the tests.
     */
    private Resource resource;

    /**
     * Makes a resource DRV1 from the device's catalogue template in this test's folder and returns
     * its canopen folder.
     */
    private FileObject newResource(String device) throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "DRV1", device, "1.00", "", "", "");
        resource = Resource.getDefault(configuration.getFileObject("DRV1"));
        return resource.getResourceFolder().getFileObject("canopen");
    }

    /**
     * A CVW800S resource made from its catalogue template holds canopen/CANconfig.xcb; the CANbus
     * is enabled with one message, edited through the device's CANbus controller as its dialog
     * does, and the compiler the catalogue joins builds it. Returns the compile log.
     */
    private String buildCvw800sWithMessage(String cobid) throws Exception {
        FileObject file = newResource("CVW800S").getFileObject("CANconfig.xcb");
        assertTrue(DataObject.find(file) instanceof CanbusDataObject);
        // The CVW800S is edited through CanbusController_V2, not through CanbusController.
        CanbusController_V2 controller = resource.getLookup().lookup(CanbusController_V2.class);
        controller.load(file);
        Tmsg msg = new Tmsg();
        msg.setCobid(cobid);
        msg.setRxTx("TX");
        msg.setWord1(7);
        msg.setWord2(0);
        msg.setPeriod(100);
        controller.getComponent().setCanEnable(true);
        controller.getComponent().setMsgValues(List.of(msg));
        controller.save();
        // Resetting after the save keeps only the build's output in the returned log.
        LOG.reset();
        compiler().buildAll();
        return LOG.toString(StandardCharsets.UTF_8);
    }

    private AbstractCompiler compiler() {
        // The cast is needed because the analyser is reached only through AbstractCompiler.
        return (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
    }

    @Test
    public void enabledCanbusOfACvw800sBuildsCanbusBin() throws Exception {
        String log = buildCvw800sWithMessage("181");
        // The log is the failure message, so a failing build shows its output.
        assertEquals(log, 0, compiler().getAnaliser().getNumberOfErrors());
        assertTrue(log, resource.getResourceWorkFolder().getFileObject("canbus.bin").getSize() > 0);
    }

    @Test
    public void zeroCobidFailsTheCvw800sBuild() throws Exception {
        String log = buildCvw800sWithMessage("0");
        assertTrue(log, compiler().getAnaliser().getNumberOfErrors() > 0);
        // A COB-ID of 0 fails the build with E0058.
        assertTrue(log, log.contains("E0058"));
        // Each test makes a new resource, so no canbus.bin can remain from an earlier build.
        assertNull(resource.getResourceWorkFolder().getFileObject("canbus.bin"));
    }

    /** The WPM250 compiler also reads canopen/CANJ1939.xct: an enabled J1939 message gives cj1939.bin. */
    @Test
    public void enabledJ1939OfAWpm250BuildsCj1939Bin() throws Exception {
        FileObject file = newResource("WPM250").getFileObject("CANJ1939.xct");
        assertTrue(DataObject.find(file) instanceof CanJ1939DataObject);
        CanJ1939Controller controller = resource.getLookup().lookup(CanJ1939Controller.class);
        controller.load(file);
        net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.Tmsg msg = new net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.Tmsg();
        // The identifier needs a long and fits in 29 bits.
        msg.setDwid(0x18FF0001L);
        msg.setMsgtype((short) 3);
        msg.setTimetx(100);
        controller.getComponent().setCanEnable(true);
        controller.getComponent().setMsgValues(List.of(msg));
        controller.save();
        LOG.reset();
        compiler().buildAll();
        String log = LOG.toString(StandardCharsets.UTF_8);
        assertEquals(log, 0, compiler().getAnaliser().getNumberOfErrors());
        assertTrue(log, resource.getResourceWorkFolder().getFileObject("cj1939.bin").getSize() > 0);
    }

    /**
     * A WPM250 resource's tree shows the derating table of its template (cellconfig/), which opens
     * as a derating file; the controller its open support looks up saves an edited cell back.
     */
    @Test
    public void deratingTableOfAWpm250IsSavedAsEdited() throws Exception {
        newResource("WPM250");
        // getNodes(true) waits until the children are made; the derating table is the first node.
        Node node = new CellConfigNodeFactory().createNodes(resource).getChildren().getNodes(true)[0];
        DataObject dataObject = node.getLookup().lookup(DataObject.class);
        assertTrue(dataObject instanceof DeratingDataObject);
        assertNotNull(node.getLookup().lookup(OpenCookie.class));
        ControllerCCL controller = resource.getLookup().lookup(ControllerCCL.class);
        controller.load(dataObject.getPrimaryFile());
        int[][] cells = controller.getComponent().getTableData();
        // One cell is edited; column 0 must keep its template value 15 after save and reload.
        cells[3][11] = 42;
        controller.getComponent().setTableData(cells);
        controller.save();

        controller.load(dataObject.getPrimaryFile());
        assertEquals(15, controller.getComponent().getTableData()[3][0]);
        assertEquals(42, controller.getComponent().getTableData()[3][11]);
    }

    /** Saving a derating table whose file cannot be read leaves the file as it was. */
    @Test
    public void deratingFileThatCannotBeReadIsNotOverwritten() throws Exception {
        newResource("WPM250");
        FileObject file = resource.getResourceFolder().getFileObject("cellconfig/DeratingCCL_config.xcs");
        try (OutputStream out = file.getOutputStream()) {
            // Truncated XML that cannot be parsed.
            out.write("<derating".getBytes(StandardCharsets.UTF_8));
        }
        ControllerCCL controller = resource.getLookup().lookup(ControllerCCL.class);
        controller.load(file);
        controller.save();
        // The save leaves the file byte for byte as it was.
        assertEquals("<derating", file.asText());
    }

    /**
     * The WPM250 template's two OCV-SOC tables (.xcs, root ocvsoc_config) stand beside the derating
     * table in the Cell Configuration folder and open as OCV-SOC files; a row edited through the
     * controller their open support shows is saved into each file and read back.
     */
    @Test
    public void ocvSocTablesOfAWpm250AreSavedAsEdited() throws Exception {
        newResource("WPM250");
        Node[] nodes = new CellConfigNodeFactory().createNodes(resource).getChildren().getNodes(true);
        // Three tables: the derating table first, then the two OCV-SOC tables.
        assertEquals(3, nodes.length);
        for (int i = 1; i < 3; i++) {
            DataObject dataObject = nodes[i].getLookup().lookup(DataObject.class);
            assertTrue(dataObject instanceof OCVSOCDataObject);
            assertNotNull(nodes[i].getLookup().lookup(OpenCookie.class));
            // Both tables use the same controller type; it is looked up anew for each file.
            ControllerSOCOCVCharge controller = resource.getLookup().lookup(ControllerSOCOCVCharge.class);
            controller.load(dataObject.getPrimaryFile());
            int[][] cells = controller.getComponent().getTableData();
            // Each table writes its own column and value, so one file's save cannot pass for the
            // other's; column 0 keeps its 50.
            cells[50][i] = 3700 + i;
            controller.getComponent().setTableData(cells);
            controller.save();

            controller.load(dataObject.getPrimaryFile());
            assertEquals(50, controller.getComponent().getTableData()[50][0]);
            assertEquals(3700 + i, controller.getComponent().getTableData()[50][i]);
        }
    }
}
