package net.pelmevia.wps.xmlforceio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Force I/O on a PLC300 resource: each scan cycle's write of the forces reaches the
 * device's I/O image, the status read back shows the forced points (DO1, DO2, AO1 = 1234), the
 * device holds the forcing for Upload, and a released force no longer shows.
 */
public class ForceStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void forcedOutputsAreReadBackAndReleased() throws Exception {
        File dir = tmp.newFolder("Plant");
        CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("PLC1"));
        InputOutputImageAccess image = resource.getLookup().lookup(InputOutputImageAccess.class);

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            ForceController controller = new ForceController();
            controller.load(FileUtil.createData(resource.getResourceFolder(), "force.xml"), image, provider, resource);
            // DO1 and DO2 forced on, AO1 forced to 1234, as the window's check boxes and field set them
            image.getForceEnableArrwDO().set(0, (short) 3);
            image.getForceValueArrwDO().set(0, (short) 3);
            image.setForceEnablewAO(1);
            image.getForceValueArrshAO().set(0, (short) 1234);
            controller.writeForce();
            controller.readStatus();
            assertEquals(List.of((short) 3, (short) 1234), List.of(image.getStatusArrwDO().get(0), image.getStatusArrshAO().get(0)));

            // The local enable is cleared so that the 3 read back below can only come from the
            // device.
            image.getForceEnableArrwDO().set(0, (short) 0);
            controller.readDeviceConfig();
            assertEquals("the device holds the forcing", (short) 3, (short) image.getForceEnableArrwDO().get(0));

            // 1 keeps only bit 0, so DO1 stays forced and DO2 is released. AO1 is released by
            // clearing its enable.
            image.getForceEnableArrwDO().set(0, (short) 1);
            image.setForceEnablewAO(0);
            controller.writeForce();
            controller.readStatus();
            assertEquals("DO2 and AO1 released", List.of((short) 1, (short) 0), List.of(image.getStatusArrwDO().get(0), image.getStatusArrshAO().get(0)));
        } finally {
            standIn.stop();
        }
    }
}
