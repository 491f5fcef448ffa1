/*
 * Registers a File-menu action that imports a packed binary backup and downloads it to a device.
 * It first collects the device names that have a PLC function. If a main resource is selected, it
 * also works out whether that resource's device is one of them and whether it is currently
 * connected, and passes this to ImportBinaryWizardDescriptor. When the wizard ends with OK, the
 * chosen paths are saved as preferences and the backup is unpacked into a free folder under the
 * system temp directory. Then work/download.xml is read with JAXB. If no resource was selected,
 * one is created from a template. Each provider entry is wrapped in a DownloadImpl tied to its
 * matching files, and everything is handed to DownloadAllAction.downloadResource with the wizard's
 * communication client.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DownloadAllAction;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Provider;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Sdfile;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Sdprovider;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * The annotations place the action under the WPS category and in the File menu at position 1320,
 * with its display name taken from the bundle key.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ImportBinaryWizardAction")
@ActionRegistration(displayName = "#ImportBinaryWizardMenu.name")
@ActionReference(path = "Menu/File", position = 1320)
public final class ImportBinaryWizardAction implements ActionListener {
    
    @Override
    @SuppressWarnings({"NonPublicExported", "UseSpecificCatch", "null"})
    public void actionPerformed(ActionEvent e) {
        // This is null when no main resource is selected. In that case the else branch supplies a
        // new CommunicationSupportProvider, so the wizard always gets a client.
        Resource resource = Resource.getSelectedMainResource(false);
        String resourceDeviceName = "";
        boolean resourceDefined=false;
        boolean resourceConnected=false;
        CommunicationSupportProvider provider;
        ArrayList<String> devices= new ArrayList<>();
        // This keeps only device names whose PLC-function flag is set. A resource counts as
        // defined only when its device name is in this list.
        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(),false)).forEach(deviceName->{
            if (EqmtInfo.getDeviceWithPlcFuntion(deviceName)){
                devices.add(deviceName);
            }
        });
        if(resource!=null){
            ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
            resourceDeviceName=properties.getDeviceName();
            provider = resource.getLookup().lookup(CommunicationSupportProvider.class);
            // Any connection found in the global action context is stopped before the device
            // status is queried.
            ConnectionProvider conn = Utilities.actionsGlobalContext().lookup(ConnectionProvider.class); 
            if(conn != null)
                conn.stopConnection();
            List<String> list = new ArrayList<>();
            // readDeviceCommStatus fills list. The test below reads list.get(1) as the connected
            // device's name. Because && short-circuits, get(1) is only reached when the device is
            // in the PLC list and the status is OK.
            CommunicationSupportProvider.CommStatus commStatus=provider.readDeviceCommStatus(list,null,null);
            for(String device : devices){
                if (properties.getDeviceName().equals(device)){
                    resourceDefined=true;
                    break;
                }
            }
            // only a device with PLC function can count as connected
            if(resourceDefined && commStatus.equals(CommunicationSupportProvider.CommStatus.OK)&& (properties.getDeviceName().equals(list.get(1))))
                resourceConnected=true;
        }else{
            provider = new CommunicationSupportProvider();
        }
        FileObject newConfiguration=null;
        // Show the wizard
        ImportBinaryWizardDescriptor wizardDescriptor = new ImportBinaryWizardDescriptor();
        // The two flags decide which wizard panels appear. The device name is only stored when
        // resourceDefined is true.
        wizardDescriptor.setDefaultSettings(resourceDefined, resourceConnected, resourceDeviceName, provider);
        // notify blocks until the wizard closes. Cancelling or closing skips the whole import.
        Object result = DialogDisplayer.getDefault().notify(wizardDescriptor);
        if (result == DialogDescriptor.OK_OPTION) {
            // The provider was stored under this literal key by setDefaultSettings and is the one
            // used for the final download.
            CommunicationSupportProvider commProvider=(CommunicationSupportProvider)wizardDescriptor.getProperty("PropConnectionClient");
            Preferences preferences = NbPreferences.forModule(ImportBinaryWizardDescriptor.class);
            String sourcePathName = (String)wizardDescriptor.getProperty("DestinationPathName");
            // Both paths are stored so that the next wizard opens with them as its defaults
            // instead of the projects root.
            preferences.put(ImportBinaryWizardDescriptor.IMPORT_SOURCE_PATH, sourcePathName);
            String configurationPathName = (String)wizardDescriptor.getProperty("ConfigurationPath");
            preferences.put(ImportBinaryWizardDescriptor.IMPORT_CONFIGURATION_PATH, configurationPathName);
            // For example, source "/data", file "plant" and extension "bbp" give "/data" +
            // File.separator + "plant.bbp".
            String inputPath=sourcePathName +File.separator+ (String)wizardDescriptor.getProperty("FileName")+"."+ wizardDescriptor.getProperty("BackupExtension");
            // Unpacking happens under the system temp directory. The folder name is based on
            // ConfigurationName, which ImportBinaryWizardPanel2 sets to the backup file name.
            File folder=new File(System.getProperty("java.io.tmpdir"));
            String fileName= (String)wizardDescriptor.getProperty("ConfigurationName");
            
            FileObject fileObject = FileUtil.toFileObject(folder);
            // findFreeFolderName returns fileName if it is unused in the temp folder, or otherwise
            // a variant of it, so an earlier import is not overwritten.
            String freeFolderName=FileUtil.findFreeFolderName(fileObject,fileName);
            File freeFolder=FileUtil.toFile(ConfigurationUtil.createConfiguration (folder.getPath(),freeFolderName));
            // unPackFolder extracts the backup into the new configuration folder. A false result
            // shows the error message and leaves newConfiguration null.
            if (!ConfigurationUtil.unPackFolder(FileUtil.toFileObject(new File(inputPath)), freeFolder.getPath()))
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ImportConfigurationWizardAction_dialogDisplayer1(), NotifyDescriptor.ERROR_MESSAGE));
            else{
                newConfiguration=FileUtil.toFileObject(freeFolder);
            }
            // newConfiguration stays null when unpacking failed or the folder could not be mapped
            // to a FileObject. Either way the import stops after the message.
            if (newConfiguration==null)
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ImportConfigurationWizardAction_dialogDisplayer1(), NotifyDescriptor.ERROR_MESSAGE));
            else{
                // The parent is refreshed so that the file system sees the freshly unpacked
                // children before getChildren is called.
                FileUtil.refreshFor(new File[]{FileUtil.toFile(newConfiguration.getParent())});
                
                // find the resource folder inside the unpacked configuration
                String fileResource = "";
                // Every child except the one named "configuration" overwrites fileResource. With
                // several such children, the last one listed wins. getName ignores the extension,
                // while fileResource keeps it.
                for (FileObject f : newConfiguration.getChildren()) {
                    if (!f.getName().equals("configuration"))
                        fileResource=f.getNameExt();
                }
                // The layout <resource>/work/download.xml is required. A missing folder or file
                // makes these lookups return null and the following calls fail.
                FileObject workDir=newConfiguration.getFileObject(fileResource).getFileObject("work");
                FileObject download=workDir.getFileObject("download.xml");
                Download downloadParam = new Download();
                try{
                    // If unmarshalling fails, the stack trace is printed and processing continues
                    // with the empty Download built above.
                    JAXBContext jaxbContext = JAXBContext.newInstance(Download.class);
                    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                    downloadParam = (Download) jaxbUnmarshaller.unmarshal(FileUtil.toFile(download));
                } catch (JAXBException ex) {
                    Exceptions.printStackTrace(ex);
                }
                // Without a selected resource, one is created from the template using the device,
                // version and electrical values in download.xml. The same PLC and connection
                // detection as before is then repeated on it.
                if(resource==null){
                    ConfigurationUtil.createResourceFromTemplate (newConfiguration, downloadParam.getResource(), downloadParam.getDevice(), downloadParam.getVersion(), downloadParam.getVoltage(), downloadParam.getCurrent(), downloadParam.getFrequency());
                    resource=Resource.getDefault(newConfiguration.getFileObject(downloadParam.getResource()));
                    if(resource!=null){
                        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
                        resourceDeviceName=properties.getDeviceName();
                        provider = resource.getLookup().lookup(CommunicationSupportProvider.class);
                        ConnectionProvider conn = Utilities.actionsGlobalContext().lookup(ConnectionProvider.class); 
                        if(conn != null)
                            conn.stopConnection();
                        List<String> list = new ArrayList<>();
                        CommunicationSupportProvider.CommStatus commStatus=provider.readDeviceCommStatus(list,null,null);
                        for(String device : devices){
                            if (properties.getDeviceName().equals(device)){
                                resourceDefined=true;
                                break;
                            }
                        }
                        if(resourceDefined && commStatus.equals(CommunicationSupportProvider.CommStatus.OK)&& (properties.getDeviceName().equals(list.get(1))))
                            resourceConnected=true;
                    }
                }
                //crea provider para cada
                ArrayList <DownloadProvider> downloadProviders = new ArrayList();
                // For each provider entry, the work file whose name and extension equal binfile
                // case-insensitively is located. If several match, the last one wins. Entries with
                // no matching file are dropped.
                for(Provider p : downloadParam.getProviders()){
                    FileObject fo=null;
                    for(FileObject f : workDir.getChildren()){
                        if (f.getNameExt().toUpperCase().equals(p.getBinfile().toUpperCase()))
                            fo=f;
                    }
                    if (fo!=null){
                        downloadProviders.add(new DownloadImpl(p, fo, downloadParam));
                    }
                }
                ArrayList <SDCardDownloadProvider> sdDownloadProviders = new ArrayList();
                
                // Each SD provider gathers every work file that matches any of its sdfile names
                // case-insensitively. A name listed twice adds the file twice, and a provider with
                // no matches is left out.
                for(Sdprovider s : downloadParam.getSdproviders()){
                    ArrayList <FileObject> sdfiles = new ArrayList();
                    for (FileObject f : workDir.getChildren()){
                        for (Sdfile sdfile : s.getSdfiles()){
                            if(sdfile.getFilename().toUpperCase().equals(f.getNameExt().toUpperCase()))
                                sdfiles.add(f);
                        }
                    }
                    if (sdfiles.size()>0){
                        sdDownloadProviders.add(new DownloadImpl(s, sdfiles, downloadParam));
                    }
                }
    
                // The download uses the client stored in the wizard, not the provider looked up
                // from the resource.
                DownloadAllAction.downloadResource(downloadParam, workDir, downloadProviders, sdDownloadProviders, commProvider);
            }
        }
    }

    /**
     * Adapts one download.xml entry to the download interfaces. Each instance is built by one
     * constructor only. In a binary instance sdprovider stays an empty Sdprovider and sdFiles
     * stays empty. In an SD instance provider stays an empty Provider and bin stays null, so their
     * getters return whatever those defaults hold.
     */
    private class DownloadImpl implements DownloadProvider, SDCardDownloadProvider{

        private Provider provider=new Provider();
        private Sdprovider sdprovider=new Sdprovider();
        private FileObject bin;
        private ArrayList<FileObject> sdFiles = new ArrayList();
        private final Download info;
        
        public DownloadImpl(Provider p, FileObject f, Download info){
            provider=p;
            this.bin=f;
            this.info=info;
        }
       
        public DownloadImpl(Sdprovider s, ArrayList<FileObject> files, Download info){
            sdprovider=s;
            sdFiles=files;
            this.info=info;
        }
        
        public void addSdfile(FileObject sdFile){
            sdFiles.add(sdFile);
        }

        @Override
        public boolean canDownload() {
            return provider.isCandownload();
        }

        public void download() {
        }

        @Override
        public byte getSection() {
            return provider.getSection();
        }

        @Override
        public int getDownloadOrder() {
            return provider.getDownloadorder();
        } 
        
        @Override
        public int getAddress() {
            return provider.getAddress();
        }

        @Override
        public short getPouCallIndex() {
            return provider.getPoucallindex();
        }

        @Override
        public FileObject getBinFile() {
            return bin;
        }

        public Resource getResource() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public FileObject[] getFiles() {
            // This returns a new array snapshot of the matched SD files, in workDir listing order.
            return sdFiles.toArray(new FileObject[sdFiles.size()]);
        }

        @Override
        public String getSDCardFolderName() {
            return sdprovider.getSdcardfoldername();
        }

        public List<int[]> getDownloadRanges() {
            // The version text from download.xml is parsed with Float.valueOf, so a non-numeric
            // version throws NumberFormatException. Ranges come from the device's configuration
            // for that version.
            return DeviceConfig.getDeviceConfig(info.getDevice()).getDownloadRanges(Float.valueOf(info.getVersion()));
        }
    
        public void downloadResult(boolean state) {
            
        }
    }    

}
