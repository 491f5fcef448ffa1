/*
 * Models a folder that has a "resource" child as one shared instance per folder, cached in a
 * static synchronized map. getDefault creates and caches the instance, and it is evicted when the
 * folder is deleted or removeFile is called. Each instance lazily loads resource.properties into a
 * ResourceProperties object and builds a ResourceDevice from it. It then combines the project
 * lookup, the global-variables lookups and path-registered ResourceLookup products into one
 * ProxyLookup. The instance listens to its own properties: a device name or version change
 * rebuilds the device and the dynamic lookup content, saves, and once the UI is ready closes and
 * reopens the owning project. save writes only while the shared ResourceState is marked modified,
 * and static helpers walk node trees and locate the main project's main resource.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsprojectapi.customizer.Customizer;
import net.pelmevia.wps.wpsprojectapi.ui.SetMainDialogDescriptor;
import net.pelmevia.wps.wpsresourceutilities.ResourceGlobalContextProvider;
import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.spi.project.FileOwnerQueryImplementation;
import org.netbeans.spi.project.ProjectState;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.WindowManager;

/**
 * Represents a WPS Resource (a resource, for short), a folder that contains a
 * "resource" properties folder.
 */
public final class Resource implements Lookup.Provider, PropertyChangeListener {

    /**
     * File names published for other code; this class only declares them.
     */
    public static final String SOURCE_BIN = "source.bin";
    public static final String VARMAP_BIN = "varmap.bin";
    public static final String RETAIN_BIN = "retain.bin";
    public static final String VOLATILE_BIN = "volatile.bin";
    public static final String FILESYSTEM_BIN = "filesystem.bin";
    public static final String INFO_BIN = "info.bin";
    public static final String INFOFILE_BIN = "infofile.bin";
    public static final String LOG_EVENTS_BIN = "logEvents.bin";
    public static final String LOG_EVENT_BIN = "logevent.bin";

    /**
     * Legacy visual-globals file inside the resource properties folder;
     * getVisualGlobalVariablesLookup copies it into the globals folder when the new file is
     * missing.
     */
    public static final String OLD_GLOBALS_FILE = "Global Variables.xtg";
    public static final String GLOBALS_FOLDER = "globals";
    public static final String GLOBALS_VIEW_FILE_NAME = "Visual";
    public static final String GLOBALS_VIEW_FILE_EXT = "xtg";
    /**
     * Resolves to "Visual.xtg", the file looked up under the globals folder.
     */
    public static final String GLOBALS_VIEW_FILE_NAME_EXT = GLOBALS_VIEW_FILE_NAME + "." + GLOBALS_VIEW_FILE_EXT;

    public static final String GLOBALS_TEXT_FILE_NAME = "Text";
    public static final String GLOBALS_TEXT_FILE_EXT = "stv";
    /**
     * Resolves to "Text.stv"; unlike the visual file it has no legacy source and is created empty
     * when absent.
     */
    public static final String GLOBALS_TEXT_FILE_NAME_EXT = GLOBALS_TEXT_FILE_NAME + "." + GLOBALS_TEXT_FILE_EXT;
    
    public static final String PROP_RESOURCE_CHANGED = "PropResourceChanged";

    public static final String SETUP_CONFIGURATION_FILE = "Setup Configuration.xsc";

    public static final String CLOUD_SERVICE_BIN = "driveScan.bin";
    public static final String MQTT_BIN = "mqtt.bin";
    public static final String MODBUS_TCP_BIN = "modbus-tcp.bin";
    public static final String MODBUS_RTU_BIN = "modbus-rtu.bin";
    public static final String CANBUS_BIN = "canbus.bin";
    public static final String CANJ1939_BIN = "cj1939.bin";
    public static final String CANOPEN_UFAL_BIN = "canopen.bin";

