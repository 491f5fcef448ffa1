/*
 * Manages one Modbus RTU configuration file as a master with slave devices, each holding requests.
 * getModel reads the XML into a Modbus model through JAXB, load builds an explorer tree of master,
 * slave and request nodes from it, and propertyChange turns events fired by the panel, outline,
 * nodes and variable controller into edits of the model, the tree and the global variables. Each
 * slave and each request is mirrored by a global variable of datatype MODBUS or MB_REQUEST, whose
 * initial value is a semicolon-joined list built from the model. Edits end with store(), which
 * writes the XML back. The providers must be loaded by loadGlobalVariables (through load or
 * getModel) before any edit action runs, and the project's main RTU file name is kept in a
 * resource property.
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
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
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

/**
 * Listens to its own panel, outline, master node and variable controller, so every user action in
 * the editor comes back through propertyChange. As a rename provider it lets doRename change slave
 * or request names in the model and in the tree.
 */
@SuppressWarnings({"PMD.GodClass", "PMD.TooManyMethods", "PMD.CouplingBetweenObjects"})
public final class ModbusRtuServiceController extends AbstractModbusController
        implements PropertyChangeListener, RenameGlobalVariableProvider {

    /*Controladores*/
    private final FileObject modbusFile;
    // Marked as modified by store() and by every request-count update, so the IDE sees unsaved
    // changes even before the XML is written.
    private final ModbusRtuDataObject dataObject;

    // Created on first use by getComponent; its explorer root context is later read as the master
    // node, and slave nodes are looked up among its children by name.
    private ModbusPanel component = null;
    // Wrapped by the panel and created with it, so the two share one lifetime.
    private MonitoringModbusOutline outline;
    // Replaced by each call to loadVariableTable; this controller listens to the newest one.
    private ModbusMonitoringVariableController varControler;
    // Cached after the first read. If unmarshalling fails it stays null, and the next getModel
    // call tries the file again.
    private Modbus model = null;

    // Set by load and listened to, so master-node actions such as editing the frame gap reach
    // propertyChange.
    private ModbusRtuMasterNode masterNode;

    /*Utilitários*/
    private final Resource resource;
    // Internal globals controller; it is fetched together with the default controller only while
    // this field is still null.
    private GlobalVariables globalVariables;
    // Default globals controller handed to the variable edit panels that pick output and trigger
    // variables.
    private GlobalVariables globalDefaultController;
    // Used for every variable lookup, add and remove in this class; it must be non-null before any
    // edit action or clone runs.
    private GlobalVariablesProvider globalVariablesProvider;
    // Set only by loadMain: true when the project has no usable main RTU file, false when one was
    // chosen.
    private Boolean isMainDisabled = false;
    // Set by the constructor when a file is given; loadMain reads it only when the main property
    // is an empty string, then makes this file the main file and clears the flag.
    private Boolean isNewModbusFile = false;

    // Progress tracker for the current batch of monitored writes; a new one is created only when
    // none exists or the last one has finished.
    private HandleInfo handle;

    /**
     * Resource property key holding the name of the main Modbus RTU file.
     */
    public static final String MODBUS_RTU_MAIN_KEY = "modbus-rtu.main";

    /*construtor*/
    public ModbusRtuServiceController(FileObject modbusFile) throws DataObjectNotFoundException {
        // The file is kept for reading and writing the XML; DataObject.find throws
        // DataObjectNotFoundException if no data object exists for it, and the cast expects an RTU
        // data object.
        this.modbusFile = modbusFile;
        this.dataObject = (ModbusRtuDataObject) DataObject.find(modbusFile);
        // The owning resource supplies the lookup for properties, globals and IEC structs, and the
        // folder searched by loadMain.
        this.resource = Resource.fileOwnerQuery(modbusFile);
        if (modbusFile != null) {
            this.isNewModbusFile = true;
        }
        // Runs during construction, so the main-file state is settled before any caller asks
        // isMain or getMain.
        loadMain();
    }

    /**
     * Método lazy. Instancia o panel e o retorna. Varias chamadas ao método
     * retornaram sempre a mesma instância.
     *
     * @return panel
     */
    public ModbusPanel getComponent() {
        // The outline is built first because the panel wraps it. Both get this controller as a
        // listener so that their action events reach propertyChange.
        if (component == null) {
            this.outline = new MonitoringModbusOutline();
            this.outline.addPropertyChangeListener(this);
            this.component = new ModbusPanel(this.outline);
            this.component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Lazy method that initializes and returns the Modbus model.
     *
     * <p>
     * If the model has not been initialized, it attempts to load it from the
     * file system by unmarshalling the XML file into a {@link Modbus}
     * instance.
     * </p>
     *
     * <p>
     * In case of JAXB or I/O errors, the stack trace is printed using
     * {@code Exceptions.printStackTrace()}. Normalizes legacy modbus data and
     * persists the file only when legacy variables are successfully migrated.
     *
     * @return the Modbus model instance, or {@code null} if unmarshalling
     * fails.
     */
    public Modbus getModel() {
        // Loads the model only once; later calls return the cached instance without touching the
        // file.
        if (this.model == null) {
            boolean persistLegacyChanges = false;

            try (final InputStream input = modbusFile.getInputStream()) {
                final JAXBContext context = JAXBContext.newInstance(Modbus.class);
                final Unmarshaller unmarshaller = context.createUnmarshaller();
                model = (Modbus) unmarshaller.unmarshal(input);
                // Tag normalization runs right after unmarshalling and before the frame-gap
                // default, and its result decides whether the cleaned model is written back.
                persistLegacyChanges = normalizeLegacyVariables(model);

                // The time between frames is set to 10 when the file is read and holds no value.
                if (model.getMasterRtu().getTimeBetweenFrames() == null) {
                    // Only a missing value is filled in; a value present in the file, even an
                    // empty string, is kept as it is.
                    model.getMasterRtu().setTimeBetweenFrames(String.valueOf(10));
                }
            } catch (JAXBException | IOException ex) {
                // On a JAXB or I/O error the model may stay null and is returned as null; the
                // error is only reported.
                Exceptions.printStackTrace(ex);
            }

            // Runs after the try block, so the input stream is closed before store opens an output
            // stream on the same file. Because the model field is already set, the getModel call
            // inside store returns it and does not read the file again.
            if (persistLegacyChanges) {
                store();
            }
        }

        return model;
    }

    // Writes the main file's name, or an empty string when there is no main file. loadMain reads
    // an empty string as "no main chosen" and reads a missing key as "project not configured".
    private void saveMainModbusProperties() {
        ((ResourceProperties) resource.getLookup().lookup(ResourceProperties.class)).
                setProperty(MODBUS_RTU_MAIN_KEY, ((getMain() != null)
                                ? getMain().getName() : ""));
    }

    /**
     * Sets the flag indicating whether a new Modbus is being created.
     *
     * @param value true to set as new modbus creation, false otherwise.
     */
    public void setIsNewModbusFile(Boolean value) {
        this.isNewModbusFile = value;
    }

    /**
     * Sets the flag indicating whether the Modbus config tab should be
     * disabled.
     *
     * @param value true to disable the tab, false to enable it.
     */
    public void setMainDisabled(Boolean value) {
        this.isMainDisabled = value;
    }

    /**
     * Returns whether the Modbus config tab is disabled.
     *
     * @return true if the tab is disabled, false otherwise.
     */
    public Boolean isMainDisabled() {
        return isMainDisabled;
    }

    /**
     * Method that stores the xml file. Use every time the user edits the data;
     */
    public void store() {
        // Saves the main-file property first, then marks the data object modified, then writes the
        // whole model as indented XML, replacing the file's content. Every edit action calls this
        // as its last step.
        saveMainModbusProperties();

        dataObject.setModified(true);

        try (OutputStream out = modbusFile.getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(Modbus.class);
            Marshaller marshaller = context.createMarshaller();

            // Indented output keeps the stored XML readable; it does not change the data.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

            // Marshals whatever getModel returns, so a model that failed to load is not replaced
            // by a fresh one here.
            marshaller.marshal(getModel(), out);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Method that load the global variables.
     */
    public void loadGlobalVariables() {
        // The provider is looked up once from the resource lookup; if the lookup finds none, both
        // controllers stay null and the method can be called again later.
        if (globalVariablesProvider == null) {
            globalVariablesProvider = (GlobalVariablesProvider) resource.getLookup()
                    .lookup(GlobalVariablesProvider.class);
        }
        if (globalVariables == null && globalVariablesProvider != null) {
            // Both controllers come from the same provider call pair and are set together, so a
            // non-null globalVariables means globalDefaultController was fetched too.
            globalDefaultController = (GlobalVariables) globalVariablesProvider.getDefaultGlobalsController();
            globalVariables = (GlobalVariables) globalVariablesProvider.getInternalGlobalsController();
        }
    }

    /**
     * Method that load the master and slaves on the explorer.
     */
    public void load() {
        // Globals are loaded first, because building nodes and later edit actions read and write
        // variables through the provider.
        loadGlobalVariables();
        ModbusRtuMasterNodeModel masterNodeModel;
        masterNodeModel = new ModbusRtuMasterNodeModel(getModel().getMasterRtu(), resource);

        // The master node wraps the model's MasterRtu; this controller listens to it for
        // master-level actions.
        masterNode = new ModbusRtuMasterNode(masterNodeModel, resource);
        masterNode.addPropertyChangeListener(this);

        // After this call the explorer root is treated as the master node; slave nodes are added
        // to its children.
        getComponent().updateMasterNode(masterNode);

        ModbusRtuSlaveNodeModel slaveNodeModel;
        ModbusRtuSlaveNode slaveNode;
        ModbusRtuRequestNodeModel requestNodeModel;

        // One slave node is added per device, in file order, and then that device's requests are
        // added under it.
        for (DeviceRtu deviceRtu : getModel().getMasterRtu().getDeviceRtu()) {
            slaveNodeModel = new ModbusRtuSlaveNodeModel(deviceRtu);
            getComponent().getExplorerManager().getRootContext().getChildren()
                    .add(new Node[]{new ModbusRtuSlaveNode(slaveNodeModel, resource)});

            // The new node is found again by the device's var instance name, so node names must
            // match the model's tags; with two equal names findChild gives back one of them, not
            // necessarily the new one.
            slaveNode = (ModbusRtuSlaveNode) getComponent().getExplorerManager()
                    .getRootContext().getChildren().findChild(deviceRtu.getVarInstance());

            // Request nodes keep the model's request order; each wraps its Request through a node
            // model.
            for (Request request : deviceRtu.getRequest()) {
                requestNodeModel = new ModbusRtuRequestNodeModel(request);
                slaveNode.getChildren().add(new Node[]{new ModbusRtuRequestNode(requestNodeModel, resource)});
            }
        }
    }

    /**
     * Method that load the panel that possesses the variables table that shows
     * the variables values during simulation.
     *
     * @param dataObject
     */
    public void loadVariableTable(DataObject dataObject) {
        // Builds the monitoring table controller for the given data object and loads it
        // immediately; the controller listens for the write and status events that it fires.
        varControler = new ModbusMonitoringVariableController(dataObject, resource, getComponent());
        varControler.load();
        varControler.addPropertyChangeListener(this);
    }

    /**
     * Getter for main modbus.
     *
     * @return the main modbus file or null.
     */
    public FileObject getMain() {
        // Read from the resource each time, so a change made through setMain or loadMain is seen
        // at once.
        return resource.getMainModbusRtu();
    }

    /**
     * Setter for main modbus.
     *
     * @param file modbus file.
     */
    public void setMain(FileObject file) {
        // Updates the resource and persists the name right away, so the property and the resource
        // stay in step without a full store.
        resource.setMainModbusRtu(file);
        saveMainModbusProperties();
    }

    /**
     * Verify if the file object given is the main modbus.
     *
     * @param obj file object to be checked.
     * @return True if is main.
     */
    public boolean isMain(FileObject obj) {
        // Tries to settle the main file first when none is known yet. obj must be non-null, since
        // equals is called on it.
        if (getMain() == null) {
            this.loadMain();
        }
        return obj.equals(getMain());
    }

    /**
     * Method that set the variable main as the current selected modbus.
     */
    public void loadMain() {
        // Creates communications/modbus-rtu under the resource folder if it is missing, so the
        // file scan below always has a folder to list.
        try {
            FileObject modbusFolder = FileUtil.createFolder(
                    resource.getResourceFolder(), "communications/modbus-rtu");
            final FileObject[] modbusFiles = modbusFolder.getChildren();

            // A missing key means the project was never configured; an empty value means it was
            // configured without a main file.
            String mainModbus = ((ResourceProperties) resource.getLookup().lookup(
                    ResourceProperties.class)).
                    getProperty(MODBUS_RTU_MAIN_KEY);

            // No key at all: there is no main file and the config tab is disabled.
            if (mainModbus == null) { // project not configured.
                setMain(null);
                setMainDisabled(true);
            } else {
                // The stored name is compared with FileObject.getName, which leaves out the
                // extension; for example "plant" matches plant.xml. If no file matches, the main
                // file and the disabled flag keep their earlier values.
                if (!mainModbus.isEmpty()) { // exist main modbus
                    for (FileObject file : modbusFiles) {
                        if (mainModbus.equals(file.getName())) {
                            setMain(file);
                            setMainDisabled(false);
                            // Returns at the first match, so with two files of the same base name
                            // the first one listed wins.
                            return;
                        }
                    }
                } else {
                    // An empty stored name together with the new-file flag makes the file of this
                    // controller the main file; the flag is cleared so that this happens only
                    // once.
                    if (isNewModbusFile) {
                        setMain(modbusFile);
                        setMainDisabled(false);
                        setIsNewModbusFile(false);
                    } else { // main is null
                        setMain(null);
                        setMainDisabled(true);
                    }
                }
            }

        } catch (IOException ex) {
            // An I/O error while creating the folder only gets reported; the main-file state stays
            // as it was.
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Creates the variables edit panel for general variable fields.
     *
     * @param variable the selected variable tag.
     * @return the configured variables edit panel.
     */
    private VariablesEditPanel loadVariablesEditPanel(String variable) {
        // Builds a fresh edit controller for each panel, fills it from the default globals for the
        // five global groups with a STRING filter, preselects the given tag and fixes the field
        // size at 120 by 18.
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false);
        // The trigger variant below passes its group list and its string array in the other order,
        // so the two calls reach different load signatures.
        editController.load(globalDefaultController, globalVariablesProvider, //NOPMD
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK), new String[]{"STRING"}) ;
        editController.getComponent().setSelectedVariable(variable);
        editController.getComponent().setComponentsDimensions(new Dimension(120, 18), null);
        return ((VariablesEditPanel) editController.getComponent());
    }

    /**
     * Creates the variables edit panel for trigger variable fields.
     *
     * @param variable the selected trigger variable tag.
     * @return the configured variables edit panel.
     */
    private VariablesEditPanel loadTriggerVariablesEditPanel(String variable) {
        // Same setup as the general panel, but it passes a BOOL filter and sets the trigger label
        // before the variable is preselected.
        VariablesEditController editController = new VariablesEditController();
        editController.datatypeDeep(false); 
        editController.load(globalDefaultController, globalVariablesProvider,   //NOPMD
                new String[]{"BOOL"}, 
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK));
        VariablesEditPanel panel = (VariablesEditPanel) editController.getComponent();
        panel.setLabel(Bundle.CTL_TriggerVariable());
        editController.getComponent().setSelectedVariable(variable);
        editController.getComponent().setComponentsDimensions(new Dimension(120, 18), null);
        return ((VariablesEditPanel) editController.getComponent());
    }

    /**
     * Returns the request stored in the model.
     *
     * @param slaveName slave variable name.
     * @param requestName request variable name.
     * @return request object.
     */
    private Request getRequest(String slaveName, String requestName) {
        // Finds the slave first, then the first request whose var instance equals requestName
        // exactly. Optional.get throws NoSuchElementException when either name is absent.
        final DeviceRtu device = getDevice(slaveName);
        final List<Request> requestList = device.getRequest();

        return requestList.stream()
                .filter(v -> v.getVarInstance().equals(requestName))
                .findFirst()
                .get();
    }

    // Returns the model's own list, so removing from it removes devices from the model.
    private List<DeviceRtu> getDeviceList() {
        return getModel().getMasterRtu().getDeviceRtu();
    }

    // First device whose var instance equals the name; throws NoSuchElementException when none
    // matches.
    private DeviceRtu getDevice(String slaveName) {
        final List<DeviceRtu> deviceList = getDeviceList();

        return deviceList.stream()
                .filter(v -> v.getVarInstance().equals(slaveName))
                .findFirst()
                .get();
    }

    /**
     * Returns the request node based on the slave and request names.
     *
     * @param slaveName slave variable name.
     * @param requestName request variable name.
     */
    private ModbusRtuRequestNode getRequestNode(String slaveName, String requestName) {
        // Goes through the tree, not the model; the result is null when the slave node has no
        // child of that name.
        final ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);

        return (ModbusRtuRequestNode) slaveNode.getChildren().findChild(requestName);
    }

    /**
     * Returns the slave node based on the name.
     *
     * @param slaveName slave variable name.
     */
    private ModbusRtuSlaveNode getSlaveNode(String slaveName) {
        // Slave nodes are direct children of the explorer root, and their names equal the device
        // tags.
        return (ModbusRtuSlaveNode) getComponent()
                .getExplorerManager().getRootContext().getChildren().findChild(slaveName);
    }

    /**
     * Returns the master node, which is the root context of the explorer.
     */
    private ModbusRtuMasterNode getMasterNode() {
        // Depends on load having made the master node the explorer root; the cast fails otherwise.
        return (ModbusRtuMasterNode) getComponent().getExplorerManager().getRootContext();
    }

    /**
     * Method to load the request on the panel.
     *
     * @param component Panel containing the request.
     * @param request Request to be loaded.
     */
    private void loadRequestSettings(ModbusRequestPanel component, Request request) {
        // Copies eight stored request fields into the dialog; the output and trigger variables are
        // set separately through their own edit panels.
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
     * Method to store the request on the model.
     *
     * @param component Panel containing the request.
     * @param request request to be stored.
     * @param varRequest Variable of the new request.
     */
    private void storeRequestSettings(ModbusRequestPanel component, Request request, VARIABLE varRequest) {
        // Copies the dialog back into the request, rebuilds the request variable's initial value
        // from the result and registers that variable in the internal globals. varRequest must be
        // non-null.
        request.setVarInstance(component.getRequestName());
        final int triggerCode = component.getRequestTrigger();
        request.setTrigger(triggerCode);
        // Only trigger TG00 keeps the entered cycle time; every other trigger stores "0".
        if (triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG00.getTriggerCode()) {
            request.setCycleTime(component.getRequestCycleTime());
        } else {
            request.setCycleTime("0");
        }

        // Integer.decode accepts decimal, 0x or # hex and octal with a leading zero, and the value
        // is stored as plain decimal text. For example "0x0010" is stored as "16", while "010"
        // becomes "8". Text that cannot be parsed throws NumberFormatException.
        int address = Integer.decode(component.getRequestInitialDataAddress());
        request.setInitialDataAddress(String.valueOf(address));
        request.setNumberOfData(component.getRequestLength());
        request.setFunctionCode((component.getRequestFunction()));
        request.setOffset(component.getRequestOffset());
        request.setErrorHandling((component.getRequestErrorHandling()));
        // Only trigger TG01 stores a trigger variable; every other trigger clears it to an empty
        // string.
        if (triggerCode == ModbusRequestPanel.ModbusRequestTrigger.TG01.getTriggerCode()) {
            request.setTriggerValue(component.getTriggerVariable());
        } else {
            request.setTriggerValue("");
        }

        request.setVarOutValue((component.getOutputVariable()));

        // Built after every field above is set, because the initial value reads cycle time,
        // address, length, function, offset, error handling and trigger from the request.
        varRequest.setInitialvalue(createRequestInitialValue(request));

        globalVariablesProvider.addVariableToInternal(varRequest);

    }

    /**
     * Method to clone Request action.
     *
     * @param reqToClone Name of the request that will be cloned.
     */
    private void cloneRequestAction(String[] reqToClone) {
        // The event array is laid out as master, slave and request names, unlike the edit and
        // delete events, which start with the slave.
        final String slaveName = reqToClone[1];
        final String masterName = reqToClone[0];
        final String requestName = reqToClone[2];

        final ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
        getMasterNode();

        final DeviceRtu device = getDevice(slaveName);
        final Request request = getRequest(slaveName, requestName);

        // Both device-name arguments are the master name, so the rename inside
        // getCloneRequestInstanceName leaves the request name as it is and, since that tag already
        // exists, the clone gets a numbered name, for example S1_REQ_1 becoming S1_REQ_1_1.
        Request newRequest = cloneRequest(request,masterName,masterName);

        // add. ->cadastra o novo request na device.
        device.getRequest().add(newRequest);

        // get Node
        ModbusRtuRequestNodeModel newModel = new ModbusRtuRequestNodeModel(newRequest);
        ModbusRtuRequestNode newNode = new ModbusRtuRequestNode(newModel, resource);

        // The enabled-request count is recomputed from the model, which already holds the clone at
        // this point.
        updateRequestCount(slaveName);

        slaveNode.getChildren().add(new Node[]{newNode});

        store();
    }

    /**
     * Method to edit Master Node action.
     */
    private void editMasterAction() {
        // The dialog starts from the stored frame gap when there is one; otherwise the panel keeps
        // its own default.
        final ModbusRtuMasterPanel componentMaster = new ModbusRtuMasterPanel();

        if (getModel().getMasterRtu().getTimeBetweenFrames() != null) {
            componentMaster.setTimeBetweenFrames(getModel().getMasterRtu().getTimeBetweenFrames());
        }

        ConditionalDialog dialog = new ConditionalDialog(componentMaster, Bundle.CTL_EditMaster());

        // The model is changed and stored only when the dialog is confirmed; a cancel leaves
        // everything as it was.
        if (dialog.display(false)) {
            getModel().getMasterRtu().setTimeBetweenFrames(componentMaster.getTimeBetweenFrames());
            store();
        }
    }

    /**
     * Method created to add a request on the node.
     *
     * @param slaveName Name of the slave that will contain this request.
     */
    private void addRequestAction(String slaveName) {
        // Opens an add-request dialog with defaults: for a slave S1 that already has two requests,
        // the proposed name is S1_REQ_3, the length is 1, the address 0x0000 and the cycle time
        // 1000.
        final ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariablesProvider, true);
        componentRequest.setRequestNameFieldEnable(true);

        final DeviceRtu device = getDevice(slaveName);
        componentRequest.setRequestName(slaveName + "_REQ_" + (device.getRequest().size() + 1));
        componentRequest.setRequestLength("1");
        // The hex default goes through Integer.decode in storeRequestSettings and is stored as
        // "0".
        componentRequest.setRequestInitialDataAddress("0x0000");
        componentRequest.setRequestCycleTime("1000");

        componentRequest.setVariablesEditPanel(loadVariablesEditPanel(""));
        componentRequest.setRequestTrigger(0);
        componentRequest.setTriggerVariablesEditPanel(loadTriggerVariablesEditPanel(""));
        // A slave at address 0 is the Modbus broadcast address, so the dialog is limited to
        // broadcast functions and the length lock for the selected function is applied.
        if (device.getAddress().equals("0")){
            componentRequest.setBroadcastFunctions();
            componentRequest.applyLengthLockForSelectedFunction();
        }
        ConditionalDialog dialog = new ConditionalDialog(componentRequest, Bundle.CTL_AddRequest());

        if (dialog.display(false)) {
            // The request variable is created and registered before it is looked up by name, so
            // getVariable can find it; the lookup strips any bracket index from the name.
            createNewRequestVariable(componentRequest.getRequestName());
            Request newRequest = new Request();
            newRequest.setEnable(true);
            VARIABLE varRequest = getVariable(componentRequest.getRequestName());
            storeRequestSettings(componentRequest, newRequest, varRequest);

            // add. ->cadastra o novo request na device.
            device.getRequest().add(newRequest);
            // The device count is recomputed after the request is added to the model, so an
            // enabled new request is included.
            updateRequestCount(device.getVarInstance());

            ModbusRtuRequestNodeModel nodeModel = new ModbusRtuRequestNodeModel(newRequest);

            // The node is added after the model and the variables are updated, then the file is
            // stored.
            final ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
            slaveNode.getChildren().add(new Node[]{new ModbusRtuRequestNode(nodeModel, resource)});
            store();
        }
    }

    /**
     * Method created to edit a request on the node.
     *
     * @param names Names of the slave and request to be edited.
     */
    private void editRequestAction(String[] names) {
        // The event array is laid out as slave name, then request name.
        final String slaveName = names[0];
        final String requestName = names[1];

        final Request request = getRequest(slaveName, requestName);
        final DeviceRtu device = getDevice(slaveName);

        final ModbusRequestPanel componentRequest = new ModbusRequestPanel(globalVariablesProvider, false);
        // The panel is told the current name, so it can check the entered name against it.
        componentRequest.setLastName(request.getVarInstance());

        loadRequestSettings(componentRequest, request);
        componentRequest.setVariablesEditPanel(loadVariablesEditPanel(request.getVarOutValue()));
        componentRequest.setTriggerVariablesEditPanel(loadTriggerVariablesEditPanel(request.getTriggerValue()));
        if (device.getAddress().equals("0")){
            componentRequest.setBroadcastFunctions();
        }
        ConditionalDialog dialog = new ConditionalDialog(componentRequest, Bundle.CTL_EditRequest());

        if (dialog.display()) {
            final String newName = componentRequest.getRequestName();
            // On a rename an existing variable with the new name is reused; otherwise one is
            // created under the new name and the old variable is deleted. doRename then renames
            // the model request and its node before the settings are stored.
            VARIABLE varRequest = getVariable(requestName);
            if (!requestName.equals(newName)) {
                final VARIABLE existingVar = getVariable(newName);
                if (existingVar != null) {
                    varRequest = existingVar;
                } else {
                    varRequest = createNewRequestVariable(componentRequest.getRequestName());
                    deleteGlobalVariable(requestName);
                }

                doRename(requestName, newName);
            }
            // The request has already been renamed at this point, so the settings are written into
            // the same object under its new name.
            storeRequestSettings(componentRequest, request, varRequest);
            updateRequestCount(slaveName);
            store();

            // The selection is reloaded with the new request name and its output variable, so the
            // panel shows the edited row.
            final String varOutName = request.getVarOutValue();
            String[] newSelect = new String[]{newName, varOutName};
            getComponent().reloadRequestSelection(newSelect);
        }
    }

    /**
     * Method to enable request on the node.
     *
     * @param names Names of the slave that contains the request and the request
     * name.
     */
    private void enableRequestAction(String[] names) {
        setRequestEnable(names, true);
    }

    /**
     * Method to disable request on the node.
     *
     * @param names Names of the slave that contains the request and the request
     * name.
     */
    private void disableRequestAction(String[] names) {
        setRequestEnable(names, false);
    }

    /**
     * Method to set the enabled status of request.
     *
     * @param names Names of the slave and request.
     * @param enable Enable status.
     */
    private void setRequestEnable(String[] names, boolean enable) {
        // Sets the flag in the model, recolors the matching node and recounts enabled requests,
        // since the device variable counts only enabled ones.
        final String slaveName = names[0];
        final String requestName = names[1];

        final Request request = getRequest(slaveName, requestName);
        request.setEnable(enable);
        getRequestNode(slaveName, requestName).updateColorAndRefresh();
        updateRequestCount(slaveName);
        store();
    }

    /**
     * Method to delete Request action.
     *
     * @param names Names of the slave and the request that will be deleted.
     */
    private void deleteRequestAction(String[] names) {
        // The request's global variable is deleted first, then the request leaves the model, then
        // its node leaves the tree; the node is found by name, so it does not depend on the model
        // entry.
        String slaveName = names[0];
        String requestName = names[1];

        final Request request = getRequest(slaveName, requestName);
        deleteGlobalVariable(request.getVarInstance());
        getDevice(slaveName).getRequest().remove(request);

        final ModbusRtuRequestNode requestNode = getRequestNode(slaveName, requestName);

        getComponent().getExplorerManager()
                .getRootContext().getChildren().findChild(slaveName)
                .getChildren().remove(new Node[]{requestNode});

        updateRequestCount(slaveName);
        store();
    }

    /**
     * Method to delete Slave action.
     *
     * @param slaveName Name of the slave that will be deleted.
     */
    private void deleteSlaveAction(String slaveName) {
        // Deletes every request variable of the slave and then the slave's own variable, before
        // the device leaves the model and its node leaves the master node.
        final DeviceRtu device = getDevice(slaveName);

        for (Request request : device.getRequest()) {
            deleteGlobalVariable(request.getVarInstance());
        }

        deleteGlobalVariable(device.getVarInstance());
        getDeviceList().remove(device);

        ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
        getMasterNode().getChildren().remove(new Node[]{slaveNode});

        store();
    }
    
    // Removes the device and request variables of every slave from the internal globals in one
    // batch; the model, the tree and the file stay unchanged. Tags without a variable are skipped,
    // and nothing is called when none are found.
    protected void deleteAllNodesAction() {

        if (globalVariablesProvider == null) {
            loadGlobalVariables();
        }

        List<VARIABLE> variablesToDelete = getModel().getMasterRtu().getDeviceRtu().stream()
                .flatMap(device -> Stream.concat(
                        Stream.of(device.getVarInstance()),
                        device.getRequest().stream().map(Request::getVarInstance)
                ))
                .map(this::getVariable)  // pode retornar null
                .filter(Objects::nonNull)        // remove os null
                .collect(Collectors.toList());

        if (!variablesToDelete.isEmpty()) {
            globalVariablesProvider.removeVariablesFromInternal(variablesToDelete);
        }

    }

    /**
     * Method to load the slave on the panel.
     *
     * @param componentSlave Panel containing the slave.
     * @param device device to be loaded.
     */
    private void loadSlaveSettings(ModbusRtuSlavePanel componentSlave, DeviceRtu device) {
        // Copies the stored name, address and response timeout into the slave dialog.
        componentSlave.setSlaveName(device.getVarInstance());
        componentSlave.setSlaveAddress(device.getAddress());
        componentSlave.setSlaveResponseTimeout(device.getResponseTimeout());
    }

    /**
     * Method to store the slave on the model.
     *
     * @param componentSlave Panel containing the device.
     * @param device device to be stored.
     * @param varDevice Variable of the new device.
     */
    private void storeSlaveSettings(ModbusRtuSlavePanel componentSlave, DeviceRtu device, VARIABLE varDevice) {
        // Writes the dialog back into the device, rebuilds the device variable's initial value and
        // registers it in the default globals.
        device.setVarInstance(componentSlave.getSlaveName());
        device.setAddress(componentSlave.getSlaveAddress());
        device.setResponseTimeout(componentSlave.getSlaveResponseTimeout());
        // Counts all requests of the device with this name, enabled or not; a new device not yet
        // in the model counts 0. The edit action then corrects this to the enabled count.
        device.setNumOfRequests(getSlaveRequestCount(componentSlave.getSlaveName()));

        varDevice.setInitialvalue(createDeviceInitialValue(device));
        globalVariablesProvider.addVariableToDefault(varDevice);
    }

    // Scans the function-block data for the item whose intermediate code names the given atom,
    // after dropping a leading "CAL ". With atom FOO, codes "CAL FOO(x)", "FOO(x)" and "FOO"
    // match, but "FOOBAR(x)" does not. Returns null when nothing matches.
    protected static final  LadderItemData getLadderItemData(String atom) {
        
        LadderItemData                   element;

        for (DataObject data : LadderItemData.getFunctionBlockData().values()) {
            element = (LadderItemData) data.getLookup().lookup(LadderItemData.class);
            String intermediateCode = element.getIntermediateCode();

            if (intermediateCode != null) {
                if(intermediateCode.startsWith("CAL ")){
                    intermediateCode = intermediateCode.replaceFirst("CAL ", "");
                }
                if (intermediateCode.startsWith(atom+"(") || intermediateCode.equals(atom)) {
                    return element;
                }
            }
        }
        return null;
    }
    
    /**
     * Method created to edit a slave on the node.
     *
     * @param slaveName Name of the slave that will be edited.
     */
    private void editSlaveAction(String slaveName) {
        // Opens the slave dialog with the stored values and, on confirm, follows the same rename
        // rules as editRequestAction for the slave's variable.
        final DeviceRtu device = getDevice(slaveName);

        final ModbusRtuSlavePanel componentSlave = new ModbusRtuSlavePanel(globalVariablesProvider);
        componentSlave.setLastName(device.getVarInstance());
        loadSlaveSettings(componentSlave, device);

        ConditionalDialog dialog = new ConditionalDialog(componentSlave, Bundle.CTL_EditSlavePanel());

        if (dialog.display(true)) {
            final String newName = componentSlave.getSlaveName();
            VARIABLE varDevice = getVariable(slaveName);
            if (!slaveName.equals(newName)) {
                final VARIABLE existingVar = getVariable(newName);
                if (existingVar != null) {
                    varDevice = existingVar;
                } else {
                    varDevice = createNewModbusVariable(componentSlave.getSlaveName());
                    deleteGlobalVariable(slaveName);
                }
                doRename(slaveName, newName);
            }
            storeSlaveSettings(componentSlave, device, varDevice);
            // Recounts only the enabled requests, overriding the total written by
            // storeSlaveSettings, and updates slot 10 of the device variable.
            updateRequestCount(device);
            store();
            String[] newSelect = new String[]{newName};
            // The selection is reloaded under the new slave name.
            getComponent().reloadDeviceSelection(newSelect);
        }
    }

    /**
     * Method created to add a slave on the node.
     */
    private void addSlaveAction() {
        // Opens an add-slave dialog with a 1000 response timeout; on confirm it creates the MODBUS
        // variable first, so storeSlaveSettings can write its initial value.
        final ModbusRtuSlavePanel componentSlave = new ModbusRtuSlavePanel(globalVariablesProvider);
        componentSlave.setSlaveNameFieldEnable(true);
        componentSlave.setSlaveResponseTimeout("1000");
        ConditionalDialog dialog = new ConditionalDialog(componentSlave, Bundle.CTL_AddSlave());
        if (dialog.display(false)) {
            final VARIABLE varDevice = createNewModbusVariable(componentSlave.getSlaveName());
            final MasterRtu master = getModel().getMasterRtu();
            final DeviceRtu newDevice = new DeviceRtu();
            newDevice.setEnable(true);
            storeSlaveSettings(componentSlave, newDevice, varDevice);

            // The device joins the model after its settings are stored, so its stored request
            // count is 0.
            master.getDeviceRtu().add(newDevice);
            ModbusRtuSlaveNodeModel nodeModel = new ModbusRtuSlaveNodeModel(newDevice);
            getMasterNode().getChildren().add(new Node[]{new ModbusRtuSlaveNode(nodeModel, resource)});
            store();
        }
    }

    /**
     * Method to enable slave on the node.
     *
     * @param names Name of the slave.
     */
    private void enableSlaveAction(String[] names) {
        setSlaveEnable(names, true);
    }

    /**
     * Method to disable slave on the node.
     *
     * @param names Name of the slave.
     */
    private void disableSlaveAction(String[] names) {
        setSlaveEnable(names, false);
    }

    /**
     * Method to set the enabled status of slave and its requests.
     *
     * @param names Name of the slave.
     * @param enable Enable status.
     */
    private void setSlaveEnable(String[] names, Boolean enable) {
        // The flag goes to the slave and then to each of its requests, and every node is
        // recolored; each request node is found by the request's tag.
        final String slaveName = names[0];
        final DeviceRtu device = getDevice(slaveName);

        device.setEnable(enable);
        final ModbusRtuSlaveNode slaveNode = getSlaveNode(slaveName);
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
     * Method created to clone a slave on the node.
     *
     * @param slaveName Name of the slave that will be cloned.
     */
    private void cloneSlaveAction(String slaveName) {
        // Clones the slave with a fresh numbered name and variable, then clones each request with
        // the old slave name replaced by the new one in its tag, building the node subtree before
        // adding it to the root.
        final DeviceRtu device = getDevice(slaveName);

        final DeviceRtu newDevice = cloneDevice(device);

        getModel().getMasterRtu().getDeviceRtu().add(newDevice);
        final ModbusRtuSlaveNodeModel nodeModel = new ModbusRtuSlaveNodeModel(newDevice);

        final ModbusRtuSlaveNode newSlaveNode = new ModbusRtuSlaveNode(nodeModel, resource);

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

    // Copies the enable flag, address and timeout, picks a free name such as S1_1 and copies the
    // original's request count. The original variable's initial value is copied only when a new
    // variable was created and the original has a value.
    protected DeviceRtu cloneDevice(DeviceRtu device){
        final DeviceRtu newDevice = new DeviceRtu();
        newDevice.setEnable(device.isEnable());
        newDevice.setAddress(device.getAddress());
        newDevice.setResponseTimeout(device.getResponseTimeout());
        newDevice.setVarInstance(getCloneDeviceInstanceName(device.getVarInstance()));
        newDevice.setNumOfRequests(getSlaveRequestCount(device.getVarInstance()));

        final VARIABLE newVarDevice = createNewModbusVariable(newDevice.getVarInstance());
        final VARIABLE varDevice = getVariable(device.getVarInstance());

        if (newVarDevice != null && varDevice.getInitialvalue() != null) {
            newVarDevice.setInitialvalue(varDevice.getInitialvalue());
            globalVariablesProvider.addVariableToDefault(newVarDevice);
        }
        
        return newDevice;
    }
    
    // Copies the request fields, turns the address into plain decimal and creates a request
    // variable under a new name with the original's initial value. It also clones the output
    // variable, and for TG01 the trigger variable, into new numbered globals.
    protected Request cloneRequest(Request request,String currentDeviceName,String newDeviceName){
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
        newRequest.setVarInstance(getCloneRequestInstanceName(request.getVarInstance(),currentDeviceName,newDeviceName));
        
        VARIABLE varRequest = createNewRequestVariable(newRequest.getVarInstance());
        final String initialRequestValue = getVariable(request.getVarInstance()).getInitialvalue();
        
        if (varRequest != null && initialRequestValue != null) {
            varRequest.setInitialvalue(initialRequestValue);
            globalVariablesProvider.addVariableToInternal(varRequest);
        }

        // For an output OUT[3], a free name such as OUT_1 is picked, a copy of the OUT variable is
        // registered under it, and addIndex makes the new output OUT_1[3].
        VARIABLE varOut = cloneGlobalVariable(getCloneDeviceInstanceName(request.getVarOutValue()),getVariable(request.getVarOutValue()));
        newRequest.setVarOutValue(addIndex(request.getVarOutValue(), varOut.getTag() ));
        
        
        // Only TG01 requests carry a trigger variable, so only they get a cloned one; every other
        // request gets an empty trigger.
        if (newRequest.getTrigger() == ModbusRequestPanel.ModbusRequestTrigger.TG01.getTriggerCode()) {
            VARIABLE varTrigger = cloneGlobalVariable(getCloneDeviceInstanceName(request.getTriggerValue()),getVariable(request.getTriggerValue()));
            newRequest.setTriggerValue(varTrigger.getTag());
        } else {
            newRequest.setTriggerValue("");
        }
        
        return newRequest;
    }
    
    // Appends the first bracket group of source to base. For source OUT[3] and base OUT_1 the
    // result is OUT_1[3]; without a well-formed bracket pair, base is returned unchanged.
    private String addIndex(String source,String base){
        if (source != null && source.contains("[") && source.contains("]")) {
            int start = source.indexOf('[');
            int end = source.indexOf(']', start);

            if (start < end) {
                String index = source.substring(start, end + 1); // inclui "[" e "]"
                return base + index;
            }
        }        
        return base;
    }
    
    // Prefers swapping the device name inside the request tag, for example S1_REQ_1 from S1 to S2
    // giving S2_REQ_1, when no variable has that tag yet. Otherwise it falls back to a numbered
    // name such as S1_REQ_1_1. Leading dollar signs are stripped either way.
    private String getCloneRequestInstanceName(String currentRequestName, String currentDeviceName, String newDeviceName) {
        String newRequestName = getCloneDeviceInstanceName(currentRequestName);

        if (currentRequestName.contains(currentDeviceName)
                && !globalVariablesProvider.getAllVariables().stream()
                        .filter(v -> v.getTag().equals(currentRequestName.replace(currentDeviceName, newDeviceName)))
                        .findFirst()
                        .isPresent()) {
            newRequestName = currentRequestName.replace(currentDeviceName, newDeviceName);
        }

        return newRequestName.replaceFirst("^\\$+", "");
    }

    /**
     * Normalizes legacy Modbus data loaded from XML.
     *
     * Leading {@code $} characters are removed from device and request tags.
     * For every device whose tags changed, the device and its requests get
     * their initial values written into the appropriate global variables
     * collection, creating the variables when missing.
     *
     * @return true if the model was changed and should be persisted.
     */
    private boolean normalizeLegacyVariables(Modbus currentModel) {
        // Nothing can be normalized without a master, and variables cannot be written without a
        // provider; both cases report no change, so nothing is stored.
        if (currentModel == null || currentModel.getMasterRtu() == null) {
            return false;
        }

        // This can run from getModel before load, so the providers are loaded here as well.
        loadGlobalVariables();
        if (globalVariablesProvider == null) {
            return false;
        }

        boolean persistModel = false;
        for (DeviceRtu device : currentModel.getMasterRtu().getDeviceRtu()) {
            boolean legacyDevice = false;
            // A device counts as legacy when its own tag or any request tag loses leading dollar
            // signs, for example $$S1 becoming S1.
            final String deviceTag = normalizeLegacyTag(device.getVarInstance());
            if (!Objects.equals(device.getVarInstance(), deviceTag)) {
                device.setVarInstance(deviceTag);
                persistModel = true;
                legacyDevice = true;
            }

            for (Request request : device.getRequest()) {
                final String requestTag = normalizeLegacyTag(request.getVarInstance());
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

            // The device variable is created with datatype MODBUS only when the cleaned tag is a
            // valid variable tag; its initial value is rebuilt from the device and it goes to the
            // default globals.
            VARIABLE deviceVariable = getVariable(device.getVarInstance());
            if (deviceVariable == null && VariableUtils.isVariableTag(device.getVarInstance())) {
                deviceVariable = createNewGlobalVariable(device.getVarInstance(), "MODBUS");
            }

            if (deviceVariable != null) {
                deviceVariable.setInitialvalue(createDeviceInitialValue(device));
                globalVariablesProvider.addVariableToDefault(deviceVariable);
            }

            // The request variables follow the same pattern with datatype MB_REQUEST, and they go
            // to the internal globals.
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
     * Removes leading {@code $} characters from a stored variable tag.
     * A {@code null} tag becomes an empty string.
     */
    private String normalizeLegacyTag(String tag) {
        // A null tag comes back as an empty string, so the comparison in normalizeLegacyVariables
        // counts it as changed.
        return tag == null ? "" : tag.replaceFirst("^\\$+", "");
    }

    // Sizes the value list by the public member count of the MB_REQUEST struct and fills slots 0
    // to 8; the struct must have at least nine members. With nine members, cycle 1000, address 16,
    // length 2, function 3 and zeros elsewhere, the result is 0;1000;16;1;2;3;0;0;0.
    private String createRequestInitialValue(Request request) {
        LadderIecStructProvider iecStruct = (LadderIecStructProvider) resource.getLookup()
                .lookup(LadderIecStructProvider.class);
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

    // Fills only slots 0, 2, 4, 5 and 10 of a list sized by the MODBUS struct, which needs at
    // least eleven members. With eleven, address 1, timeout 1000 and two requests, the result is
    // 1;0;1000;0;1;1;0;0;0;0;2.
    private String createDeviceInitialValue(DeviceRtu device) {
        LadderIecStructProvider iecStruct = (LadderIecStructProvider) resource.getLookup()
                .lookup(LadderIecStructProvider.class);
        IecStruct struct = iecStruct.getInstanceIecStructPublic("MODBUS");

        String[] initialValue = new String[struct.getPublicMembers().size()];

        initialValue[0] = device.getAddress();
        initialValue[2] = device.getResponseTimeout();
        initialValue[4] = "1";
        initialValue[5] = "1";
        initialValue[10] = String.valueOf(device.getNumOfRequests());

        return joinInitialValue(initialValue);
    }

    // Every slot after the first that is null becomes "0"; the first slot is taken as it is, so a
    // null there turns into the text "null".
    private String joinInitialValue(String[] initialValue) {
        String value = initialValue[0];
        for (int i = 1; i < initialValue.length; i++) {
            value += ";" + (initialValue[i] != null ? initialValue[i] : "0");
        }
        return value;
    }

    // Drops any bracket index and every dollar sign, then tries suffixes _1 to _999 until no
    // variable has that tag; for S1[2] with S1_1 taken the result is S1_2. If all are taken, the
    // bare base name is returned.
    private String getCloneDeviceInstanceName(String currentInstanceName) {
        String baseName = currentInstanceName.contains("[")
                ? currentInstanceName.substring(0, currentInstanceName.indexOf('['))
                : currentInstanceName;

        baseName = baseName.replace("$", "");

        for (int i = 1; i < 1000; i++) {
            String newVarInstanceName = baseName + "_" + i;

            if (globalVariablesProvider.getAllVariables().stream()
                    .filter(v -> v.getTag().equals(newVarInstanceName))
                    .findFirst()
                    .isPresent() == false) {
                return newVarInstanceName;
            }
        }

        return baseName;
    }

    // Strips any bracket index and returns the first variable whose tag matches exactly, or null
    // when none does. A null tag throws.
    private VARIABLE getVariable(String tag) {
        String baseName = tag.contains("[")
                ? tag.substring(0, tag.indexOf('['))
                : tag;

        return globalVariablesProvider.getAllVariables().stream()
                .filter(v -> v.getTag().equals(baseName) || v.getTag().equals(baseName))
                .findFirst()
                .orElse(null);
    }

    private VARIABLE createNewModbusVariable(String variableName) {
        return verifyAndCreateNewVariable(variableName, "MODBUS");
    }

    private VARIABLE createNewRequestVariable(String variableName) {
        return verifyAndCreateNewVariable(variableName, "MB_REQUEST");
    }

    // Creates and registers a variable only when the name is a valid variable tag; otherwise null
    // is returned and nothing is added. MB_REQUEST variables go to the internal globals, and every
    // other datatype goes to the default globals.
    private VARIABLE verifyAndCreateNewVariable(String variableName, String dataType) {
        VARIABLE variable = null;

        if (VariableUtils.isVariableTag(variableName)) {
            final String finalTag = variableName;

            variable = createNewGlobalVariable(finalTag, dataType);

            if (dataType.equals("MB_REQUEST")) {
                globalVariablesProvider.addAllVariablesToInternal(Collections.singletonList(variable));
            } else {
                globalVariablesProvider.addAllVariablesToDefault(Collections.singletonList(variable));
            }
        }

        return variable;
    }

    // Builds a GLOBAL-group instance variable with empty address fields and size 0, but does not
    // register it; callers add it to a globals collection.
    private VARIABLE createNewGlobalVariable(String variableName, String dataType) {
        final VARIABLE variable = new VARIABLE();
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

    // Copies group, datatype, initial value, size, value and text from the source under the new
    // tag, clears the address fields and registers the result in the default globals. A null
    // source throws.
    private VARIABLE cloneGlobalVariable(String newVariableName, VARIABLE currentVariable) {
        final VARIABLE variable = new VARIABLE();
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

    // Removes the first variable whose tag equals the name exactly and does nothing when none
    // does. Unlike getVariable, no bracket index is stripped here.
    private void deleteGlobalVariable(String variableName) {
        VARIABLE gVar;
        List<VARIABLE> allVariables = globalVariablesProvider.getAllVariables();

        if (allVariables.stream()
                .filter(v -> v.getTag().equals(variableName))
                .findFirst()
                .isPresent()) {
            gVar = allVariables.stream()
                    .filter(v -> v.getTag().equals(variableName))
                    .findFirst()
                    .get();

            globalVariablesProvider.removeAllVariables(Collections.singletonList(gVar));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Each event name selects one action. The new value carries a slave name for add, edit,
        // delete and clone of a slave, an array of names for the request actions and for slave
        // enable and disable, and a list of rows for PropWriteValue.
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
                // Writes are sent only while the panel is monitoring. If a batch is still running,
                // this event only advances its progress; otherwise a new tracker sized to the rows
                // is started and every row's value is sent.
                if (getComponent().isMonitoring()) {
                    List<MonitoringModbusVarmap> rows = (List) evt.getNewValue();
                    if(handle != null && !handle.isFinished()){
                        handle.increaseProgress(Bundle.WRITING_VARIABLE());
                    } else {
                        this.handle = new HandleInfo(Bundle.WRITING_VARIABLE(), rows.size());
                        rows.stream().forEach((mvv) -> {
                            // Rows without a monitoring structure are skipped but still counted,
                            // so the tracker still reaches its size and finishes.
                            final MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) mvv.getClientProperty("PropMonitoringStructure");
                            if (ms != null) {
                                ms.sendBytes(mvv.getDecimalUserValue());
                                // Marks the structure as a single write and records the variable
                                // name along with it.
                                ms.putClientProperty("PropSingleOperation", Boolean.TRUE);
                                ms.putClientProperty("PropSingleOperationVariableName", mvv.getVariableName());
                            }
                            handle.increaseProgress(handle.getParameterName());
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    // The master node is always recolored. The name is first tried as a slave; if none matches,
    // each slave's children are searched and every request node with that name gets the status.
    private void updateNodeStatus(String name, ModbusService.NODE_STATUS status) {

        getMasterNode().updateColorAndRefresh();

        ModbusRtuSlaveNode slaveNode = getSlaveNode(name);

        if (slaveNode != null) { // se for slave.
            slaveNode.setNodeStatus(status);
            slaveNode.updateColorAndRefresh();
        } else {
            for (Node node : getMasterNode().getChildren().getNodes()) {
                // The cast assumes every child of the master node is a slave node.
                slaveNode = (ModbusRtuSlaveNode) node;
                if (slaveNode.getChildren().findChild(name) != null) {
                    ((ModbusRtuRequestNode) slaveNode.getChildren().findChild(name)).setNodeStatus(status);
                    ((ModbusRtuRequestNode) slaveNode.getChildren().findChild(name)).updateColorAndRefresh();
                }
            }
        }
    }

    public boolean canRename() {
        return true;
    }

    // A name matching a device tag renames that device; otherwise the first device holding a
    // request with that tag has that request renamed. The matching node is renamed and recolored,
    // and the file is stored; a name matching nothing changes nothing.
    public void doRename(String oldName, String newName) {
        final List<DeviceRtu> deviceList = getModel().getMasterRtu().getDeviceRtu();

        if (deviceList.stream().anyMatch(v -> v.getVarInstance().equals(oldName))) {

            ModbusRtuSlaveNode slaveNode = (ModbusRtuSlaveNode) getComponent()
                    .getExplorerManager().getRootContext().getChildren().findChild(oldName);

            if (slaveNode != null) {
                slaveNode.setName(newName);

                slaveNode.updateColorAndRefresh();
            }

            DeviceRtu device = deviceList.stream()
                    .filter(v -> v.getVarInstance().equals(oldName))
                    .findFirst()
                    .get();
            device.setVarInstance(newName);
            store();

        } else {
            for (DeviceRtu device : deviceList) {
                if (device.getRequest().stream().anyMatch(v -> v.getVarInstance().equals(oldName))) {
                    // The node search goes through all slave nodes and stops at the first one that
                    // has a child with the old name.
                    for (Node node : getComponent().getExplorerManager().getRootContext().getChildren().getNodes()) {
                        ModbusRtuSlaveNode slaveNode = (ModbusRtuSlaveNode) node;
                        ModbusRtuRequestNode requestNode = (ModbusRtuRequestNode) slaveNode.getChildren().findChild(oldName);
                        if (requestNode != null) {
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

    // Tracks one batch of monitored writes with an IDE progress handle and the log, counting steps
    // up to a fixed size.
    private final class HandleInfo extends Thread {

        private final int size;
        private int count;
        int errorCount;
        private final ProgressHandle p;
        private boolean finished;
        private final String name;

        /**
         * Starts the progress bar and resets the log, so each batch starts with a fresh log under
         * its own title.
         */
        public HandleInfo(String name, int size) {
            this.size = size;
            this.name = name;
            this.setFinished(false);
            this.count = 0;
            this.errorCount = 0;
            this.p = ProgressHandle.createHandle(name);
            this.p.start();
            try {
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(name);
        }

        /**
         * The first call switches the bar to a fixed size, and each call reports the current count
         * and then increments it. With size 3, the calls report 0, 1 and 2, and after the third
         * the count is 3, so 3 < 4 finishes the handle and logs the result.
         */
        public void increaseProgress(String displayName) {
            if (count == 0) {
                this.p.switchToDeterminate(size);
            }
            Log.info(displayName);
            this.p.setDisplayName(displayName);
            this.p.progress(count++);
            if (this.size < count + 1) {
                this.p.finish();
                this.setFinished(true);
                Log.putReadWriteResult(this.size - errorCount, this.size);
            }
        }

        public void setFinished(boolean finBool) {
            this.finished = finBool;
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * Logs the failed parameter and counts it as a step, so the final result is size minus
         * errors out of size.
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
     * Returns the number of requests of a device.
     *
     * @param varInstanceName slave variable name.
     * @return count of requests, or 0 if the device is not found.
     */
    private int getSlaveRequestCount(String varInstanceName) {
        // Counts all requests of the first device with that tag, enabled or not, and returns 0
        // when no device matches.
        return getModel().getMasterRtu().getDeviceRtu().stream()
                .filter((d) -> d.getVarInstance().equals(varInstanceName))
                .findFirst()
                .map((d) -> (int) d.getRequest().stream().count())
                .orElse(0);
    }

    /**
     * Updates the request count for a device. Only enabled requests are
     * counted.
     *
     * @param device device object.
     */
    private void updateRequestCount(DeviceRtu device) {
        // A null device is ignored. The count of enabled requests goes into the device and slot 10
        // of its variable, and the data object is marked modified without writing the file.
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

    /**
     * Updates the request count for a device. Only enabled requests are
     * counted.
     *
     * @param slaveName slave variable name.
     */
    private void updateRequestCount(String slaveName) {
        updateRequestCount(getDevice(slaveName));
    }

    /**
     * Updates the request count for the device that contains the given request.
     *
     * @param req request object.
     */
    private void updateRequestCount(Request req) {
        // Finds the first device holding a request with the same tag and recounts it; when none
        // holds it, the null device makes this a no-op.
        DeviceRtu device = getModel().getMasterRtu()
                .getDeviceRtu()
                .stream()
                .filter((d) -> d.getRequest().stream()
                .anyMatch((r) -> r.getVarInstance().equals(req.getVarInstance()))
                )
                .findFirst()
                .orElse(null);

        updateRequestCount(device);
    }

    /**
     * Updates the MODBUS GlobalVariable linked to the device. Only the
     * numOfRequests is changed.
     *
     * @param device device object.
     * @param count number of enabled requests.
     */
    private void updateDeviceVariable(DeviceRtu device, int count) {
        // Devices without a variable are skipped. Splitting with limit -1 keeps trailing empty
        // slots, so a value like "1;0;" keeps three parts.
        VARIABLE varDevice = getVariable(device.getVarInstance());
        if (varDevice == null) {
            return;
        }

        String[] parts = varDevice.getInitialvalue().split(";", -1);

        LadderIecStructProvider iecProv = (LadderIecStructProvider) resource.getLookup().lookup(LadderIecStructProvider.class);
        IecStruct struct = iecProv.getInstanceIecStructPublic("MODBUS");
        // A value shorter than the MODBUS struct is padded, and then every null or empty slot
        // becomes "0". For example, 1;0;1000 with eleven members becomes 1;0;1000;0;0;0;0;0;0;0
        // followed by the count.
        if (parts.length < struct.getPublicMembers().size()) {
            parts = Arrays.copyOf(parts, struct.getPublicMembers().size());
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] == null || parts[i].isEmpty()) {
                    parts[i] = "0";
                }
            }
        }

        // request count field
        parts[10] = String.valueOf(count);
        varDevice.setInitialvalue(String.join(";", parts));
    }
}
