package net.pelmevia.wps.wpsresourceprojectofficeextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_Enterprise;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_Office;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.swing.etable.ETable;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Reading the Office and Enterprise event logs: the event log controller of a catalogue resource
 * reads the event count, writes each log position and reads the entry there through the
 * resource's varmap and parameter list.
 */
public class OfficeEventLogStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept in a field so the Enterprise test can still use the controller after readEventLog
     * returns.
     */
    private AbstractLogParameterController controller;

    @Test
    public void officeEventLogIsRead() throws Exception {
        // 4151 holds the event count and 8008 the entry's code.
        Object log = readEventLog("Office", net.pelmevia.wps.wpsresourceprojectofficeextension.logs.event.EventLogController.class, "4151=1,8008=2");
        assertEquals("2", ((Logdata_Office.Log) log).getFailureId());
        // The type is stored as the EVENT ordinal written as text.
        assertEquals(String.valueOf(AbstractLogController.LOG_TYPE.EVENT.ordinal()), ((Logdata_Office.Log) log).getType());
    }

    /** Two stored events with the same failure code are both read and saved, one per log position. */
    @Test
    public void officeEventsWithTheSameCodeAreAllKept() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "R1", "Office", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("R1"));
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "Office", "V1.00");
        // Two events, both with code 2.
        standIn.presetRegisters("4151=2,8008=2");
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            controller = resource.getLookup().lookup(net.pelmevia.wps.wpsresourceprojectofficeextension.logs.event.EventLogController.class);
            assertEquals(CommunicationSupportProvider.CommStatus.OK,
                    controller.getCommSupport().readDeviceCommStatus(new ArrayList<>(), "Office", "1.00"));
            List<HashMap<String, ?>> updates = new ArrayList<>();
            controller.getSupport().addPropertyChangeListener("LogsUpdate", (PropertyChangeEvent e) -> updates.add((HashMap<String, ?>) e.getNewValue()));
            File file = tmp.newFile("Log.log");
            // The log file must exist and be empty before it becomes the controller's data object.
            assertTrue(controller.newEmpty(file));
            controller.setDataObject(DataObject.find(FileUtil.toFileObject(file)));
            controller.readLog(null);
            // One update per log position; the two entries are not merged although their codes are
            // the same.
            assertEquals(2, updates.size());
            // the saved log file holds both entries
            assertEquals(2, javax.xml.bind.JAXB.unmarshal(file, Logdata_Office.class).getLog().size());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void enterpriseEventLogIsReadWithItsDate() throws Exception {
        // day, month, year, hour, minute, second, millisecond of the entry, then its code
        Object log = readEventLog("Enterprise", net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs.event.EventLogController.class,
                "4151=1,8001=12,8002=12,8003=26,8004=10,8005=30,8006=15,8007=0,8008=2");
        assertEquals("2", ((Logdata_Enterprise.Log) log).getFailureId());
        // 8003=26 gives the year 2026 and 8007=0 gives the milliseconds. The time is written in
        // UTC.
        assertEquals("2026-12-12T10:30:15.000Z", ((Logdata_Enterprise.Log) log).getDatetime().toXMLFormat());
        // the log window's table is told of each row the controller appends
        boolean[] told = {false};
        // The table is built and appended to on the event thread. invokeAndWait makes told[0]
        // visible after the call returns.
        SwingUtilities.invokeAndWait(() -> {
            ETable table = new ETable();
            TooltipTableModel model = new TooltipTableModel();
            // Five null names only fix the column count that the appended row is laid into.
            model.setColumnNames(new String[5]);
            table.setModel(model);
            model.addTableModelListener(e -> told[0] = true);
            controller.appendLog(log, table, controller.getResource(), true);
        });
        assertTrue(told[0]);
    }

    private Object readEventLog(String device, Class<? extends AbstractLogParameterController> type, String registers) throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "R1", device, "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("R1"));
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", device, "V1.00");
        standIn.presetRegisters(registers);
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            controller = resource.getLookup().lookup(type);
            assertEquals(CommunicationSupportProvider.CommStatus.OK,
                    controller.getCommSupport().readDeviceCommStatus(new ArrayList<>(), device, "1.00"));
            List<HashMap<String, ?>> updates = new ArrayList<>();
            controller.getSupport().addPropertyChangeListener("LogsUpdate", (PropertyChangeEvent e) -> updates.add((HashMap<String, ?>) e.getNewValue()));
            // Each test has its own temporary folder, so the same file name can be used again.
            File file = tmp.newFile("Log.log");
            assertTrue(controller.newEmpty(file));
            controller.setDataObject(DataObject.find(FileUtil.toFileObject(file)));
            controller.readLog(null);
            // Exactly one update is expected, holding one entry, and that entry is returned.
            assertEquals(1, updates.size());
            assertEquals(1, updates.get(0).size());
            return updates.get(0).values().iterator().next();
        } finally {
            standIn.stop();
        }
    }
}
