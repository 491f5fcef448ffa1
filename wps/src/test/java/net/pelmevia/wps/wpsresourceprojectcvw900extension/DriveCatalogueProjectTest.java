package net.pelmevia.wps.wpsresourceprojectcvw900extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * A project of each drive type added to the catalogue is created from its template: the resource
 * names its device and gateway, finds the device's configuration and reads its parameter list.
 */
public class DriveCatalogueProjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachDriveTypeMakesAResource() {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        for (String device : new String[]{"CVW900", "CFW503", "CFW700", "CFW-11"}) {
            String name = "R" + device.replace("-", "");
            ConfigurationUtil.createResourceFromTemplate(configuration, name, device, "1.00", "", "", "");
            FileObject folder = configuration.getFileObject(name);
            assertTrue(device, Resource.isResource(folder));
            Resource resource = Resource.getDefault(folder);
            assertEquals(device, resource.getProperties().getDeviceName());
            assertEquals(device, "localhost", resource.getProperties().getProperty(CommunicationSupportProvider.GATEWAY_ADDRESS_KEY));
            assertEquals(device, DeviceConfig.getDeviceConfig(device).getDeviceIdentificationString());
            assertNotNull(device, resource.getLookup().lookup(ResourceDevice.class).getApplicationFolder().getFileObject("Nodes"));
            assertTrue(device, resource.getLookup().lookup(AbstractParametersData.class).getParameters().getParamParameter().size() > 0);
        }
    }
}
