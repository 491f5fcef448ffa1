package net.pelmevia.wps.wpscommunicationsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import net.pelmevia.wcomm.standin.DeviceStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Download and upload: a compiled file that the download writer sends into a device
 * memory area is held by the device and comes back unchanged through the upload reader.
 */
public class DownloadUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadedFileIsHeldAndUploadedUnchanged() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            // The download checks the device first, which connects the gateway client.
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            // 1500 bytes, so the file takes more than a single byte-sized chunk, and the pattern
            // changes from byte to byte so a lost, repeated or shifted chunk breaks the final
            // comparison.
            byte[] compiled = new byte[1500];
            for (int i = 0; i < compiled.length; i++) {
                // The cast keeps the low 8 bits, e.g. i = 40 gives 280, stored as 24.
                compiled[i] = (byte) (i * 7);
            }
            File bin = tmp.newFile("ladder.bin");
            Files.write(bin.toPath(), compiled);

            // Area 2 and address 0x4000 must match the reader's arguments below, or the upload
            // reads another place.
            FileWriter writer = new FileWriter(provider, (byte) 2, 0x4000, FileUtil.toFileObject(FileUtil.normalizeFile(bin)), false, false);
            writer.write();
            assertEquals(FileWriter.STATUS_OK, writer.getCommStatus());

            FileReader reader = new FileReader(provider);
            ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
            reader.read((byte) 2, 0x4000, "ladder", uploaded);
            assertEquals(FileReader.STATUS_OK, reader.getCommStatus());
            assertArrayEquals(compiled, uploaded.toByteArray());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void uploadSucceedsWhenOneBlockReadIsRetried() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        try {
            // The first block read gets no answer once; its second read succeeds.
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256") {
                // Set on the first readFile call only, so exactly one block read fails and every
                // later one goes to the real device.
                private boolean failed;

                @Override
                public ReadResult readFile(int numBytes) {
                    if (!failed) {
                        failed = true;
                        // Stands for an answer that never came; the reader has to read that block
                        // again rather than give up.
                        return new ReadResult(Status.NO_RESPONSE);
                    }
                    return super.readFile(numBytes);
                }
            };
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            byte[] compiled = new byte[1500];
            for (int i = 0; i < compiled.length; i++) {
                compiled[i] = (byte) (i * 3);
            }
            File bin = tmp.newFile("ladder.bin");
            Files.write(bin.toPath(), compiled);

            FileWriter writer = new FileWriter(provider, (byte) 2, 0x4000, FileUtil.toFileObject(FileUtil.normalizeFile(bin)), false, false);
            writer.write();
            assertEquals(FileWriter.STATUS_OK, writer.getCommStatus());

            FileReader reader = new FileReader(provider);
            ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
            reader.read((byte) 2, 0x4000, "ladder", uploaded);
            assertEquals(FileReader.STATUS_OK, reader.getCommStatus());
            // The retried block must land once and in place: no gap and no duplicate in the
            // uploaded bytes.
            assertArrayEquals(compiled, uploaded.toByteArray());
        } finally {
            standIn.stop();
        }
    }
}
