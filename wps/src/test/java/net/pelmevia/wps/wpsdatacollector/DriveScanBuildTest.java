package net.pelmevia.wps.wpsdatacollector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * The MQTT password the cloud-service wizard stores (encrypted) in a CFW900 resource's DriveScan
 * file reaches driveScan.bin when the resource's compiler builds its cloud services.
 */
public class DriveScanBuildTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void builtDriveScanHoldsTheMqttPassword() throws Exception {
        File dir = tmp.newFolder("Plant");
        CatalogueTemplate.unpack("CFW900", dir, "DRV1");
        // Refreshing makes the filesystem see the unpacked files before they are turned into file
        // objects.
        FileUtil.refreshFor(dir);
        // FileUtil.toFileObject requires a normalized file.
        Resource resource = Resource.getDefault(FileUtil.toFileObject(FileUtil.normalizeFile(dir)).getFileObject("DRV1"));
        FileObject driveScan = resource.getResourcePropertiesFolder().createData("DriveScan");

        CloudServiceWizardPanelConfig config = new CloudServiceWizardPanelConfig(resource, driveScan);
        config.getModel().getConnectionConfig().setMqttPassword("secret-42");
        config.save();
        // The DriveScan file holds the password only in encrypted form, never as plain text.
        assertFalse(driveScan.asText().contains("secret-42"));

        resource.getLookup().lookup(CompileResourceProvider.class).buildCloudServicesOnly();

        byte[] bin = resource.getResourceWorkFolder().getFileObject("driveScan.bin").asBytes();
        // Decoding as US-ASCII turns non-text bytes into replacement characters without hiding the
        // plain ASCII password.
        assertTrue(new String(bin, StandardCharsets.US_ASCII).contains("secret-42"));
    }
}
