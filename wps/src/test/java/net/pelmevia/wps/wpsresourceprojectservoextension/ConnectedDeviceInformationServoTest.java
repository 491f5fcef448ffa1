package net.pelmevia.wps.wpsresourceprojectservoextension;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;

import org.junit.Test;

/**
 * The device-information table of a connected servo.
 */
public class ConnectedDeviceInformationServoTest {

    /** A drive whose bootloader register (input register 0x18) reads 123 shows bootloader version 1.23. */
    @Test
    public void goodBootloaderReadShowsTheVersion() throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "SCA06", "V2.10");
        // the stand-in has no preset for input registers, so its register array is set directly
        Field inputRegisters = DeviceStandIn.class.getDeclaredField("inputRegisters");
        inputRegisters.setAccessible(true);
        ((short[]) inputRegisters.get(standIn))[0x18] = 123;
        standIn.start("127.0.0.1", 0, true);
        try {
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "SCA06", "2.10"));
            // the two identification rows the table holds before the device rows
            DefaultTableModel model = new DefaultTableModel(new Object[]{"", ""}, 0);
            model.addRow(new Object[]{"Equipment", "SCA06"});
            model.addRow(new Object[]{"Firmware", "V2.10"});
            new ConnectedDeviceInformation_SERVO().loadDeviceRows(model, provider, new ArrayList<>());
            assertEquals(1.23f, model.getValueAt(2, 1));
        } finally {
            standIn.stop();
        }
    }
}
