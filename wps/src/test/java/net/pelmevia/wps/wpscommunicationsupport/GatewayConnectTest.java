package net.pelmevia.wps.wpscommunicationsupport;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wcomm.standin.DeviceStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Connecting identifies the device through the gateway: a PLC300 behind a running gateway
 * is reported OK; with the gateway stopped the failure is a gateway-connection failure, reported
 * at once.
 */
public class GatewayConnectTest {

    /**
     * Every provider here gets the same connection string; only the gateway host and port vary.
     */
    private static final String CONNECTION = "Ethernet/127.0.0.1@1#0#0#1000#256";

    @Test
    public void connectIdentifiesDeviceAndReportsStoppedGateway() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        String port = String.valueOf(standIn.getPort());

        List<String> identification = new ArrayList<>();
        CommunicationSupportProvider.CommStatus status = new CommunicationSupportProvider("127.0.0.1", port, CONNECTION)
                .readDeviceCommStatus(identification, "PLC300", "1.00");
        assertEquals(CommunicationSupportProvider.CommStatus.OK, status);
        // Index 1 holds the device name and index 2 its version, as filled in by
        // readDeviceCommStatus.
        assertEquals("PLC300", identification.get(1));
        assertEquals("1.00", identification.get(2));

        List<String> other = new ArrayList<>();
        // The device reports 1.00, so expecting 2.00 must give VERSION_ID, not OK.
        assertEquals(CommunicationSupportProvider.CommStatus.VERSION_ID, new CommunicationSupportProvider("127.0.0.1", port, CONNECTION)
                .readDeviceCommStatus(other, "PLC300", "2.00"));

        standIn.stop();
        // Timed from just after the stop, so the bound covers only the failed connect.
        long start = System.currentTimeMillis();
        status = new CommunicationSupportProvider("127.0.0.1", port, CONNECTION).readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00");
        assertEquals(CommunicationSupportProvider.CommStatus.GATEWAY_CONNECTION, status);
        assertTrue("a stopped gateway is reported without waiting for the answer timeout", System.currentTimeMillis() - start < 10000);
    }

    /** After the gateway restarts, the first identification on the same provider succeeds (the dropped connection is renewed). */
    @Test
    public void firstCallAfterGatewayRestartSucceeds() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        standIn.start("127.0.0.1", 0, true);
        int port = standIn.getPort();
        CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1", String.valueOf(port), CONNECTION);
        assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));

        standIn.stop();
        DeviceStandIn restarted = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        restarted.start("127.0.0.1", port, true);
        try {
            // The same provider object is used again, so success depends on it renewing its
            // dropped connection itself.
            Thread.sleep(1200);
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
        } finally {
            restarted.stop();
        }
    }
}
