package net.pelmevia.wps.wpscommunicationsupport.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.event.EventLogController;
import net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.error.ErrorLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_CVW900;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_SIW750;
import net.pelmevia.wps.xmllogsfilesupport.ui.LogCloneableTopComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * Auto-refresh of a drive's log: connected, with a fault present in the monitored current
 * fault register, the log is read (Read event log) and the log editor's "Read the log again
 * periodically" is turned on. The toggle returns, as the monitored register's listener is told of
 * a change only, not of each read that changed nothing (the same value, or a failed read after a
 * failed read), so the read it makes does not call itself again; a new fault is then read into the
 * log once and shows at once as a new row of the editor's table, its columns kept, and so does the
 * next one after the device dropped off for a second and came back.
 */
public class LogAutoRefreshTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 120000)
    public void biw750AutoRefreshWithAFaultPresent() throws Exception {
        // current fault 2, last fault 2 on 12/12/2026 at 10:30:15 (year, day<<8|month,
        // minute<<8|hour, second); then fault 5 at 10:31:15 and fault 6 at 10:32:15
        autoRefreshReadsNewFaults("BIW750", EventLogController.class, "7000=2,7050=2026,7051=3084,7052=7690,7053=15",
                "7052=7946,7000=5", "5", "7052=8202,7000=6", "6");
    }

    @Test(timeout = 120000)
    public void cvw900AutoRefreshWithAFaultPresent() throws Exception {
        // current fault 21, last fault 21 on 12/12/26 at 10:30 (day<<8|month, year, hour<<8|minute);
        // then fault 33 at 10:31 and fault 34 at 10:32
        autoRefreshReadsNewFaults("CVW900", ErrorLogController.class, "49=21,50=21,51=3084,52=26,53=2590",
                "50=33,53=2591,49=33", "33", "50=34,53=2592,49=34", "34");
    }

    /**
     * The register strings are "address=value" lists; the ids are the failure ids the log must
     * then gain.
     */
    private void autoRefreshReadsNewFaults(String product, Class<? extends AbstractLogController> type, String registers,
            String newFault, String newFaultId, String nextFault, String nextFaultId) throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D1", product, "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("D1"));
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", product, "V1.00");
        // Preset before start so the fault is already present when the connection is made.
        standIn.presetRegisters(registers);
        standIn.start("127.0.0.1", 0, true);
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        try {
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            assertTrue(connection.connect());
            // Read event log on the log folder node: the resource's controller reads the log into
            // a new file and opens it in its editor, whose node has a controller of its own
            AbstractLogController log = resource.getLookup().lookup(type);
            SwingUtilities.invokeAndWait(log::readLogAction);
            // Takes the first file in the log folder as the one the read just made.
            FileObject file = resource.getResourceFolder().getFileObject(log.getLogFolderName()).getChildren()[0];
            // A one-element array, so the lambda run on the event thread can hand the editor back.
            LogCloneableTopComponent[] editor = new LogCloneableTopComponent[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    editor[0] = new LogCloneableTopComponent(DataObject.find(file));
                } catch (Exception ex) {
                    // Wrapped because a Runnable cannot throw the checked exception from
                    // DataObject.find.
                    throw new IllegalStateException(ex);
                }
                editor[0].open();
            });
            // Written by the listener's thread and read by the test thread.
            List<String> faultsRead = new CopyOnWriteArrayList<>();
            // The editor's own controller, not the resource's; it is the one that receives the
            // periodic reads.
            editor[0].getLookup().lookup(AbstractLogController.class).getSupport().addPropertyChangeListener(AbstractLogController.LOGS_UPDATE, (PropertyChangeEvent e) -> {
                for (Object entry : ((Map<?, ?>) e.getNewValue()).values()) {
                    // The entry type depends on the product: SIW750 entries for BIW750, CVW900
                    // entries otherwise.
                    faultsRead.add(entry instanceof Logdata_SIW750.Log ? ((Logdata_SIW750.Log) entry).getFailureId()
                            : ((Logdata_CVW900.Log) entry).getFailureId());
                }
            });
            JToggleButton refresh = find(editor[0], JToggleButton.class);
            JTable table = find(editor[0], JTable.class);
            // An empty task on the event thread flushes pending events, so the row count and
            // columns below are those of the opened log.
            SwingUtilities.invokeAndWait(() -> {
            });
            int rows = table.getRowCount();
            List<TableColumn> columns = Collections.list(table.getColumnModel().getColumns());
            assertTrue(refresh.isEnabled());

            CountDownLatch returned = new CountDownLatch(1);
            // Clicked from a posted task so this thread can give up after 20 s if doClick never
            // returns, where waiting on the event thread would hang the test.
            SwingUtilities.invokeLater(() -> {
                refresh.doClick();
                returned.countDown();
            });
            assertTrue("turning auto-refresh on returns", returned.await(20, TimeUnit.SECONDS));

            standIn.presetRegisters(newFault);
            assertReadOnce(faultsRead, newFaultId);
            assertRowsShown(table, rows + 1);
            assertEquals(columns, Collections.list(table.getColumnModel().getColumns()));

            int port = standIn.getPort();
            // Down for about a second and back on the same port, so the connection must recover
            // without a new setup.
            standIn.stop();
            Thread.sleep(1000);
            standIn.start("127.0.0.1", port, true);
            standIn.presetRegisters(nextFault);
            assertReadOnce(faultsRead, nextFaultId);
            assertRowsShown(table, rows + 2);
            // The first fault is still counted once: coming back did not read it again.
            assertEquals(faultsRead.toString(), 1, faultsRead.stream().filter(newFaultId::equals).count());
        } finally {
            connection.stopConnection();
            standIn.stop();
        }
    }

    private static void assertReadOnce(List<String> faultsRead, String faultId) throws InterruptedException {
        // Polls up to 100 × 100 ms, about 10 s, for the fault to arrive.
        for (int i = 0; i < 100 && !faultsRead.contains(faultId); i++) {
            Thread.sleep(100);
        }
        // Exactly once: zero means the read never ran, two means a repeated read.
        assertEquals(faultsRead.toString(), 1, faultsRead.stream().filter(faultId::equals).count());
    }

    private static void assertRowsShown(JTable table, int rows) throws Exception {
        // the table's new row is laid out (and so painted) once the table hears of it
        SwingUtilities.invokeAndWait(() -> {
        });
        SwingUtilities.invokeAndWait(() -> {
        });
        // Each row adds one row height, e.g. 3 rows of 16 px give a table 48 px high.
        assertEquals("rows shown", rows * table.getRowHeight(), table.getHeight());
    }

    /**
     * Depth-first; returns the first match in component order, or null when there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
