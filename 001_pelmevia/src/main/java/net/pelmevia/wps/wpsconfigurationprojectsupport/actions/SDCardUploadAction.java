/*
 * Copies the files in the device's SD card folders for a resource into that resource's work
 * folder. actionPerformed runs on a new thread: it checks device communication and the card, lists
 * each folder the provider names, and starts an SDFileReader for each file. The reader reports
 * back through vetoableChange, which writes the received bytes to the current target file and
 * notifies the provider. The reader and file fields carry the transfer in progress between these
 * two methods.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wcomm.modbus.util.SDCardFileObject;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.SDCardProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.SDFileReader;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardUploadProvider;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Offered on LogEvent folder nodes; the provider is supplied from the context through the
 * constructor.
 */
@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.SDCardUploadAction")
@ActionRegistration(displayName = "#CTL_SDCardUploadAction")
@ActionReference(path = "Loaders/folder/LogEvent/Actions", position = 400)
public class SDCardUploadAction implements ActionListener, VetoableChangeListener {

    /**
     * Reader and target file of the transfer in progress. Both are reassigned for each file, so
     * vetoableChange must run for one file before the next one starts.
     */
    private SDFileReader reader;
    private FileObject file;
    private final SDCardUploadProvider provider;

    public SDCardUploadAction(SDCardUploadProvider provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The whole transfer runs on the thread started at the end of this method, not on the
        // thread that invoked the action.
        Runnable sdUpload = () -> {
            ResourceProperties properties = provider.getResource().getLookup().lookup(ResourceProperties.class);
            CommunicationSupportProvider commProvider = provider.getResource().getLookup().lookup(CommunicationSupportProvider.class);

            // Any status other than OK ends the upload with the message for that status.
            CommunicationSupportProvider.CommStatus commStatus = commProvider.readDeviceCommStatus(new ArrayList(3), properties.getDeviceName(), properties.getDeviceVersion());
            if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
                SDCardProvider sdCardInfo = provider.getResource().getLookup().lookup(SDCardProvider.class);

                // A missing SDCardProvider or an absent card shows the SD card error and stops the
                // upload.
                if (sdCardInfo != null && sdCardInfo.isSDCardPresent()) {
                    for (String relativePath : provider.getFolderNames()) {
                        // Builds the folder path on the card with backslash separators and the
                        // equipment number zero-padded to four digits. For example, device name
                        // DEV, equipment 7 and folder EVENTS give DEV\0007\EVENTS.
                        String openDirName = properties.getDeviceName() + "\\" + String.format("%04d", sdCardInfo.getEquipmentNumber()) + "\\" + relativePath;
                        CommunicationSupportProvider.Status openDirStatus = commProvider.openDir(openDirName);
                        // A failure to open or read one folder shows the error, and the loop moves
                        // on to the next folder.
                        if (openDirStatus == CommunicationSupportProvider.Status.OK) {
                            CommunicationSupportProvider.ReadResult readDir = commProvider.readDir();
                            if (readDir.getStatus() == CommunicationSupportProvider.Status.OK) {
                                List<String> logFiles = new ArrayList<>();
                                for (SDCardFileObject f : readDir.getArrFileNameOrDirName()) {
                                    Byte fileAttrib = f.getFileAttrib();
                                    if ((fileAttrib & 0x10) == 0) {  // file, not a directory
                                        logFiles.add(f.getFileName());
                                    }
                                }
                                if (!logFiles.isEmpty()) {
                                    for (String fileName : logFiles) {
                                        try {
                                            // The target is created in the resource work folder
                                            // under the card's file name before reading starts,
                                            // because vetoableChange writes into this field.
                                            file = FileUtil.createData(provider.getResource().getResourceWorkFolder(), fileName);
                                            String openFileName = openDirName + "\\" + fileName;
                                            reader = new SDFileReader(commProvider, openFileName, fileName);
                                            // The listener is added before read so the completion
                                            // callback reaches this instance.
                                            reader.addVetoableChangeListener(this);
                                            reader.read();
                                        } catch (PropertyVetoException | IOException | InterruptedException ex) {
                                            Exceptions.printStackTrace(ex);
                                        }
                                    }
                                } else {
                                    // An empty folder is only logged.
                                    Log.putString(Bundle.SDCardUploadAction_EmptyFolder(relativePath));
                                }
                            } else {
                                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.SDCardUploadAction_SDCardError(), NotifyDescriptor.ERROR_MESSAGE));
                            }
                        } else {
                            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.SDCardUploadAction_SDCardError(), NotifyDescriptor.ERROR_MESSAGE));
                        }
                    }
                } else {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.SDCardUploadAction_SDCardError(), NotifyDescriptor.ERROR_MESSAGE));
                }
            } else {
                String message = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
            }
        };
        new Thread(sdUpload).start();
    }

    /**
     * Completion callback from the reader. It writes the received data into the current target
     * file, logs success and notifies the provider, or logs a failure when there is no data. No
     * veto is thrown here.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (reader != null) {
            OutputStream output = null;
            try {
                byte[] receiveFileData = reader.getReceiveFileData();
                if (receiveFileData != null) {
                    output = file.getOutputStream();
                    output.write(receiveFileData);
                    Log.putString(Bundle.SDCardUploadAction_SuccessfulUpload(file.getName()));
                    // The stream is closed before successfullUpload so the provider sees the
                    // complete file.
                    output.close();
                    provider.successfullUpload(file);
                } else {
                    Log.putErrorString(Bundle.SDCardUploadAction_FailedUpload(file.getName()));
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ex1) {
                        Exceptions.printStackTrace(ex1);
                    }
                }
            }
        } else {
            Log.putErrorString(Bundle.SDCardUploadAction_FailedUpload(file.getName()));
        }
    }

}
