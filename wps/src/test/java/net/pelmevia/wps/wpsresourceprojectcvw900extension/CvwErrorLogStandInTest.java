package net.pelmevia.wps.wpsresourceprojectcvw900extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.error.ErrorLogController;
import net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.fault.FaultLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Log;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_CVW900;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Reading a CVW900 device log: the error log controller of a catalogue CVW900 resource
 * finds the fault history parameters through the resource's varmap and parameter list, reads them
 * from the device and reports each stored fault with its code and packed date and time.
 */
public class CvwErrorLogStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void faultHistoryIsReadFromTheDevice() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CVW1", "CVW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CVW1"));

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "CVW900", "V1.00");
        // last fault F21 on 12/12/26 at 10:30: day<<8|month, year, hour<<8|minute
        standIn.presetRegisters("50=21,51=3084,52=26,53=2590");
        // In the presets above, 3084 is 12<<8|12 (day 12, month 12), 26 stands for 2026, and 2590
        // is 10<<8|30 (10:30).
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            ErrorLogController controller = null;
            // Several log controllers can sit in the lookup. Only an ErrorLogController is wanted,
            // and the last one found is kept.
            for (AbstractLogController c : resource.getLookup().lookupAll(AbstractLogController.class)) {
                if (c instanceof ErrorLogController) {
                    controller = (ErrorLogController) c;
                }
            }
            assertNotNull("the catalogue puts the error log controller in the resource", controller);
            assertEquals("logs_error", controller.getLogFolderName());

            // reading the log needs a connected device (Read Log asks to connect first)
            assertEquals(CommunicationSupportProvider.CommStatus.OK,
                    controller.getCommSupport().readDeviceCommStatus(new ArrayList<>(), "CVW900", "1.00"));
            List<HashMap<String, Logdata_CVW900.Log>> updates = new ArrayList<>();
            // The listener is registered before readLog(), which the assertions below expect to
            // fire exactly one LogsUpdate before it returns.
            controller.getSupport().addPropertyChangeListener("LogsUpdate", (PropertyChangeEvent e) -> updates.add((HashMap<String, Logdata_CVW900.Log>) e.getNewValue()));
            // as Read Log does: a new empty log file, then the read
            assertTrue(controller.newEmpty(tmp.newFile("Log.log")));
            controller.readLog(null);

            assertEquals(1, updates.size());
            assertEquals("only the one stored fault is reported", 1, updates.get(0).size());
            Logdata_CVW900.Log log = updates.get(0).values().iterator().next();
            assertEquals("21", log.getFailureId());
            // Year 26 becomes 2026, and the time is given in UTC.
            assertEquals("2026-12-12T10:30:00.000Z", log.getDatetime().toXMLFormat());
        } finally {
            standIn.stop();
        }
    }

    /** A fault stored during the noon hour keeps its hour (12, not 0). */
    @Test
    public void faultAtNoonKeepsItsHour() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CVW1", "CVW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CVW1"));

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "CVW900", "V1.00");
        // last fault F21 on 12/12/26 at 12:15: day<<8|month, year, hour<<8|minute
        standIn.presetRegisters("50=21,51=3084,52=26,53=3087");
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            ErrorLogController controller = null;
            for (AbstractLogController c : resource.getLookup().lookupAll(AbstractLogController.class)) {
                if (c instanceof ErrorLogController) {
                    controller = (ErrorLogController) c;
                }
            }
            assertNotNull("the catalogue puts the error log controller in the resource", controller);
            assertEquals("logs_error", controller.getLogFolderName());

            // reading the log needs a connected device (Read Log asks to connect first)
            assertEquals(CommunicationSupportProvider.CommStatus.OK,
                    controller.getCommSupport().readDeviceCommStatus(new ArrayList<>(), "CVW900", "1.00"));
            List<HashMap<String, Logdata_CVW900.Log>> updates = new ArrayList<>();
            controller.getSupport().addPropertyChangeListener("LogsUpdate", (PropertyChangeEvent e) -> updates.add((HashMap<String, Logdata_CVW900.Log>) e.getNewValue()));
            // as Read Log does: a new empty log file, then the read
            assertTrue(controller.newEmpty(tmp.newFile("Log.log")));
            controller.readLog(null);

            assertEquals(1, updates.size());
            assertEquals("only the one stored fault is reported", 1, updates.get(0).size());
            Logdata_CVW900.Log log = updates.get(0).values().iterator().next();
            assertEquals("21", log.getFailureId());
            // The 12 here comes from the high byte of 3087.
            assertEquals("2026-12-12T12:15:00.000Z", log.getDatetime().toXMLFormat());
        } finally {
            standIn.stop();
        }
    }

    /**
     * Reading the MVW3000G4 fault log: once connected (the connection builds the project
     * first), the fault log controller reads the log image from the device's file memory and
     * stores each record with its fault code and date.
     */
    @Test
    public void mvw3000g4FaultLogIsReadFromTheDevice() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "MVW1", "MVW3000G4", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("MVW1"));
        // This is set before connect(), which builds the project first.
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");

        // header (8 bytes, record size, record count), one 5220-byte record: fault 21 at 1 Dec 2026 00:00 UTC
        ByteBuffer image = ByteBuffer.allocate(16 + 5220 + 2).order(ByteOrder.LITTLE_ENDIAN);
        // The first 8 header bytes stay zero, and the little-endian order applies to every put
        // below.
        image.position(8);
        // Record size and record count come first, then the record's first fields. 1796083200 s is
        // 1767225600 (1 Jan 2026 00:00 UTC) plus 334 days * 86400 s, which gives 1 Dec 2026. The
        // rest of the 5220-byte record stays zero.
        image.putInt(5220).putInt(1).putInt(1796083200).putShort((short) 21);
        Path blocks = tmp.newFolder("blocks").toPath();
        Files.write(blocks.resolve("17-0x1000000.bin"), image.array());

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "MVW3000G4", "V1.00");
        standIn.loadBlocks(blocks);
        standIn.start("127.0.0.1", 0, true);
        // The connection is looked up before the try so that finally can stop it.
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            FaultLogController controller = resource.getLookup().lookup(FaultLogController.class);
            assertNotNull("the catalogue puts the fault log controller in the resource", controller);
            assertTrue(connection.connect());

            // the log file in the resource's fault log folder, as Read Log makes it
            File file = new File(FileUtil.toFile(resource.getResourceFolder()), controller.getLogFolderName() + "/Fault.log");
            // The log folder may not exist yet in a fresh resource.
            file.getParentFile().mkdirs();
            assertTrue(controller.newEmpty(file));
            controller.newFile(file);
            controller.readLog(null);
            FileObject log = FileUtil.toFileObject(file);
            // readLog() writes the file on another thread, so this polls up to 100 times at 100
            // ms, about 10 s, until the file parses into at least one record. On timeout the
            // asserts below fail.
            for (int i = 0; i < 100; i++) {
                try {
                    if (log.getSize() > 0 && !controller.getLog(log).isEmpty()) {
                        break;
                    }
                } catch (NullPointerException partlyWritten) {
                    // the read thread is still writing the file: it does not parse yet
                }
                Thread.sleep(100);
                // Without a refresh the FileObject can keep reporting the size it had before the
                // read thread wrote to it.
                log.refresh();
            }
            List<Log> read = controller.getLog(log);
            assertEquals(1, read.size());
            assertEquals("21", read.get(0).getType());
            // Only the year is checked, and the date text serves as the assertion message.
            assertTrue(read.get(0).getDate(), read.get(0).getDate().startsWith("2026-"));
        } finally {
            connection.stopConnection();
            standIn.stop();
        }
    }
}
