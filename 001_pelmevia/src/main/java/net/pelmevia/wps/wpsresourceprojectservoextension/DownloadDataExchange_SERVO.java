/*
 * Adapts the generic download sequence to this device. The save and CAN master steps succeed
 * without touching the device. verifyResourceID checks that the device holds the same resource by
 * reading its stored unique id. getOptionsMap offers four download options, and uploadVarmap pulls
 * the variable map from the device into the work area. Each step reports through the shared
 * success flag and lastError.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationReadFile;
import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscompiler.struct.ResourceSERVOCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class DownloadDataExchange_SERVO extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_SERVO createResourceLookup() {
        DownloadDataExchange_SERVO resourceDownload = new DownloadDataExchange_SERVO();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }
    
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
        // Nothing is sent to the device; this step always reports success.
        success = true;
        return success;
    }

    @Override
    public boolean disableCanMaster() {
        // Both CAN master steps only set and return success.
        success = true;
        return success;
    }

    @Override
    public boolean enableCanMaster() {
        success = true;
        return success;
    }

    @Override
    public boolean verifyResourceID(String resourceUniqueId) {
        // success starts false and becomes true only once the id read from the device matches; a
        // failed read or a thrown IOException leaves it false.
        success = false;
        ResourceSERVOCodeStruct codeStruct = new ResourceSERVOCodeStruct();

        CommunicationSupportProvider.ReadResult readResult;
        try {
            readResult = commProvider.readDataReadMode((short) 19, 0, (short) (codeStruct.size() * 8));

            if (readResult.getStatus() == CommunicationSupportProvider.Status.OK) {
                codeStruct.info.size();
                codeStruct.read(new ByteArrayInputStream(readResult.getResult()));

                // The uuid lies at header size plus uuid_ofs, like the other header strings; its
                // length argument is uuid_len times 8.
                readResult = commProvider.readDataReadMode((short) 19, codeStruct.size() + codeStruct.info.uuid_ofs.get(), (short) (codeStruct.info.uuid_len.get() * 8));
                if (readResult.getStatus() == CommunicationSupportProvider.Status.OK) {
                    String readUID = new String(readResult.getResult());
                    // Both ids are trimmed before comparing, so spaces or zero bytes padding the
                    // device string do not cause a mismatch.
                    if (readUID.trim().equals(resourceUniqueId.trim())) {
                        success = true;
                    } else {
                        lastError = "Recurso do dispositivo diferente do recurso da aplicação.";
                        Log.putString(lastError);
                    }
                } else {
                    lastError = "Falha ao ler arquivo de informações do dispositivo.";
                    Log.putErrorString(lastError);
                }
            } else {
                lastError = "Falha ao ler arquivo de informações do dispositivo.";
                Log.putErrorString(lastError);
            }
        } catch (IOException ex) {

        }
        return success;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // A LinkedHashMap keeps insertion order, so the checkboxes appear as stop/run, source
        // download, variable initialization, then CAN configuration; the keys are bundle key
        // names.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION()));
        return optionsMap;
    }

    @Override
    public boolean uploadVarmap() {
        varmapRead = false;
        // The VARMAP area is read from the device once, before the loop; a null struct is handled
        // inside the loop through the retry dialog.
        VarmapStruct varmapStruct = (VarmapStruct) ((AbstractCompareDeviceApplicationReadFile) compare).readDeviceFile(memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.VARMAP));
        boolean retry = true;
        // The loop repeats while the map is unread and the user last chose retry; any other dialog
        // answer ends it.
        while (!varmapRead && retry) {
            if (varmapStruct != null) {
                try {
                    //save the content of varmap to disk
                    FileObject fileObject = FileUtil.createData(workFolder.getParent(), "varmap/varmap.zip");
                    varmapStruct.readZipFile(fileObject);

                    //read the varmap xmls from varmap.zip
                    if (ConfigurationUtil.unPackFolder(fileObject, fileObject.getParent().getPath())) {
                        varmapRead = true;
                    } else {
                        lastError = Bundle.AbstractDownloadDataExchange_uploadVarmap_error2();
                        Object result = showRetryMessageDialog();
                        retry = result == RETRY;
                        success = result == IGNORE;
                    }
                    //delete varmap.zip file
                    fileObject.delete();

                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    lastError = Bundle.AbstractDownloadDataExchange_uploadVarmap_error2();
                    Object result = showRetryMessageDialog();
                    retry = result == RETRY;
                    success = result == IGNORE;
                }
            } else {
                lastError = Bundle.AbstractDownloadDataExchange_uploadVarmap_error1();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }
        }
        // The reported result is whether the map was unpacked.
        success = varmapRead;
        return varmapRead;
    }
}
