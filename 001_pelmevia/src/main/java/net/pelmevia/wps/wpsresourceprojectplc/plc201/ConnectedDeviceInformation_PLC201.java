/*
 * Builds the device-information table rows for this controller by reading values straight from the
 * connected device. The bootloader version comes from one 16-bit register read through the
 * monitoring manager. The project author, resource name and date/time come from area 19: the
 * fixed-size header struct is read first, and its offset and length fields then locate each string
 * stored right after it. A row whose read fails is left out, except for the bootloader version,
 * which has a fallback.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnectedDeviceInformation;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpscompiler.struct.ResourceSERVOCodeStruct;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.util.Exceptions;

public class ConnectedDeviceInformation_PLC201 extends AbstractConnectedDeviceInformation {

    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<CommVariable.ModbusVariable> variablesList) {
        VarmapModbus bootloaderVersionModbusVariable = new VarmapModbus();
        bootloaderVersionModbusVariable.setAddress((short) 0x21C);
        bootloaderVersionModbusVariable.setBitsize((short) 16);
        bootloaderVersionModbusVariable.setIsInput(false);
        bootloaderVersionModbusVariable.setMsb(false);
        CommVariable.ModbusVariable<Short> bootloaderVersionVariable = commProvider.getMonitoringManager().createCommVariableListener(Short.class, bootloaderVersionModbusVariable, (short) -1, null);
        bootloaderVersionVariable.readData();
        // A failed read leaves the status false, and the data is then not used.
        if (bootloaderVersionVariable.getStatus()) {
            // The register holds the version times 100, so a raw 215 shows as 2.15.
            model.addRow(new Object[]{BOOTLOADER_VERSION, bootloaderVersionVariable.getData() / 100f});
        } else {
            // The fallback copies the value the model already holds at row 1, column 1, so the
            // model must have at least two rows here or getValueAt throws.
            model.addRow(new Object[]{BOOTLOADER_VERSION, model.getValueAt(1, 1)});
        }

        ResourceSERVOCodeStruct struct = new ResourceSERVOCodeStruct();
        // Sizes are passed in bits, so the struct's byte size is multiplied by 8.
        CommunicationSupportProvider.ReadResult result = commProvider.readDataReadMode((short) 19, 0, (short) (struct.size() * 8));
        try {
            if (result.getResult() != null) {
                struct.read(new ByteArrayInputStream(result.getResult()));
                // Each string sits at header size plus its stored offset, and its stored byte
                // length becomes a bit count, e.g. offset 4 and length 6 after a 40-byte header
                // read 48 bits starting at byte 44.
                result = commProvider.readDataReadMode((short) 19, (struct.size() + struct.info.author_ofs.get()), (short) (struct.info.author_len.get() * 8));
                if (result.getResult() != null) {
                    // The bytes are decoded with the platform default charset.
                    String author = new String(result.getResult());
                    model.addRow(new Object[]{AUTHOR, author});
                }
                result = commProvider.readDataReadMode((short) 19, (struct.size() + struct.info.name_ofs.get()), (short) (struct.info.name_len.get() * 8));
                if (result.getResult() != null) {
                    String resourceName = new String(result.getResult());
                    model.addRow(new Object[]{RESOURCE_NAME, resourceName});
                }
                result = commProvider.readDataReadMode((short) 19, (struct.size() + struct.info.date_ofs.get()), (short) (struct.info.date_len.get() * 8));
                String date = result.getResult() != null ? new String(result.getResult()) : null;
                // Time is read even when the date read failed, but the row needs both strings.
                result = commProvider.readDataReadMode((short) 19, (struct.size() + struct.info.time_ofs.get()), (short) (struct.info.time_len.get() * 8));
                if (date != null && result.getResult() != null) {
                    String time = new String(result.getResult());
                    model.addRow(new Object[]{PROJECT_DATE_TIME, date + " " + time});
                }
            }
        } catch (IOException ex) {
            // Read or parse failures are only printed, so rows added before the failure stay in
            // the table.
            Exceptions.printStackTrace(ex);
        }
    }
}
