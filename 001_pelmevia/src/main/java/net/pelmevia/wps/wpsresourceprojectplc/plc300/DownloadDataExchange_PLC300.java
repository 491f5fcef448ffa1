/*
 * Carries out the controller-specific steps of a resource download over the shared communication
 * provider: turning a device flag at address 975 off and back on, checking the device identity and
 * resource id, writing files to the SD card, offering download options, and fetching the variable
 * map. Each step records its outcome in the inherited success field and its message in lastError.
 * On failure, most steps show a retry dialog, where RETRY repeats the attempt and IGNORE ends the
 * loop. disableCanMaster must run before enableCanMaster, because the enable step reads the
 * masterStatusDisabled flag that the disable step sets.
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

/**
 * Resource download services implementation for the PLC300 controller.
 */
public class DownloadDataExchange_PLC300 extends AbstractDownloadDataExchange implements ResourceLookup {
    
    @Override
    public DownloadDataExchange_PLC300 createResourceLookup() {
        // Only the resource is handed to the new instance; every other field starts at a fresh
        // instance's value.
        DownloadDataExchange_PLC300 resourceDownload = new DownloadDataExchange_PLC300();
        resourceDownload.setResource(this.resource);
        return resourceDownload;
    }
    
    /**
     * Set the resource that is being downloaded.
     *
     * @param resource Resource that is being downloaded.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    @Override
    public boolean writeAsrSave() {
        // No device communication happens here, so this step always reports success.
        this.success = true;
        return this.success;
    }

    /**
     * Set to true only when disableCanMaster finds the device value already at 1 or more. That
     * tells enableCanMaster to leave the value untouched.
     */
    private boolean masterStatusDisabled = false;
    
    @Override
    public boolean disableCanMaster(){
        // Both flags are reset on each call, so a value left from an earlier download cannot make
        // enableCanMaster skip its write.
        this.success = false;
        this.masterStatusDisabled = this.success;
        boolean retry = true;
        while(!this.success && retry){
            // Reads the current value at (1, 975) first, so the write of 1 happens only when the
            // value is below 1.
            CommunicationSupportProvider.ReadResult readResult = this.commProvider.readData((short)1,(short)975,false,false);
            if(readResult.getStatus() == CommunicationSupportProvider.Status.OK){
                if(readResult.getResult()[0] < 1){
                    // Write failures are retried without reading the value again. IGNORE sets
                    // success to true and ends the loop, and any other choice ends it with success
                    // false.
                    while(!this.success && retry){
                        CommunicationSupportProvider.Status status = this.commProvider.writeData((short)1,(short)975,false,new byte[]{1});
                        if(status == CommunicationSupportProvider.Status.OK){
                            this.success = true;
                        }else{
                            this.lastError = Bundle.DownloadDataExchange_PLC300_disableCANopenMaster_error2();
                            Object result = showRetryMessageDialog();
                            retry = result == RETRY;
                            this.success = result == IGNORE;
                        }
                    }
                }else{
                    // The value was already 1 or more before the download. Example: a read of 1
                    // sets this flag, enableCanMaster then starts with success true, and its loop
                    // writes nothing.
                    this.masterStatusDisabled = true;
                    this.success = true;
                }
            }else{
                this.lastError = Bundle.DownloadDataExchange_PLC300_disableCANopenMaster_error2();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                this.success = result == IGNORE;
            }
        }
        return this.success;
    }

