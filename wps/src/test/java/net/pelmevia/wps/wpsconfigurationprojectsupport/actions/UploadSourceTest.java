package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;
import net.pelmevia.wps.wpscompilerapi.struct.FileNameAndCrcStruct;
import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.UnpackWizardDescriptor;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbPreferences;

/**
 * Upload Source: the source a PLC300 holds (built and placed in the device stand-in's
 * source and variable map areas) comes back as a new configuration in the folder the unpack
 * wizard names, with the resource name given there.
 */
public class UploadSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because MockServices creates Dialogs by itself; set before the action runs, which
     * reads it through the wizard.
     */
    static File target;

    /** The user confirms the upload and names folder, configuration and resource in the wizard. */
    public static final class Dialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Only the unpack wizard is given values; every other notification is simply answered
            // OK.
            if (descriptor instanceof UnpackWizardDescriptor) {
                UnpackWizardDescriptor wizard = (UnpackWizardDescriptor) descriptor;
                wizard.putProperty("WizardPanel_configuration", target.getPath());
                wizard.putProperty("configuration.name", "Uploaded");
                wizard.putProperty("resource.name", "PLC9");
            }
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            // Throws so that any path asking for a real dialog fails the test.
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        // Drops the mocked DialogDisplayer after each test so later tests get the default one.
        MockServices.setServices();
    }

    @Test
    public void uploadedSourceBecomesAConfigurationInTheChosenFolder() throws Exception {
        // Skipped, not failed, when this ladder item is not in the configuration filesystem.
        Assume.assumeNotNull(FileUtil.getConfigFile("Device/FunctionBlocks/FB_RTS.ladderitem"));
        MockServices.setServices(Dialogs.class);
        // The default projects folder (under the user's home) and the upload's temporary files are this test's.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        System.setProperty("java.io.tmpdir", tmp.newFolder("tmp").getPath());
        // Version V4.30 matches the 4.30 resource built below.
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V4.30");
        standIn.start("127.0.0.1", 0, true);
        // The upload identifies the device through the program's gateway settings and reads its
        // areas through the gateway of the resource built here.
        Preferences gateway = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
        gateway.put("gateway.address", "127.0.0.1");
        gateway.put("gateway.port", String.valueOf(standIn.getPort()));
        gateway.put("gateway.connection", "Ethernet/127.0.0.1@1#0#0#1000#256");
        ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(FileUtil.toFileObject(new File(tmp.getRoot(), "Plant")), "PLC1", "PLC300", "4.30", "", "", "");
        Resource resource = Resource.getDefault(FileUtil.toFileObject(new File(tmp.getRoot(), "Plant/PLC1")));
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        resource.getProperties().put(CommunicationSupportProvider.GATEWAY_ADDRESS_KEY, "127.0.0.1");
        resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
        // The build writes the area binary files into the resource work folder, which the loop
        // below copies.
        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());

        File blocks = tmp.newFolder("blocks");
        AbstractControllerMemoryArea memory = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        // Each area file is renamed "section-address.bin" for loadBlocks, which places it in that
        // device area.
        for (AREAS area : new AREAS[]{AREAS.SOURCE, AREAS.VARMAP}) {
            AbstractControllerMemoryArea.MemoryArea where = memory.getMapMemoryArea().get(area);
            Files.copy(new File(FileUtil.toFile(resource.getResourceWorkFolder()), where.getBinFile()).toPath(),
                    new File(blocks, where.getSection() + "-" + where.getAddress() + ".bin").toPath());
        }
        standIn.loadBlocks(blocks.toPath());
        // Must be set before the action, since the wizard answer reads it.
        target = tmp.newFolder("chosen");
        try {
            new UploadAllAction().actionPerformed(null);
        } catch (ClassCastException mainProjectEvent) {
            // Last the action makes the new resource main; outside the platform the main-project
            // event comes from the project API's stand-in, which ConfigurationProject cannot cast.
        } finally {
            standIn.stop();
            // Removes the gateway preferences set above so they do not outlive this test.
            gateway.removeNode();
        }

        File uploaded = new File(target, "Uploaded");
        assertTrue(new File(uploaded, "configuration/configuration.properties").isFile());
        // Named PLC9 from the wizard, not PLC1 as built.
        assertEquals("PLC300", Resource.getDefault(FileUtil.toFileObject(new File(uploaded, "PLC9"))).getProperties().getDeviceName());
        assertTrue(new File(uploaded, "PLC9/ladderdiagram/Main Ladder.xdd").isFile());
        // Nothing may go to the default projects root, which sits under the test's home folder.
        assertFalse(new File(ConfigurationUtil.getFileProjectsRoot(), "Uploaded").exists());
    }

    /** The source area's file table gives back a file name with accented letters as it was written. */
    @Test
    public void accentedSourceFileNameReadsBackUnchanged() throws Exception {
        FileNameAndCrcStruct written = new FileNameAndCrcStruct();
        // An accented name with an arbitrary CRC, to check that the name survives the write and
        // read.
        written.getData().put("Válvula.xdd", (short) 0x1234);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        written.writeObject(out);
        FileNameAndCrcStruct read = new FileNameAndCrcStruct();
        read.readObject(new ByteArrayInputStream(out.toByteArray()));
        // Compares the whole name-to-CRC map after a write and read back.
        assertEquals(written.getData(), read.getData());
    }
}
