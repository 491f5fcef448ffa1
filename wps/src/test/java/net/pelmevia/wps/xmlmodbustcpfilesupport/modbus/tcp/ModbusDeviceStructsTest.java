package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.communication.Ethernet;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.AbstractStructController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * A Modbus slave and its requests become MODBUS and MB_REQUEST instances: a PLC300 resource finds
 * both types in its device catalogue, with the positional members the Modbus TCP and RTU
 * controllers fill (slots 0-10 of a slave: address first, request count at 10; 0-8 of a request).
 */
public class ModbusDeviceStructsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void slaveAndRequestTypesResolveForPlc300() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));

        // MODBUS is a struct file in the device's struct library; MB_REQUEST is looked up below as
        // a function block type instead.
        FileObject modbus = resource.getLookup().lookup(ResourceDevice.class).getStructLibFolder().getFileObject("MODBUS", "xst");
        assertNotNull(modbus);
        AbstractStructController struct = DataObject.find(modbus).getNodeDelegate().getLookup().lookup(AbstractStructController.class);
        List<VARIABLE> members = struct.getSTRUCT().getVARIABLE();
        // The controllers fill members by position, so the first eleven must keep this order, with
        // the address at 0 and the request count at 10.
        assertTrue(members.size() >= 11);
        assertEquals("address", members.get(0).getTag());
        assertEquals("numberOfRequests", members.get(10).getTag());

        IecStruct request = resource.getLookup().lookup(LadderItemListProvider.class).getFunctionBlock(IecStruct.class, "MB_REQUEST");
        assertNotNull(request);
        assertTrue(request.getPublicMembers().toString(), request.getPublicMembers().size() >= 9);
    }

    /** A slave's address goes into its MODBUS instance as the build lays it out, whole from 128.0.0.0 up. */
    @Test
    public void slaveAddressKeepsAllFourBytes() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        LadderIecStructProvider structs = resource.getLookup().lookup(LadderIecStructProvider.class);

        // The address is stored with its octets reversed: the first octet ends up in the fourth
        // byte, the last in the first.
        assertArrayEquals(new byte[]{5, 0, 0, 10}, addressBytes(structs, "10.0.0.5"));
        // Octets above 127 need the byte cast and are negative Java bytes; the check shows they
        // are kept whole.
        assertArrayEquals(new byte[]{21, 0, (byte) 168, (byte) 192}, addressBytes(structs, "192.168.0.21"));
    }

    private static byte[] addressBytes(LadderIecStructProvider structs, String address) {
        IecStruct slave = structs.getInstanceIecStructPublic("MODBUS");
        // Initial values are semicolon-separated in member order; the address goes first, as the
        // number from ipv4StringToLongBigEndian.
        slave.setInitialValues(Ethernet.ipv4StringToLongBigEndian(address) + ";502;1000;255;1;1;0;0;0;1;1");
        ByteBuffer bytes = slave.getAlignedByteBuffer();
        byte[] first = new byte[4];
        // Rewound so the read starts at position 0, where the address member lies.
        bytes.rewind();
        // Only the first four bytes, the address slot, are compared.
        bytes.get(first);
        return first;
    }
}
