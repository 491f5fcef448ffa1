package net.pelmevia.wps.xmlcanopenfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.xml.bind.JAXBContext;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating.DeratingConfig;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc.OCVSOCConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * Read from Device in a WPM250 cell table: the table opened from its file reads its block
 * at its memory area's section and address from the connected device, shows it and saves it.
 */
public class CellTableReadFromDeviceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because MockServices, not the test, creates the displayer; it is cleared after each
     * test.
     */
    private static final List<Object> MESSAGES = new ArrayList<>();

    /** The user presses Read from Device in the table's dialog, then OK. */
    public static final class Dialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            MESSAGES.add(descriptor.getMessage());
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // The button is pressed while the dialog is being built, so the read is done before OK
            // is returned.
            press((Container) descriptor.getMessage(), "Read from Device");
            descriptor.setValue(DialogDescriptor.OK_OPTION);
            // setVisible does nothing, so no window appears and showing the dialog returns at
            // once.
            return new Dialog((Frame) null) {
                @Override
                public void setVisible(boolean visible) {
                }
            };
        }

        /**
         * Searches nested containers and clicks every button whose text matches.
         */
        private static void press(Container container, String text) {
            for (Component c : container.getComponents()) {
                if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                    ((AbstractButton) c).doClick();
                } else if (c instanceof Container) {
                    press((Container) c, text);
                }
            }
        }
    }

    @After
    public void reset() {
        MockServices.setServices();
        MESSAGES.clear();
    }

    private Resource resource;
    private Path blocks;

    private void newWpm250() throws Exception {
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "DRV1", "WPM250", "1.00", "", "", "");
        resource = Resource.getDefault(configuration.getFileObject("DRV1"));
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        blocks = tmp.newFolder("blocks").toPath();
    }

    /** Opens the file and reads its table from a stand-in serving the blocks written to blocks. */
    private void readFromDevice(String file) throws Exception {
        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "WPM250", "V1.00");
        standIn.loadBlocks(blocks);
        // Port 0 lets the DeviceStandIn take a free port, which getPort then reports.
        standIn.start("127.0.0.1", 0, true);
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        try {
            // The port must be set before connect, which reads it.
            resource.getProperties().put(CommunicationSupportProvider.GATEWAY_PORT_KEY, String.valueOf(standIn.getPort()));
            assertTrue(connection.connect());
            DataObject.find(resource.getResourceFolder().getFileObject(file)).getLookup().lookup(OpenCookie.class).open();
        } finally {
            // The connection and the DeviceStandIn are stopped even if connect or open fails.
            connection.stopConnection();
            standIn.stop();
        }
        // The last message must confirm the read; the whole list is the failure message.
        assertEquals(MESSAGES.toString(), "The table was read from the device.", MESSAGES.get(MESSAGES.size() - 1));
    }

    /** A block of the form upload() checks: 8-byte version, magic, 4 reserved bytes, the cells. */
    private static ByteBuffer block(int size, String magic) {
        // Little-endian, as the 16-bit cells of the OCV-SOC blocks are read; bytes 0 to 7 stay
        // zero for the version.
        ByteBuffer block = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        block.position(8);
        block.put(magic.getBytes());
        // Bytes 12 to 15 stay zero as the reserved bytes; the cells begin at 16.
        block.position(16);
        return block;
    }

    @Test
    public void deratingTableIsReadFromItsMemoryArea() throws Exception {
        newWpm250();
        // 291 = 16 header bytes + 273 one-byte cells.
        ByteBuffer derating = block(291, "DCCL");
        for (int cell = 0; cell < 273; cell++) {
            // Every value stays below 200 to fit a byte; cell 73 holds 73.
            derating.put((byte) (cell % 200));
        }
        // Each block file is named by section and address: section 2, address 0x0A000000.
        Files.write(blocks.resolve("2-0x0A000000.bin"), derating.array());

        readFromDevice("cellconfig/DeratingCCL_config.xcs");

        DeratingConfig saved = (DeratingConfig) JAXBContext.newInstance(DeratingConfig.class).createUnmarshaller()
                .unmarshal(resource.getResourceFolder().getFileObject("cellconfig/DeratingCCL_config.xcs").getInputStream());
        // row 3 starts at cell 63; its SOC 50 % column is its 11th cell
        assertEquals(Integer.valueOf(73), saved.getMsg().get(3).getSoc50());
    }

    /**
     * Both OCV-SOC tables open on the controller their resource holds; each reads its own block
     * (OCV curves after the 101-byte SOC curve, column by column, 16-bit little-endian).
     */
    @Test
    public void ocvSocTablesAreReadFromTheirMemoryAreas() throws Exception {
        newWpm250();
        String[][] tables = {{"2-0x0B000000.bin", "OCVC", "cellconfig/OCVSOCChargeConfig.xcs"},
            {"2-0x0C000000.bin", "OCVD", "cellconfig/OCVSOCDischargeConfig.xcs"}};
        for (int t = 0; t < 2; t++) {
            // The 16 header bytes, a 101-byte SOC curve and 505 16-bit cells (5 columns of 101)
            // fit in 1129 bytes.
            ByteBuffer ocv = block(1129, tables[t][1]);
            // The SOC curve stays zero; the OCV cells follow it.
            ocv.position(16 + 101);
            for (int cell = 0; cell < 505; cell++) {
                // Each table gets values 1000 apart, so the two reads cannot be mixed up: table 0,
                // cell 50 holds 3050.
                ocv.putShort((short) (3000 + 1000 * t + cell));
            }
            Files.write(blocks.resolve(tables[t][0]), ocv.array());
        }
        for (int t = 0; t < 2; t++) {
            readFromDevice(tables[t][2]);

            OCVSOCConfig saved = (OCVSOCConfig) JAXBContext.newInstance(OCVSOCConfig.class).createUnmarshaller()
                    .unmarshal(resource.getResourceFolder().getFileObject(tables[t][2]).getInputStream());
            // SOC 50 %: T1 is cell 50, T2 cell 151
            assertEquals(3050 + 1000 * t, (int) saved.getMsg().get(50).getT1());
            assertEquals(3151 + 1000 * t, (int) saved.getMsg().get(50).getT2());
        }
    }
}