    /**
     * Built once on the first getLookup call and then reused; propertyChange replaces only
     * resourceContent, which this proxy already wraps.
     */
    private Lookup lookup;
    private final FileObject file;
    /**
     * Shared with ResourceProperties and exposed in the lookup; its modified flag decides whether
     * save writes anything.
     */
    private final ResourceState state;
    /**
     * Loaded lazily by getProperties; stays null while resource.properties does not exist.
     */
    private ResourceProperties properties;

    /**
     * One Resource per folder, so all callers share the same state, properties, listeners and
     * lookup.
     */
    private static final Map<FileObject, Resource> map = Collections.synchronizedMap(new HashMap<FileObject, Resource>());

    private final PropertyChangeSupport support;
    /**
     * Dynamic part of the lookup: the ResourceLookup products plus the current ResourceDevice,
     * replaced as a whole when the device changes.
     */
    private final InstanceContent resourceContent = new InstanceContent();
    /**
     * Main communication files chosen by callers through the setters; only mainParameter has a
     * lazy default.
     */
    private FileObject mainCan = null;
    private FileObject mainCanOpen = null;
    private FileObject mainMqtt = null;
    private FileObject mainModbusRtu = null;
    private FileObject mainModbusTcp = null;
    private FileObject mainParameter = null;

    private Resource(FileObject file) {
        this.file = file;
        this.support = new PropertyChangeSupport(this);
        this.state = new ResourceState();
        // Evicts the cached instance when the folder is deleted, so the cache does not keep a
        // Resource for a removed folder.
        file.addFileChangeListener(new FileChangeAdapter() {
            @Override
            public void fileDeleted(FileEvent event) {
                map.remove(event.getFile());
            }
        });
    }

    /**
     * Returns the cached instance, or creates and caches one when the folder has a "resource"
     * child; any other folder, and null, yields null.
     */
    public static Resource getDefault(FileObject file) {
        Resource r = null;
        if (map.containsKey(file)) {
            r = map.get(file);
        } else if (isResource(file)) {
            r = new Resource(file);
            map.put(file, r);
        }

        return r;
    }

    public FileObject getMainMqtt() {
        return mainMqtt;
    }

    public void setMainMqtt(FileObject mainMqtt) {
        this.mainMqtt = mainMqtt;
    }

    /**
     * Null until getResourceDevice has run, for example through getLookup.
     */
    public ResourceDevice getDevice() {
        return device;
    }

    public FileObject getMainCan() {
        return mainCan;
    }

    public FileObject getMainCanOpen() {
        return mainCanOpen;
    }

    public FileObject getMainModbusTcp() {
        return mainModbusTcp;
    }

    public void setMainModbusTcp(FileObject mainModbusTcp) {
        this.mainModbusTcp = mainModbusTcp;
    }

    public FileObject getMainModbusRtu() {
        return mainModbusRtu;
    }

    public void setMainModbusRtu(FileObject mainModbusRtu) {
        this.mainModbusRtu = mainModbusRtu;
    }

    public void setMainCan(FileObject mainCan) {
        this.mainCan = mainCan;
    }

    public void setMainCanOpen(FileObject mainCanOpen) {
        this.mainCanOpen = mainCanOpen;
    }

    /**
     * Lazy default: with nothing set, takes the first child of the "parameter" folder; stays null
     * if that folder is missing or empty, and is retried on the next call.
     */
    public FileObject getMainParameter() {

        if (mainParameter == null) {
            FileObject parameterFolder = file.getFileObject("parameter");
            if (parameterFolder != null && parameterFolder.getChildren().length > 0) {
                mainParameter = parameterFolder.getChildren()[0];
            }
        }
        return mainParameter;
    }

    public void setMainParameter(FileObject mainParameter) {
        this.mainParameter = mainParameter;
    }

    /**
     * Only evicts the cache entry; the folder itself is untouched.
     */
    public static void removeFile(FileObject file) {
        map.remove(file);
    }

    public String getName() {
        return file.getNameExt();
    }

