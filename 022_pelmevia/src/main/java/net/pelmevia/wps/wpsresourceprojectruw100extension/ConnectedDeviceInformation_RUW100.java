/*
 * Fills the connected-device table with rows read through the communication provider. A bootloader
 * version comes from one Modbus register. Author, resource name and date/time strings come from
 * the same readDataReadMode space as a ResourceSERVOCodeStruct header. The header is read first
 * because its info fields hold each string's offset and length, so the string rows exist only when
 * that header read returns data.
 */
package net.pelmevia.wps.wpsresourceprojectruw100extension;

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

public class ConnectedDeviceInformation_RUW100 extends AbstractConnectedDeviceInformation {

    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<CommVariable.ModbusVariable> variablesList) {
        // ler no registrador modbus
        VarmapModbus bootloaderVersionModbusVariable = new VarmapModbus();
        // The value is read as a 16-bit, non-input, non-MSB register at address 540.
        bootloaderVersionModbusVariable.setAddress((short) 540);
        bootloaderVersionModbusVariable.setBitsize((short) 16);
        bootloaderVersionModbusVariable.setIsInput(false);
        bootloaderVersionModbusVariable.setMsb(false);

        CommVariable.ModbusVariable<Short> bootloaderVersionVariable = commProvider.getMonitoringManager().createCommVariableListener(Short.class, bootloaderVersionModbusVariable, (short) -1, null);

        bootloaderVersionVariable.readData();

        if (bootloaderVersionVariable.getStatus()) {
            // The raw value is divided by 100 as a float, so 215 shows as 2.15.
            model.addRow(new Object[]{ BOOTLOADER_VERSION, (bootloaderVersionVariable.getData().shortValue() / 100f) });
        } else {
            // On a failed read, the row repeats the value at row 1, column 1 of the model, so the
            // model must already hold at least two rows.
            model.addRow(new Object[]{ BOOTLOADER_VERSION, model.getValueAt(1, 1) });
        }

        //Ler o header
        ResourceSERVOCodeStruct struct = new ResourceSERVOCodeStruct();
        // The length passed is struct.size() times 8, and each string read below passes its own
        // length times 8 the same way.
        CommunicationSupportProvider.ReadResult result = commProvider.readDataReadMode((short)0x13, 0x0, (short)(struct.size() * 8));
        try {
            // If the header read returns no data, no author, name or date/time row is added.
            if (result.getResult() != null) {
                struct.read(new ByteArrayInputStream(result.getResult()));
                // String offsets count from the end of the header: with a 40-byte header and
                // author_ofs 4, the read starts at 44.
                result = commProvider.readDataReadMode(
                        (short)0x13,
                        struct.size() + (int)struct.info.author_ofs.get(),
                        (short)(struct.info.author_len.get() * 8));

                // A failed read gives an empty author instead of skipping the row. The bytes are
                // decoded with the platform default charset.
                String author = result.getResult() != null ? new String(result.getResult()) : "";
                model.addRow(new Object[]{ AUTHOR, author });

                result = commProvider.readDataReadMode(
                        (short)0x13,
                        struct.size() + (int)struct.info.name_ofs.get(),
                        (short)(struct.info.name_len.get() * 8));

                String resourceName = result.getResult() != null ? new String(result.getResult()) : "";
                model.addRow(new Object[]{ RESOURCE_NAME, resourceName });

                result = commProvider.readDataReadMode(
                        (short)0x13,
                        struct.size() + (int)struct.info.date_ofs.get(),
                        (short)(struct.info.date_len.get() * 8));

                String date = result.getResult() != null ? new String(result.getResult()) : "";
                // Date and time are read separately and joined with one space, so if both reads
                // fail the row holds a single space.
                result = commProvider.readDataReadMode(
                        (short)0x13,
                        struct.size() + (int)struct.info.time_ofs.get(),
                        (short)(struct.info.time_len.get() * 8));

                String time = result.getResult() != null ? new String(result.getResult()) : "";
                model.addRow(new Object[]{ PROJECT_DATE_TIME, date + " " + time });
            }
        } catch (IOException ex) {
            // An IOException while parsing the header is printed, and the rows after that point
            // are not added.
            Exceptions.printStackTrace(ex);
        }
    }
}
