package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.wpscommunicationsupport.FileWriter;
import net.pelmevia.wps.wpscommunicationsupport.utils.FirmwareFileWriter;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Update device firmware: the PLC300 1.00 catalogue firmware passes the PLC300 header
 * checks and reaches the device stand-in at the catalogue's section and address.
 */
public class FirmwareDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DeviceStandIn standIn;
    private CommunicationSupportProvider provider;

    @Before
    public void connect() throws Exception {
        // The hardware detection reads the status version as a number ("1.00" gives 100).
        standIn = new DeviceStandIn("Stand-in", "PLC300", "1.00");
        // Port 0 lets the system pick a free port, and getPort reports the one that was bound.
        standIn.start("127.0.0.1", 0, true);
        provider = new CommunicationSupportProvider("127.0.0.1", String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
        // The status is checked before each test, so a connection failure shows up here and not
        // later in the firmware write.
        assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
    }

    @After
    public void stop() throws Exception {
        // Stopping after each test releases the port.
        standIn.stop();
    }

    @Test
    public void catalogueFirmwareIsCheckedAndWrittenToTheDevice() throws Exception {
        assertTrue(EqmtInfo.getFirmwareAllowDownload("PLC300"));
        // The catalogue holds the firmware as a packed archive. It is unpacked into a temporary
        // folder so there is a real PLC300.bin to send.
        FileObject archive = EqmtInfo.getUpdateVersionFolder("PLC300", "1.00").getFileObject("firmware");
        // toFileObject expects a normalized file.
        FileObject folder = FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder("firmware")));
        assertTrue(ConfigurationUtil.unPackFolder(archive, FileUtil.toFile(folder).getPath(), StandardCharsets.UTF_8, false));
        // Refreshing lets the FileObject see files that the unpacking wrote through java.io.
        folder.refresh();
        FileObject bin = folder.getFileObject("PLC300.bin");
        assertNotNull(bin);

        DeviceConfigFirmwareDownload config = DeviceConfigFirmwareDownload.getDeviceConfig("PLC300");
        int hardware = config.getHardwareVersion(provider);
        assertEquals(1, hardware);
        DeviceConfigFirmwareDownload.CheckFirmwareHeader header = config.createFirwareData(bin);
        assertTrue(header.checkFirmwareDevice("PLC300"));
        assertTrue(header.checkFirmwareVersion(hardware));
        assertTrue(header.checkFirmwareFiles());
        // Section and address come from the firmware header for this device. The read-back below
        // uses the same pair, so a mismatch fails the byte comparison.
        byte section = header.checkDeviceMemorySection("PLC300");
        int address = header.checkDeviceMemoryAddress("PLC300");

        FirmwareFileWriter writer = new FirmwareFileWriter(provider,
                Collections.singletonList(new FileWriter.BinaryData(bin, section, address)), "PLC300");
        writer.write();
        assertEquals(FileWriter.STATUS_OK, writer.getCommStatus());

        FileObject readBack = folder.createData("readback.bin");
        FileReader reader = new FileReader(provider);
        reader.read(section, address, -1, readBack);
        assertEquals(FileReader.STATUS_OK, reader.getCommStatus());
        assertArrayEquals(bin.asBytes(), readBack.asBytes());
    }
}
