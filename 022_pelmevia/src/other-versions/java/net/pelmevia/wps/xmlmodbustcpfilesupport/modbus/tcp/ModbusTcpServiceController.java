/*
 * Backs an editor for one Modbus TCP master configuration: it reads the file's XML model with
 * JAXB, mirrors the master, its slave devices and their requests as a node tree in a panel, and
 * writes the model back after each change. UI actions reach it as named property change events
 * from the panel, the outline, the master node and the variable table, and propertyChange hands
 * each one to an action method. Each action edits the model, the node tree and the project's
 * global variables together and then calls store. Every device and request has a global variable
 * of type MODBUS or MB_REQUEST whose initial value is a ';'-joined field list built from the
 * model, so renames, clones and deletes must keep tags, node names and variable tags in step. The
 * controller also tracks which file in the resource's modbus-tcp folder is the main one,
 * persisting its name in a resource property.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.communication.Ethernet;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.AbstractModbusController;
import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceTcp;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.MasterTcp;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Modbus;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ConditionalDialog;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusMonitoringVariableController;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusPanel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusRequestPanel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusTcpMasterPanel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusTcpSlavePanel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.MonitoringModbusOutline;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.MonitoringModbusVarmap;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.RenameGlobalVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * Registers itself as listener on the panel, outline, master node and variable controller it
 * creates. As a RenameGlobalVariableProvider it lets variable renames reach the device and request
 * tags held in the model.
 */
public final class ModbusTcpServiceController extends AbstractModbusController implements PropertyChangeListener, RenameGlobalVariableProvider {

    /**
     * Resource property key holding the main file's name without extension. An empty value means
     * no main unless the file is newly opened, and a missing key means no main at all; see
     * loadMain.
     */
    public static final String MODBUS_TCP_MAIN_KEY = "modbus-tcp.main";
    
    private final FileObject modbusFile;
    private final ModbusTcpDataObject dataObject;
    /**
     * Created on the first getComponent call and reused afterwards; stays null until then.
     */
    private ModbusPanel component = null;
    private MonitoringModbusOutline outline;
    private ModbusMonitoringVariableController varControler;
    /**
     * Cached result of the first successful parse. It stays null after a failed parse, so the next
     * getModel call tries again.
     */
    private Modbus model = null;
    private ModbusTcpMasterNode masterNode;
    protected Resource resource;
    /**
     * Maximum TCP connections of the target device, set by load. It is 0 until load runs, and it
     * bounds the connection ids the slave panels offer.
     */
    private int numberConnections;
    private GlobalVariables globalVariables;
    /**
     * Default globals controller, handed to the variable chooser panels; device variables go to
     * the default globals.
     */
    private GlobalVariables globalDefaultController;
    /**
     * Looked up lazily from the resource by loadGlobalVariables. Every variable lookup, creation
     * and deletion goes through it, so it must be loaded before any action runs.
     */
    private GlobalVariablesProvider globalVariablesProvider;
    private Boolean isMainDisabled = false;
    /**
     * Set by the constructor when a file is given and cleared by loadMain once it has made that
     * file the main.
     */
    private Boolean isNewModbusFile = false;
    /**
     * Progress tracker of the current monitoring write batch; a new batch starts only when there
     * is none or the last one finished.
     */
    private HandleInfo handle;

    /**
     * Resolves the data object and owning resource of the file, then runs loadMain. With an empty
     * main property, loadMain makes this file the main. The cast requires the file to load as a
     * ModbusTcpDataObject.
     */
    public ModbusTcpServiceController(FileObject modbusFile) throws DataObjectNotFoundException {
        this.modbusFile = modbusFile;
        dataObject = (ModbusTcpDataObject)DataObject.find(modbusFile);
        this.resource = Resource.fileOwnerQuery(modbusFile);
        if(modbusFile != null) {
            isNewModbusFile = true;
        }
        this.loadMain();
    }

    /**
     * Builds the outline and the panel on the first call and registers this controller on both, so
     * their action events arrive in propertyChange. Later calls return the same panel.
     */
    public ModbusPanel getComponent() {
        if (component == null) {
            outline = new MonitoringModbusOutline();
            outline.addPropertyChangeListener(this);
            component = new ModbusPanel(outline);
            component.addPropertyChangeListener(this);
        }
        return component;
    }
    
