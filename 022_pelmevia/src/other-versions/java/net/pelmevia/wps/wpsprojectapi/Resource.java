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
import java.util.Enumeration;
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
import org.openide.filesystems.FileLock;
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
 *
 * Objecto Resource
 */
public final class Resource implements Lookup.Provider, PropertyChangeListener {
    
    /** Nome do binário que salva o arquivo de origem */
    public static final String SOURCE_BIN = "source.bin";
    
    /** Nome do binário que salva as variáveis de origem e modificadas */
    public static final String VARMAP_BIN = "varmap.bin";
    
    /** Nome do binário que salva as variáveis de RETAIN */
    public static final String RETAIN_BIN = "retain.bin";
    
    /** Nome do binário que salva as variáveis de VOLATILE */
    public static final String VOLATILE_BIN = "volatile.bin";
    
    /** Nome do binário que salva o filesystem de origem */
    public static final String FILESYSTEM_BIN = "filesystem.bin";
    
    /** Nome do binário que salva informações do objecto <code>ObjectName</code> para invocar operações*/
    public static final String INFO_BIN = "info.bin";
    
    /** Nome do binário que salva informações de compilação rápida para reconfigurar o projeto importado*/
    public static final String INFOFILE_BIN = "infofile.bin";
    
    /** Nome do binário que salva eventos de Conector de Log*/
    public static final String LOG_EVENTS_BIN = "logEvents.bin";

    /** Nome do binário que salva um evento específico de Conector de Log*/
    public static final String LOG_EVENT_BIN = "logevent.bin";
    
    /** Nome antigo do arquivo de variáveis globais do XTG. As variáveis globais atuais são arquivos com extensão .stv*/
    public static final String OLD_GLOBALS_FILE = "Global Variables.xtg";
    
    /** Diretório utilizado para o armazenamento das defnições das variáveis globais*/
    public static final String GLOBALS_FOLDER = "globals";
    
    /** Nome padrão do arquivo de variáveis globais do XTG, visualização no formato xtg*/    
    public static final String GLOBALS_VIEW_FILE_NAME = "Visual";
    
    /** Extensão padrão do arquivo de variáveis globais do XTG, visualização no formato xtg*/    
    public static final String GLOBALS_VIEW_FILE_EXT = "xtg";
    
    /** Nome = nome + extensão padrão do arquivo de variáveis globais do XTG, visualização no formato xtg*/    
    public static final String GLOBALS_VIEW_FILE_NAME_EXT = GLOBALS_VIEW_FILE_NAME+"."+GLOBALS_VIEW_FILE_EXT;
    
    /** Nome padrão do arquivo de variáveis globais do XTG, visualização no formato texto*/    
    public static final String GLOBALS_TEXT_FILE_NAME = "Text";
    
    /** Extensão padrão do arquivo de variáveis globais do XTG, visualização no formato texto*/    
    public static final String GLOBALS_TEXT_FILE_EXT = "stv";
    
    /** Nome = nome + extensão padrão do arquivo de variáveis globais do XTG, visualização no formato texto*/    
    public static final String GLOBALS_TEXT_FILE_NAME_EXT = GLOBALS_TEXT_FILE_NAME+"."+GLOBALS_TEXT_FILE_EXT;
    
    /** Nome do arquivo de variáveis globais do XTG que contém variáveis globais sem definição. */
    public static final String NEW_GLOBALS_GLOBAL_FILE_NAME = "Globals";
    
    /** Nome do arquivo com extensão stv de variáveis globais do XTG que contém variáveis globais sem definição. */
    public static final String NEW_GLOBALS_GLOBAL_FILE_NAME_EXT = NEW_GLOBALS_GLOBAL_FILE_NAME+".stv";

    
    /** Nome do arquivo de variáveis globais do XTG que contém variáveis globais de Sistema. */
    public static final String NEW_GLOBALS_SYSTEM_FILE_NAME = "System";
    
