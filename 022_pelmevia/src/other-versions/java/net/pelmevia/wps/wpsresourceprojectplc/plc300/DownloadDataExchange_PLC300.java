/*
 * Carries out the device-side steps of downloading a project to a PLC300 controller through the
 * communication provider inherited from AbstractDownloadDataExchange. Each step method records its
 * outcome in the shared success field. On failure it puts a message in lastError and shows a retry
 * or error dialog: Retry repeats the step, Ignore counts it as passed, and any other answer stops
 * it. disableCanMaster and enableCanMaster form a pair linked by the masterStatusDisabled field,
 * so enable must run on the same instance after disable. Other steps check the device identity and
 * resource id, write files to the SD card, list download options and fetch the variable map
 * archive.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.beans.PropertyVetoException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationDeviceAreas;
import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.SDFileWriter;
import net.pelmevia.wps.wpscompiler.struct.InfoStruct;
import net.pelmevia.wps.wpscompiler.struct.InfoStructR2;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DownloadAllAction;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class DownloadDataExchange_PLC300 extends AbstractDownloadDataExchange implements ResourceLookup {

    /**
     * Returns a fresh instance holding the same resource; only the resource is passed on, so
     * masterStatusDisabled and the other step state start anew.
     */
    @Override
    public DownloadDataExchange_PLC300 createResourceLookup() {

        DownloadDataExchange_PLC300 resourceDownload = new DownloadDataExchange_PLC300();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
        // No device call is made here; the step always reports success.
        success = true;
        return success;
    }

    @Override
    public boolean disableCanMaster() {
        success = false;
        boolean retry = true;

            // Resets the flag to false before reading, so a value left from an earlier run cannot
            // make enableCanMaster skip its write.
            masterStatusDisabled = success;

            // The loop ends when a step succeeds or when the dialog answer is anything but Retry;
            // Ignore leaves success true, and any other answer leaves it false.
            while (success == false && (retry == true)) {

                // Register 975 holds the CANopen master state
                CommunicationSupportProvider.ReadResult readResult = commProvider.readData((short) 1, (short) 975, false, false);

                if (readResult.getStatus() == CommunicationSupportProvider.Status.OK) {

                    byte valor = readResult.getResult()[0];

                    // The byte is signed, so 0 and any value from 0x80 to 0xFF (negative in Java)
                    // take this branch and get 1 written; only values 1 to 127 are left alone.
                    if (valor < 1) {

                        // After a failed write, Retry repeats only the write, not the read.
                        while (success == false && (retry == true)) {

                            CommunicationSupportProvider.Status status = commProvider.writeData((short) 1, (short) 975, false, new byte[]{1});

                            if (status == CommunicationSupportProvider.Status.OK) {

                                success = true;

                            } else {

                                lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "DownloadDataExchange_PLC300.disableCANopenMaster.error2");
                                Object result = showRetryMessageDialog();
                                retry = (result == RETRY);
                                success = result == IGNORE;
                            }
                        }
                    } else {

                        // The register is already non-zero, so nothing is written, and the flag
                        // tells enableCanMaster not to write 0 back later.
                        masterStatusDisabled = true;
                        success = true;
                    }
                } else {
                    lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "DownloadDataExchange_PLC300.disableCANopenMaster.error2");
                    // After a failed read, Retry returns to the outer loop, which reads the
                    // register again.
                    Object result = showRetryMessageDialog();
                    retry = (result == RETRY);
                    success = result == IGNORE;
                }
            }

        return success;
    }

       
    @Override
    public boolean verifyDeviceId(String deviceName, String deviceResource) {
        
        success = false;

        // Stays DEVICE_CONNECTION when there is no comm variable manager, so the method then fails
        // and shows that status's message without asking the device.
        CommunicationSupportProvider.CommStatus commStatus = CommunicationSupportProvider.CommStatus.DEVICE_CONNECTION;
        ArrayList<String> readId = new ArrayList<>();

        if (commProvider.getMonitoringManager().getCommVariableManager() != null) {

            commStatus = commProvider.readDeviceCommStatus(readId, deviceName, deviceResource);
        }

        success = commStatus == CommunicationSupportProvider.CommStatus.OK;

        if (!success) {

            if (commStatus == CommunicationSupportProvider.CommStatus.VERSION_ID) {

                // The third entry of readId is taken as the version the device reports.
                if (readId.get(2) != null) {

                    String deviceVersion = readId.get(2);

                    Object result = DialogDisplayer.getDefault().notify(
                            new NotifyDescriptor.Confirmation(
                            NbBundle.getMessage(DownloadDataExchange_PLC300.class, "DownloadDataExchange_PLC300.verifyDeviceId.message1", deviceName, deviceResource, deviceVersion),
                            3));

                    if (result == DialogDescriptor.OK_OPTION) {

                        ResourceProperties properties = (ResourceProperties) resource.getLookup().lookup(ResourceProperties.class);

                        // The project is moved to the device's version as made valid by EqmtInfo,
                        // and a new full download is queued for when the UI is ready; success
                        // stays false, so the current exchange still reports failure.
                        properties.setDeviceVersion(EqmtInfo.getValidVersion(deviceName, deviceVersion));

                        WindowManager.getDefault().invokeWhenUIReady(() -> {

                            DownloadAllAction.downloadAll();

                        });

                    } else {
                        lastError = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                        showErrorMessageDialog();

                    }
                } else {

                    lastError = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                    showErrorMessageDialog();

                }
            } else {

                lastError = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                showErrorMessageDialog();
            }
        }

        return success;
    }
    
    @Override
    public boolean enableCanMaster() {
        
        // Starts from the flag set by disableCanMaster. When it is true, the loop is skipped and
        // true is returned with nothing written. When it is false, 0 is written to register 975;
        // this includes when disableCanMaster was never called or its failure was ignored.
        success = masterStatusDisabled;

            boolean retry = true;

            while (success == false && (retry == true)) {

                CommunicationSupportProvider.Status status = commProvider.writeData((short) 1, (short) 975, false, new byte[]{0});

                if (status == CommunicationSupportProvider.Status.OK) {

                    success = true;

                } else {

                    lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "DownloadDataExchange_PLC300.enableCANopenMaster.error");
                    Object result = showRetryMessageDialog();
                    retry = result == RETRY;
                    success = result == IGNORE;
                }

            }

        return success;
    }
   
    @Override
    public boolean verifyResourceID(String resourceUniqueId) {
        
        // Assumes compare holds an AbstractCompareDeviceApplicationDeviceAreas; the INFO memory
        // area is read from the device as a file.
        AbstractCompareDeviceApplicationDeviceAreas compareDeviceApplicationDeviceAreas = (AbstractCompareDeviceApplicationDeviceAreas)compare;
        
        InfoStruct infoStruct = (InfoStruct) compareDeviceApplicationDeviceAreas.readDeviceFile(memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.INFO));

        if (infoStruct == null) {
            
            CommunicationSupportProvider.Status cause = compareDeviceApplicationDeviceAreas.getLastTransferStatus();
            
            // A device with no INFO file counts as a match, so the check passes; any other failed
            // read is logged and fails the check.
            if(cause == CommunicationSupportProvider.Status.FILE_NOT_FOUND)
                return true;
            
            lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "DownloadDataExchange_PLC300.verifyResourceID.error2");
            Log.putErrorString(lastError);
            
            return false;
        }
        
        // Only the InfoStructR2 form carries a unique id; a plain InfoStruct passes without a
        // comparison.
        if (infoStruct instanceof InfoStructR2 && !((InfoStructR2)infoStruct).getUniqueId().equals(resourceUniqueId) ) {

            lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "DownloadDataExchange_PLC300.verifyResourceID.error1");
            Log.putString(lastError);
            
            return false;

        }
        
        return true;
    }
    
    /**
     * Creates each folder on the device SD card, then sends the file's bytes with SDFileWriter,
     * repeating the whole sequence while the send fails and the user answers Retry.
     */
    public WRITE_FILE_RESULT writeSdFile(FileObject file, List<String> folders) throws FileNotFoundException, IOException, InterruptedException, PropertyVetoException {

        success = false;

        // Starts as RETRY so the loop runs at least once; if the first send succeeds it is still
        // RETRY at the end, which maps to OK below.
        Object result = RETRY;
        
        while ( success == false && result == RETRY) {
            
            // The path is built with backslashes from the root: folders [a, b] create \a then
            // \a\b, and the file goes to \a\b\name.ext; with no folders the file goes to
            // \name.ext.
            String path = "\\";

            for (String folder : folders) {

                path = path + folder;

                commProvider.createDir(path);

                path = path + "\\";
            }

            // The whole file is held in memory, in an array sized from getSize cast to int.
            byte[] bytes = new byte[(int) file.getSize()];        
            InputStream fis = file.getInputStream();
            fis.read(bytes);
            fis.close();
            SDFileWriter fileWriter = new SDFileWriter(commProvider, path + file.getNameExt(), file.getNameExt(), bytes);
            fileWriter.write();

            if (fileWriter.getSendStatus() == CommunicationSupportProvider.Status.OK) {

                success = true;
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_SENDSUCESSFULL", file.getName()));
                
            } else {
                
                lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "DownloadDataExchange_PLC300.writeSdFile.error",file.getName());
                result = showRetryMessageDialog();
                
            }
        }
        
        WRITE_FILE_RESULT writeFileResult;
        
        // Abort and Ignore come only from the retry dialog; a failed send that is not ignored,
        // the dialog closed without choosing included, aborts.
        if(!success && result != IGNORE) {
            
            writeFileResult = WRITE_FILE_RESULT.ABORT;
            
        } else if(result == IGNORE) {
            
            writeFileResult = WRITE_FILE_RESULT.IGNORE;
            
        } else {
            
            // Reached only on success, with result still RETRY from the start or from the last
            // retry.
            writeFileResult = WRITE_FILE_RESULT.OK;
        }
        
        return writeFileResult;
    }
    
    @Override
    public LinkedHashMap<String,JCheckBox> getOptionsMap() {
        
        // Each key is a bundle key whose message also labels its checkbox; LinkedHashMap keeps the
        // eight options in insertion order, and each call creates new unchecked boxes.
        LinkedHashMap<String,JCheckBox> optionsMap = new LinkedHashMap<>();
        
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.STOP_RUN_AUTO")));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD")));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.INITIALIZE_VARIABLES")));
        optionsMap.put("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL")));
        optionsMap.put("ConfirmDownloadPanel.CLEAN_ALARM_HISTORY",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.CLEAN_ALARM_HISTORY")));
        optionsMap.put("ConfirmDownloadPanel.SETUP_CONFIGURATION",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.SETUP_CONFIGURATION")));
        optionsMap.put("ConfirmDownloadPanel.DISABLE_CAN",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.DISABLE_CAN")));
        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION",new JCheckBox(NbBundle.getMessage(DownloadDataExchange_PLC300.class,"ConfirmDownloadPanel.CAN_CONFIGURATION")));
        
        return optionsMap;
    }
    
    @Override
    public boolean uploadVarmap() {
        
        varmapRead = false;
        
        AbstractCompareDeviceApplicationDeviceAreas compareDeviceApplicationDeviceAreas = (AbstractCompareDeviceApplicationDeviceAreas)compare;
        
        // The VARMAP area is read from the device once, before the loop, so Retry repeats only the
        // work below and not this read.
        VarmapStruct varmapStruct = (VarmapStruct) compareDeviceApplicationDeviceAreas.readDeviceFile(memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.VARMAP));
        
        boolean retry = true;
        
        while (varmapRead == false && (retry == true)) {
            
            if (varmapStruct != null) {
                
                try {
                    
                    // The archive is written to varmap/varmap.zip beside the work folder and
                    // unpacked into that varmap folder; it is then deleted after any attempt that
                    // throws no IOException.
                    FileObject fileObject = FileUtil.createData(workFolder.getParent(), "varmap/varmap.zip");
                    varmapStruct.readZipFile(fileObject);
                    
                    if (ConfigurationUtil.unPackFolder(fileObject, fileObject.getParent().getPath())) {
                        
                        varmapRead = true;
                        
                    } else {
                        
                        lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "AbstractDownloadDataExchange.uploadVarmap.error2");
                        Object result = showRetryMessageDialog();
                        retry = result == RETRY;
                        success = result == IGNORE;
                    }
                    
                    fileObject.delete();
                    
                } catch (IOException ex) {
                    
                    Exceptions.printStackTrace(ex);
                    lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "AbstractDownloadDataExchange.uploadVarmap.error2");
                    Object result = showRetryMessageDialog();
                    retry = result == RETRY;
                    success = result == IGNORE;
                }
                
            } else {
                
                lastError = NbBundle.getMessage(DownloadDataExchange_PLC300.class, "AbstractDownloadDataExchange.uploadVarmap.error1");
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }
        }
        
        // Overrides any Ignore answer set in the loop, so the result is true only when the archive
        // was unpacked.
        success = varmapRead;
        
        return varmapRead;
    }
    
    
    /**
     * True only when disableCanMaster found register 975 already non-zero; enableCanMaster reads
     * it to decide whether to write 0 back.
     */
    private boolean masterStatusDisabled = false;

}