    /**
     * Parses the file once and caches it. Legacy tags are normalized against the global variables,
     * and any change is written back through store. store calls getModel again, which then returns
     * the cached model instead of parsing anew. On a JAXB or I/O failure the stack trace is
     * printed and null is returned.
     */
    public Modbus getModel() {
        if (model == null) {
            boolean persistLegacyChanges = false;
            // The stream is closed by try-with-resources before the write-back below opens an
            // output stream on the same file.
            try (InputStream input = modbusFile.getInputStream()) {
                JAXBContext context = JAXBContext.newInstance(Modbus.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                model = (Modbus) unmarshaller.unmarshal(input);
                // Needs the globals provider, so normalization calls loadGlobalVariables itself;
                // without a provider it reports no change.
                persistLegacyChanges = normalizeLegacyVariables(model);
                // The master connection timeout defaults to 1000 when the file holds no value.
                if (model.getMasterTcp().getConnectionTimeout() == null) {
                    model.getMasterTcp().setConnectionTimeout(String.valueOf(1000));
                }
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // The timeout default set above is part of this write. When nothing legacy changed,
            // the default lives only in memory until the next store.
            if (persistLegacyChanges) {
                store();
            }
        }
        return model;
    }
    
    /**
     * Writes the main file's name, or an empty string when no file is main. The empty string is
     * what loadMain later treats as "no main unless this file is new".
     */
    private void saveMainModbusProperties() {
        ((ResourceProperties) resource.getLookup().lookup(ResourceProperties.class)).setProperty(
                MODBUS_TCP_MAIN_KEY,
                getMain() != null ? getMain().getName() : "");
    }

    /**
     * Saves the main property, marks the data object modified, then marshals the whole model with
     * indented output over the file. Failures are only printed, so callers cannot tell whether the
     * write succeeded.
     */
    public void store() {
        saveMainModbusProperties();
        dataObject.setModified(true);
        try (OutputStream out = modbusFile.getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(Modbus.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // getModel returns the cached model here, or parses the file if none is cached yet.
            marshaller.marshal(getModel(), out);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    public void setIsNewModbusFile(Boolean value){
        this.isNewModbusFile = value;
    }
    
    /**
     * Disabled means no file is main; loadMain always sets it together with setMain.
     */
    public void setMainDisabled(Boolean value){
        this.isMainDisabled = value;
    }
    
    public Boolean isMainDisabled(){
        return this.isMainDisabled;
    }
    
    /**
     * Looks the provider up once, then takes its default and internal controllers while the
     * internal one is still null. A missing provider leaves all three null, and the call can
     * simply be repeated later.
     */
    public void loadGlobalVariables() {
        if (globalVariablesProvider == null) {
            this.globalVariablesProvider = resource.getLookup().lookup(GlobalVariablesProvider.class);
        }
        if (this.globalVariables == null && globalVariablesProvider != null) {
            this.globalDefaultController = globalVariablesProvider.getDefaultGlobalsController();
            this.globalVariables = globalVariablesProvider.getInternalGlobalsController();
        }
    }

    /**
     * Rebuilds the node tree from the model: a master node wrapping the master settings, one slave
     * node per device and one request node per request under its slave. It then reads the
     * connection limit for the resource's device name and version. Globals are loaded first
     * because getModel's legacy normalization needs them.
     */
    public void load() {
        loadGlobalVariables();
        // master
        ModbusTcpMasterNodeModel masterNodeModel = new ModbusTcpMasterNodeModel(getModel().getMasterTcp(), resource);
        masterNode = new ModbusTcpMasterNode(masterNodeModel, resource);
        masterNode.addPropertyChangeListener(this);
        // getMasterNode casts the explorer root to ModbusTcpMasterNode, so the node handed over
        // here must end up as that root.
        getComponent().updateMasterNode(masterNode);
        // devices
        for (DeviceTcp deviceTcp : getModel().getMasterTcp().getDeviceTcp()) {
            ModbusTcpSlaveNodeModel slaveNodeModel = new ModbusTcpSlaveNodeModel(deviceTcp);
            getComponent().getExplorerManager().getRootContext().getChildren().add(new Node[]{new ModbusTcpSlaveNode(slaveNodeModel, resource)});
            // The slave node is found again by the device's tag right after it is added, so node
            // names must equal device tags. Request nodes are looked up the same way later.
            ModbusTcpSlaveNode slaveNode = (ModbusTcpSlaveNode) getComponent().getExplorerManager().getRootContext().getChildren().findChild(deviceTcp.getVarInstance());
            // requests
            for (Request request : deviceTcp.getRequest()) {
                ModbusTcpRequestNodeModel requestNodeModel = new ModbusTcpRequestNodeModel(request);
                slaveNode.getChildren().add(new Node[]{new ModbusTcpRequestNode(requestNodeModel, resource)});
            }
        }
        // Used as the connection limit by both slave panels and as an upper bound on the default
        // connection id in addSlaveAction.
        numberConnections = EqmtInfo.getModbusTcpMaximumConnections(resource.getProperties().getDeviceName(), resource.getProperties().getDeviceVersion());
    }

    /**
     * Creates the monitoring table controller for the given data object. The listener is added
     * after load, so events fired while loading do not reach propertyChange.
     */
    public void loadVariableTable(DataObject dataObject) {
        varControler = new ModbusMonitoringVariableController(dataObject, resource, getComponent());
        varControler.load();
        varControler.addPropertyChangeListener(this);
    }

    public FileObject getMain() {
        return resource.getMainModbusTcp();
    }

    public Resource getResource() {
        return resource;
    }
    
    /**
     * Updates the resource's main file and persists its name immediately.
     */
    public void setMain(FileObject file) {
        resource.setMainModbusTcp(file);
        saveMainModbusProperties();
    }

    /**
     * When no main is known it tries loadMain once before comparing; obj must not be null.
     */
    public boolean isMain(FileObject obj) {
        if (getMain() == null) {
            loadMain();
        }
        return obj.equals(getMain());
    }

    /**
     * Chooses the main file from the stored property. A missing key gives no main and the disabled
     * flag. An empty value makes this file the main if the new-file flag is set, clearing the flag
     * so this happens once; otherwise there is no main. Any other value selects the folder file
     * whose base name equals it. For example, "plant" picks a file named plant with any extension.
     * When no file matches, the current main and flag are left as they were.
     */
    public void loadMain() {
        try {
            // createFolder also creates the communications/modbus-tcp path when it is absent, so
            // the listing below always has a folder to read.
            FileObject modbusFolder = FileUtil.createFolder(resource.getResourceFolder(), "communications/modbus-tcp");
            FileObject[] modbusFiles = modbusFolder.getChildren();

            String mainModbus = ((ResourceProperties) resource.getLookup().lookup(ResourceProperties.class))
                    .getProperty(MODBUS_TCP_MAIN_KEY);

            if (mainModbus == null) {
                // setMain(null) writes an empty string under the key, so the next loadMain takes
                // the empty-value branch instead of this one.
                setMain(null);
                setMainDisabled(true);
            } else if (mainModbus.isEmpty()) {
                if (isNewModbusFile) {
                    setMain(modbusFile);
                    setMainDisabled(false);
                    setIsNewModbusFile(false);
                } else {
                    setMain(null);
                    setMainDisabled(true);
                }
            } else {
                // Compares base names only, and the first match in folder order wins.
                for (FileObject file : modbusFiles) {
                    if (mainModbus.equals(file.getName())) {
                        setMain(file);
                        setMainDisabled(false);
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds the output variable chooser over the five global groups with the given variable
     * preselected, and returns its panel. An empty string means nothing is preselected. The
     * "STRING" array is passed after the group list, in a different argument position from the
     * BOOL array in loadTriggerVariablesEditPanel.
     */
    private VariablesEditPanel loadVariablesEditPanel(String variable) {
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false);
        editController.load(globalDefaultController, globalVariablesProvider, Arrays.asList(new EnumGroup[]{
            EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN,
            EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO,
            EnumGroup.GLOBAL_NETWORK}), new String[]{"STRING"});
        editController.getComponent().setSelectedVariable(variable);
        editController.getComponent().setComponentsDimensions(new Dimension(120, 18), null);
        return (VariablesEditPanel) editController.getComponent();
    }

    /**
     * Builds the trigger variable chooser with a BOOL type array ahead of the group list, labelled
     * as trigger. storeRequestSettings only keeps its selection for trigger TG01.
     */
    private VariablesEditPanel loadTriggerVariablesEditPanel(String variable) {
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false);
        editController.load(globalDefaultController, globalVariablesProvider, new String[]{"BOOL"}, Arrays.asList(new EnumGroup[]{
            EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN,
            EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO,
            EnumGroup.GLOBAL_NETWORK}));
        VariablesEditPanel panel = (VariablesEditPanel) editController.getComponent();
        panel.setLabel(Bundle.CTL_TriggerVariable());
        editController.getComponent().setSelectedVariable(variable);
        editController.getComponent().setComponentsDimensions(new Dimension(120, 18), null);
        return (VariablesEditPanel) editController.getComponent();
    }

    /**
     * Returns the first request with exactly this tag in the named device. Optional.get throws
     * NoSuchElementException when no request matches, and getDevice throws the same when the
     * device is missing.
     */
    private Request getRequest(String slaveName, String requestName){
        DeviceTcp device = getDevice(slaveName);
        List<Request> requestList = device.getRequest();
        return requestList.stream()
                .filter(v -> v.getVarInstance().equals(requestName))
                .findFirst()
                .get();
    }
    
    /**
     * The model's live list, so additions and removals here change what store writes.
     */
    private List<DeviceTcp> getDeviceList(){
        return getModel().getMasterTcp().getDeviceTcp();
    }

    /**
     * Matches on the exact tag and throws NoSuchElementException when no device has it.
     */
    private DeviceTcp getDevice(String slaveName){
        List<DeviceTcp> deviceList = getDeviceList();
        return deviceList.stream()
                .filter(v -> v.getVarInstance().equals(slaveName))
                .findFirst()
                .get();
    }
    
    /**
     * Returns null when the slave has no child node with that name; a missing slave node fails
     * before that.
     */
    private ModbusTcpRequestNode getRequestNode(String slaveName, String requestName){
        ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
        return (ModbusTcpRequestNode) slaveNode.getChildren().findChild(requestName);
    }
    
    /**
     * findChild returns null when no child has that name, and updateNodeStatus relies on this to
     * tell slave names from request names.
     */
    private ModbusTcpSlaveNode getSlaveNode(String slaveName){
        return (ModbusTcpSlaveNode) getComponent()
                .getExplorerManager()
                .getRootContext()
                .getChildren()
                .findChild(slaveName);
    }
    
    private ModbusTcpMasterNode getMasterNode(){
        return (ModbusTcpMasterNode) getComponent()
                .getExplorerManager()
                .getRootContext();
    }
    
    /**
     * Copies the stored fields into the panel. The output and trigger variables are set separately
     * through the chooser panels.
     */
    private void loadRequestSettings(ModbusRequestPanel component, Request request){
        component.setRequestName(request.getVarInstance());
        component.setRequestFunction(request.getFunctionCode());
        component.setRequestInitialDataAddress(request.getInitialDataAddress());
        component.setRequestLength(request.getNumberOfData());
        component.setRequestOffset(request.getOffset());
        component.setRequestErrorHandling(request.getErrorHandling());
        component.setRequestCycleTime(request.getCycleTime());
        component.setRequestTrigger(request.getTrigger());
    }
    
    /**
     * Copies the panel back into the request, then rebuilds varRequest's initial value from the
     * updated request and adds it to the internal globals, so varRequest must be non-null. Fields
     * are written in order, so a failing address decode leaves the name, trigger and cycle time
     * already changed.
     */
    private void storeRequestSettings(ModbusRequestPanel component, Request request, VARIABLE varRequest){
        request.setVarInstance(component.getRequestName());
        int triggerCode = component.getRequestTrigger();
        request.setTrigger(triggerCode);
        // Only trigger TG00 keeps the entered cycle time; every other trigger stores "0".
        if(triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG00.getTriggerCode()){
            request.setCycleTime(component.getRequestCycleTime());
        } else {
            request.setCycleTime("0");
        }
        // Integer.decode accepts hex, octal and decimal, and the value is stored as decimal. For
        // example "0x0010" becomes "16" and "010" becomes "8". Non-numeric input throws
        // NumberFormatException.
        int address = Integer.decode(component.getRequestInitialDataAddress());
        request.setInitialDataAddress(String.valueOf(address));
        request.setNumberOfData(component.getRequestLength());
        request.setFunctionCode(component.getRequestFunction());
        request.setOffset(component.getRequestOffset());
        request.setErrorHandling(component.getRequestErrorHandling());
        if(triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG01.getTriggerCode()){
            request.setTriggerValue(component.getTriggerVariable());
        } else {
            request.setTriggerValue("");
        }
        request.setVarOutValue(component.getOutputVariable());
        // Built after every field above is set, because createRequestInitialValue reads them back
        // from the request.
        varRequest.setInitialvalue(createRequestInitialValue(request));
        globalVariablesProvider.addVariableToInternal(varRequest);
    }
    
    /**
     * Shows the master panel prefilled with the stored timeout, if any. When the dialog is
     * confirmed, it saves the entered timeout and writes the file.
     */
    private void editMasterAction(){
        ModbusTcpMasterPanel componentMaster = new ModbusTcpMasterPanel();
        if(getModel().getMasterTcp().getConnectionTimeout() != null){
            componentMaster.setConnectionTimeout(getModel().getMasterTcp().getConnectionTimeout());
        }
        ConditionalDialog dialog = new ConditionalDialog(componentMaster, Bundle.CTL_EditMaster());
        if (dialog.display(false)) {
            getModel().getMasterTcp().setConnectionTimeout(componentMaster.getConnectionTimeout());
            store();
        }
    }
    
    /**
     * Opens a request panel with defaults for the given slave. When confirmed, it creates the
     * MB_REQUEST variable, fills and appends the new enabled request, refreshes the device's
     * enabled-request count, adds the request node and writes the file. The default name counts
     * existing requests: a slave PLC1 with two requests proposes PLC1_REQ_3.
     */
    private void addRequestAction(String slaveName){
        ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariablesProvider, true);
        componentRequest.setRequestNameFieldEnable(true);
        //Name scheme: <slave name>_REQ_<req index>
        DeviceTcp device = getDevice(slaveName);
        componentRequest.setRequestName(slaveName+"_REQ_"+(device.getRequest().size()+1));
        componentRequest.setRequestLength("1");
        //Hex Int.
        componentRequest.setRequestInitialDataAddress("0x0000");
        //Miliseconds Int
        componentRequest.setRequestCycleTime("1000");
        componentRequest.setVariablesEditPanel(loadVariablesEditPanel(""));
        componentRequest.setRequestTrigger(0);
        componentRequest.setTriggerVariablesEditPanel(loadTriggerVariablesEditPanel(""));
        ConditionalDialog dialog = new ConditionalDialog(componentRequest, Bundle.CTL_AddRequest());
        if (dialog.display(false)) {
            // The variable must exist before getVariable runs just below, which finds it by tag so
            // that storeRequestSettings writes the initial value onto it.
            createNewRequestVariable(componentRequest.getRequestName());
            Request newRequest = new Request();
            newRequest.setEnable(true);
            VARIABLE varRequest = getVariable(componentRequest.getRequestName());
            storeRequestSettings(componentRequest, newRequest, varRequest);
            device.getRequest().add(newRequest);
            // Runs after the add, so the new enabled request is part of the count written to field
            // 10 of the device variable.
            updateRequestCount(device.getVarInstance());
            
            //Persist in GUI.
            ModbusTcpRequestNodeModel nodeModel = new ModbusTcpRequestNodeModel(newRequest);
            ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
            slaveNode.getChildren().add(new Node[] {new ModbusTcpRequestNode(nodeModel, resource)});
            store();
        }
    }
    
    
    /**
     * The event value holds master, slave and request names in that order. Copies the request
     * under the same slave with a fresh tag, appends it to the device's requests, adds its node,
     * refreshes the count and writes the file.
     */
    private void cloneRequestAction(String[] reqToClone){
        String slaveName = reqToClone[1];
        String masterName = reqToClone[0];
        String requestName = reqToClone[2];
        ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
        getMasterNode();
        DeviceTcp device = getDevice(slaveName);
        Request request = getRequest(slaveName, requestName);
        // With the master name as both the old and the new device name, the replace step in
        // getCloneRequestInstanceName yields the source tag itself. When the source's variable
        // exists, the clone therefore takes the numbered name: PLC1_REQ_1 becomes PLC1_REQ_1_1, or
        // _2 if that tag is taken.
        Request newRequest = cloneRequest(request, masterName, masterName);
        device.getRequest().add(newRequest);
        ModbusTcpRequestNodeModel newModel = new ModbusTcpRequestNodeModel(newRequest);
        ModbusTcpRequestNode newNode = new ModbusTcpRequestNode(newModel, resource);
        updateRequestCount(slaveName);
        slaveNode.getChildren().add(new Node[] {newNode});
        store();
    }
    
    /**
     * The event value holds slave and request names. Opens the panel on the stored request and, if
     * confirmed, handles a rename, copies the settings, recounts, writes the file and reselects
     * the request by its new name and output variable.
     */
    private void editRequestAction(String[] names){
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);
        ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariablesProvider, false);
        componentRequest.setLastName(request.getVarInstance());
        loadRequestSettings(componentRequest, request);
        componentRequest.setVariablesEditPanel(loadVariablesEditPanel(request.getVarOutValue()));
        componentRequest.setTriggerVariablesEditPanel(loadTriggerVariablesEditPanel(request.getTriggerValue()));
        ConditionalDialog dialog = new ConditionalDialog(componentRequest, Bundle.CTL_EditRequest());
        if (dialog.display()) {
            String newName = componentRequest.getRequestName();
            VARIABLE varRequest = getVariable(requestName);
            

            // A new name reuses an existing variable with that tag; otherwise a new MB_REQUEST
            // variable is created and the old one deleted. doRename must run before
            // storeRequestSettings, because it finds the request by its old tag, which the store
            // step overwrites.
            if (!requestName.equals(newName)) {
                VARIABLE existingVar = getVariable(newName);
                if (existingVar != null) {
                    varRequest = existingVar;
                } else {
                    varRequest = createNewRequestVariable(componentRequest.getRequestName());
                    deleteGlobalVariable(requestName);
                }
                doRename(requestName, newName);
            }          
            storeRequestSettings(componentRequest, request, varRequest);
            updateRequestCount(slaveName);
            store();
            String varOutName = request.getVarOutValue();
            String[] newSelect = {newName, varOutName};
            getComponent().reloadRequestSelection(newSelect);
        }
    }
    
    private void enableRequestAction(String[] names){
        setRequestEnable(names, true);
    }
    
    private void disableRequestAction(String[] names){
        setRequestEnable(names, false);
    }
    
    /**
     * Flips one request's flag, recolors its node and recounts the device's enabled requests, so
     * field 10 of the device variable follows the flag, then writes the file.
     */
    private void setRequestEnable(String[] names, boolean enable){
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);
        request.setEnable(enable);
        getRequestNode(slaveName, requestName).updateColorAndRefresh();
        updateRequestCount(slaveName);
        store();
    }
    
    /**
     * The event value holds slave and request names. The request is found before it is removed
     * from the device's list. Its variable, model entry and node are then removed, the count is
     * refreshed and the file written.
     */
    private void deleteRequestAction(String[] names){
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);
        deleteGlobalVariable(request.getVarInstance());
        getDevice(slaveName).getRequest().remove(request);
        ModbusTcpRequestNode requestNode = getRequestNode(slaveName, requestName);
        // Reaches the slave node through the root's children directly, which returns the same node
        // as getSlaveNode.
        getComponent().getExplorerManager().getRootContext().getChildren().findChild(slaveName).getChildren().remove(new Node[] {requestNode});
        updateRequestCount(slaveName);
        store();
    }
    
    /**
     * Deletes every request variable and then the device's own variable, removes the device from
     * the model and its node from the master node, then writes the file. No recount is needed
     * because the device is gone.
     */
    private void deleteSlaveAction(String slaveName){
        DeviceTcp device = getDevice(slaveName);
        for (Request request : device.getRequest()) {
            deleteGlobalVariable(request.getVarInstance());
        }
        deleteGlobalVariable(device.getVarInstance());
        getDeviceList().remove(device);
        ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
        getMasterNode().getChildren().remove(new Node[]{slaveNode});
        store();
    }

    /**
     * Collects the variables of every device tag and request tag in the model and removes them
     * from the internal globals in one call. Tags without a matching variable are skipped, and
     * nothing is removed when none match. Model and nodes stay unchanged.
     */
    protected void deleteAllNodesAction() {
        if (globalVariablesProvider == null) {
            loadGlobalVariables();
        }

        List<VARIABLE> variablesToDelete = getModel().getMasterTcp().getDeviceTcp().stream()
                .flatMap(device -> Stream.concat(
                Stream.of(device.getVarInstance()),
                device.getRequest().stream().map(Request::getVarInstance)))
                .map(this::getVariable)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (!variablesToDelete.isEmpty()) {
            globalVariablesProvider.removeVariablesFromInternal(variablesToDelete);
        }
    }
    
    /**
     * Fills the slave panel from the device; setLastName is called separately by editSlaveAction.
     */
    private void loadSlaveSettings(ModbusTcpSlavePanel componentSlave, DeviceTcp device){
        componentSlave.setSlaveName(device.getVarInstance());
        componentSlave.setSlaveAddress(device.getAddress());
        componentSlave.setSlavePort(device.getPort());
        componentSlave.setSlaveUnitID(device.getUnitId());
        componentSlave.setSlaveResponseTimeout(device.getResponseTimeout());
        componentSlave.setSlaveConnectionID(device.getConnectionId());
    }
    
    /**
     * Copies the panel into the device, derives its id and request count from the model by the new
     * name, builds the MODBUS initial value and adds varDevice to the default globals. For a
     * device not yet in the model, as in addSlaveAction, the id is one past the devices on its
     * connection and the count is 0.
     */
    private void storeSlaveSettings(ModbusTcpSlavePanel componentSlave, DeviceTcp device, VARIABLE varDevice){
        device.setVarInstance(componentSlave.getSlaveName());
        device.setAddress(componentSlave.getSlaveAddress());
        device.setPort(componentSlave.getSlavePort());
        device.setUnitId(componentSlave.getSlaveUnitID());
        device.setResponseTimeout(componentSlave.getSlaveResponseTimeout());
        device.setConnectionId(componentSlave.getSlaveConnectionID());
        // The connection id was just set on the device, so an edited device is found among its
        // connection peers and keeps its position as id.
        device.setDevId(getSlaveId(componentSlave.getSlaveName(), componentSlave.getSlaveConnectionID()));
        // Counts all requests, enabled or not; editSlaveAction replaces this with the enabled-only
        // count right after.
        device.setNumOfRequests(getSlaveRequestCount(componentSlave.getSlaveName()));
        varDevice.setInitialvalue(createDeviceInitialValue(device));
        globalVariablesProvider.addVariableToDefault(varDevice);
    }
    
    /**
     * Scans the registered function block data for one whose intermediate code, after dropping a
     * leading "CAL ", equals atom or starts with atom followed by '('. For example, "CAL FB1(x)"
     * matches FB1, but "FB12(x)" does not. Entries without intermediate code are skipped, and null
     * is returned when nothing matches.
     */
    protected static final LadderItemData getLadderItemData(String atom){
        for(DataObject dataObject : LadderItemData.getFunctionBlockData().values()){
            LadderItemData data = (LadderItemData) dataObject.getLookup().lookup(LadderItemData.class);
            String intermediateCode = data.getIntermediateCode();
            if (intermediateCode == null) {
                continue;
            }
            if(intermediateCode.startsWith("CAL ")) intermediateCode = intermediateCode.replaceFirst("CAL ", "");
            if(intermediateCode.startsWith(atom+"(") || intermediateCode.equals(atom)) return data;
        }
        return null;
    }
    
    
    /**
     * Opens the slave panel on the device and, if confirmed, handles a rename, stores the
     * settings, recounts enabled requests, writes the file and reselects the slave by its new
     * name.
     */
    private void editSlaveAction(String slaveName){
        ModbusTcpSlavePanel componentSlave = new ModbusTcpSlavePanel(numberConnections, globalVariablesProvider);
        DeviceTcp device = getDevice(slaveName);
        componentSlave.setLastName(device.getVarInstance());
        loadSlaveSettings(componentSlave, device);
        ConditionalDialog dialog = new ConditionalDialog(componentSlave, Bundle.CTL_EditSlavePanel());
        if (dialog.display()) {
            String newName = componentSlave.getSlaveName();
            VARIABLE varDevice = getVariable(slaveName);
            if (!slaveName.equals(newName)) {
                VARIABLE existingVar = getVariable(newName);
                // The existing variable with the new tag is reused only when the old name does not
                // start with '$'. Otherwise, or when no such variable exists, a new MODBUS
                // variable is created and the old one deleted.
                if (!slaveName.startsWith("$") && existingVar != null) {
                    varDevice = existingVar;
                } else {
                    varDevice = createNewModbusVariable(componentSlave.getSlaveName());
                    deleteGlobalVariable(slaveName);
                }
                // Renames the node and the device before storeSlaveSettings, which looks the
                // device up by its new name.
                doRename(slaveName, newName);
            }
            storeSlaveSettings(componentSlave, device, varDevice);
            updateRequestCount(device);
            store();
            String [] newSelect = {newName};
            getComponent().reloadDeviceSelection(newSelect);
        }
    }
    
    /**
     * Offers a slave panel with timeout 1000, port 502 and unit id 255. When confirmed, it creates
     * the MODBUS variable, builds an enabled device, adds it to the model and its node to the
     * master, and writes the file.
     */
    private void addSlaveAction() {
        ModbusTcpSlavePanel componentSlave = new ModbusTcpSlavePanel(numberConnections, globalVariablesProvider);
        componentSlave.setSlaveNameFieldEnable(true);
        componentSlave.setSlaveResponseTimeout("1000");
        componentSlave.setSlavePort("502");
        componentSlave.setSlaveUnitID("255");
        // Proposes the next connection id, capped by the device limit and by 8. Three existing
        // devices with limit 4 give 4, and ten devices with limit 16 give 8. Before load has run,
        // the limit is 0 and so is the proposal.
        int connectionID = Math.min(getDeviceList().size() + 1,
                       Math.min(numberConnections, 8));
        componentSlave.setSlaveConnectionID(connectionID);
        ConditionalDialog dialog = new ConditionalDialog(componentSlave, Bundle.CTL_AddSlave());
        if (dialog.display(false)) {
            VARIABLE varDevice = createNewModbusVariable(componentSlave.getSlaveName());
            
            //Add master devices.
            MasterTcp master = getModel().getMasterTcp();
            DeviceTcp newDevice = new DeviceTcp();
            newDevice.setEnable(true);
            // Runs before the device joins the model, so its id is one past the devices already on
            // its connection and its request count is 0.
            storeSlaveSettings(componentSlave, newDevice, varDevice);
            master.getDeviceTcp().add(newDevice);
            ModbusTcpSlaveNodeModel nodeModel = new ModbusTcpSlaveNodeModel(newDevice);
            getMasterNode().getChildren().add(new Node[]{new ModbusTcpSlaveNode(nodeModel, resource)});
            store();
        }
    }
    
    private void enableSlaveAction(String[] names){
        setSlaveEnable(names, true);
    }
    
    private void disableSlaveAction(String[] names){
        setSlaveEnable(names, false);
    }
    
    /**
     * Sets the flag on the device and on every one of its requests, recolors each node, recounts
     * and writes the file. Request nodes are looked up under the slave node by their tags.
     */
    private void setSlaveEnable(String [] names, Boolean enable){
        String slaveName = names[0];
        DeviceTcp device = getDevice(slaveName);
        device.setEnable(enable);
        
        ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
        slaveNode.updateColorAndRefresh();
        
        List<Request> requestList = device.getRequest();
        for(Request request : requestList){
            request.setEnable(enable);
            ModbusTcpRequestNode requestNode = (ModbusTcpRequestNode) slaveNode.getChildren().findChild(request.getVarInstance());
            requestNode.updateColorAndRefresh();
        }
        updateRequestCount(slaveName);
        store();
    }
    
    /**
     * Copies the device, adds the copy to the model, copies each request under the new device name
     * and builds the nodes. The new slave node joins the root only after its request children
     * exist. Device PLC1 with request PLC1_REQ_2 becomes PLC1_1 with PLC1_1_REQ_2 when those tags
     * are free.
     */
    private void cloneSlaveAction(String slaveName){
        DeviceTcp device = getDevice(slaveName);
        DeviceTcp newDevice = cloneDevice(device);
        getModel().getMasterTcp().getDeviceTcp().add(newDevice);
        ModbusTcpSlaveNodeModel nodeModel = new ModbusTcpSlaveNodeModel(newDevice);
        ModbusTcpSlaveNode newSlaveNode = new ModbusTcpSlaveNode(nodeModel, resource);
        
        List<Request> requestList = device.getRequest();
        for(Request request : requestList){
            Request newRequest = cloneRequest(request, device.getVarInstance(), newDevice.getVarInstance());
            newDevice.getRequest().add(newRequest);
            ModbusTcpRequestNodeModel nodeModelRequest= new ModbusTcpRequestNodeModel(newRequest);
            newSlaveNode.getChildren().add(new Node[] {new ModbusTcpRequestNode(nodeModelRequest, resource)});
        }
        getComponent().getExplorerManager().getRootContext().getChildren().add(new Node[] {newSlaveNode});
        store();
    }
    
    /**
     * Copies the connection settings under a new tag from getCloneDeviceInstanceName, without
     * requests; the caller copies requests and adds the copy to the model. The source device's
     * variable must exist, since its initial value is read.
     */
    protected DeviceTcp cloneDevice(DeviceTcp device){
        DeviceTcp newDevice = new DeviceTcp();
        newDevice.setEnable(device.isEnable());
        newDevice.setAddress(device.getAddress());
        
        newDevice.setConnectionId(device.getConnectionId());
        newDevice.setPort(device.getPort());
        newDevice.setResponseTimeout(device.getResponseTimeout());
        newDevice.setUnitId(device.getUnitId());
        newDevice.setVarInstance(getCloneDeviceInstanceName(device.getVarInstance()));
        // The copy is not yet in the model, so it gets the next id on its connection. Its request
        // count is that of its source's enabled requests, counted on the source itself, as the
        // file clone action takes the source out of the model first.
        newDevice.setDevId(getSlaveId(newDevice.getVarInstance(), newDevice.getConnectionId()));
        newDevice.setNumOfRequests((int) device.getRequest().stream().filter(Request::isEnable).count());
        VARIABLE newVarDevice = createNewModbusVariable(newDevice.getVarInstance());
        VARIABLE varDevice = getVariable(device.getVarInstance());
        // The new variable's initial value is built from the copy, with its own id and request
        // count.
        if(newVarDevice != null && varDevice.getInitialvalue() != null) {
            newVarDevice.setInitialvalue(createDeviceInitialValue(newDevice));
            globalVariablesProvider.addVariableToDefault(newVarDevice);
        }
        return newDevice;
    }
    
    /**
     * Copies a request under a new tag and normalizes its address to decimal, as
     * storeRequestSettings does. It creates the MB_REQUEST variable and duplicates the output
     * variable, and the TG01 trigger variable when present, as new globals. The source request and
     * output variables must exist.
     */
    protected Request cloneRequest(Request request, String currentDeviceName, String newDeviceName){
        Request newRequest = new Request();
        newRequest.setCycleTime(request.getCycleTime());
        newRequest.setEnable(request.isEnable());
        newRequest.setErrorHandling(request.getErrorHandling());
        int address = Integer.decode(request.getInitialDataAddress());
        newRequest.setInitialDataAddress(String.valueOf(address));
        newRequest.setFunctionCode(request.getFunctionCode());
        newRequest.setNumberOfData(request.getNumberOfData());
        newRequest.setOffset(request.getOffset());
        newRequest.setTrigger(request.getTrigger());
        newRequest.setVarInstance(getCloneRequestInstanceName(request.getVarInstance(), currentDeviceName, newDeviceName));
        VARIABLE varRequest = createNewRequestVariable(newRequest.getVarInstance());
        // The clone's variable gets the source's initial value verbatim, which fits because every
        // field it holds was copied unchanged above.
        String initialRequestValue = getVariable(request.getVarInstance()).getInitialvalue();
        if(varRequest != null && initialRequestValue != null) {
            varRequest.setInitialvalue(initialRequestValue);
            globalVariablesProvider.addVariableToInternal(varRequest);
        }
        // The output variable is duplicated under a free suffixed base name, so the clone writes
        // to its own variable. cloneGlobalVariable registers it in the default globals.
        VARIABLE varOut = cloneGlobalVariable(getCloneDeviceInstanceName(request.getVarOutValue()), getVariable(request.getVarOutValue()));
        // Keeps the source's index on the new name: output OUT[3] with OUT_1 free becomes
        // OUT_1[3].
        newRequest.setVarOutValue(addIndex(request.getVarOutValue(),varOut.getTag()));
        if(newRequest.getTrigger() == ModbusRequestPanel.ModbusRequestTrigger.TG01.getTriggerCode()){
            // Only a TG01 trigger names a variable, so only then is a trigger variable duplicated;
            // without the index handling used for the output.
            VARIABLE varTrigger = cloneGlobalVariable(getCloneDeviceInstanceName(request.getTriggerValue()), getVariable(request.getTriggerValue()));
            newRequest.setTriggerValue(varTrigger.getTag());
        } else {
            newRequest.setTriggerValue("");
        }
        return newRequest;
    }
    
    /**
     * Appends the first bracketed part of source to base: source "ARR[2]" with base "ARR_1" gives
     * "ARR_1[2]". A null source, or one without a ']' after its first '[', returns base unchanged.
     */
    private String addIndex(String source, String base){
            if (source != null && source.contains("[") && source.contains("]")) {
            int start = source.indexOf('[');
            int end = source.indexOf(']', start);
            if (start < end) {
                String index = source.substring(start, end + 1);
                return base + index;
                }
            }
        return base;
    }

    
    /**
     * Prefers the source tag with the old device name replaced by the new one, as long as no
     * global has that tag. Otherwise it falls back to the first free base_N name. Leading '$'
     * signs are stripped from the result.
     */
    private String getCloneRequestInstanceName(String currentRequestName, String currentDeviceName, String newDeviceName){
        String newRequestName = getCloneDeviceInstanceName(currentRequestName);
        // String.replace swaps every occurrence of the device name, not just the first.
        if (currentRequestName.contains(currentDeviceName)) {
            if (!globalVariablesProvider.getAllVariables().stream()
                    .filter(v -> v.getTag().equals(currentRequestName.replace(currentDeviceName, newDeviceName)))
                    .findFirst().isPresent()) {
                newRequestName = currentRequestName.replace(currentDeviceName, newDeviceName);
            }
        }
        return newRequestName.replaceFirst("^\\$+", "");
    }

    /**
     * Strips leading '$' signs from every device and request tag in the model and reports whether
     * any changed, so the caller can write the file. For each device with a changed tag, on it or
     * any of its requests, the device and request variables are refreshed. Without a master or a
     * globals provider it returns false and changes nothing.
     */
    private boolean normalizeLegacyVariables(Modbus currentModel){
        if (currentModel == null || currentModel.getMasterTcp() == null) {
            return false;
        }
        loadGlobalVariables();
        if (globalVariablesProvider == null) {
            return false;
        }
        boolean persistModel = false;
        for (DeviceTcp device : currentModel.getMasterTcp().getDeviceTcp()) {
            boolean legacyDevice = false;
            String deviceTag = normalizeLegacyTag(device.getVarInstance());
            if (!Objects.equals(device.getVarInstance(), deviceTag)) {
                device.setVarInstance(deviceTag);
                persistModel = true;
                legacyDevice = true;
            }
            for (Request request : device.getRequest()) {
                String requestTag = normalizeLegacyTag(request.getVarInstance());
                if (!Objects.equals(request.getVarInstance(), requestTag)) {
                    request.setVarInstance(requestTag);
                    persistModel = true;
                    legacyDevice = true;
                }
            }
            // Devices whose tags were already clean keep their variables untouched.
            if (!legacyDevice) {
                continue;
            }
            VARIABLE deviceVariable = getVariable(device.getVarInstance());
            // Missing variables are created only for valid tags. Invalid tags stay without a
            // variable, and the null check below skips them.
            if (deviceVariable == null && VariableUtils.isVariableTag(device.getVarInstance())) {
                deviceVariable = createNewGlobalVariable(device.getVarInstance(), "MODBUS");
            }
            if (deviceVariable != null) {
                // Device variables go to the default globals and request variables to the internal
                // ones, the same split that verifyAndCreateNewVariable uses.
                deviceVariable.setInitialvalue(createDeviceInitialValue(device));
                globalVariablesProvider.addVariableToDefault(deviceVariable);
            }
            for (Request request : device.getRequest()) {
                VARIABLE requestVariable = getVariable(request.getVarInstance());
                if (requestVariable == null && VariableUtils.isVariableTag(request.getVarInstance())) {
                    requestVariable = createNewGlobalVariable(request.getVarInstance(), "MB_REQUEST");
                }
                if (requestVariable != null) {
                    requestVariable.setInitialvalue(createRequestInitialValue(request));
                    globalVariablesProvider.addVariableToInternal(requestVariable);
                }
            }
        }
        return persistModel;
    }

    /**
     * Removes only a leading run of '$', so "$$R" becomes "R" while "A$B" is kept. Null becomes an
     * empty string.
     */
    private String normalizeLegacyTag(String tag) {
        return tag == null ? "" : tag.replaceFirst("^\\$+", "");
    }

    /**
     * Builds the MB_REQUEST initial value. The array is sized to the struct's public member count,
     * which must be at least nine, and fields 0 to 8 are filled. With cycle 1000, address 16, 4
     * data, function 3, offset, error handling and trigger 0, a nine-member struct gives
     * "0;1000;16;1;4;3;0;0;0".
     */
    private String createRequestInitialValue(Request request){
        LadderIecStructProvider iecStruct = resource.getLookup().lookup(LadderIecStructProvider.class);
        IecStruct struct = iecStruct.getInstanceIecStructPublic("MB_REQUEST");
        String[] initialValue = new String[struct.getPublicMembers().size()];
        initialValue[0] = "0";
        initialValue[1] = request.getCycleTime();
        initialValue[2] = request.getInitialDataAddress();
        initialValue[3] = "1";
        initialValue[4] = request.getNumberOfData();
        initialValue[5] = String.valueOf(request.getFunctionCode());
        initialValue[6] = String.valueOf(request.getOffset());
        initialValue[7] = String.valueOf(request.getErrorHandling());
        initialValue[8] = String.valueOf(request.getTrigger());

        return joinInitialValue(initialValue);
    }

    /**
     * Builds the MODBUS initial value, which needs at least eleven struct members. Fields 6 to 8
     * and any field past 10 stay null and become "0" in joinInitialValue. Port 502, timeout 1000,
     * unit 255, connection 1, id 2 and three requests give "<address>;502;1000;255;1;1;0;0;0;2;3".
     */
    private String createDeviceInitialValue(DeviceTcp device){
        LadderIecStructProvider iecStruct = resource.getLookup().lookup(LadderIecStructProvider.class);
        
        IecStruct struct = iecStruct.getInstanceIecStructPublic("MODBUS");
        String[] initialValue = new String[struct.getPublicMembers().size()];
        // Field 0 holds the address as the number returned by Ethernet.ipv4StringToLongBigEndian.
        initialValue[0] = String.valueOf(Ethernet.ipv4StringToLongBigEndian(device.getAddress()));
        initialValue[1] = device.getPort();
        initialValue[2] = device.getResponseTimeout();
        initialValue[3] = device.getUnitId();
        initialValue[4] = String.valueOf(device.getConnectionId());
        initialValue[5] = "1";
        initialValue[9] = String.valueOf(device.getDevId());
        // Field 10 is also the one updateDeviceVariable rewrites when the enabled-request count
        // changes.
        initialValue[10] = String.valueOf(device.getNumOfRequests());

        return joinInitialValue(initialValue);
    }

    /**
     * Joins the initial value fields with ';', writing "0" for
     * fields that were not set.
     */
    private String joinInitialValue(String[] initialValue){
        // The first field is taken without the "0" substitution; both builders always set it.
        String value = initialValue[0];
        for(int i = 1; i < initialValue.length; i++){
        value += ";"+ (initialValue[i] != null ? initialValue[i] : "0");
        }
        return value;
    }
    
    /**
     * Drops any '[...]' suffix and every '$' anywhere in the name, then returns the first of
     * base_1 to base_999 that no global variable uses as its tag. "$DEV[0]" with DEV_1 taken gives
     * DEV_2. If all 999 are taken, the bare base is returned.
     */
    private String getCloneDeviceInstanceName(String currentInstanceName){
        String baseName = (currentInstanceName.contains("["))
                ? currentInstanceName.substring(0,currentInstanceName.indexOf('['))
                : currentInstanceName;
        
        baseName = baseName.replace("$", "");
          
        for(int i = 1; i < 1000; i++){
            String newVarInstanceName = baseName + "_" + i ;
            if(!globalVariablesProvider.getAllVariables().stream().filter(v -> v.getTag().equals(newVarInstanceName)).findFirst().isPresent()){
                return newVarInstanceName;
            }
        }
        return baseName;
    }
    
    /**
     * Matches on the part before any '[', so "ARR[2]" finds variable ARR. Returns the first match
     * in provider order, or null, and needs a loaded provider.
     */
    private VARIABLE getVariable(String tag){
        String baseName = (tag.contains("["))
                ? tag.substring(0,tag.indexOf('['))
                : tag;
        return globalVariablesProvider.getAllVariables()
                .stream()
                .filter(v -> (v.getTag().equals(baseName) || v.getTag().equals(baseName)))
                .findFirst()
                .orElse(null);
    }

    private VARIABLE createNewModbusVariable(String variableName){
        return verifyAndCreateNewVariable(variableName, "MODBUS");
    }

    private VARIABLE createNewRequestVariable(String variableName){
        return verifyAndCreateNewVariable(variableName, "MB_REQUEST");
    }

    /**
     * Creates and registers a variable only when VariableUtils.isVariableTag accepts the name;
     * otherwise it returns null and registers nothing. MB_REQUEST variables go to the internal
     * globals and every other type to the default ones.
     */
    private VARIABLE verifyAndCreateNewVariable(String variableName, String dataType){
        VARIABLE variable = null;
        if(VariableUtils.isVariableTag(variableName)){
            String finalTag = variableName;
            variable = createNewGlobalVariable(finalTag, dataType);
            if(dataType.equals("MB_REQUEST")){
                globalVariablesProvider.addAllVariablesToInternal(Collections.singletonList(variable));
            } else {
                globalVariablesProvider.addAllVariablesToDefault(Collections.singletonList(variable));
            }
        }
        return variable;
    }

    /**
     * Builds an unregistered GLOBAL variable of the given type with an empty initial value and
     * size "0"; the caller must register it.
     */
    private VARIABLE createNewGlobalVariable(String variableName, String dataType){
        VARIABLE variable = new VARIABLE();
        variable.setVarInstance(true);
        variable.setGroup(EnumGroup.GLOBAL.name());
        variable.setTag(variableName);
        variable.setAt("");
        variable.setAddress("");
        variable.setBit("");
        variable.setDatatype(dataType);
        variable.setInitialvalue("");
        variable.setSize("0");
        variable.setValue("");
        variable.getVariableText().setText("");
        return variable;
    }

    /**
     * Builds a variable under the new tag with the source's type, group, initial value, size,
     * value and text, and with at, address and bit cleared. It registers the variable in the
     * default globals before returning it.
     */
    private VARIABLE cloneGlobalVariable(String newVariableName, VARIABLE currentVariable){
        VARIABLE variable = new VARIABLE();
        variable.setVarInstance(currentVariable.isVarInstance());
        variable.setGroup(currentVariable.getGroup());
        variable.setTag(newVariableName);
        variable.setAt("");
        variable.setAddress("");
        variable.setBit("");
        variable.setDatatype(currentVariable.getDatatype());
        variable.setInitialvalue(currentVariable.getInitialvalue());
        variable.setSize(currentVariable.getSize());
        variable.setValue(currentVariable.getValue());
        variable.setVariableText(currentVariable.getVariableText());
        globalVariablesProvider.addAllVariablesToDefault(Collections.singletonList(variable));
        return variable;
    }
    
    /**
     * Removes the first variable whose tag equals the name exactly, with no '[' stripping, unlike
     * getVariable. Unknown names are ignored.
     */
    private void deleteGlobalVariable(String variableName){
        List<VARIABLE> allVariables = globalVariablesProvider.getAllVariables();
        if(allVariables.stream()
                .filter(v -> v.getTag().equals(variableName))
                .findFirst().isPresent()) {
            VARIABLE gVar = allVariables.stream()
                    .filter(v -> v.getTag().equals(variableName))
                    .findFirst()
                    .get();
            globalVariablesProvider.removeAllVariables(Collections.singletonList(gVar));
        }       
    }
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Dispatches by event name and ignores names not listed. Add-request and clone, edit or
        // delete slave carry one slave name as a String. Every other action carries a String
        // array, read in the order each action expects.
        switch (evt.getPropertyName()) {
            case "PropCloneRequestAction":
                cloneRequestAction((String[]) evt.getNewValue());
                break;
            case "PropEditMasterAction":
                editMasterAction();
                break;
            case "PropAddRequestAction":
                addRequestAction((String) evt.getNewValue());
                break;
            case "PropEditRequestAction":
                editRequestAction((String[]) evt.getNewValue());
                break;
            case "PropDeleteRequestAction":
                deleteRequestAction((String[]) evt.getNewValue());
                break;
            case "PropDisableRequestAction":
                disableRequestAction((String[]) evt.getNewValue());
                break;
            case "PropEnableRequestAction":
                enableRequestAction((String[]) evt.getNewValue());
                break;
            case "PropCloneSlaveAction":
                cloneSlaveAction((String) evt.getNewValue());
                break;
            case "PropEditSlaveAction":
                editSlaveAction((String) evt.getNewValue());
                break;
            case "PropDeleteSlaveAction":
                deleteSlaveAction((String) evt.getNewValue());
                break;
            case "PropAddSlaveAction":
                addSlaveAction();
                break;
            case "PropDisableSlaveAction":
                disableSlaveAction((String[]) evt.getNewValue());
                break;
            case "PropEnableSlaveAction":
                enableSlaveAction((String[]) evt.getNewValue());
                break;
            case "PropSetNodeError":
                updateNodeStatus((String) evt.getNewValue(), ModbusService.NODE_STATUS.ERROR);
                break;
            case "PropSetNodeRunning":
                updateNodeStatus((String) evt.getNewValue(), ModbusService.NODE_STATUS.ONLINE);
                break;
            // Acts only while the panel is monitoring. A new batch starts when no handle is
            // running. Each row with a monitoring structure gets the user's decimal value through
            // sendBytes and is tagged as a single operation with its variable name, and progress
            // advances once per row. An event during an unfinished batch only advances that batch.
            case "PropWriteValue":
                if (getComponent().isMonitoring()) {
                    List<MonitoringModbusVarmap> rows = (List<MonitoringModbusVarmap>) evt.getNewValue();
                    if (handle == null || handle.isFinished()) {
                        handle = new HandleInfo(Bundle.WRITING_VARIABLE(), rows.size());
                        rows.stream().forEach(mvv -> {
                            MonitoringFactory.MonitoringStructure ms
                                    = (MonitoringFactory.MonitoringStructure) mvv.getClientProperty("PropMonitoringStructure");
                            if (ms != null) {
                                ms.sendBytes(mvv.getDecimalUserValue());
                                ms.putClientProperty("PropSingleOperation", true);
                                ms.putClientProperty("PropSingleOperationVariableName", mvv.getVariableName());
                            }
                            handle.increaseProgress(handle.getParameterName());
                        });
                    } else {
                        handle.increaseProgress(Bundle.WRITING_VARIABLE());
                    }
                }
                break;
        }
    }
    
    /**
     * Recolors the master node, then sets the status on the slave named name. When no slave has
     * that name, it is taken as a request name, and every slave's request child with that name
     * gets the status.
     */
    private void updateNodeStatus(String name, ModbusService.NODE_STATUS status){
        getMasterNode().updateColorAndRefresh();
        ModbusTcpSlaveNode slaveNode = getSlaveNode(name);
        if(slaveNode != null){
            slaveNode.setNodeStatus(status);
            slaveNode.updateColorAndRefresh();
        } else {
            for(Node node : getMasterNode().getChildren().getNodes()){
                slaveNode = (ModbusTcpSlaveNode) node;
                if(slaveNode.getChildren().findChild(name) != null){
                    ((ModbusTcpRequestNode) slaveNode.getChildren().findChild(name)).setNodeStatus(status);
                    ((ModbusTcpRequestNode) slaveNode.getChildren().findChild(name)).updateColorAndRefresh();
                }
            }
        }
        
    }
    
    @Override
    public boolean canRename() {
        return true;
    }

    /**
     * Renames a device whose tag is oldName; otherwise renames the first request with that tag.
     * Both the node and the model are updated and the file written, but variables are left to the
     * caller. Device tags take precedence over request tags, and an unknown name changes nothing.
     */
    @Override
    public void doRename(String oldName, String newName) {
        List<DeviceTcp> deviceList = getDeviceList();
        if(deviceList.stream().anyMatch(v -> v.getVarInstance().equals(oldName))){
            ModbusTcpSlaveNode slaveNode = getSlaveNode(oldName);
            if(slaveNode != null){
                slaveNode.setName(newName);
                slaveNode.updateColorAndRefresh();
            }
            
            DeviceTcp device = getDevice(oldName);
            device.setVarInstance(newName);
            store();
            
        } else {
            for (DeviceTcp device : deviceList){
                if(device.getRequest().stream().anyMatch(v -> v.getVarInstance().equals(oldName))){
                    
                    // Walks all slave nodes and stops at the first with a request child named
                    // oldName, which may belong to a different device than the matched request
                    // when tags repeat.
                    for(Node node : getComponent().getExplorerManager().getRootContext().getChildren().getNodes()){
                        ModbusTcpSlaveNode slaveNode = (ModbusTcpSlaveNode) node;
                        ModbusTcpRequestNode requestNode = (ModbusTcpRequestNode) slaveNode.getChildren().findChild(oldName);
                        if(requestNode != null){
                            requestNode.setName(newName);
                            requestNode.updateColorAndRefresh();
                            break;
                        }
                    }
                    
                    Request request = device.getRequest().stream()
                            .filter(v -> v.getVarInstance().equals(oldName))
                            .findFirst()
                            .get();
                    request.setVarInstance(newName);
                    store();
                    break;
                }
            }
        }
    }
    
    /**
     * Tracks progress of a batch of size steps. Construction starts a progress handle, resets the
     * log and writes the batch title. The first step switches to determinate mode, and once size
     * steps are taken the handle finishes and the success count is logged.
     */
    private final class HandleInfo extends Thread {

        private final int size;
        private int count;
        int errorCount;

        private final ProgressHandle p;
        private boolean finished;
        private final String name;

        public HandleInfo(String name, int size) {
            this.size = size;
            this.name = name;
            setFinished(false);
            this.count = 0;
            this.errorCount = 0;
            p = ProgressHandle.createHandle(name);
            p.start();
            try {
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(name);
        }

        /**
         * count is post-incremented, so after the k-th call it equals k, and the handle finishes
         * when count reaches size. With size 3, the calls report progress 0, 1 and 2, and the
         * third finishes and logs 3 minus errors out of 3.
         */
        public void increaseProgress(String displayName) {
            if(count == 0){
            p.switchToDeterminate(size);
            }
            Log.info(displayName);
            p.setDisplayName(displayName);
            p.progress(count++);
            if (size < count + 1) {
                p.finish();
                setFinished(true);
                Log.putReadWriteResult(size - errorCount, size);
            }
        }

        public void setFinished(boolean finBool) {
            this.finished = finBool;
        }

        public boolean isFinished() {
            return this.finished;
        }

        /**
         * Logs the failed parameter and counts it, then takes the step, so errors also advance
         * progress and lower the logged success count.
         */
        public void error(String parameter) {
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }

        public String getParameterName() {
            return this.name;
        }
    }
    
    /**
     * Returns the 1-based position of the named device among the devices on the given connection,
     * in model order. A device absent from the model gets one past the last peer. With A on 1, B
     * on 2 and C on 1, C gets 2 and a new device on 1 gets 3. A device present but on another
     * connection gets 1.
     */
    private int getSlaveId(String varInstanceName, int connectionId) {
        List<DeviceTcp> all = getModel().getMasterTcp().getDeviceTcp();

        DeviceTcp target = all.stream()
                .filter(d -> d.getVarInstance().equals(varInstanceName))
                .findFirst()
                .orElse(null);

        List<DeviceTcp> peers = all.stream()
                .filter(d -> d.getConnectionId() == connectionId)
                .collect(Collectors.toList());

        if (target != null) {
            int idx = peers.indexOf(target);
            return (idx >= 0) ? idx + 1 : 1;
        }
        return peers.size() + 1;
    }
    
    /**
     * Counts every request of the named device, enabled or not, and returns 0 when no device has
     * that tag.
     */
    private int getSlaveRequestCount(String varInstanceName) {
        return getModel().getMasterTcp().getDeviceTcp().stream()
                .filter(d -> d.getVarInstance().equals(varInstanceName))
                .findFirst()
                .map(d -> (int) d.getRequest().stream().count())
                .orElse(0);
    }

    /**
     * Counts enabled requests and stores the count on the device and in field 10 of its variable.
     * It marks the data object modified but does not write the file, so callers follow with store.
     * A null device is ignored.
     */
    private void updateRequestCount(DeviceTcp device) {
        if (device == null) {
            return;
        }
        int count = (int) device.getRequest().stream()
                .filter(Request::isEnable)
                .count();
        device.setNumOfRequests(count);
        updateDeviceVariable(device, count);
        dataObject.setModified(true);
    }

    private void updateRequestCount(String slaveName) {
        updateRequestCount(getDevice(slaveName));
    }

    /**
     * Finds the device owning a request with the same tag; when none does, nothing changes.
     */
    private void updateRequestCount(Request req) {
        DeviceTcp device = getModel().getMasterTcp().getDeviceTcp().stream()
                .filter(d -> d.getRequest().stream().anyMatch(r -> r.getVarInstance().equals(req.getVarInstance())))
                .findFirst()
                .orElse(null);
        updateRequestCount(device);
    }
    
    /**
     * Rewrites only field 10 of the device variable's ';' value; devices without a variable are
     * skipped. The initial value must be non-null and the struct must have at least eleven
     * members.
     */
    private void updateDeviceVariable(DeviceTcp device, int count) {
        VARIABLE varDevice = getVariable(device.getVarInstance());
        if (varDevice == null) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so "a;;" splits into three parts instead of
        // one.
        String[] parts = varDevice.getInitialvalue().split(";", -1);
        LadderIecStructProvider iecProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        IecStruct struct = iecProv.getInstanceIecStructPublic("MODBUS");
        // Padding happens only for short values, and then every empty or missing field becomes
        // "0": "a;;b" with 11 members becomes "a;0;b;0;0;0;0;0;0;0;<count>". Values that are
        // already long enough keep their empty fields.
        if (parts.length < struct.getPublicMembers().size()) {
            parts = Arrays.copyOf(parts, struct.getPublicMembers().size());
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] == null || parts[i].isEmpty()) {
                    parts[i] = "0";
                }
            }
        }
        parts[10] = String.valueOf(count);
        varDevice.setInitialvalue(String.join(";", parts));
    }
}
