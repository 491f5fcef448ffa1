package net.pelmevia.wps.xmllogeventfilesupport.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SDCardUploadProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;

/**
 * The Log Events node of a PLC300 resource asks the SD card for one folder per log event, and a
 * log uploaded from there becomes a .tle file beside its event: date and time as the first two
 * columns, then the event text with its placeholders filled from the remaining fields.
 */
public class LogUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadedLogBecomesTabSeparatedLogFile() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        Node logEvents = new LogEventNodeFactory().createNodes(resource);
        FileObject folder = resource.getResourceFolder().getFileObject(LogEventNodeFactory.LOGEVENT_FOLDER);
        // The event text's {0} is filled from the third field of each log line, the first field
        // after date and time.
        write(folder.createData("Pump", "xle"), "<logEvent type=\"TIME\" fileInterval=\"SINGLE\" numberOfFiles=\"0\" enableVariable=\"ON\" text=\"level={0}\">"
                + "<time period=\"1\" unit=\"S\"><sampleVariables>LEVEL</sampleVariables></time></logEvent>");

        // The upload provider comes from the Log Events node's lookup.
        SDCardUploadProvider provider = logEvents.getLookup().lookup(SDCardUploadProvider.class);
        // One folder per .xle file, named by the event without extension and joined with a
        // backslash whatever the host system.
        assertArrayEquals(new String[]{"Log_Event\\Pump"}, provider.getFolderNames());

        // The uploaded file's base name becomes the base name of the resulting .tle file.
        FileObject uploaded = resource.getResourceWorkFolder().createData("Pump_0001", "csv");
        // The middle line has no separators; it is dropped from the log rather than written with
        // empty columns.
        write(uploaded, "01/02/2026,10:00:00,7\nno fields\n01/02/2026,10:00:05,9\n");
        provider.successfullUpload(uploaded);

        // Line endings are normalized so the comparison holds on any platform.
        String log = folder.getFileObject("Pump_0001", "tle").asText().replace("\r\n", "\n");
        assertEquals("01/02/2026\t10:00:00\tlevel=7\n01/02/2026\t10:00:05\tlevel=9\n", log);
    }

    private static void write(FileObject file, String text) throws Exception {
        try (OutputStream out = file.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
