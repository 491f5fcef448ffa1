/*
 * Builds a tree of Modbus master, device and request variables from a resource's global variables
 * and keeps live values flowing into its rows. Events from the panel drive it. Selection events
 * rebuild the tree on a SwingWorker from the selected tags, expanding MB_REQUEST and MODBUS
 * structures into member rows under diagnostics, settings or variable categories. Row-visibility
 * events register and unregister monitoring structures with the communication support. Updates
 * from those structures come back through stateChanged, which sets each row's status and value and
 * fires node error or running events for ErrorID and Status members. It also answers project
 * searches over its table variables.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuVariable;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpDataObject;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpVariable;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesSelectController;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.DialogDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Listens to panel property events, to change events from monitoring structures, and serves the
 * project search; all three roles share the same root tree and row lists.
 */
public class ModbusMonitoringVariableController implements
        PropertyChangeListener,
        ChangeListener,
        SearchProvider {

    /**
     * Marked modified on data changes and on removal; its lookup decides at construction whether
     * the TCP or RTU variable tables are used.
     */
    private final DataObject dataObject;
    /**
     * Created empty on first access through getTableVariables and read by load and search.
     */
    private List<TableVariable> tableVariables;

    private final List<MonitoringModbusVarmap> monitoringVariablesVarmap;
    /**
     * Leaf rows created by the most recent selection load; their parents are removed from the tree
     * before the next non-empty load adds new rows.
     */
    private final List<MonitoringModbusVarmap> variablesVarmap;
    /**
     * Rows for ErrorID and Status members of every MB_REQUEST and MODBUS global;
     * getAllNodesStatusRows returns this same list instance, so statusRows aliases it.
     */
    private final List<MonitoringModbusVarmap> variablesStatusVarmap;

    private final ModbusPanel modbusPanel;
    private final Resource resource;
    private GlobalVariables globalVariables;
    private GlobalVariablesProvider globalVariablesProvider;

    /**
     * Fired with the name of the node whose ErrorID or Status member reports an error;
     * SET_NODE_RUNNING is fired with the name when both report normal values.
     */
    public static final String SET_NODE_ERROR = "PropSetNodeError";
    public static final String SET_NODE_RUNNING = "PropSetNodeRunning";

    private PropertyChangeSupport support;
    /**
     * Connection state taken once in the constructor; when false, statusRows is cleared after each
     * row update, so status structures are created again on the next update.
     */
    private final boolean isMonitoring;
    /**
     * Picks between the ModbusTcpVariable and ModbusRtuVariable tables when expanding tags and
     * looking up value descriptions.
     */
    private final boolean isTcpModbus;

    /**
     * Passed unchanged with the expanded tag list to the TCP or RTU getRequestVariables and
     * getDeviceVariables calls.
     */
    public enum LEVEL {
        MASTER, DEVICE, REQUEST
    }

    public ModbusMonitoringVariableController(DataObject dataObject, Resource resource,
            ModbusPanel modbusPanel) {
        this.dataObject = dataObject;
        // TCP when the data object's lookup offers a ModbusTcpDataObject, RTU otherwise.
        this.isTcpModbus = (this.dataObject.getLookup().lookup(ModbusTcpDataObject.class) != null);
        this.resource = resource;
        // Needs the resource field set first, because both providers are looked up through its
        // lookup.
        loadGlobalVariables();
        this.modbusPanel = modbusPanel;

        monitoringVariablesVarmap = new CopyOnWriteArrayList<>();
        variablesVarmap = new CopyOnWriteArrayList<>();
        variablesStatusVarmap = new CopyOnWriteArrayList<>();

        // Panel events are handled by propertyChange, which dispatches on the property name.
        modbusPanel.addPropertyChangeListener(this);

        support = new PropertyChangeSupport(this);
        
        // Casts the connection taken from the resource lookup, so the resource must offer an
        // AbstractConnection here.
        this.isMonitoring = ((AbstractConnection) resource.getLookup().lookup(AbstractConnection.class)).isConnected();
    }

    /**
     * Root of the tree shown in the panel; addVariableInternal replaces it with a fresh root for
     * each selection load.
     */
    private MonitoringModbusVarmap root = null;
    /**
     * Separate root that parents the status rows; it is not handed to the panel anywhere in this
     * class.
     */
    private MonitoringModbusVarmap rootMonitor = null;
    /**
     * Fetched in load and read by addVariable for non-elementary datatypes and by
     * createMonitoringStructure, so load must run before selections and row updates arrive.
     */
    private LadderIecStructProvider iecStruct;

    public static final String PROP_MONITORING_STRUCTURE = "PropMonitoringStructure";
    public static final String PROP_MONITORING_VARIABLE_VARMAP = "PropMonitoringModbusVarmap";
    public static final String PROP_SINGLE_OPERATION = "PropSingleOperation";
    public static final String PROP_SINGLE_READ = "PropSingleRead";
    public static final String PROP_SINGLE_OPERATION_VARIABLE_NAME = "PropSingleOperationVariableName";

    /**
     * Creates both empty roots, adds one row per table variable with the widest long range and
     * index -1, listens to each row, and shows root in the panel.
     */
    public void load() {
        root = new MonitoringModbusVarmap.Builder(null)
                .loadProgramFolder("")
                .build();

        rootMonitor = new MonitoringModbusVarmap.Builder(null)
                .loadProgramFolder("")
                .build();

        iecStruct = (LadderIecStructProvider) resource.getLookup().lookup(LadderIecStructProvider.class);

        getTableVariables().stream()
                .forEach(tv -> {
                    MonitoringModbusVarmap rootMvv = new MonitoringModbusVarmap.Builder(tv, "",
                            Long.MIN_VALUE, Long.MAX_VALUE, -1, false, false, true, null).build();
                    root.addMonitoringVariable(rootMvv, this);
                    rootMvv.addPropertyChangeListener(this);
                });
        modbusPanel.setTreeModel(root);
    }

    /**
     * Each provider is looked up only while its field is still null; the globals controller stays
     * null when no GlobalVariablesProvider is found.
     */
    public void loadGlobalVariables() {
        if (globalVariablesProvider == null) {
            globalVariablesProvider = resource.getLookup().lookup(GlobalVariablesProvider.class);
        }
        if (globalVariables == null) {
            globalVariables = null != globalVariablesProvider
                    ? (GlobalVariables) globalVariablesProvider.getInternalGlobalsController()
                    : null;
        }
    }

    /**
     * Never returns null, so callers can stream over it directly.
     */
    private List<TableVariable> getTableVariables() {
        if (tableVariables == null) {
            tableVariables = new ArrayList<>();
        }
        return tableVariables;
    }

    /**
     * Filled on the first rows update that finds it empty, so status structures are created once
     * while it stays non-empty.
     */
    private List<MonitoringModbusVarmap> statusRows = new CopyOnWriteArrayList<>();
    private VariablesSelectController selectController;
    private DialogDescriptor descriptor;
    /**
     * Most recent selection load; a newer selection cancels it if it is still running.
     */
    private javax.swing.SwingWorker<Void, Void> currentWorker;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "PropSelectedMaster" -> {
                // The new value is an array of selected tags; with exactly three tags the middle
                // one is treated as the trigger.
                addVariableInternal((String[]) evt.getNewValue(), LEVEL.MASTER);
                modbusPanel.selectPath(new javax.swing.tree.TreePath(root));
            }
            case "PropSelectedRequest" -> {
                addVariableInternal((String[]) evt.getNewValue(), LEVEL.REQUEST);
                modbusPanel.selectPath(new javax.swing.tree.TreePath(root));
            }
            case "PropSelectedDevice" -> {
                addVariableInternal((String[]) evt.getNewValue(), LEVEL.DEVICE);
                modbusPanel.selectPath(new javax.swing.tree.TreePath(root));
            }
            // Removes rows from the last selection load and marks the data object modified.
            case "PropRemoveVariable" -> removeAllVariables();
            case "PropVariableRowsUpdate" -> {
                // The old value holds the previously visible rows and the new value the rows
                // visible now; the difference decides which rows gain or lose a monitoring
                // structure.
                List<MonitoringModbusVarmap> oldRowsOriginal = (List<MonitoringModbusVarmap>) evt.getOldValue();
                List<MonitoringModbusVarmap> visibleRows = (List<MonitoringModbusVarmap>) evt.getNewValue();

                // Copies are taken so removeAll does not change the lists carried by the event.
                List<MonitoringModbusVarmap> oldRows = new ArrayList<>(oldRowsOriginal);
                List<MonitoringModbusVarmap> newRows = new ArrayList<>(visibleRows);

                // newRows becomes visible minus old: with old [A, B] and visible [B, C], C gets a
                // structure and A loses its structure below.
                newRows.removeAll(oldRowsOriginal);

                CommunicationSupportProvider commSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
                VarmapController varmapController = (VarmapController) resource.getLookup().lookup(VarmapController.class);

                for (MonitoringModbusVarmap mvv : newRows) {
                    MonitoringFactory.MonitoringStructure ms = commSupport.getMonitoringManager()
                            .createMonitoringStructure(varmapController, iecStruct, mvv, this);
                    // A null structure means no device could serve the row, so it is marked
                    // DEVICE_NOT_FOUND and gets no client property.
                    if (ms == null) {
                        mvv.setStatus(MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND);
                    } else {
                        mvv.putClientProperty(PROP_MONITORING_STRUCTURE, ms);
                        // Back-reference keyed by this controller's toString, which stateChanged
                        // uses to find the row for an incoming update.
                        ms.putClientProperty(this.toString(), mvv);
                    }
                }

                // oldRows becomes old minus visible, the rows that scrolled out of view.
                oldRows.removeAll(visibleRows);

                for (MonitoringModbusVarmap mvv : oldRows) {
                    // Rows marked DEVICE_NOT_FOUND are skipped, because they never received a
                    // structure.
                    if (mvv.getStatus() != MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND) {
                        // The structure was stored under PROP_MONITORING_STRUCTURE when the row
                        // became visible.
                        MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) mvv.getClientProperty(PROP_MONITORING_STRUCTURE);
                        ms.removeMonitoringStructure(this);
                    }
                }
                // Status rows are registered here so ErrorID and Status values arrive even for
                // rows the panel does not show.
                if (statusRows.isEmpty()) {
                    statusRows = getAllNodesStatusRows();

                    for (MonitoringModbusVarmap mvv : statusRows) {
                        MonitoringFactory.MonitoringStructure ms = commSupport.getMonitoringManager()
                                .createMonitoringStructure(varmapController, iecStruct, mvv, this);
                        if (ms == null) {
                            mvv.setStatus(MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND);
                        } else {
                            mvv.putClientProperty(PROP_MONITORING_STRUCTURE, ms);
                            ms.putClientProperty(this.toString(), mvv);
                        }
                    }
                }
                // Clearing statusRows also clears variablesStatusVarmap, because both fields hold
                // the same list after getAllNodesStatusRows.
                if (!this.isMonitoring) statusRows.clear();
            }
            // Any data change reported by the panel marks the data object modified.
            case "PropDataChanged" -> dataObject.setModified(true);
            default -> {
            }
        }
    }

    /**
     * Collects every MB_REQUEST and MODBUS global, expands it to member names, keeps those ending
     * in ERRORID or STATUS, and builds rows for them under rootMonitor.
     */
    private List<MonitoringModbusVarmap> getAllNodesStatusRows() {
        List<String> listStringVariables = new ArrayList<>();
        List<VARIABLE> listVariables = globalVariablesProvider
                .getVariablesByDatatype(true, new String[]{"MB_REQUEST", "MODBUS"});

        // Cleared first because addVariable appends to this list and the method returns it as the
        // new status row set.
        variablesStatusVarmap.clear();

        listVariables.stream().forEach((v) -> {
            listStringVariables.add(v.getTag());
        });

        List<String> listStringVariablesMember = getAllVariables(listStringVariables.toArray(new String[0]));
        // Matches on the end of the full name, ignoring case: req.errorID, req.status and
        // req.lastErrorID are kept, dev.noAnswerCounter is dropped.
        List<String> listStringVariablesStatus = listStringVariablesMember.stream()
                .filter(tag -> tag.toUpperCase().endsWith("ERRORID") || tag.toUpperCase().endsWith("STATUS"))
                .toList();

        listStringVariablesStatus.stream().forEach((v) -> {
            FileObject programFolder = resource.getResourceFolder().getFileObject("globals");
            addVariable(variablesStatusVarmap, rootMonitor, programFolder, "globals", "", v);
        });

        return variablesStatusVarmap;
    }

    /**
     * Expands tags to full global names. Dotted names match on their first segment, indexed names
     * match exactly when the tag has an index and by base name otherwise, plain names match
     * exactly. Tag dev yields dev.status and dev.ip, tag arr yields arr[0] and arr[1], tag arr[1]
     * yields only arr[1].
     */
    private List<String> getAllVariables(String[] variableTag) {

        if (globalVariablesProvider == null || globalVariables == null) {
            // Lazily fetches the providers if the constructor could not.
            loadGlobalVariables();
        }

        // A new controller is built on each call and shadows the field of the same name.
        VariablesSelectController selectController = new VariablesSelectController();

        // The device's numeric datatype names are passed as the datatype filter for the controller
        // load.
        List<String> datatypes = globalVariablesProvider.getResourceDevice()
                .getDeviceInfo().getNumericDatatypeListNames();
        HashMap<String, LocalVariables> localMap = new HashMap<>();

        // An empty local map is passed, so only globals are collected.
        selectController.load(globalVariables, globalVariablesProvider, localMap, datatypes
                .toArray(String[]::new), true, false, true);
        // Limits results to GLOBAL and GLOBAL_RETAIN variables; the first element of each entry is
        // the full variable name.
        List<String[]> globalsList = selectController.getGlobalVariablesMap(new HashSet<>(List
                .of("GLOBAL", "GLOBAL_RETAIN")));
        List<String> variableTagList = new ArrayList<>();
        // Results follow tag order, then list order; a duplicated tag adds its matches twice.
        for (String tag : variableTag) {
            // Null tags are skipped rather than compared.
            if (tag != null) {
                for (String[] v : globalsList) {
                    if (v[0].contains(".")) {
                        String[] vSplitted = v[0].split("\\.");
                        if (vSplitted[0].equals(tag)) {
                            variableTagList.add(v[0]);
                        }
                    } else if (v[0].contains("[")) {
                        boolean tagHasIndex = tag.contains("[");
                        if (tagHasIndex) {
                            if (v[0].equals(tag)) {
                                variableTagList.add(v[0]);
                            }
                        } else {
                            String baseName = v[0].substring(0, v[0].indexOf("["));
                            if (baseName.equals(tag)) {
                                variableTagList.add(v[0]);
                            }
                        }
                    } else {
                        if (v[0].equals(tag)) {
                            variableTagList.add(v[0]);
                        }
                    }
                }
            }
        }
        return variableTagList;
    }

    public MonitoringModbusVarmap getRoot() {
        return root;
    }

    /**
     * Shows a placeholder tree at once, then rebuilds rows for the tags on a SwingWorker, so only
     * the latest selection is applied.
     */
    private void addVariableInternal(String[] variableTags, LEVEL level) {
        if (currentWorker != null && !currentWorker.isDone()) {
            // cancel(true) interrupts a running worker; one still waiting for the lock sees
            // isCancelled and does nothing.
            currentWorker.cancel(true);
        }

        // A fresh root with a placeholder loading node is shown right away. The worker takes it
        // as root once earlier loads have finished, and done() removes the placeholder.
        MonitoringModbusVarmap newRoot = new MonitoringModbusVarmap.Builder(null).loadProgramFolder("").build();

        MonitoringModbusVarmap loadingNode = new MonitoringModbusVarmap.Builder(Bundle.LBL_LoadingVariables())
                .loadProgramFolder("")
                .build();
        // The placeholder row labelled as loading is what the user sees until done runs.
        newRoot.addMonitoringVariable(loadingNode, this);

        // The panel shows the new root before the background work starts.
        modbusPanel.setTreeModel(newRoot);

        currentWorker = new javax.swing.SwingWorker<>() {
            @Override
            protected Void doInBackground() {
                // Loads run one at a time, and a load cancelled while waiting does not start.
                synchronized (ModbusMonitoringVariableController.this) {
                    if (isCancelled()) {
                        return null;
                    }
                    // root is switched inside the lock, so addVariable builds into the new tree.
                    root = newRoot;
                    try {
                        addVariable(variableTags, level);
                    } catch (Exception e) {
                        // Any failure during loading is printed and done still shows whatever rows
                        // were built.
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                // A cancelled worker leaves the tree to the newer worker that replaced it.
                if (isCancelled()) return;
                // Removes the placeholder, then shows and selects the filled root.
                root.removeMonitoringVariable(loadingNode, ModbusMonitoringVariableController.this);
                modbusPanel.setTreeModel(root);
                modbusPanel.selectPath(new javax.swing.tree.TreePath(root));
                // The monitoring flag shown is read afresh from the connection, not from
                // isMonitoring.
                modbusPanel.setMonitoring(((AbstractConnection) resource.getLookup().lookup(AbstractConnection.class)).isConnected());
            }
        };
        currentWorker.execute();
    }

    /**
     * Resolves each tag to a global, expands it to member names through the TCP or RTU tables or
     * getAllVariables, then replaces the previous rows with rows for all collected names.
     */
    private void addVariable(String[] variableTags, LEVEL level) {
        List<String> list = new ArrayList<>();
        String triggerValue = "";
        
        // With three tags, a row whose name equals the middle tag goes to the event category; with
        // {req1, trig, dev1} the name trig is grouped as an event variable.
        if (variableTags.length == 3) {
            triggerValue = variableTags[1];
        }
        for (int i = 0; i < variableTags.length; i++) {
            // Tags with no matching GLOBAL or GLOBAL_RETAIN variable are skipped.
            VARIABLE variable = globalVariablesProvider.getVariableBySearch(variableTags[i], EnumGroup.GLOBAL,
                    new EnumGroup[]{EnumGroup.GLOBAL_RETAIN});
            if (variable != null) {
                if (variable.getDatatype().equals("MB_REQUEST")) {
                    if (isTcpModbus) {
                        list.addAll(ModbusTcpVariable.getRequestVariables(getAllVariables(new String[]{variableTags[i]}), level));
                    } else {
                        list.addAll(ModbusRtuVariable.getRequestVariables(getAllVariables(new String[]{variableTags[i]}), level));
                    }
                } else if (variable.getDatatype().equals("MODBUS")) {
                    if (isTcpModbus) {
                        list.addAll(ModbusTcpVariable.getDeviceVariables(getAllVariables(new String[]{variableTags[i]}), level));
                    } else {
                        list.addAll(ModbusRtuVariable.getDeviceVariables(getAllVariables(new String[]{variableTags[i]}), level));
                    }
                } else {
                    // Any other datatype adds its expanded global names without filtering through
                    // the Modbus tables.
                    list.addAll(getAllVariables(new String[]{variableTags[i]}));
                }
            }
        }

        // When nothing was resolved, the previous rows and variablesVarmap are kept untouched.
        if (!list.isEmpty()) {
            if (!variablesVarmap.isEmpty()) {
                // Removes from root the parent node of each row from the previous load.
                removeAllVariablesOfParent();
            }
            variablesVarmap.clear();
            String trigger = triggerValue;
            list.forEach(v -> {
                FileObject programFolder = resource.getResourceFolder().getFileObject("globals");
                // Only non-null matters downstream: addVariable picks the event category label for
                // any non-null group.
                String group = v.equals(trigger) ? "trigger" : null;
                addVariable(variablesVarmap, root, programFolder, "globals", "", v, group);
            });
        }
    }

    /**
     * Convenience overload that passes no group, so non-Modbus rows go to the plain variable
     * category.
     */
    private void addVariable(List<MonitoringModbusVarmap> vVarmap, MonitoringModbusVarmap root, FileObject programFolder,
            String folders, String filenameExt, String variable) {
        addVariable(vVarmap, root, programFolder, folders, filenameExt, variable, null);
    }

    /**
     * Places one variable in the tree: a Modbus base node and category, a struct folder for nested
     * members, an array or string folder with element rows, or a single row. Created leaf rows are
     * appended to vVarmap.
     */
    private void addVariable(List<MonitoringModbusVarmap> vVarmap, MonitoringModbusVarmap root, FileObject programFolder,
            String folders, String filenameExt, String variable, String group) {
        try {
            VARIABLE resourceVar = null;
            // An empty filenameExt means a global lookup, and filenameExt is then replaced by the
            // file that declares the variable; otherwise the variable is read from that program
            // file's local variables.
            if (filenameExt.isEmpty()) {
                resourceVar = globalVariablesProvider.getVariableBySearch(variable, EnumGroup.GLOBAL,
                        new EnumGroup[]{EnumGroup.GLOBAL_RETAIN});
                filenameExt = globalVariablesProvider.findVariableFile(variable);
            } else {
                DataObject programDataObject = DataObject.find(programFolder.getFileObject(filenameExt));
                LocalVariables variablesController = (LocalVariables) programDataObject.getNodeDelegate()
                        .getLookup().lookup(LocalVariables.class);
                resourceVar = variablesController.getSearch().byName(variable);
            }

            MonitoringModbusVarmap mainVarMvv = root;
            MonitoringModbusVarmap categoryMvv = root;

            // Only DataObjectNotFoundException is caught below; other exceptions, such as a
            // missing variable, reach the caller.
            String datatype = resourceVar.getDatatype();
            // Uses contains, so any datatype name holding MODBUS or MB_REQUEST is handled as a
            // Modbus structure.
            boolean isModbus = datatype.contains("MODBUS") || datatype.contains("MB_REQUEST");
            
            if (isModbus) {
                // The base node is named by the text before the first dot: dev1.status gives dev1.
                String baseName = variable.contains(".") 
                    ? variable.substring(0, variable.indexOf('.')) 
                    : variable;
                
                mainVarMvv = MonitoringModbusVarmap.create(mainVarMvv, new MonitoringModbusVarmap.Builder(baseName)
                        .loadStructureFolder(datatype, filenameExt), this);

                // The category depends on the last dotted segment: dev1.requestCounter goes to
                // diagnostics, dev1.ipAddress to settings.
                String categoryName = isDiagnosticsVariable(variable) ? Bundle.LBL_Group_Diagnostics() : Bundle.LBL_Group_Settings();
                categoryMvv = MonitoringModbusVarmap.create(mainVarMvv, new MonitoringModbusVarmap.Builder(categoryName)
                        .loadCategory(categoryName), this);
            } else {
                String categoryName = group != null ? Bundle.LBL_Event_Variable() : Bundle.LBL_Group_Variable();
                categoryMvv = MonitoringModbusVarmap.create(mainVarMvv, new MonitoringModbusVarmap.Builder(categoryName)
                        .loadCategory(categoryName), this);
            }
            
            DATATYPES constDatatype;
            int size = 0, index;
            String folderName = "";
            boolean arrayOrString = false;
            MonitoringModbusVarmap variableMvv;

            // Elementary datatypes use the declared size, and index is the current child count of
            // the category, so rows are numbered in insertion order.
            if (DATATYPES.contains(datatype)) {
                // A BOOL in the GLOBAL_PARAMETER group is shown as WORD.
                constDatatype = EnumGroup.valueOf(resourceVar.getGroup()) == EnumGroup.GLOBAL_PARAMETER
                        && DATATYPES.valueOf(datatype) == DATATYPES.BOOL ? DATATYPES.WORD
                        : DATATYPES.valueOf(datatype);
                // An empty size means a scalar; a non-numeric size throws NumberFormatException.
                size = resourceVar.getSize().isEmpty() ? 0 : Integer.parseInt(resourceVar.getSize());
                index = categoryMvv.children().size();
                variableMvv = categoryMvv;
                arrayOrString = size > 0;
                folderName = resourceVar.getTag();
            } else {
                // Drops the part before the first dot: req1.data[3] becomes data[3].
                String element = variable.contains(".") ? variable.substring(variable.indexOf('.') + 1) : variable;
                variable = element;
                IecStruct struct = iecStruct.getInstanceIecStructPublic(datatype);

                // A struct folder is added only when the remaining member still contains a dot,
                // that is, for a nested member of a known struct.
                variableMvv = struct == null || !variable.contains(".")
                        ? categoryMvv
                        : MonitoringModbusVarmap.create(categoryMvv, new MonitoringModbusVarmap.Builder(resourceVar.getTag())
                                .loadStructureFolder(datatype, variable.equals("enable")), this);

                // Array elements are looked up in the struct as name$index: data[3] gives folder
                // data and member data$3.
                if (VariableUtils.isVariableArray(element)) {
                    folderName = VariableUtils.getVariableArrayString(element);
                    element = folderName + "$" + VariableUtils.getVariableArrayIndex(element);
                    arrayOrString = true;
                }

                // Without a known struct the member type cannot be resolved, so no row is added.
                if (struct == null) {
                    return;
                }
                // Array length is read from the struct entry for the folder name followed by $.
                size = arrayOrString ? struct.getArraySize(folderName + "$") : 0;
                String memberDatatype = struct.getMemberDataType(element);
                // Index is the position among public members, or -1 when the member is not found.
                index = struct.getPublicMembers().indexOf(element);
                constDatatype = DATATYPES.valueOf(memberDatatype);

                if (constDatatype == DATATYPES.STRING) {
                    folderName = variable;
                    arrayOrString = true;
                    // Element count comes from bits: a member of 656 bits with a bitsize of 8
                    // gives 82 − 1 = 81 element rows.
                    size = (struct.getMemberBitLength(element) / constDatatype.getBitsize()) - 1;
                }
            }

            if (arrayOrString) {
                // Elements of the folder are read-only when the variable's access is not
                // read-write.
                MonitoringModbusVarmap arrayMvv = MonitoringModbusVarmap.create(variableMvv, new MonitoringModbusVarmap.Builder(folderName)
                        .loadArrayFolder(constDatatype.name(), !Iec61131Constants.isReadWrite(resourceVar.getAt())), this);
                
                if (constDatatype == DATATYPES.STRING) {
                    // One row per character position, from 0 to size − 1.
                    for (int i = 0; i < size; ++i) {
                        vVarmap.add(MonitoringModbusVarmap.create(arrayMvv, new MonitoringModbusVarmap.Builder(variable + "[" + i + "]")
                                .loadStringElement(i), this));
                    }
                } else {
                    long numberOfData = 0;
                    long functionCode = 0;
                    // Reads functionCode and numberOfData from rows already added to vVarmap, so
                    // those members must come earlier in the name list; otherwise both stay 0 and
                    // no element rows are made.
                    for (var variableValue : vVarmap) {
                        if ("functionCode".equals(variableValue.getVariableName())) {
                            functionCode = Long.parseLong(variableValue.getInitialValue());
                        }
                        if ("numberOfData".equals(variableValue.getVariableName())) {
                            numberOfData = Long.parseLong(variableValue.getInitialValue());
                        }
                    }

                    // With numberOfData below 1 only the empty array folder remains.
                    if (numberOfData >= 1) {
                        int chunks = (int) numberOfData;
                        // Function codes 1, 2, 5 and 15 count bits and keep chunks equal to
                        // numberOfData; all other codes count 16-bit registers.
                        int unitBits = FC_UNIT_BITS.getOrDefault((int)functionCode, 16);

                        // Register counts become element counts: two 8-bit elements per register,
                        // one 32-bit element per two registers rounded up, so numberOfData 5 gives
                        // 3 elements; other bit sizes add no rows.
                        if (unitBits == 16) {
                            switch (constDatatype.getBitsize()) {
                                case 8 -> chunks = (int) numberOfData * 2;
                                case 16 -> chunks = (int) numberOfData;
                                case 32 -> chunks = (int) Math.ceil(numberOfData / 2.0);
                                default -> { return; }
                            }
                        }

                        int baseIndex = VariableUtils.getVariableArrayIndex(variable);
                        String baseName = variable.contains("[") 
                                ? variable.substring(0, variable.indexOf('[')) 
                                : variable;
                        
                        // Caps the rows at the declared size: size 10, baseIndex 2 and 12 chunks
                        // give 8 rows, data[2] to data[9].
                        int maxElements = size - baseIndex;
                        int toGenerate = Math.min(chunks, maxElements);
                        
                        for (int i = 0; i < toGenerate; i++) {
                            int idx = baseIndex + i;
                            String currentVariable = baseName + "[" + idx + "]";
                            vVarmap.add(MonitoringModbusVarmap.create(arrayMvv, new MonitoringModbusVarmap.Builder(currentVariable)
                                    .loadElement(getVariableInitialValue(resourceVar, currentVariable), constDatatype.name(), 
                                        constDatatype.getMinimum(), constDatatype.getMaximum(), idx, 
                                        !Iec61131Constants.isReadWrite(resourceVar.getAt()), 
                                        getEnumValues(mainVarMvv.getDatatype(), currentVariable), filenameExt), this));
                        }
                    }
                }
            } else {
                // Scalars go straight under the category with the index found above.
                vVarmap.add(MonitoringModbusVarmap.create(categoryMvv, new MonitoringModbusVarmap.Builder(variable)
                        .loadElement(getVariableInitialValue(resourceVar, variable), constDatatype.name(),
                            constDatatype.getMinimum(), constDatatype.getMaximum(), index,
                            !Iec61131Constants.isReadWrite(resourceVar.getAt()), 
                            getEnumValues(mainVarMvv.getDatatype(), variable), filenameExt), this));
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Bits carried by one data unit for each Modbus function code; codes not listed fall back to
     * 16 where it is read.
     */
    private static final java.util.Map<Integer, Integer> FC_UNIT_BITS = java.util.Map.of(
        1, 1, 2, 1, 5, 1, 15, 1,
        3, 16, 4, 16, 6, 16, 16, 16
    );

    /**
     * Finds the Device or Request entry whose tag equals attName, ignoring case, and returns its
     * value descriptions; returns null when nothing matches or the datatype is neither MODBUS nor
     * MB_REQUEST.
     */
    private Map<Integer, String> getEnumValues(String variableDataType, String attName) {
        if (variableDataType.equalsIgnoreCase("MODBUS")) {
            if (isTcpModbus) {
                return Arrays.stream(ModbusTcpVariable.Device.values())
                        .filter(v -> v.getTag().equalsIgnoreCase(attName))
                        .findFirst()
                        .map(ModbusTcpVariable.Device::getValueDescriptions)
                        .orElse(null);
            } else {
                return Arrays.stream(ModbusRtuVariable.Device.values())
                        .filter(v -> v.getTag().equalsIgnoreCase(attName))
                        .findFirst()
                        .map(ModbusRtuVariable.Device::getValueDescriptions)
                        .orElse(null);
            }
        } else if (variableDataType.equalsIgnoreCase("MB_REQUEST")) {
            if (isTcpModbus) {
                return Arrays.stream(ModbusTcpVariable.Request.values())
                        .filter(v -> v.getTag().equalsIgnoreCase(attName))
                        .findFirst()
                        .map(ModbusTcpVariable.Request::getValueDescriptions)
                        .orElse(null);
            } else {
                return Arrays.stream(ModbusRtuVariable.Request.values())
                        .filter(v -> v.getTag().equalsIgnoreCase(attName))
                        .findFirst()
                        .map(ModbusRtuVariable.Request::getValueDescriptions)
                        .orElse(null);
            }
        }
        return null;
    }

    /**
     * Derives a row's initial value as a long. An empty initial value gives 0; struct instances,
     * sized arrays and plain variables each parse the semicolon-separated text differently.
     */
    private long getVariableInitialValue(VARIABLE v, String name) {
        String initialValue = "0";
        if (!v.getInitialvalue().isEmpty()) {
            if (v.isVarInstance()) {
                LadderIecStructProvider iecStruct = (LadderIecStructProvider) resource
                        .getLookup().lookup(LadderIecStructProvider.class);
                IecStruct struct = iecStruct.getInstanceIecStructPublic(v.getDatatype());

                // Instance values are either named, as a := 1; b := 2, or positional, as 1;2, in
                // struct member order.
                String[] tokens = v.getInitialvalue().split(";");
                Map<String, String> valueMap = new HashMap<>();
                boolean isNamed = false;
                
                for (String token : tokens) {
                    int idx = token.indexOf(":=");
                    if (idx >= 0) {
                        // Keys are trimmed and upper-cased so named lookup ignores case.
                        valueMap.put(token.substring(0, idx).trim().toUpperCase(), token.substring(idx + 2).trim());
                        isNamed = true;
                    }
                }

                if (!isNamed) {
                    // Positional matching compares with the full name (an array element name[i]
                    // as the member name$i), while named matching compares with the last dotted
                    // segment, case-insensitively.
                    String member = VariableUtils.isVariableArray(name)
                            ? VariableUtils.getVariableArrayString(name) + "$" + VariableUtils.getVariableArrayIndex(name)
                            : name;
                    for (int i = 0; i < tokens.length; i++) {
                        // With members [mode, data$0] and text 3;7, name data[0] maps to member
                        // data$0 and yields 7.
                        if (struct.getPublicMembers().get(i).equals(member)) {
                            initialValue = tokens[i];
                            break;
                        }
                    }
                } else {
                    // Named lookup uses the last dotted segment: dev.timeout with TIMEOUT := 500
                    // yields 500; a missing name yields 0.
                    String memberName = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : name;
                    initialValue = valueMap.getOrDefault(memberName.toUpperCase(), "0");
                }

            } else if (v.isSetSize() && Integer.parseInt(v.getSize()) > 0) {
                // Array values are taken by the bracketed index: with 1;2;3, x[1] yields 2.
                String[] initialValues = v.getInitialvalue().split(";");
                
                int openBracket = name.indexOf('[');
                int closeBracket = name.indexOf(']');
                
                if (openBracket != -1 && closeBracket != -1 && openBracket < closeBracket) {
                    try {
                        int member = Integer.parseInt(name.substring(openBracket + 1, closeBracket));
                        // An index outside the declared size or past the listed values leaves 0.
                        if (member >= 0 && member < Integer.parseInt(v.getSize())) {
                            initialValue = member < initialValues.length && initialValues[member] != null 
                                ? initialValues[member] : "0";
                        }
                    } catch (Exception ex) {
                        // A non-numeric index also falls back to 0.
                        initialValue = "0";
                    }
                } else {
                    // Without brackets the first listed value is used.
                    initialValue = initialValues.length > 0 && initialValues[0] != null 
                        ? initialValues[0] : "0";
                }
            } else {
                initialValue = v.getInitialvalue() != null ? v.getInitialvalue() : "0";
            }
        }
        
        String raw = initialValue.trim();
        
        // Hex text is decoded by Long.decode: 0x1F gives 31.
        if (raw.toLowerCase().startsWith("0x")) {
            return Long.decode(raw);
        }
        
        // Strips leading zeros but keeps a lone zero: 007 gives 7 and 000 gives 0. Non-numeric
        // text throws NumberFormatException.
        return Long.parseLong(raw.replaceFirst("^0+(?!$)", ""));
    }

    /**
     * Searches the subtree depth-first and removes target by identity from the parent that holds
     * it.
     */
    private void removeVariable(MonitoringModbusVarmap parent, MonitoringModbusVarmap target) {
        for (MonitoringModbusVarmap child : parent.children()) {
            if (child == target) {
                parent.removeMonitoringVariable(child, this);
                break;
            }
            removeVariable(child, target);
        }
    }

    /**
     * Collects each previous row's parent first, then removes every one of them from root.
     */
    private void removeAllVariablesOfParent() {
        var parents = new ArrayList<MonitoringModbusVarmap>();

        for (var mvv : variablesVarmap) {
            parents.add(mvv.getParent());
        }

        for (var p : parents) {
            removeVariable(root, p);
        }
    }

    /**
     * Removes each row from the last selection load from the tree and marks the data object
     * modified.
     */
    private void removeAllVariables() {
        for (var v : variablesVarmap) {
            removeVariable(root, v);
        }
        dataObject.setModified(true);
    }

    /**
     * Listeners receive SET_NODE_ERROR and SET_NODE_RUNNING events fired from stateChanged.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    /**
     * Applies an update from a monitoring structure to its row, setting OK with the new value or
     * READ_FAILURE, and for ErrorID or Status rows fires a node error or running event.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructure ms) {
            net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructure variable = ms;

            // The row was stored under this controller's toString when its structure was created;
            // a null row means the structure belongs to another listener.
            MonitoringModbusVarmap mv = (MonitoringModbusVarmap) variable.getClientProperty(this.toString());

            if (mv != null) {
                if (variable.getStatus()) {
                    // Status is set only when it changes, so repeated reads with the same outcome
                    // do not notify again.
                    if (mv.getStatus() != MONITORING_VARIABLE_STATUS.OK) {
                        mv.setStatus(MONITORING_VARIABLE_STATUS.OK);
                    }
                    mv.setDecimalMonitoringValue(variable.getData());
                } else {
                    if (mv.getStatus() != MONITORING_VARIABLE_STATUS.READ_FAILURE) {
                        mv.setStatus(MONITORING_VARIABLE_STATUS.READ_FAILURE);
                    }
                }

                if (mv.getVariableName().toUpperCase().equals("ERRORID")
                        || mv.getVariableName().toUpperCase().equals("STATUS")) {

                    // errorID other than 0 or status other than 1 means error; errorID 0 and
                    // status 1 mean running. Values are compared as text.
                    if ((mv.getVariableName().toUpperCase().equals("ERRORID") && !mv.getMonitoringValue().equals("0"))
                            || (mv.getVariableName().toUpperCase().equals("STATUS") && !mv.getMonitoringValue().equals("1"))) {
                        // When the row sits in a category, the event names the node above the
                        // category, such as the Modbus base node dev1, rather than the category.
                        if (mv.getParent().isCategory()) {
                            mv = mv.getParent();
                        }
                        support.firePropertyChange(SET_NODE_ERROR, null, mv.getParent().getVariableName());
                    } else {
                        if (mv.getParent().isCategory()) {
                            mv = mv.getParent();
                        }
                        support.firePropertyChange(SET_NODE_RUNNING, null, mv.getParent().getVariableName());
                    }
                }
            }
        }
    }

    @Override
    public Groups getSearchGroup() {
        return Groups.MONITOR;
    }

    /**
     * Parallel result lists: entry i of result describes entry i of resultVariables, which
     * openSelection relies on.
     */
    private final List<String> result = new ArrayList<>();
    private final List<TableVariable> resultVariables = new ArrayList<>();

    @Override
    public void search(String variable, HashSet<Types> types) {
        result.clear();
        resultVariables.clear();

        final List<TableVariable> mVariables = getTableVariables();
        // The queue is drained by polling; an empty queue yields null on the first poll and the
        // loop ends.
        final BlockingQueue<TableVariable> pQueue = new LinkedBlockingQueue<>();

        if (mVariables != null) {
            pQueue.addAll(mVariables);
        }

        do {
            final TableVariable var = pQueue.poll();

            if (var != null
                    && var.getName() != null
                    && var.getName().matches(variable)
                    && var.getFilename() == null
                    && (types.contains(Types.VARIABLE) || types.contains(Types.INSTANCE))) {
                // The message text comes from the bundle with the variable and data object names.
                result.add(NbBundle.getMessage(ModbusMonitoringVariableController.class, "Monitor.searchVariable",
                        var.getName(), dataObject.getName()));
                resultVariables.add(var);
            }
        } while (!pQueue.isEmpty());
    }

    @Override
    public int countFound() {
        return result.size();
    }

    @Override
    public List<String> getResult() {
        return result;
    }

    /**
     * Opens the data object's editor and builds a root-first node path for the first row named
     * like the chosen search result; index must come from the last search.
     */
    @Override
    public void openSelection(int index) {
        final TableVariable variable = resultVariables.get(index);
        dataObject.getLookup().lookup(OpenCookie.class).open();

        List<MonitoringModbusVarmap> nodePath = new ArrayList<>();

        for (MonitoringModbusVarmap mvv : monitoringVariablesVarmap) {
            if (!mvv.getVariableName().equals(variable.getName())) {
                continue;
            }

            MonitoringModbusVarmap tmp = mvv;

            do {
                nodePath.add(tmp);
                tmp = tmp.getParent();
            } while (null != tmp);

            // Parents were collected leaf first, so reversing puts root at the start of the path.
            Collections.reverse(nodePath);

            javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(nodePath.toArray());
            break;
        }
    }

    @Override
    public void replaceSelection(int index, String regSource, String regDest) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Tests the last dotted segment against a fixed set of diagnostic member names,
     * case-sensitively: dev1.requestCounter is true, dev1.RequestCounter is false.
     */
    private boolean isDiagnosticsVariable(String variableFullName) {
        String name = variableFullName;
        
        if (variableFullName.contains(".")) {
            name = variableFullName.substring(variableFullName.lastIndexOf('.') + 1);
        }
        
        return java.util.Set.of(
            "status", "requestCounter", "responseCounter", "responseErrorCounter", 
            "noAnswerCounter", "lastErrorRequestID", "lastErrorID", "lastErrorCode",
            "realCycleTime", "errorID", "errorCode"
        ).contains(name);
    }
}
