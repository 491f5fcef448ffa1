package net.pelmevia.wps.wpsresourceprojectcvw900extension;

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
import net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.error.ErrorLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_CVW900;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * Reading a CVW900 device log (job 64): the error log controller of a catalogue CVW900 resource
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
            assertEquals("2026-12-12T10:30:00.000Z", log.getDatetime().toXMLFormat());
        } finally {
            standIn.stop();
        }
    }
}