    /** Nome do arquivo com extensão stv de variáveis globais do XTG que contém variáveis globais de Sistema. */
    public static final String NEW_GLOBALS_SYSTEM_FILE_NAME_EXT = NEW_GLOBALS_SYSTEM_FILE_NAME+".stv";
    
    /** Nome do arquivo de variáveis globais do XTG que contém variáveis globais de parâmetros. */
    public static final String NEW_GLOBALS_PARAMETERS_FILE_NAME = "Parameters";

    /** Nome do arquivo com extensão stv de variáveis globais do XTG que contém variáveis globais de parâmetros. */
    public static final String NEW_GLOBALS_PARAMETERS_FILE_NAME_EXT = NEW_GLOBALS_PARAMETERS_FILE_NAME+".stv";

    /** Nome do arquivo de variáveis globais do XTG que contém variáveis globais de Entradas e Saídas. */
    public static final String NEW_GLOBALS_IO_FILE_NAME = "IOs";

    /** Nome do arquivo com extensão stv de variáveis globais do XTG que contém variáveis globais de Entradas e Saídas. */
    public static final String NEW_GLOBALS_IO_FILE_NAME_EXT = NEW_GLOBALS_IO_FILE_NAME+".stv";

    /** Nome do arquivo de variáveis globais do XTG que contém variáveis globais internas. */
    public static final String NEW_GLOBALS_INTERNAL_FILE_NAME = "internal";

    /** Nome do arquivo com extensão stv de variáveis globais do XTG que contém variáveis globais internas. */
    public static final String NEW_GLOBALS_INTERNAL_FILE_NAME_EXT = NEW_GLOBALS_INTERNAL_FILE_NAME+".stv";

    /**  Propriedade que indica que um Resource foi alterado */
    public static final String PROP_RESOURCE_CHANGED = "PropResourceChanged";
        
    /** Nome do arquivo de configuração de setup do resource */
    public static final String SETUP_CONFIGURATION_FILE = "Setup Configuration.xsc";
    
    /** Nome do binário que salva informações de compilação rápida para reconfigurar o serviço de nuvem*/
    public static final String CLOUD_SERVICE_BIN = "driveScan.bin";
    
    
    /** Nome do binário que salva o projeto salvo do MQTT. */
    public static final String MQTT_BIN = "mqtt.bin";
    
    /** Nome do binário que salva o projeto salvo do Modbus TCP. */
    public static final String MODBUS_TCP_BIN = "modbus-tcp.bin";
        
    /** Nome do binário que salva o projeto salvo do Modbus RTU. */
    public static final String MODBUS_RTU_BIN = "modbus-rtu.bin";

    /** Nome do binário que salva o Projeto salvo do CanBus */
    public static final String CANBUS_BIN = "canbus.bin";
    
    /** Nome do binário que salva o Projeto salvo do CanJ1939 */
    public static final String CANJ1939_BIN = "cj1939.bin";
    
    /** Nome do binário que salva o Projeto salvo do CANopen */
    public static final String CANOPEN_UFAL_BIN = "canopen.bin";
    
    /** Nome dos arquivos padrão de variáveis globais da aplicação */
    public static final List<String> GLOBALS_FILES_NAME = List.of(NEW_GLOBALS_GLOBAL_FILE_NAME,
                                                                  NEW_GLOBALS_IO_FILE_NAME,
                                                                  NEW_GLOBALS_SYSTEM_FILE_NAME,
                                                                  NEW_GLOBALS_PARAMETERS_FILE_NAME);
    
    /** Nome do binário que salva tabela de dados OCV x SOC para processo de carregamento */
    public static final String OCV_SOC_CHARGE = "ocv_soc_charge.bin";
    
    /** Nome do binário que salva tabela de dados OCV x SOC para processo de descarregamento */
    public static final String OCV_SOC_DISCHARGE = "ocv_soc_discharge.bin";

    /** Nome do binário que salva informações de derating de CCL */
    public static final String DERATING_CCL = "derating_ccl.bin";
    
