/*
 * Tools-menu action that, after an OK/Cancel prompt, writes a MAC address looked up by serial
 * number into a connected CFW900. actionPerformed runs checkConnectedDevice, readSerialNumber,
 * readMacAddress and writeMacCommand in turn. Each step reports failure only by setting the shared
 * errorMessage field, and isValid lets the next step run only while that field is still empty.
 * Whatever message is left at the end is logged as an error and shown in a single dialog, so the
 * steps never show their own error dialogs.
 */
package net.pelmevia.wps.macdownload.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

import net.pelmevia.wcomm.modbus.ModbusHelper;
import net.pelmevia.wcomm.modbus.NegativeConfirmationException;
import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.ConnectedDeviceSupport;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.URLMapper;

@ActionID(category = "Wps", id = "net.pelmevia.wps.macdownload.action.DownloadMACCFW900Action")
@ActionRegistration(displayName = "#CTL_DownloadCFW900MACAction")
@ActionReference(path = "Menu/Tools", position = 1310)
public final class DownloadMACCFW900Action implements ActionListener {

    /**
     * An empty string means no step has failed yet. It is reset at the start of every run, so a
     * failure from an earlier run does not block the next one.
     */
    private String errorMessage;

    private boolean isValid() {
        return errorMessage.isEmpty();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        errorMessage = "";
        NotifyDescriptor.Confirmation descriptor = new NotifyDescriptor.Confirmation(
                "Write CFW900 MAC address",
                NotifyDescriptor.OK_CANCEL_OPTION,
                NotifyDescriptor.QUESTION_MESSAGE);

        if (DialogDisplayer.getDefault().notify(descriptor) == DialogDescriptor.OK_OPTION) {
            ConnectedDeviceSupport support = new ConnectedDeviceSupport();
            // When identification returns null, nothing else runs and errorMessage stays empty, so
            // the run ends without any error dialog.
            ConnectedDeviceSupport.DeviceIdentification deviceIdentification
                    = support.getDeviceIdentification(true);

            if (deviceIdentification != null) {
                checkConnectedDevice(deviceIdentification);

                if (isValid()) {
                    // The -1 that readSerialNumber returns on failure is never passed on, because
                    // the next isValid check stops the chain first.
                    int serialNumber = readSerialNumber(support);

                    if (isValid()) {
                        byte[] mac = readMacAddress(serialNumber);

                        if (isValid()) {
                            writeMacCommand(support.getCommSupportProvider()
                                    .getGatewayConnectionClient().getClient(), mac);

                            if (isValid()) {
                                String message = "The device must be powered on for the change to take effect.";
                                net.pelmevia.wps.wpsutilities.Log.info(message);
                                DialogDisplayer.getDefault()
                                        .notify(new NotifyDescriptor.Message(message, NotifyDescriptor.INFORMATION_MESSAGE));
                            }
                        }
                    }
                }
            }
        }

        if (!isValid()) {
            net.pelmevia.wps.wpsutilities.Log.error(errorMessage);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
        }
    }

    private void checkConnectedDevice(ConnectedDeviceSupport.DeviceIdentification deviceIdentification) {
        net.pelmevia.wps.wpsutilities.Log.show();

        try {
            net.pelmevia.wps.wpsutilities.Log.reset();
            final String deviceName = deviceIdentification.getDeviceName();

            // The name must equal "CFW900" exactly, with matching case; any other name becomes the
            // error text.
            if (deviceName.equals("CFW900")) {
                net.pelmevia.wps.wpsutilities.Log.info("Device connected: " + deviceName + " " + deviceIdentification.getDeviceVersion());
            } else {
                errorMessage = "Invalid device name: " + deviceName;
            }
        } catch (IOException ex) {
            // An IOException anywhere in this block, including from Log.reset, ends the chain with
            // the exception's own message as the error.
            errorMessage = ex.getMessage();
        }
    }

