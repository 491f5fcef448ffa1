package net.pelmevia.wps.wpscommunicationsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR4;
import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_230;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.FirmwareVersionsTest;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.MemoryAreaSupport_PLC300_160;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.MemoryAreaSupport_PLC300_230;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR6;
import net.pelmevia.wps.wpsresourceprojectsrw01ethextension.CompareDeviceApplication_PLC200;
import net.pelmevia.wps.wpsresourceprojectsrw01ethextension.MemoryAreaSupport_PLC200;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.MemoryArea;

import net.pelmevia.wcomm.standin.DeviceStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Compare project vs device CRC: a memory area downloaded into the program memory is
 * read back by the comparison (size and CRC from device memory) as equal to the compiled file;
 * a changed compiled file is reported as different.
 */
public class CompareDeviceCrcTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An area file as the compiler writes it: little-endian size first, CRC in the last two bytes. */
    private static byte[] area(int seed) {
        ByteBuffer buffer = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN).putInt(40);
        for (int i = 4; i < 38; i++) {
            buffer.put((byte) (i * seed));
        }
        return buffer.putShort((short) (0x1234 + seed)).array();
    }

    @Test
    public void downloadedAreaComparesEqualAndChangedFileDiffers() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            File work = tmp.newFolder("work");
            Files.write(new File(work, "ladder.bin").toPath(), area(3));
            FileObject workFolder = FileUtil.toFileObject(FileUtil.normalizeFile(work));

            FileWriter writer = new FileWriter(provider, (byte) 2, 0x200, workFolder.getFileObject("ladder.bin"), false, false);
            writer.write();
            assertEquals(FileWriter.STATUS_OK, writer.getCommStatus());

            DefaultCompareDeviceApplication compare = new DefaultCompareDeviceApplication(provider);
            DefaultCompareDeviceApplication.CrcInfo device = compare.readDeviceCrc((short) 0x13, 0x200, false);
            assertEquals(40, device.getSize());
            assertTrue(device.equalsTo(compare.readApplicationCrc(workFolder, "ladder.bin", false)));

            Files.write(new File(work, "ladder.bin").toPath(), area(5));
            workFolder.refresh();
            assertFalse(device.equalsTo(compare.readApplicationCrc(workFolder, "ladder.bin", false)));
        } finally {
            standIn.stop();
        }
    }

    /**
     * A resource downloaded as the program does it (filesystem header to section 2, each area
     * file to its own section, all at address 0) is compared through the header: every area reads
     * back equal; an area changed in the project afterwards reads different.
     */
    @Test
    public void downloadedResourceComparesEqualThroughHeaderAndChangedAreaDiffers() throws Exception {
        downloadAndCompare(new MemoryAreaSupport_PLC300_160(), "V1.00");
    }

    /**
     * Online changes rest on the same comparison with the firmware 2.30 header (16 bytes,
     * with a timestamp): unchanged areas read not modified, a changed one modified.
     */
    @Test
    public void onlineChangesSeeUnchangedAreasWithTheFirmware230Header() throws Exception {
        downloadAndCompare(new MemoryAreaSupport_PLC300_230(), "V2.30");
    }

    /**
     * The firmware 2.30 comparison reads the project's ladder area (the R6 layout) whole, down to
     * the CRC in its last two bytes.
     */
    @Test
    public void ladderAreaOfFirmware230IsReadToItsCrc() throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, "2.30");
        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());
        FileObject ladder = resource.getResourceWorkFolder().getFileObject("ladder.bin");
        byte[] bytes = ladder.asBytes();

        CompareDeviceApplication_PLC300_230 compare = new CompareDeviceApplication_PLC300_230();
        compare.setResource(resource);
        LadderCodeStructR6 read = (LadderCodeStructR6) compare.readApplicationFile(ladder, AREAS.LADDER.name());
        assertEquals(ByteBuffer.wrap(bytes, bytes.length - 2, 2).order(ByteOrder.LITTLE_ENDIAN).getShort(), read.crc16());
    }

    /**
     * The firmware 2.30 ladder area read by the comparison gives back the POU code and the
     * argument table apart, as the build wrote them (pous.lps, no pouArgTable.arg: none).
     */
    @Test
    public void ladderAreaOfFirmware230ReadsBackItsPouCode() throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, "2.30");
        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());
        FileObject work = resource.getResourceWorkFolder();
        assertNull(work.getFileObject("pouArgTable.arg"));

        CompareDeviceApplication_PLC300_230 compare = new CompareDeviceApplication_PLC300_230();
        compare.setResource(resource);
        LadderCodeStructR6 read = (LadderCodeStructR6) compare.readApplicationFile(work.getFileObject("ladder.bin"), AREAS.LADDER.name());
        assertArrayEquals(work.getFileObject("pous.lps").asBytes(), read.getPous());
        assertEquals(0, read.getPouArgTable().length);
    }

    /**
     * The firmware 1.00 ladder area (the R5 layout) read by the comparison gives back its POU code,
     * its eint3 task configs and its task POU calls each apart, as the build wrote them.
     */
    @Test
    public void ladderAreaOfFirmware100ReadsBackItsTaskPouCalls() throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, "1.00");
        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());
        FileObject work = resource.getResourceWorkFolder();
        assertTrue(work.getFileObject("tasks.tpcs").getSize() > 0);

        CompareDeviceApplication_PLC300 compare = new CompareDeviceApplication_PLC300();
        compare.setResource(resource);
        LadderCodeStructR5 read = (LadderCodeStructR5) compare.readApplicationFile(work.getFileObject("ladder.bin"), AREAS.LADDER.name());
        assertArrayEquals(work.getFileObject("pous.lps").asBytes(), read.getPous());
        assertArrayEquals(work.getFileObject("tasks_eint2.taskconfigs").asBytes(), read.getEint3TaskConfig());
        assertArrayEquals(work.getFileObject("tasks.tpcs").asBytes(), read.getTaskPouCalls());
    }

    /**
     * The SRW01-ETH form of the PLC200 comparison, on a header the device confirms and areas the
     * device reports empty: every area is compared (VOLATILE, the first, comes before LADDER) and
     * the empty ladder is read once more, at its hot-download address.
     */
    @Test
    public void srw01ComparesEveryAreaAndReadsTheHotDownloadLadderOnce() throws Exception {
        MemoryAreaSupport_PLC200 memory = new MemoryAreaSupport_PLC200();
        FilesystemStructR5 header = memory.struct();
        header.setSizes(Collections.nCopies(memory.getAreas().size(), 256));
        header.setPassword("");
        header.getHeaderStruct().setSize(header.size());
        ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
        header.writeObject(headerBytes);
        File work = tmp.newFolder("work");
        Files.write(new File(work, "filesystem.bin").toPath(), headerBytes.toByteArray());
        // the device's program memory: the header at 0, nothing else
        byte[] device = headerBytes.toByteArray();
        List<Integer> hotDownloadReads = new ArrayList<>();
        CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1", "1", "Ethernet/127.0.0.1@1#0#0#1000#256") {
            @Override
            public ReadResult readData(short pouCallIndex, int offset, short bitsize, byte bit) {
                if (offset == 0x100000) {
                    hotDownloadReads.add(offset);
                }
                byte[] data = new byte[bitsize / 8];
                for (int i = 0; i < data.length && offset + i < device.length; i++) {
                    data[i] = device[offset + i];
                }
                return new ReadResult(Status.OK, data);
            }
        };
        CompareDeviceApplication_PLC200 compare = new CompareDeviceApplication_PLC200();
        compare.setCommunicationProvider(provider);

        EnumMap<AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> result = compare.compareCrc(memory, FileUtil.toFileObject(FileUtil.normalizeFile(work)), false);
        assertTrue(result.containsKey(AREAS.VOLATILE));
        assertTrue(result.containsKey(AREAS.LADDER));
        assertEquals(1, hotDownloadReads.size());
    }

    private void downloadAndCompare(AbstractControllerMemoryArea memory, String version) throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", version);
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", version.substring(1)));
            File work = tmp.newFolder("work");
            FilesystemStructR4 header = (FilesystemStructR4) memory.struct();
            header.setSizes(Collections.nCopies(memory.getAreas().size(), 100));
            header.setPassword("");
            header.getHeaderStruct().setSize(header.size());
            try (java.io.OutputStream out = Files.newOutputStream(new File(work, "filesystem.bin").toPath())) {
                header.writeObject(out);
            }
            int seed = 1;
            for (MemoryArea area : memory.getMapMemoryArea().values()) {
                if (!area.getBinFile().isEmpty()) {
                    Files.write(new File(work, area.getBinFile()).toPath(), area(seed++));
                }
            }
            FileObject workFolder = FileUtil.toFileObject(FileUtil.normalizeFile(work));
            assertEquals(FileWriter.STATUS_OK, download(provider, (byte) 2, workFolder.getFileObject("filesystem.bin")));
            for (MemoryArea area : memory.getMapMemoryArea().values()) {
                if (!area.getBinFile().isEmpty()) {
                    assertEquals(FileWriter.STATUS_OK, download(provider, (byte) area.getSection(), workFolder.getFileObject(area.getBinFile())));
                }
            }

            DefaultCompareDeviceApplication compare = new DefaultCompareDeviceApplication(provider);
            EnumMap<AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> result = compare.compareCrc(memory, workFolder, false);
            assertEquals(memory.getAreas().size() - 1, result.size());
            result.forEach((area, crc) -> assertTrue(area.name(), crc.getKey().equalsTo(crc.getValue())));

            Files.write(new File(work, "ladder.bin").toPath(), area(40));
            workFolder.refresh();
            result = compare.compareCrc(memory, workFolder, false);
            assertFalse(result.get(AREAS.LADDER).getKey().equalsTo(result.get(AREAS.LADDER).getValue()));
            assertTrue(result.get(AREAS.SCREEN).getKey().equalsTo(result.get(AREAS.SCREEN).getValue()));
        } finally {
            standIn.stop();
        }
    }

    private static int download(CommunicationSupportProvider provider, byte section, FileObject file) {
        FileWriter writer = new FileWriter(provider, section, 0, file, false, false);
        writer.write();
        return writer.getCommStatus();
    }
}