    /** Nome do binário que salva informações de derating de DCL */
    public static final String DERATING_DCL = "derating_dcl.bin";

    /**
     * Built once, on the first getLookup call; a device or name change swaps entries in
     * resourceContent instead of rebuilding it.
     */
    private Lookup lookup;
    
    private final FileObject file;
    private final ResourceState state;
    private ResourceProperties properties;
    /**
     * One Resource per folder, shared by every caller. Entries leave only on folder deletion or
     * removeFile, so a renamed or moved folder can keep a stale entry.
     */
    private static final Map<FileObject, Resource> map = Collections.synchronizedMap(new HashMap<>());
    private final PropertyChangeSupport support;
    private final InstanceContent resourceContent = new InstanceContent();
    private FileObject mainCan = null;
    private FileObject mainCanOpen = null;
    private FileObject mainMqtt = null;
    private FileObject mainModbusRtu = null;
    private FileObject mainModbusTcp = null;
    private FileObject mainParameter = null;

    // Pattern para verificar nomes reservados no Windows
    public static final Pattern WINDOWS_RESERVED_WORD = Pattern.compile("^(AUX|PRN|CON|NUL|COM[1-9]|LPT[1-9])(\\..*)?$", Pattern.CASE_INSENSITIVE) ;

    /**
     * Private: instances come only from getDefault, which keeps one per folder in map.
     */
    private Resource(FileObject file) {
        this.file = file;
        support = new PropertyChangeSupport(this);
        state = new ResourceState();

        // Drops the cached instance when the folder is deleted, so a later getDefault for the same
        // FileObject builds a fresh one.
        file.addFileChangeListener(new FileChangeAdapter() {
            @Override
            public void fileDeleted(FileEvent evt) {
                map.remove(evt.getFile());
            }
        });
    }

    /**
     * Returns the cached instance, else creates one only when the folder holds a "resource" child.
     * Returns null for null input or a non-resource folder. Check and insert are separate calls on
     * the synchronized map, so two threads can each create an instance and the later put wins.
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
     * Lazily picks the first child of "parameter" when none was set. Child order comes from the
     * file system, so which child counts as first is not fixed here. Stays null while the folder
     * is missing or empty, and is retried on each call.
     */
    public FileObject getMainParameter() {
        if (mainParameter == null) {
            FileObject parameterFolder = this.file.getFileObject("parameter");
            if (parameterFolder != null && parameterFolder.getChildren().length > 0) {
                mainParameter = parameterFolder.getChildren()[0];
            }
        }
        return mainParameter;
    }

    public void setMainParameter(FileObject mainParameter) {
        this.mainParameter = mainParameter;
    }

    public static void removeFile(FileObject file) {
        map.remove(file);
    }

    public String getName() {
        return file.getNameExt();
    }

