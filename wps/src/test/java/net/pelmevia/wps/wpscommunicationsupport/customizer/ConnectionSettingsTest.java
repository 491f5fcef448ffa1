/*
 * Drives a resource's Properties dialog without showing it. A PLC300 resource is made from a
 * template, and the Communication panel provider builds its category and component. The gateway
 * host and port are typed into the client component of the resource's
 * CommunicationSupportProvider, and actionPerformed plays the OK button. The test then reads
 * resource.properties from disk and connects to a DeviceStandIn. A second test builds the
 * customizer panel on the Swing event thread, makes it invalid, and checks that opening the serial
 * pane's list still fires the comm-ports-list property change.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.filesystems.FileObject;

/**
 * The gateway port typed in the Communication page of a PLC300 resource's Properties is
 * written to the resource file when OK is pressed, and connecting that resource then reaches the
 * device behind that port.
 */
public class ConnectionSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storedGatewayPortIsUsedByConnect() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        // Port 0 lets the system pick a free port, read back through getPort, instead of a fixed
        // one.
        standIn.start("127.0.0.1", 0, true);
        try {
            String port = String.valueOf(standIn.getPort());
            FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
            ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
            Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));

            CommunicationConfigurationCompositePanelProvider provider = new CommunicationConfigurationCompositePanelProvider();
            ProjectCustomizer.Category category = provider.createCategory(resource.getLookup());
            provider.createComponent(category, resource.getLookup());
            CommunicationSupportProvider communication = resource.getLookup().lookup(CommunicationSupportProvider.class);
            // Before anything is typed, the component shows the template's gateway port, 34502.
            assertEquals("34502", communication.getGatewayConnectionClient().getComponent().getPort());

            communication.getGatewayConnectionClient().getComponent().setHost("127.0.0.1");
            communication.getGatewayConnectionClient().getComponent().setPort(port);
            // A null event stands in for pressing OK. This is the step expected to write the
            // gateway keys into resource.properties.
            provider.actionPerformed(null);

            Properties onDisk = new Properties();
            // The file is read straight from disk rather than through the provider, so the checks
            // prove the values were stored and not only held in memory.
            try (InputStream in = configuration.getFileObject("PLC1/resource/resource.properties").getInputStream()) {
                onDisk.load(in);
            }
            assertEquals(port, onDisk.getProperty(CommunicationSupportProvider.GATEWAY_PORT_KEY));
            assertEquals("127.0.0.1", onDisk.getProperty(CommunicationSupportProvider.GATEWAY_ADDRESS_KEY));

            ArrayList<String> identification = new ArrayList<>();
            assertEquals(CommunicationSupportProvider.CommStatus.OK, communication.readDeviceCommStatus(identification, "PLC300", "1.00"));
            assertTrue(identification.toString(), identification.contains("PLC300"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            standIn.stop();
        }
    }

    /**
     * Opening the serial port list asks for the gateway's ports also while the form is invalid,
     * here with a timeout out of range.
     */
    @Test
    public void serialPortListIsAskedForWhileTheFormIsInvalid() throws Exception {
        List<String> asked = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            CommunicationConfigurationCustomizerPanel panel = new CommunicationConfigurationCustomizerPanel();
            panel.setType(CommunicationConfigurationCustomizerPanel.PHYSICAL_LAYER_TYPES.SERIAL);
            // A timeout of -1 is out of range, and the assertFalse below confirms that this makes
            // the form invalid.
            panel.getSerialTimingPane().setTimeout(-1);
            assertFalse(panel.isValidConnection());
            // The listener is added after the setup, so only the event from opening the list is
            // recorded.
            panel.addPropertyChangeListener(CommunicationConfigurationCustomizerPanel.PROP_COMM_PORTS_LIST, e -> asked.add(e.getPropertyName()));
            // The popup-menu handler is called directly, as opening the list would call it, with
            // no event object.
            panel.getSerialPane().popupMenuWillBecomeVisible(null);
        });
        // Exactly one event, named PROP_COMM_PORTS_LIST, must have fired. The list is checked
        // after invokeAndWait returns, once the event-thread work has finished.
        assertEquals(List.of(CommunicationConfigurationCustomizerPanel.PROP_COMM_PORTS_LIST), asked);
    }
}
