package net.pelmevia.wps.wpsresourceprojectcvw900extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectbiw750extension.Connection_BIW750;
import net.pelmevia.wps.wpsresourceprojectbiw750extension.DownloadDataExchange_BIW750;
import net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.event.EventLogController;
import net.pelmevia.wps.wpsresourceprojectcfw11rbextension.Connection_CFW11_RB;
import net.pelmevia.wps.wpsresourceprojectcfw11rbextension.MemoryAreaSupport_CFW11_RB;
import net.pelmevia.wps.wpsresourceprojectctw900extension.trace.TraceController_CTW900;
import net.pelmevia.wps.wpsresourceprojectdweextension.Connection_DWE;
import net.pelmevia.wps.wpsresourceprojectdweextension.MemoryAreaSupport_DWE;
import net.pelmevia.wps.wpsresourceprojectenterpriseextension.Connection_Enterprise;
import net.pelmevia.wps.wpsresourceprojectenterpriseextension.DownloadDataExchange_Enterprise;
import net.pelmevia.wps.wpsresourceprojectfaw700extension.Connection_FAW700;
import net.pelmevia.wps.wpsresourceprojectfaw700extension.MemoryAreaSupport_FAW700;
import net.pelmevia.wps.wpsresourceprojectflexslotextension.Connection_FlexSlot;
import net.pelmevia.wps.wpsresourceprojectflexslotextension.DownloadDataExchange_FlexSlot;
import net.pelmevia.wps.wpsresourceprojecthsw100extension.Connection_HSW100;
import net.pelmevia.wps.wpsresourceprojecthsw100extension.MemoryAreaSupport_HSW100;
import net.pelmevia.wps.wpsresourceprojectofficeextension.Connection_Office;
import net.pelmevia.wps.wpsresourceprojectofficeextension.DownloadDataExchange_Office;
import net.pelmevia.wps.wpsresourceprojectrweextension.Connection_RWE;
import net.pelmevia.wps.wpsresourceprojectrweextension.MemoryAreaSupport_RWE;
import net.pelmevia.wps.wpsresourceprojectthwextension.Connection_THW;
import net.pelmevia.wps.wpsresourceprojectthwextension.DownloadDataExchange_THW;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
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
            // "CFW-11" gives the resource name "RCFW11".
            String name = "R" + device.replace("-", "");
            ConfigurationUtil.createResourceFromTemplate(configuration, name, device, "1.00", "", "", "");
            FileObject folder = configuration.getFileObject(name);
            assertTrue(device, Resource.isResource(folder));
            Resource resource = Resource.getDefault(folder);
            assertEquals(device, resource.getProperties().getDeviceName());
            assertEquals(device, "localhost", resource.getProperties().getProperty(CommunicationSupportProvider.GATEWAY_ADDRESS_KEY));
            // Each catalogue device is identified by its own name.
            assertEquals(device, DeviceConfig.getDeviceConfig(device).getDeviceIdentificationString());
            assertNotNull(device, resource.getLookup().lookup(ResourceDevice.class).getApplicationFolder().getFileObject("Nodes"));
            assertTrue(device, resource.getLookup().lookup(AbstractParametersData.class).getParameters().getParamParameter().size() > 0);
            // the parameter table opens with the resource's user-parameter controller
            assertNotNull(device, resource.getLookup().lookup(AbstractConfigUserParameter.class));
        }
    }

    /**
     * The devices without a compiler: a resource of each, made from its catalogue template, finds
     * its device configuration and holds its own connection, memory area, download, log and trace parts.
     */
    @Test
    public void eachSmallDeviceMakesAResourceWithItsOwnParts() {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        // Each row holds the device name, the template version, and then the classes its resource
        // must offer through its lookup.
        Object[][] devices = {
            {"BIW750", "1.00", Connection_BIW750.class, DownloadDataExchange_BIW750.class, EventLogController.class},
            {"CFW-11RB", "1.10", Connection_CFW11_RB.class, MemoryAreaSupport_CFW11_RB.class},
            {"DW_E", "1.00", Connection_DWE.class, MemoryAreaSupport_DWE.class},
            {"FAW700", "1.30", Connection_FAW700.class, MemoryAreaSupport_FAW700.class},
            {"FlexSlot", "1.00", Connection_FlexSlot.class, DownloadDataExchange_FlexSlot.class},
            {"HSW100", "1.00", Connection_HSW100.class, MemoryAreaSupport_HSW100.class},
            {"RW_E", "1.00", Connection_RWE.class, MemoryAreaSupport_RWE.class},
            {"THW", "1.00", Connection_THW.class, DownloadDataExchange_THW.class},
            {"CTW900", "1.00", Connection_CVW900.class, TraceController_CTW900.class},
            {"Office", "1.00", Connection_Office.class, DownloadDataExchange_Office.class,
                net.pelmevia.wps.wpsresourceprojectofficeextension.logs.event.EventLogController.class},
            {"Enterprise", "1.00", Connection_Enterprise.class, DownloadDataExchange_Enterprise.class,
                net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs.event.EventLogController.class}};
        for (Object[] d : devices) {
            String device = (String) d[0];
            // "CFW-11RB" gives "RCFW11RB" and "DW_E" gives "RDWE". "RCTW900" is looked up by this
            // name after the loop.
            String name = "R" + device.replaceAll("[-_]", "");
            // The version must be one the catalogue has a template for, so some rows use 1.10 or
            // 1.30.
            ConfigurationUtil.createResourceFromTemplate(configuration, name, device, (String) d[1], "", "", "");
            FileObject folder = configuration.getFileObject(name);
            assertTrue(device, Resource.isResource(folder));
            Resource resource = Resource.getDefault(folder);
            assertEquals(device, resource.getProperties().getDeviceName());
            assertEquals(device, DeviceConfig.getDeviceConfig(device).getDeviceIdentificationString());
            // Starts at 2, past the name and the version.
            for (int i = 2; i < d.length; i++) {
                assertNotNull(device + " " + d[i], resource.getLookup().lookup((Class<?>) d[i]));
            }
            assertTrue(device, resource.getLookup().lookup(AbstractParametersData.class).getParameters().getParamParameter().size() > 0);
        }
        // the CTW900 trace finds each of its settings in the catalogue's parameter list
        Resource ctw = Resource.getDefault(configuration.getFileObject("RCTW900"));
        // The layout holds 16 trace settings, each found in the CTW900 parameter list.
        assertEquals(16, ctw.getLookup().lookup(TraceController_CTW900.class).getLayout(ctw.getLookup().lookup(AbstractParametersData.class)).size());
    }

    /** A CFW700 rating whose frequency unit stands apart from its number shows that frequency. */
    @Test
    public void cfw700RatingWithSeparateHzShowsItsFrequency() {
        // Entry 5 of the identification is the frequency. "60 Hz", written apart from its number,
        // is read as "60HZ".
        assertEquals("60HZ", DeviceConfig.getDeviceConfig("CFW700")
                .getCompatibleDeviceIdentification(List.of("Vendor", "CFW700 220 V 10 A 60 Hz", "V1.00")).get(5));
    }
}
