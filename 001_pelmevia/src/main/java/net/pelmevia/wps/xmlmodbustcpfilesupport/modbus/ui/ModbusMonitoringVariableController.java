/*
 * Builds and drives the live monitoring tree of a Modbus configuration. Selection events from the
 * panel name global device or request instances, and a background SwingWorker expands them into
 * member rows under a fresh tree root that is then handed back to the panel. When the panel
 * reports which rows became visible, each newly visible row gets a monitoring structure from the
 * communication support and each row that left view releases its structure. Status rows for every
 * device and request instance are kept in a second tree. Read results arrive through stateChanged,
 * which writes value and status into the row and announces error or running state for the owning
 * node, and the class also answers workspace searches over its table variables.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuVariable;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpDataObject;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpVariable;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;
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
 * Listens to the panel for property changes and to monitoring structures for change events; its
 * own listeners receive node error and running notices fired from stateChanged.
 */
public class ModbusMonitoringVariableController implements PropertyChangeListener, ChangeListener, SearchProvider {

    private final DataObject dataObject;

    /**
     * Created lazily by getTableVariables; load turns each entry into a top-level row and search
     * scans it.
     */
    private List<TableVariable> tableVariables;

    /**
     * Scanned by openSelection to find the row for a search hit and build its tree path.
     */
    private final List<MonitoringModbusVarmap> monitoringVariablesVarmap;
    /**
     * Rows created for the current selection under root; removeAllVariables and
     * removeAllVariablesOfParent use it to find the nodes to take out of the tree.
     */
    private final List<MonitoringModbusVarmap> variablesVarmap;
    /**
     * Status rows placed under rootMonitor; getAllNodesStatusRows clears and refills it and
     * returns this same list, so statusRows ends up referring to it.
     */
    private final List<MonitoringModbusVarmap> variablesStatusVarmap;

    private final ModbusPanel modbusPanel;

    private final Resource resource;
    private final GlobalVariables globalVariables;

    /**
     * Scope of a selection event; addVariable passes it to the TCP or RTU variable tables, which
     * decide which member names belong to that level.
     */
    public enum LEVEL {
        MASTER,
        DEVICE,
        REQUEST
    }

    /**
     * Registers itself on the panel here; load must run afterwards because it creates root and
     * fetches the IEC struct provider used by propertyChange and addVariable.
     */
    public ModbusMonitoringVariableController(DataObject dataObject, Resource resource, ModbusPanel modbusPanel) {
        this.dataObject = dataObject;
        // True when the data object's lookup holds a ModbusTcpDataObject; it selects the TCP
        // tables over the RTU tables in addVariable and getEnumValues.
        this.isTcpModbus = this.dataObject.getLookup().lookup(ModbusTcpDataObject.class) != null;
        this.resource = resource;
        this.globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        this.modbusPanel = modbusPanel;
        // Copy-on-write lists let the background builder add rows while other code iterates over a
        // stable snapshot.
        monitoringVariablesVarmap = new CopyOnWriteArrayList<>();
        variablesVarmap = new CopyOnWriteArrayList<>();
        variablesStatusVarmap = new CopyOnWriteArrayList<>();
        modbusPanel.addPropertyChangeListener(this);
        support = new PropertyChangeSupport(this);
        // The connection state is read once; since the field is final, the status-row handling in
        // propertyChange keeps the behaviour chosen at construction even if the connection changes
        // later.
        isMonitoring = (resource.getLookup().lookup(AbstractConnection.class)).isConnected();
    }

    public void load() {
        // Both trees start as empty program-folder nodes; rootMonitor later receives only status
        // rows.
        root = new MonitoringModbusVarmap.Builder(null).loadProgramFolder("").build();
        rootMonitor = new MonitoringModbusVarmap.Builder(null).loadProgramFolder("").build();
        iecStruct = resource.getLookup().lookup(LadderIecStructProvider.class);
        getTableVariables().stream().forEach(tv -> {
            // Each table variable becomes a top-level row with the full long range and index -1,
            // and the controller listens to it so its events reach propertyChange.
            MonitoringModbusVarmap rootMvv = new MonitoringModbusVarmap.Builder(tv, "", Long.MIN_VALUE, Long.MAX_VALUE, -1, false, false, true, null).build();
            root.addMonitoringVariable(rootMvv, this);
            rootMvv.addPropertyChangeListener(this);
        });
        modbusPanel.setTreeModel(root);
    }

    /**
     * Creates the list on first use so callers never receive null.
     */
    private List<TableVariable> getTableVariables() {
        if (tableVariables == null) {
            tableVariables = new ArrayList<>();

        }
        return tableVariables;
    }

