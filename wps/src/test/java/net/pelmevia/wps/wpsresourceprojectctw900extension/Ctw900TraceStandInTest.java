package net.pelmevia.wps.wpsresourceprojectctw900extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.SpinnerNumberModel;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectctw900extension.trace.TraceController_CTW900;
import net.pelmevia.wps.xmlparametersapi.components.ParameterSpinner;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceChannel;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Reading a CTW900 trace: the samples of a selected channel are read from the device's
 * trace memory and laid out in time by the sampling period the trace panel shows (P0553).
 */
public class Ctw900TraceStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void samplesAreSpacedByTheSamplingPeriod() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CTW1", "CTW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CTW1"));

        Path blocks = tmp.newFolder("blocks").toPath();
        ByteBuffer header = ByteBuffer.allocate(40);
        // Absolute puts at offsets 8 and 14 of the 40-byte header, big-endian as ByteBuffer is by
        // default; every other byte stays zero.
        header.putFloat(8, 1.0f).putShort(14, (short) 1000);
        Files.write(blocks.resolve("3-0.bin"), header.array());
        // Ten big-endian 16-bit samples at 2 bytes each make 20 bytes. Sample i holds 100*i, so
        // the values run from 0 up to 900.
        ByteBuffer samples = ByteBuffer.allocate(20);
        for (int i = 0; i < 10; i++) {
            samples.putShort((short) (100 * i));
        }
        Files.write(blocks.resolve("3-0x1000000.bin"), samples.array());

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "CTW900", "V1.00");
        standIn.loadBlocks(blocks);
        standIn.presetRegisters("561=1");
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            // the controller the trace view takes from the trace file's node
            TraceController_CTW900 controller = (TraceController_CTW900) (resource.getLookup().lookup(AbstractTraceController.class)).createResourceLookup();

            assertTrue(controller.readTraceChannel(0));
            assertTrue(controller.readTraceChannel(1));

            // the panel's sampling period (factory setting 1, i.e. 100 us) spaces the ten samples
            assertEquals(1f, controller.getSamplingPeriod(), 0f);
            AbstractTraceChannel first = controller.getChannels().get(1);
            assertEquals(10, first.getValues().size());
            // Sample i lies at i * 100 us, so the last one, 900, sits at 9 * 0.0001 s = 0.0009 s.
            // The lookup is by that exact time value.
            assertEquals(900.0, first.getValues().get(0.0009), 1e-9);
        } finally {
            standIn.stop();
        }
    }

    /**
     * Write Configuration of a CTW900, CFW-11 and CVW900 trace: the trigger source P550,
     * set to the largest value its field takes, is written to the device (each setting as a signed
     * 16-bit value) and Read Configuration shows it again.
     */
    @Test
    public void largestTriggerSourceIsWrittenAndReadBack() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        for (String device : new String[]{"CTW900", "CFW-11", "CVW900"}) {
            ConfigurationUtil.createResourceFromTemplate(configuration, device, device, "1.00", "", "", "");
            Resource resource = Resource.getDefault(configuration.getFileObject(device));
            DeviceStandIn standIn = new DeviceStandIn("Stand-in", device, "V1.00");
            standIn.start("127.0.0.1", 0, true);
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            AbstractTraceController controller = (AbstractTraceController) resource.getLookup().lookup(AbstractTraceController.class).createResourceLookup();
            try {
                controller.setDataObject(DataObject.find(FileUtil.toFileObject(tmp.newFile(device + ".txt"))));
                assertEquals(CommunicationSupportProvider.CommStatus.OK, controller.getCommSupport().readDeviceCommStatus(new ArrayList<>(), device, "1.00"));
                controller.startMonitoring();
                ParameterSpinner p550 = null;
                for (Component c : controller.getComponent().getComponents()) {
                    // The pattern takes both P550 and P0550. If several spinners match, the last
                    // one wins. If none does, p550 stays null and reading its model fails.
                    if (c instanceof ParameterSpinner spinner && spinner.getParameter().getParameterId().matches(".*P0?550")) {
                        p550 = spinner;
                    }
                }
                Object max = ((SpinnerNumberModel) p550.getModel()).getMaximum();
                p550.setValue(max);
                controller.writeConfig();
                // Clearing the spinner first means the value asserted below can only come from
                // readConfig().
                p550.setParameterValue("0");
                controller.readConfig();
                assertEquals(device, max.toString(), p550.getParameterValue());
            } finally {
                controller.stopMonitoring();
                standIn.stop();
            }
        }
    }
}
