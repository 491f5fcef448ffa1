package net.pelmevia.wps.xmllogsfilesupport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.PlatformSave;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.event.EventLogNodeFactory;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Save (Ctrl+S, File > Save) in a log's editor window: a BIW750 event log holding one
 * fault, opened, reads the device's last fault (the editor's Read) and is written with both.
 */
public class LogCloneableTopComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveInTheEditorWindowWritesTheReadLog() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "BIW1", "BIW750", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("BIW1"));
        // createFolder returns the log folder if the template already made it.
        FileObject file = FileUtil.createFolder(resource.getResourceFolder(), EventLogNodeFactory.LOG_FOLDER).createData("Log1.log");
        try (OutputStream out = file.getOutputStream()) {
            out.write(("<logdata><log><datetime>2026-01-05T08:00:00.000Z</datetime><type>2</type>"
                    + "<failureId>5</failureId><value>0.0</value></log></logdata>").getBytes(StandardCharsets.UTF_8));
        }
        DataObject dataObject = DataObject.find(file);

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "BIW750", "V1.00");
        // last fault 2 on 12/12/2026 at 10:30:15
        standIn.presetRegisters("7000=2,7050=2026,7051=3084,7052=7690,7053=15");
        // Port 0 lets the system pick a free port. getPort returns the port in use, which becomes
        // the resource's gateway port.
        standIn.start("127.0.0.1", 0, true);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            // Checks that the device answers before the editor reads, so a failure here points at
            // the link, not at Save.
            assertEquals(CommunicationSupportProvider.CommStatus.OK, resource.getLookup().lookup(AbstractLogController.class)
                    .getCommSupport().readDeviceCommStatus(new ArrayList<>(), "BIW750", "1.00"));

            // the editor is the active window; Read (as its button sends it) marks the log modified
            LogCloneableTopComponent[] editor = new LogCloneableTopComponent[1];
            SwingUtilities.invokeAndWait(() -> {
                editor[0] = new LogCloneableTopComponent(dataObject);
                editor[0].open();
                // Save acts on the active window, so the editor is made active first.
                editor[0].requestActive();
                // Old and new values differ, because a property change with equal old and new
                // values is not delivered.
                editor[0].firePropertyChange(AbstractLogController.RUN_LOGREAD, false, true);
            });
            boolean[] enabled = new boolean[1];
            // A separate invokeAndWait, so events the read queued on the event thread run before
            // Save.
            SwingUtilities.invokeAndWait(() -> {
                enabled[0] = PlatformSave.saveInTheActiveWindow(editor[0]);
            });
            assertTrue(enabled[0]);
        } finally {
            // Stops the device even when an assertion fails.
            standIn.stop();
        }

        // Whitespace is removed so the written layout does not matter. Both the stored fault and
        // the read one must be in the file.
        String saved = file.asText().replaceAll("\\s", "");
        assertTrue(saved, saved.contains("<failureId>5</failureId>") && saved.contains("<datetime>2026-12-12T10:30:15.000Z</datetime>"));
        // Save cleared the modified mark that Read set.
        assertFalse(dataObject.isModified());
    }
}
