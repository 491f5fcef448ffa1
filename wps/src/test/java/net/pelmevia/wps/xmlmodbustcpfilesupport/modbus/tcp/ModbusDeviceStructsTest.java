package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * A Modbus slave and its requests become MODBUS and MB_REQUEST instances: a PLC300 resource
 * resolves both types from its device catalogue, with the positional members the Modbus TCP
 * and RTU controllers write (slots 0-10 of a slave, 0-8 of a request).
 */
public class ModbusDeviceStructsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void slaveAndRequestTypesResolveForPlc300() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        LadderIecStructProvider provider = resource.getLookup().lookup(LadderIecStructProvider.class);

        IecStruct slave = provider.getInstanceIecStructPublic("MODBUS");
        assertNotNull(slave);
        assertTrue(slave.getPublicMembers().toString(), slave.getPublicMembers().size() >= 11);
        assertTrue(slave.getPublicMembers().contains("lastErrorID"));

        IecStruct request = provider.getInstanceIecStructPublic("MB_REQUEST");
        assertNotNull(request);
        assertTrue(request.getPublicMembers().toString(), request.getPublicMembers().size() >= 9);
    }
}
