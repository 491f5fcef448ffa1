/*
 * Builds a tree of monitoring nodes for the variables of one ST file and keeps live device values
 * flowing into the rows the user can see. initMvv places local variables under a "ladderdiagram"
 * branch that mirrors the file path, and non-local ones under a "globals" branch that mirrors
 * their own file path. Struct, array and string variables are expanded into child nodes, and
 * leaves are indexed by an upper-case name. buildModel must run before attachUi, which creates the
 * outline and starts monitoring. Monitoring is then kept in step with the scrolled viewport
 * through a debounced timer. Written values go out through monitoring structures, and incoming
 * data reaches nodes through stateChanged.
 */
package net.pelmevia.wps.stfilesupport.monitoring;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.monitoring.tooltips.MonitoringTooltipManager;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableOutline;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableRowModel;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.netbeans.swing.outline.Outline;

/**
 * Acts as a PropertyChangeListener for the outline and for monitored nodes, and as a
 * ChangeListener for the monitoring structures it creates, so one instance links the tree, the
 * table and the device traffic.
 */
public class StMonitoringVariableController implements ChangeListener, PropertyChangeListener {

    /**
     * Resolved from the resource lookup; initMvv uses it to expand struct datatypes, and it is
     * passed to every monitoring structure that gets created.
     */
    private final LadderIecStructProvider iecStruct;
    /**
     * Nameless root node; initMvv gives it exactly two direct branches, "ladderdiagram" for locals
     * and "globals" for every other scope.
     */
    private final StMonitoringVariableVarmap root;
    private final StMonitoringVariableRowModel rowModel;
    /**
     * Stays null until attachUi, so startMonitoring returns early and getOutline returns null
     * before then.
     */
    private StMonitoringVariableOutline componentOutline;

    private final List<Variable> variables;
    /**
     * Every leaf node made by createMvv, in creation order; createMvv reads its last entry to put
     * the node just added into monitoringVarMap.
     */
    private final List<StMonitoringVariableVarmap> monitoringVars;
    /**
     * Keys are upper-case: "TAG", "TAG[i]", "PARENT.TAG" or "PARENT.TAG[i]", and for strings the
     * folder name alone or prefixed by the parent; a repeated key overwrites the earlier node.
     */
    private final Map<String, StMonitoringVariableVarmap> monitoringVarMap;

    private final String filePathExt;
    private final Resource resource;

    /**
     * Holds only nodes whose structure was created successfully; activateMonitoring adds entries
     * and deactivateMonitoring removes them, so the key set is what sync compares against.
     */
    private final Map<StMonitoringVariableVarmap, MonitoringFactory.MonitoringStructure> activeMonitoring = new HashMap<>();

    private final CommunicationSupportProvider commSupport;
    private final VarmapController varmapContr;

    /**
     * Created lazily on the first viewport change and reset to null by stopMonitoring.
     */
    private Timer debounceTimer;

    /**
     * These two flags make buildModel and attachUi run their work at most once and enforce their
     * call order.
     */
    private boolean modelBuilt = false;
    private boolean uiAttached = false;

    /**
     * Key under which a node stores its monitoring structure; propertyChange reads it back to find
     * where a written value must go.
     */
    public static final String PROP_MONITORING_STRUCTURE = "PropMonitoringStructure";
    public static final String PROP_MONITORING_VARIABLE_VARMAP = "PropMonitoringVariableVarmap";

    /**
     * Set on a structure after a write, together with the written variable's name, to mark a
     * one-off operation.
     */
    public static final String PROP_SINGLE_OPERATION = "PropSingleOperation";
    public static final String PROP_SINGLE_READ = "PropSingleRead";
    public static final String PROP_SINGLE_OPERATION_VARIABLE_NAME = "PropSingleOperationVariableName";

    /**
     * Quiet period after the last viewport change before the set of monitored rows is recomputed.
     */
    private static final int SCROLL_DEBOUNCE_MS = 100;

