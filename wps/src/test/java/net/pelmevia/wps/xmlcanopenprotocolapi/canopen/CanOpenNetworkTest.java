package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * A PLC300 CANopen network: the master comes from the EDS the device catalogue links, a slave
 * from the EDS library; adding the slave assigns it in the master's NMT slave list (0x1F81: start
 * and heartbeat monitoring bits) and its PDOs take the slave's mappable objects.
 */
public class CanOpenNetworkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void slaveFromLibraryJoinsPlc300MasterAndMapsPdo() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));

        // The master comes from the PLC300 resource; the slave's EDS is looked up in the library
        // by name.
        MasterNode master = MasterNodeFactory.createMasterNode(resource);
        FileObject eds = CanOpenUtil.getSlaveEdsFile(resource, "IO16");
        assertNotNull(eds);
        // Node id 3 sets the slave's default COB-IDs and its entry in the master's slave list.
        SlaveNode slave = SlaveNodeFactory.createSlaveNode(eds, "Inputs", 3);
        assertNotNull(slave);

        master.addNewSlave(slave);
        assertEquals(1, master.getSlaves().size());
        // Node 3's entry gets 0x5 (bits 0 and 2); node 4, never added, stays 0.
        assertEquals(0x5, CanOpenUtil.mux(master.getSlaveNMT(3), 32));
        assertEquals(0, CanOpenUtil.mux(master.getSlaveNMT(4), 32));

        PDO rx = slave.getReceivePDOs().get(0);
        // 0x200 + node id 3.
        assertEquals("0x203", rx.getCobIdAsString());
        // Cleared first so the added object becomes mapping entry 1.
        rx.clearAllMappings();
        BasicEdsObject outputs = slave.getObjectDictionary().getObject(0x2000);
        assertTrue(rx.addMapping(outputs));
        // Index 0x2000, sub-index 0x00, 0x10 = 16 bits.
        assertEquals(0x20000010L, rx.getMappingObject(1).getActualValue().getIntegerValue());
    }
}
