/*
 * Backs a variable-picker panel: it loads global variables, and optionally per-program local
 * variables, filtered by datatype and enum group, into two keyed caches. It then fills the panel's
 * table from those caches according to the selected scope, group and program, and narrows the rows
 * by search text. The controller is the panel's property change listener; after handling each
 * event it recomputes validity and fires PROP_VALID to its own listeners. One of the load
 * overloads must run before panel events are handled, because it stores the global store,
 * provider, datatypes and options that every later step reads. Adding a global variable through a
 * nested dialog writes it to the global store, rebuilds the caches and reselects the new row.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesSelectPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class VariablesSelectController implements PropertyChangeListener {

    /**
     * Fired with old value false and new value true, so PropertyChangeSupport always delivers it.
     * It is sent after every handled event, and also just before the synthetic Enter key on a
     * double click.
     */
    public static final String PROP_VALID = "PropValid";
    private final PropertyChangeSupport support;
    private VariablesSelectPanel component;
    /**
     * Starts true and is recomputed at the end of propertyChange from whether the table selection
     * is empty, so it reflects the last event handled rather than the live selection.
     */
    private boolean isValid = true;
    private GlobalVariables global;
    private VariableListProvider stGlobalList;
    private GlobalVariablesEditController globalController;
    private DialogDescriptor descriptor;

    /**
     * Datatype filter set by load; it is passed to Search.byDatatype and toStringArray, and also
     * to the add-variable dialog.
     */
    private String[] datatypes;
    private DefaultTableModel model;
    /**
     * Both group maps are used as sets, with key equal to value; their key sets fill the group
     * combo when the scope changes.
     */
    private final HashMap<String, String> globalGroups = new HashMap<>();
    private final HashMap<String, String> localGroups = new HashMap<>();
    /**
     * Defaults to true in the constructor; datatypeDeep only affects caches built by a later load
     * or reload.
     */
    private boolean deep;
    /**
     * Public and not final, so the scopes array captures whatever values these hold when an
     * instance is created.
     */
    public static String SCOPE_GLOBAL = "GLOBAL";
    public static String SCOPE_LOCAL = "LOCAL";
    private final String[] scopes = new String[]{SCOPE_GLOBAL, SCOPE_LOCAL};
    /**
     * Keys have the form "{scope}{file}{group}". For globals the file part is always GLOBAL; for
     * locals it is the localMap key. Each value row is {display string, datatype}.
     */
    private final HashMap<String, String[][]> globalVariables = new HashMap<>();
    private final HashMap<String, String[][]> localVariables = new HashMap<>();

    /**
     * Kept from load so the add-variable path can rebuild the caches with the same groups, locals
     * and flags.
     */
    private Map<String, LocalVariables> localMap;
    private List<EnumGroup> enumGroups;
    private boolean removeStructInstance;
    private boolean includeInternal;

    public VariablesSelectController() {
        support = new PropertyChangeSupport(this);
        deep = true;
    }

    /**
     * Created lazily, with this controller registered so that panel events reach propertyChange.
     * openCreatorPanel reads the field directly, so getComponent or load must have run before it.
     */
    public VariablesSelectPanel getComponent() {
        if (component == null) {
            component = new VariablesSelectPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public void openCreatorPanel() {
        component.openCreatorPanel();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public void datatypeDeep(boolean deep) {
        this.deep = deep;
    }

    /**
     * Takes the datatype filter from the device's numeric datatype names and uses only global enum
     * groups. No locals are passed, so the LOCAL scope is never offered.
     */
    public void load(GlobalVariables global, VariableListProvider stList, boolean multipleSelection) {
        List<String> datatypeNames = global.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
        load(global, stList, datatypeNames.toArray(String[]::new), EnumGroup.getGlobals(), multipleSelection);
    }

    /**
     * With an empty local map, load adds only GLOBAL to the scope combo; local selection is then
     * disabled on the panel.
     */
    public void load(GlobalVariables global, VariableListProvider stList, String[] datatypes, List<EnumGroup> enumGroups, boolean multipleSelection) {
        load(global, stList, Collections.emptyMap(), datatypes, enumGroups, multipleSelection);
        getComponent().setLocalEnabled(false);
    }

    public void load(GlobalVariables global, VariableListProvider stList, Map<String, LocalVariables> localMap, String[] datatypes, boolean multipleSelection) {
        load(global, stList, localMap, datatypes, EnumGroup.getLocalsGlobals(), multipleSelection);
    }

    /**
     * Uses the default local-and-global enum groups and leaves internal variables out.
     */
    public void load(GlobalVariables global, VariableListProvider stList, Map<String, LocalVariables> localMap, String[] datatypes, boolean multipleSelection, boolean removeStructInstance) {
        load(global, stList, localMap, datatypes, EnumGroup.getLocalsGlobals(), multipleSelection, removeStructInstance, false);
    }

    public void load(GlobalVariables global, VariableListProvider stList, Map<String, LocalVariables> localMap, String[] datatypes, boolean multipleSelection, boolean removeStructInstance, boolean includeInternal) {
        load(global, stList, localMap, datatypes, EnumGroup.getLocalsGlobals(), multipleSelection, removeStructInstance, includeInternal);
    }

    void load(GlobalVariables global, VariableListProvider stList, Map<String, LocalVariables> localMap, String[] datatypes, List<EnumGroup> enumGroups, boolean multipleSelection) {
        load(global, stList, localMap, datatypes, enumGroups, multipleSelection, false, false);
    }

    /**
     * Stores every argument first, because loadAllVariables and the later event handlers read
     * these fields. LOCAL is added to the scope combo only when there is at least one local
     * program. Items are appended to the scope combo, which is not cleared here.
     */
    void load(GlobalVariables global, VariableListProvider stList, Map<String, LocalVariables> localMap, String[] datatypes, List<EnumGroup> enumGroups, boolean multipleSelection, boolean removeStructInstance, boolean includeInternal) {
        this.global = global;
        stGlobalList = stList;
        this.datatypes = datatypes;
        this.localMap = localMap;
        this.enumGroups = enumGroups;
        this.removeStructInstance = removeStructInstance;
        this.includeInternal = includeInternal;
        for (String scope : scopes) {
            if (scope.equals(SCOPE_LOCAL)) {
                if (!localMap.isEmpty()) {
                    getComponent().getCmbVariableScope().addItem(scope);
                }
            } else {
                getComponent().getCmbVariableScope().addItem(scope);
            }
        }
        loadAllVariables(enumGroups, localMap, removeStructInstance, includeInternal);
        // A null group and null file disable both filters in populateVariables, so every cached
        // global row is shown at first.
        populateVariables("GLOBAL", true, null, null);
        // LinkedHashMap keeps ALL as the first program entry, followed by the local programs in
        // localMap iteration order.
        Map<String, LocalVariables> newLocalMap = new LinkedHashMap<>();
        newLocalMap.put(VariablesSelectPanel.ALL, null);
        newLocalMap.putAll(localMap);

        getComponent().setLocalPrograms(newLocalMap.keySet().toArray(new String[newLocalMap.keySet().size()]));
        getComponent().initMultipleSelection(multipleSelection);
        getComponent().setSelectedOption("GLOBAL");
    }

    /**
     * The group is fixed to "GLOBAL", so only cache entries whose group part equals "GLOBAL"
     * contribute rows. Each row is {display, datatype, group, file}, and the row order follows
     * HashMap iteration order.
     */
    public List<String[]> getGlobalVariablesMap() {
        String group = "GLOBAL";
        List<String[]> rows = new ArrayList<>();
        globalVariables.entrySet().forEach((entry) -> {
            String[] keys = splitKey(entry.getKey());
            String filename = keys[1];
            String groupname = keys[2];
            String[][] variables = entry.getValue();
            if ((group == null || group.equals(VariablesSelectPanel.ALL) || groupname.equals(group))
                    && (variables != null)) {
                for (String[] var : variables) {
                    rows.add(new String[]{var[0], var[1], groupname, filename});
                }
            }

        });
        return rows;
    }

    /**
     * Keeps the entries whose group part is in includedGroups, which must be non-null. Rows have
     * the same four-column shape as the overload above.
     */
    public List<String[]> getGlobalVariablesMap(Set<String> includedGroups) {
        List<String[]> result = new ArrayList<>();

        for (Map.Entry<String, String[][]> entry : globalVariables.entrySet()) {
            String[] keyParts = splitKey(entry.getKey());
            String filename = keyParts[1];
            String groupName = keyParts[2];
            String[][] variables = entry.getValue();

            // Se o grupo está na lista de grupos incluídos e há variáveis, adiciona ao resultado
            if (includedGroups.contains(groupName) && variables != null) {
                for (String[] variable : variables) {
                    result.add(new String[]{variable[0], variable[1], groupName, filename});
                }
            }
        }

        return result;
    }

    /**
     * With removeStructInstance set, a struct instance itself is not listed; its dotted members
     * are.
     */
    private static boolean isListed(String var, VARIABLE byName, boolean removeStructInstance) {
        return !removeStructInstance || var.contains(".") || !byName.isVarInstance();
    }

    private void loadAllVariables(List<EnumGroup> enumGroups, Map<String, LocalVariables> localMap) {
        loadAllVariables(enumGroups, localMap, false, false);
    }

    /**
     * All four maps are cleared first, so a reload after an add leaves no stale entries. Global
     * candidates are pooled from plain, parameter and initial-value variables plus the provider's
     * list, then split by group name.
     */
    private void loadAllVariables(List<EnumGroup> enumGroups, Map<String, LocalVariables> localMap, boolean removeStructInstance, boolean includeInternal) {
        globalVariables.clear();
        localVariables.clear();
        globalGroups.clear();
        localGroups.clear();
        ArrayList<VARIABLE> list = new ArrayList<>();
        list.addAll(global.getVARIABLE());
        list.addAll(global.getParameterVARIABLE());
        list.addAll(global.getInitialvalueVARIABLE());
        list.addAll(stGlobalList.getVARIABLE());

        //GLOBALS
        for (EnumGroup enumGroup : enumGroups) {
            if (global.getEnumGroups().contains(enumGroup)) {
                // The group is registered before the emptiness check, so a group can appear in the
                // combo even when none of its variables match the datatypes.
                globalGroups.put(enumGroup.name(), enumGroup.name());
                List<VARIABLE> globalVariableGroup = list.stream().filter(v -> v.getGroup().equals(enumGroup.name())).toList();
                Search searchGroup = new Search(globalVariableGroup, global.getLadderISProvider());
                String[] variables = searchGroup.byDatatype(deep, datatypes).toStringArray(deep, true, datatypes, includeInternal);
                if (variables.length > 0) {
                    List<String[]> variablesType = new ArrayList<>(variables.length);
                    for (String variable : variables) {
                        // The display string may carry a " - " suffix, and the lookup name is the
                        // part before it. For example, "Counter1 - text" gives "Counter1". A
                        // separator at index 0 keeps the whole string.
                        int end = variable.indexOf(" - ");
                        String var = variable;
                        if (end > 0) {
                            var = var.substring(0, end);
                        }
                        VARIABLE byName = searchGroup.byName(var);
                        // A display string whose name is not found is dropped, as is a struct
                        // instance itself (not its dotted members) when removeStructInstance is
                        // set, so the stored array can be shorter than the variables array.
                        if (byName != null && isListed(var, byName, removeStructInstance)) {
                            variablesType.add(new String[]{variable, byName.getDatatype()});
                        }
                    }
                    // For example, the GLOBAL_IO group gives the key
                    // "{GLOBAL}{GLOBAL}{GLOBAL_IO}". Only groups with at least one display string
                    // get an entry.
                    String key = ("{" + SCOPE_GLOBAL + "}{" + SCOPE_GLOBAL + "}{" + enumGroup.name()) + "}";
                    globalVariables.put(key, variablesType.toArray(String[][]::new));
                }
            }
        }

        //LOCALS
        for (Map.Entry<String, LocalVariables> entry : localMap.entrySet()) {
            // Local groups come from each program's own LocalVariables, not from the enumGroups
            // argument, so the contains check below holds for every element. This toStringArray
            // call takes no includeInternal argument.
            enumGroups = entry.getValue().getEnumGroups();
            for (EnumGroup enumGroup : enumGroups) {
                if (entry.getValue().getEnumGroups().contains(enumGroup)) {
                    localGroups.put(enumGroup.name(), enumGroup.name());
                    String[] variables = entry.getValue().getSearch(enumGroup).byDatatype(deep, datatypes).toStringArray(deep, true, datatypes);
                    if (variables.length > 0) {
                        // The array is sized for every display string and then trimmed to count.
                        // For example, 5 names with 2 removed struct instances give count 3, and
                        // copyOf keeps the first 3 rows.
                        String[][] variablesType = new String[variables.length][2];
                        int count = 0;
                        for (int i = 0; i < variables.length; i++) {
                            // Same name extraction as for globals, but every local entry gets a
                            // row unless it is a removed struct instance. The lookup result is
                            // dereferenced directly, so each listed name has to resolve in that
                            // group's search.
                            int end = variables[i].indexOf(" - ");
                            String var = variables[i];
                            if (end > 0) {
                                var = var.substring(0, end);
                            }
                            VARIABLE byName = entry.getValue().getSearch(enumGroup).byName(var);
                            if (isListed(var, byName, removeStructInstance)) {
                                variablesType[count][0] = variables[i];
                                variablesType[count++][1] = byName.getDatatype();
                            }
                        }
                        // The program key sits in the middle part, which populateVariables
                        // compares against the selected ladder file.
                        String key = ("{" + SCOPE_LOCAL + "}{" + entry.getKey() + "}{" + enumGroup.name()) + "}";
                        localVariables.put(key, Arrays.copyOf(variablesType, count));
                    }
                }
            }
        }

    }

    /**
     * The lazy pattern captures each braced part in order. For example, "{LOCAL}{Main}{G1}" gives
     * ["LOCAL","Main","G1"]. A part that itself contains "}" would end early. Keys built here
     * always have exactly three parts.
     */
    private String[] splitKey(String key) {
        Pattern pattern = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(key);
        String[] keys = new String[3];
        int i = 0;
        while (matcher.find()) {
            keys[i++] = matcher.group(1);
        }
        return keys;
    }

    /**
     * Builds a new model from the rows in the field model, which populateVariables last set to the
     * table's live model. Filtering therefore always starts from the last populated rows, not from
     * an earlier filtered view. Matching is case-insensitive, and empty search text keeps every
     * row.
     */
    private void filterTable() {
        String search = getComponent().getTextSearchVariable().getText();
        DefaultTableModel newModel = new DefaultTableModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            newModel.addColumn(model.getColumnName(i));
        }
        search = search.toLowerCase();
        // Walking backwards reverses the row order relative to model. Search option 0 means
        // contains, 1 means starts with, and 2 means ends with; any other index keeps no rows.
        // Only the first four columns are copied.
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            String variable = (String) model.getValueAt(i, model.findColumn(VariablesSelectPanel.COLUMN_VARIABLE));
            switch (getComponent().getCmbSearchOption().getSelectedIndex()) {
                case 0:
                    if (variable.toLowerCase().contains(search)) {
                        newModel.addRow(new Object[]{model.getValueAt(i, 0), model.getValueAt(i, 1), model.getValueAt(i, 2), model.getValueAt(i, 3)});
                    }
                    break;
                case 1:
                    if (variable.toLowerCase().startsWith(search)) {
                        newModel.addRow(new Object[]{model.getValueAt(i, 0), model.getValueAt(i, 1), model.getValueAt(i, 2), model.getValueAt(i, 3)});

                    }
                    break;
                case 2:
                    if (variable.toLowerCase().endsWith(search)) {
                        newModel.addRow(new Object[]{model.getValueAt(i, 0), model.getValueAt(i, 1), model.getValueAt(i, 2), model.getValueAt(i, 3)});

                    }
                    break;
            }
        }
        // setModel rebuilds the table's columns, so the preferred widths are saved here and
        // restored afterwards to keep the user's column sizes.
        int columnCount = this.getComponent().getTblVariables().getColumnModel().getColumnCount();
        int[] size = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            int width = this.getComponent().getTblVariables().getColumnModel().getColumn(i).getPreferredWidth();
            size[i] = width;
        }
        this.getComponent().getTblVariables().setModel(newModel);
        for (int i = 0; i < this.getComponent().getTblVariables().getColumnModel().getColumnCount(); i++) {
            if (i < size.length) {
                this.getComponent().getTblVariables().getColumnModel().getColumn(i).setPreferredWidth(size[i]);
            }
        }
    }

    /**
     * Scope ALL merges both caches, and the scope prefix in each key keeps global and local keys
     * apart. Any other scope value leaves the map empty, so the table is only cleared. A null or
     * ALL group or ladderFile turns that filter off. With clear false, the rows are appended to
     * the existing ones.
     */
    private void populateVariables(String scope, boolean clear, String group, String ladderFile) {
        HashMap<String, String[][]> allVariables = new HashMap<>();
        if (scope.equals(VariablesSelectPanel.ALL)) {
            allVariables.putAll(globalVariables);
            allVariables.putAll(localVariables);
        } else if (scope.equals(SCOPE_GLOBAL)) {
            allVariables.putAll(globalVariables);
        } else if (scope.equals(SCOPE_LOCAL)) {
            allVariables.putAll(localVariables);
        }

        //Limpando a tabela
        model = (DefaultTableModel) this.getComponent().getTblVariables().getModel();
        for (int i = model.getRowCount() - 1; i > -1 && clear; i--) {
            model.removeRow(i);
        }
        ArrayList rows = new ArrayList<>();

        allVariables.entrySet().forEach((entry) -> {
            String[] keys = splitKey(entry.getKey());
            String filename = keys[1];
            String groupname = keys[2];
            String[][] variables = entry.getValue();
            if ((group == null || group.equals(VariablesSelectPanel.ALL) || groupname.equals(group))
                    && (ladderFile == null || ladderFile.equals(VariablesSelectPanel.ALL) || ladderFile.equals(filename))
                    && (variables != null)) {
                for (String[] var : variables) {
                    rows.add(new Object[]{var[0], var[1], groupname, filename});
                }
            }

        });
        // Rows are added in reverse collected order. Because filterTable walks the model
        // backwards, the filtered table ends up in the collected order again.
        Collections.reverse(rows);

        rows.forEach(obj -> {
            Object[] data = (Object[]) obj;
            model.addRow(data);
        });

        // Revalidating and repainting the scroll pane, table and panel makes Swing lay out and
        // redraw after the bulk row changes.
        this.getComponent().getJScroll().revalidate();
        this.getComponent().getJScroll().repaint();
        this.getComponent().getTblVariables().revalidate();
        this.getComponent().revalidate();
        this.getComponent().getTblVariables().repaint();
        this.getComponent().repaint();

    }

    /**
     * With clear set, the combo is emptied and ALL goes first. The LinkedHashMap removes duplicate
     * names and keeps the set's iteration order. With clear false, existing items stay and nothing
     * is deduplicated against them.
     */
    private void populateGroup(Set<String> setGroups, boolean clear) {
        LinkedHashMap<String, String> groups = new LinkedHashMap<>();
        if (clear) {
            getComponent().getCmbVariableGroup().removeAllItems();
            groups.put(VariablesSelectPanel.ALL, VariablesSelectPanel.ALL);
        }
        for (String group : setGroups.toArray(String[]::new)) {
            groups.put(group, group);
        }
        for (String g : groups.keySet().toArray(new String[groups.size()])) {
            getComponent().getCmbVariableGroup().addItem(g);
        }
    }

    /**
     * In single-selection mode only the first selected variable is taken, so at least one row must
     * be selected.
     */
    public void store(List<String> list) {
        if (getComponent().isMultipleSelectionEnabled()) {
            list.addAll(Arrays.asList(getComponent().getSelectedVariables()));
        } else {
            String variable = getComponent().getSelectedVariables()[0];
            list.add(variable);
        }
    }

    public boolean isValid() {
        return isValid;
    }

    private boolean checkValidity() {
        // The form is valid exactly when at least one table row is selected.
        return !getComponent().isSelectionEmpty();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        //propriedades selecionadas
        String selScope = (String) getComponent().getCmbVariableScope().getSelectedItem();
        String selLadderFile = (String) getComponent().getCmbLadderFile().getSelectedItem();
        String selGroup = (String) getComponent().getCmbVariableGroup().getSelectedItem();

        switch (evt.getPropertyName()) {
            case "PropScopeChanged":
                // Global keys carry GLOBAL as their file part, so the ladder file combo is forced
                // to ALL and disabled; a specific program selection would hide every global row.
                if (selScope.equals(SCOPE_GLOBAL)) {
                    getComponent().getCmbLadderFile().setEnabled(false);
                    getComponent().getCmbLadderFile().setSelectedItem(VariablesSelectPanel.ALL);
                    populateVariables(selScope, true, VariablesSelectPanel.ALL, VariablesSelectPanel.ALL);
                    populateGroup(globalGroups.keySet(), true);
                } else if (selScope.equals(SCOPE_LOCAL)) {
                    populateVariables(selScope, true, VariablesSelectPanel.ALL, VariablesSelectPanel.ALL);
                    populateGroup(localGroups.keySet(), true);
                    getComponent().getCmbLadderFile().setEnabled(true);
                }
                filterTable();
                break;
            case "PropGroupChanged": {
                // Repopulates using both the current group and the current program.
                populateVariables(selScope, true, selGroup, selLadderFile);
                String g = (String) getComponent().getCmbVariableGroup().getSelectedItem();
                EnumGroup group = null;
                // valueOf throws for ALL or any name that is not a constant. The exception is
                // swallowed and group stays null, which disables the add button.
                try {
                    group = EnumGroup.valueOf(g);
                } catch (Exception e) {
                }
                // Adding is enabled only for global groups other than system, parameter, IO and
                // network; all local groups and ALL disable it.
                if (group != null && group.isGlobal()) {
                    if (group.isGlobal() && group == EnumGroup.GLOBAL_SYSTEM
                            || group == EnumGroup.GLOBAL_PARAMETER
                            || group == EnumGroup.GLOBAL_IO
                            || group == EnumGroup.GLOBAL_NETWORK) {
                        getComponent().setAddButtonEnabled(false);
                    } else {
                        getComponent().setAddButtonEnabled(true);
                    }
                } else {
                    getComponent().setAddButtonEnabled(false);
                }
                filterTable();
                break;
            }
            // A program change reapplies the group and file filters, and then the search text.
            case "PropLocalSelectionChanged":
                populateVariables(selScope, true, selGroup, selLadderFile);
                filterTable();
                break;
            case "PropTableFilter":
                filterTable();
                break;
            case "PropSelVariable":
                // The result is unused here, because validity is recomputed after the switch for
                // every event.
                checkValidity();
                break;
            case "PropDblSelVariable":
                // Fires PROP_VALID first so a listening dialog can enable OK, then synthesizes
                // Enter so the focused dialog's default button accepts it. If Robot cannot be
                // created, the error is printed and the dialog stays open.
                if (checkValidity()) {
                    try {
                        //simular OK no dialog
                        support.firePropertyChange(PROP_VALID, false, true);
                        // Robot posts real key events to whatever window has focus. The 50 ms
                        // delays let the dialog react between the press and the release.
                        Robot robot = new Robot();
                        robot.delay(50);
                        robot.keyPress(KeyEvent.VK_ENTER);
                        robot.delay(50);
                        robot.keyRelease(KeyEvent.VK_ENTER);
                    } catch (AWTException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                break;
            case "PropAddVariable": {
                // Adding happens only when the panel's selected option is GLOBAL. The ALL group is
                // replaced with "GLOBAL" as the new variable's default group.
                if ("GLOBAL".equals(getComponent().getSelectedOption())) {
                    String group1 = (String) getComponent().getCmbVariableGroup().getSelectedItem();
                    if (group1.equals(VariablesSelectPanel.ALL)) {
                        group1 = "GLOBAL";
                    }
                    globalController = new GlobalVariablesEditController.Builder(net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalGlobalVariableAddPanelController.ACTION.ADD, global, false).group(group1).filteredDatatypes(datatypes).build();
                    descriptor = new DialogDescriptor(globalController.getComponent(),
                            NbBundle.getMessage(VariablesSelectController.class,
                                    "VariablesEditController.title"
                            )
                    );
                    // Keeps the outer dialog's OK state in step with the edit panel's own
                    // validation events.
                    globalController.addPropertyChangeListener((PropertyChangeEvent evt1) -> {
                        if ("GlobalVariablesEdit.PropValid".equals(evt1.getPropertyName())) {
                            descriptor.setValid(globalController.isValid());
                        }
                    });

                    // The initial validity is set before showing the dialog, since the listener
                    // only reacts to later change events.
                    descriptor.setValid(globalController.isValid());
                    // notify blocks until the dialog closes and returns the option the user chose.
                    Object value = DialogDisplayer.getDefault().notify(descriptor);
                    if (value == DialogDescriptor.OK_OPTION) {
                        // The new variable is filled from the edit panel and added to the global
                        // store. The store is reloaded, the caches are rebuilt with the saved
                        // options, and the table is repopulated. Clearing the search text keeps
                        // the new row from being filtered out before it is selected by tag.
                        VARIABLE variable = new VARIABLE();
                        globalController.store(variable);
                        global.addVariableAll(Arrays.asList(variable));
                        global.load();
                        loadAllVariables(enumGroups, localMap, removeStructInstance, includeInternal);
                        populateVariables(selScope, true, selGroup, selLadderFile);
                        getComponent().getTextSearchVariable().setText("");
                        getComponent().selectVariableOnTable(variable.getTag());
                    }
                }
                break;
            }
            case "PropAddVariableDirect": {
                if ("GLOBAL".equals(getComponent().getSelectedOption())) {
                    String group1 = (String) getComponent().getCmbVariableGroup().getSelectedItem();
                    if (group1.equals(VariablesSelectPanel.ALL)) {
                        group1 = "GLOBAL";
                    }
                    // The flow is the same as PropAddVariable; only the boolean passed to the
                    // Builder differs.
                    globalController = new GlobalVariablesEditController.Builder(net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalGlobalVariableAddPanelController.ACTION.ADD, global, true).group(group1).filteredDatatypes(datatypes).build();
                    descriptor = new DialogDescriptor(globalController.getComponent(),
                            NbBundle.getMessage(VariablesSelectController.class,
                                    "VariablesEditController.title"
                            )
                    );
                    globalController.addPropertyChangeListener((PropertyChangeEvent evt1) -> {
                        if ("GlobalVariablesEdit.PropValid".equals(evt1.getPropertyName())) {
                            descriptor.setValid(globalController.isValid());
                        }
                    });
                    descriptor.setValid(globalController.isValid());
                    Object value = DialogDisplayer.getDefault().notify(descriptor);
                    if (value == DialogDescriptor.OK_OPTION) {
                        VARIABLE variable = new VARIABLE();
                        globalController.store(variable);
                        global.addVariableAll(Arrays.asList(variable));
                        global.load();
                        loadAllVariables(enumGroups, localMap, removeStructInstance, includeInternal);
                        populateVariables(selScope, true, selGroup, selLadderFile);
                        getComponent().getTextSearchVariable().setText("");
                        getComponent().selectVariableOnTable(variable.getTag());
                    }
                }
                break;
            }
        }
        // Runs after every event, including property names not handled above, so listeners always
        // get a fresh PROP_VALID after the validity update.
        isValid = checkValidity();
        support.firePropertyChange(PROP_VALID, false, true);
    }
}