    /**
     * Names matching WINDOWS_RESERVED_WORD are refused and only logged. For example, "CON", "com3"
     * and "LPT1.txt" are refused, while "COM10" and "CONSOLE" pass. Rename failures are printed,
     * not thrown.
     */
    public void setName(String name) {
        try {
            if (!WINDOWS_RESERVED_WORD.matcher(name).matches()) {
                file.rename(null, name, null);
            }
            else {
                Log.error(NbBundle.getMessage(this.getClass(), "INVALID_CONFIGURATION_NAME"));
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The old value is null, so PropertyChangeSupport always delivers the event, even when the
     * name has not changed.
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
     * Asks each registered owner query in turn and stops at the first non-null owner.
     * iterator.next() is called before any hasNext check, so at least one
     * FileOwnerQueryImplementation must be registered.
     */
    public Project getProject() {
        Collection<? extends FileOwnerQueryImplementation> c = Lookup.getDefault().lookupAll(FileOwnerQueryImplementation.class);
        Iterator<? extends FileOwnerQueryImplementation> iterator = c.iterator();
        Project owner = iterator.next().getOwner(file);
        while (owner == null && iterator.hasNext()) {
            owner = iterator.next().getOwner(file);
        }
        return owner;
    }

    /**
     * Build order matters here. getResourceDevice loads the properties, and the device must exist
     * before getGlobalVariablesLookup, which reads device.getFinalPath. When device creation
     * throws, null is returned and lookup stays null, so the next call tries again.
     */
    @Override
    public synchronized Lookup getLookup() {
        if (lookup == null) {
            ResourceDevice resourceDevice = null;
            try{
                resourceDevice = this.getResourceDevice();
            }catch( ArrayIndexOutOfBoundsException | NullPointerException ex){
                return null;
            }
            // ResourceLookup entries come from the layer folder "<application folder path>/Lookup"
            // of the current device.
            List<ResourceLookup> resourceLookup = this.resourceLookupFactory(resourceDevice.getApplicationFolder().getPath()+"/Lookup");
            this.resourceContent.set(resourceLookup, null);
            this.resourceContent.add(resourceDevice); 
            // The order of the delegates decides which instance lookup(Class) returns first: the
            // project entries, then the global variables, then the fixed entries, then the dynamic
            // content.
            lookup = new ProxyLookup( getProject().getLookup(), // use o lookup do Projeto
                                      getGlobalVariablesLookup(), // use o lookup das variáveis globais 
                                      Lookups.fixed(this, getProperties(), state , new Customizer()), 
                                      new AbstractLookup(resourceContent));
        }
        return lookup;
    }

    /**
     * A folder counts as a resource only if it has a child named "resource".
     */
    public static boolean isResource(FileObject file) {
        return file != null && file.getFileObject("resource") != null; //NOI18N        
    }

    /**
     * Walks up from the given file to the first ancestor that is a resource, starting with the
     * file itself. Returns null if no ancestor qualifies. A null argument fails on getParent.
     */
    public static Resource fileOwnerQuery(FileObject fileObject) {
        Resource r;
        FileObject f = fileObject;
        do {
            r = Resource.getDefault(f);
        } while (r == null && (f = f.getParent()) != null);
        return r;
    }
        
    /**
     * Depth-first and pre-order: each node's own matches are added before those of its children.
     * getNodes(true) forces lazy children to be computed, which can be slow on large trees.
     */
    public static <T> void fetchNodes( Collection<T> list, Node[] nodes, Class<T> clazz ){
        for( Node n: nodes ){
            Collection<? extends T> lookupAll = n.getLookup().lookupAll(clazz);
            if( lookupAll != null && !lookupAll.isEmpty()){            
                list.addAll(lookupAll);
            }
            fetchNodes( list, n.getChildren().getNodes(true), clazz );
        }
        
    }
    
    public static<T> Collection<? extends T> lookupResource( Node parent, Class<T> clazz ){
        Collection<T> list = new ArrayList<>();
        Collection<? extends T> lookupAll = parent.getLookup().lookupAll(clazz);
        if( lookupAll != null && !lookupAll.isEmpty()){
            list.addAll(lookupAll);
        }
        fetchNodes( list, parent.getChildren().getNodes(true), clazz );
        return list;
    }
    
    /**
     * Expects the path Nodes/GroupScreen/<nodeClazz> under the device application folder, and
     * fails with NullPointerException if any step is missing. The instance cookie must yield a
     * ResourceNodeProvider. A new node tree is built on every call.
     */
    public  <T> T lookupResourceSingle( String nodeClazz, Class<T> clazz ){
        T instance = null;

        FileObject f = this.device.getApplicationFolder().getFileObject("Nodes").getFileObject("GroupScreen").getFileObject(nodeClazz);        
        try {
            DataObject find = DataObject.find( f );
            InstanceCookie cookie = (InstanceCookie) find.getLookup().lookup(InstanceCookie.class);
            if( cookie != null){
                Node createNodes = ((ResourceNodeProvider)cookie.instanceCreate()).createNodes(this);                
                instance = createNodes.getLookup().lookup(clazz);
            }
        } catch ( IOException | ClassNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        return instance;
    }
    
    /**
     * The null check is made on the parent's children, not on n's children.
     */
    private static<T> void lookupChildren( Collection<T> list, Node parent, Class<T> clazz ){
        Node[] nodes = parent.getChildren().getNodes(true);
        for( Node n: nodes ){                    
            Collection<? extends T> lookupAll = n.getLookup().lookupAll(clazz);
            list.addAll(lookupAll);
            if( parent.getChildren() != null ) {
                lookupChildren(list, n, clazz);
            }
        }        
    }
    
    public static<T> Collection<? extends T> lookupResourceAll( Node parent, Class<T> clazz ){
        Collection<T> list = new ArrayList<>();
        Collection<? extends T> lookupAll = parent.getLookup().lookupAll(clazz);            
        list.addAll(lookupAll);            
        
        lookupChildren(list, parent, clazz);
        return list;
    }
    

    /**
     * Refreshes first so that a caller sees children added outside the IDE.
     */
    public FileObject getResourceFolder() {
        file.refresh();
        return file;
    }

    public FileObject getResourcePropertiesFolder() {
        return file.getFileObject("resource");
    }
    
    /**
     * Throws NullPointerException when communications/modbus-tcp does not exist.
     */
    public FileObject[] getTcpConfigs(){
        return file.getFileObject("communications/modbus-tcp").getChildren();
    }

    public FileObject getResourcePropertiesFile() {
        FileObject resourcePropertiesFolder = getResourcePropertiesFolder();
        return resourcePropertiesFolder == null ? null : resourcePropertiesFolder.getFileObject("resource.properties");
    }

    public FileObject getResourceWorkFolder() {
        FileObject workFolder = null;
        try {
            workFolder = FileUtil.createFolder(getResourceFolder(), "work");//NOI18N
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return workFolder;
    }

    /**
     * Loaded once. If there is no resource.properties, null is returned and the next call tries
     * again. modified is reset after checkAndUpdateFileRevision, so a revision bump alone does not
     * mark the resource dirty. The listener is added last, so loading does not trigger
     * propertyChange.
     */
    public ResourceProperties getProperties() {
        if (properties == null) {
            FileObject fob = getResourcePropertiesFile();
            if ( null != fob ) {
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
    
    private ResourceDevice device = null;
     
    /**
     * Built from the properties on first use. If getProperties returns null, what happens then
     * depends on ResourceDevice.
     */
    ResourceDevice getResourceDevice(){        
        if( device == null ){
            ResourceProperties resourceProperties = this.getProperties();
            device = new ResourceDevice( resourceProperties );                                        
        }        
        return device;
    }
    
    private Lookup globalVariablesLookup;
    /**
     * Retorna um lookup de variáveis de projeto baseado em <b>.stv</b>, copiando do device e fazendo o lookup de cada uma.
     * @return Lookup de mais um lookup, onde cada um é de uma variável global STV.
     */
    private Lookup getGlobalVariablesLookup() {               
        if (globalVariablesLookup == null) {
            try {
                FileObject globalsFolder = FileUtil.createFolder(getResourceFolder(), GLOBALS_FOLDER);
                List<Lookup> lookups = new ArrayList<>();
                // Uses the device field directly, so getResourceDevice must already have run.
                // getLookup makes sure of that.
                FileObject deviceFolder = device.getFinalPath().getFileObject("GlobalVariablesFolder"); //NOI18N  
                
                if( deviceFolder != null ){
                    Enumeration<? extends FileObject> deviceFiles = deviceFolder.getData(false);
                    while (deviceFiles.hasMoreElements()) {
                        FileObject deviceFile = deviceFiles.nextElement();
                        if( GLOBALS_TEXT_FILE_EXT.equalsIgnoreCase(deviceFile.getExt())) {
                            String targetFileName = deviceFile.getNameExt();
                            FileObject targetFile = globalsFolder.getFileObject(targetFileName);
                            if (targetFile == null) {
                                targetFile = FileUtil.copyFile(deviceFile, globalsFolder, deviceFile.getName());
                            }
                            DataObject dob = DataObject.find(targetFile);                            
                            lookups.add(dob.getNodeDelegate().getLookup());
                        }
                    }
                }
                globalVariablesLookup = new ProxyLookup(lookups.toArray(Lookup[]::new));
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                globalVariablesLookup = Lookup.EMPTY;
            }
        }
        return globalVariablesLookup;
    }
    
    /**
     * Lists every sibling folder that is a resource, this one included. The parent folder must
     * exist.
     */
    public List<Resource> resourceList(){
        List<Resource> list = new ArrayList<>();
        FileObject parent = this.file.getParent();
        for (FileObject f : parent.getChildren()) {
            if (isResource(f)) {
                Resource fileOwnerQuery = fileOwnerQuery(f);
                list.add(fileOwnerQuery);
            }
        }
        return list;
    }

    /**
     * Calls getLookup, which can return null when no device can be built.
     */
    public ResourceNode getNodeDelegate() {
        Project project = getLookup().lookup(Project.class);
        return new ResourceNode(this, project.getLookup());
    }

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
     * The flag is cleared before writing, so if the write fails the resource is no longer seen as
     * modified and a later save skips it. The file is written through java.io, outside the
     * FileObject API.
     */
    public void save() throws IOException {
        if (state.modified) {
            state.modified = false;
            FileObject resourceFolder = getResourcePropertiesFolder();
            if (resourceFolder == null) {
                throw new IOException("Resource dir " + getName() + " deleted, cannot save project");
            }
            FileObject propertiesFile = getResourcePropertiesFile();
            if (propertiesFile == null) {
                throw new IOException("Property file deleted, cannot save project");
            }
            File f = FileUtil.toFile(propertiesFile);
            try (
                FileOutputStream  propertiesFileOutputStream = new FileOutputStream(f);) 
            {
                this.getProperties().store(propertiesFileOutputStream, "Resource Project Properties");
            }
        }
    }    

    /**
     * If there is no main project: with exactly one open project, that project becomes main
     * without asking; with several, the user picks one when showDialog is set. The branch at 587
     * can never run, because any length above 0 is caught by the two checks before it. Returns
     * null when no main resource can be found.
     */
    static public Resource getSelectedMainResource(boolean showDialog) {
        Resource resource = null;
        OpenProjects openProjects = OpenProjects.getDefault();
        Project mainProject = openProjects.getMainProject();
        if (mainProject == null ){
            Project[] projects = openProjects.getOpenProjects();
            if( projects.length == 1 ){
                openProjects.setMainProject(projects[0]);
                mainProject = openProjects.getMainProject();
            }else if( projects.length > 1 && showDialog ){
                SetMainDialogDescriptor d = new SetMainDialogDescriptor(NbBundle.getMessage(Resource.class, "SetMainTitle"));//NOI18N
                d.setProjects(projects);
                DialogDisplayer.getDefault().createDialog(d).setVisible(true);
                if( d.getValue() == DialogDescriptor.OK_OPTION ){
                    openProjects.setMainProject(projects[d.getSelectedIndex()]);
                    mainProject = openProjects.getMainProject();
                }
            }else if( projects.length > 0 && showDialog ){
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(Resource.class, "SetMainConfigurationError"), NotifyDescriptor.ERROR_MESSAGE));//NOI18N
            }
        }
        if( mainProject != null ){
            MainResourceProvider resourceProvider = mainProject.getLookup().lookup(MainResourceProvider.class);
            if( resourceProvider != null ){
                FileObject mainResource = resourceProvider.getMainResource();
                if( mainResource != null && Resource.isResource(mainResource) ){
                    resource = Resource.getDefault(mainResource);
                }else if( showDialog ){
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(Resource.class, "SetMainResourceError"), NotifyDescriptor.ERROR_MESSAGE));//NOI18N
                }
            }else if( showDialog ){
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(Resource.class, "SetMainResourceError"), NotifyDescriptor.ERROR_MESSAGE));//NOI18N
            }
        }
        return resource;
    }

    /**
     * Each registered ResourceLookup is bound to this resource and then cloned. Only the clones
     * are returned, so the shared layer instances keep the last resource set on them.
     */
    private List<ResourceLookup> resourceLookupFactory(String path) {
        Lookup lkp = Lookups.forPath(path);
        Collection<? extends ResourceLookup> folderLookup = lkp.lookupAll(ResourceLookup.class);            
        List<ResourceLookup> resourceLookup = new ArrayList<>(folderLookup.size());
        folderLookup.stream().
        map((rl) -> {
            rl.setResource(this);
            return rl;
        }).
        map((ResourceLookup rl) -> rl.createResourceLookup()).
        forEach((ResourceLookup clone) -> resourceLookup.add(clone));
        return resourceLookup;
    }

    /**
     * Only a change of device name or version takes action. It rebuilds the device, replaces the
     * dynamic lookup content, saves, and then reopens the project.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {        
        if( evt.getSource() instanceof ResourceProperties ){
            ResourceProperties resourceProperties = (ResourceProperties) evt.getSource();            
            switch(evt.getPropertyName()){
                case "device.version":
                case "device.name":
                    String deviceName = this.getResourceDevice().getDevice();                                       
                    // Name and version are captured from the old device before it is replaced, so
                    // UpdateDeviceProvider receives both the old and the new values.
                    var oldVersion = this.getResourceDevice().getIntVersionNumberFormat();
                    resourceProperties.setKeys(ResourceProperties.STATUS.EDIT);
                    ResourceDevice device =  new ResourceDevice( resourceProperties );
                    this.device = device;
                    List<ResourceLookup> resourceLookup = this.resourceLookupFactory(device.getApplicationFolder().getPath()+"/Lookup");                     
                    resourceContent.set(resourceLookup, null);
                    resourceContent.add(device);
                    try {
                        this.save();                        
                        Project project = getLookup().lookup(Project.class);                                                
                        if( project != null ){
                            // Runs later on the UI thread. Editors are closed before the project
                            // is closed and reopened, and main-project status is restored
                            // afterwards if the project had it.
                            WindowManager.getDefault().invokeWhenUIReady( () ->{
                                if(OpenProjects.getDefault().isProjectOpen( project ) ){
                                    ProjectManager.getDefault().clearNonProjectCache();
                                    Collection<? extends CloseCookie> lookupClose = lookupResourceAll(this.getNodeDelegate(), CloseCookie.class);
                                    lookupClose.forEach((close) -> {
                                        close.close();
                                    });
                                    Collection<? extends UpdateDeviceProvider> lookupResourceAll = lookupResourceAll(this.getNodeDelegate(), UpdateDeviceProvider.class);
                                    lookupResourceAll.stream().forEach(p -> {
                                        p.updateDevice(deviceName, this.device.getDevice(), oldVersion, this.device.getIntVersionNumberFormat());
                                    });
                                    Project[] projects = new Project[]{project};
                                    boolean isMain = OpenProjects.getDefault().getMainProject() == project;
                                    
                                    OpenProjects.getDefault().close(projects);
                                    OpenProjects.getDefault().open(projects, true, true);
                                    if (isMain) {
                                        SwingUtilities.invokeLater(()-> OpenProjects.getDefault().setMainProject(project));
                                    }                                   
                                }
                            });
                        }     
                        
                        // Assumes the global ContextGlobalProvider is a
                        // ResourceGlobalContextProvider and that lookup has already been built.
                        ResourceGlobalContextProvider context = (ResourceGlobalContextProvider) Lookup.getDefault().lookup(ContextGlobalProvider.class);                        
                        context.getResourceInstanceContent().set(this.lookup.lookupAll(ResourceLookup.class), null);
                                                
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    break;
            }        
        }

    }
    
    /**
     * Shared between the properties and this resource. Only save() clears modified; deleted is
     * only recorded.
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
            modified = true;
        }

        @Override
        public void notifyDeleted() throws IllegalStateException {
            deleted = true;
        }
    }


    /**
     * Normaliza variáveis globais do resource:
     *  - Move Visual.xtg de .backup para a raiz de globals (se preciso) e remove .backup.
     *  - Apaga qualquer .stv em globals que NÃO seja Text.stv
     */
    private static void normalizeGlobalsFolder(FileObject globalsFolder) throws IOException {
        if (globalsFolder == null) {
            return;
        }

        final String VISUAL_FILE_NAME_EXT = "Visual.xtg";
        // 1) Se houver .backup dentro de globals, mover Visual.xtg e apagar o .backup
        FileObject backup = globalsFolder.getFileObject(".backup");
        if (backup != null && backup.isFolder()) {
            FileObject visualInBackup = findByNameExtRecursive(backup, VISUAL_FILE_NAME_EXT);
            if (visualInBackup != null) {
                FileObject dest = globalsFolder.getFileObject(VISUAL_FILE_NAME_EXT);
                if (dest != null) {
                    try {
                        DataObject.find(dest).delete();
                    } catch (IOException e) {
                        try {
                            dest.delete();
                        } catch (IOException ignore) {}
                    }
                }
                FileLock lock = null;                
                try {
                    lock = visualInBackup.lock();
                    visualInBackup.move(lock, globalsFolder, visualInBackup.getName(), visualInBackup.getExt());                    
                } catch (IOException e) {
                    Exceptions.printStackTrace(e);
                } finally {
                    if (lock != null) {
                        lock.releaseLock();
                    }
                }       
            }
            // Remove o .backup com todo o seu conteúdo
            deleteFiles(backup, true);
        }

        // 2) Na raiz de globals, manter só Text.stv e excluir outros .stv
        for (FileObject child : globalsFolder.getChildren()) {
            // Only the extension and the name are compared, ignoring case. "text.STV" is kept,
            // while "Globals.stv" is deleted.
            if (child.isData() && GLOBALS_TEXT_FILE_EXT.equalsIgnoreCase(child.getExt())
                    && !GLOBALS_TEXT_FILE_NAME_EXT.equalsIgnoreCase(child.getNameExt())) {
                    try {
                        DataObject.find(child).delete();
                    } catch (IOException e) {
                        try {
                            child.delete();
                        } catch (IOException ignore) {}
                    }
            }
        } // close for
    } // close normalizeGlobalsFolder()
    
    /**
         * Apaga um FileObject: se for pasta e "recursive" = true, primeiro apaga recursivamente os filhos.
         * Usa DataObject.delete() quando possível; faz fallback para FileObject.delete().
         */
        private static void deleteFiles(FileObject fo, boolean recursive) {
            if (fo == null) {
                return;
            }
                
            if (fo.isFolder() && recursive) {
                for (FileObject child : fo.getChildren()) {
                    deleteFiles(child, true);
                }
            }
            try {
                DataObject.find(fo).delete();
            } catch (IOException e) {
                try {
                    fo.delete();
                } catch (IOException ignore) {}
            }
        } // close deleteFiles()
    
    /**
     * Depth-first search. The first match wins, and files in a folder are checked before its
     * subfolders are entered, in the order getChildren returns them. Name matching ignores case.
     */
    private static FileObject findByNameExtRecursive(FileObject root, String nameExt) {
        if (root == null) {
            return null;
        }
        for (FileObject child : root.getChildren()) {
            if (child.isData() && nameExt.equalsIgnoreCase(child.getNameExt())) {
                return child;
            }
            if (child.isFolder()) {
                FileObject hit = findByNameExtRecursive(child, nameExt);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    } // close findByNameExtRecursive()
    
} // close Resource