    /**
     * Reserved device names such as "CON" or "com3.txt" are logged as errors instead of being
     * used; rename failures are only printed, so callers get no exception.
     */
    public void setName(String name) {
        try {
            if (!WINDOWS_RESERVED_WORD.matcher(name).matches()) {
                file.rename(null, name, null);
            } else {
                Log.error(NbBundle.getMessage(getClass(), "INVALID_CONFIGURATION_NAME"));
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Fires with a null old value, which makes PropertyChangeSupport deliver the event even when
     * the name has not changed.
     */
    public void updateDisplayName() {
        support.firePropertyChange("name", null, getName());
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Asks each registered FileOwnerQueryImplementation in lookup order and stops at the first
     * non-null owner; returns null when none claims the folder.
     */
    public Project getProject() {
        Project owner;
        Collection<? extends FileOwnerQueryImplementation> c = Lookup.getDefault().lookupAll(FileOwnerQueryImplementation.class);
        Iterator<? extends FileOwnerQueryImplementation> iterator = c.iterator();
        // first owner reported by any registered owner query
        for (owner = iterator.next().getOwner(file); (owner == null)
                && iterator.hasNext(); owner = iterator.next().getOwner(file)) {
        }
        return owner;
    }

    @Override
    public synchronized Lookup getLookup() {
        if (lookup == null) {
            // The device must exist before its application folder can name the Lookup path;
            // building it also triggers loading the properties.
            ResourceDevice resourceDevice = getResourceDevice();
            List<ResourceLookup> resourceLookup = resourceLookupFactory(resourceDevice.getApplicationFolder().getPath() + "/Lookup");
            // set replaces any earlier content and the device is then added, so the dynamic part
            // holds exactly these products plus one device.
            resourceContent.set(resourceLookup, null);
            resourceContent.add(resourceDevice);
            lookup = new ProxyLookup(
                    getProject().getLookup(),
                    getVisualGlobalVariablesLookup(),
                    getTextGlobalVariablesLookup(),
                    Lookups.fixed(this, getProperties(), state, new Customizer()),
                    new AbstractLookup(resourceContent)
            );
        }
        return lookup;
    }


    /**
     * A folder counts as a resource exactly when it has a child named "resource".
     */
    public static boolean isResource(FileObject file) {
        return file != null && file.getFileObject("resource") != null;
    }

    /**
     * Walks up from the file through its parents and returns the first enclosing resource, or null
     * past the root. Example: for res/src/main.st it tries main.st, then src, then res.
     */
    public static Resource fileOwnerQuery(FileObject fileObject) {
        Resource r = null;
        FileObject f = fileObject;
        do {
            r = getDefault(f);
        } while ((r == null) && ((f = f.getParent()) != null));

        return r;
    }

    /**
     * Depth-first: adds each node's lookup matches, then recurses into its children;
     * getNodes(true) requests the complete child list instead of a possibly partial one.
     */
    public static <T> void fetchNodes(Collection<T> list, Node[] nodes, Class<T> clazz) {
        for (Node n : nodes) {
            Collection<? extends T> lookupAll = n.getLookup().lookupAll(clazz);
            if (lookupAll != null && !lookupAll.isEmpty()) {
                list.addAll(lookupAll);
            }
            fetchNodes(list, n.getChildren().getNodes(true), clazz);
        }
    }

    /**
     * Collects matches from the parent first, then from its whole subtree in pre-order, skipping
     * empty results.
     */
    public static <T> Collection<? extends T> lookupResource(Node parent, Class<T> clazz) {

        Collection<T> list = new ArrayList<>();

        Collection<? extends T> lookupAll = parent.getLookup().lookupAll(clazz);
        if (lookupAll != null && !lookupAll.isEmpty()) {
            list.addAll(lookupAll);
        }

        fetchNodes(list, parent.getChildren().getNodes(true), clazz);

        return list;
    }
    
    /**
     * Loads the instance file named nodeClazz from Nodes/GroupScreen under the device's
     * application folder and asks the ResourceNodeProvider it yields for a node for this resource.
     * Returns the first clazz instance in that node's lookup, or null when there is no
     * InstanceCookie or creation fails. Relies on device having been built, for example by
     * getLookup.
     */
    public <T> T lookupResourceSingle(String nodeClazz, Class<T> clazz) {

        FileObject f;
        T instance = null;
        
        f = device.getApplicationFolder().getFileObject("Nodes").getFileObject("GroupScreen").getFileObject(nodeClazz);
        
        DataObject find = null;
        try {
            find = DataObject.find(f);
            InstanceCookie cookie = find.getLookup().lookup(InstanceCookie.class);
            if (cookie != null) {
                Node createNodes = ((ResourceNodeProvider) cookie.instanceCreate()).createNodes(this);
                instance = createNodes.getLookup().lookup(clazz);
            }
            
        } catch (IOException | ClassNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        return instance;
    }

    /**
     * Recursive helper for lookupResourceAll: adds each child's matches before descending into
     * that child.
     */
    private static <T> void lookupChildren(Collection<T> list, Node parent, Class<T> clazz) {
        Node[] nodes = parent.getChildren().getNodes(true);
        for (Node n : nodes) {
            Collection<? extends T> lookupAll = n.getLookup().lookupAll(clazz);
            list.addAll(lookupAll);
            if (parent.getChildren() != null) {
                lookupChildren(list, n, clazz);
            }
        }
    }

    /**
     * Like lookupResource but without the empty checks; the parent's matches come first, then its
     * descendants in pre-order.
     */
    public static <T> Collection<? extends T> lookupResourceAll(Node parent, Class<T> clazz) {

        Collection<T> list = new ArrayList<>();

        Collection<? extends T> lookupAll = parent.getLookup().lookupAll(clazz);
        list.addAll(lookupAll);

        lookupChildren(list, parent, clazz);

        return list;
    }

    /**
     * Refreshes the folder before returning it, so callers see changes made on disk outside the
     * file system view.
     */
    public FileObject getResourceFolder() {
        file.refresh();
        return file;
    }

    public FileObject getResourcePropertiesFolder() {
        return file.getFileObject("resource");
    }

    /**
     * Children of communications/modbus-tcp under the resource folder.
     */
    public FileObject[] getTcpConfigs() {
        return file.getFileObject("communications/modbus-tcp").getChildren();
    }

    public FileObject getResourcePropertiesFile() {
        FileObject resourcePropertiesFolder = getResourcePropertiesFolder();
        return resourcePropertiesFolder == null ? null
                : resourcePropertiesFolder.getFileObject("resource.properties");
    }

    /**
     * Matches reserved device names with an optional extension, ignoring case: "nul" and
     * "LPT1.txt" match, but "CONSOLE" and "COM0" do not.
     */
    public static final Pattern WINDOWS_RESERVED_WORD = Pattern.compile("^(AUX|PRN|CON|NUL|COM[1-9]|LPT[1-9])(\\..*)?$", Pattern.CASE_INSENSITIVE);

    /**
     * createFolder returns the existing work folder or creates it; the result is null only when
     * creation throws.
     */
    public FileObject getResourceWorkFolder() {
        FileObject workFolder = null;
        try {
            workFolder = FileUtil.createFolder(this.getResourceFolder(), "work");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return workFolder;
    }

    /**
     * Loads resource.properties once. The revision check runs before modified is cleared, so any
     * mark set while loading does not count as an unsaved edit. The listener is attached last, so
     * loading itself never reaches propertyChange. If reading fails, the partly loaded object
     * stays assigned and is returned.
     */
    public ResourceProperties getProperties() {
        if (properties == null) {
            FileObject fob = getResourcePropertiesFile();
            if (fob != null) {
                properties = new ResourceProperties(state);

                try (InputStream in = fob.getInputStream()) {
                    properties.load(in);
                    properties.checkAndUpdateFileRevision();
                    state.modified = false;
                    properties.addPropertyChangeListener(this);
                } catch (IOException e) {
                    Exceptions.printStackTrace(e);
                }
            }
        }
        return properties;
    }

    /**
     * Built lazily by getResourceDevice and replaced in propertyChange when the device name or
     * version changes.
     */
    private ResourceDevice device = null;
        
    ResourceDevice getResourceDevice() {
        if (device == null) {
            ResourceProperties resourceProperties = getProperties();
            device = new ResourceDevice(resourceProperties);
        }        
        return device;
    }

    /**
     * Data objects for the two global-variables files, found once and then reused.
     */
    private DataObject visualGlobalVariables, textGlobalVariables;

    /**
     * Ensures globals/Visual.xtg exists and returns the data object's own lookup. If the file is
     * missing, the legacy file is copied in when present, otherwise an empty file is created.
     * copyFile keeps the source extension xtg, so the copy lands at Visual.xtg and later calls
     * find it.
     */
    private Lookup getVisualGlobalVariablesLookup() {
        if (visualGlobalVariables == null) {
            try {
                FileObject globalsFolder = FileUtil.createFolder(this.getResourceFolder(), GLOBALS_FOLDER);
                FileObject globals = globalsFolder.getFileObject(GLOBALS_VIEW_FILE_NAME_EXT);
                if (globals == null) {
                    FileObject oldGlobalVariables = getResourcePropertiesFolder().getFileObject(OLD_GLOBALS_FILE);
                    if (oldGlobalVariables == null) {
                        globals = FileUtil.createData(globalsFolder, GLOBALS_VIEW_FILE_NAME_EXT);
                    } else {
                        globals = FileUtil.copyFile(oldGlobalVariables, globalsFolder, GLOBALS_VIEW_FILE_NAME);
                    }
                }
                visualGlobalVariables = DataObject.find(globals);

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return visualGlobalVariables.getLookup();
    }
    
    /**
     * Same pattern for globals/Text.stv without a legacy source; here the lookup comes from the
     * node delegate rather than from the data object.
     */
    private Lookup getTextGlobalVariablesLookup() {
        if (textGlobalVariables == null) {
            try {
                FileObject globalsFolder = FileUtil.createFolder(this.getResourceFolder(), GLOBALS_FOLDER);
                FileObject globals = globalsFolder.getFileObject(GLOBALS_TEXT_FILE_NAME_EXT);
                if (globals == null) {
                    globals = FileUtil.createData(globalsFolder, GLOBALS_TEXT_FILE_NAME_EXT);
                }
                textGlobalVariables = DataObject.find(globals);

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return textGlobalVariables.getNodeDelegate().getLookup();
    }


    /**
     * Lists the resources among this folder's siblings, this one included; for a resource folder
     * fileOwnerQuery returns its cached instance on the first step.
     */
    public List<Resource> resourceList() {

        List<Resource> list = new ArrayList<>();

        FileObject parent = file.getParent();
        for (FileObject f : parent.getChildren()) {
            if (isResource(f)) {
                list.add(fileOwnerQuery(f));
            }
        }

        return list;
    }

    /**
     * Builds a new node on each call; the project comes from the combined lookup, whose first
     * delegate is the owning project's lookup.
     */
    public ResourceNode getNodeDelegate() {
        Project project = getLookup().lookup(Project.class);
        return new ResourceNode(this, project.getLookup());
    }

    /**
     * Clipboard operations go through the folder's data-folder node, so copy and cut act on the
     * whole resource folder.
     */
    private Node getFilterNode() {
        return DataFolder.findFolder(file).getNodeDelegate();
    }

    public Transferable clipboardCopy() throws IOException {
        return getFilterNode().clipboardCopy();
    }

    public Transferable clipboardCut() throws IOException {
        return getFilterNode().clipboardCut();
    }

    /**
    * Stores the resource's properties in the resource properties file when
    * they are marked as modified.
     * @throws java.io.IOException
    */
    public void save() throws IOException {

        // Either the properties folder or the file missing raises an IOException naming which one
        // is gone.
        if (state.modified) {
            state.modified = false; // cleared even when saving fails
            FileObject resourceFolder = getResourcePropertiesFolder();
            if (resourceFolder == null) {
                throw new IOException("Resource dir " + getName() + " deleted, cannot save project");
            }
            FileObject propertiesFile = getResourcePropertiesFile();
            if (propertiesFile == null) {
                throw new IOException("Property file deleted, cannot save project");
            }
            // Writes through the local File behind the file object, overwriting the whole
            // properties file with the current properties.
            File f = FileUtil.toFile(propertiesFile);
            try (FileOutputStream propertiesFileOutputStream = new FileOutputStream(f)) {
                getProperties().store(propertiesFileOutputStream, "Resource Project Properties");
            }
        }
    }

    /**
     * Unsaved and deleted status for this resource; it is passed to ResourceProperties at
     * construction, and getProperties and save clear modified.
     */
    public class ResourceState implements ProjectState {

        private boolean modified = false;
        private boolean deleted = false;

        public boolean isModified() {
            return modified;
        }

        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public void markModified() {
            this.modified = true;
        }

        @Override
        public void notifyDeleted() throws IllegalStateException {
            this.deleted = true;
        }
    }

    /**
     * Resolves the main project, then its MainResourceProvider, to the main Resource. With no main
     * project, a single open project becomes main automatically, and several open projects show a
     * chooser only when showDialog is true. Returns null when nothing resolves, and shows an error
     * dialog if showDialog is set.
     */
    public static Resource getSelectedMainResource(boolean showDialog) {
        Resource resource = null;
        OpenProjects openProjects = OpenProjects.getDefault();
        Project mainProject = openProjects.getMainProject();
        if (mainProject == null) {
            Project[] projects = openProjects.getOpenProjects();
            if (projects.length == 1) {
                openProjects.setMainProject(projects[0]);
                mainProject = openProjects.getMainProject();
            } else if (projects.length > 1 && showDialog) {
                SetMainDialogDescriptor d = new SetMainDialogDescriptor(
                        NbBundle.getMessage(Resource.class, "SetMainTitle"));
                d.setProjects(projects);
                DialogDisplayer.getDefault().createDialog(d).setVisible(true);
                // The main project is set only when the dialog closes with OK; otherwise
                // mainProject stays null and the result is null.
                if (d.getValue() == DialogDescriptor.OK_OPTION) {
                    openProjects.setMainProject(projects[d.getSelectedIndex()]);
                    mainProject = openProjects.getMainProject();
                }
            } else if (projects.length > 0 && showDialog) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(Resource.class, "SetMainConfigurationError"),
                        NotifyDescriptor.ERROR_MESSAGE));
            }
        }
        
        if (mainProject != null) {
            MainResourceProvider resourceProvider = mainProject.getLookup().lookup(MainResourceProvider.class);
            if (resourceProvider != null) {
                FileObject mainResource = resourceProvider.getMainResource();
                // The provider's main file must itself be a resource folder; otherwise the error
                // is shown when showDialog is set.
                if (mainResource != null && Resource.isResource(mainResource)) {
                    resource = getDefault(mainResource);
                } else if (showDialog) {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(Resource.class, "SetMainResourceError"), NotifyDescriptor.ERROR_MESSAGE));
                }
            } else if (showDialog) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(Resource.class, "SetMainResourceError"), NotifyDescriptor.ERROR_MESSAGE));
            }
        }
        return resource;
    }

    /**
     * Fetches the ResourceLookup instances registered under the path and hands each this resource
     * before calling createResourceLookup. It keeps what that call returns, so the products can
     * depend on this resource.
     */
    private List<ResourceLookup> resourceLookupFactory(String path) {
        Lookup lkp = Lookups.forPath(path);
        Collection<? extends ResourceLookup> folderLookup = lkp.lookupAll(ResourceLookup.class);
        List<ResourceLookup> resourceLookup = new ArrayList<>(folderLookup.size());
        folderLookup.stream().map((ResourceLookup rl) -> {
            rl.setResource(this);
            return rl;
        })
                .map(rl -> rl.createResourceLookup())
                .forEach(clone -> resourceLookup.add(clone));
        return resourceLookup;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getSource() instanceof ResourceProperties) {
            ResourceProperties resourceProperties = (ResourceProperties) evt.getSource();
            switch (evt.getPropertyName()) {
                case "device.version":
                case "device.name":
                    // The old device is kept before it is replaced so providers get both old and
                    // new values.
                    ResourceDevice oldDevice = getResourceDevice();
                    String deviceName = oldDevice.getDevice();
                    // Properties switch to EDIT status before the new device is built from them.
                    resourceProperties.setKeys(ResourceProperties.STATUS.EDIT);
                    this.device = new ResourceDevice(resourceProperties);
                    // Same rebuild as in getLookup, so the existing proxy sees the new products
                    // and device without being recreated.
                    List<ResourceLookup> resourceLookup = resourceLookupFactory(device.getApplicationFolder().getPath() + "/Lookup");
                    resourceContent.set(resourceLookup, null);
                    resourceContent.add(device);
                    try {
                        // The changed properties are written before the project is reopened.
                        save();
                        Project project = getLookup().lookup(Project.class);
                        if (project != null) {
                            // reopen the project so that it reflects the new device
                            WindowManager.getDefault().invokeWhenUIReady(() -> {
                                if (OpenProjects.getDefault().isProjectOpen(project)) {
                                    // Clears the project manager's cache of folders known not to
                                    // be projects before the reopen.
                                    ProjectManager.getDefault().clearNonProjectCache();

                                    Collection<? extends org.openide.cookies.CloseCookie> LookupClose
                                            = lookupResourceAll(getNodeDelegate(), CloseCookie.class);
                                    
                                    LookupClose.forEach((close) -> {
                                        close.close();
                                    });

                                    Collection<? extends UpdateDeviceProvider> lookupResourceAll
                                            = lookupResourceAll(getNodeDelegate(), UpdateDeviceProvider.class);

                                    lookupResourceAll.stream().forEach((provider) -> {
                                        // The old version comes from the device held before
                                        // this.device was replaced.
                                        provider.updateDevice(deviceName, this.device.getDevice(), 
                                                oldDevice.getIntVersionNumberFormat(), this.device.getIntVersionNumberFormat());
                                    });

                                    Project[] projects = new Project[]{project};
                                    // Main status is captured before the close and restored later
                                    // on the event thread, after the reopen.
                                    boolean isMain = OpenProjects.getDefault().getMainProject() == project;
                                    OpenProjects.getDefault().close(projects);
                                    OpenProjects.getDefault().open(projects, true, true);
                                    if (isMain) {
                                        SwingUtilities.invokeLater(() -> {
                                            OpenProjects.getDefault().setMainProject(project);
                                        });
                                    }
                                }
                            });
                        }
                        
                        // Publishes the ResourceLookup entries now in the combined lookup to the
                        // global context's instance content, replacing its previous set; the
                        // registered ContextGlobalProvider must be a ResourceGlobalContextProvider
                        // for the cast.
                        ResourceGlobalContextProvider context = (ResourceGlobalContextProvider) Lookup.getDefault().lookup(ContextGlobalProvider.class);
                        context.getResourceInstanceContent().set(lookup.lookupAll(ResourceLookup.class), null);
                        
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
            }
        }
    }
}