    @Override
    public boolean verifyDeviceId(String deviceName, String deviceResource) {
        this.success = false;
        CommunicationSupportProvider.CommStatus commStatus = CommunicationSupportProvider.CommStatus.DEVICE_CONNECTION;
        ArrayList<String> readId = new ArrayList<>();
        // Without a communication variable manager, commStatus stays DEVICE_CONNECTION, so the
        // check fails and shows that status message.
        if(this.commProvider.getMonitoringManager().getCommVariableManager() != null) {
            commStatus = this.commProvider.readDeviceCommStatus(readId, deviceName, deviceResource);
        }
        this.success = commStatus == CommunicationSupportProvider.CommStatus.OK;
        if(!this.success) {
            // A version mismatch for which the device reported its version, at index 2 of readId,
            // offers the user a choice instead of just showing an error.
            if (commStatus == CommunicationSupportProvider.CommStatus.VERSION_ID && readId.get(2) != null) {
                String deviceVersion = readId.get(2);
                Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.DownloadDataExchange_PLC300_verifyDeviceId_message1(deviceName, deviceResource, deviceVersion), 3));
                if (result == DialogDescriptor.OK_OPTION) {
                    // The resource's device version is set to the one the device reported, run
                    // through EqmtInfo.getValidVersion. A full download is then queued for when
                    // the UI is ready. This call still returns false, so the current download does
                    // not go on.
                    ResourceProperties properties = this.resource.getLookup().lookup(ResourceProperties.class);
                    properties.setDeviceVersion(EqmtInfo.getValidVersion(deviceName, deviceVersion));
                    WindowManager.getDefault().invokeWhenUIReady(() -> DownloadAllAction.downloadAll());
                } else {
                    this.lastError = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                    this.showErrorMessageDialog();
                }
            } else {
                this.lastError = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                this.showErrorMessageDialog();
            }
        }
        return this.success;
    }
    
    @Override
    public boolean enableCanMaster(){
        // If disableCanMaster found the value already set, success starts true and the loop never
        // writes. If disableCanMaster wrote 1 itself, or was ignored, the flag is false and 0 is
        // written back here.
        this.success = this.masterStatusDisabled;
        
        boolean retry = true;
        while(!this.success && retry){
            CommunicationSupportProvider.Status status = this.commProvider.writeData((short)1,(short)975,false,new byte[]{0});
            if(status == CommunicationSupportProvider.Status.OK){
                this.success = true;
            }else{
                this.lastError = Bundle.DownloadDataExchange_PLC300_enableCANopenMaster_error();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                this.success = result == IGNORE;
            }
        }
        return this.success;
    }
    
    @Override
    public boolean verifyResourceID(String resourceUniqueId){
        this.success = false;
        AbstractCompareDeviceApplicationDeviceAreas compareDeviceApplicationDeviceAreas = (AbstractCompareDeviceApplicationDeviceAreas) this.compare;
        // Reads the INFO memory area of the device. A null result means it could not be read, so
        // the check fails and an error is logged.
        InfoStruct infoStruct = (InfoStruct) compareDeviceApplicationDeviceAreas.readDeviceFile(this.memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.INFO));
        if(infoStruct == null){
            this.lastError = Bundle.DownloadDataExchange_PLC300_verifyResourceID_error2();
            Log.putErrorString(this.lastError);
        }else if(infoStruct instanceof InfoStructR2) {
            if (!((InfoStructR2) infoStruct).getUniqueId().equals(resourceUniqueId)) {
                this.lastError = Bundle.DownloadDataExchange_PLC300_verifyResourceID_error1();
                Log.putString(this.lastError);
            } else {
                this.success = true;
            }
        }else{
            this.success = true;
        }
        return this.success;
    }
    
    public WRITE_FILE_RESULT writeSdFile(FileObject file, List<String> folders) throws FileNotFoundException, IOException, InterruptedException, PropertyVetoException{
        this.success = false;
        Object result = RETRY;
        // Each pass rebuilds the folder path and recreates the folders before sending the file
        // again, so a retry repeats every step.
        while(!this.success && result == RETRY) {
            String path = "\\";
            // Example: folders ["a","b"] creates "\a" and then "\a\b", leaving path as "\a\b\"
            // before the file name is added.
            for(String folder : folders){
                path = path + folder;
                this.commProvider.createDir(path);
                path = path + "\\";
            }
            // The whole file is loaded into a byte array sized from file.getSize() before it is
            // handed to SDFileWriter.
            byte[] bytes = new byte[(int)file.getSize()];
            InputStream fis = file.getInputStream();
            fis.read(bytes);
            fis.close();
            SDFileWriter fileWriter = new SDFileWriter(this.commProvider,path + file.getNameExt(),file.getNameExt(),bytes);
            fileWriter.write();
            if(fileWriter.getSendStatus() == CommunicationSupportProvider.Status.OK){
                this.success = true;
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_SENDSUCESSFULL", file.getName()));
            }else{
                this.lastError = Bundle.DownloadDataExchange_PLC300_writeSdFile_error(file.getName());
                result = showRetryMessageDialog();
            }
        }
        // Success leaves result at RETRY and gives OK. A failure ended by IGNORE gives IGNORE. A
        // failure ended by any other dialog choice gives ABORT.
        WRITE_FILE_RESULT writeFileResult;
        if(!this.success && result != IGNORE){
            writeFileResult = WRITE_FILE_RESULT.ABORT;
        }else if(result == IGNORE){
            writeFileResult = WRITE_FILE_RESULT.IGNORE;
        }else{
            writeFileResult = WRITE_FILE_RESULT.OK;
        }
        return writeFileResult;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // LinkedHashMap keeps the insertion order, so the options are listed in the order they are
        // put below. Each check box starts unselected and is labelled from the bundle.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        optionsMap.put("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL", new JCheckBox(Bundle.ConfirmDownloadPanel_DOWNLOAD_RECIPE_INTERNAL()));
        optionsMap.put("ConfirmDownloadPanel.CLEAN_ALARM_HISTORY", new JCheckBox(Bundle.ConfirmDownloadPanel_CLEAN_ALARM_HISTORY()));
        optionsMap.put("ConfirmDownloadPanel.SETUP_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_SETUP_CONFIGURATION()));
        optionsMap.put("ConfirmDownloadPanel.DISABLE_CAN", new JCheckBox(Bundle.ConfirmDownloadPanel_DISABLE_CAN()));
        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION()));
        return optionsMap;
    }

    @Override
    public boolean uploadVarmap(){
        this.varmapRead = false;
        AbstractCompareDeviceApplicationDeviceAreas compareDeviceApplicationDeviceAreas = (AbstractCompareDeviceApplicationDeviceAreas) this.compare;
        // The device's VARMAP area is read once, before the retry loop starts.
        VarmapStruct varmapStruct = (VarmapStruct) compareDeviceApplicationDeviceAreas.readDeviceFile(this.memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.VARMAP));

        boolean retry = true;
        while(!this.varmapRead && retry){
            if(varmapStruct != null){
                try {
                    // The zip is created as varmap/varmap.zip in the parent of workFolder. It is
                    // unpacked into its own folder and deleted after each attempt, whether
                    // unpacking worked or not.
                    FileObject fileObject = FileUtil.createData(this.workFolder.getParent(), "varmap/varmap.zip");
                    varmapStruct.readZipFile(fileObject);
                    if(ConfigurationUtil.unPackFolder(fileObject, fileObject.getParent().getPath())){
                        this.varmapRead = true;
                    }else{
                        this.lastError = Bundle.AbstractDownloadDataExchange_uploadVarmap_error2();
                        Object result = showRetryMessageDialog();
                        retry = result == RETRY;
                        this.success = result == IGNORE;
                    }
                    fileObject.delete();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    this.lastError = Bundle.AbstractDownloadDataExchange_uploadVarmap_error2();
                    Object result = showRetryMessageDialog();
                    retry = result == RETRY;
                    this.success = result == IGNORE;
                }
            }else{
                this.lastError = Bundle.AbstractDownloadDataExchange_uploadVarmap_error1();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                this.success = result == IGNORE;
            }
        }
        // Whatever the dialog returned, success and the return value come from varmapRead, so
        // ending the loop with IGNORE still yields false.
        this.success = this.varmapRead;
        return this.varmapRead;
    }
}