    /**
     * Only stores inputs and looks up the IEC struct, communication and varmap services; no nodes
     * exist until buildModel runs.
     */
    public StMonitoringVariableController(
            final List<Variable> variables,
            final Resource resource,
            final String filePathExt,
            final JEditorPane editorPane
    ) {
        this.variables = variables;
        this.iecStruct = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.filePathExt = filePathExt;
        this.root = new StMonitoringVariableVarmap.Builder(null).loadProgramFolder("").build();
        this.rowModel = new StMonitoringVariableRowModel();
        monitoringVars = new ArrayList<>();
        monitoringVarMap = new HashMap<>();
        this.resource = resource;
        this.commSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
        this.varmapContr = resource.getLookup().lookup(VarmapController.class);
    }

    // ==================== LIFECYCLE ====================
    public void buildModel() {
        // A second call returns at once, so the tree and the lookup maps are never filled twice.
        if (modelBuilt) {
            return;
        }

        initMvv();
        modelBuilt = true;
    }

    public void attachUi() {
        if (uiAttached) {
            return;
        }
        if (!modelBuilt) {
            // attachUi needs the nodes under root, because the outline is built straight from root
            // and rowModel.
            throw new IllegalStateException("Chame buildModel() antes de attachUi()");
        }

        componentOutline = new StMonitoringVariableOutline(root, rowModel);
        componentOutline.addPropertyChangeListener(this);
        // startMonitoring removes and re-adds this listener, so the registration on the previous
        // line is not doubled.
        startMonitoring();

        uiAttached = true;
    }

    /**
     * Example: filePathExt "prog/sub/main.st" creates folders "prog" and "sub" under
     * "ladderdiagram", then a file node "main" loaded with "main.st"; each variable then becomes a
     * leaf or a subtree under that node or under a globals path.
     */
    private void initMvv() {
        StMonitoringVariableVarmap folderMvv = root;

        StMonitoringVariableVarmap localFolderMvv = StMonitoringVariableVarmap.create(folderMvv, new StMonitoringVariableVarmap.Builder("ladderdiagram").loadProgramFolder(""), this);
        StMonitoringVariableVarmap globalFolderMvv = StMonitoringVariableVarmap.create(folderMvv, new StMonitoringVariableVarmap.Builder("globals").loadProgramFolder(""), this);

        String[] parts = this.filePathExt.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            String folder = parts[i];
            localFolderMvv = StMonitoringVariableVarmap.create(localFolderMvv, new StMonitoringVariableVarmap.Builder(folder).loadProgramFolder(""), this);
        }

        String fileNameExt = parts[parts.length - 1];
        // Takes the text before the first dot, so "main.v2.st" gives "main"; the name must contain
        // a dot, because indexOf returns -1 otherwise and substring(0, -1) throws.
        String fileName = fileNameExt.substring(0, fileNameExt.indexOf('.'));
        StMonitoringVariableVarmap localFileNameMvv = StMonitoringVariableVarmap.create(localFolderMvv, new StMonitoringVariableVarmap.Builder(fileName).loadProgramFolder(fileNameExt), this);

        GlobalVariablesProvider globalVariablesComposite = resource.getLookup().lookup(GlobalVariablesProvider.class);
        // Shared by every struct and changed only by STRING members; createMvv reads folderName
        // only on its array/string branch, so the stale value passed with plain members has no
        // effect.
        String folderName = "";

