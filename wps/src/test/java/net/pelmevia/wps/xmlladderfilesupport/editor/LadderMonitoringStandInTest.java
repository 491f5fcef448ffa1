package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Online monitoring of a ladder resolves a rung's variable through the varmap that the
 * compile wrote and the download made current, then reads and writes it in the device's memory:
 * before the varmap is current the variable cannot be monitored.
 */
public class LadderMonitoringStandInTest {

    private static final String TEMPLATE = "/net/pelmevia/wps/xmleqmtapi/catalogue/PLC300/template.zip";
    private static final String LADDER_PATH = "ladderdiagram/Main Ladder.xdd";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The PLC300 template resource, its ST globals file declaring nLimit : INT. */
    private Resource newResource() throws Exception {
        // The tests are skipped, not failed, when the FB_RTS ladder item is absent from the
        // configuration layer.
        Assume.assumeNotNull(FileUtil.getConfigFile("Device/FunctionBlocks/FB_RTS.ladderitem"));
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        // The line is appended so the template's other resource properties stay in place.
        Files.write(new File(res, "resource/resource.properties").toPath(),
                "resource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // Replaces the template's ST globals with one INT global, nLimit, which the second test
        // reads.
        Files.writeString(new File(res, "globals/Text.stv").toPath(), "VAR_GLOBAL\n    nLimit : INT;\nEND_VAR\n");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        return Resource.getDefault(projectDir.getFileObject("PLC1"));
    }

    @Test
    public void coilVariableIsWrittenAndReadInDeviceMemory() throws Exception {
        Resource resource = newResource();
        VARIABLE motor = CatalogueTemplate.writeContactCoilLadder(resource.getResourceFolder().getFileObject(LADDER_PATH),
                "FB_NOCONTACT", "FB_DIRECTCOIL", "MOTOR").getVARIABLE().get(1);
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        assertTrue(compiler.buildAll());

        CommunicationVariableWrapper wrapper = new CommunicationVariableWrapper(resource);
        // Before updateVarmap the compiled varmap is not yet current, so the variable does not
        // resolve even after a successful build.
        assertFalse("not downloaded yet", new LadderMonitoringVariable("MOTOR", motor, LADDER_PATH, null, wrapper, null).isMonitorVariableOk());
        // a download makes the compiled varmap the resource's current one
        resource.getLookup().lookup(VarmapController.class).updateVarmap();
        // A new instance is built after the update, and the checks below are made on it, not on
        // the earlier one.
        LadderMonitoringVariable monitored = new LadderMonitoringVariable("MOTOR", motor, LADDER_PATH, null, wrapper, null);
        assertTrue(monitored.isMonitorVariableOk());
        assertTrue(monitored.isLocalVariable());
        // A coil variable takes one bit.
        assertEquals(1, monitored.getBitsize());

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            assertEquals(CommunicationSupportProvider.Status.OK, provider.writeData(monitored.getPoucallindex(), monitored.getOffset(),
                    monitored.getBitsize(), monitored.getBit(), new byte[]{1}));
            // The whole byte at the offset is read (8 bits from bit 0) so the written bit shows at
            // its own position. For example, bit 3 would read back as 8.
            CommunicationSupportProvider.ReadResult read = provider.readData(monitored.getPoucallindex(), monitored.getOffset(),
                    (short) 8, (byte) 0);
            assertEquals(CommunicationSupportProvider.Status.OK, read.getStatus());
            // Masking with 0xFF reads the byte as unsigned.
            assertEquals(1 << monitored.getBit(), read.getResult()[0] & 0xFF);
        } finally {
            standIn.stop();
        }
    }

    /**
     * A global of the tag table (globals/Visual.xtg, made as the ladder editor makes one) and a
     * global of the ST globals file (globals/Text.stv) are both prepared for monitoring from the
     * varmap the download made current: the coil's is written and read back, the ST global's
     * value preset in the device is read.
     */
    @Test
    public void tagTableAndStGlobalsAreMonitoredInDeviceMemory() throws Exception {
        Resource resource = newResource();
        VARIABLE start = CatalogueTemplate.addTagTableGlobal(resource, "bStart", "BOOL", "%MB");
        CatalogueTemplate.writeContactCoilLadder(resource.getResourceFolder().getFileObject(LADDER_PATH), "FB_NOCONTACT", "FB_DIRECTCOIL", "bStart");
        assertTrue(((AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class)).buildAll());
        // The varmap is made current once, before either variable is built, as a download would
        // do.
        resource.getLookup().lookup(VarmapController.class).updateVarmap();

        // nLimit is found by tag among the globals. orElseThrow fails the test if the ST globals
        // file was not picked up.
        VARIABLE limit = resource.getLookup().lookup(GlobalVariablesProvider.class).getVARIABLE(true).stream()
                .filter(v -> "nLimit".equals(v.getTag())).findFirst().orElseThrow();
        CommunicationVariableWrapper wrapper = new CommunicationVariableWrapper(resource);
        LadderMonitoringVariable coil = new LadderMonitoringVariable("bStart", start, LADDER_PATH, null, wrapper, null);
        LadderMonitoringVariable nLimit = new LadderMonitoringVariable("nLimit", limit, LADDER_PATH, null, wrapper, null);
        assertTrue("tag table global", coil.isMonitorVariableOk());
        assertTrue("ST global", nLimit.isMonitorVariableOk());

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        // Memory is preset before start, keyed as "poucallindex:offset=value" at nLimit's
        // location.
        standIn.presetMemory(nLimit.getPoucallindex() + ":" + nLimit.getOffset() + "=1234");
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            byte[] value = provider.readData(nLimit.getPoucallindex(), nLimit.getOffset(), nLimit.getBitsize(), nLimit.getBit()).getResult();
            // The low byte comes first: 1234 is 0x04D2, read as bytes 0xD2 and 0x04.
            assertEquals(1234, (value[0] & 0xFF) | (value[1] & 0xFF) << 8);
            assertEquals(CommunicationSupportProvider.Status.OK, provider.writeData(coil.getPoucallindex(), coil.getOffset(),
                    coil.getBitsize(), coil.getBit(), new byte[]{1}));
            assertEquals(1, provider.readData(coil.getPoucallindex(), coil.getOffset(), coil.getBitsize(), coil.getBit()).getResult()[0]);
        } finally {
            standIn.stop();
        }
    }
}
