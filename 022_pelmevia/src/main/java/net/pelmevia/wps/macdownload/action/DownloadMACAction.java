/*
 * Tools-menu action that takes the next address from a MACLIST XML file in the working directory's
 * mac folder and writes it to the selected resource's gateway over Modbus TCP. actionPerformed
 * first checks the resource flag and the device communication status. It then reads the gateway's
 * current address with a 0x0a telegram and aborts when the reply's bytes 1 to 3 match a fixed
 * prefix. Next it calls getMacAndRemoveFromList, which returns the current address and saves the
 * following one to the file before anything is sent. The write is a 0x0b telegram, followed by
 * 0x0a polling until the reply changes. Results go to the Log window, error dialogs and, for
 * several outcomes, the MACLog.txt file through log.
 */
package net.pelmevia.wps.macdownload.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wcomm.modbus.NegativeConfirmationException;
import net.pelmevia.wcomm.modbus.exception.ModbusExceptionResponseException;
import net.pelmevia.wcomm.modbus.exception.ModbusUnexpectedResponseException;
import net.pelmevia.wcomm.modbus.tcp.client.ModbusTCPHelper;
import net.pelmevia.wps.macdownload.file.xmlclasses.MacList;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

@ActionID(category = "Wps", id = "net.pelmevia.wps.macdownload.action.DownloadMACAction")
@ActionRegistration(displayName = "#CTL_DownloadMACAction")
@ActionReference(path = "Menu/Tools", position = 1300)
public final class DownloadMACAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Resource resource = Resource.getSelectedMainResource(true);
        if (resource != null) {
            // Both data files live in a mac folder under the JVM's working directory, so the
            // action depends on where the application was started.
            File f = new File(System.getProperty("user.dir") + File.separator + "mac");
            File macFile = new File(f, "MACLIST");//Data file with the list of MAC Addresses
            FileUtil.normalizeFile(macFile);
            // toFileObject yields null when MACLIST does not exist, and that null sends control to
            // the NoMACProvider branch, the same branch used for a resource without the MAC flag.
            FileObject fileobject = org.openide.filesystems.FileUtil.toFileObject(macFile);
            File logFile = new File(f, "MACLog.txt");//Log file
            FileObject logfileobject = null;
            // createData creates MACLog.txt when it is missing; if that fails, logfileobject stays
            // null and every later log call silently writes nothing.
            try {
                logfileobject = org.openide.filesystems.FileUtil.createData(logFile);
            } catch (IOException e1) {
            }
            if (checkResource(resource) && fileobject != null) { //Check if resource has MAC Support (Ethernet Modem) and if MACLIST file exists
                String message;
                NotifyDescriptor.Message messageBox;
                CommunicationSupportProvider commProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
                // The communication status is checked before the Log window is touched, so a
                // device that is not reachable ends the action with the provider's own message and
                // no telegram is sent.
                CommunicationSupportProvider.CommStatus commStatus = commProvider.readDeviceCommStatus(new ArrayList<>(3), resource.getProperties().getDeviceName(), resource.getProperties().getDeviceVersion());
                if (commStatus != CommunicationSupportProvider.CommStatus.OK) {
                    message = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                    messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(messageBox);
                    return;
                }
                net.pelmevia.wps.wpsutilities.Log.show();
               
                try {
                    net.pelmevia.wps.wpsutilities.Log.reset();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                byte[] writeCommand, resp;
                net.pelmevia.wps.wpsutilities.Log.putString(Bundle.Start());
                // The cast requires the gateway client to be a ModbusTCPHelper; any other client
                // type throws ClassCastException here.
                ModbusTCPHelper client = (ModbusTCPHelper) commProvider.getGatewayConnectionClient().getClient();
                try {
                    writeCommand = new byte[]{Byte.decode("0x0a").byteValue()};
                    // The reply to this read holds the address in bytes 1 to 6, the same positions
                    // compared after the write.
                    resp = client.genericTelegram(Byte.decode("0x45"), writeCommand);
                } catch (ModbusExceptionResponseException ex) {
                    if (ex.getConfirmationPDU().getExceptionCode() == 4) {
                        message = Bundle.EthernetHardware(); //Ethernet cable disconnected
                    } else {
                        message = Bundle.ReadFail();
                    }
                    net.pelmevia.wps.wpsutilities.Log.putString(message);
                    messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(messageBox);
                    return;
                } catch (NegativeConfirmationException | ModbusUnexpectedResponseException ex) {
                    message = Bundle.ReadFail();
                    net.pelmevia.wps.wpsutilities.Log.putString(message);
                    messageBox = new NotifyDescriptor.Message(message,
                            NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(messageBox);
                    return;
                }
                // Only Abort is shown in the dialog; the Already line, formatted from reply bytes
                // 1 to 6, goes to the Log window only and is not appended to MACLog.txt.
                if ((resp[1] == (byte) 56) && (resp[2] == (byte) 49) && (resp[3] == (byte) 172)) { //If gateway already has a MAC set
                    message = String.format(Bundle.Already(),
                            resp[1], resp[2], resp[3], resp[4], resp[5], resp[6]);
                    net.pelmevia.wps.wpsutilities.Log.putString(message);
                    message = Bundle.Abort();
                    net.pelmevia.wps.wpsutilities.Log.putString(message);
                    messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(messageBox);
                    return;
                }
                
                // The address is taken from the list and the file is rewritten before the write
                // telegram is sent. If the write later fails, that address is not reissued.
                byte[] mac = getMacAndRemoveFromList(fileobject);
                if (mac == null) {
                    message = Bundle.Empty();
                    net.pelmevia.wps.wpsutilities.Log.putString(message);
                    messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(messageBox);
                    log(logfileobject, message);
                    return;
                } else {
                    try {
                        writeCommand = new byte[]{Byte.decode("0x0b"), mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]};
                        client.genericTelegram(Byte.decode("0x45"), writeCommand);
                    } catch (NegativeConfirmationException e1) { //This exception is okay
                    } catch (ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                        message = Bundle.WriteFail();
                        net.pelmevia.wps.wpsutilities.Log.putString(message);
                        messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(messageBox);
                        // Because the address has already been removed from MACLIST, the Lost text
                        // appended here is the only record of which address was consumed without
                        // being written.
                        message = message + String.format(Bundle.Lost(), mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                        log(logfileobject, message);
                        return;
                    }
                }
                // Polling repeats while the reply's first byte is 11, which is the same value as
                // the write subcommand 0x0b; the loop has no count or pause of its own.
                do {//Loop to wait for confirmation
                    try {
                        writeCommand = new byte[]{Byte.decode("0x0a").byteValue()};
                        resp = client.genericTelegram(Byte.decode("0x45"), writeCommand);
                    } catch (NegativeConfirmationException | ModbusExceptionResponseException | ModbusUnexpectedResponseException ex) {
                        message = Bundle.FailConfirm();
                        net.pelmevia.wps.wpsutilities.Log.putString(message);
                        messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(messageBox);
                        log(logfileobject, message);
                        return;
                    }
                } while (resp[0] == 11);

                // Every one of the six bytes must match; a mismatch is logged and shown, but the
                // address stays removed from the list either way.
                if ((resp[1] == mac[0]) && (resp[2] == mac[1]) && (resp[3] == mac[2]) && (resp[4] == mac[3]) && (resp[5] == mac[4]) && (resp[6] == mac[5])) { // Confirmation
                    message = String.format(Bundle.MACStored(),
                            mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                    net.pelmevia.wps.wpsutilities.Log.putString(message);
                    log(logfileobject, message);
                } else {
                    message = String.format(Bundle.FailConfirm2(),
                            mac[0], mac[1], mac[2], mac[3], mac[4], mac[5],
                            resp[1], resp[2], resp[3], resp[4], resp[5], resp[6]);
                    net.pelmevia.wps.wpsutilities.Log.putString(message);
                    messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                    DialogDisplayer.getDefault().notify(messageBox);
                    log(logfileobject, message);
                }
                // Restart is shown after both the confirmed and the mismatched outcome, and it
                // uses an error-style dialog.
                message = Bundle.Restart();
                net.pelmevia.wps.wpsutilities.Log.putString(message);
                messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(messageBox);
            } else {
                String message = Bundle.NoMACProvider();
                NotifyDescriptor.Message messageBox = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(messageBox);
            }
        }

    }

    /**
     * Only a MAC property whose text is "true" (ignoring case) enables the action; a missing
     * property falls back to "false".
     */
    private static boolean checkResource(Resource resource) {
        return Boolean.parseBoolean(resource.getProperties().getProperty("MAC", "false"));
    }

    /**
     * Returns the list's current address and saves the next one as current, or returns null when
     * the list is exhausted or the save fails. The caller shows the Empty message in both null
     * cases.
     */
    private static byte[] getMacAndRemoveFromList(FileObject fileobject) {
        MacList maclist;
        try (InputStream input = fileobject.getInputStream()) {
            JAXBContext jaxbContext = JAXBContext.newInstance(MacList.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            maclist = (MacList) unmarshaller.unmarshal(input);
        } catch (IOException | JAXBException ex) {
            // An unreadable or malformed file is replaced by an empty MacList instead of failing,
            // so the address fields come from that object's defaults.
            maclist = new MacList();
        }
        
        // Each address must be six colon-separated hex fields, each narrowed to a byte, so "FF"
        // becomes -1.
        String[] strMACbytes = maclist.getCurrentMac().split(":");
        byte[] mac = new byte[6];
        for (int i = 0; i < mac.length; i++) {
            mac[i] = (byte) Integer.parseInt(strMACbytes[i], 16);
        }
        String[] strLastMACbytes = maclist.getLastMac().split(":");
        byte[] lastmac = new byte[6];
        for (int i = 0; i < lastmac.length; i++) {
            lastmac[i] = (byte) Integer.parseInt(strLastMACbytes[i], 16);
        }
        // The six-byte arrays are read as signed two's-complement values, so an address starting
        // with 0x80 or above compares as negative. For example, 80:00:00:00:00:00 is less than
        // 7F:FF:FF:FF:FF:FF.
        BigInteger intMAC = new BigInteger(mac);
        BigInteger intlastMAC = new BigInteger(lastmac);
        // Equality still passes, so the last address is handed out once. After that, current
        // becomes last plus one, and every later call returns null.
        if (intMAC.compareTo(intlastMAC) == 1) {
            return null;
        } else {
            // Example: current 00:1A:2B:3C:4D:FF plus one gives 0x001A2B3C4E00. With the marker
            // this becomes the bytes 01 00 1A 2B 3C 4E 00, and bytes 1 to 6 format as
            // 00:1A:2B:3C:4E:00.
            intMAC = intMAC.add(BigInteger.ONE);
            // toByteArray drops leading zero bytes or adds a sign byte, so a marker bit set above
            // the low 48 bits keeps nextmac at seven bytes with the address in the last six.
            byte[] nextmac = BigInteger.valueOf(intMAC.longValue() & 0xFFFFFFFFFFFFL).or(BigInteger.ONE.shiftLeft(48)).toByteArray();
            String strNextMAC;
            strNextMAC = String.format("%02X:%02X:%02X:%02X:%02X:%02X", nextmac[1], nextmac[2], nextmac[3], nextmac[4], nextmac[5], nextmac[6]);
            maclist.setCurrentMac(strNextMAC);
            try (OutputStream output = fileobject.getOutputStream()) {
                JAXBContext jaxbContext = JAXBContext.newInstance(MacList.class);
                Marshaller marshal = jaxbContext.createMarshaller();
                marshal.marshal(maclist, output);
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
                return null;
            }
            // The pre-increment address is returned, so the value written to the device is the one
            // that was current in the file before this call.
            return mac;
        }
    }

    /**
     * Appends one line per call as short date and time, "> " and the message. A null file object,
     * for example after a failed createData, makes this a no-op.
     */
    public static void log(FileObject logfileobject, String strMessage) {
        if (logfileobject != null) {
            try (FileWriter w = new FileWriter(FileUtil.toFile(logfileobject), true); BufferedWriter out = new BufferedWriter(w)) {
                out.write(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()) + "> " + strMessage + "\n");
            } catch (FileAlreadyLockedException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
