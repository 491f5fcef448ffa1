package net.pelmevia.wps.wpscommunicationsupport;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wcomm.modbus.util.SDCardFileObject;
import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.utils.SDFileReader;
import net.pelmevia.wps.wpscommunicationsupport.utils.SDFileWriter;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Upload files from the device SD card: a log file in the event's folder of the SD card
 * is listed as a file (not a directory) and read back whole, in the sequence the SD-card upload
 * action uses (open the folder, read its entries, read each file by its full path).
 */
public class SdCardUploadTest {

    @Test
    public void logFileOnTheSdCardIsListedAndUploadedWhole() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            // The SD-card path uses backslashes, not the local file separator.
            String folder = "PLC300\\0000\\Log_Event\\ev1";
            String path = "";
            // The regex "\\\\" matches a single backslash.
            for (String part : folder.split("\\\\")) {
                // Builds each level in turn ("PLC300", then "PLC300\0000", ...), as each createDir
                // call makes one folder under an existing one.
                path = path.isEmpty() ? part : path + "\\" + part;
                assertEquals(CommunicationSupportProvider.Status.OK, provider.createDir(path));
            }
            // 1300 ASCII digits, '0' to '9' repeating, so a chunk at the wrong offset shows in the
            // comparison.
            byte[] log = new byte[1300];
            for (int i = 0; i < log.length; i++) {
                log[i] = (byte) ('0' + i % 10);
            }
            SDFileWriter writer = new SDFileWriter(provider, folder + "\\ev1_001.CSV", "ev1_001.CSV", log);
            writer.write();
            assertEquals(CommunicationSupportProvider.Status.OK, writer.getSendStatus());

            assertEquals(CommunicationSupportProvider.Status.OK, provider.openDir(folder));
            CommunicationSupportProvider.ReadResult listing = provider.readDir();
            assertEquals(CommunicationSupportProvider.Status.OK, listing.getStatus());
            List<String> files = new ArrayList<>();
            for (SDCardFileObject entry : listing.getArrFileNameOrDirName()) {
                // Attribute bit 0x10 is the FAT directory flag; entries with it set are folders
                // and are left out.
                if ((entry.getFileAttrib() & 0x10) == 0) {
                    files.add(entry.getFileName());
                }
            }
            // Exactly one file: the file just written, with nothing else alongside it.
            assertEquals(List.of("ev1_001.CSV"), files);

            // The reader takes the full path on the card as well as the bare file name.
            SDFileReader reader = new SDFileReader(provider, folder + "\\" + files.get(0), files.get(0));
            reader.read();
            assertArrayEquals(log, reader.getReceiveFileData());
        } finally {
            standIn.stop();
        }
    }
}
