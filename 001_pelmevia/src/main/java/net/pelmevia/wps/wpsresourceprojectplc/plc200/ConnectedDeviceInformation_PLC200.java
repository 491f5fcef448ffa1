/*
 * Fills the device-information table with rows. The bootloader version is read from a 16-bit
 * Modbus register. Author, resource name and project date/time are read from device memory: a
 * fixed-size header struct is fetched first, and its offset and length fields locate each string
 * after that header. A row is added only when its read returns data. An IOException while parsing
 * the header is printed and no further rows are added.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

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

/**
 * Classe para o serviço de informações do dispositivo conectado PLC200.
 */
public class ConnectedDeviceInformation_PLC200 extends AbstractConnectedDeviceInformation {
    
    /**
     * Carrega as linhas das informações do dispositivo na tabela de informações.
     * @param model
     * @param commProvider
     * @param variablesList
     */
    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<CommVariable.ModbusVariable> variablesList) {
        
        // Bootloader version variable.
        VarmapModbus bootloaderVersionModbusVariable = new VarmapModbus();
        // Describes a 16-bit register at address 540 that is not an input and has msb set to
        // false; the listener created below reads it.
        bootloaderVersionModbusVariable.setAddress((short) 540);
        bootloaderVersionModbusVariable.setBitsize((short) 16);
        bootloaderVersionModbusVariable.setIsInput(false);
        bootloaderVersionModbusVariable.setMsb(false);
        CommVariable.ModbusVariable<Short> bootloaderVersionVariable = commProvider.getMonitoringManager().createCommVariableListener(Short.class, bootloaderVersionModbusVariable, (short) -1, null);
        bootloaderVersionVariable.readData();
        if (bootloaderVersionVariable.getStatus()) {
            Short bootloaderFloatVersion = bootloaderVersionVariable.getData();
            // Float division: a raw value of 123 is shown as 1.23.
            model.addRow(new Object[]{BOOTLOADER_VERSION, bootloaderFloatVersion / 100f});
        } else {
            // On a failed read the row copies the cell at row 1, column 1, so the model must
            // already hold at least two rows or DefaultTableModel throws.
            model.addRow(new Object[]{BOOTLOADER_VERSION, model.getValueAt(1, 1)});
        }
        
        ResourceSERVOCodeStruct struct = new ResourceSERVOCodeStruct();
        // The length argument is in bits, hence the product with Byte.SIZE: a 20-byte struct asks
        // for 160 bits. The short cast holds only up to 4095 bytes.
        CommunicationSupportProvider.ReadResult result = commProvider.readDataReadMode((short)19, 0, (short)(struct.size() * Byte.SIZE));
        String author;
        String resourceName;
        String date;
        String time;
        try {
            if(result.getResult() != null) {
                struct.read(new ByteArrayInputStream(result.getResult()));
                // Header offsets count from the end of the header, so struct.size() is added: with
                // a 20-byte header and author_ofs 4, the read starts at byte 24.
                result = commProvider.readDataReadMode((short)19, struct.size() + struct.info.author_ofs.get(), (short)(struct.info.author_len.get() * Byte.SIZE));
                if (result.getResult() != null) {
                    // Decoded with the platform default charset, keeping every byte that was read.
                    author = new String(result.getResult());
                    model.addRow(new Object[]{AUTHOR, author});
                }

                result = commProvider.readDataReadMode((short)19, struct.size() + struct.info.name_ofs.get(), (short)(struct.info.name_len.get() * Byte.SIZE));
                if (result.getResult() != null) {
                    resourceName = new String(result.getResult());
                    model.addRow(new Object[]{RESOURCE_NAME, resourceName});
                }

                result = commProvider.readDataReadMode((short)19, struct.size() + struct.info.date_ofs.get(), (short)(struct.info.date_len.get() * Byte.SIZE));
                // The date is kept only to be joined with the time, so a failed date read drops
                // the combined row even when the time read succeeds.
                date = result.getResult() != null ? new String(result.getResult()) : null;

                result = commProvider.readDataReadMode((short)19, struct.size() + struct.info.time_ofs.get(), (short)(struct.info.time_len.get() * Byte.SIZE));
                if (date != null && result.getResult() != null) {
                    time = new String(result.getResult());
                    model.addRow(new Object[]{PROJECT_DATE_TIME, date + " " + time});
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        
    }
}
