package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.Test;

/**
 * A Modbus TCP setup is written with the program's JAXB classes and read back unchanged, and the
 * new-file template reads as an empty master.
 */
public class ModbusSetupRoundTripTest {

    @Test
    public void setupIsSavedAndReadBack() throws Exception {
        // Most numeric fields are strings in these JAXB classes, so after reading back they are
        // compared as text; function code and revision are numbers.
        Modbus modbus = new Modbus();
        modbus.setRevision(1);
        MasterTcp master = new MasterTcp();
        master.setConnectionTimeout("1000");
        DeviceTcp device = new DeviceTcp();
        device.setVarInstance("Drive1");
        device.setAddress("192.168.0.10");
        device.setPort("502");
        device.setUnitId("1");
        device.setEnable(true);
        Request request = new Request();
        request.setVarInstance("Drive1_Read");
        request.setFunctionCode(3);
        request.setInitialDataAddress("100");
        request.setNumberOfData("4");
        request.setCycleTime("50");
        request.setEnable(true);
        device.getRequest().add(request);
        master.getDeviceTcp().add(device);
        modbus.setMasterTcp(master);

        // The context is built from the root class; JAXB reaches the nested classes through it.
        JAXBContext context = JAXBContext.newInstance(Modbus.class);
        Marshaller marshaller = context.createMarshaller();
        StringWriter xml = new StringWriter();
        marshaller.marshal(modbus, xml);
        // Reads from the exact text just written, so the check covers marshal and unmarshal
        // together.
        Modbus read = (Modbus) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        assertEquals("1000", read.getMasterTcp().getConnectionTimeout());
        DeviceTcp readDevice = read.getMasterTcp().getDeviceTcp().get(0);
        assertEquals("Drive1", readDevice.getVarInstance());
        assertEquals("192.168.0.10", readDevice.getAddress());
        assertEquals("502", readDevice.getPort());
        assertTrue(readDevice.isEnable());
        Request readRequest = readDevice.getRequest().get(0);
        // The function code reads back as an Integer, so it is compared boxed.
        assertEquals(Integer.valueOf(3), readRequest.getFunctionCode());
        assertEquals("100", readRequest.getInitialDataAddress());
        assertEquals("4", readRequest.getNumberOfData());
    }

    @Test
    public void newFileTemplateIsAnEmptyMaster() throws Exception {
        try (InputStream template = getClass().getResourceAsStream(
                "/net/pelmevia/wps/xmlmodbustcpfilesupport/templates/ModbusTcpTemplate.xmt")) {
            // Fails plainly if the template is not on the test classpath, instead of passing a
            // null stream to the unmarshaller.
            assertNotNull(template);
            Modbus modbus = (Modbus) JAXBContext.newInstance(Modbus.class).createUnmarshaller().unmarshal(template);
            assertNotNull(modbus.getMasterTcp());
            assertTrue(modbus.getMasterTcp().getDeviceTcp().isEmpty());
        }
    }
}
