/*
 * Reads the source archive, and the varmap archive if one exists, back from the connected device
 * and unpacks them in the system temp directory. After a wizard, it moves the result into a
 * configuration folder as a resource, makes it the main resource and opens its project. Control
 * flows top-down through nested checks: user confirmation, device lookup, the memory-area
 * controller and compare reader, the SOURCE and VARMAP reads, the crc16 check, unpacking, the
 * wizard, then the move. Each failed check shows its own error message. The temp archives and
 * folder are deleted once the source branch finishes.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationReadFile;
import net.pelmevia.wps.wpscommunicationsupport.ConnectedDeviceSupport;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.UnpackWizardDescriptor;
import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle.Messages;

@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.UploadAllAction")
@ActionRegistration(displayName = "#CTL_UploadAllAction")
@ActionReference(path = "Menu/Online", position = 1000)
public final class UploadAllAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {   
        // Nothing happens unless the user answers OK; Cancel or closing the dialog returns a
        // different value and ends the action.
        Object res =DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.UploadAllAction_confirm(),  NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE));
        if (res == DialogDescriptor.OK_OPTION) {
            try {
                ConnectedDeviceSupport support = new ConnectedDeviceSupport();
                // A null lookup folder ends the action with no message at all.
                FileObject lookupFolder = support.getConnectedDeviceLookupFolder(true);
                if (lookupFolder != null) {
                    Collection<? extends AbstractControllerMemoryArea> memoryAreaControllers = ResourceDevice.getDeviceLookupClass(lookupFolder, AbstractControllerMemoryArea.class);
                    Collection<? extends AbstractCompareDeviceApplicationReadFile> compareDevices = ResourceDevice.getDeviceLookupClass(lookupFolder, AbstractCompareDeviceApplicationReadFile.class);
                    // Both a memory-area controller and a compare reader must be registered for
                    // the device, otherwise the invalid-device message is shown; when several
                    // exist, only the first of each is used.
                    if (!memoryAreaControllers.isEmpty() && !compareDevices.isEmpty()) {
                        AbstractControllerMemoryArea memoryArea = memoryAreaControllers.iterator().next();
                        AbstractCompareDeviceApplicationReadFile compareDevice = compareDevices.iterator().next();                    
                        // The temp names are fixed, so every run uses the same two zip files and
                        // the same "upload" folder under java.io.tmpdir.
                        FileObject tmpDir = FileUtil.toFileObject(new File(System.getProperty("java.io.tmpdir")));
                        FileObject zipSourceFile = FileUtil.createData(tmpDir, "sourceUpload" + ".zip");
                        FileObject zipVarmapFile = FileUtil.createData(tmpDir, "varmapUpload" + ".zip");
                        FileObject tmpFolder = FileUtil.createFolder(tmpDir, "upload");
                        // The SOURCE area is always read, and the cast expects the reader to
                        // return a SourceCodeStruct for it; a null result leads to the
                        // upload-failed message below.
                        SourceCodeStruct sourceCodeStruct = (SourceCodeStruct) compareDevice.readDeviceFile(memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.SOURCE));
                        VarmapStruct varmapStruct = null;
                        // VARMAP is optional: it is read only when the memory map defines that
                        // area, otherwise varmapStruct stays null and no varmap folder is created.
                        if (memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.VARMAP) != null) {
                            varmapStruct = (VarmapStruct) compareDevice.readDeviceFile(memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.VARMAP));
                        }
                        if (sourceCodeStruct != null) {
                            // Unpacking goes ahead only when crc16() returns 0; any other value
                            // shows the CRC error and skips everything up to the cleanup.
                            if (sourceCodeStruct.crc16() == 0) {
                                // The source data is written into zipSourceFile and then extracted
                                // into tmpFolder; a false result from unPackFolder shows the
                                // unzip-failed message.
                                sourceCodeStruct.readZipFile(zipSourceFile);
                                if (ConfigurationUtil.unPackFolder(zipSourceFile, tmpFolder.getPath())) {
                                    // The refresh makes the extracted entries visible before
                                    // getChildren, and the first child is then taken as the
                                    // unpacked resource folder.
                                    tmpFolder.refresh();
                                    FileObject srcFolder = tmpFolder.getChildren()[0];
                                    if (varmapStruct != null) {
                                        varmapStruct.readZipFile(zipVarmapFile);
                                        // The varmap archive is extracted into a "varmap"
                                        // subfolder of the unpacked resource, and the result of
                                        // this unPackFolder call is not checked.
                                        FileObject varmapFolder = FileUtil.createFolder(srcFolder, "varmap");
                                        ConfigurationUtil.unPackFolder(zipVarmapFile, varmapFolder.getPath());
                                    }                                    
                                    UnpackWizardDescriptor wizardDescriptor = new UnpackWizardDescriptor();
                                    // Seeds the wizard with the unpacked folder's name as the
                                    // default resource name, before setDefaultSettings runs.
                                    wizardDescriptor.putProperty("resource.name", srcFolder.getName());
                                    wizardDescriptor.setDefaultSettings();
                                    Object result = DialogDisplayer.getDefault().notify(wizardDescriptor);
                                    if (result == DialogDescriptor.OK_OPTION) {
                                        // Reads back the wizard results: path is the root folder,
                                        // configName a configuration folder inside it, and
                                        // resourceName the name the resource will get.
                                        String path = (String) wizardDescriptor.getProperty("WizardPanel_configuration");
                                        String configName = (String) wizardDescriptor.getProperty("configuration.name");
                                        String resourceName = (String) wizardDescriptor.getProperty("resource.name");
                                        FileObject rootFolder = FileUtil.toFileObject(new File(path));
                                        FileObject dstFolder = rootFolder.getFileObject(configName);
                                        // A configuration missing under the root is created first,
                                        // so dstFolder is non-null before the move.
                                        if (rootFolder.getFileObject(configName) ==  null) {
                                            dstFolder = ConfigurationUtil.createConfiguration(path, configName);
                                        } 
                                        // The rename happens before the move, so the folder
                                        // arrives under the chosen name, and
                                        // dstFolder.getFileObject(resourceName) below relies on
                                        // that name.
                                        srcFolder.rename(FileLock.NONE, resourceName, null);
                                        ConfigurationUtil.moveFolder(srcFolder, dstFolder);
                                        Resource newResource = Resource.getDefault(dstFolder.getFileObject(resourceName));
                                        MainResourceProvider provider = newResource.getLookup().lookup(MainResourceProvider.class);
                                        // The previous main folder is kept so that the display
                                        // names of both the new and the old main resource can be
                                        // refreshed after the switch.
                                        FileObject oldMain =  provider.getMainResource();
                                        provider.setMainResource(newResource.getResourceFolder());
                                        newResource.updateDisplayName();
                                        if( oldMain != null ){
                                            Resource oldResource = Resource.fileOwnerQuery(oldMain);
                                            oldResource.updateDisplayName();
                                        }
                                        // The owning project is opened and made main only when it
                                        // is not already open; an already open project keeps its
                                        // current main status.
                                        Project project = ProjectManager.getDefault().findProject(dstFolder);
                                        if(project != null){
                                            OpenProjects op = OpenProjects.getDefault();
                                            if(!op.isProjectOpen(project) ){                                                
                                                op.open(new Project[]{project}, false);
                                                op.setMainProject(project);
                                            }
                                        }                                        
                                    }
                                } else {
                                    NotifyDescriptor descriptor = new NotifyDescriptor.Message(Bundle.UploadAllAction_descriptor_unzipFailed(), NotifyDescriptor.ERROR_MESSAGE);
                                    DialogDisplayer.getDefault().notify(descriptor);
                                }
                            } else {
                                NotifyDescriptor descriptor = new NotifyDescriptor.Message(Bundle.UploadAllAction_descriptor_crcFailed(), NotifyDescriptor.ERROR_MESSAGE);
                                DialogDisplayer.getDefault().notify(descriptor);
                            }
                        } else {
                            NotifyDescriptor descriptor = new NotifyDescriptor.Message(Bundle.UploadAllAction_descriptor_uploadFailed(), NotifyDescriptor.ERROR_MESSAGE);
                            DialogDisplayer.getDefault().notify(descriptor);
                        }                
                        // Cleanup runs after every outcome of the source branch, including a
                        // cancelled wizard, but is skipped when an IOException or
                        // IllegalArgumentException escapes earlier.
                        tmpFolder.delete();
                        zipVarmapFile.delete();
                        zipSourceFile.delete();
                    } else {
                        NotifyDescriptor descriptor = new NotifyDescriptor.Message(Bundle.UploadAllAction_descriptor_invalidDevice(), NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(descriptor);
                    }
                }
            } catch (IOException | IllegalArgumentException ex) {
                // I/O and argument failures are only printed through Exceptions, and the user gets
                // no dialog for them.
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
