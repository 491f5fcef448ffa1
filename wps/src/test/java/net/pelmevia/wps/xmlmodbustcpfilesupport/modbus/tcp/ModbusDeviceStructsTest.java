/*
 * Builds PLC300 resources in a temporary folder with ConfigurationUtil and checks how Modbus
 * slaves and requests map onto IEC structure instances. Each test creates its own configuration
 * under the TemporaryFolder rule. It then reaches the resource's services through
 * Resource.getDefault and its lookup: the device struct library, the function-block list, the IEC
 * struct provider and the GlobalVariables store. Two tests write a Modbus TCP file into the folder
 * the Modbus TCP node factory exposes and drive ModbusTcpServiceController on it. The monitoring
 * test also calls a private method of ModbusMonitoringVariableController by reflection, on the AWT
 * event thread.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.communication.Ethernet;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceTcp;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusMonitoringVariableController;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.MonitoringModbusVarmap;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.AbstractStructController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;

/**
 * A Modbus slave and its requests become MODBUS and MB_REQUEST instances: a PLC300 resource finds
 * both types in its device catalogue, with the positional members the Modbus TCP and RTU
 * controllers fill (slots 0-10 of a slave: address first, request count at 10; 0-8 of a request).
 */
public class ModbusDeviceStructsTest {

    /**
     * A fresh folder per test, so each test's "Plant" configuration and "PLC1" resource start
     * empty and do not collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void slaveAndRequestTypesResolveForPlc300() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        // The resource is looked up by its folder, which createResourceFromTemplate has just made
        // from the PLC300 template.
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));

        // MODBUS is read as an .xst file from the device's own struct library folder, not from the
        // resource's user structs.
        FileObject modbus = resource.getLookup().lookup(ResourceDevice.class).getStructLibFolder().getFileObject("MODBUS", "xst");
        assertNotNull(modbus);
        AbstractStructController struct = DataObject.find(modbus).getNodeDelegate().getLookup().lookup(AbstractStructController.class);
        List<VARIABLE> members = struct.getSTRUCT().getVARIABLE();
        // Checked before the get calls below, so a short member list fails here and not with an
        // index exception.
        assertTrue(members.size() >= 11);
        assertEquals("address", members.get(0).getTag());
        assertEquals("numberOfRequests", members.get(10).getTag());

        // The request type is looked up as a function block by name through the ladder item list,
        // rather than as a file.
        IecStruct request = resource.getLookup().lookup(LadderItemListProvider.class).getFunctionBlock(IecStruct.class, "MB_REQUEST");
        assertNotNull(request);
        // The member list is the failure message, so a failed count shows which members were
        // found.
        assertTrue(request.getPublicMembers().toString(), request.getPublicMembers().size() >= 9);
    }

    /** A slave's address goes into its MODBUS instance as the build lays it out, whole from 128.0.0.0 up. */
    @Test
    public void slaveAddressKeepsAllFourBytes() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        LadderIecStructProvider structs = resource.getLookup().lookup(LadderIecStructProvider.class);

