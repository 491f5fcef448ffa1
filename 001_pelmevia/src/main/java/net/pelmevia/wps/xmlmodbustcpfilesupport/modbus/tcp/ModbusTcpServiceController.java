/*
 * Keeps a Modbus TCP master configuration in step across three places: an XML file read and
 * written through JAXB, an explorer tree of master, slave and request nodes, and the project's
 * global variables. The panel, the outline, the nodes and the monitoring variable controller
 * report user actions as property-change events. propertyChange sends each event to an action that
 * edits the Modbus model, creates, renames, clones or deletes the MODBUS or MB_REQUEST variable
 * tied to each slave and request, updates the tree, and then calls store. Each such variable
 * carries a semicolon-separated initial value whose slots mirror the model's settings, so the
 * model, the variable and the node must change together. The constructor resolves the main file,
 * and load must run before most actions and store, because it builds the tree and fetches the
 * global variables they use.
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
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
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

public final class ModbusTcpServiceController extends AbstractModbusController implements PropertyChangeListener, RenameGlobalVariableProvider {

    /**
     * Resource property that holds the main file's name without its extension. An empty value
     * means no main file is chosen. When the property is missing altogether, loadMain turns the
     * main choice off.
     */
    public static final String MODBUS_TCP_MAIN_KEY = "modbus-tcp.main";

    /**
     * File this controller reads and writes; store replaces its whole content with the marshalled
     * model.
     */
    private final FileObject modbusFile;
    /**
     * Data object found for modbusFile; store and every request recount mark it modified.
     */
    private final ModbusTcpDataObject dataObject;

    /**
     * Created lazily by getComponent together with outline; this controller listens to both.
     */
    private ModbusPanel component = null;
    private MonitoringModbusOutline outline;
    private ModbusMonitoringVariableController varControler;
    /**
     * Parsed lazily by getModel and edited in place by every action; store writes this same
     * instance back.
     */
    private Modbus model = null;

    /**
     * Root of the tree, built in load; this controller listens to it.
     */
    private ModbusTcpMasterNode masterNode;

    protected Resource resource;

    /**
     * Connection limit for the resource's device name and version, looked up in load. It stays 0
     * until load runs, and it bounds the connection id proposed for a new slave.
     */
    private int numberConnections;

    /**
     * Fetched from the resource lookup by load, loadGlobalVariables or deleteAllNodesAction. store
     * and every variable helper dereference it, so one of these must have run first.
     */
    private GlobalVariables globalVariables;
    private StGlobalVariablesProvider stVariablesList;

    /**
     * Set by loadMain; true while no main file is in effect.
     */
    private Boolean isMainDisabled = false;
    /**
     * True when the constructor gets a file. If the stored main name is empty, loadMain then makes
     * that file the main one and clears this flag.
     */
    private Boolean isNewModbusFile = false;
    /**
     * Progress tracker of the current PropWriteValue batch; a new one is created only after the
     * previous one reports finished.
     */
    private HandleInfo handle;

    /**
     * resource must be assigned before loadMain, which reads its folder and properties.
     * DataObject.find throws DataObjectNotFoundException when no data object exists for the file.
     */
    public ModbusTcpServiceController(FileObject modbusFile) throws DataObjectNotFoundException {
        this.modbusFile = modbusFile;
        this.dataObject = ((ModbusTcpDataObject) DataObject.find(modbusFile));
        this.resource = Resource.fileOwnerQuery(modbusFile);
        if (modbusFile != null) {
            isNewModbusFile = true;
        }
        loadMain();
    }

    /**
     * Created on first call only. Because this controller is added as a listener to both the
     * outline and the panel, their action events reach propertyChange.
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
     * Unmarshals the file on the first call and caches the result. If parsing fails, the exception
     * is reported, model stays null and the next call tries again. A master with no stored
     * connection timeout gets "1000", so the edit dialog and store always see a value.
     */
    public Modbus getModel() {
        if (model == null) {
            try (InputStream input = modbusFile.getInputStream();) {
                JAXBContext context = JAXBContext.newInstance(Modbus.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();

                model = (Modbus) unmarshaller.unmarshal(input);

                /*Apply the default connection timeout when none is stored */
                if (model.getMasterTcp().getConnectionTimeout() == null) {
                    model.getMasterTcp().setConnectionTimeout(String.valueOf(1000));
                }

            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

    /**
     * Writes the main file's name without its extension, or an empty string when no main is set.
     */
    private void saveMainModbusProperties() {
        resource.getLookup().lookup(ResourceProperties.class).setProperty(MODBUS_TCP_MAIN_KEY, getMain() != null ? getMain().getName() : "");
    }

    /**
     * Works in this order: record the main name, mark the data object modified, signal a change on
     * the global variables, then overwrite the file with formatted XML. getModel returns the
     * cached model, so the in-memory edits are what get written. IO and JAXB failures are
     * reported, not thrown, so callers cannot tell whether the write succeeded.
     */
    public void store() {
        saveMainModbusProperties();
        dataObject.setModified(true);
        globalVariables.quietlyTriggersChangedEvent();
        try (OutputStream out = modbusFile.getOutputStream();) {
            JAXBContext context = JAXBContext.newInstance(Modbus.class);
            Marshaller marshaller = context.createMarshaller();

            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(getModel(), out);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void setIsNewModbusFile(Boolean value) {
        isNewModbusFile = value;
    }

    public void setMainDisabled(Boolean value) {
        isMainDisabled = value;
    }

    public Boolean isMainDisabled() {
        return isMainDisabled;
    }

    /**
     * Fills only the lookups that are still missing; load always fetches them again.
     */
    public void loadGlobalVariables() {

        if (globalVariables == null) {
            globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        }

        if (stVariablesList == null) {
            stVariablesList = resource.getLookup().lookup(StGlobalVariablesProvider.class);
        }

    }

    /**
     * Builds the tree from the model. The master node becomes the root through updateMasterNode,
     * each DeviceTcp becomes a slave node, and each of its requests becomes a child of that node.
     * Each new slave node is found again with findChild by the device's varInstance, so its
     * request nodes go under the first node with that name.
     */
    public void load() {
        this.globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        this.stVariablesList = resource.getLookup().lookup(StGlobalVariablesProvider.class);

        ModbusTcpMasterNodeModel masterNodeModel = new ModbusTcpMasterNodeModel(getModel().getMasterTcp(), resource);
        masterNode = new ModbusTcpMasterNode(masterNodeModel, resource);
        masterNode.addPropertyChangeListener(this);
        getComponent().updateMasterNode(masterNode);

        for (DeviceTcp deviceTcp : getModel().getMasterTcp().getDeviceTcp()) {
            ModbusTcpSlaveNodeModel slaveNodeModel = new ModbusTcpSlaveNodeModel(deviceTcp);
            getComponent().getExplorerManager().getRootContext().getChildren().add(new Node[]{new ModbusTcpSlaveNode(slaveNodeModel, resource)});

            ModbusTcpSlaveNode slaveNode = (ModbusTcpSlaveNode) getComponent().getExplorerManager().getRootContext().getChildren().findChild(deviceTcp.getVarInstance());
            for (Request request : deviceTcp.getRequest()) {
                ModbusTcpRequestNodeModel requestNodeModel = new ModbusTcpRequestNodeModel(request);
                slaveNode.getChildren().add(new Node[]{new ModbusTcpRequestNode(requestNodeModel, resource)});
            }
        }

        // Fetched after the tree is built; editSlaveAction and addSlaveAction pass it to their
        // panels.
        numberConnections = EqmtInfo.getModbusTcpMaximumConnections(resource.getProperties().getDeviceName(), resource.getProperties().getDeviceVersion());

    }

    /**
     * Loads the monitoring controller before registering this as a listener, so any events it
     * fires while loading are not handled here.
     */
    public void loadVariableTable(DataObject dataObject) {
        varControler = new ModbusMonitoringVariableController(dataObject, resource, getComponent());
        varControler.load();
        varControler.addPropertyChangeListener(this);

    }

    public FileObject getMain() {
        return resource.getMainModbusTcp();
    }
    
    public Resource getResource(){
        return this.resource;
    }

    /**
     * Also saves the name at once; passing null stores an empty name, which loadMain later reads
     * as "no main".
     */
    public void setMain(FileObject file) {
        resource.setMainModbusTcp(file);
        saveMainModbusProperties();

    }

    /**
     * Resolves the main file again when none is set; obj must not be null.
     */
    public boolean isMain(FileObject obj) {
        if (getMain() == null) {
            loadMain();
        }
        return obj.equals(getMain());
    }

    /**
     * Creates communications/modbus-tcp under the resource folder when it is missing, then
     * resolves the main file from the stored name. A missing property clears and disables the
     * main. A non-empty name selects the first child whose name without extension matches it; when
     * none matches, nothing changes. An empty name together with a new file makes that file the
     * main one. Any other case clears and disables the main. Every setMain call here also rewrites
     * the property.
     */
    public void loadMain() {
        try {
            FileObject modbusFolder = FileUtil.createFolder(resource.getResourceFolder(), "communications/modbus-tcp");
            FileObject[] modbusFiles = modbusFolder.getChildren();

            String mainModbus = resource.getLookup().lookup(ResourceProperties.class).getProperty(MODBUS_TCP_MAIN_KEY);
            if (mainModbus == null) {
                setMain(null);
                setMainDisabled(true);
            } else if (!mainModbus.isEmpty()) {
                for (FileObject file : modbusFiles) {

                    if (mainModbus.equals(file.getName())) {
                        setMain(file);
                        setMainDisabled(false);
                        return;
                    }
                }
            } else if (isNewModbusFile) {
                setMain(modbusFile);
                setMainDisabled(false);
                setIsNewModbusFile(false);
            } else {
                setMain(null);
                setMainDisabled(true);
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Picker for a request's output variable. It offers the five global groups, passes "STRING" as
     * the type argument, preselects variable and sizes its components at 120 by 18.
     */
    private VariablesEditPanel loadVariablesEditPanel(String variable) {
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false);
        editController.load(globalVariables, stVariablesList, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK), new String[]{"STRING"});
        editController.getComponent().setSelectedVariable(variable);
        editController.getComponent().setComponentsDimensions(new Dimension(120, 18), null);
        return editController.getComponent();
    }

    /**
     * Same picker built for the trigger, through the overload that takes the type list ("BOOL")
     * before the groups, and labelled as the trigger variable.
     */
    private VariablesEditPanel loadTriggerVariablesEditPanel(String variable) {
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false);
        editController.load(globalVariables, stVariablesList, new String[]{"BOOL"}, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK));
        VariablesEditPanel panel = editController.getComponent();
        panel.setLabel(Bundle.CTL_TriggerVariable());
        editController.getComponent().setSelectedVariable(variable);
        editController.getComponent().setComponentsDimensions(new Dimension(120, 18), null);
        return editController.getComponent();
    }

    /**
     * Both the slave and the request must exist: get on an empty Optional throws
     * NoSuchElementException.
     */
    private Request getRequest(String slaveName, String requestName) {
        DeviceTcp device = getDevice(slaveName);

        List<Request> requestList = device.getRequest();
        return requestList.stream().filter(v -> v.getVarInstance().equals(requestName)).findFirst().get();
    }

    private List<DeviceTcp> getDeviceList() {
        return getModel().getMasterTcp().getDeviceTcp();
    }

    /**
     * Returns the first device with that exact varInstance; throws NoSuchElementException when
     * none has it.
     */
    private DeviceTcp getDevice(String slaveName) {
        List<DeviceTcp> deviceList = getDeviceList();
        return deviceList.stream().filter(v -> v.getVarInstance().equals(slaveName)).findFirst().get();
    }

    /**
     * Returns null when the slave has no child node with that name.
     */
    private ModbusTcpRequestNode getRequestNode(String slaveName, String requestName) {
        ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
        return (ModbusTcpRequestNode) slaveNode.getChildren().findChild(requestName);
    }

    private ModbusTcpSlaveNode getSlaveNode(String slaveName) {
        return (ModbusTcpSlaveNode) getComponent().getExplorerManager().getRootContext().getChildren().findChild(slaveName);
    }

    /**
     * The master node is the explorer's root context, which load sets through updateMasterNode.
     */
    private ModbusTcpMasterNode getMasterNode() {
        return (ModbusTcpMasterNode) getComponent().getExplorerManager().getRootContext();
    }

    // ============================REQUEST===========================
    private void loadRequestSettings(ModbusRequestPanel component, Request request) {
        // The panel shows the name without "$"; storeRequestSettings adds it back.
        component.setRequestName(request.getVarInstance().replace("$", ""));
        component.setRequestFunction(request.getFunctionCode());
        component.setRequestInitialDataAddress(request.getInitialDataAddress());
        component.setRequestLength(request.getNumberOfData());
        component.setRequestOffset(request.getOffset());
        component.setRequestErrorHandling(request.getErrorHandling());
        component.setRequestCycleTime(request.getCycleTime());
        component.setRequestTrigger(request.getTrigger());
    }

    /**
     * Copies the dialog into request and rebuilds the MB_REQUEST initial value of varRequest,
     * which must not be null. The cycle time is kept only for trigger TG00 and becomes "0"
     * otherwise; the trigger variable is kept only for TG01 and becomes empty otherwise.
     */
    private void storeRequestSettings(ModbusRequestPanel component, Request request, VARIABLE varRequest) {
        request.setVarInstance("$" + component.getRequestName());
        int triggerCode = component.getRequestTrigger();
        request.setTrigger(triggerCode);
        if (triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG00.getTriggerCode()) {
            request.setCycleTime(component.getRequestCycleTime());
        } else {
            request.setCycleTime("0");
        }

        // Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so "0x0010" is
        // stored as "16" and "010" as "8". A non-numeric entry throws NumberFormatException after
        // name, trigger and cycle time have already been changed.
        int address = Integer.decode(component.getRequestInitialDataAddress());
        
       
        request.setInitialDataAddress(String.valueOf(address));
        request.setNumberOfData(component.getRequestLength());
        request.setFunctionCode(component.getRequestFunction());
        request.setOffset(component.getRequestOffset());
        request.setErrorHandling(component.getRequestErrorHandling());

        if (triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG01.getTriggerCode()) {
            request.setTriggerValue(component.getTriggerVariable());
        } else {
            request.setTriggerValue("");
        }

        request.setVarOutValue(component.getOutputVariable());

        // The array is sized to the MB_REQUEST struct's public member count, which must be at
        // least 9 for slots 0 to 8 below. Any slot past 8 stays null and is written as "0".
        LadderIecStructProvider iecStruct = resource.getLookup().lookup(LadderIecStructProvider.class);
        IecStruct struct = iecStruct.getInstanceIecStructPublic("MB_REQUEST");
        String[] initialValue = new String[struct.getPublicMembers().size()];
        initialValue[0] = "0";
        initialValue[1] = triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG00.getTriggerCode() ? component.getRequestCycleTime()
                : "0";
        initialValue[2] = String.valueOf(address);
        initialValue[3] = "1";
        initialValue[4] = component.getRequestLength();
        initialValue[5] = String.valueOf(component.getRequestFunction());
        initialValue[6] = String.valueOf(component.getRequestOffset());
        initialValue[7] = String.valueOf(component.getRequestErrorHandling());
        initialValue[8] = String.valueOf(triggerCode);

        // Joins the slots with ";". Example: trigger TG00, cycle "1000", address 16 and length "2"
        // start the value with "0;1000;16;1;2;", followed by function code, offset, error handling
        // and trigger code.
        String iv = initialValue[0];
        for (int i = 1; i < initialValue.length; ++i) {
            iv += ";" + (initialValue[i] != null ? initialValue[i] : "0");
        }
        varRequest.setInitialvalue(iv);
    }

    /**
     * Only the connection timeout can be edited; it is written back and stored only when the
     * dialog is confirmed.
     */
    private void editMasterAction() {
        ModbusTcpMasterPanel componentMaster = new ModbusTcpMasterPanel();
        if (getModel().getMasterTcp().getConnectionTimeout() != null) {
            componentMaster.setConnectionTimeout(getModel().getMasterTcp().getConnectionTimeout());

        }

        ConditionalDialog dialog = new ConditionalDialog(componentMaster, Bundle.CTL_EditMaster());
        if (dialog.display(false)) {
            getModel().getMasterTcp().setConnectionTimeout(componentMaster.getConnectionTimeout());
            store();
        }
    }

    /**
     * Opens a prefilled request dialog. The default name is the slave name without "$" plus
     * "_REQ_" and the current count plus one, so slave "$PLC1" with two requests proposes
     * "PLC1_REQ_3". The other defaults are length 1, address 0x0000, cycle 1000 and trigger 0.
     */
    private void addRequestAction(String slaveName) {
        ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariables, true);
        componentRequest.setRequestNameFieldEnable(true);
        DeviceTcp device = getDevice(slaveName);
        componentRequest.setRequestName(slaveName.replace("$", "") + "_REQ_" + (device.getRequest().size() + 1));
        componentRequest.setRequestLength("1");
        componentRequest.setRequestInitialDataAddress("0x0000");
        componentRequest.setRequestCycleTime("1000");
        componentRequest.setVariablesEditPanel(loadVariablesEditPanel(""));
        componentRequest.setRequestTrigger(0);
        componentRequest.setTriggerVariablesEditPanel(loadTriggerVariablesEditPanel(""));

        ConditionalDialog dialog = new ConditionalDialog(componentRequest, Bundle.CTL_AddRequest());
        if (dialog.display(false)) {
            // The variable must exist before getVariable finds it and storeRequestSettings writes
            // its initial value. The bare name is passed here, and createNewRequestVariable adds
            // the "$".
            createNewRequestVariable(componentRequest.getRequestName());
            Request newRequest = new Request();
            newRequest.setEnable(true);
            VARIABLE varRequest = getVariable(componentRequest.getRequestName());
            storeRequestSettings(componentRequest, newRequest, varRequest);

            // The request joins the model before the recount, so an enabled new request is counted
            // in slot 10.
            device.getRequest().add(newRequest);
            updateRequestCount(device.getVarInstance());

            ModbusTcpRequestNodeModel nodeModel = new ModbusTcpRequestNodeModel(newRequest);
            ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
            slaveNode.getChildren().add(new Node[]{new ModbusTcpRequestNode(nodeModel, resource)});
            store();
        }
    }

    /**
     * The event carries three names: master, slave and request, in that order. The clone is
     * appended to the slave's requests, gets its own node and a fresh count, and then everything
     * is stored.
     */
    private void cloneRequestAction(String[] reqToClone) {
        String slaveName = reqToClone[1];
        String masterName = reqToClone[0];
        String requestName = reqToClone[2];
        ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
        getMasterNode();

        DeviceTcp device = getDevice(slaveName);
        Request request = getRequest(slaveName, requestName);
        Request newRequest = cloneRequest(request, masterName, masterName);
        device.getRequest().add(newRequest);

        ModbusTcpRequestNodeModel newModel = new ModbusTcpRequestNodeModel(newRequest);
        ModbusTcpRequestNode newNode = new ModbusTcpRequestNode(newModel, resource);
        createNewRequestVariable(newRequest.getVarInstance());
        updateRequestCount(slaveName);
        slaveNode.getChildren().add(new Node[]{newNode});
        store();
    }

    /**
     * The event carries the slave name followed by the request name. The dialog opens with the
     * current settings and with pickers preselected to the current output and trigger variables.
     */
    private void editRequestAction(String[] names) {
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);

        ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariables, false);
        componentRequest.setLastName(request.getVarInstance().replace("$", ""));
        loadRequestSettings(componentRequest, request);
        componentRequest.setVariablesEditPanel(loadVariablesEditPanel(request.getVarOutValue()));
        componentRequest.setTriggerVariablesEditPanel(loadTriggerVariablesEditPanel(request.getTriggerValue()));
        ConditionalDialog dialog = new ConditionalDialog(componentRequest, Bundle.CTL_EditRequest());
        if (dialog.display()) {

            // The panel returns the name without "$", so the comparison below is made against the
            // prefixed form.
            String newName = "$" + componentRequest.getRequestName();
            VARIABLE varRequest = getVariable(requestName);
            // On a rename, a variable that already exists under the new name is reused. Otherwise
            // a new MB_REQUEST variable is created and the old one deleted. doRename then renames
            // both node and model and stores.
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

            // Settings are applied after the rename, so the request already carries newName; the
            // recount and store follow.
            storeRequestSettings(componentRequest, request, varRequest);
            updateRequestCount(slaveName);
            store();
            String varOutName = request.getVarOutValue();

            // The selection is restored by the new request name and its output variable.
            String[] newSelect = new String[]{newName, varOutName};

            getComponent().reloadRequestSelection(newSelect);

        }
    }

    private void enableRequestAction(String[] names) {
        setRequestEnable(names, true);
    }

    private void disableRequestAction(String[] names) {
        setRequestEnable(names, false);
    }

    /**
     * Changes the flag, recolors the node and rewrites slot 10 of the slave's variable with the
     * new enabled count before storing.
     */
    private void setRequestEnable(String[] names, boolean enable) {
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);
        request.setEnable(enable);
        getRequestNode(slaveName, requestName).updateColorAndRefresh();
        updateRequestCount(slaveName);
        store();

    }

    /**
     * Removes, in order, the request's variable, its model entry and its node, then recounts and
     * stores. The request must exist, or getRequest throws.
     */
    private void deleteRequestAction(String[] names) {
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);
        deleteGlobalVariable(request.getVarInstance());
        getDevice(slaveName).getRequest().remove(request);
        ModbusTcpRequestNode requestNode = getRequestNode(slaveName, requestName);
        getComponent().getExplorerManager().getRootContext().getChildren().findChild(slaveName).getChildren().remove(new Node[]{requestNode});
        updateRequestCount(slaveName);
        store();
    }

    // ============================SLAVE===========================
    private void deleteSlaveAction(String slaveName) {
        DeviceTcp device = getDevice(slaveName);
        for (Request request : device.getRequest()) {
            deleteGlobalVariable(request.getVarInstance());
        }
        deleteGlobalVariable(device.getVarInstance());
        getDeviceList().remove(device);
        ModbusTcpSlaveNode slaveNode = this.getSlaveNode(slaveName);
        getMasterNode().getChildren().remove(new Node[]{slaveNode});
        store();
    }

    /**
     * Removes the variables of every slave and request in the model from the global variables in
     * one batch, fetching the globals first if needed. Tags with no matching variable are skipped.
     * The model, the tree and the file are left untouched.
     */
    protected void deleteAllNodesAction() {
        if (globalVariables == null) {
            globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        }

        List<VARIABLE> variablesToDelete = getModel().getMasterTcp().getDeviceTcp().stream()
                .flatMap(device -> Stream.concat(
                        Stream.of(device.getVarInstance()),
                        device.getRequest().stream().map(Request::getVarInstance)))
                .map(this::getVariable)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        if (!variablesToDelete.isEmpty()) {
            globalVariables.removeVariableAll(variablesToDelete);
        }
    }

    private void loadSlaveSettings(ModbusTcpSlavePanel componentSlave, DeviceTcp device) {
        // The panel shows the name without any "$".
        componentSlave.setSlaveName(device.getVarInstance().replace("$", ""));
        componentSlave.setSlaveAddress(device.getAddress());
        componentSlave.setSlavePort(device.getPort());
        componentSlave.setSlaveUnitID(device.getUnitId());
        componentSlave.setSlaveResponseTimeout(device.getResponseTimeout());
        componentSlave.setSlaveConnectionID(device.getConnectionId());
    }

    /**
     * Copies the dialog into device and rebuilds the MODBUS initial value of varDevice from the
     * same dialog values. The name is stored exactly as entered, with no "$" added.
     */
    private void storeSlaveSettings(ModbusTcpSlavePanel componentSlave, DeviceTcp device, VARIABLE varDevice) {
        device.setVarInstance(componentSlave.getSlaveName());
        device.setAddress(componentSlave.getSlaveAddress());
        device.setPort(componentSlave.getSlavePort());
        device.setUnitId(componentSlave.getSlaveUnitID());
        device.setResponseTimeout(componentSlave.getSlaveResponseTimeout());
        device.setConnectionId(componentSlave.getSlaveConnectionID());
        // The device id lookup and slot 9 below both use the bare name, which is the instance name
        // stored above.
        device.setDevId(getSlaveId(componentSlave.getSlaveName(), componentSlave.getSlaveConnectionID()));
        // Counts every request, enabled or not. updateRequestCount later overwrites this field and
        // slot 10 with the enabled count only.
        device.setNumOfRequests(getSlaveRequestCount(componentSlave.getSlaveName()));

        // The array is sized to the MODBUS struct's public member count, which must be at least
        // 11. Slots 6 to 8, and any slot past 10, stay null and are written as "0". Slot 0 holds
        // the number returned by Ethernet.ipv4StringToLongBigEndian for the address.
        LadderIecStructProvider iecStruct = resource.getLookup().lookup(LadderIecStructProvider.class);
        IecStruct struct = iecStruct.getInstanceIecStructPublic("MODBUS");
        String[] initialValue = new String[struct.getPublicMembers().size()];
        initialValue[0] = String.valueOf(Ethernet.ipv4StringToLongBigEndian(componentSlave.getSlaveAddress()));
        initialValue[1] = componentSlave.getSlavePort();
        initialValue[2] = componentSlave.getSlaveResponseTimeout();
        initialValue[3] = componentSlave.getSlaveUnitID();
        initialValue[4] = String.valueOf(componentSlave.getSlaveConnectionID());
        initialValue[5] = "1";
        initialValue[9] = String.valueOf(getSlaveId(componentSlave.getSlaveName(), componentSlave.getSlaveConnectionID()));
        initialValue[10] = String.valueOf(getSlaveRequestCount(componentSlave.getSlaveName()));

        String initialValues = initialValue[0];
        for (int i = 1; i < initialValue.length; ++i) {
            initialValues += ";" + (initialValue[i] != null ? initialValue[i] : "0");
        }
        varDevice.setInitialvalue(initialValues);
    }

    /**
     * Searches for LadderItemData by intermediate code.
     *
     * @param atom the name of the intermediate code to search for.
     * @return the LadderItemData whose intermediate code matches the atom, or
     * null if not found.
     */
    protected static final LadderItemData getLadderItemData(String atom) {
        // Checks the function block data in the iteration order of their map and returns the first
        // hit. With atom "FOO", both "CAL FOO(x)" and "FOO" match, but "FOOBAR(x)" does not,
        // because only "FOO(" or the exact text counts.
        for (DataObject dataObject : LadderItemData.getFunctionBlockData().values()) {
            LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);
            String intermediateCode = data.getIntermediateCode();

            if (intermediateCode != null) {
                // Remove the "CAL " prefix if present
                if (intermediateCode.startsWith("CAL ")) {
                    intermediateCode = intermediateCode.replaceFirst("CAL ", "");
                }

                // Check if the intermediate code matches the atom, with or without parentheses
                if (intermediateCode.startsWith(atom + "(") || intermediateCode.equals(atom)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Slave names in this dialog carry no "$". When the old name starts with "$", or when no
     * variable has the new name, a new MODBUS variable is created and the old one deleted.
     * Otherwise the existing variable under the new name is reused. doRename renames the node and
     * the model before the settings are applied.
     */
    private void editSlaveAction(String slaveName) {
        ModbusTcpSlavePanel componentSlave = new ModbusTcpSlavePanel(numberConnections, globalVariables);
        DeviceTcp device = getDevice(slaveName);

        componentSlave.setLastName(device.getVarInstance().replace("$", ""));
        loadSlaveSettings(componentSlave, device);

        ConditionalDialog dialog = new ConditionalDialog(componentSlave, Bundle.CTL_EditSlavePanel());
        if (dialog.display()) {
            String newName = componentSlave.getSlaveName();
            VARIABLE varDevice = getVariable(slaveName);

            if (!slaveName.equals(newName)) {
                VARIABLE existingVar = getVariable(newName);
                if (slaveName.startsWith("$") || existingVar == null) {
                    varDevice = createNewModbusVariable(componentSlave.getSlaveName());
                    deleteGlobalVariable(slaveName);
                } else {
                    varDevice = existingVar;
                }
                doRename(slaveName, newName);
            }

            // storeSlaveSettings sets the count to all requests; updateRequestCount then
            // overwrites the field and slot 10 with the enabled count.
            storeSlaveSettings(componentSlave, device, varDevice);
            updateRequestCount(device);
            store();

            String[] newSelect = new String[]{newName};
            getComponent().reloadDeviceSelection(newSelect);
        }
    }

    /**
     * Opens a new-slave dialog with response timeout 1000, port 502 and unit id 255 as defaults.
     */
    private void addSlaveAction() {
        ModbusTcpSlavePanel componentSlave = new ModbusTcpSlavePanel(numberConnections, globalVariables);
        componentSlave.setSlaveNameFieldEnable(true);
        componentSlave.setSlaveResponseTimeout("1000");
        componentSlave.setSlavePort("502");
        componentSlave.setSlaveUnitID("255");

        // Proposes the next slot, capped by both the device limit and 8. For example, 3 slaves and
        // a limit of 4 give min(4, 4) = 4, while 10 slaves and a limit of 16 give min(11, 8) = 8.
        // A limit of 0, as before load runs, gives 0.
        int connectionID = Math.min(getDeviceList().size() + 1, Math.min(numberConnections, 8));
        componentSlave.setSlaveConnectionID(connectionID);

        ConditionalDialog dialog = new ConditionalDialog(componentSlave, Bundle.CTL_AddSlave());
        if (dialog.display(false)) {
            // The variable is created first so storeSlaveSettings can write its initial value. The
            // device joins the master list only afterwards, so getSlaveId places it after the
            // existing slaves on the same connection.
            VARIABLE varDevice = createNewModbusVariable(componentSlave.getSlaveName());
            MasterTcp master = getModel().getMasterTcp();

            DeviceTcp newDevice = new DeviceTcp();
            newDevice.setEnable(true);

            storeSlaveSettings(componentSlave, newDevice, varDevice);
            master.getDeviceTcp().add(newDevice);

            ModbusTcpSlaveNodeModel nodeModel = new ModbusTcpSlaveNodeModel(newDevice);
            getMasterNode().getChildren().add(new Node[]{new ModbusTcpSlaveNode(nodeModel, resource)});
            store();
        }
    }

    private void enableSlaveAction(String[] names) {
        setSlaveEnable(names, true);
    }

    private void disableSlaveAction(String[] names) {
        setSlaveEnable(names, false);
    }

    /**
     * Applies the flag to the slave and to every one of its requests, recoloring each node, so a
     * disabled slave ends with a count of 0 in slot 10.
     */
    private void setSlaveEnable(String[] names, Boolean enable) {
        String slaveName = names[0];
        DeviceTcp device = getDevice(slaveName);

        device.setEnable(enable);
        ModbusTcpSlaveNode slaveNode = getSlaveNode(slaveName);
        slaveNode.updateColorAndRefresh();

        List<Request> requestList = device.getRequest();

        for (Request request : requestList) {
            request.setEnable(enable);

            // Each request node is found through its request's varInstance.
            ModbusTcpRequestNode requestNode = (ModbusTcpRequestNode) slaveNode.getChildren().findChild(request.getVarInstance());
            requestNode.updateColorAndRefresh();
        }

        updateRequestCount(slaveName);
        store();
    }

    /**
     * Appends a copy of the slave, with its own variable, and copies of all its requests. The
     * device joins the model before its requests are cloned, and its node is added to the root
     * only after its request children are built.
     */
    private void cloneSlaveAction(String slaveName) {
        DeviceTcp device = getDevice(slaveName);
        DeviceTcp newDevice = cloneDevice(device);
        getModel().getMasterTcp().getDeviceTcp().add(newDevice);

        ModbusTcpSlaveNodeModel nodeModel = new ModbusTcpSlaveNodeModel(newDevice);
        ModbusTcpSlaveNode newSlaveNode = new ModbusTcpSlaveNode(nodeModel, resource);

        List<Request> requestList = device.getRequest();
        for (Request request : requestList) {
            // Passing the old and new device names lets getCloneRequestInstanceName carry the
            // device part of each request name over to the clone.
            Request newRequest = cloneRequest(request, device.getVarInstance(), newDevice.getVarInstance());
            newDevice.getRequest().add(newRequest);

            ModbusTcpRequestNodeModel nodeModelRequest = new ModbusTcpRequestNodeModel(newRequest);
            newSlaveNode.getChildren().add(new Node[]{new ModbusTcpRequestNode(nodeModelRequest, resource)});
        }

        getComponent().getExplorerManager().getRootContext().getChildren().add(new Node[]{newSlaveNode});
        store();
    }

    /**
     * Copies every setting under a free "_n" name and creates a MODBUS variable for it. The new
     * device is not yet in the list, so getSlaveId numbers it after its connection peers: a source
     * that is the only slave on connection 2 gives the clone devId 2.
     */
    protected DeviceTcp cloneDevice(DeviceTcp device) {
        DeviceTcp newDevice = new DeviceTcp();
        newDevice.setEnable(device.isEnable());
        newDevice.setAddress(device.getAddress());
        newDevice.setConnectionId(device.getConnectionId());
        newDevice.setPort(device.getPort());
        newDevice.setResponseTimeout(device.getResponseTimeout());
        newDevice.setUnitId(device.getUnitId());
        newDevice.setVarInstance(getCloneDeviceInstanceName(device.getVarInstance()));
        newDevice.setDevId(getSlaveId(newDevice.getVarInstance(), newDevice.getConnectionId()));
        // Takes the source's total count, since cloneSlaveAction gives the copy one request for
        // every source request.
        newDevice.setNumOfRequests(getSlaveRequestCount(device.getVarInstance()));

        VARIABLE newVarDevice = createNewModbusVariable(newDevice.getVarInstance().replace("$", ""));
        // When no variable has the source tag, varDevice is null and nothing is copied.
        VARIABLE varDevice = globalVariables.getVARIABLE().stream().filter(v -> v.getTag().equals(device.getVarInstance())).findFirst().orElse(null);
        if (newVarDevice != null && varDevice != null && varDevice.getInitialvalue() != null) {
            // The copy keeps the source's values but takes its own device id (slot 9).
            String[] parts = varDevice.getInitialvalue().split(";", -1);
            if (parts.length > 9) {
                parts[9] = String.valueOf(newDevice.getDevId());
            }
            newVarDevice.setInitialvalue(String.join(";", parts));
        }

        return newDevice;
    }

    /**
     * Copies a request under a new name and creates its MB_REQUEST variable holding the source
     * variable's initial value; the source variable must exist, because getInitialvalue is called
     * on the lookup result. Output and TG01 trigger variables are cloned as well. The request is
     * returned without being added anywhere.
     */
    protected Request cloneRequest(Request request, String currentDeviceName, String newDeviceName) {
        Request newRequest = new Request();
        newRequest.setCycleTime(request.getCycleTime());
        newRequest.setEnable(request.isEnable());
        newRequest.setErrorHandling(request.getErrorHandling());

        // The address is normalized through Integer.decode, so a stored "0x0010" becomes "16" in
        // the copy.
        int address = Integer.decode(request.getInitialDataAddress());
        newRequest.setInitialDataAddress(String.valueOf(address));

        newRequest.setFunctionCode(request.getFunctionCode());
        newRequest.setNumberOfData(request.getNumberOfData());
        newRequest.setOffset(request.getOffset());
        newRequest.setTrigger(request.getTrigger());
        newRequest.setVarInstance(getCloneRequestInstanceName(request.getVarInstance(), currentDeviceName, newDeviceName));

        // The "$" is stripped here because createNewRequestVariable adds it again.
        VARIABLE varRequest = createNewRequestVariable(newRequest.getVarInstance().replace("$", ""));
        String initialRequestValue = getVariable(request.getVarInstance()).getInitialvalue();
        if (varRequest != null && initialRequestValue != null) {
            varRequest.setInitialvalue(initialRequestValue);
        }

        // The output variable, when it exists, is cloned under a fresh "_n" name built from its base
        // name without the index. The original "[i]" index, if any, is then added back onto the new
        // tag by addIndex. Otherwise the clone keeps the source reference.
        VARIABLE srcOut = getVariable(request.getVarOutValue());
        if (srcOut != null) {
            VARIABLE varOut = cloneGlobalVariable(getCloneDeviceInstanceName(request.getVarOutValue()), srcOut);
            newRequest.setVarOutValue(addIndex(request.getVarOutValue(), varOut.getTag()));
        } else {
            newRequest.setVarOutValue(request.getVarOutValue());
        }

        // Only TG01 uses a trigger variable, so only then is one cloned under a "_n" name. The
        // source trigger variable must exist for cloneGlobalVariable to read it.
        if (newRequest.getTrigger() == ModbusRequestPanel.ModbusRequestTrigger.TG01.getTriggerCode()) {
            VARIABLE varTrigger = cloneGlobalVariable(getCloneDeviceInstanceName(request.getTriggerValue()), getVariable(request.getTriggerValue()));
            newRequest.setTriggerValue(varTrigger.getTag());
        } else {
            newRequest.setTriggerValue("");
        }
        return newRequest;
    }

    /**
     * Moves the first "[...]" index of source onto base; for example, source "OUT[3]" with base
     * "OUT_1" gives "OUT_1[3]". Without a well-formed bracket pair, base is returned unchanged.
     */
    private String addIndex(String source, String base) {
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
     * Starts from the numbered "_n" name. If the request name contains the current device name and
     * the renamed form is not already a tag, that renamed form is used instead. For example,
     * device "PLC1" cloned to "PLC1_1" turns "$PLC1_REQ_1" into "$PLC1_1_REQ_1". The result always
     * begins with "$".
     */
    private String getCloneRequestInstanceName(String currentRequestName, String currentDeviceName, String newDeviceName) {
        String newRequestName = getCloneDeviceInstanceName(currentRequestName);
        if (currentRequestName.contains(currentDeviceName)) {
            if (!globalVariables.getVARIABLE().stream().filter(v -> v.getTag().equals(currentRequestName.replace(currentDeviceName, newDeviceName))).findFirst().isPresent()) {
                newRequestName = currentRequestName.replace(currentDeviceName, newDeviceName);

            }
        }
        if (!newRequestName.startsWith("$")) {
            newRequestName = "$" + newRequestName;
        }

        return newRequestName;
    }

    /**
     * Drops any index and every "$", then returns the first of base_1 to base_999 that is used as
     * a tag neither with nor without "$". For example, "$PLC1[2]" gives "PLC1_1" when that name is
     * free. When all 999 are taken, the bare base name is returned.
     */
    private String getCloneDeviceInstanceName(String currentInstanceName) {
        String baseName = currentInstanceName.contains("[")
                ? currentInstanceName.substring(0, currentInstanceName.indexOf('['))
                : currentInstanceName;

        baseName = baseName.replace("$", "");

        for (int i = 1; i < 1000; ++i) {
            String newVarInstanceName = baseName + "_" + i;
            String newinternalVarInstanceName = "$" + newVarInstanceName;
            if (!globalVariables.getVARIABLE().stream()
                    .filter(v -> v.getTag().equals(newVarInstanceName) || v.getTag().equals(newinternalVarInstanceName))
                    .findFirst()
                    .isPresent()) {
                return newVarInstanceName;
            }
        }
        return baseName;
    }

    /**
     * Accepts tags with or without "$" and with an index. "OUT[3]" matches a variable tagged
     * "$OUT[3]" or "OUT", and "$REQ" matches only "$REQ". The first match is returned, or null
     * when there is none.
     */
    private VARIABLE getVariable(String tag) {
        String baseName = tag.contains("[")
                ? tag.substring(0, tag.indexOf('['))
                : tag;

        String finalTag = baseName.contains("$") ? tag : "$" + tag;
        return globalVariables.getVARIABLE().stream()
                .filter(v -> v.getTag().equals(finalTag) || v.getTag().equals(baseName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Creates and registers a MODBUS variable under the name as given. When VariableUtils rejects
     * the name, it returns null and adds nothing.
     */
    private VARIABLE createNewModbusVariable(String variableName) {
        VARIABLE variable = null;
        if (VariableUtils.isVariableTag(variableName)) {
            variable = this.createNewGlobalVariable(variableName, "MODBUS");
            this.globalVariables.addVariableAll(Collections.singletonList(variable));
        }
        return variable;
    }

    /**
     * Same as createNewModbusVariable, but checks the bare name and registers the MB_REQUEST
     * variable under "$" plus that name.
     */
    private VARIABLE createNewRequestVariable(String variableName) {
        VARIABLE variable = null;
        if (VariableUtils.isVariableTag(variableName)) {
            String finalTag = "$" + variableName;
            variable = this.createNewGlobalVariable(finalTag, "MB_REQUEST");
            this.globalVariables.addVariableAll(Collections.singletonList(variable));
        }
        return variable;
    }

    /**
     * Builds a GLOBAL-group instance variable with blank fields and an empty initial value.
     * Callers add it to the global variables themselves.
     */
    private VARIABLE createNewGlobalVariable(String variableName, String dataType) {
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
     * Copies type, group, initial value, size, value and text from currentVariable but clears the
     * location fields, then registers the copy at once.
     */
    private VARIABLE cloneGlobalVariable(String newVariableName, VARIABLE currentVariable) {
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
        this.globalVariables.addVariableAll(Collections.singletonList(variable));
        return variable;

    }

    /**
     * Matches the exact tag only, without the "$" and index handling of getVariable. It removes
     * the variable without firing a property change and does nothing when no variable has that
     * tag.
     */
    private void deleteGlobalVariable(String variableName) {
        if (globalVariables.getVARIABLE().stream().filter(v -> v.getTag().equals(variableName)).findFirst().isPresent()) {
            VARIABLE gVar = globalVariables.getVARIABLE().stream().filter(v -> v.getTag().equals(variableName)).findFirst().get();
            ModbusTcpServiceController.this.globalVariables.removeVariableAllNoFirePropertyChange(Collections.singletonList(gVar));
        }
    }

    /**
     * Dispatches on the property name. Each action event carries a String or a String[] of names
     * that the target method expects; events with any other name are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        switch (evt.getPropertyName()) {
            // -----------MASTER ------------
            case "PropCloneRequestAction": {
                cloneRequestAction((String[]) evt.getNewValue());
                break;
            }
            case "PropEditMasterAction": {
                editMasterAction();
                break;
            }
            // -----------REQUEST ------------
            case "PropAddRequestAction": {
                addRequestAction((String) evt.getNewValue());
                break;
            }
            case "PropEditRequestAction": {
                editRequestAction((String[]) evt.getNewValue());
                break;
            }
            case "PropDeleteRequestAction": {
                deleteRequestAction((String[]) evt.getNewValue());
                break;
            }
            case "PropDisableRequestAction": {
                disableRequestAction((String[]) evt.getNewValue());
                break;
            }
            case "PropEnableRequestAction": {
                enableRequestAction((String[]) evt.getNewValue());
                break;
            }
            // -----------SLAVE ------------
            case "PropCloneSlaveAction": {
                cloneSlaveAction((String) evt.getNewValue());
                break;
            }
            case "PropEditSlaveAction": {
                editSlaveAction((String) evt.getNewValue());
                break;
            }
            case "PropDeleteSlaveAction": {
                deleteSlaveAction((String) evt.getNewValue());
                break;
            }
            case "PropAddSlaveAction": {
                addSlaveAction();
                break;
            }
            case "PropDisableSlaveAction": {
                disableSlaveAction((String[]) evt.getNewValue());
                break;
            }
            case "PropEnableSlaveAction": {
                enableSlaveAction((String[]) evt.getNewValue());
                break;
            }
            case "PropSetNodeError": {
                // The payload is a slave or request name; updateNodeStatus decides which one it
                // is.
                updateNodeStatus((String) evt.getNewValue(), ModbusService.NODE_STATUS.ERROR);
                break;
            }
            case "PropSetNodeRunning": {
                updateNodeStatus((String) evt.getNewValue(), ModbusService.NODE_STATUS.ONLINE);
                break;
            }
            case "PropWriteValue": {
                // Writes happen only while the panel is monitoring. The payload is the list of
                // rows to write.
                if (getComponent().isMonitoring()) {
                    List<MonitoringModbusVarmap> rows = (List<MonitoringModbusVarmap>) evt.getNewValue();

                    // While a batch is still running, a new event only advances that batch's
                    // progress and sends nothing.
                    if (handle == null || handle.isFinished()) {
                        handle = new HandleInfo(Bundle.WRITING_VARIABLE(), rows.size());
                    } else {
                        handle.increaseProgress(Bundle.WRITING_VARIABLE());
                        break;
                    }

                    // Each row that has a monitoring structure sends its decimal value and is
                    // flagged as a single operation on its variable. Progress advances for every
                    // row, including rows with no structure.
                    rows.stream().forEach((mvv) -> {
                        MonitoringFactory.MonitoringStructure ms = ((MonitoringFactory.MonitoringStructure) mvv.getClientProperty("PropMonitoringStructure"));
                        if (ms != null) {
                            ms.sendBytes(mvv.getDecimalUserValue());
                            ms.putClientProperty("PropSingleOperation", true);
                            ms.putClientProperty("PropSingleOperationVariableName", mvv.getVariableName());
                        }

                        handle.increaseProgress(handle.getParameterName());
                    });
                }
                break;
            }
        }
    }

    /**
     * Refreshes the master node, then applies the status to the slave with that name. When no
     * slave has that name, it updates every request node with that name under any slave. Every
     * child of the master must be a ModbusTcpSlaveNode.
     */
    private void updateNodeStatus(String name, ModbusService.NODE_STATUS status) {
        getMasterNode().updateColorAndRefresh();
        ModbusTcpSlaveNode slaveNode;
        slaveNode = getSlaveNode(name);
        if (slaveNode != null) {
            slaveNode.setNodeStatus(status);
            slaveNode.updateColorAndRefresh();
        } else {
            for (Node node : getMasterNode().getChildren().getNodes()) {
                slaveNode = (ModbusTcpSlaveNode) node;
                if (slaveNode.getChildren().findChild(name) != null) {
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
     * Renames a slave when one has oldName; otherwise it renames the request under the first slave
     * that has a request called oldName. Node and model are renamed together, and the change is
     * stored. When nothing matches, nothing changes.
     */
    @Override
    public void doRename(String oldName, String newName) {
        List<DeviceTcp> deviceList = getDeviceList();
        if (deviceList.stream().anyMatch(v -> v.getVarInstance().equals(oldName))) {
            ModbusTcpSlaveNode slaveNode = getSlaveNode(oldName);

            if (slaveNode != null) {
                slaveNode.setName(newName);
                slaveNode.updateColorAndRefresh();
            }
            DeviceTcp device = getDevice(oldName);
            device.setVarInstance(newName);
            store();
        } else {
            for (DeviceTcp device : deviceList) {
                if (device.getRequest().stream().anyMatch(v -> v.getVarInstance().equals(oldName))) {
                    // Renames the first request node found with oldName across all slave nodes.
                    for (Node node : getComponent().getExplorerManager().getRootContext().getChildren().getNodes()) {
                        ModbusTcpSlaveNode slaveNode = (ModbusTcpSlaveNode) node;
                        ModbusTcpRequestNode requestNode = (ModbusTcpRequestNode) slaveNode.getChildren().findChild(oldName);

                        if (requestNode != null) {
                            requestNode.setName(newName);
                            requestNode.updateColorAndRefresh();
                            break;
                        }
                    }
                    Request request = device.getRequest().stream().filter(v -> v.getVarInstance().equals(oldName)).findFirst().get();
                    request.setVarInstance(newName);
                    store();
                    break;
                }
            }
        }
    }

    /**
     * Tracks one write batch. It shows a progress handle, logs each step and logs the success
     * count when the batch is done. Only the single PropWriteValue dispatch thread updates it.
     */
    private final class HandleInfo extends Thread {

        private final int size;
        private int count;
        int errorCount;
        private final ProgressHandle progressHandle;
        private boolean finished;
        private final String name;

        /**
         * Starts the progress handle as indeterminate and resets the log before writing its title.
         * A failed log reset is reported and the batch goes on.
         */
        public HandleInfo(String name, int size) {
            this.size = size;
            this.name = name;
            setFinished(false);
            count = 0;
            errorCount = 0;
            progressHandle = ProgressHandle.createHandle(name);
            progressHandle.start();
            try {
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(name);
        }

        /**
         * Switches to determinate mode on the first step and reports the step count before
         * incrementing it. With size 3, the calls report 0, 1 and 2; after the third, count is 3,
         * 3 < 4 holds, and the handle finishes and logs (3 minus errors) of 3.
         */
        public void increaseProgress(String displayName) {
            if (count == 0) {
                progressHandle.switchToDeterminate(size);
            }
            Log.info(displayName);
            progressHandle.setDisplayName(displayName);
            progressHandle.progress(count++);
            if (size < count + 1) {
                progressHandle.finish();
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
         * Records a failed parameter and counts it as a step, so size steps in total still finish
         * the batch.
         */
        public void error(String parameter) {
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }

        public String getParameterName() {
            return name;
        }
    }

    /**
     * Returns the 1-based position of the named device among the devices sharing connectionId.
     * With A on connection 1, B on 2 and C on 1, C gets 2. A name not in the list gets the peer
     * count plus one, so a new device on connection 1 gets 3. If the named device uses another
     * connection, the result is 1.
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
        } else {
            return peers.size() + 1;
        }
    }

    /**
     * Counts every request of the first device with that name, enabled or not; unknown names give
     * 0.
     */
    private int getSlaveRequestCount(String varInstanceName) {
        return getModel().getMasterTcp().getDeviceTcp().stream()
                .filter(d -> d.getVarInstance().equals(varInstanceName))
                .findFirst()
                .map(d -> (int) d.getRequest().stream().count())
                .orElse(0);
    }

    /**
     * Counts only enabled requests and writes the count to the model and to slot 10 of the device
     * variable. A null device is ignored.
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
     * Finds the first device owning a request with the same varInstance; when none does, nothing
     * changes.
     */
    private void updateRequestCount(Request req) {
        DeviceTcp device = getModel().getMasterTcp().getDeviceTcp().stream()
                .filter(d -> d.getRequest().stream().anyMatch(r -> r.getVarInstance().equals(req.getVarInstance())))
                .findFirst()
                .orElse(null);
        updateRequestCount(device);
    }

    /**
     * Rewrites slot 10 of the device variable's initial value and keeps the other slots. Devices
     * without a variable are skipped. A value shorter than the MODBUS struct is padded with "0"
     * first, so an empty initial value becomes all "0" apart from the count.
     */
    private void updateDeviceVariable(DeviceTcp device, int count) {
        VARIABLE varDevice = getVariable(device.getVarInstance());
        if (varDevice == null) {
            return;
        }
        String[] parts = varDevice.getInitialvalue().split(";", -1);
        LadderIecStructProvider iecProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        IecStruct struct = iecProv.getInstanceIecStructPublic("MODBUS");
        if (parts.length < struct.getPublicMembers().size()) {
            parts = Arrays.copyOf(parts, struct.getPublicMembers().size());
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] == null || parts[i].isEmpty()) {
                    parts[i] = "0";
                }
            }
        }
        // Slot 10 matches the one storeSlaveSettings fills with the request count, so the struct
        // must have at least 11 public members.
        parts[10] = String.valueOf(count);
        varDevice.setInitialvalue(String.join(";", parts));
    }
}
