package net.pelmevia.wps.wpsresourceprojectbiw750extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.event.EventLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_SIW750;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * Reading a BIW750 event log: the event log controller of a catalogue BIW750 resource reads the
 * current codes and the log entries through the resource's varmap and parameter list and reports
 * each stored entry with its type, code, date and time.
 */
public class Biw750EventLogStandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eventLogIsReadFromTheDevice() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "BIW1", "BIW750", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("BIW1"));

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "BIW750", "V1.00");
        // last fault 2 on 12/12/2026 at 10:30:15: year, day<<8|month, minute<<8|hour, second
        standIn.presetRegisters("7000=2,7050=2026,7051=3084,7052=7690,7053=15");
        // Port 0 lets the system pick a free port, which getPort reads back.
        standIn.start("127.0.0.1", 0, true);
        try {
            // Points the resource's gateway port at the device started above, so the controller's
            // reads reach it.
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            EventLogController controller = null;
            // The resource holds several log controllers, and only the event log one is kept.
            for (AbstractLogController c : resource.getLookup().lookupAll(AbstractLogController.class)) {
                if (c instanceof EventLogController) {
                    controller = (EventLogController) c;
                }
            }
            assertNotNull("the catalogue puts the event log controller in the resource", controller);
            // The device has to answer before the log is read.
            assertEquals(CommunicationSupportProvider.CommStatus.OK,
                    controller.getCommSupport().readDeviceCommStatus(new ArrayList<>(), "BIW750", "1.00"));
            List<HashMap<String, Logdata_SIW750.Log>> updates = new ArrayList<>();
            // The listener is registered before readLog so that its single LogsUpdate event is
            // caught.
            controller.getSupport().addPropertyChangeListener("LogsUpdate", (PropertyChangeEvent e) -> updates.add((HashMap<String, Logdata_SIW750.Log>) e.getNewValue()));
            // The log is read into a new, empty log file.
            assertTrue(controller.newEmpty(tmp.newFile("Log.log")));
            controller.readLog(null);

            assertEquals(1, updates.size());
            assertEquals("only the one stored fault is reported", 1, updates.get(0).size());
            Logdata_SIW750.Log log = updates.get(0).values().iterator().next();
            assertEquals("2", log.getFailureId());
            // The type is the LOG_TYPE ordinal, given as text.
            assertEquals(String.valueOf(AbstractLogController.LOG_TYPE.FAULT.ordinal()), log.getType());
            // The XML form shows the date and time from the registers with milliseconds and a zero
            // offset.
            assertEquals("2026-12-12T10:30:15.000Z", log.getDatetime().toXMLFormat());
        } finally {
            // Stops the device even when an assertion fails, freeing its port.
            standIn.stop();
        }
    }

    /** A history entry whose code is not in the parameter file's failure list is an event. */
    @Test
    public void historyEntryWithAnUnlistedCodeIsAnEvent() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "BIW1", "BIW750", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("BIW1"));

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "BIW750", "V1.00");
        // first history entry: code 5 on 12/12/2026 at 10:30:15
        standIn.presetRegisters("7003=5,7062=2026,7063=3084,7064=7690,7065=15");
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            EventLogController controller = null;
            for (AbstractLogController c : resource.getLookup().lookupAll(AbstractLogController.class)) {
                if (c instanceof EventLogController) {
                    controller = (EventLogController) c;
                }
            }
            // The answer is not checked here; only the entry's type is.
            controller.getCommSupport().readDeviceCommStatus(new ArrayList<>(), "BIW750", "1.00");
            List<HashMap<String, Logdata_SIW750.Log>> updates = new ArrayList<>();
            controller.getSupport().addPropertyChangeListener("LogsUpdate", (PropertyChangeEvent e) -> updates.add((HashMap<String, Logdata_SIW750.Log>) e.getNewValue()));
            assertTrue(controller.newEmpty(tmp.newFile("Log.log")));
            controller.readLog(null);

            assertEquals(1, updates.get(0).size());
            Logdata_SIW750.Log log = updates.get(0).values().iterator().next();
            assertEquals("5", log.getFailureId());
            // Code 5 is not in the failure list, so the entry is an event rather than a fault.
            assertEquals(String.valueOf(AbstractLogController.LOG_TYPE.EVENT.ordinal()), log.getType());
        } finally {
            standIn.stop();
        }
    }
}