    private int readSerialNumber(ConnectedDeviceSupport support) {
        int serialNumber = -1;
        CommunicationSupportProvider.ReadResult readData = support.getCommSupportProvider()
                .readData((short) 32, (short) 2056, true, false);

        // Any status other than OK leaves the serial number at -1 and puts the status's enum name
        // into the error text.
        if (readData.getStatus() == CommunicationSupportProvider.Status.OK) {
            byte[] serialNumberData = readData.getResult();
            // The first four result bytes are read as a little-endian int, so 39 30 00 00 gives
            // 12345. A result shorter than four bytes makes getInt throw BufferUnderflowException.
            ByteBuffer buffer = ByteBuffer.allocate(serialNumberData.length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(serialNumberData);
            buffer.rewind();
            serialNumber = buffer.getInt();
            net.pelmevia.wps.wpsutilities.Log.info("Serial number: " + serialNumber);
        } else {
            errorMessage = "Communication error reading serial number: "
                    + readData.getStatus().name();
        }

        return serialNumber;
    }

    private byte[] readMacAddress(int serialNumber) {
        byte[] mac = null;
        // The nbinst URL is resolved against the installed modules. The properties file maps
        // decimal serial numbers to hex addresses.
        String propertiesFileLocation = "nbinst:///modules/mac/mac.properties";

        try (InputStream input = URLMapper.findFileObject(URI.create(propertiesFileLocation)
                .toURL()).getInputStream()) {
            Properties macMap = new Properties();
            macMap.load(input);

            if (macMap.containsKey(String.valueOf(serialNumber))) {
                String macProperty = macMap.getProperty(Integer.toString(serialNumber));
                // The hex value is split big-endian by the shifts, so "00112233AABB" gives the
                // bytes 00 11 22 33 AA BB. Bits above 48 are dropped.
                long macAddress = Long.parseLong(macProperty, 16);

                mac = new byte[]{
                    (byte) (macAddress >> 40),
                    (byte) (macAddress >> 32),
                    (byte) (macAddress >> 24),
                    (byte) (macAddress >> 16),
                    (byte) (macAddress >> 8),
                    (byte) macAddress
                };

                net.pelmevia.wps.wpsutilities.Log.info("MAC address found: " + macProperty);
            } else {
                errorMessage = "Serial number MAC address not found";
            }
        } catch (IOException ex) {
            errorMessage = "MAC file error: " + ex.getMessage();
        }

        return mac;
    }

    private void writeMacCommand(ModbusHelper client, byte[] mac) {

        try {
            byte[] command = new byte[]{0x0b,
                mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]
            };
            // A negative confirmation to this write goes to the outer catch, which skips the
            // polling loop and leaves errorMessage empty, so the caller still shows the power-on
            // message.
            client.genericTelegram((byte) 0x45, command);
            boolean macWritten = false;

            // Every reply whose first byte is not 0x0b ends the loop, and so does any exception
            // while polling. There is no count or delay between reads.
            while (!macWritten) {
                try {
                    command = new byte[]{0x0a};
                    byte resp[] = client.genericTelegram((byte) 0x45, command);

                    if (resp[0] != 0x0b) {
                        if ((resp[1] == mac[0]) && (resp[2] == mac[1]) && (resp[3] == mac[2])
                                && (resp[4] == mac[3]) && (resp[5] == mac[4]) && (resp[6] == mac[5])) {
                            net.pelmevia.wps.wpsutilities.Log.info(String.format("MAC address written: %02X:%02X:%02X:%02X:%02X:%02X.", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]));
                            macWritten = true;
                        } else {
                            // A read-back that differs from the intended address is logged only as
                            // info. errorMessage stays empty, so the caller treats the run as
                            // successful.
                            net.pelmevia.wps.wpsutilities.Log.info(String.format("MAC address written (%02X:%02X:%02X:%02X:%02X:%02X) "
                                    + "different from read (%02X:%02X:%02X:%02X:%02X:%02X)", 
                                    mac[0], mac[1], mac[2], mac[3], mac[4], mac[5],
                                    resp[1], resp[2], resp[3], resp[4], resp[5], resp[6]));
                            macWritten = true;
                        }
                    }
                } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                    errorMessage = "MAC address confirmation failed";
                    macWritten = true;
                }
            }
        } catch (NegativeConfirmationException e) {
            // A negative confirmation of the write command is ignored
        } catch (ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
            // Exception and unexpected responses to the write itself become the error text, and no
            // polling takes place.
            errorMessage = "Failed to write MAC address";
        }
    }
}
