package net.pelmevia.wps.wpsresourceprojectcvw900extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectcvw900extension.trace.TraceController_CVW900;
import net.pelmevia.wps.xmlparametersapi.components.ParameterSpinner;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceChannel;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * Reading a CVW900 trace: the trace controller of a catalogue CVW900 resource reads the
 * channel descriptors and then the samples of each selected channel from the device's trace
 * memory (sector 3); a channel whose selection parameter is 0 is not shown.
 */
public class CvwTraceStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void selectedChannelSamplesAreRead() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CVW1", "CVW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CVW1"));

        Path blocks = tmp.newFolder("blocks").toPath();
        // Channel n's 8-byte descriptor starts at byte n*8, so channel 1 fills bytes 8 to 15 and
        // channel 2 fills bytes 16 to 23. The short at offset 6 of each descriptor is the maximum
        // that is asserted below.
        ByteBuffer header = ByteBuffer.allocate(72);
        for (int channel = 1; channel <= 2; channel++) {
            header.putFloat(channel * 8, 1.0f).putShort(channel * 8 + 6, (short) 1000);
        }
        // The descriptors go in sector 3 at address 0, as the file name gives them.
        Files.write(blocks.resolve("3-0.bin"), header.array());
        // Ten big-endian shorts of 2 bytes each, 20 bytes in all, holding 0, 100, ..., 900.
        ByteBuffer samples = ByteBuffer.allocate(20);
        for (int i = 0; i < 10; i++) {
            samples.putShort((short) (100 * i));
        }
        // The samples go in the same sector 3, at address 0x1000000.
        Files.write(blocks.resolve("3-0x1000000.bin"), samples.array());

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "CVW900", "V1.00");
        standIn.loadBlocks(blocks);
        standIn.presetRegisters("561=1"); // channel 1 selected, channel 2 not
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            TraceController_CVW900 controller = (TraceController_CVW900) resource.getLookup().lookup(AbstractTraceController.class);
            assertNotNull("the catalogue puts the trace controller in the resource", controller);

            // Channel 0 reads the descriptors and must come first, so channels 1 and 2 already
            // have their maximum when their samples are read.
            assertTrue(controller.readTraceChannel(0, 0));
            assertTrue(controller.readTraceChannel(1, 0));
            assertTrue(controller.readTraceChannel(2, 0));

            // Channels are looked up by channel number, not from 0.
            AbstractTraceChannel first = controller.getChannels().get(1);
            assertTrue(first.isVisible());
            assertEquals(1000f, first.getMaximum(), 0f);
            assertEquals(10, first.getValues().size());
            // The largest sample is 100 * 9 = 900. The first sample is keyed at 0.0 and holds 0.
            assertEquals(900.0, Collections.max(first.getValues().values()), 0.0);
            assertEquals(0.0, first.getValues().get(0.0), 0.0);
            assertFalse(controller.getChannels().get(2).isVisible());
            // The read of an unselected channel still returns true but stores no samples.
            assertTrue(controller.getChannels().get(2).getValues().isEmpty());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            standIn.stop();
        }
    }

    /** Read Configuration shows the trace settings the device holds in the panel's fields. */
    @Test
    public void readConfigurationShowsTheDeviceValues() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CVW1", "CVW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CVW1"));

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "CVW900", "V1.00");
        // P0562 is not preset here; the assertion below expects it to be shown as "0".
        standIn.presetRegisters("553=7,561=1");
        standIn.start("127.0.0.1", 0, true);
        // Looked up before the try so that the finally can stop its monitoring.
        TraceController_CVW900 controller = (TraceController_CVW900) resource.getLookup().lookup(AbstractTraceController.class);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            // the trace file the view shows (the edited values mark it modified)
            controller.setDataObject(org.openide.loaders.DataObject.find(org.openide.filesystems.FileUtil.toFileObject(tmp.newFile("Trace.txt"))));
            // Read Configuration is offered while the drive is connected
            assertEquals(CommunicationSupportProvider.CommStatus.OK,
                    controller.getCommSupport().readDeviceCommStatus(new java.util.ArrayList<>(), "CVW900", "1.00"));
            controller.startMonitoring();
            controller.readConfig();

            // Parameter ids are "P" plus the 4-digit register number, so register 561 is shown
            // under "P0561".
            java.util.Map<String, String> shown = new java.util.HashMap<>();
            for (java.awt.Component c : controller.getComponent().getComponents()) {
                if (c instanceof ParameterSpinner spinner) {
                    shown.put(spinner.getParameter().getParameterId(), spinner.getParameterValue());
                }
            }
            assertEquals("1", shown.get("P0561"));
            assertEquals("7", shown.get("P0553"));
            assertEquals("0", shown.get("P0562"));
        } finally {
            controller.stopMonitoring();
            standIn.stop();
        }
    }

    /**
     * Read Configuration then Write Configuration keeps the trigger-time setting P0572,
     * which the panel shows as two 2-digit fields of one word: 0x0C1E is shown as "1230".
     */
    @Test
    public void writeConfigurationKeepsThePackedTriggerTime() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CVW1", "CVW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CVW1"));

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "CVW900", "V1.00");
        // 3102 is 0x0C1E. Its high byte 0x0C = 12 and its low byte 0x1E = 30 are shown as the
        // fields "12" and "30", so "1230".
        standIn.presetRegisters("572=3102");
        standIn.start("127.0.0.1", 0, true);
        TraceController_CVW900 controller = (TraceController_CVW900) resource.getLookup().lookup(AbstractTraceController.class);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            controller.setDataObject(org.openide.loaders.DataObject.find(org.openide.filesystems.FileUtil.toFileObject(tmp.newFile("Trace.txt"))));
            assertEquals(CommunicationSupportProvider.CommStatus.OK,
                    controller.getCommSupport().readDeviceCommStatus(new java.util.ArrayList<>(), "CVW900", "1.00"));
            controller.startMonitoring();
            controller.readConfig();
            assertEquals("1230", shownValue(controller, "P0572"));
            // Writing must pack the two fields back into 3102; the second read would show
            // something else if it did not.
            controller.writeConfig();
            controller.readConfig();
            assertEquals("1230", shownValue(controller, "P0572"));
        } finally {
            controller.stopMonitoring();
            standIn.stop();
        }
    }

    /**
     * Only the panel's direct children are searched. Returns null when no field shows the
     * parameter.
     */
    private static String shownValue(AbstractTraceController controller, String parameterId) {
        for (java.awt.Component c : controller.getComponent().getComponents()) {
            if (c instanceof ParameterSpinner spinner && spinner.getParameter().getParameterId().equals(parameterId)) {
                return spinner.getParameterValue();
            }
        }
        return null;
    }
}
