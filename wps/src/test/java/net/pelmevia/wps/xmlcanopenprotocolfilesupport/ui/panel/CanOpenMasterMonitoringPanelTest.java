/*
 * Feeds the master's monitoring panel a sequence of SDO error fields and records, after each one,
 * the texts of all text fields in the panel. A configuration with one resource is created in a
 * temporary folder. A master node is built for the resource with one slave at node 3, and the
 * panel is created on the event thread. Each Field is a monitoring structure tagged with the SDO
 * error scope and a field index that returns fixed data without device I/O. Calling stateChanged
 * with a Field as the event source plays the arrival of that single value. The asserts then look
 * for node name, index, sub-index and object name in the snapshots.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNodeFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNodeFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * The master's monitoring shows the last SDO error the device reports, whose fields (node id,
 * index, sub-index, ...) arrive one at a time.
 */
public class CanOpenMasterMonitoringPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every call on this proxy returns the string WORD. It is handed to each Field as its
     * structure provider.
     */
    private static final MonitoringFactory.MonitoringStructureProvider WORD = (MonitoringFactory.MonitoringStructureProvider) Proxy.newProxyInstance(
            CanOpenMasterMonitoringPanelTest.class.getClassLoader(),
            new Class<?>[] {MonitoringFactory.MonitoringStructureProvider.class}, (proxy, method, args) -> "WORD");

    /** One field of the SDO error report, as read from the device. */
    private static final class Field extends MonitoringFactory.MonitoringStructure {
        private final long data;

        Field(int index, long data) {
            super(null, WORD, null, null);
            this.data = data;
            // Client properties tag the structure: the scope marks it as part of the SDO error
            // report, and the index says which field it carries. In this test, 0 carries the node
            // id, 1 the object index and 2 the sub-index.
            putClientProperty(CanOpenMasterMonitoringPanel.MONITORING_SCOPE_PROP, CanOpenMasterMonitoringPanel.MONITORING_SDO_ERRROR_PROP);
            putClientProperty(CanOpenMasterMonitoringPanel.MONITORING_SDO_ERROR_INDEX_PROP, index);
        }

        /**
         * Reads return the fixed value and writes are dropped, so no device is contacted.
         */
        @Override public long getData() { return data; }
        @Override public long readData() { return data; }
        @Override public void sendBytes(long data) { }
        @Override public void writeData(long data) { }
        @Override public boolean getStatus() { return true; }
        @Override public void stateChanged(ChangeEvent e) { }
    }

    /**
     * Walks the component tree depth first and appends each JTextField's text in component order.
     * It does not descend into text fields, and it returns the same list it was given.
     */
    private static List<String> texts(Container container, List<String> texts) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextField field) {
                texts.add(field.getText());
            } else if (c instanceof Container child) {
                texts(child, texts);
            }
        }
        return texts;
    }

    /**
     * A report on 0x1017 (no sub-objects) follows one on 0x1400 sub 1 and its index arrives before
     * its sub-index; then one on node 5, which is no slave: each is shown, with no name for what
     * the network does not hold.
     */
    @Test
    public void sdoErrorsArrivingFieldByFieldAreShown() throws Exception {
        // Creates the configuration Plant with resource PLC1 from template PLC300.
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        // The assert stops the test early if the resource exposes no ResourceDevice.
        assertNotNull(resource.getLookup().lookup(ResourceDevice.class));
        MasterNode master = MasterNodeFactory.createMasterNode(resource);
        // Adds the slave at node 3 under the name Inputs, from the resource's IO16 EDS file.
        master.addNewSlave(SlaveNodeFactory.createSlaveNode(CanOpenUtil.getSlaveEdsFile(resource, "IO16"), "Inputs", 3));

        List<List<String>> shown = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            CanOpenMasterMonitoringPanel panel = new CanOpenMasterMonitoringPanel(resource, master);
            // Each pair is {field index, data}. The six snapshots are taken after: node 3, index
            // 0x1400, sub-index 1, index 0x1017 (the sub-index is still 1), sub-index 0, and node
            // 5.
            long[][] fields = {{0, 3}, {1, 0x1400}, {2, 1}, {1, 0x1017}, {2, 0}, {0, 5}};
            for (long[] field : fields) {
                panel.stateChanged(new ChangeEvent(new Field((int) field[0], field[1])));
                shown.add(texts(panel, new ArrayList<>()));
            }
        });
        // The third snapshot is a complete report on slave 3, 0x1400 sub 1. The sub-index shows as
        // two hex digits and the object name is looked up.
        assertTrue(shown.get(2).containsAll(List.of("3", "Inputs", "0x1400", "0x01", "COB-ID")));
        assertTrue(shown.get(3).containsAll(List.of("3", "Inputs", "0x1017", "0x01")));
        // 0x1017 has no sub-index 1, so no name is shown, and the COB-ID name from the previous
        // report must not linger.
        assertFalse(shown.get(3).contains("COB-ID"));
        // With sub-index 0, the name of 0x1017 is found in the slave's dictionary.
        assertTrue(shown.get(4).containsAll(List.of("0x1017", "0x00", "Producer heartbeat time")));
        assertTrue(shown.get(5).containsAll(List.of("5", "0x1017", "0x00")));
        // Node 5 is not a slave, so neither the slave name nor an object name may appear, while
        // the raw values are still shown.
        assertFalse(shown.get(5).contains("Inputs"));
        assertFalse(shown.get(5).contains("Producer heartbeat time"));
    }
}
