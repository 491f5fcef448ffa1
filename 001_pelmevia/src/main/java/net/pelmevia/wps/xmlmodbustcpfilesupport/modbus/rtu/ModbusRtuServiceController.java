/*
 * Loads a Modbus RTU configuration file into a JAXB `Modbus` model and mirrors its master, slave
 * devices and requests as a node tree in a `ModbusPanel`. It keeps each slave and request paired
 * with a global variable of struct type MODBUS or MB_REQUEST, whose packed initial value holds the
 * settings. Panel, outline, node and monitoring-controller events reach `propertyChange`, which
 * dispatches them to add, edit, clone, enable, disable and delete handlers. Each handler changes
 * the model, the global variables and the node tree together, then usually calls `store` to
 * rewrite the file. The model is cached by `getModel`. The handlers expect `load` to have built
 * the tree and fetched the variable providers, because they find nodes by name. Which RTU file is
 * the resource's main one is kept in a resource property and in the resource itself.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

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
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.AbstractModbusController;
import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceRtu;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.MasterRtu;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Modbus;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ConditionalDialog;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusMonitoringVariableController;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusPanel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusRequestPanel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusRtuMasterPanel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusRtuSlavePanel;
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

public final class ModbusRtuServiceController extends AbstractModbusController
        implements PropertyChangeListener, RenameGlobalVariableProvider
{

    /**
     * Resource-property key holding the main RTU file's name. `saveMainModbusProperties` writes an
     * empty string when no main file is set, and `loadMain` reads that empty value as "adopt a new
     * file if there is one".
     */
    public static final String MODBUS_RTU_MAIN_KEY = "modbus-rtu.main";

    private final FileObject modbusFile;
    private final ModbusRtuDataObject dataObject;
    /**
     * Created on first `getComponent` call and reused afterwards; every handler reaches the node
     * tree through it.
     */
    private ModbusPanel component = null;
    private MonitoringModbusOutline outline;
    private ModbusMonitoringVariableController varControler;
    /**
     * Filled lazily by `getModel`. If unmarshalling fails it stays null, so the next `getModel`
     * call tries to read the file again.
     */
    private Modbus model = null;
    private ModbusRtuMasterNode masterNode;
    private final Resource resource;
    private GlobalVariables globalVariables;
    private StGlobalVariablesProvider stVariablesList;
    /**
     * Set by `loadMain`: true when no main file could be resolved, false once one is chosen.
     */
    private Boolean isMainDisabled = false;
    /**
     * Consumed by `loadMain`: when the stored main name is empty and this is true, this
     * controller's file becomes main and the flag is cleared.
     */
    private Boolean isNewModbusFile = false;
    /**
     * Progress tracker for one batch of monitoring writes. A new one is created only when none
     * exists or the previous batch has counted all its rows.
     */
    private HandleInfo handle;

    /**
     * The data object and owning resource are resolved before `loadMain` runs, because `loadMain`
     * needs the resource's folder and properties. Any non-null file marks the controller as
     * holding a new file. So when the stored main name is empty, this file is adopted as main
     * during construction.
     */
    public ModbusRtuServiceController(FileObject modbusFile) throws DataObjectNotFoundException
    {
        this.modbusFile = modbusFile;
        this.dataObject = (ModbusRtuDataObject) DataObject.find(modbusFile);
        this.resource = Resource.fileOwnerQuery(modbusFile);
        if (modbusFile != null) {
            this.isNewModbusFile = true;
        }
        loadMain();
    }

    /**
     * Builds the outline and the panel once and registers this controller on both, so their action
     * events arrive in `propertyChange`. Every later call returns the same panel, which is why
     * handlers can keep calling this method to reach the explorer tree.
     */
    public ModbusPanel getComponent() {
        if (component == null) {
            this.outline = new MonitoringModbusOutline();
            outline.addPropertyChangeListener(this);
            component = new ModbusPanel(outline);
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public Modbus getModel() {
        if (this.model == null) {
            // The stream is closed by try-with-resources. On a JAXB or I/O failure the trace is
            // printed and null is returned, leaving `model` unset.
            try (InputStream input = modbusFile.getInputStream()) {
                JAXBContext context = JAXBContext.newInstance(Modbus.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                model = (Modbus) unmarshaller.unmarshal(input);
                // The frame gap defaults to 10 when the file holds none. The master edit dialog
                // can then change it and save it.
                if (model.getMasterRtu().getTimeBetweenFrames() == null) {
                    model.getMasterRtu().setTimeBetweenFrames(String.valueOf(10));
                }
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

    /**
     * `FileObject.getName` gives the name without extension, and that is the form `loadMain` later
     * compares against each file's `getName`. With no main file the key is stored as an empty
     * string rather than removed.
     */
    private void saveMainModbusProperties() {
        resource.getLookup()
                .lookup(ResourceProperties.class).setProperty(MODBUS_RTU_MAIN_KEY, getMain() != null ? getMain().getName() : "");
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
     * The order is: persist the main-file name, flag the data object as modified, fire a quiet
     * change on the global variables, then marshal the whole model as indented XML over the file's
     * previous content. `globalVariables` must already be set by `load` or `loadGlobalVariables`.
     * Write failures are only printed, so callers get no signal.
     */
    public void store() {
        this.saveMainModbusProperties();
        dataObject.setModified(true);
        globalVariables.quietlyTriggersChangedEvent();
        try (OutputStream out = modbusFile.getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(Modbus.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(getModel(), out);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Fetches each provider only when it is still null. `load` instead fetches both again
     * unconditionally.
     */
    public void loadGlobalVariables() {
        if (globalVariables == null) {
            this.globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        }
        if (stVariablesList == null) {
            this.stVariablesList = resource.getLookup().lookup(StGlobalVariablesProvider.class);
        }
    }

    /**
     * Rebuilds the tree from the model. The master node wraps the `MasterRtu` and becomes the
     * panel's root. Then, for each device, a slave node is added and found again by name so its
     * request nodes can be attached beneath it. Calling this twice would add the slave nodes a
     * second time under the new root.
     */
    public void load() {
        this.globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        this.stVariablesList = resource.getLookup().lookup(StGlobalVariablesProvider.class);

        ModbusRtuMasterNodeModel masterNodeModel = new ModbusRtuMasterNodeModel(getModel().getMasterRtu(), resource);
        masterNode = new ModbusRtuMasterNode(masterNodeModel, resource);
        masterNode.addPropertyChangeListener(this);
        getComponent().updateMasterNode(masterNode);

        for (DeviceRtu deviceRtu : getModel().getMasterRtu().getDeviceRtu()) {
            ModbusRtuSlaveNodeModel slaveNodeModel = new ModbusRtuSlaveNodeModel(deviceRtu);
            getComponent().getExplorerManager().getRootContext().getChildren().add(new Node[]{new ModbusRtuSlaveNode(slaveNodeModel, resource)});
            // The lookup relies on the slave node's name being the device's var instance. Request
            // nodes are attached by the same rule, which `getRequestNode` and `doRename` depend on
            // later.
            ModbusRtuSlaveNode slaveNode = (ModbusRtuSlaveNode) getComponent().
                    getExplorerManager().getRootContext().getChildren().findChild(deviceRtu.getVarInstance());
            for (Request request : deviceRtu.getRequest()) {
                ModbusRtuRequestNodeModel requestNodeModel = new ModbusRtuRequestNodeModel(request);
                slaveNode.getChildren().add(new Node[]{new ModbusRtuRequestNode(requestNodeModel, resource)});
            }
        }
    }

    /**
     * The monitoring variable controller shares this controller's panel. Registering this
     * controller as its listener is what routes its events, such as PropWriteValue, to
     * `propertyChange`.
     */
    public void loadVariableTable(DataObject dataObject) {
        varControler = new ModbusMonitoringVariableController(dataObject, resource, getComponent());
        varControler.load();
        varControler.addPropertyChangeListener(this);
    }

    public FileObject getMain() {
        return resource.getMainModbusRtu();
    }

    /**
     * The main file lives on the resource; this method also persists its name, or an empty string
     * for null, under `MODBUS_RTU_MAIN_KEY`.
     */
    public void setMain(FileObject file) {
        resource.setMainModbusRtu(file);
        this.saveMainModbusProperties();
    }

    /**
     * When no main file is known, `loadMain` is run first. If it still finds none, `equals`
     * against null gives false.
     */
    public boolean isMain(FileObject obj) {
        if (getMain() == null) {
            this.loadMain();
        }
        return obj.equals(getMain());
    }

    //Verifica se o nome do arquivo setado nas propriedades existe nessa pasta.
    //Se sim seta como main.
    public void loadMain() {
        // `createFolder` returns the existing folder or creates the path, so the scan below also
        // works for a resource that has no RTU files yet.
        try {
            FileObject modbusFolder = FileUtil.createFolder(resource.getResourceFolder(),
                    "communications/modbus-rtu");
            FileObject[] modbusFiles = modbusFolder.getChildren();
            String mainModbus = resource.getLookup()
                    .lookup(ResourceProperties.class).getProperty(MODBUS_RTU_MAIN_KEY);
            // Three cases follow: key absent, key naming a file, or key empty. If the key names no
            // file in the folder, the loop ends without a match and the main file and disabled
            // flag stay as they were.
            if (mainModbus == null) {
                //Se não encontrou nada nas propriedades então o main é null.
                this.setMain(null);
                this.setMainDisabled(true);
            } else {
                if (!mainModbus.isEmpty()) {
                    for (FileObject file : modbusFiles) {
                        if (mainModbus.equals(file.getName())) {
                            this.setMain(file);
                            this.setMainDisabled(false);
                            return;
                        }
                    }
                } else {
                    //Chave vazia nas propriedades: um arquivo novo passa a ser o main.
                    if (this.isNewModbusFile) {
                        // `setMain` writes this file's name into the key, so after the first
                        // adoption the key is no longer empty. Later controllers then take the
                        // named-file branch. For example, with an empty key and a new "line1"
                        // file, the key becomes "line1".
                        this.setMain(modbusFile);
                        this.setMainDisabled(false);
                        this.setIsNewModbusFile(false);
                    } else {
                        this.setMain(null);
                        this.setMainDisabled(true);
                    }
                }
            }

        } catch (IOException ex) {
            // A folder-creation or listing failure is printed and leaves the main state unchanged.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * A fresh edit controller is built per call, so each dialog gets its own output-variable
     * selector. It is limited to the five global groups and preselects `variable`, with an empty
     * string for a new request. Its controls are sized to 120 by 18.
     */
    private VariablesEditPanel loadVariablesEditPanel(String variable) {
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false);
        editController.load(globalVariables, stVariablesList,
                Arrays.asList(new EnumGroup[]{EnumGroup.GLOBAL,
            EnumGroup.GLOBAL_RETAIN,
            EnumGroup.GLOBAL_SYSTEM,
            EnumGroup.GLOBAL_IO,
            EnumGroup.GLOBAL_NETWORK}), new String[]{"STRING"});

        editController.getComponent()
                .setSelectedVariable(variable);
        editController.getComponent()
                .setComponentsDimensions(new Dimension(120, 18), null);
        return editController.getComponent();
    }

    /**
     * Same as the output selector, except for the {"BOOL"} argument, which is passed ahead of the
     * group list, and the trigger label. The selector is preselected with the request's current
     * trigger variable.
     */
    private VariablesEditPanel loadTriggerVariablesEditPanel(String variable) {
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false);
        editController.load(globalVariables, stVariablesList,
                new String[]{"BOOL"}, Arrays.asList(new EnumGroup[]{EnumGroup.GLOBAL,
            EnumGroup.GLOBAL_RETAIN,
            EnumGroup.GLOBAL_SYSTEM,
            EnumGroup.GLOBAL_IO,
            EnumGroup.GLOBAL_NETWORK}));

        VariablesEditPanel panel = editController.getComponent();
        panel.setLabel(Bundle.CTL_TriggerVariable());
        editController.getComponent()
                .setSelectedVariable(variable);
        editController.getComponent()
                .setComponentsDimensions(new Dimension(120, 18), null);
        return editController.getComponent();
    }

    /**
     * Matches request var instances exactly, "$"-prefixed as stored. `Optional.get` throws
     * `NoSuchElementException` when the slave or the request is not in the model, so callers pass
     * names taken from existing nodes.
     */
    private Request getRequest(String slaveName, String requestName) {
        DeviceRtu device = getDevice(slaveName);
        List<Request> requestList = device.getRequest();
        return requestList.stream()
                .filter(v
                        -> v.getVarInstance().equals(requestName)).findFirst().get();
    }

    private List<DeviceRtu> getDeviceList() {
        return getModel().getMasterRtu().getDeviceRtu();
    }

    /**
     * Returns the first device whose var instance equals `slaveName` exactly. `get` throws when
     * none matches.
     */
    private DeviceRtu getDevice(String slaveName) {
        List<DeviceRtu> deviceList = getDeviceList();
        return deviceList.stream()
                .filter(v
                        -> v.getVarInstance().equals(slaveName)).findFirst().get();
    }

    /**
     * Child lookup is by node name, which equals the request's var instance. `findChild` returns
     * null when no such child exists, and the cast passes that null through.
     */
    private ModbusRtuRequestNode getRequestNode(String slaveName, String requestName) {
        ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
        return (ModbusRtuRequestNode) slaveNode.getChildren().findChild(requestName);
    }

    private ModbusRtuSlaveNode getSlaveNode(String slaveName) {
        return (ModbusRtuSlaveNode) getComponent().getExplorerManager().getRootContext().getChildren()
                .findChild(slaveName);
    }

    /**
     * The explorer root is the master node that `load` installs through `updateMasterNode`.
     */
    private ModbusRtuMasterNode getMasterNode() {
        return (ModbusRtuMasterNode) getComponent().getExplorerManager().getRootContext();
    }

    /**
     * The dialog shows the name without its "$" marker; `storeRequestSettings` adds the marker
     * back when saving.
     */
    private void loadRequestSettings(ModbusRequestPanel component, Request request) {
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
     * Writes the dialog values into the request and packs them into the MB_REQUEST variable's
     * initial value. The cycle time is kept only for the cyclic trigger TG00, and the trigger
     * variable only for TG01; otherwise they are saved as "0" and "". `Integer.decode` accepts
     * hex, so "0x0010" is stored as "16". A leading zero reads as octal, so "010" becomes 8, and
     * non-numeric text throws `NumberFormatException`. `varRequest` must be non-null.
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
        LadderIecStructProvider iecStruct = this.resource.getLookup()
                .lookup(LadderIecStructProvider.class);
        IecStruct struct = iecStruct.getInstanceIecStructPublic("MB_REQUEST");
        // The array is sized from the struct's public members, so the struct needs at least nine
        // members for slots 0 to 8. Unfilled later slots become "0" in the join below. For
        // example, cyclic 1000 ms, address 0x0010, length 4, function 3, offset 0, error handling
        // 0, trigger 0 and nine members give "0;1000;16;1;4;3;0;0;0".
        String[] initialValue = new String[struct.getPublicMembers().size()];
        initialValue[0] = "0"; // Status da requisição, valor padrão 0
        initialValue[1] = (triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG00.getTriggerCode()) ? 
                component.getRequestCycleTime() : "0"; // Tempo de ciclo (0 quando não é cíclica)
        initialValue[2] = String.valueOf(address); // Endereço inicial dos dados
        initialValue[3] = "1"; // Valor padrão 1
        initialValue[4] = component.getRequestLength(); // Quantidade de dados
        initialValue[5] = String.valueOf(component.getRequestFunction()); // Código da função
        initialValue[6] = String.valueOf(component.getRequestOffset()); // Offset
        initialValue[7] = String.valueOf(component.getRequestErrorHandling()); // Tratamento de erro
        initialValue[8] = String.valueOf(triggerCode); // Trigger
        // Joined with ";" in member order; this is the same layout `cloneRequest` copies verbatim
        // into a cloned request's variable.
        String iv = initialValue[0];
        for (int i = 1; i < initialValue.length; i++) {
            iv += ";" + (initialValue[i] != null 
                ? initialValue[i]
                : "0"
            );
        }
        varRequest.setInitialvalue(iv);
    }

    /**
     * The event array is ordered master, slave, request. The master name is passed as both the
     * current and the new device name, so the replace inside `getCloneRequestInstanceName` leaves
     * the source name unchanged. That name is kept only if no variable has that tag; otherwise the
     * numbered name is used.
     */
    private void cloneRequestAction(String[] reqToClone) {
        String slaveName = reqToClone[1];
        String masterName = reqToClone[0];
        String requestName = reqToClone[2];
        ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
        getMasterNode();
        DeviceRtu device = getDevice(slaveName);
        Request request = getRequest(slaveName, requestName);
        Request newRequest = cloneRequest(request, masterName, masterName);
        // The clone is added to the device before the count update, so `updateRequestCount`
        // includes it if it is enabled. `store` runs last, after the model, variables and tree
        // agree.
        device.getRequest().add(newRequest);
        ModbusRtuRequestNodeModel newModel = new ModbusRtuRequestNodeModel(newRequest);
        ModbusRtuRequestNode newNode = new ModbusRtuRequestNode(newModel, resource);
        createNewRequestVariable(newRequest.getVarInstance());
        updateRequestCount(slaveName);
        slaveNode.getChildren().add(new Node[]{newNode});
        store();
    }

    /**
     * Shows the current frame gap, which `getModel` defaults to 10 when the file has none. Only a
     * confirmed dialog changes the model and writes the file; cancelling leaves both untouched.
     */
    private void editMasterAction() {
        ModbusRtuMasterPanel componentMaster = new ModbusRtuMasterPanel();
        if (this.getModel().getMasterRtu().getTimeBetweenFrames() != null) {
            componentMaster.setTimeBetweenFrames(getModel().getMasterRtu().getTimeBetweenFrames());
        }
        ConditionalDialog dialog = new ConditionalDialog(componentMaster,
                    Bundle.CTL_EditMaster());
        if (dialog.display(false)) {
            getModel().getMasterRtu().setTimeBetweenFrames(componentMaster.getTimeBetweenFrames());
            store();
        }
    }

    /**
     * Opens the add dialog with defaults and, on confirmation, creates the request variable, the
     * request and its node. The suggested name is built from the slave name without "$" and the
     * next number. For example, slave "$PUMP" with two requests is offered "PUMP_REQ_3". A device
     * address of "0" restricts the dialog to broadcast functions and locks the length accordingly.
     */
    private void addRequestAction(String slaveName)
    {
        ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariables, true);
        componentRequest.setRequestNameFieldEnable(true);
        DeviceRtu device = getDevice(slaveName);
        componentRequest.setRequestName(slaveName.replace("$", "") + "_REQ"
                + "_"
                + (device.getRequest().size() + 1));
        componentRequest.setRequestLength("1");
        componentRequest.setRequestInitialDataAddress("0x0000");
        componentRequest.setRequestCycleTime("1000");
        componentRequest.setVariablesEditPanel(loadVariablesEditPanel(""));
        componentRequest.setRequestTrigger(0);
        componentRequest.setTriggerVariablesEditPanel(loadTriggerVariablesEditPanel(""));
        if (device.getAddress().equals("0")) {
            componentRequest.setBroadcastFunctions();
            componentRequest.applyLengthLockForSelectedFunction();
        }
        ConditionalDialog dialog = new ConditionalDialog(componentRequest,
                Bundle.CTL_AddRequest());

        if (dialog.display(false)) {
            // The variable must exist before `storeRequestSettings`, which writes the packed
            // settings into it. `createNewRequestVariable` stores the tag as "$" plus the name,
            // and `getVariable` adds the same "$" when looking up the unprefixed name, so both
            // refer to the same variable.
            createNewRequestVariable(componentRequest.getRequestName());
            Request newRequest = new Request();
            newRequest.setEnable(true);
            VARIABLE varRequest = getVariable(componentRequest.getRequestName());
            storeRequestSettings(componentRequest, newRequest, varRequest);
            device.getRequest().add(newRequest);
            // Runs after the request is added, so the new enabled request is included in the
            // device's count and in slot 10 of its variable.
            updateRequestCount(device.getVarInstance());
            ModbusRtuRequestNodeModel nodeModel = new ModbusRtuRequestNodeModel(newRequest);
            ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
            slaveNode.getChildren().add(new Node[]{new ModbusRtuRequestNode(nodeModel, resource)});
            store();
        }
    }

    /**
     * The event array is ordered slave, request, with the request name in its "$" form. On a
     * rename, an existing variable with the new name is reused; otherwise a new variable is
     * created and the old one deleted. `doRename` then renames the model entry and the node. The
     * `request` object was fetched before the rename, so it still refers to the same entry when
     * `storeRequestSettings` updates it.
     */
    private void editRequestAction(String[] names) {
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);
        DeviceRtu device = getDevice(slaveName);

        ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariables, false);
        componentRequest.setLastName(request.getVarInstance().replace("$", ""));
        loadRequestSettings(componentRequest, request);
        componentRequest.setVariablesEditPanel(this.loadVariablesEditPanel(request.getVarOutValue()));
        componentRequest.setTriggerVariablesEditPanel(this.loadTriggerVariablesEditPanel(request.getTriggerValue()));
        if (device.getAddress().equals("0")) {
            componentRequest.setBroadcastFunctions();
        }
        ConditionalDialog dialog = new ConditionalDialog(componentRequest,
                Bundle.CTL_EditRequest());
        if (dialog.display()) {
            String newName = "$" + componentRequest.getRequestName();
            // `requestName` already contains "$", so `getVariable` looks it up unchanged.
            VARIABLE varRequest = getVariable(requestName);
            if (!requestName.equals(newName)) {
                VARIABLE existingVar = getVariable(newName);
                if (existingVar != null) {
                    varRequest = existingVar;
                } else {
                    varRequest = this.createNewRequestVariable(componentRequest.getRequestName());
                    deleteGlobalVariable(requestName);
                }
                doRename(requestName, newName);
            }
            storeRequestSettings(componentRequest, request, varRequest);
            updateRequestCount(slaveName);
            store();
            // Reselects the edited row by its new name together with its output variable.
            String varOutName = request.getVarOutValue();
            String[] newSelect = {newName, varOutName};
            getComponent().reloadRequestSelection(newSelect);
        }
    }

    private void enableRequestAction(String[] names) {
        this.setRequestEnable(names, true);
    }

    private void disableRequestAction(String[] names) {
        this.setRequestEnable(names, false);
    }

    /**
     * The event array is ordered slave, request. Only enabled requests are counted, so disabling
     * one of three requests sets the device count and its variable slot 10 to 2. The node is
     * recoloured so the tree shows the new state.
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
     * The variable is removed without a property-change event; the quiet change fired inside
     * `store` follows at the end. The model entry is then removed, and after it the tree node,
     * found under the slave node by name.
     */
    private void deleteRequestAction(String[] names) {
        String slaveName = names[0];
        String requestName = names[1];
        Request request = getRequest(slaveName, requestName);
        deleteGlobalVariable(request.getVarInstance());
        getDevice(slaveName).getRequest().remove(request);
        ModbusRtuRequestNode requestNode = getRequestNode(slaveName, requestName);
        getComponent().getExplorerManager().getRootContext().getChildren()
                .findChild(slaveName)
                .getChildren()
                .remove(new Node[]{requestNode});
        updateRequestCount(slaveName);
        store();
    }

    /**
     * Removes the variables of every request and of the device itself, then the device and its
     * node, and writes the file. Because the request nodes are children of the slave node, they
     * leave the tree together with it.
     */
    private void deleteSlaveAction(String slaveName) {
        DeviceRtu device = getDevice(slaveName);
        for (Request request : device.getRequest()) {
            deleteGlobalVariable(request.getVarInstance());
        }
        deleteGlobalVariable(device.getVarInstance());
        getDeviceList().remove(device);
        ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
        getMasterNode().getChildren().remove(new Node[]{slaveNode});
        store();
    }

    /**
     * Collects the variables of every device and every request in the model, resolved through
     * `getVariable`, with unmatched names dropped. They are removed in a single call. The model
     * and the node tree are not changed here, and an empty model removes nothing.
     */
    protected void deleteAllNodesAction() {
        if (globalVariables == null) {
            this.globalVariables = resource
                    .getLookup()
                    .lookup(GlobalVariables.class);
        }
        List<VARIABLE> variablesToDelete = getModel()
            .getMasterRtu()
            .getDeviceRtu()
            .stream()
            .flatMap(device -> 
                Stream.concat(Stream.of(device.getVarInstance()),
                    device.getRequest().stream()
                        .map(Request::getVarInstance)
                )
            )
            .map(this::getVariable)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
        if (!variablesToDelete.isEmpty()) {
            globalVariables.removeVariableAll(variablesToDelete);
        }
    }

    /**
     * The slave name is shown without "$", in the same way as request names.
     */
    private void loadSlaveSettings(ModbusRtuSlavePanel componentSlave, DeviceRtu device) {
        componentSlave.setSlaveName(device.getVarInstance().replace("$", ""));
        componentSlave.setSlaveAddress(device.getAddress());
        componentSlave.setSlaveResponseTimeout(device.getResponseTimeout());
    }

    /**
     * The device takes the panel name as is, with no "$" added, which matches the tag
     * `createNewModbusVariable` gives its variable. `getSlaveRequestCount` counts every request,
     * disabled or not, of a device already holding that name; a device not yet in the list, as in
     * `addSlaveAction`, gets 0.
     */
    private void storeSlaveSettings(ModbusRtuSlavePanel componentSlave, DeviceRtu device, VARIABLE varDevice)
    {
        device.setVarInstance(componentSlave.getSlaveName());
        device.setAddress(componentSlave.getSlaveAddress());
        device.setResponseTimeout(componentSlave.getSlaveResponseTimeout());
        device.setNumOfRequests(getSlaveRequestCount(componentSlave.getSlaveName()));
        LadderIecStructProvider iecStruct = resource.getLookup()
                .lookup(LadderIecStructProvider.class);
        IecStruct struct = iecStruct.getInstanceIecStructPublic("MODBUS");
        // The MODBUS struct needs at least eleven members for slot 10. Slots left unset become "0"
        // when joined. For example, address "5", timeout "1000", two requests and eleven members
        // give "5;0;1000;0;1;1;0;0;0;0;2".
        String[] initialValue = new String[struct.getPublicMembers().size()];
        initialValue[0] = String.valueOf(componentSlave.getSlaveAddress()); // MODBUS_DEVICE_ADDRESS
        initialValue[2] = componentSlave.getSlaveResponseTimeout(); // MODBUS_DEVICE_READ_TIMEOUT
        initialValue[4] = "1"; // MODBUS_DEVICE_ENABLED (valor padrão 1)
        initialValue[5] = "1"; // MODBUS_DEVICE_CONFIGURED (valor padrão 1)
        initialValue[10] = String.valueOf(getSlaveRequestCount(componentSlave.getSlaveName())); //MODBUS_DEVICE_NUMBER_OF_REQUESTS
        String initialValues = initialValue[0];
        for (int i = 1; i < initialValue.length; i++) {
            initialValues += ";" + (initialValue[i] != null
                ? initialValue[i]
                : "0"
            );
        }
        varDevice.setInitialvalue(initialValues);
    }

    /**
     * Scans the function-block item data for one whose intermediate code, after dropping a leading
     * "CAL ", equals `atom` or starts with `atom` plus "(". So "CAL MB_READ(X)" matches "MB_READ",
     * while "MB_READER" does not. Returns the first hit in the map's value order, or null.
     */
    protected final static LadderItemData getLadderItemData(String atom) {
        for (DataObject dataObject : LadderItemData.getFunctionBlockData().values()) {
            LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);
            String intermediateCode = data.getIntermediateCode();
            if (intermediateCode != null) {
                if (intermediateCode.startsWith("CAL ")){
                    intermediateCode = intermediateCode.replaceFirst("CAL ", "");
                }
                if (intermediateCode.startsWith(atom + "(") || intermediateCode.equals(atom)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * On confirmation, a rename reuses an existing variable with the new name or creates one and
     * deletes the old variable. `doRename` then updates the device and its node before the
     * settings are stored. The `updateRequestCount` call that follows replaces the total count
     * written by `storeSlaveSettings` with the count of enabled requests.
     */
    private void editSlaveAction(String slaveName) {
        DeviceRtu device = getDevice(slaveName);
        ModbusRtuSlavePanel componentSlave = new ModbusRtuSlavePanel(globalVariables);
        componentSlave.setLastName(device.getVarInstance().replace("$", ""));
        loadSlaveSettings(componentSlave, device);

        ConditionalDialog dialog = new ConditionalDialog(componentSlave,
                Bundle.CTL_EditSlavePanel());

        if (dialog.display(true)) {
            String newName = componentSlave.getSlaveName();
            // Slave names carry no "$", so `getVariable` finds either the "$"-prefixed tag or the
            // plain one.
            VARIABLE varDevice = getVariable(slaveName);
            if (!slaveName.equals(newName)) {
                VARIABLE existingVar = this.getVariable(newName);
                if (existingVar != null) {
                    varDevice = existingVar;
                } else {
                    varDevice = this.createNewModbusVariable(componentSlave.getSlaveName());
                    deleteGlobalVariable(slaveName);
                }
                doRename(slaveName, newName);
            }
            storeSlaveSettings(componentSlave, device, varDevice);
            updateRequestCount(device);
            store();
            String[] newSelect = {newName};
            getComponent().reloadDeviceSelection(newSelect);
        }
    }

    /**
     * Opens the add dialog with a 1000 ms response timeout and, on confirmation, builds the
     * device, its variable and its node. The variable is created first because
     * `storeSlaveSettings` writes the packed settings into it. The device is added to the model
     * only after those settings are stored, so its request count is 0.
     */
    private void addSlaveAction() {
        ModbusRtuSlavePanel componentSlave = new ModbusRtuSlavePanel(globalVariables);
        componentSlave.setSlaveNameFieldEnable(true);
        componentSlave.setSlaveResponseTimeout("1000");
        ConditionalDialog dialog = new ConditionalDialog(componentSlave, Bundle.CTL_AddSlave());
        if (dialog.display(false)) {
            VARIABLE varDevice = createNewModbusVariable(componentSlave.getSlaveName());
            MasterRtu master = getModel().getMasterRtu();
            DeviceRtu newDevice = new DeviceRtu();
            newDevice.setEnable(true);
            storeSlaveSettings(componentSlave, newDevice, varDevice);
            master.getDeviceRtu().add(newDevice);
            ModbusRtuSlaveNodeModel nodeModel = new ModbusRtuSlaveNodeModel(newDevice);
            getMasterNode().getChildren().add(new Node[]{new ModbusRtuSlaveNode(nodeModel, resource)});
            store();
        }
    }

    private void enableSlaveAction(String[] names) {
        this.setSlaveEnable(names, true);
    }

    private void disableSlaveAction(String[] names) {
        this.setSlaveEnable(names, false);
    }

    /**
     * Applies the flag to the device and to each of its requests, recolouring every node, with
     * request nodes found by their var instance. The device's request count and variable slot 10
     * are not recomputed here.
     */
    private void setSlaveEnable(String[] names, Boolean enable) {
        String slaveName = names[0];
        DeviceRtu device = getDevice(slaveName);
        device.setEnable(enable);
        ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
        slaveNode.updateColorAndRefresh();
        List<Request> requestList = device.getRequest();
        for (Request request : requestList) {
            request.setEnable(enable);
            ModbusRtuRequestNode requestNode = getRequestNode(slaveName, request.getVarInstance());
            requestNode.updateColorAndRefresh();
        }
        store();
    }
    
    /**
     * The device clone gets a numbered name and its own MODBUS variable. Each request is then
     * cloned with the old device name replaced by the new one. Request nodes are attached to the
     * new slave node before it is added to the tree, and the file is written once at the end.
     */
    private void cloneSlaveAction(String slaveName) {
        DeviceRtu device = getDevice(slaveName);
        DeviceRtu newDevice = cloneDevice(device);
        getModel().getMasterRtu().getDeviceRtu().add(newDevice);
        ModbusRtuSlaveNodeModel nodeModel = new ModbusRtuSlaveNodeModel(newDevice);
        ModbusRtuSlaveNode newSlaveNode = new ModbusRtuSlaveNode(nodeModel, resource);
        List<Request> requestList = device.getRequest();
        for (Request request : requestList) {
            Request newRequest = cloneRequest(request, device.getVarInstance(), newDevice.getVarInstance());
            newDevice.getRequest().add(newRequest);
            ModbusRtuRequestNodeModel nodeModelRequest = new ModbusRtuRequestNodeModel(newRequest);
            newSlaveNode.getChildren().add(new Node[]{new ModbusRtuRequestNode(nodeModelRequest, resource)});
        }
        getComponent().getExplorerManager().getRootContext().getChildren().add(new Node[]{newSlaveNode});
        store();
    }

    /**
     * The copy keeps enable, address and timeout and takes a free numbered name, for example
     * "PUMP" becomes "PUMP_1" when that tag is free. Its request count is the source's total
     * count, disabled requests included, and its variable is created under the name without "$".
     */
    protected DeviceRtu cloneDevice(DeviceRtu device) {
        DeviceRtu newDevice = new DeviceRtu();
        newDevice.setEnable(device.isEnable());
        newDevice.setAddress(device.getAddress());
        newDevice.setResponseTimeout(device.getResponseTimeout());
        //rebuild nomeDevice
        newDevice.setVarInstance(getCloneDeviceInstanceName(device.getVarInstance()));
        newDevice.setNumOfRequests(getSlaveRequestCount(device.getVarInstance()));
        VARIABLE newVarDevice = createNewModbusVariable(newDevice.getVarInstance().replace("$", ""));
        VARIABLE varDevice = getVariable(device.getVarInstance());
        // This copies the source slave's packed initial values, when the source variable exists.
        if (newVarDevice != null && varDevice != null && varDevice.getInitialvalue() != null){
            newVarDevice.setInitialvalue(varDevice.getInitialvalue());
        }
        return newDevice;
    }
    
    /**
     * Copies the request fields, normalises the address to decimal with `Integer.decode`, and
     * gives the copy its own MB_REQUEST variable holding the source's packed initial value. The
     * source request's variable must exist, since its initial value is read without a null check.
     */
    protected Request cloneRequest(Request request, String currentDeviceName, String newDeviceName) {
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
        newRequest.setVarInstance(getCloneRequestInstanceName(request.getVarInstance(),
                currentDeviceName, newDeviceName));
        // The "$" is stripped because `createNewRequestVariable` adds it back to form the tag.
        VARIABLE varRequest = createNewRequestVariable(newRequest.getVarInstance().replace("$", ""));
        String initialRequestValue = getVariable(request.getVarInstance()).getInitialvalue();
        if (varRequest != null && initialRequestValue != null){
            varRequest.setInitialvalue(initialRequestValue);
        }
        // The output variable, when it exists, is duplicated under a new numbered name. Any array
        // index from the source reference, such as "[3]", is then appended to the clone's tag by
        // addIndex. Otherwise the clone keeps the source reference.
        VARIABLE srcOut = getVariable(request.getVarOutValue());
        if (srcOut != null) {
            VARIABLE varOut = cloneGlobalVariable(getCloneDeviceInstanceName(request.getVarOutValue()),
                srcOut);
            newRequest.setVarOutValue(addIndex(request.getVarOutValue(), varOut.getTag()));
        } else {
            newRequest.setVarOutValue(request.getVarOutValue());
        }
        // For a TG01 request, the trigger variable is duplicated under a numbered name, so the
        // source trigger variable must exist. Unlike the output variable, no array index is
        // carried over. For other triggers the trigger value is cleared.
        if (newRequest.getTrigger().intValue() == ModbusRequestPanel.ModbusRequestTrigger.TG01.getTriggerCode()){
            VARIABLE varTrigger = cloneGlobalVariable(getCloneDeviceInstanceName(request.getTriggerValue()),
                getVariable(request.getTriggerValue()));
            newRequest.setTriggerValue(varTrigger.getTag());
        }else{
            newRequest.setTriggerValue("");
        }
        return newRequest;
    }

    /**
     * Copies the first bracketed index of `source` onto `base`. For example, "ARR[3]" with base
     * "ARR_1" gives "ARR_1[3]". With no brackets, or with "]" only before "[", `base` is returned
     * unchanged.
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
     * Prefers the source name with every occurrence of the old device name replaced, when no
     * variable already has that tag. For example, "$PUMP_REQ_1" under device "PUMP" cloned to
     * "PUMP_1" becomes "$PUMP_1_REQ_1". Otherwise the numbered name is used, such as
     * "$PUMP_REQ_1_1". Either result gets a leading "$".
     */
    private String getCloneRequestInstanceName(String currentRequestName, 
            String currentDeviceName, String newDeviceName) {
        String newRequestName = getCloneDeviceInstanceName(currentRequestName);
        if (currentRequestName.contains(currentDeviceName) && 
            !globalVariables.getVARIABLE().stream()
            .filter(v -> v.getTag().equals(currentRequestName.replace(currentDeviceName, newDeviceName)))
            .findFirst().isPresent()){
                newRequestName = currentRequestName.replace(currentDeviceName, newDeviceName);
        }
        if (!newRequestName.startsWith("$")){
            newRequestName = "$" + newRequestName;
        }
        return newRequestName;
    }
    
    /**
     * Drops any index and every "$", then tries suffixes _1 to _999 and returns the first for
     * which neither the plain tag nor the "$" tag exists. For example, "$X[2]" with "X_1" taken
     * gives "X_2". If all 999 are taken, the bare base name is returned.
     */
    private String getCloneDeviceInstanceName(String currentInstanceName) {
        String baseName = currentInstanceName.contains("[")
            ? currentInstanceName.substring(0, currentInstanceName.indexOf('['))
            : currentInstanceName;
        baseName = baseName.replace("$", "");
        for (int i = 1; i < 1000; i++) {
            String newVarInstanceName = baseName + "_" + i;
            String newinternalVarInstanceName = "$" + newVarInstanceName;
            if (!globalVariables.getVARIABLE().stream().
                    filter((v) -> v.getTag().equals(newVarInstanceName) ||
                        v.getTag().equals(newinternalVarInstanceName)).findFirst().isPresent()) {
                return newVarInstanceName;
            }
        }
        return baseName;
    }
    
    /**
     * Accepts names with or without "$" and with an index. "REQ" matches the tag "$REQ" or "REQ".
     * "ARR[3]" matches the tag "ARR", through its base name, or "$ARR[3]". A name already
     * containing "$" is compared as given. Returns the first match in list order, or null.
     */
    private VARIABLE getVariable(String tag) {
        String baseName = tag.contains("[")
            ? tag.substring(0, tag.indexOf('['))
            : tag;
        String finalTag = baseName.contains("$") ? tag : "$" + tag;
        return globalVariables.getVARIABLE().stream()
            .filter(v -> v.getTag().equals(finalTag) || v.getTag().equals(baseName))
            .findFirst().orElse(null);
    }

    /**
     * The tag is used exactly as given, without "$". Returns null and adds nothing when
     * `VariableUtils.isVariableTag` rejects the name.
     */
    private VARIABLE createNewModbusVariable(String variableName) {
        VARIABLE variable = null;
        if (VariableUtils.isVariableTag(variableName)) {
            variable = createNewGlobalVariable(variableName, "MODBUS");
            globalVariables.addVariableAll(Collections.singletonList(variable));
        }
        return variable;
    }

    /**
     * The name is checked without "$" and stored with it, so callers pass the bare name.
     */
    private VARIABLE createNewRequestVariable(String variableName) {
        VARIABLE variable = null;
        if (VariableUtils.isVariableTag(variableName)) {
            String finalTag = "$" + variableName;
            variable = createNewGlobalVariable(finalTag, "MB_REQUEST");
            globalVariables.addVariableAll(Collections.singletonList(variable));
        }
        return variable;
    }

    /**
     * Builds a GLOBAL-group instance variable of the given struct type with empty fields, size "0"
     * and an empty initial value. It is not added to the variable list here; the two create
     * methods above do that.
     */
    private VARIABLE createNewGlobalVariable(String variableName, String datatype) {
        VARIABLE variable = new VARIABLE();
        variable.setVarInstance(Boolean.TRUE);
        variable.setGroup(EnumGroup.GLOBAL.name());
        variable.setTag(variableName);
        variable.setAt("");
        variable.setAddress("");
        variable.setBit("");
        variable.setDatatype(datatype);
        variable.setInitialvalue("");
        variable.setSize("0");
        variable.setValue("");
        variable.getVariableText().setText("");
        return variable;
    }

    /**
     * Copies instance flag, group, type, initial value, size, value and text from the source,
     * clears the address fields, and adds the result to the list at once. `currentVariable` must
     * be non-null.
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
        globalVariables.addVariableAll(Collections.singletonList(variable));
        return variable;
    }

    /**
     * Matches the tag exactly, with no "$" or index handling as in `getVariable`, and does nothing
     * when the tag is absent. The removal fires no property change; callers rely on the quiet
     * change fired in `store` afterwards.
     */
    private void deleteGlobalVariable(String variableName) {
        if (globalVariables.getVARIABLE().stream().
                filter((v) -> v.getTag().equals(variableName)).findFirst().isPresent()) {
            VARIABLE gVar = globalVariables.getVARIABLE().stream()
                    .filter((v) -> v.getTag().equals(variableName))
                    .findFirst().get();
            globalVariables.removeVariableAllNoFirePropertyChange(Collections.singletonList(gVar));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's new value is a String[] for the request actions and for slave
        // enable/disable, and a String for add-request and for slave clone, edit and delete.
        // Add-slave and edit-master ignore it. Property names not listed fall through without
        // effect.
        switch (evt.getPropertyName()) {
            case "PropEditMasterAction":
                editMasterAction();
                break;
            case "PropCloneRequestAction":
                cloneRequestAction((String[]) evt.getNewValue());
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
            case "PropWriteValue":
                // Writes are sent only while the panel is monitoring. Each row's decimal value
                // goes out through the monitoring structure stored on the row and is marked as a
                // single operation under the row's variable name.
                if (getComponent().isMonitoring()) {
                    List<MonitoringModbusVarmap> rows = (List<MonitoringModbusVarmap>) evt.getNewValue();
                    // A new tracker starts only when the previous batch has finished. While a
                    // batch is still counting, another event just advances it by one step instead
                    // of sending values.
                    if (handle == null || handle.isFinished()) {
                        handle = new HandleInfo(Bundle.WRITING_VARIABLE(), rows.size());
                        rows.stream().forEach(mvv -> {
                            MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) mvv.getClientProperty("PropMonitoringStructure");
                            if (ms != null) {
                                ms.sendBytes(mvv.getDecimalUserValue());
                                ms.putClientProperty("PropSingleOperation", Boolean.TRUE);
                                ms.putClientProperty("PropSingleOperationVariableName", mvv.getVariableName());
                            }
                            // Every row advances the tracker, including rows without a monitoring
                            // structure, so the batch finishes after `rows.size()` steps.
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
     * `name` may be a slave or a request. The master node is recoloured first. If no slave node
     * has that name, each slave's children are searched, and every request node found with that
     * name gets the status.
     */
    private void updateNodeStatus(String name, ModbusService.NODE_STATUS status) {
        getMasterNode().updateColorAndRefresh();
        ModbusRtuSlaveNode slaveNode = getSlaveNode(name);
        if (slaveNode != null) {
            slaveNode.setNodeStatus(status);
            slaveNode.updateColorAndRefresh();
        } else {
            for (Node node : getMasterNode().getChildren().getNodes()) {
                slaveNode = (ModbusRtuSlaveNode) node;
                if (slaveNode.getChildren().findChild(name) != null) {
                    ((ModbusRtuRequestNode) slaveNode.getChildren().findChild(name)).setNodeStatus(status);
                    ((ModbusRtuRequestNode) slaveNode.getChildren().findChild(name)).updateColorAndRefresh();
                }
            }
        }
    }

    @Override
    public boolean canRename() {
        return true;
    }

    /**
     * Renames a slave when a device holds `oldName`, otherwise the first request found with it. In
     * both cases the node name is changed first, then the model, and the file is written. Slave
     * names are compared without "$" and request names with it, as stored. A name matching neither
     * does nothing.
     */
    @Override
    public void doRename(String oldName, String newName) {
        List<DeviceRtu> deviceList = getModel().getMasterRtu().getDeviceRtu();
        if (deviceList.stream().anyMatch((v) -> v.getVarInstance().equals(oldName))) {
            ModbusRtuSlaveNode slaveNode = (ModbusRtuSlaveNode) getComponent().getExplorerManager()
                    .getRootContext().getChildren()
                    .findChild(oldName);
            if (slaveNode != null) {
                slaveNode.setName(newName);
                slaveNode.updateColorAndRefresh();
            }
            DeviceRtu device = deviceList.stream().filter((v) -> v.getVarInstance().equals(oldName))
                    .findFirst().get();
            device.setVarInstance(newName);
            store();
        } else {
            for (DeviceRtu device : deviceList) {
                if (device.getRequest().stream().anyMatch((v) -> v.getVarInstance().equals(oldName))) {
                    // Node search and model search are separate loops; the node loop stops at the
                    // first slave holding a child with that name.
                    for (Node node : getComponent().getExplorerManager().getRootContext().getChildren().getNodes()) {
                        ModbusRtuSlaveNode slaveNode = (ModbusRtuSlaveNode) node;
                        ModbusRtuRequestNode requestNode = (ModbusRtuRequestNode) slaveNode.getChildren()
                                .findChild(oldName);
                        if (requestNode != null) {
                            requestNode.setName(newName);
                            requestNode.updateColorAndRefresh();
                            break;
                        }
                    }
                    Request request = device.getRequest().stream().filter((v) -> v.getVarInstance().equals(oldName))
                            .findFirst().get();
                    request.setVarInstance(newName);
                    store();
                    break;
                }
            }
        }
    }

    /**
     * Counts a batch of `size` steps with a progress handle and the `Log`, and marks itself
     * finished after the last step.
     */
    private final class HandleInfo extends Thread {

        private final int size;
        private int count;
        int errorCount;
        private final ProgressHandle progressHandle;
        private boolean finished;
        private final String name;

        /**
         * Starts the progress handle as indeterminate; the first `increaseProgress` call switches
         * it to determinate. A `Log.reset` failure is printed, and the title is written
         * regardless.
         */
        public HandleInfo(String name, int size) {
            this.size = size;
            this.name = name;
            this.setFinished(false);
            this.count = 0;
            this.errorCount = 0;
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
         * `progress(count++)` reports the count before the increment. With size 3 the calls report
         * 0, 1 and 2; after the third, count is 3 and 3 < 4 holds, so the handle finishes and the
         * log records successes as size minus errors, out of size.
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
                this.setFinished(true);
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
         * An error still advances progress, so failed parameters count toward `size` and the batch
         * can finish.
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
     * Counts all requests, disabled or not, of the first device with exactly that name; an unknown
     * name gives 0.
     */
    private int getSlaveRequestCount(String varInstanceName) {
        return getModel().getMasterRtu().getDeviceRtu().stream()
            .filter(d -> d.getVarInstance().equals(varInstanceName))
            .findFirst()
            .map(d -> (int) d.getRequest().stream().count())
            .orElse(0);
    }

    /**
     * Only enabled requests are counted. The count is written to the device and to slot 10 of its
     * variable, and the data object is marked modified; the file is written only when a caller
     * later runs `store`. A null device is ignored.
     */
    private void updateRequestCount(DeviceRtu device) {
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
     * Finds the device holding a request with the same var instance; when none does, the null
     * device is ignored.
     */
    private void updateRequestCount(Request req) {
        DeviceRtu device = getModel().getMasterRtu().getDeviceRtu().stream()
            .filter(d -> d.getRequest().stream()
                .anyMatch(r -> r.getVarInstance().equals(req.getVarInstance()))
            )
            .findFirst()
            .orElse(null);
        updateRequestCount(device);
    }

    /**
     * Updates only slot 10 of the device variable's packed initial value and leaves the other
     * slots as they are. A device without a variable is skipped.
     */
    private void updateDeviceVariable(DeviceRtu device, int count) {
        VARIABLE varDevice = getVariable(device.getVarInstance());
        if(varDevice == null){
            return;
        }
        // The -1 limit keeps trailing empty fields, so "5;;" splits into three parts. An empty
        // initial value, as `createNewGlobalVariable` sets, splits into one empty part.
        String[] parts = varDevice.getInitialvalue().split(";", -1);
        LadderIecStructProvider iecProv = resource.getLookup()
                .lookup(LadderIecStructProvider.class);
        IecStruct struct = iecProv.getInstanceIecStructPublic("MODBUS");
        // Short values are padded to the struct's member count, and then every empty or null part
        // becomes "0". For example, "5;0;1000" with eleven members and count 2 becomes
        // "5;0;1000;0;0;0;0;0;0;0;2". Values already long enough keep their empty parts.
        if (parts.length < struct.getPublicMembers().size()) {
            parts = Arrays.copyOf(parts, struct.getPublicMembers().size());
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] == null || parts[i].isEmpty())
                    parts[i] = "0";
            }
        }
        parts[10] = String.valueOf(count);
        varDevice.setInitialvalue(String.join(";", parts));
    }
}