    /**
     * Status rows that currently hold monitoring structures; when not monitoring it is emptied on
     * every rows update so the update rebuilds it.
     */
    private List<MonitoringModbusVarmap> statusRows = new CopyOnWriteArrayList<>();
    private VariablesSelectController selectController;
    private DialogDescriptor descriptor;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Event names come from the panel and from the top-level rows added in load.
        switch (evt.getPropertyName()) {
            case "PropSelectedMaster" -> {
                // Each selection event carries an array of global tag names; the rebuild is
                // asynchronous, so the root selected right after is the placeholder tree
                // addVariableInternal has just installed.
                addVariableInternal((String[]) evt.getNewValue(), LEVEL.MASTER);
                modbusPanel.selectPath(new TreePath(root));
            }
            case "PropSelectedRequest" -> {
                addVariableInternal((String[]) evt.getNewValue(), LEVEL.REQUEST);
                modbusPanel.selectPath(new TreePath(root));
            }
            case "PropSelectedDevice" -> {
                addVariableInternal((String[]) evt.getNewValue(), LEVEL.DEVICE);
                modbusPanel.selectPath(new TreePath(root));
            }
            case "PropRemoveVariable" ->
                removeAllVariables();

            case "PropVariableRowsUpdate" -> {
                // The old value lists the rows visible before and the new value those visible now;
                // the two set differences decide which rows gain and which lose a monitoring
                // structure. Example: old {a, b} and visible {b, c} attaches c and releases a,
                // while b keeps its structure.
                List< MonitoringModbusVarmap> oldRowsOriginal = (List< MonitoringModbusVarmap>) evt.getOldValue();
                List< MonitoringModbusVarmap> visibleRows = (List< MonitoringModbusVarmap>) evt.getNewValue();
                List< MonitoringModbusVarmap> oldRows = new ArrayList<>(oldRowsOriginal);
                List< MonitoringModbusVarmap> newRows = new ArrayList<>(visibleRows);
                newRows.removeAll(oldRowsOriginal);
                CommunicationSupportProvider commSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
                VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
                for (MonitoringModbusVarmap mvv : newRows) {
                    // A structure is requested per newly visible row from the resource's
                    // monitoring manager, with this controller passed in as well.
                    MonitoringFactory.MonitoringStructure ms = commSupport.getMonitoringManager().createMonitoringStructure(
                            varmapController, iecStruct, mvv, this);
                    // Without a monitoring structure the row is marked DEVICE_NOT_FOUND and gets
                    // no client property; rows with that status are skipped on removal later, which
                    // avoids reading a missing structure.
                    if (ms == null) {
                        mvv.setStatus(MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND);
                        continue;
                    }
                    mvv.putClientProperty(PROP_MONITORING_STRUCTURE, ms);
                    // The structure keeps its row under a key equal to this controller's toString,
                    // which is how stateChanged finds the row for an incoming value.
                    ms.putClientProperty(
                            this.toString(),
                            mvv);
                }

                oldRows.removeAll(visibleRows);
                for (MonitoringModbusVarmap mvv : oldRows) {
                    if (mvv.getStatus() != MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND) {
                        MonitoringFactory.MonitoringStructure ms
                                = (MonitoringFactory.MonitoringStructure) mvv.getClientProperty(
                                        PROP_MONITORING_STRUCTURE);
                        ms.removeMonitoringStructure(this);
                    }
                }
                // When not connected at construction the status rows of the previous update are
                // released and emptied, so this update builds them again.
                if (!isMonitoring) {
                    // Monitoramento desligado: descarta as linhas de status
                    for (MonitoringModbusVarmap mvv : statusRows) {
                        MonitoringFactory.MonitoringStructure ms
                                = (MonitoringFactory.MonitoringStructure) mvv.getClientProperty(
                                        PROP_MONITORING_STRUCTURE);
                        // Status rows that were marked DEVICE_NOT_FOUND carry no structure, hence
                        // the null check.
                        if (ms != null) {
                            ms.removeMonitoringStructure(this);
                        }
                    }
                    // Iterates a copy because removing a node changes the child list of
                    // rootMonitor.
                    for (MonitoringModbusVarmap node : new ArrayList<>(rootMonitor.children())) {
                        rootMonitor.removeMonitoringVariable(node, this);
                    }
                    // statusRows and variablesStatusVarmap are the same list after the first
                    // build, so this empties both.
                    statusRows.clear();
                }
                // Monitoramento de Status
                if (statusRows.isEmpty()) {
                    // When connected at construction the status rows are built on the first update
                    // and then kept, since the list is no longer empty on later updates.
                    statusRows = getAllNodesStatusRows();
                    for (MonitoringModbusVarmap mvv : statusRows) {
                        MonitoringFactory.MonitoringStructure ms = commSupport.getMonitoringManager().createMonitoringStructure(
                                varmapController, iecStruct, mvv, this);
                        if (ms == null) {
                            mvv.setStatus(MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND);
                            continue;
                        }
                        mvv.putClientProperty(PROP_MONITORING_STRUCTURE, ms);
                        ms.putClientProperty(
                                this.toString(),
                                mvv);
                    }
                }
            }

            // Any data change from the panel marks the document as modified.
            case "PropDataChanged" ->
                dataObject.setModified(true);
        }

    }

    /**
     * Collects the tags of every global of type MB_REQUEST or MODBUS, expands them into member
     * names with getAllVariables, keeps those ending in ERRORID or STATUS ignoring case, and adds
     * each as a row under rootMonitor. Example: a device dev1 with members dev1.errorID and
     * dev1.timeout yields one row, for dev1.errorID.
     */
    private List<MonitoringModbusVarmap> getAllNodesStatusRows() {
        List<String> listStringVariables = new ArrayList<>();
        List<VARIABLE> listVariables = globalVariables.getSearch().byDatatype(true, new String[]{"MB_REQUEST", "MODBUS"}).getVariables();
        //Limpa as instancias anteriores se tiver
        variablesStatusVarmap.clear();
        //Carrega as Instancias de selectedVariable
        listVariables.stream().forEach(v -> {
            //Coleta o Tag da variavel
            listStringVariables.add(v.getTag());
        });
        //Busca as variaveis membros deles no globals
        List<String> listStringVariablesMember = getAllVariables(listStringVariables.toArray(new String[0]));
        // Filtra somente as que terminam com ERRORID ou STATUS
        List<String> listStringVariablesStatus = listStringVariablesMember
                .stream()
                .filter(tag -> tag.toUpperCase().endsWith("ERRORID") || tag.toUpperCase().endsWith("STATUS"))
                .toList();
        listStringVariablesStatus.stream().forEach(v -> {
                FileObject programFolder = resource.getResourceFolder().getFileObject("globals");
                // Status rows get no group, so non-instance names land in the plain variable
                // category.
                addVariable(variablesStatusVarmap, rootMonitor, programFolder, "globals", "", v);
                });
        // The returned list is the field itself, so the caller shares it rather than holding a
        // copy.
        return variablesStatusVarmap;
    }

    /**
     * Loads a fresh VariablesSelectController with the device's numeric datatype names and reads
     * the GLOBAL and GLOBAL_RETAIN entries, whose first element is the full variable name. Matches
     * keep tag order, then global order, and a repeated tag repeats its matches. Example: tag
     * "req" matches "req.status" and "req[2]" but not "req2.status".
     */
    private List<String> getAllVariables(String[] variableTag) {
        VariablesSelectController selectController = new VariablesSelectController();
        GlobalVariables globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        StGlobalVariablesProvider stVariablesList = resource.getLookup().lookup(StGlobalVariablesProvider.class);
        List<String> datatypes = globalVariables.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();

        // Carrega as variáveis
        HashMap<String, LocalVariables> localMap = new HashMap<>();
        selectController.load(globalVariables, stVariablesList, localMap, datatypes.toArray(String[]::new), true, false, true);

        // Obtém as variáveis globais
        List<String[]> globalsList = selectController.getGlobalVariablesMap(new HashSet<>(List.of("GLOBAL", "GLOBAL_RETAIN")));

        List<String> variableTagList = new ArrayList<>();
        // Processa cada tag em variableTag
        for (String tag : variableTag) {
            if (tag == null) {
                continue; // Pula tags nulas
            }

            // Processa as variáveis globais para esta tag
            for (String[] v : globalsList) {
                // A dotted name is compared by its first segment only, so "req[1].x" matches tag
                // "req[1]" but not tag "req".
                if (v[0].contains(".")) {
                    String[] vSplitted = v[0].split("\\.");
                    if (vSplitted[0].equals(tag)) {
                        variableTagList.add(v[0]);
                    }
                } else if (v[0].contains("[")) {
                    // Verifica se a tag contém colchetes (índice)
                    boolean tagHasIndex = tag.contains("[");

                    // An indexed tag must equal the indexed name exactly; an index-free tag
                    // matches every element of the array with that base name.
                    if (tagHasIndex) {
                        // Se a tag tem índice, faz uma correspondência exata
                        if (v[0].equals(tag)) {
                            variableTagList.add(v[0]);
                        }
                    } else {
                        // Se a tag não tem índice, verifica se o nome base corresponde
                        String baseName = v[0].substring(0, v[0].indexOf("["));
                        if (baseName.equals(tag)) {
                            variableTagList.add(v[0]);
                        }
                    }
                } else if (v[0].equals(tag)) {
                    variableTagList.add(v[0]);
                }
            }
        }
        return variableTagList;
    }

    public MonitoringModbusVarmap getRoot() {
        // Returns whichever tree was installed last; each selection replaces it.
        return root;
    }

    /**
     * The tree shown in the panel, replaced by every selection.
     */
    private MonitoringModbusVarmap root = null;
    /**
     * Holds only status rows and is not handed to the panel here.
     */
    private MonitoringModbusVarmap rootMonitor = null;
    /**
     * Set in load and used for struct lookups in addVariable, instance variable searches and
     * monitoring structure creation.
     */
    private LadderIecStructProvider iecStruct;

    /**
     * Client property key under which each row keeps its monitoring structure.
     */
    public static final String PROP_MONITORING_STRUCTURE = "PropMonitoringStructure";
    public static final String PROP_MONITORING_VARIABLE_VARMAP = "PropMonitoringModbusVarmap";
    public static final String PROP_SINGLE_OPERATION = "PropSingleOperation";
    public static final String PROP_SINGLE_READ = "PropSingleRead";
    public static final String PROP_SINGLE_OPERATION_VARIABLE_NAME = "PropSingleOperationVariableName";

    /**
     * Fired from stateChanged with the device or request node name as the new value; because the
     * old value is null, PropertyChangeSupport always delivers them.
     */
    static final public String SET_NODE_ERROR = "PropSetNodeError";
    static final public String SET_NODE_RUNNING = "PropSetNodeRunning";
    private PropertyChangeSupport support;

    private final boolean isMonitoring;
    private final boolean isTcpModbus;

    /**
     * Worker of the latest selection; a new selection cancels it before starting its own.
     */
    private SwingWorker<Void, Void> currentWorker;
    /**
     * Serializes background builds, so a new build waits until a cancelled one has left
     * addVariable, since both write the shared row lists.
     */
    private final Object buildLock = new Object();

    /**
     * Runs on the calling thread up to execute: it cancels a running build, installs a new root
     * holding only a loading node so the panel shows progress, then starts the build in the
     * background. cancel(true) interrupts the worker thread, and addVariable checks that interrupt
     * between steps.
     */
    private void addVariableInternal(String[] variableTags, LEVEL level) {
        // Se já tiver uma task rodando, cancela
        if (currentWorker != null && !currentWorker.isDone()) {
            currentWorker.cancel(true);
        }

        // limpa a arvore
        root = new MonitoringModbusVarmap.Builder(null).loadProgramFolder("").build();

        // Node temporário de loading
        MonitoringModbusVarmap loadingNode = new MonitoringModbusVarmap.Builder(Bundle.LBL_LoadingVariables()).loadProgramFolder("").build();
        root.addMonitoringVariable(loadingNode, this);
        modbusPanel.setTreeModel(root);

        currentWorker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                synchronized (buildLock) {
                    // Cancellation is checked again after taking the lock because this worker may
                    // have waited behind an older build and been cancelled meanwhile.
                    if (!isCancelled()) {
                        addVariable(variableTags, level);
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                // Cancellation only happens when a newer selection replaces root, so a cancelled
                // worker leaves the tree alone.
                if (isCancelled()) {
                    return;
                }
                // remove a mensagem de loading
                root.removeMonitoringVariable(loadingNode, ModbusMonitoringVariableController.this);

                // aplica a árvore 
                modbusPanel.setTreeModel(root);
                modbusPanel.selectPath(new TreePath(root));
                // The monitoring mode shown is taken from the connection's current state, not from
                // isMonitoring.
                modbusPanel.setMonitoring(resource.getLookup().lookup(AbstractConnection.class).isConnected());
            }
        };

        currentWorker.execute();
    }

    /**
     * Each tag is resolved in the globals: MB_REQUEST gives the request member list, MODBUS the
     * device member list, both from the TCP or RTU table chosen by isTcpModbus, and any other type
     * gives all matching names. Unknown tags are skipped. With exactly three tags the middle one
     * is treated as the trigger.
     */
    private void addVariable(String[] variableTags, LEVEL level) {
        List<String> list = new ArrayList<>();
        String triggerValue = "";
        if (variableTags.length == 3) {
            triggerValue = variableTags[1];
        }
        // Verifica se é uma Request ou Device e cria listas com suas propriedades
        for (int i = 0; i < variableTags.length; i++) {
            VARIABLE variable = globalVariables.getSearch().byName(variableTags[i]);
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
                    list.addAll(getAllVariables(new String[]{variableTags[i]}));
                }
            }
        }
        // Lets a build cancelled by a newer selection stop before it touches the shared rows.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        if (!list.isEmpty()) {
            // The parents of the previous rows are removed before the list is cleared, since
            // removeAllVariablesOfParent needs those rows to find them.
            if (!this.variablesVarmap.isEmpty()) {
                this.removeAllVariablesOfParent();
            }
            this.variablesVarmap.clear();
            String trigger = triggerValue;
            list.forEach(v -> {
                // The return only leaves the lambda for this name; every remaining name meets the
                // same check and is skipped too.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                FileObject programFolder = resource.getResourceFolder().getFileObject("globals");
                // The name equal to the trigger tag gets the group "trigger", which places it
                // under the event category instead of the variable category.
                String group = v.equals(trigger) ? "trigger" : null;
                addVariable(this.variablesVarmap, root, programFolder, "globals", "", v, group);
            });
        }
    }

    private void addVariable(List<MonitoringModbusVarmap> vVarmap, MonitoringModbusVarmap root,
            FileObject programFolder, String folders, String filenameExt, String variable) {
        // Adds a row with no group.
        addVariable(vVarmap, root, programFolder, folders, filenameExt, variable, null);
    }

    /**
     * Resolves the variable, then builds the path root, instance node, category, optional folder
     * and element rows, adding each element row to vVarmap. With an empty filenameExt the
     * resource's variable providers are asked in turn until one knows the name, and filenameExt
     * becomes the file kind of the last provider asked; otherwise the local variables of the named
     * file in programFolder are searched.
     */
    private void addVariable(List<MonitoringModbusVarmap> vVarmap, MonitoringModbusVarmap root,
            FileObject programFolder, String folders, String filenameExt, String variable, String group) {
        try {
            // look up for the variable according to the variable type (instance, global or local)
            VARIABLE resourceVar = null;
            if (filenameExt.isEmpty()) {
                Collection<? extends VariableListProvider> variableProviders = resource.getLookup().lookupAll(VariableListProvider.class);
                for (VariableListProvider vp : variableProviders) {
                    if (vp instanceof GlobalVariables gv) {
                        resourceVar = gv.getSearch().byName(variable);
                        filenameExt = "Visual.xtg";
                    } else {
                        resourceVar = new Search(vp.getVARIABLE(), iecStruct).byName(variable);
                        filenameExt = "Text.stv";
                    }
                    if (resourceVar != null) {
                        break;
                    }
                }
            } else {
                DataObject programDataObject = DataObject.find(programFolder.getFileObject(filenameExt));
                LocalVariables variablesController = programDataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                resourceVar = variablesController.getSearch().byName(variable);
            }
            // insert the device root
            MonitoringModbusVarmap mainVarMvv = root;
            // insert the function block root if it is a device or a request
            MonitoringModbusVarmap categoryMvv = root;
            String datatype = resourceVar.getDatatype();
            // Types containing MODBUS or MB_REQUEST get a node named after the instance, for
            // example "dev1" for "dev1.errorID", with a Diagnostics or Settings category chosen by
            // isDiagnosticsVariable; other variables go into a Variable or Event Variable category
            // directly under the root.
            boolean isModbus = datatype.contains("MODBUS") || datatype.contains("MB_REQUEST");
            if (isModbus) {
                String baseName = variable.contains(".") ? variable.substring(0, variable.indexOf('.')) : variable;
                mainVarMvv = MonitoringModbusVarmap.create(mainVarMvv, new MonitoringModbusVarmap.Builder(baseName).loadStructureFolder(datatype, filenameExt), this);
                String categoryName = isDiagnosticsVariable(variable) ? Bundle.LBL_Group_Diagnostics() : Bundle.LBL_Group_Settings();
                categoryMvv = MonitoringModbusVarmap.create(mainVarMvv, new MonitoringModbusVarmap.Builder(categoryName)
                        .loadCategory(categoryName), this);
            } else {
                String categoryName = group != null ? Bundle.LBL_Event_Variable() : Bundle.LBL_Group_Variable();
                categoryMvv = MonitoringModbusVarmap.create(mainVarMvv, new MonitoringModbusVarmap.Builder(categoryName)
                        .loadCategory(categoryName), this);
            }
            // look up for the datatype limits and create the monitoring variable
            Iec61131Constants.DATATYPES constDatatype;
            int size = 0, index;
            MonitoringModbusVarmap variableMvv;
            String folderName = "";
            boolean arrayOrString = false;
            // Elementary types: a BOOL global parameter is shown as WORD, a declared size above
            // zero makes an array folder named after the tag, and the index is the number of rows
            // the category already holds.
            if (Iec61131Constants.DATATYPES.contains(datatype)) {
                constDatatype = EnumGroup.valueOf(resourceVar.getGroup()) == EnumGroup.GLOBAL_PARAMETER
                        && DATATYPES.valueOf(datatype) == DATATYPES.BOOL
                                ? DATATYPES.WORD
                                : DATATYPES.valueOf(datatype);
                size = resourceVar.getSize().isEmpty() ? 0 : Integer.parseInt(resourceVar.getSize());
                index = categoryMvv.children().size();
                variableMvv = categoryMvv;
                arrayOrString = size > 0;
                folderName = resourceVar.getTag();
            } else {
                // if is a instance variable, filters the variable to be monitored
                String element = variable.contains(".") ? variable.substring(variable.indexOf('.') + 1) : variable;
                variable = element;
                IecStruct struct = iecStruct.getInstanceIecStructPublic(datatype);
                if (struct == null) {
                    return;
                }
                variableMvv = struct == null || !variable.contains(".") ? categoryMvv
                        : MonitoringModbusVarmap.create(categoryMvv, new MonitoringModbusVarmap.Builder(resourceVar.getTag())
                                .loadStructureFolder(datatype, variable.equals("enable")), this);
                if (VariableUtils.isVariableArray(element)) {
                    folderName = VariableUtils.getVariableArrayString(element);
                    // Struct members of arrays carry a $ before the index, so "buffer[2]" is
                    // looked up as "buffer$2" and its array size under "buffer$".
                    element = folderName + "$" + VariableUtils.getVariableArrayIndex(element);
                    arrayOrString = true;
                    size = struct.getArraySize(folderName + "$");
                }
                String memberDatatype = struct.getMemberDataType(element);
                index = struct.getPublicMembers().indexOf(element);
                constDatatype = DATATYPES.valueOf(memberDatatype);
                // here is the case to treat string to be monitored
                if (constDatatype == DATATYPES.STRING) {
                    folderName = variable;
                    arrayOrString = true;
                    // The character count is the member's bit length divided by the STRING bit
                    // size, minus one; a member eleven units long gives ten character rows.
                    size = struct.getMemberBitLength(element) / constDatatype.getBitsize() - 1;
                }
            }
            // here is the case of an array or string to be monitored
            if (arrayOrString) {
                // The folder is read-only when the variable's access value is not read-write.
                MonitoringModbusVarmap arrayMvv
                        = MonitoringModbusVarmap.create(variableMvv, new MonitoringModbusVarmap.Builder(folderName)
                                        .loadArrayFolder(constDatatype.name(), !Iec61131Constants.isReadWrite(resourceVar.getAt())), this);
                // add the string to be monitored
                if (constDatatype == DATATYPES.STRING) {
                    // Each character gets a row such as "text[0]" carrying its position, and no
                    // further rows follow.
                    for (int i = 0; i < size; i++) {
                        vVarmap.add(MonitoringModbusVarmap.create(arrayMvv,
                                        new MonitoringModbusVarmap.Builder(variable + "[" + i + "]")
                                                .loadStringElement(i), this));
                    }
                    return;
                }
                // add the array to be monitored
                long numberOfData = 0;
                long functionCode = 0;
                for (MonitoringModbusVarmap variableValue : vVarmap) {
                    if ("functionCode".equals(variableValue.getVariableName())) {
                        functionCode = Long.parseLong(variableValue.getInitialValue());
                    }
                    if ("numberOfData".equals(variableValue.getVariableName())) {
                        numberOfData = Long.parseLong(variableValue.getInitialValue());
                    }
                }
                if (numberOfData < 1) {
                    return;
                }
                // Coleta quantos itens (array) devem ser criados e o tamanho a ser montar da variavel
                int chunks = (int) numberOfData;
                // Function codes missing from the table count as 16-bit registers; bit codes keep
                // one element per data item.
                int unitBits = FC_UNIT_BITS.getOrDefault((int) functionCode, 16);

                // A register holds 16 bits, so the element count scales with element width: with
                // function code 3 and numberOfData 5, a 32-bit type gives ceil(5 / 2) = 3 elements
                // and an 8-bit type gives 10, while any other width adds nothing.
                if (unitBits == 16) {
                    switch (constDatatype.getBitsize()) {
                        case 8 -> chunks = (int) numberOfData * 2;
                        case 16 -> chunks = (int) numberOfData;
                        case 32 -> chunks = (int) Math.ceil(numberOfData / 2.0);
                        default -> {
                            return;
                        }
                    }
                }
                // Ancoras e limites do vetor a ser criado
                int baseIndex = VariableUtils.getVariableArrayIndex(variable);
                String baseName = variable.contains("[")
                ? variable.substring(0, variable.indexOf('['))
                : variable;
                // Elements start at the member's own index and stop at the declared size:
                // "buffer[2]" with size 10 and 3 chunks creates buffer[2] to buffer[4]; with size
                // 4 only buffer[2] and buffer[3] are created.
                int maxElements = size- baseIndex;
                int toGenerate = Math.min(chunks, maxElements);
                
                for (int i = 0; i < toGenerate; i++) {
                    int idx = baseIndex + i;
                    String currentVariable = baseName + "[" + idx + "]";
                    vVarmap.add(
                            MonitoringModbusVarmap.create(arrayMvv,
                                    new MonitoringModbusVarmap.Builder(currentVariable)
                                            .loadElement(
                                                    getVariableInitialValue(resourceVar, currentVariable),
                                                    constDatatype.name(),
                                                    constDatatype.getMinimum(),
                                                    constDatatype.getMaximum(),
                                                    idx,
                                                    !Iec61131Constants.isReadWrite(resourceVar.getAt()),
                                                    getEnumValues(mainVarMvv.getDatatype(), currentVariable),
                                                    filenameExt), this));
                }
                return;
            }
            // add the single element to be monitored
            vVarmap.add(MonitoringModbusVarmap.create(categoryMvv, new MonitoringModbusVarmap.Builder(variable)
                    .loadElement(
                            getVariableInitialValue(resourceVar, variable),
                            constDatatype.name(),
                            constDatatype.getMinimum(),
                            constDatatype.getMaximum(),
                            index,
                            !Iec61131Constants.isReadWrite(resourceVar.getAt()),
                            getEnumValues(mainVarMvv.getDatatype(), variable),
                            filenameExt), this));
        } catch (DataObjectNotFoundException ex) {
            // A missing program file is reported and the variable is skipped.
            Exceptions.printStackTrace(ex);
        }
    }
        /**
         * Bits per data item for each standard Modbus function code: the coil and discrete input
         * codes move single bits, the register codes move 16-bit words.
         */
        private static final java.util.Map<Integer, Integer> FC_UNIT_BITS = java.util.Map.of(
            1,  1,   // Coils       -> 1 bit por item
            2,  1,   // Inputs      -> 1 bit
            5,  1,   // WriteCoil   -> 1 bit
            15, 1,   // WriteCoils  -> 1 bit
            3,  16,  // Holding     -> 16 bits
            4,  16,  // Input regs  -> 16 bits
            6,  16,  // WriteReg    -> 16 bits
            16, 16   // WriteRegs   -> 16 bits
    );

    /**
     * Looks in the TCP or RTU device or request table for the entry whose tag equals attName
     * ignoring case, and returns its value descriptions. Any other datatype, or a name with no
     * matching entry, yields null.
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

    // This method return the initial value for the given variable name
    private long getVariableInitialValue(VARIABLE v, String name) {
        String initialValue = "0";
        if (v.getInitialvalue().isEmpty()) {
            // se não definiu um valor inicial usa automaticamente 0
        } else if (v.isVarInstance()) {
            // Caso seja instancia obtem o valor inicial do membro correspondente
            LadderIecStructProvider iecStruct = resource.getLookup().lookup(LadderIecStructProvider.class);
            IecStruct struct = iecStruct.getInstanceIecStructPublic(v.getDatatype());
            String[] initialValues = v.getInitialvalue().split(";");
            // Instance initial values are separated by semicolons in public member order, so the
            // value at the position of the matching member is used; an array element name[i] is
            // the member name$i.
            String member = VariableUtils.isVariableArray(name)
                    ? VariableUtils.getVariableArrayString(name) + "$" + VariableUtils.getVariableArrayIndex(name)
                    : name;
            for (int i = 0; i < initialValues.length; i++) {
                // Only as many members are checked as there are semicolon-separated values; a
                // member beyond them or not found keeps 0. Example: values "5;7;9" with public
                // members a, b$0, b$1 give 7 for "b[0]".
                if (struct.getPublicMembers().get(i).equals(member)) {
                    initialValue = initialValues[i];
                    break;
                }
            }
        } else if (v.isSetSize() && Integer.parseInt(v.getSize()) > 0 ) {
            // Array
            String[] initialValues = v.getInitialvalue().split(";");

            // Tenta extrair o índice do array do nome
            int openBracket = name.indexOf('[');
            int closeBracket = name.indexOf(']');

            // Example: "arr[2]" with initial value "1;2;3" and size 3 gives 3, while "arr[5]" is
            // out of range and gives 0.
            if (openBracket != -1 && closeBracket != -1 && openBracket < closeBracket) {
                try {
                    // Extrai o índice como string e converte para número
                    String indexStr = name.substring(openBracket + 1, closeBracket);
                    int member = Integer.parseInt(indexStr);
                    if (member >= 0 && member < Integer.parseInt(v.getSize())) {
                        // Verifica se o índice é válido e existe no array initialValues
                        if (member < initialValues.length && initialValues[member] != null) {

                            initialValue = initialValues[member];
                        } else {
                            // Se o índice não existe, usa valor padrão
                            initialValue = "0";
                        }
                    } else {
                        // Se não conseguir extrair um índice válido usar o valor padrão
                        initialValue = "0";
                    }
                } catch (Exception ex) {
                    // Em caso de erro, usa o valor padrão
                    initialValue = "0";
                }
            } else {
                // Se o índice não foi encontrado usar o primeiro valor
                try {
                    // A name without brackets takes the first listed value.
                    if (initialValues.length > 0 && initialValues[0] != null) {
                        initialValue = initialValues[0];
                    } else {
                        initialValue = "0";
                    }
                } catch (Exception ex) {
                    // Em caso de erro, usa o valor padrão
                    initialValue = "0";
                }
            }
        } else if (v.isSetSize() && v.getSize().equals("0")) {
            // Tamanho zero: usa o valor inicial completo
            try {
                initialValue = (v.getInitialvalue() != null) ? v.getInitialvalue() : "0";
            } catch (Exception ex) {
                initialValue = "0";
            }
        } else {

            try {
                initialValue = (v.getInitialvalue() != null) ? v.getInitialvalue() : "0";
            } catch (Exception ex) {
                initialValue = "0";
            }

        }
        // Hex text such as "0x1F" is decoded to 31. Decimal text has its leading zeros stripped
        // while keeping at least one digit, so "000" parses as 0. Text that is not a number makes
        // the parse throw NumberFormatException to the caller.
        String raw = initialValue.trim();
        // Caso hexadecimal
        if (raw.toLowerCase().startsWith("0x")) {
            return Long.decode(raw);
        }

        // Caso decimal com zeros a esquerda
        return Long.parseLong(raw.replaceFirst("^0+(?!$)", ""));
    }

    /**
     * Depth-first search by identity: each child is either the target, which is removed and ends
     * the scan at that level, or is searched recursively. A target not in the tree leaves it
     * unchanged.
     */
    private void removeVariable(MonitoringModbusVarmap parent, MonitoringModbusVarmap target) {
        for (MonitoringModbusVarmap child : parent.children()) {
            if (child == target) {
                parent.removeMonitoringVariable(child, this);
                break;
            } else {
                removeVariable(child, target);
            }
        }
    }

    /**
     * Removes the parent node of each current row, so whole category or folder nodes disappear
     * with their children. Rows that share a parent list it repeatedly, and the later attempts
     * find nothing.
     */
    private void removeAllVariablesOfParent() {
        List<MonitoringModbusVarmap> parents = new ArrayList<>();
        for (MonitoringModbusVarmap mvv : variablesVarmap) {
            parents.add(mvv.getParent());
        }
        for (MonitoringModbusVarmap mvvParent : parents) {
            removeVariable(root, mvvParent);
        }
    }

    /**
     * Removes each row node from root and marks the document modified; variablesVarmap itself is
     * not cleared.
     */
    private void removeAllVariables() {
        for (MonitoringModbusVarmap mvv : variablesVarmap) {
            removeVariable(root, mvv);
        }
        dataObject.setModified(true);
    }

    /**
     * Listeners receive the SET_NODE_ERROR and SET_NODE_RUNNING notices.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Only events from monitoring structures that carry a row under this controller's key are
        // handled.
        if (e.getSource() instanceof MonitoringFactory.MonitoringStructure variable) {
            MonitoringModbusVarmap mv = (MonitoringModbusVarmap) variable.getClientProperty(this.toString());
            if (mv != null) {
                // A successful read sets OK and stores the value; a failed read sets READ_FAILURE
                // and keeps the old value. The status is written only when it differs.
                if (variable.getStatus()) {
                    if (mv.getStatus() != MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.OK) {
                        mv.setStatus(MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.OK);
                    }
                    mv.setDecimalMonitoringValue(variable.getData());

                } else {
                    if (mv.getStatus() != MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.READ_FAILURE) {
                        mv.setStatus(MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.READ_FAILURE);
                    }

                }
                //Compara se a variavel lida em tempo real e uma das variaveis criticas.
                if (mv.getVariableName().toUpperCase().equals("ERRORID")
                        || mv.getVariableName().toUpperCase().equals("STATUS")) {
                    //Compara se o errorId e o status representa falha do NODO Modbus
                    if ((mv.getVariableName().toUpperCase().equals("ERRORID") && !mv.getMonitoringValue().equals("0")
                            ) || (mv.getVariableName().toUpperCase().equals("STATUS") && !mv.getMonitoringValue().equals("1"))) {
                        // A row named errorID with a value other than "0", or status with a value
                        // other than "1", counts as a fault. A row inside a category steps up one
                        // level first, so the reported name is the device or request node:
                        // "status" under Diagnostics under "req1" reading 3 fires SET_NODE_ERROR
                        // with "req1".
                        if (mv.getParent().isCategory()) {
                            mv = mv.getParent();
                        }

                        support.firePropertyChange(SET_NODE_ERROR, null, mv.getParent().getVariableName());
                    } else {
                        // Healthy values resolve the node the same way and report it as running.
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
    public SearchProvider.Groups getSearchGroup() {
        // Places these results in the monitor group of the search.
        return SearchProvider.Groups.MONITOR;
    }

    private final List<String> result = new ArrayList<>();
    private final List<TableVariable> resultVariables = new ArrayList<>();

    @Override
    public void search(String variable, HashSet<SearchProvider.Types> types) {
        // Both lists are cleared first and stay index-aligned, which openSelection relies on.
        result.clear();
        resultVariables.clear();
        List<TableVariable> mVariables = getTableVariables();
        BlockingQueue<TableVariable> pQueue = new LinkedBlockingQueue<>();
        if (mVariables != null) {
            pQueue.addAll(mVariables);
        }
        // poll returns null on an empty queue, which is skipped, so an empty list ends after one
        // pass.
        do {
            TableVariable var = pQueue.poll();
            // The pattern must match the whole name as a regular expression; only variables
            // without a file name count, and only when VARIABLE or INSTANCE is requested.
            if (var != null && var.getName() != null && var.getName().matches(variable)) {
                if (var.getFilename() == null) {
                    if (types.contains(SearchProvider.Types.VARIABLE)
                            || types.contains(SearchProvider.Types.INSTANCE)) {
                        result.add(NbBundle.getMessage (ModbusMonitoringVariableController.class,
                                "Monitor.searchVariable",
                                var.getName(), dataObject.getName()));
                        resultVariables.add(var);
                    }
                }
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

    @Override
    public void openSelection(int index) {
        // The index refers to the position in getResult, which matches resultVariables.
        TableVariable variable = resultVariables.get(index);
        // open the monitoring source file
        dataObject.getLookup().lookup(OpenCookie.class).open();
        List<MonitoringModbusVarmap> nodePath = new ArrayList<>();
        for (MonitoringModbusVarmap mvv : monitoringVariablesVarmap) {
            if (!mvv.getVariableName().equals(variable.getName())) {
                continue;
            }
            MonitoringModbusVarmap node = mvv;
            // The path is collected from the row up to the tree root and reversed, giving the
            // root-first order TreePath expects.
            do {
                nodePath.add(node);
                node = node.getParent();
            } while (node != null);
            java.util.Collections.reverse(nodePath);
            TreePath treePath = new TreePath(nodePath.toArray());
            break;
        }
    }

    @Override
    public void replaceSelection(int index, String regSource, String regDest) {
        // Replacing is not supported by this provider.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Only the last dotted segment is compared, and the comparison is case-sensitive:
     * "req1.lastErrorID" counts as diagnostic, while "req1.LastErrorID" and "req1.timeout" fall
     * under settings.
     */
    private boolean isDiagnosticsVariable(String variableFullName) {
        String name = variableFullName;
        if (variableFullName.contains(".")) {
            name = variableFullName.substring(variableFullName.lastIndexOf('.') + 1);
        }
        return java.util.Set.of(
                // Request
                "status",
                "requestCounter",
                "responseCounter",
                "responseErrorCounter",
                "noAnswerCounter",
                "lastErrorRequestID",
                "lastErrorID",
                "lastErrorCode",
                "realCycleTime",
                // Device
                "errorID",
                "errorCode"
        ).contains(name);
    }
}
