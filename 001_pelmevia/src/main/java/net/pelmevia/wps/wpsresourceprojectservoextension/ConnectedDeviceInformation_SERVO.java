/*
 * Fills the connected-device information table with rows read live from the device. The first row
 * is a bootloader version from one input register. Author, resource name and a combined date and
 * time follow, taken from the resource header stored in area 19. The header struct is read first
 * because its offset and length fields locate each string, and those rows are added only when the
 * header read returned data.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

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

public class ConnectedDeviceInformation_SERVO extends AbstractConnectedDeviceInformation {

    @Override
    protected void loadDeviceRows(DefaultTableModel defaultTableModel, CommunicationSupportProvider provider, List<CommVariable.ModbusVariable> list) {
        VarmapModbus varBootloaderVersion = new VarmapModbus();
        varBootloaderVersion.setAddress((short) 0x18);
        varBootloaderVersion.setBitsize((short) 16);
        varBootloaderVersion.setIsInput(true);
        varBootloaderVersion.setMsb(false);
        CommVariable.ModbusVariable<Short> mvbBootloaderVersion = provider.getMonitoringManager().createCommVariableListener(Short.class, varBootloaderVersion, (short) -1, null);
        mvbBootloaderVersion.readData();
        // A true status is a good read; the raw value is divided by 100 as a float, so 123 shows
        // as 1.23.
        if (mvbBootloaderVersion.getStatus()) {
            defaultTableModel.addRow(new Object[]{BOOTLOADER_VERSION, mvbBootloaderVersion.getData() / 100f});
        } else {
            // When the read fails, the row reuses the value at row 1, column 1 of the table, so
            // the table must already hold at least two rows or getValueAt throws.
            defaultTableModel.addRow(new Object[]{BOOTLOADER_VERSION, defaultTableModel.getValueAt(1, 1)});
        }
        
        ResourceSERVOCodeStruct codeStruct = new ResourceSERVOCodeStruct();
        // The header is requested from offset 0 with a length of its struct size times 8; a null
        // result skips every later row.
        CommunicationSupportProvider.ReadResult readResult = provider.readDataReadMode((short) 19, 0,
                    (short) (codeStruct.size() * 8));
        try {
            if (readResult.getResult() != null) {
                codeStruct.read(new ByteArrayInputStream(readResult.getResult()));

                // Author   
                readResult = provider.readDataReadMode((short) 19, codeStruct.size() + codeStruct.info.author_ofs.get(),
                    (short) (codeStruct.info.author_len.get() * 8));
                // Field offsets count from the end of the header, so the read starts at size()
                // plus author_ofs: with a 40-byte header and author_ofs 6, it starts at 46. A null
                // result gives an empty string, and the bytes decode with the platform default
                // charset.
                String author = readResult.getResult() != null ? new String(readResult.getResult()) : "";
                defaultTableModel.addRow(new Object[]{AUTHOR, author});

                // Resource Name
                readResult = provider.readDataReadMode((short) 19, codeStruct.size() + codeStruct.info.name_ofs.get(),
                    (short) (codeStruct.info.name_len.get() * 8));
                String resourceName = readResult.getResult() != null ? new String(readResult.getResult()) : "";
                defaultTableModel.addRow(new Object[]{RESOURCE_NAME, resourceName});

                // Date and Time
                readResult = provider.readDataReadMode((short) 19, codeStruct.size() + codeStruct.info.date_ofs.get(),
                        (short) (codeStruct.info.date_len.get() * 8));
                String date = readResult.getResult() != null ? new String(readResult.getResult()) : "";
                readResult = provider.readDataReadMode((short) 19, codeStruct.size() + codeStruct.info.time_ofs.get(),
                        (short) (codeStruct.info.time_len.get() * 8));
                String time = readResult.getResult() != null ? new String(readResult.getResult()) : "";
                // Date and time are joined with one space, so two failed reads still give a single
                // space.
                defaultTableModel.addRow(new Object[]{PROJECT_DATE_TIME, date + " " + time});
            }
        } catch (IOException ex) {
            // A parsing failure is only printed; rows already added stay in the table.
            Exceptions.printStackTrace(ex);
        }

    }
    
}