        assertArrayEquals(new byte[]{5, 0, 0, 10}, addressBytes(structs, "10.0.0.5"));
        assertArrayEquals(new byte[]{21, 0, (byte) 168, (byte) 192}, addressBytes(structs, "192.168.0.21"));
    }

    /** A cloned slave's MODBUS instance takes the clone's own device id (slot 9), not its source's. */
    @Test
    public void clonedSlaveTakesItsOwnDeviceId() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        // The Modbus TCP file must sit in the folder this factory's node holds, so the controller
        // built on it belongs to the resource.
        FileObject file = new ModbusTcpNodeFactory().createNodes(resource).getLookup().lookup(DataFolder.class)
                .getPrimaryFile().createData("Tcp1", "xmt");
        try (OutputStream out = file.getOutputStream()) {
            // One slave with devId 1 whose varInstance names the global DEV declared below; that
            // name links the device to its MODBUS instance.
            out.write(("<modbus revision=\"1\"><masterTcp connectionTimeout=\"1000\"><deviceTcp address=\"10.0.0.5\""
                    + " port=\"502\" responseTimeout=\"1000\" unitId=\"255\" connectionId=\"1\" devId=\"1\""
                    + " numOfRequests=\"0\" enable=\"true\" varInstance=\"DEV\"/></masterTcp></modbus>").getBytes(StandardCharsets.UTF_8));
        }
        GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);
        VARIABLE source = new VARIABLE();
        source.setVarInstance(true);
        source.setGroup(EnumGroup.GLOBAL.name());
        source.setTag("DEV");
        source.setDatatype("MODBUS");
        // Eleven semicolon-separated fields, with the tenth (slot 9) set to 1, matching the
        // slave's devId.
        source.setInitialvalue("167772165;502;1000;255;1;1;0;0;0;1;0");
        globals.addVariableAll(Collections.singletonList(source));

        ModbusTcpServiceController controller = new ModbusTcpServiceController(file);
        // The globals are loaded after DEV is added; the assertions below then find the clone's
        // instance through its varInstance tag.
        controller.loadGlobalVariables();
        DeviceTcp clone = controller.cloneDevice(controller.getModel().getMasterTcp().getDeviceTcp().get(0));

        // The clone gets the next id, 2, not its source's 1.
        assertEquals(Integer.valueOf(2), clone.getDevId());
        VARIABLE copy = globals.getVARIABLE().stream().filter(v -> v.getTag().equals(clone.getVarInstance())).findFirst().get();
        // The copy matches DEV field for field except slot 9, where 1 becomes 2.
        assertEquals("167772165;502;1000;255;1;1;0;0;0;2;0", copy.getInitialvalue());
    }

    /**
     * A request's data in an array member of a structure instance (S.data[0], INT, size 4) is
     * monitored as one row per element: the request's 4 holding registers (function 3) give data[0]
     * to data[3], capped by the member's array size, each with its element's initial value.
     */
    @Test
    public void instanceArrayMemberGetsItsElementRows() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        // A user structure BLOCK with one INT array member, data, of size 4, placed in the
        // resource's structs folder.
        FileObject structs = FileUtil.createFolder(resource.getResourceFolder(), "structs");
        try (OutputStream out = structs.createData("BLOCK", "xst").getOutputStream()) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><STRUCT datatype=\"BLOCK\" revision=\"2\">"
                    + "<VARIABLE tag=\"data\" datatype=\"INT\" size=\"4\"/></STRUCT>").getBytes(StandardCharsets.UTF_8));
        }
        FileObject file = new ModbusTcpNodeFactory().createNodes(resource).getLookup().lookup(DataFolder.class)
                .getPrimaryFile().createData("Tcp1", "xmt");
        try (OutputStream out = file.getOutputStream()) {
            // A master with no slaves is enough here; the rows come from the globals, not from the
            // file's devices.
            out.write("<modbus revision=\"1\"><masterTcp connectionTimeout=\"1000\"/></modbus>".getBytes(StandardCharsets.UTF_8));
        }
        GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);
        // REQ's initial value carries the data count 4 and function code 3 that the class comment
        // describes; S gives data[0] to data[3] the initial values 5 to 8.
        globals.addVariableAll(List.of(instanceVariable("REQ", "MB_REQUEST", "0;0;0;1;4;3;0;0;0"), instanceVariable("S", "BLOCK", "5;6;7;8")));

        // The private addVariable is reached by reflection, and its parameter types must match its
        // declaration exactly.
        Method addVariable = ModbusMonitoringVariableController.class.getDeclaredMethod("addVariable", List.class,
                MonitoringModbusVarmap.class, FileObject.class, String.class, String.class, String.class);
        addVariable.setAccessible(true);
        List<MonitoringModbusVarmap> rows = new ArrayList<>();
        FileObject globalsFolder = resource.getResourceFolder().getFileObject("globals");
        // Reflection throws checked exceptions that the Runnable cannot rethrow, so the first one
        // is stored here and rethrown on the test thread after invokeAndWait returns.
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                ModbusTcpServiceController controller = new ModbusTcpServiceController(file);
                // The service controller is built first because the monitoring controller takes
                // its component.
                ModbusMonitoringVariableController monitoring = new ModbusMonitoringVariableController(DataObject.find(file), resource, controller.getComponent());
                monitoring.load();
                for (String name : new String[]{"REQ.numberOfData", "REQ.functionCode", "S.data[0]"}) {
                    // Each name goes through the same call with the monitoring root as parent and
                    // the globals folder as source.
                    addVariable.invoke(monitoring, rows, monitoring.getRoot(), globalsFolder, "globals", "", name);
                }
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // Two rows for the REQ members, then the one name S.data[0] expands into four element
        // rows.
        assertEquals(List.of("numberOfData", "functionCode", "data[0]", "data[1]", "data[2]", "data[3]"),
                rows.stream().map(MonitoringModbusVarmap::getVariableName).toList());
        // subList(2, 6) takes rows 2 to 5, the four data elements, whose initial values come from
        // S's 5;6;7;8.
        assertEquals(List.of(5L, 6L, 7L, 8L), rows.subList(2, 6).stream().map(MonitoringModbusVarmap::getDecimalInitialValue).toList());
    }

    /**
     * Builds a global variable that is a structure instance, with its members' initial values
     * packed into one semicolon-separated string.
     */
    private static VARIABLE instanceVariable(String tag, String datatype, String initialValue) {
        VARIABLE variable = new VARIABLE();
        variable.setVarInstance(true);
        variable.setGroup(EnumGroup.GLOBAL.name());
        variable.setTag(tag);
        variable.setDatatype(datatype);
        variable.setInitialvalue(initialValue);
        return variable;
    }

    /**
     * Fills a fresh MODBUS instance with the given address in slot 0 and fixed values in the other
     * ten slots, then returns the first four bytes of its aligned buffer.
     */
    private static byte[] addressBytes(LadderIecStructProvider structs, String address) {
        IecStruct slave = structs.getInstanceIecStructPublic("MODBUS");
        slave.setInitialValues(Ethernet.ipv4StringToLongBigEndian(address) + ";502;1000;255;1;1;0;0;0;1;1");
        ByteBuffer bytes = slave.getAlignedByteBuffer();
        byte[] first = new byte[4];
        // The read starts at index 0 whatever position the buffer was left at.
        bytes.rewind();
        bytes.get(first);
        return first;
    }
}
