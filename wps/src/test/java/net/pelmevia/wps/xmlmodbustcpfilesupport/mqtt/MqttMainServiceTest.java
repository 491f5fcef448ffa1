package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * A PLC200 resource (whose compiler builds MQTT) has an MQTT service controller; "Set as Main
 * MQTT" on a file makes it the one main service, stored in the resource properties by name, which
 * the build writes into mqtt.bin; "Disable Main" turns it off. A file without a DNS server
 * shows it empty.
 */
public class MqttMainServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setAsMainPicksOneFileAndDisableTurnsItOff() throws Exception {
        // Each test builds its own configuration under the temporary folder, so nothing carries
        // over from another test.
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC200", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        MqttServiceController controller = resource.getLookup().lookup(MqttServiceController.class);
        // The controller exists only because the PLC200's compiler builds MQTT; a resource whose
        // compiler does not would have none here.
        assertNotNull(controller);

        FileObject template = FileUtil.getConfigFile("Templates/WPSFiles/MqttTemplate.xmq");
        FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), "communications/mqtt");
        // Both files come from the same template, so they differ only by name, and the property
        // can only tell them apart by that name.
        FileObject first = FileUtil.copyFile(template, folder, "Cloud");
        FileObject second = FileUtil.copyFile(template, folder, "Local");

        // A null event is enough here; the action is tied to the file it was built with.
        new SetAsMainMqttAction(DataObject.find(second)).actionPerformed(null);

        assertTrue(controller.isMainMqtt(second));
        assertFalse(controller.isMainMqtt(first));
        // The main service is stored as the file's name without its extension, "Local", not as a
        // path.
        assertEquals("Local", resource.getLookup().lookup(ResourceProperties.class).getProperty(MqttServiceController.MQTT_MAIN_KEY));

        // The template's empty brokerUrl and password are filled in before the build, so mqtt.bin
        // is written from a file with values in it.
        String xmq = second.asText().replace("brokerUrl=\"\"", "brokerUrl=\"broker.plant.local\"").replace("password=\"\"", "password=\"secret\"");
        try (java.io.OutputStream out = second.getOutputStream()) {
            out.write(xmq.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // The build runs with source encryption switched off for this resource.
        resource.getLookup().lookup(ResourceProperties.class).setProperty("resource.sourceCodeEncryptSelected", "false");
        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());
        // The build must both succeed and leave a non-empty mqtt.bin in the work folder.
        assertTrue(resource.getResourceWorkFolder().getFileObject(Resource.MQTT_BIN).getSize() > 0);

        // The class name is spelled as it stands, with the capital I.
        new DIsableMainMqttAction(DataObject.find(second)).actionPerformed(null);
        assertTrue(controller.isMainDisabled());
        // Disabling clears the main service: the file that was main no longer is.
        assertFalse(controller.isMainMqtt(second));
    }

    @Test
    public void fileWithoutDnsServerShowsAnEmptyDnsServer() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC200", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        MqttServiceController controller = resource.getLookup().lookup(MqttServiceController.class);
        FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), "communications/mqtt");
        FileObject file = FileUtil.copyFile(FileUtil.getConfigFile("Templates/WPSFiles/MqttTemplate.xmq"), folder, "Cloud");
        // The attribute is removed together with its leading space, so the file has no dnsServer
        // at all rather than an empty one.
        String xmq = file.asText().replace(" dnsServer=\"\"", "");
        try (java.io.OutputStream out = file.getOutputStream()) {
            out.write(xmq.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        controller.load(file);
        // A missing attribute reads back as an empty string, not null.
        assertEquals("", controller.getComponent().getDnsServer());
    }
}
