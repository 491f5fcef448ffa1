/*
 * Downloads a list of firmware files to a device and returns the device to run mode after each
 * one. write drives the sequence: for each file it calls the inherited writeFile, then setRunMode,
 * and stops at the first file whose transfer status is not OK. The inherited comm_status carries
 * the outcome between steps and decides the final log message. setTransferMode and setRunMode
 * override the base class hooks with retry loops that poll the provider once per second and treat
 * statuses differently, with extra handling for certain device names.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.io.IOException;
import java.util.List;
import java.util.MissingResourceException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileWriter;
import net.pelmevia.wps.wpscommunicationsupport.gateway.GatewayConnectionClient;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class FirmwareFileWriter extends FileWriter {

    /**
     * Files are sent in list order.
     */
    private final List<FileWriter.BinaryData> files;
    private String deviceName = "";

    public FirmwareFileWriter(final CommunicationSupportProvider communicationSupportProvider, final List<FileWriter.BinaryData> files, String deviceName) {
        super(communicationSupportProvider, false, false);
        this.files = files;
        this.communicationSupportProvider = communicationSupportProvider;
        this.deviceName = deviceName;
    }

    @Override
    public void write() {
        // A failure to reset or show the log is ignored, and the download goes on.
        try {
            Log.reset();
            Log.show();
        } catch (IOException e) {
        }

        Log.info(NbBundle.getMessage(FirmwareFileWriter.class, "FIRMWARE_DOWNLOAD_STARTED"));
        int fileTransfered = 0;
        for (FileWriter.BinaryData binaryFile : files) {
            // Counted from 1 so the message reads as file n of the list size.
            fileTransfered += 1;
            Log.info(NbBundle.getMessage(FirmwareFileWriter.class, "FIRMWARE_DOWNLOADING_FILE",
                    fileTransfered, files.size(), binaryFile.getFileObject().getNameExt()));
            super.writeFile(binaryFile);
            // After a failed transfer, run mode is still requested before stopping; after a
            // successful one, a failed run mode switch turns the status into STATUS_FAIL.
            if (comm_status != FileWriter.STATUS_OK) {
                setRunMode();
                break;
            } else {
                if (!setRunMode()) {
                    comm_status = FileWriter.STATUS_FAIL;
                }
            }
        }

        if (super.getCommStatus() == FileWriter.STATUS_OK) {
            Log.info(NbBundle.getMessage(FirmwareFileWriter.class, "FIRMWARE_DOWNLOAD_SUCCESS"));
        } else {
            Log.error(NbBundle.getMessage(FirmwareFileWriter.class, "FIRMWARE_DOWNLOAD_FAIL"));
        }
    }

    @Override
    protected long setTransferMode(FileWriter.BinaryData file) {
        // Returns -1 when transfer mode cannot be reached, 0 when the reply carries no result, and
        // otherwise the size the device configuration derives from the reply.
        boolean deviceTransferMode;
        int noResponseRetry;
        final ProgressHandle handle = ProgressHandleFactory.createHandle(NbBundle.getMessage(getClass(), "CTL_DownloadFirmware"));

        try {
            handle.start();
            CommunicationSupportProvider.ReadResult result = communicationSupportProvider.setWriteFileMode(
                    file.getSection(),
                    file.getAddress(),
                    (int) file.getFileObject().getSize(), false, false);
            if (result.getStatus() != CommunicationSupportProvider.Status.OK) {
                deviceTransferMode = false;
                noResponseRetry = 0;
                // Start of the retry period; the 30-second NOT_PROG_MODE limit counts from here,
                // not from when that status first appears.
                final long timeout = System.currentTimeMillis();
                do {
                    // Statuses share one retry counter: busy replies allow 30 retries and other
                    // failures 3, so two busy replies followed by two other failures bring it to 4
                    // and return -1.
                    switch (result.getStatus()) {
                        // Reached when a retry inside this loop returned OK.
                        case OK:
                            deviceTransferMode = true;
                            break;
                        case NOT_PROG_MODE:
                            noResponseRetry = 0;
                            do {
                                // Polls once per second until OK or until 30 seconds have passed
                                // since the retry period began.
                                Thread.sleep(1000);
                                result = communicationSupportProvider.setWriteFileMode(
                                        file.getSection(),
                                        file.getAddress(),
                                        (int) file.getFileObject().getSize(), false, false);
                            } while ((result.getStatus() != CommunicationSupportProvider.Status.OK) && (System.currentTimeMillis() - timeout < 30000));
                            // Transfer mode is taken as reached only if this inner loop ended on OK;
                            // if the 30 seconds ran out, -1 is returned.
                            if (result.getStatus() != CommunicationSupportProvider.Status.OK) {
                                return -1;
                            }
                            deviceTransferMode = true;
                            break;
                        case DEVICE_BUSY:
                            // A busy device is retried each second; the 31st counted failure gives
                            // up.
                            noResponseRetry += 1;
                            if (noResponseRetry > 30) {
                                handle.finish();
                                return -1;
                            }
                            break;
                        default:
                            // Any other status gives up once the shared counter passes 3.
                            noResponseRetry += 1;
                            if (noResponseRetry > 3) {
                                handle.finish();
                                return -1;
                            }
                            break;
                    }

                    if (!deviceTransferMode) {
                        Thread.sleep(1000);
                        result = communicationSupportProvider.setWriteFileMode(
                                file.getSection(),
                                file.getAddress(),
                                (int) file.getFileObject().getSize(), false, false);
                    }
                } while (!deviceTransferMode);
            }

            // A null payload yields 0 without asking the device configuration; a
            // MissingResourceException from these lookups returns -1 below.
            return result.getResult() == null ? 0 : DeviceConfig.getDeviceConfig(deviceName).transferModeAverageSize(result.getResult());
        } catch (InterruptedException | MissingResourceException ex) {
            Log.error(NbBundle.getMessage(FileWriter.class, "Fail_Transfer_Mode"), ex);
            return -1;
        } finally {
            // The progress handle is finished on every exit, including the early returns.
            handle.finish();
        }
    }

    @Override
    protected boolean setRunMode() {
        boolean runModeStatus;

        try {
            CommunicationSupportProvider.Status status = communicationSupportProvider.setRunMode();

            if (status != CommunicationSupportProvider.Status.OK) {
                // deviceRunMode only ends the retry loop; success is decided afterwards from the
                // last status, so a loop ended by too many busy replies still returns false.
                boolean deviceRunMode = false;
                int noResponseRetry = 0;
                do {
                    switch (status) {
                        case OK:
                            deviceRunMode = true;
                            break;
                        case DEVICE_BUSY:
                            noResponseRetry += 1;
                            if (noResponseRetry > 30) {
                                deviceRunMode = true;
                            }
                            break;
                        case NO_RESPONSE:
                            // These two devices get one extra attempt after 5 seconds, and any
                            // reply other than NO_RESPONSE ends the loop, even an error status.
                            if ("SCA06".equals(deviceName) || "PLC300".equals(deviceName)) {
                                Thread.sleep(5000);
                                CommunicationSupportProvider.Status newStatus = communicationSupportProvider.setRunMode();
                                status = newStatus;
                                if (newStatus != CommunicationSupportProvider.Status.NO_RESPONSE) {
                                    deviceRunMode = true;
                                }
                            }
                            // Other devices, and those two when they still do not answer, stop
                            // once the counter passes 3.
                            if (!deviceRunMode) {
                                noResponseRetry += 1;
                                if (noResponseRetry > 3) {
                                    deviceRunMode = true;
                                }
                            }
                            break;
                        case ERR_RESPONSE:
                            // Only while the counter is still 0, the listed devices reconnect the
                            // gateway client with 19200 in the connection string before retrying;
                            // if that retry fails the counter reaches 2, so two more error replies
                            // end the loop.
                            if (noResponseRetry == 0 && ("CFW100".equals(deviceName)
                                    || "CFW300".equals(deviceName)
                                    || "CFW320".equals(deviceName))) {
                                noResponseRetry += 1;
                                String currentConnection
                                        = communicationSupportProvider.getGatewayConnectionClient().getConnPropertie();
                                Matcher idMatcher = Pattern.compile("@\\d+#").matcher(currentConnection);
                                idMatcher.find();
                                // Keeps the first "@digits#" match and replaces the number after
                                // it with 19200: "x@3#9600#y" becomes "x@3#19200#y".
                                String newCoonection = currentConnection.replaceAll("@\\d+#\\d+#", idMatcher.group(0).concat("19200#"));
                                // Any failure while reconnecting is only logged; run mode is
                                // retried either way.
                                try {
                                    GatewayConnectionClient gatewayConnectionClient = ((GatewayConnectionClient) communicationSupportProvider.getGatewayConnectionClient());
                                    gatewayConnectionClient.shutDownClient();
                                    gatewayConnectionClient.setConnPropertie(newCoonection);
                                    if (!gatewayConnectionClient.getClient().isConnected()) {
                                        gatewayConnectionClient.getClient().connect();
                                    }
                                    gatewayConnectionClient.getClient().subscribeClient(newCoonection);
                                    Log.info(NbBundle.getMessage(FirmwareFileWriter.class, "BAUD_RATE_CHANGED", deviceName));
                                    // The shown connection status text is updated by replacing the
                                    // old connection string with the new one.
                                    CommunicationStatus communicationStatus
                                            = Lookup.getDefault().lookup(CommunicationStatus.class);
                                    communicationStatus.message(communicationStatus.message(null)
                                            .replaceAll(currentConnection, newCoonection));
                                } catch (Exception ex) {
                                    Log.error(ex.getMessage());
                                }
                                status = communicationSupportProvider.setRunMode();
                                if (status != CommunicationSupportProvider.Status.ERR_RESPONSE) {
                                    deviceRunMode = true;
                                }
                            }
                            if (!deviceRunMode) {
                                noResponseRetry += 1;
                                if (noResponseRetry > 3) {
                                    deviceRunMode = true;
                                }
                            }
                            break;
                        default:
                            // Any other status ends retrying at once and is judged below.
                            deviceRunMode = true;
                            break;
                    }
                    if (!deviceRunMode) {
                        Thread.sleep(1000);
                        status = communicationSupportProvider.setRunMode();
                    }
                } while (!deviceRunMode);
            }
            // For SCA06 and PLC300 a final NO_RESPONSE also counts as success; for other devices
            // only OK does.
            if ("SCA06".equals(deviceName) || "PLC300".equals(deviceName)) {
                runModeStatus = status.equals(CommunicationSupportProvider.Status.NO_RESPONSE)
                        || status.equals(CommunicationSupportProvider.Status.OK);
            } else {
                runModeStatus = status.equals(CommunicationSupportProvider.Status.OK);
            }
        } catch (InterruptedException ex) {
            // An interrupted wait is logged and reported as a failure.
            Log.error(Bundle.Fail_Run_Mode(), ex);
            runModeStatus = false;
        }
        return runModeStatus;
    }
}
