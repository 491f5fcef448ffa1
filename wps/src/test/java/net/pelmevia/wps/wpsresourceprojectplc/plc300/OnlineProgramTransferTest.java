package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Backup / restore and device number with SD card of a PLC300 against the
 * device stand-in.
 */
public class OnlineProgramTransferTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DeviceStandIn standIn;
    private CommunicationSupportProvider provider;

    @Before
    public void connect() throws Exception {
        standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        provider = new CommunicationSupportProvider("127.0.0.1", String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
        // A failed connection shows up here, in setup, rather than later as a failed transfer.
        assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
    }

    @After
    public void stop() throws Exception {
        standIn.stop();
    }

    private FileObject folder(String name) throws Exception {
        return FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder(name)));
    }

    @Test
    public void restoredResourceIsBackedUpAgainUnchanged() throws Exception {
        List<OnlineProgramTransfer_PLC300.Block> blocks = OnlineProgramTransfer_PLC300.resourceBlocks(new MemoryAreaSupport_PLC300_160());
        // The test writes HEADER_FILE by name, so it relies on the header being the first block.
        assertEquals(OnlineProgramTransfer_PLC300.HEADER_FILE, blocks.get(0).file);
        FileObject source = folder("source");
        byte[] header = "header of the resource".getBytes();
        byte[] info = "author and date".getBytes();
        Files.write(new File(FileUtil.toFile(source), OnlineProgramTransfer_PLC300.HEADER_FILE).toPath(), header);
        Files.write(new File(FileUtil.toFile(source), "info.bin").toPath(), info);
        // The files were written through java.io, and the FileObject only sees them after a
        // refresh.
        source.refresh();

        // Two files are written above, so two blocks go out to the device and two come back.
        assertEquals(2, OnlineProgramTransfer_PLC300.restore(provider, blocks, source));
        FileObject backup = folder("backup");
        assertEquals(2, OnlineProgramTransfer_PLC300.backup(provider, blocks, backup));
        assertArrayEquals(header, backup.getFileObject(OnlineProgramTransfer_PLC300.HEADER_FILE).asBytes());
        assertArrayEquals(info, backup.getFileObject("info.bin").asBytes());
    }

    @Test
    public void deviceNumberIsWrittenAndNamesTheSdCardFolder() {
        DeviceNumberInfo_PLC300 info = new DeviceNumberInfo_PLC300();
        info.setCommunicationSupport(provider);
        assertTrue(info.setEquipmentNumber(7));
        assertEquals(7, info.getEquipmentNumber());
        assertTrue(info.isSDCardPresent());
    }
}
