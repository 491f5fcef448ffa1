package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAppTemplate;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractStartup;

import org.junit.After;
import org.junit.Test;
import org.netbeans.junit.MockServices;
import org.openide.nodes.Node;

/**
 * The New Configuration wizard looks for a device's own steps (Startup, Auto-Tuning, App kit) in the
 * firmware's catalogue folder. That lookup must not reach the function-block palette the folder
 * shadows: every folder lookup made there keeps the folder recognizer busy for minutes, and a build
 * waiting on the recognizer froze the program.
 */
public class ResourceWizardLookupTest {

    /** Parent of the loggers of every folder lookup made under the Device catalogue. */
    private static final Logger DEVICE_FOLDERS = Logger.getLogger("org.openide.loaders.FolderInstance.Device");

    @After
    public void reset() {
        // Setting no services empties the mock lookup, so services registered by one test do not
        // leak into the next.
        MockServices.setServices();
    }

    @Test
    public void deviceStepsAreFoundWithoutLookingIntoThePalette() throws Exception {
        // the platform's warm-up initializes the node classes on the event thread: doing it there
        // first keeps this thread from initializing them at the same time, which deadlocks
        SwingUtilities.invokeAndWait(() -> Node.EMPTY.getName());
        // Registers the Installation that ApplicationKitCatalogueTest uses before any wizard is
        // built, so the wizard's lookups see it.
        MockServices.setServices(ApplicationKitCatalogueTest.Installation.class);
        List<String> folders = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only records whose message starts with "new " count as a folder lookup, and the
                // logger name says which folder. String.valueOf keeps a null message from
                // throwing.
                if (String.valueOf(record.getMessage()).startsWith("new ")) {
                    folders.add(record.getLoggerName());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // FINE is needed for the lookup records to be published. Child loggers with no level of
        // their own take this level, and they pass their records up to this handler.
        DEVICE_FOLDERS.setLevel(Level.FINE);
        DEVICE_FOLDERS.addHandler(handler);
        try {
            assertTrue(stepAfterDevice("SCA06", "2.20") instanceof AbstractStartup);
            assertTrue(stepAfterDevice("PLC300", "4.30") instanceof AbstractAppTemplate);
        } finally {
            // Removed in finally so a failed assertion does not leave the handler collecting for
            // later tests.
            DEVICE_FOLDERS.removeHandler(handler);
        }
        // Lookups of other folders under Device are expected; only those reaching a FunctionBlocks
        // folder fail the test.
        folders.removeIf(folder -> !folder.contains(".FunctionBlocks"));
        // Comparing the list as text puts the offending folder names into the failure message.
        assertEquals("[]", folders.toString());
    }

    /** The wizard's fourth step once the device and its version are chosen. */
    private static Object stepAfterDevice(String device, String version) {
        ResourceWizardDescriptor wizard = new ResourceWizardDescriptor(false);
        wizard.putProperty("device.name", device);
        wizard.putProperty("device.version", version);
        ResourceWizardDescriptor.ResourceWizardDescriptorIterator steps = wizard.new ResourceWizardDescriptorIterator(wizard);
        // Three nextPanel calls move from the first panel to the fourth. The device and version
        // are set on the wizard before this.
        for (int i = 0; i < 3; i++) {
            steps.nextPanel();
        }
        return steps.current();
    }
}
