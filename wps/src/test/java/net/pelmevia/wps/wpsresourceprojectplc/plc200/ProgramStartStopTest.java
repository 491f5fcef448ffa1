package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsresourceprojectcfw300extension.Connection_CFW300;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start / stop the program: the PLC connection's run and stop commands change the
 * program status it then reads from the device.
 */
public class ProgramStartStopTest {

    @Test
    public void startAndStopChangeTheReadProgramStatus() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            Connection_PLC200 connection = new Connection_PLC200();
            connection.setCommunicationSupport(provider);

            assertEquals(AbstractConnection.ProgramStatus.STOP, connection.readProgramStatus());
            connection.runProgram();
            assertEquals(AbstractConnection.ProgramStatus.RUN, connection.readProgramStatus());
            connection.stopProgram();
            assertEquals(AbstractConnection.ProgramStatus.STOP, connection.readProgramStatus());
        } finally {
            standIn.stop();
        }
    }

    /** CFW300: run and stop report whether the device got the command. */
    @Test
    public void cfw300RunAndStopReportTheWriteStatus() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
        assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
        Connection_CFW300 connection = new Connection_CFW300();
        connection.setCommunicationSupport(provider);
        assertTrue(connection.runProgram());
        standIn.stop();
        assertFalse(connection.runProgram());
        assertFalse(connection.stopProgram());
    }

    /** The force set read back from the device fills the force image, and the status lies after it. */
    @Test
    public void forceReadFromTheDeviceFillsTheForceImage() throws Exception {
        InputOutputImageAccess_PLC200 written = new InputOutputImageAccess_PLC200();
        written.getForceEnableArrwDI().set(0, (short) 1);
        written.getForceValueArrwDO().set(2, (short) 1);
        ByteArrayOutputStream device = new ByteArrayOutputStream();
        // The force set written to a byte stream is read back below as the device's reply.
        written.writeForce(device);

        InputOutputImageAccess_PLC200 read = new InputOutputImageAccess_PLC200();
        read.readForce(new ByteArrayInputStream(device.toByteArray()));
        assertEquals(Short.valueOf((short) 1), read.getForceEnableArrwDI().get(0));
        assertEquals(Short.valueOf((short) 1), read.getForceValueArrwDO().get(2));
        // The status area starts right where the force area ends.
        assertEquals(read.getForceInitialAddress() + read.getForceSize(), read.getStatusInitialAddress());
    }
}
