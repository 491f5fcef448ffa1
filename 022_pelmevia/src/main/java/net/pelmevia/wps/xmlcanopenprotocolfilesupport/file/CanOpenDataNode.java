/*
 * Presents a CANopen configuration file as a leaf node in the IDE tree and attaches a private
 * controller that reads, edits and writes the file's CanOpen model. The node puts the controller
 * into its own lookup, and node methods such as destroy and getHtmlDisplayName reach it there to
 * ask whether this file is the resource's main CANopen file. The controller unmarshals the file
 * lazily through a JAXB context kept in static fields. On load it maps the model into a MasterNode
 * view model, and on store it maps the panel's master back into the model. Panels report user
 * actions to the controller as property change events, which add or remove slaves, copy EDS files
 * or mark the data object modified.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.utils.ThemeUtils;
import net.pelmevia.wps.xmlcanopenapi.CanopenActionsProvider;
import net.pelmevia.wps.xmlcanopenapi.CanopenSlavesWrapper;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNodeFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNodeMapper;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNodeFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNodeMapper;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Master;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.DeviceType;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.NewSlavesFactory;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.CanOpenPanel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.NewSlaveVisualPanel;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class CanOpenDataNode extends DataNode {
    
    /**
     * Shared by every node and filled only by createJAXB, so callers must call createJAXB before
     * using unmarshal or marshal.
     */
    public static JAXBContext jaxbContext;
    public static Unmarshaller unmarshal;
    public static Marshaller marshal;
    
    /**
     * The controller is built before the node exists and handed to the private constructor,
     * because it has to be in the lookup passed to super.
     */
    public CanOpenDataNode(CanOpenDataObject obj, Lookup lookup) throws IOException {
        this(obj, lookup, new CanOpenController(obj));
    }
    
    
    private CanOpenDataNode(CanOpenDataObject obj, Lookup lookup, CanOpenController controller) {
        // The ProxyLookup merges the data object's lookup with a singleton holding the controller,
        // which is how getController later finds it; Children.LEAF gives the node no children.
        super(obj, Children.LEAF, new ProxyLookup(lookup, Lookups.singleton(controller)));
    }
    
    @Override
    public void destroy() throws IOException {
        // A deleted main file is cleared as main first, which also persists an empty main name, so
        // the resource does not keep pointing at a removed file.
        FileObject fileObject = getDataObject().getPrimaryFile();
        if (getController().isMain(fileObject)) {
            getController().setMain(null);
        }
        super.destroy();
    }
    
    @Override
    public void setName(String name) {
        super.setName(name);
    }
    
    @Override
    public void setDisplayName(String name) {
        // Cuts from the first ".xcn" occurrence, so "net.xcn" is shown as "net" and names without
        // the suffix pass through unchanged.
        if(name.endsWith(".xcn")){
            name = name.substring(0, name.indexOf(".xcn"));
        }
        super.setDisplayName(name);
    }
    
    @Override
    public String getHtmlDisplayName() {
        FileObject fileObject = getDataObject().getPrimaryFile();
        // isMain can trigger loadMain, so asking for the display name may choose a main file and
        // create the canopen folder.
        if (getController().isMain(fileObject)) {
            return "<b>" + getDisplayName() + "</b>";
        }
        
        return getDisplayName();

    }
    
    @Override
    public Image getIcon(int type) {
        Image img;
        // Loaded and themed on every call; only ICON_MONO_16x16 gets the greyed copy, and every
        // other type gets the same 16 pixel image.
        img = ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/icon_CANopen_16.png");
        img = ThemeUtils.getThemedImage(img);
        switch (type) {
            case BeanInfo.ICON_MONO_16x16:
                return ImageUtilities.createDisabledImage(img);
            default:
                return img;
        }
    }
    
    /**
     * Fires with a null old value so that views re-query the name, including the bold marker of
     * the main file.
     */
    public void updateDisplayName(String text) {
        fireDisplayNameChange(null, getDisplayName());
    }
    
    /**
     * Finds the controller that the private constructor added to the lookup.
     */
    private AbstractCanOpenController getController() {
        return getLookup().lookup(AbstractCanOpenController.class);
    }
    
    public static void createJAXB() {
        // Guarded by a null check, so once the context exists later calls do nothing.
        if (jaxbContext == null) {
            try {
                jaxbContext = JAXBContext.newInstance(CanOpen.class);
                unmarshal = jaxbContext.createUnmarshaller();
                marshal = jaxbContext.createMarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    /**
     * Holds the lazily read model and the lazily built panel, and listens both to the panel and to
     * each add-slave panel while it is open.
     */
    private static class CanOpenController extends AbstractCanOpenController implements PropertyChangeListener, CanopenActionsProvider {
        
        /**
         * Key in ResourceProperties under which the main file's name, without extension, is
         * stored.
         */
        public static final String CANOPEN_MAIN_KEY = "canopen.main";
        
        /**
         * Null until getModel reads the file; while it is null, load and store return early.
         */
        private CanOpen model;
        
        private CanOpenPanel component;
        final DataObject dataObject;
        
        public CanOpenController(CanOpenDataObject dataObject) throws IOException {
            this.dataObject = dataObject;
        }
        
        @Override
        public CanOpenPanel getComponent() {
            // Created on first request and registered with this controller, so panel events reach
            // propertyChange; load, store and the slave actions all work on this one panel.
            if (component == null) {
                component = new CanOpenPanel(getResource());
                component.addPropertyChangeListener(this);
            }
            return component;
        }
        
        @Override
        public Resource getResource() {
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }
        
        @Override
        public DataObject getDataObject() {
            return dataObject;
        }
        
        @Override
        public CanOpen getModel() {
            // On a read or parse failure the error is printed and the model stays null, so the
            // next call tries the file again.
            if (model == null) {
                try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                    
                    createJAXB();
                    model = (CanOpen) unmarshal.unmarshal(input);
                    
                } catch (IOException | JAXBException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            return model;
        }
        
        @Override
        public void load() {
            if (getModel() == null) {
                return;
            }
            // Builds a fresh master from the resource, fills it from the model, then adds the
            // slaves one by one.
            MasterNode master = MasterNodeFactory.createMasterNode(getResource());
            MasterNodeMapper.updateMasterNode(master, getModel().getMaster());
            
            getModel().getSlaves().stream().forEach((s) -> {
                try {
                    // A slave the factory cannot build, whether it returns null or throws, is
                    // dropped. Its entries in the master are reset, by address for 0x1F81 and by
                    // index for 0x1016 and 0x1028, and the slave index is recomputed; only the
                    // exception path also shows the message.
                    SlaveNode slave = SlaveNodeFactory.createSlaveNode(getResource(), s);
                    
                    if (slave != null) {
                        SlaveNodeMapper.updateSlaveNode(slave, s);
                        master.addSlave(slave);
                    } else {
                        master.reseteObject(0x1F81, s.getAddress());
                        master.reseteObject(0x1016, s.getIndex());
                        master.reseteObject(0x1028, s.getIndex());
                        master.updateSlaveIndex();
                    }
                } catch (RuntimeException ex) {
                    master.reseteObject(0x1F81, s.getAddress());
                    master.reseteObject(0x1016, s.getIndex());
                    master.reseteObject(0x1028, s.getIndex());
                    master.updateSlaveIndex();
                    CanOpenDialog.showError(ex.getMessage());
                }
            });
            
            // The panel then shows the rebuilt master in place of whatever it held.
            getComponent().updateViewModel(master);
        }
        
        @Override
        public void store() {
            if (getModel() == null) {
                return;
            }
            // Only the in-memory model changes here: the master is replaced and the slave list is
            // cleared and refilled in the panel's order, so slaves removed in the panel disappear
            // from the model.
            Master master = new Master();
            MasterNodeMapper.updateMasterModel(getComponent().getMaster(), master);
            getModel().setMaster(master);
            
            getModel().getSlaves().clear();
            
            getComponent().getMaster().getSlaves().stream().forEach((s) -> {
                Slave slave = new Slave();
                SlaveNodeMapper.updateSlaveModel(s, slave);
                getModel().getSlaves().add(slave);
            });
        }
        
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Names not listed are ignored; removal reads the slave address from the old value and
            // the EDS action reads the file from the new value.
            switch (evt.getPropertyName()) {
                case "PropAddSlaveAction":
                    addSlaveAction();
                    break;
                case "PropRemoveSlaveAction":
                    removeSlaveAction((Integer) evt.getOldValue());
                    break;
                case "PropAddEdsFileAction":
                    storeEdsFile((File) evt.getNewValue());
                    break;
                case "PropModified":
                    markAsModified();
                    break;
            }
        }
        
        @Override
        public FileObject getMain() {
            return getResource().getMainCanOpen();
        }
        
        private void saveMainCanOpenProperties() {
            // Persists the main file's name, or an empty string when there is no main.
            getResource().getLookup().lookup(ResourceProperties.class).setProperty(CANOPEN_MAIN_KEY, getMain() != null ? getMain().getName() : "");
        }
        
        @Override
        public void setMain(FileObject file) {
            getResource().setMainCanOpen(file);
            saveMainCanOpenProperties();
        }
        
        @Override
        public boolean isMain(FileObject file) {
            // When no main is set, loadMain is tried before comparing, so with no main found this
            // reload repeats on every call.
            if (getMain() == null) {
                loadMain();
            }
            return file.equals(getMain());
        }
        
        public void markAsModified() {
            dataObject.setModified(true);
        }
        
        @Override
        public void loadMain() {
            try {
                // createFolder makes the communications/canopen folder under the resource folder
                // if it is missing.
                FileObject canopenFolder = FileUtil.createFolder(getResource().getResourceFolder(), "communications/canopen");
                FileObject[] canopenFiles = canopenFolder.getChildren();
                
                String mainCanOpen = getResource().getLookup().lookup(ResourceProperties.class).getProperty(CANOPEN_MAIN_KEY);
                
                // With no stored property no main is chosen. An empty stored name makes the first
                // child returned by getChildren the main; otherwise the child whose name equals
                // the property is chosen, so "net1" selects net1.xcn.
                if (mainCanOpen != null) {
                    for (FileObject file : canopenFiles) {
                        if (mainCanOpen.equals(file.getName()) || mainCanOpen.isEmpty()) {
                            setMain(file);
                            return;
                        }
                    }
                }
                
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        
        private void addSlaveAction() {
            MasterNode master = getComponent().getMaster();
            // Nothing happens when the network is full; a slave is added only if the dialog is
            // confirmed, a slave is selected and checkAddress accepts its address.
            if (!master.isNetworkFull()) {
                List<DeviceType> deviceTypeList = loadAvailableDeviceTypes();
                NewSlaveVisualPanel panel = createConfiguredPanel(deviceTypeList);
                
                try {
                    if (showAddSlaveDialog(panel)) {
                        if (panel.getSlaveSelected() != null) {
                            if (getComponent().getMaster().checkAddress(panel.getSlaveSelected().getAddress())) {
                                getComponent().getMaster().addNewSlave(panel.getSlaveSelected());
                                getComponent().addTreeNode(panel.getSlaveSelected());
                                markAsModified();
                            }
                        }
                    }
                } finally {
                    // Unregistered in finally so that the discarded panel stops forwarding events
                    // even if the dialog throws.
                    panel.removePropertyChangeListener(this);
                }
            }
        }
        
        @Override
        public void addSlaveWizard() {
            addSlaveAction();
        }

        /**
         * Adds the slaves of a catalogue node file (a CanOpen document, e.g. an axis drive) at the
         * next free address, as the add-slave dialog does, and keeps the model in step so the
         * slave survives a later load of the view.
         */
        @Override
        public void addSlave(CanopenSlavesWrapper wrapper) {
            // If the panel was never built, load builds it from the file first, so the new slaves
            // join the existing ones and are not replaced by them.
            if (component == null) {
                load();
            }
            MasterNode master = getComponent().getMaster();
            try (InputStream input = wrapper.getFile().getInputStream()) {
                createJAXB();
                // Each slave in the wrapper's file is skipped if the factory returns null or the
                // network is full; otherwise it gets the next free address instead of the one in
                // the file, then is added to the master and the tree.
                for (Slave s : ((CanOpen) unmarshal.unmarshal(input)).getSlaves()) {
                    SlaveNode slave = SlaveNodeFactory.createSlaveNode(getResource(), s);
                    if (slave != null && !master.isNetworkFull()) {
                        SlaveNodeMapper.updateSlaveNode(slave, s);
                        slave.setAddress(master.findAvailableAddress());
                        master.addNewSlave(slave);
                        getComponent().addTreeNode(slave);
                        markAsModified();
                    }
                }
                // Copies the view back into the model so that a later load keeps the added slaves.
                store();
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        private void removeSlaveAction(Integer address) {
            // The confirmation text names the slave found at the address; the tree and the master
            // are changed only after the user agrees.
            boolean isRemoved = CanOpenDialog.confirm(NbBundle.getMessage(CanOpenDataNode.class, "CTL_CONFIMATION"), NbBundle.getMessage(CanOpenDataNode.class, "LBL_REMOVESLAVE", getComponent().getMaster().getSlaveByAddress(address)));
            
            if (isRemoved) {
                getComponent().removeTreeNode(address);
                getComponent().getMaster().removeSlave(address);
                markAsModified();
            }
        }
        
        private List<DeviceType> loadAvailableDeviceTypes() {
            // Device types offered in the dialog come from every slave EDS file that CanOpenUtil
            // finds for the resource.
            FileObject[] edsFiles = CanOpenUtil.getAllSlaveEdsFiles(getResource()).toArray(FileObject[]::new);
            return NewSlavesFactory.createDeviceTypeList(edsFiles);
        }
        
        private NewSlaveVisualPanel createConfiguredPanel(List<DeviceType> deviceTypeList) {
            // The panel is given the current slave count and a suggested free address.
            NewSlaveVisualPanel panel = new NewSlaveVisualPanel(getResource(), deviceTypeList, getComponent().getMaster().getSlaveCount());
            panel.setAvailbleAddress(getComponent().getMaster().findAvailableAddress());
            panel.addPropertyChangeListener(this);
            return panel;
        }
        
        private boolean showAddSlaveDialog(NewSlaveVisualPanel panel) {
            return CanOpenDialog.showCustomDialog(NbBundle.getMessage(CanOpenDataNode.class, "CTL_ADDSLAVE"), panel);
        }
        
        private void storeEdsFile(File file) {
            if (file != null) {
                try {
                    // The chosen file is copied into the canopen folder under the
                    // FileInfo/FileName key with its last extension removed, while copyFile keeps
                    // the source's own extension; a key "drive.eds" gives a copy named "drive".
                    FileObject canopenDir = FileUtil.createFolder(getResource().getResourceFolder(), "communications/canopen");
                    FileObject edsFile = FileUtil.toFileObject(file);
                    String fileName = CanOpenUtil.readKey(edsFile, "FileInfo", "FileName");
                    FileUtil.copyFile(edsFile, canopenDir, fileName.substring(0, fileName.lastIndexOf('.')));
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        
        @Override
        public boolean canDownload() {
            // Download needs the CANOPEN key at COMPILE status, an existing canopen.bin and this
            // file being the main one.
            return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.CANOPEN)
                    && getBinFile() != null
                    && isMain(dataObject.getPrimaryFile());
        }
        
        @Override
        public void download() {
            getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
        }
        
        @Override
        public void downloadResult(boolean state) {
            // Status becomes DOWNLOAD only when the download succeeded.
            if (state) {
                getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.DOWNLOAD);
            }
        }
        
        @Override
        public byte getSection() {
            // Section, download order and address are all read from the device configuration for
            // the device's name and the resource's CANOPEN memory area.
            return DeviceConfig.getDeviceConfig(getResource().getProperties().getDeviceName()).getCanSection(getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANOPEN));
        }
        
        @Override
        public int getDownloadOrder() {
            return DeviceConfig.getDeviceConfig(getResource().getProperties().getDeviceName()).getCanDownloadOrder(getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANOPEN));
        }
        
        @Override
        public int getAddress() {
            return DeviceConfig.getDeviceConfig(getResource().getProperties().getDeviceName()).getCanAddress(getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CANOPEN));
        }
        
        @Override
        public List<int[]> getDownloadRanges() {
            return null;
        }
        
        @Override
        public short getPouCallIndex() {
            return -1;
        }
        
        @Override
        public FileObject getBinFile() {
            // Looked up by a fixed name in the work folder; it is null when absent, which makes
            // canDownload false.
            return getResource().getResourceWorkFolder().getFileObject("canopen.bin");
        }
    }
}