        for (Variable var : variables) {

            VARIABLE lddrVar = StVarUtils.fromVariable(var);
            final String datatype = lddrVar.getDatatype();
            final String varAt = lddrVar.getAt();
            // A location counts as writable only if Iec61131Constants accepts it and the group is
            // not CONSTANT; createMvv passes the inverse of this flag as the read-only flag.
            boolean isReadWrite = Iec61131Constants.isReadWrite(varAt) && !lddrVar.getGroup().equals(EnumGroup.CONSTANT.name());

            // Elementary types become a leaf or an array/string folder; any other datatype is
            // treated as a struct name and expanded member by member.
            if (Iec61131Constants.DATATYPES.contains(datatype)) {

                Iec61131Constants.DATATYPES constDatatype = Iec61131Constants.DATATYPES.valueOf(datatype);
                int size = var.length;
                // A positive length marks an array or string, and that length becomes the number
                // of element nodes.
                boolean arrayOrString = size > 0;
                boolean isStruct = false;
                StMonitoringVariableVarmap variableMvv;

                // Every scope other than LOCAL goes under "globals", following the relative path
                // the global provider reports for the tag.
                if (var.scope != Variable.Scope.LOCAL) {

                    variableMvv = globalFolderMvv;

                    String globalFilePathExt = globalVariablesComposite.findVariableRelativePath(var.tag);

                    String[] globalParts = globalFilePathExt.split("/");
                    for (int i = 0; i < globalParts.length - 1; i++) {
                        String folder = globalParts[i];
                        variableMvv = StMonitoringVariableVarmap.create(variableMvv, new StMonitoringVariableVarmap.Builder(folder).loadProgramFolder(""), this);
                    }

                    String globalFileNameExt = globalParts[globalParts.length - 1];
                    // Strips only the last extension, so "io/vars.gvl.st" yields the node name
                    // "vars.gvl", unlike the local file name, which is cut at the first dot.
                    String globalFileNameNoExt = globalFileNameExt.replaceFirst("\\.[^.]+$", "");
                    variableMvv = StMonitoringVariableVarmap.create(variableMvv, new StMonitoringVariableVarmap.Builder(globalFileNameNoExt).loadProgramFolder(globalFileNameExt), this);

                } else {
                    variableMvv = localFileNameMvv;
                }
                String varTag = lddrVar.getTag();
                // The index is the number of children the target node already has when this
                // variable is added.
                int varIndex = variableMvv.children().size();
                this.createMvv(variableMvv, varTag, varTag, constDatatype, size, varIndex, arrayOrString, isStruct, isReadWrite);

            } else {
                boolean isStruct = true;
                StMonitoringVariableVarmap variableMvv;
                if (var.scope != Variable.Scope.LOCAL) {
                    variableMvv = globalFolderMvv;
                    String globalFilePathExt = globalVariablesComposite.findVariableRelativePath(var.tag);
                    String[] globalParts = globalFilePathExt.split("/");
                    for (int i = 0; i < globalParts.length - 1; i++) {
                        String folder = globalParts[i];
                        variableMvv = StMonitoringVariableVarmap.create(variableMvv, new StMonitoringVariableVarmap.Builder(folder).loadProgramFolder(""), this);
                    }
                    String globalFileNameExt = globalParts[globalParts.length - 1];
                    String globalVariableFileName = globalFileNameExt.replaceFirst("\\.[^.]+$", "");

                    variableMvv = StMonitoringVariableVarmap.create(variableMvv, new StMonitoringVariableVarmap.Builder(globalVariableFileName).loadProgramFolder(globalFileNameExt), this);
                    /* ELEMENTOS DE ABAIXO APONTAM OS NÓS RESPONSÁVEIS PELAS ESTRUTURAS */
                } else {
                    variableMvv = localFileNameMvv;

                }
                // The struct node is named after the variable tag, and its members are created
                // below it, so member keys are built as "TAG.MEMBER".
                variableMvv = StMonitoringVariableVarmap.create(variableMvv, new StMonitoringVariableVarmap.Builder(var.tag).loadStructureFolder(datatype), this);
                /* ELEMENTOS DE ABAIXO APONTAM PARA OS NÓS RESPONSÁVEIS PELAS VARIÁVEIS DAS ESTRUTURAS */
                IecStruct struct = iecStruct.getInstanceIecStructPublic(datatype);
                // Member names that contain '$' are array elements such as "arr$0" and "arr$1";
                // these are only counted here and are turned into one array folder per base name
                // after the loop.
                List<String> structMembers = struct.getPublicMembers();
                Map<String, Integer> structArrays = new HashMap<>();

                for (String element : structMembers) {
                    int size = 0;
                    boolean arrayOrString = false;
                    String memberDatatype = struct.getMemberDataType(element);
                    // The index is the member's position in the public member list, which is used
                    // as the leaf index for plain members.
                    int varIndex = struct.getPublicMembers().indexOf(element);

                    // Every member type must be the name of a DATATYPES constant; valueOf throws
                    // IllegalArgumentException for any other name.
                    Iec61131Constants.DATATYPES constDatatype = Iec61131Constants.DATATYPES.valueOf(memberDatatype);

                    // Counting example: members "arr$0", "arr$1" and "arr$2" leave structArrays
                    // holding "arr" with the value 3.
                    if (element.contains("$")) {
                        element = element.substring(0, element.indexOf('$'));
                        if (!structArrays.containsKey(element)) {
                            structArrays.put(element, 1);
                        } else {
                            Integer i = structArrays.get(element);
                            structArrays.put(element, ++i);
                        }

                    } else {
                        if (constDatatype == Iec61131Constants.DATATYPES.STRING) {
                            folderName = element;
                            arrayOrString = true;

                            // The element count is the member's bit length divided by the type's
                            // bit size, minus one; for example, 88 bits at 8 bits each gives 11 -
                            // 1 = 10 element nodes.
                            size = struct.getMemberBitLength(element) / constDatatype.getBitsize() - 1;
                            createMvv(variableMvv, folderName, element, constDatatype, size, varIndex, arrayOrString, isStruct, isReadWrite);

                        } else {
                            createMvv(variableMvv, folderName, element, constDatatype, size, varIndex, arrayOrString, isStruct, isReadWrite);
                        }
                    }

                }

                // One array folder per counted base name; the element type is read from element
                // "$0", the count becomes the size, and isStruct is true so keys read
                // "TAG.ARR[i]".
                for (String arrElement : structArrays.keySet()) {

                    String memberDatatype = struct.getMemberDataType(arrElement + "$0");
                    Iec61131Constants.DATATYPES constDatatype = Iec61131Constants.DATATYPES.valueOf(memberDatatype);

                    int size = structArrays.get(arrElement);
                    createMvv(variableMvv, arrElement, arrElement, constDatatype, size, 0, true, true, isReadWrite);
                }
            }
        }
    }

    /**
     * Creates one leaf, or an array/string folder with size element leaves, under parentMvv, adds
     * each leaf to monitoringVars and records the map keys; with size 0 a folder gets no elements.
     */
    private void createMvv(StMonitoringVariableVarmap parentMvv, String folderName, String varTag, Iec61131Constants.DATATYPES constDatatype, int size, int varIndex, boolean arrayOrString, boolean isStruct, boolean isReadWrite) {
        /*
        Se a variável for array ou STRING, criamos um nó para a array/string
        e dentro do nó criamos outros nós representando os elementos da array/string.
        Caso contrário, apenas criamos a variável sem um nó para a array/string.
         */
        if (arrayOrString) {
            StMonitoringVariableVarmap arrayMvv = StMonitoringVariableVarmap.create(parentMvv, new StMonitoringVariableVarmap.Builder(folderName).loadArrayFolder(constDatatype.name(), !isReadWrite), this);
            if (constDatatype == Iec61131Constants.DATATYPES.STRING) {
                /*if is String  */
                for (int i = 0; i < size; i++) {
                    monitoringVars.add(StMonitoringVariableVarmap.create(arrayMvv, new StMonitoringVariableVarmap.Builder(varTag + "[" + i + "]").loadStringElement(i), this));
                }
                if (isStruct) {
                    // For strings only the folder node is put in the map, not its per-character
                    // element nodes.
                    monitoringVarMap.put(parentMvv.getVariableName().toUpperCase() + "." + arrayMvv.getVariableName().toUpperCase(), arrayMvv);

                } else {
                    monitoringVarMap.put(arrayMvv.getVariableName().toUpperCase(), arrayMvv);
                }

            } else {   /*If not String  */
                for (int i = 0; i < size; i++) {
                    monitoringVars.add(StMonitoringVariableVarmap.create(arrayMvv, new StMonitoringVariableVarmap.Builder(varTag + "[" + i + "]").loadElement(constDatatype.name(), constDatatype.getMinimum(), constDatatype.getMaximum(), i, !isReadWrite), this));
                    if (isStruct) {
                        // The element just created is the last entry of monitoringVars, which is
                        // why the map is filled right after each add.
                        monitoringVarMap.put(parentMvv.getVariableName().toUpperCase() + "." + varTag.toUpperCase() + "[" + i + "]", monitoringVars.get(monitoringVars.size() - 1));
                    } else {
                        monitoringVarMap.put(varTag.toUpperCase() + "[" + i + "]", monitoringVars.get(monitoringVars.size() - 1));
                    }
                }
            }
        } else {
            // Plain values use the caller's varIndex, while array elements take their position i.
            monitoringVars.add(StMonitoringVariableVarmap.create(parentMvv, new StMonitoringVariableVarmap.Builder(varTag).loadElement(constDatatype.name(), constDatatype.getMinimum(), constDatatype.getMaximum(), varIndex, !isReadWrite), this));
            if (isStruct) {
                monitoringVarMap.put(parentMvv.getVariableName().toUpperCase() + "." + varTag.toUpperCase(), monitoringVars.get(monitoringVars.size() - 1));
            } else {
                monitoringVarMap.put(varTag.toUpperCase(), monitoringVars.get(monitoringVars.size() - 1));
            }
        }
    }

    /**
     * Before attachUi the outline is null, so this returns without doing anything.
     */
    public void startMonitoring() {
        if (componentOutline == null) {
            return;
        }
        // attachUi registers this listener just before calling here, so any earlier registration
        // is removed first and each property change is handled once.
        componentOutline.removePropertyChangeListener(this);
        componentOutline.addPropertyChangeListener(this);

        JScrollPane scrollpane = componentOutline.getScrollPane();
        if (scrollpane != null) {
            // Each viewport change only restarts the debounce, so the visible set is recomputed
            // after scrolling pauses rather than on every pixel moved.
            scrollpane.getViewport().addChangeListener(e -> onScrollChanged());
        }

        // The first sync monitors whatever rows are on screen as soon as the UI is attached.
        syncMonitoringWithVisible();
    }

    public void stopMonitoring() {
        if (debounceTimer != null) {
            debounceTimer.stop();
            debounceTimer = null;
        }
        // Iterates over a copy because deactivateMonitoring removes entries from activeMonitoring,
        // and removing from a HashMap while iterating its key set throws
        // ConcurrentModificationException.
        for (StMonitoringVariableVarmap mvv : new HashSet<>(activeMonitoring.keySet())) {
            deactivateMonitoring(mvv);
        }
        activeMonitoring.clear();
    }

    /**
     * Retorna as linhas atualmente visíveis no scrollpane.
     */
    private List<StMonitoringVariableVarmap> getVisibleVariables() {
        // Returns an empty list when nothing is shown, which causes sync to deactivate everything.
        List<StMonitoringVariableVarmap> vars = new ArrayList<>();
        Outline outline = componentOutline.getOutline();

        Rectangle r = outline.getVisibleRect();
        if (r == null || r.height == 0) {
            return vars;
        }

        int rowCount = outline.getRowCount();
        if (rowCount == 0) {
            return vars;
        }

        // rowAtPoint returns -1 for points outside any row; example: with 5 rows in a taller
        // viewport the bottom point misses every row, so last becomes -1 and is reset to row 4.
        int first = Math.max(0, outline.rowAtPoint(new Point(0, r.y)));
        int last = Math.min(rowCount - 1, outline.rowAtPoint(new Point(0, r.y + r.height - 1)));
        if (last < 0) {
            last = rowCount - 1;
        }

        for (int row = first; row <= last; row++) {
            if (row < 0 || row >= rowCount) {
                continue;
            }
            // Only column 0 holds the node; values of any other type are skipped.
            Object obj = outline.getValueAt(row, 0);
            if (obj instanceof StMonitoringVariableVarmap mvv) {
                vars.add(mvv);
            }
        }
        return vars;
    }

    // ==================== MONITORAMENTO CORE ====================
    /**
     * Garante que todas as variáveis visíveis estão sendo monitoradas, e remove
     * o monitoramento das que não estão mais visíveis.
     */
    private void syncMonitoringWithVisible() {
        // Nodes whose isText is true are not monitored themselves; their children are monitored
        // instead and kept in stringVisibleSet so they survive the removal step.
        Set<StMonitoringVariableVarmap> visibleSet = new HashSet<>(getVisibleVariables());
        Set<StMonitoringVariableVarmap> stringVisibleSet = new HashSet<>();

        // Inicia monitoramento das novas
        for (StMonitoringVariableVarmap mvv : visibleSet) {
            if (mvv.isText()) {
                for (StMonitoringVariableVarmap childMvv : mvv.children()) {
                    if (!activeMonitoring.containsKey(childMvv)) {
                        activateMonitoring(childMvv);
                    }
                    // Every child of a visible string is added, including those activated on an
                    // earlier sync.
                    stringVisibleSet.add(childMvv);
                }
            } else {
                if (!activeMonitoring.containsKey(mvv)) {
                    activateMonitoring(mvv);
                }
            }
        }

        // Para monitoramento das que sumiram
        Set<StMonitoringVariableVarmap> toRemove = new HashSet<>(activeMonitoring.keySet());
        toRemove.removeAll(visibleSet);
        // Anything active but neither visible nor a child of a visible string is deactivated,
        // so monitoring follows the scrolled viewport.
        toRemove.removeAll(stringVisibleSet);

        for (StMonitoringVariableVarmap mvv : toRemove) {
            deactivateMonitoring(mvv);
        }
    }

    /**
     * The listener is added before the structure is requested and is removed again on failure; a
     * failed node is never stored in activeMonitoring, so the next sync tries it again.
     */
    public void activateMonitoring(StMonitoringVariableVarmap mvv) {

        mvv.addPropertyChangeListener(this);

        MonitoringFactory.MonitoringStructure ms = commSupport.getMonitoringManager().createMonitoringStructure(varmapContr, iecStruct, mvv, this);

        if (ms == null) {
            mvv.setStatus(StMonitoringVariableVarmap.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND);
            mvv.removePropertyChangeListener(this);
            return;
        }
        mvv.putClientProperty(PROP_MONITORING_STRUCTURE, ms);
        // This back-reference, keyed by this controller's toString, is how stateChanged finds the
        // node for incoming data.
        ms.putClientProperty(this.toString(), mvv);
        activeMonitoring.put(mvv, ms);
    }

    public boolean isBeingMonitored(StMonitoringVariableVarmap mvv) {
        return activeMonitoring.containsKey(mvv);
    }

    public MonitoringFactory.MonitoringStructure getActiveMonitoringStructure(StMonitoringVariableVarmap mvv) {
        return activeMonitoring.get(mvv);
    }

    /**
     * Calling this on a node that is not monitored does nothing, because remove returns null.
     */
    public void deactivateMonitoring(StMonitoringVariableVarmap mvv) {
        MonitoringFactory.MonitoringStructure ms = activeMonitoring.remove(mvv);
        if (ms == null) {
            return;
        }
        commSupport.getMonitoringManager().removeMonitoringStructure(ms, this);
        mvv.removePropertyChangeListener(this);
    }

    // ==================== GETTERS ====================
    public StMonitoringVariableVarmap getRoot() {
        return root;
    }

    public StMonitoringVariableRowModel getRowModel() {
        return rowModel;
    }

    /**
     * This getter throws before attachUi, while getOutline returns null in the same case.
     */
    public StMonitoringVariableOutline getComponentOutline() {
        if (!uiAttached) {
            throw new IllegalStateException("Chame attachUi() antes de usar getComponentOutline()");
        }
        return componentOutline;
    }

    public org.netbeans.swing.outline.Outline getOutline() {
        if (!uiAttached) {
            return null;
        }
        return componentOutline.getOutline();
    }

    public List<Variable> getVariables() {
        return variables;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, StMonitoringVariableVarmap> getMonitoringVarMap() {
        return monitoringVarMap;
    }

    public Resource getResource() {
        return resource;
    }

    public LadderIecStructProvider getIecStruct() {
        return iecStruct;
    }

    // ==================== UI UPDATES ====================
    private void updateMonitoringTable() {
        if (!uiAttached) {
            return;
        }
        org.netbeans.swing.outline.Outline outline = getOutline();
        if (outline != null) {
            outline.repaint();
        }
    }

    /**
     * Example: viewport changes at 0, 50 and 120 ms keep restarting the timer, so a single sync
     * runs at about 220 ms; a Swing Timer fires on the event dispatch thread.
     */
    private void onScrollChanged() {
        if (debounceTimer != null && debounceTimer.isRunning()) {
            debounceTimer.restart();
        } else {
            debounceTimer = new Timer(SCROLL_DEBOUNCE_MS, e -> {
                syncMonitoringWithVisible();
                // The timer is already non-repeating; stopping it leaves isRunning false, so the
                // next scroll builds a fresh timer.
                debounceTimer.stop();
            });
            debounceTimer.setRepeats(false);
            debounceTimer.start();
        }
    }

    // ==================== EVENTOS ====================
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Data updates repaint the table and refresh tooltips; "PropWriteValue" carries the rows
        // to write; all other properties are ignored.
        switch (evt.getPropertyName()) {
            case "PropMonitoringUpdate",
                    "PropDataChanged" -> {
                updateMonitoringTable();
                MonitoringTooltipManager.tooltipValueRefresh();
            }
            case "PropWriteValue" -> {
                // The new value is expected to be a List of nodes; rows that have no stored
                // monitoring structure are skipped silently.
                List<StMonitoringVariableVarmap> rows = (List<StMonitoringVariableVarmap>) evt.getNewValue();
                rows.stream().forEach(mvv -> {
                    MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) mvv.getClientProperty(PROP_MONITORING_STRUCTURE);
                    if (ms != null) {
                        // Sends the node's decimal user value through its structure and tags the
                        // structure with the single-operation flag and the variable name.
                        ms.sendBytes(mvv.getDecimalUserValue());
                        ms.putClientProperty(PROP_SINGLE_OPERATION, true);
                        ms.putClientProperty(PROP_SINGLE_OPERATION_VARIABLE_NAME, mvv.getVariableName());
                    }
                });
            }
            default -> {
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Only events whose source is a monitoring structure are handled; the node lookup returns
        // null for structures this controller did not register, and those events are ignored.
        if (e.getSource() instanceof MonitoringFactory.MonitoringStructure ms) {
            StMonitoringVariableVarmap mvv = (StMonitoringVariableVarmap) ms.getClientProperty(this.toString());

            if (mvv != null) {
                long valor = ms.getData();
                mvv.setDecimalMonitoringValue(valor);
            }
        }
    }

}
