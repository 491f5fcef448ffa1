/*
 * Backs a panel for picking variables from the global provider and a map of local programs. The
 * load methods store their inputs and build two caches of table rows keyed "{scope}{file}{group}",
 * filtered by datatype through Search. populateVariables copies the matching cache entries into
 * the panel's table model, and filterTable swaps in a model that holds only the rows matching the
 * search text. propertyChange handles each panel event, refreshes the table, combos and Add
 * button, and can open a dialog that adds a global variable. A load overload must run before any
 * panel event is handled, because the handlers read the provider, the caches and the table model
 * that load sets up.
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
import java.util.stream.Collectors;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesSelectPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Listens to its own panel and reports selection validity to its own listeners through PROP_VALID.
 */
public class VariablesSelectController implements PropertyChangeListener {

    /**
     * Fired at the end of every handled panel event, and also just before the simulated Enter on a
     * double click.
     */
    public static final String PROP_VALID = "PropValid";
    private final PropertyChangeSupport support;
    private VariablesSelectPanel component;
    /**
     * Starts true, so isValid() reports true until the first panel event recomputes it from the
     * table selection.
     */
    private boolean isValid = true;
    private GlobalVariables global;
    /**
     * Supplies every global VARIABLE, the enum groups that exist and each variable's relative file
     * path; set by load.
     */
    private GlobalVariablesProvider newGlobalVariables;
    private GlobalVariablesEditController globalController;
    private DialogDescriptor descriptor;
    private String[] datatypes;
    private DefaultTableModel model;
    /**
     * Used as a set: key and value are both the group name. Holds the requested groups the
     * provider also reports, and fills the group combo for the GLOBAL scope.
     */
    private final HashMap<String, String> globalGroupList = new HashMap<>();
    private final HashMap<String, String> localGroupList = new HashMap<>();

    /**
     * Passed to every Search.byDatatype and toStringArray call. It only affects caches built after
     * it changes.
     */
    private boolean deep;

    public static String SCOPE_GLOBAL = "GLOBAL";
    public static String SCOPE_LOCAL = "LOCAL";
    public static String SCOPE_PARAMETERS = "Parameters";
    public static String SCOPE_SYSTEM = "System";
    public static String SCOPE_IOs = "IOs";
    public static String SCOPE_INTERNAL = "internal";
    /**
     * Only these two scopes are offered, and LOCAL only when the local map passed to load is
     * non-empty.
     */
    private final String[] scopes = new String[]{SCOPE_GLOBAL, SCOPE_LOCAL};
    /**
     * Key "{GLOBAL}{file without extension}{group}"; each row is {display string, datatype}.
     */
    private final HashMap<String, String[][]> globalVariables = new HashMap<>();
    /**
     * Key "{LOCAL}{local map key}{group}"; rows have the same shape as in globalVariables.
     */
    private final HashMap<String, String[][]> localVariables = new HashMap<>();

    private Map<String, LocalVariables> localMap;
    private List<EnumGroup> enumGroups;
    private boolean removeStructInstance;
    private boolean includeInternal;

    public VariablesSelectController() {
        support = new PropertyChangeSupport(this);

        deep = true;
    }

    /**
     * The panel is created on first use and gets this controller as its listener, so every panel
     * event reaches propertyChange.
     */
    public VariablesSelectPanel getComponent() {
        if (component == null) {
            component = new VariablesSelectPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Calls the panel field directly, so getComponent or load must have created it first.
     */
    public void openCreatorPanel() {
        component.openCreatorPanel();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Takes effect only through a later load or a reload after adding a variable.
     */
    public void datatypeDeep(boolean deep) {
        this.deep = deep;
    }

    /**
     * Uses the device's numeric datatype names and the global enum groups, and leaves the local
     * scope disabled.
     */
    public void load(GlobalVariables global, GlobalVariablesProvider newGlobal, boolean multipleSelection) {
        List<String> datatypeNames = global.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
        load(global, newGlobal, datatypeNames.toArray(new String[0]), EnumGroup.getGlobals(), multipleSelection);
    }

    /**
     * The empty local map keeps LOCAL out of the scope combo; the panel's local option is then
     * disabled as well.
     */
    public void load(GlobalVariables global, GlobalVariablesProvider newGlobal, String[] datatypes, List<EnumGroup> enumGroups, boolean multipleSelection) {
        load(global, newGlobal, Collections.emptyMap(), datatypes, enumGroups, multipleSelection);
        getComponent().setLocalEnabled(false);
    }

    public void load(GlobalVariables global, GlobalVariablesProvider newGlobal, Map<String, LocalVariables> localMap, String[] datatypes, boolean multipleSelection) {
        load(global, newGlobal, localMap, datatypes, EnumGroup.getLocalsGlobals(), multipleSelection);
    }

    public void load(GlobalVariables global, GlobalVariablesProvider newGlobal, Map<String, LocalVariables> localMap, String[] datatypes, boolean multipleSelection, boolean removeStructInstance) {
        load(global, newGlobal, localMap, datatypes, EnumGroup.getLocalsGlobals(), multipleSelection, removeStructInstance, false);
    }

    public void load(GlobalVariables global, GlobalVariablesProvider newGlobal, Map<String, LocalVariables> localMap, String[] datatypes, boolean multipleSelection, boolean removeStructInstance, boolean includeInternal) {
        load(global, newGlobal, localMap, datatypes, EnumGroup.getLocalsGlobals(), multipleSelection, removeStructInstance, includeInternal);
    }

    /**
     * Defaults both removeStructInstance and includeInternal to false.
     */
    void load(GlobalVariables global, GlobalVariablesProvider newGlobal, Map<String, LocalVariables> localMap, String[] datatypes, List<EnumGroup> enumGroups, boolean multipleSelection) {
        load(global, newGlobal, localMap, datatypes, enumGroups, multipleSelection, false,false);
    }

    /**
     * Stores every argument in fields, because later events rebuild the caches with exactly these
     * settings.
     */
    void load(GlobalVariables global, GlobalVariablesProvider newGlobal, Map<String, LocalVariables> localMap, String[] datatypes, List<EnumGroup> enumGroups, boolean multipleSelection, boolean removeStructInstance, boolean includeInternal) {
        this.global = global;
        this.newGlobalVariables = newGlobal;
        this.datatypes = datatypes;
        this.localMap = localMap;
        this.enumGroups = enumGroups;
        this.removeStructInstance = removeStructInstance;
        this.includeInternal = includeInternal;

        for (final String item : scopes) {
            if (item.equals(SCOPE_LOCAL)) {
                if (!localMap.isEmpty()) {
                    getComponent().getCmbVariableScope().addItem(item);
                }
            } else {
                getComponent().getCmbVariableScope().addItem(item);
            }
        }

        // The caches must be filled before populateVariables, which only reads them.
        loadAllVariables(enumGroups, localMap,removeStructInstance,includeInternal);
        // A null group and a null file mean no filtering, so every global row is shown.
        populateVariables("GLOBAL", true, null,null);
        // The ALL entry is added beside the program names. The combo order comes from the
        // case-insensitive sort of all keys, not from insertion.
        Map<String, LocalVariables> newLocalMap = new LinkedHashMap<>();
        newLocalMap.put(VariablesSelectPanel.ALL, null);
        newLocalMap.putAll(localMap);
        getComponent().setLocalPrograms(newLocalMap.keySet().stream().sorted(String.CASE_INSENSITIVE_ORDER).toArray(String[]::new));
        getComponent().initMultipleSelection(multipleSelection);
        getComponent().setSelectedOption("GLOBAL");

    }

    /**
     * With the group fixed, only entries whose group part equals "GLOBAL" are returned. Each row
     * is {display, datatype, group, file}, and the order follows HashMap iteration.
     */
    public List<String[]> getGlobalVariablesMap() {
        String group = "GLOBAL";
        List<String[]> keysMap = new ArrayList<>();
        globalVariables.entrySet().forEach((entry) -> {
            String[] keys = splitKey(entry.getKey());
            String filename = keys[1];
            String groupname = keys[2];
            String[][] variables = entry.getValue();
            if ((group == null || group.equals(VariablesSelectPanel.ALL) || groupname.equals(group)) && variables != null) {
                for (String[] var : variables) {
                    keysMap.add(new String[]{var[0], var[1], groupname, filename});
                }
            }
        });
        return keysMap;
    }
    
    /**
     * Returns the same row shape as above for every group in includedGroups, which must not be
     * null.
     */
    public List<String[]> getGlobalVariablesMap(Set<String> includedGroups) {
        List<String[]> result = new ArrayList<>();
        for (Map.Entry<String, String[][]> entry : globalVariables.entrySet()) {
            String[] keyParts = splitKey(entry.getKey());
            String filename = keyParts[1];
            String groupName = keyParts[2];
            String[][] variables = entry.getValue();

            if (includedGroups.contains(groupName) && variables != null) {
                for (String[] variable : variables) {
                    result.add(new String[]{variable[0], variable[1], groupName, filename});
                }
            }
        }
        return result;
    }
    

    /**
     * Delegates with removeStructInstance and includeInternal both false.
     */
    private void loadAllVariables(List<EnumGroup> enumGroups, Map<String, LocalVariables> localMap) {
        loadAllVariables(enumGroups, localMap, false,false);
    }

    /**
     * Clears all four maps first, so a reload after adding a variable replaces the old caches
     * rather than merging into them.
     */
    private void loadAllVariables(List<EnumGroup> enumGroups, Map<String, LocalVariables> localMap,boolean removeStructInstance, boolean includeInternal) {
        globalVariables.clear();
        localVariables.clear();
        globalGroupList.clear();
        localGroupList.clear();
        ArrayList<VARIABLE> list = new ArrayList<>();
        // Works on a copy of the provider's variables, filtered once for each group.
        list.addAll(newGlobalVariables.getAllVariables());
        for (EnumGroup enumGroup : enumGroups) {
            // Requested groups the provider does not report are skipped and never reach the group
            // combo.
            if (newGlobalVariables.getAllEnumGroups().contains(enumGroup)) {
                globalGroupList.put(enumGroup.name(), enumGroup.name());
                List<VARIABLE> globalVariableGroup = list.stream().filter(e -> e.getGroup().equals(enumGroup.name())).toList();
                // Buckets each variable by its relative path without extension, so
                // "globals/motors.stv" becomes "globals/motors". A null or blank path puts the
                // variable under the ALL key.
                Map<String, List<VARIABLE>> byFile = globalVariableGroup.stream()
                        .collect(Collectors.groupingBy(e -> {
                            String fileName = removeFilePathExtension(newGlobalVariables.findVariableRelativePath(e.getTag()));
                            return (fileName == null || fileName.isBlank()) ? VariablesSelectPanel.ALL : fileName;
                        }));
                
                for (Map.Entry<String, List<VARIABLE>> entry : byFile.entrySet()) {
                    String filename = entry.getKey();
                     // A bucket named exactly "internal" is dropped unless includeInternal was
                     // requested.
                     if (filename.equals(SCOPE_INTERNAL) && !includeInternal) {
                        continue;
                    }
                    Search searchGroup = new Search(entry.getValue(), global.getLadderISProvider());
                    String[] variables = searchGroup
                            .byDatatype(deep, datatypes)
                            .toStringArray(deep, true, datatypes,includeInternal);
                    // No cache key is created for a file/group pair whose datatype search finds
                    // nothing.
                    if (variables.length <= 0) {
                        continue;
                    }

                    List<String[]> variablesType = new ArrayList<>(variables.length);
                    for (String variable : variables) {
                        // A display string may carry text after " - ". The part before the first "
                        // - " is the name used for lookup, so "Motor1 - x" looks up "Motor1".
                        // Because of the end > 0 check, a string that starts with " - " is looked
                        // up whole.
                        int end = variable.indexOf(" - ");
                        String var = end > 0 ? variable.substring(0, end) : variable;
                        
                        VARIABLE v;
                        // A row is skipped only when removeStructInstance is set, the name has no
                        // dot, it resolves, and it is a struct instance. With the flag set, "M1"
                        // as an instance is dropped while "M1.speed" is kept.
                        if (!removeStructInstance || var.contains(".") || (v = searchGroup.byName(var)) == null || !v.isVarInstance()) {
                            // Names that do not resolve in this bucket are dropped, so every
                            // stored row has a datatype.
                            VARIABLE byName = searchGroup.byName(var);
                            if (byName != null) {
                                variablesType.add(new String[]{variable,byName.getDatatype()});
                            }
                        }
                    }
                    // The key is stored even when every row was filtered out, which leaves an
                    // empty array for that file and group.
                    String key = "{" + SCOPE_GLOBAL + "}{" +filename+ "}{" + enumGroup.name() + "}";
                    globalVariables.put(key, variablesType.toArray(String[][]::new));
                }
            }
        }
        // For local programs, the groups come from each LocalVariables rather than from the
        // requested list.
        for (Map.Entry<String, LocalVariables> entry : localMap.entrySet()) {
            enumGroups = entry.getValue().getEnumGroups();
            for (EnumGroup enumGroup : enumGroups) {
                if (entry.getValue().getEnumGroups().contains(enumGroup)) {
                    localGroupList.put(enumGroup.name(), enumGroup.name());
                    String[] variables = entry.getValue().getSearch(enumGroup)
                            .byDatatype(deep, datatypes)
                            .toStringArray(deep, true, datatypes);
                    if (variables.length > 0) {
                        // Sized for the worst case, then trimmed to the rows actually kept at the
                        // copyOf below.
                        String[][] variablesType = new String[variables.length][2];
                        int count = 0;

                        for (int i = 0; i < variables.length; i++) {
                            int end = variables[i].indexOf(" - ");
                            String var = end > 0 ? variables[i].substring(0, end) : variables[i];
                            
                            VARIABLE v;
                            if (!removeStructInstance || var.contains(".") || (v = entry.getValue().getSearch(enumGroup).byName(var)) == null || !v.isVarInstance()) {
                                VARIABLE byName = entry.getValue().getSearch(enumGroup).byName(var);
                                if (byName != null) {
                                    variablesType[count][0] = variables[i];
                                    variablesType[count][1] = byName.getDatatype();
                                    count++;
                                }
                            }
                        }
                        
                        // Unlike the global pass, a program/group pair with no kept rows gets no
                        // key at all.
                        if (count > 0){
                            String[][] trimmed = Arrays.copyOf(variablesType, count);
                            String key = "{" + SCOPE_LOCAL + "}{" + entry.getKey() + "}{" + enumGroup.name() + "}";
                            localVariables.put(key, trimmed);
                        }
                    }
                }
            }
        }
    }

    // Splits a "{scope}{file}{group}" key into its three parts
    private String[] splitKey(String key) {
        // The non-greedy match yields each brace pair separately, so "{GLOBAL}{a/b}{G1}" gives
        // GLOBAL, a/b and G1. Parts must not contain '}', and more than three pairs would overrun
        // the array.
        final Pattern pattern = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(key);

        String[] keys = new String[3];
        int i = 0;
        while (matcher.find()) {
            keys[i++] = matcher.group(1);
        }
        return keys;
    }
    
    /**
     * Keeps names whose only dot is first or last: ".stv" and "a." stay as they are, while
     * "a.b.stv" becomes "a.b".
     */
    private String removeFilenameExtension(String filename){
        if(filename == null) return null;
        int dotIdx = filename.lastIndexOf('.');
        if(dotIdx > 0 && dotIdx < filename.length()-1){
            return filename.substring(0, dotIdx);
        }
        return filename;
    }
    
    private String removeFilePathExtension(String filepath){
        if(filepath == null) return null;
        // Removes the final dot and the non-dot text after it, so "globals/io.stv" becomes
        // "globals/io". A path with no dot is returned unchanged.
        return filepath.replaceFirst("\\.[^.]+$", "");
    }

    /**
     * Filters from the field model, which populateVariables last filled with the full row set, so
     * each new search text starts from all rows rather than narrowing the previous result.
     * populateVariables must have run first, or model is null.
     */
    private void filterTable() {
        String search = getComponent().getTextSearchVariable().getText();
        DefaultTableModel newModel = new DefaultTableModel();

        for (int i = 0; i < model.getColumnCount(); i++) {
            newModel.addColumn(model.getColumnName(i));
        }

        // An empty search text matches every row for all three options, because contains,
        // startsWith and endsWith of "" are all true.
        search = search.toLowerCase();
        // Walking backwards undoes the reversal made in populateVariables, so the filtered table
        // keeps the order in which the rows were collected.
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            String variable = (String) model.getValueAt(i, model.findColumn(VariablesSelectPanel.COLUMN_VARIABLE));
            // Index 0 means contains, 1 starts-with and 2 ends-with, all case-insensitive. Any
            // other index leaves the table empty.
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
        // Column widths are saved before setModel and reapplied by index afterwards, because the
        // swap can rebuild the table's columns.
        int columnCount = getComponent().getTblVariables().getColumnModel().getColumnCount();
        int[] size = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            int width = getComponent().getTblVariables().getColumnModel().getColumn(i).getPreferredWidth();
            size[i] = width;
        }
        getComponent().getTblVariables().setModel(newModel);
        for (int i = 0; i < getComponent().getTblVariables().getColumnModel().getColumnCount(); i++) {
            if (i < size.length) {
                getComponent().getTblVariables().getColumnModel().getColumn(i).setPreferredWidth(size[i]);
            }
        }
    }

    /**
     * The scope may be ALL, GLOBAL or LOCAL; any other value yields an empty table. Merging both
     * caches cannot collide, because every key starts with its scope.
     */
    private void populateVariables(String scope, boolean clear, String group, String ladderFile) {
        HashMap<String, String[][]> allVariables = new HashMap<>();
        if (scope.equals(VariablesSelectPanel.ALL)) {
            allVariables.putAll(globalVariables);
            allVariables.putAll(localVariables);
        }else if (scope.equals(SCOPE_GLOBAL)) {
            allVariables.putAll(globalVariables);
        }else if (scope.equals(SCOPE_LOCAL)) {
            allVariables.putAll(localVariables);
        }

        // Re-read from the table each time. After filterTable has swapped in a filtered model,
        // this method clears and refills that model with the full set, and filterTable then uses
        // it as its source.
        model = (DefaultTableModel) getComponent().getTblVariables().getModel();
        // Runs only when clear is true; removing from the end keeps the remaining row indices
        // valid.
        for (int i = model.getRowCount() - 1; i > -1 && clear; i--) {
            model.removeRow(i);
        }

        List<Object[]> keysMap = new ArrayList<>();
        allVariables.entrySet().forEach((entry) -> {
            String[] keys = splitKey(entry.getKey());
            String filename = keys[1];
            String groupname = keys[2];
            String[][] variables = entry.getValue();

            // A null group or file, or the ALL value, disables that filter. For example, group
            // "G1" with file ALL keeps every "G1" entry from every file.
            if ((group == null || group.equals(VariablesSelectPanel.ALL) || groupname.equals(group)) && (ladderFile == null || ladderFile.equals(VariablesSelectPanel.ALL)|| ladderFile.equals(filename)) && (variables != null)) {
                for (String[] var : variables) {
                    keysMap.add(new Object[]{var[0],var[1],groupname, filename});
                }
            }
        });

        // Reversed here because filterTable later walks the rows from last to first.
        Collections.reverse(keysMap);
        keysMap.forEach(data -> model.addRow(data));

        // Revalidating and repainting the scroll pane, the table and the panel makes the replaced
        // rows show at once.
        getComponent().getJScroll().revalidate();
        getComponent().getJScroll().repaint();
        getComponent().getTblVariables().revalidate();
        getComponent().revalidate();
        getComponent().getTblVariables().repaint();
        getComponent().repaint();
    }

    /**
     * With clear set, the combo is emptied and ALL goes first. The LinkedHashMap drops duplicate
     * names, and the remaining order follows the iteration of the given set.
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
     * In single-selection mode only the first selected name is added, so at least one variable
     * must be selected.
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

    /**
     * Valid means at least one table row is selected.
     */
    private boolean checkValidity() {
        return (!getComponent().isSelectionEmpty());
    }

    /**
     * All three combo values are read before the switch and passed to the handlers that filter by
     * them.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String selScope = (String) getComponent().getCmbVariableScope().getSelectedItem();
        String selLadderFile = (String) getComponent().getCmbLadderFile().getSelectedItem();
        String selGroup = (String) getComponent().getCmbVariableGroup().getSelectedItem();
        switch (evt.getPropertyName()) {
            // For GLOBAL, the ladder-file combo lists the global variable files rather than
            // programs, matching the file part of the global cache keys.
            case "PropScopeChanged":
                if (selScope.equals(SCOPE_GLOBAL)) {
                    FileObject resourceFolder = Resource.getSelectedMainResource(false).getResourceFolder();
                    Map<String, String> globalFiles = new LinkedHashMap<>();
                    globalFiles.put(VariablesSelectPanel.ALL, null); 

                    // The comparison lowercases the file name, so "System.STV" is excluded too;
                    // paths starting with "." are dropped as well.
                    Set<String> excluded = Set.of("internal.stv", "parameters.stv", "system.stv","ios.stv");
                    newGlobalVariables.listAllRelativePaths(resourceFolder.getFileObject("globals")).stream()
                            .filter(path -> {
                                String fileName = path.substring(path.lastIndexOf('/') + 1);
                                return !excluded.contains(fileName.toLowerCase()) && !path.startsWith(".");
                            })
                            .forEach(path -> globalFiles.put(removeFilePathExtension(path), null));

                    getComponent().setLocalPrograms(globalFiles.keySet().stream().sorted(String.CASE_INSENSITIVE_ORDER).toArray(String[]::new));
                    getComponent().getCmbLadderFile().setEnabled(true);
                    // A scope change resets the group and file filters to ALL, then refills the
                    // group combo from the matching group set.
                    populateVariables(selScope, true, VariablesSelectPanel.ALL, VariablesSelectPanel.ALL);
                    populateGroup(globalGroupList.keySet(), true);
                } else if (selScope.equals(SCOPE_LOCAL)) {
                    // The same combo contents load builds: ALL plus every local map key, sorted
                    // case-insensitively.
                    Map<String, LocalVariables> newLocalMap = new LinkedHashMap<>();
                    newLocalMap.put(VariablesSelectPanel.ALL, null);
                    newLocalMap.putAll(localMap);
                    getComponent().setLocalPrograms(newLocalMap.keySet().stream().sorted(String.CASE_INSENSITIVE_ORDER).toArray(String[]::new));
                    populateVariables(selScope, true, VariablesSelectPanel.ALL, VariablesSelectPanel.ALL);
                    populateGroup(localGroupList.keySet(), true);
                    getComponent().getCmbLadderFile().setEnabled(true);
                }
                // Applies the current search text to the freshly filled table.
                filterTable();
                break;

            case "PropGroupChanged":
                populateVariables(selScope, true, selGroup, selLadderFile);
                String g = (String) getComponent().getCmbVariableGroup().getSelectedItem();
                EnumGroup group = null;
                // Names that are not enum constants, such as ALL, make valueOf throw; the catch
                // leaves group null, which disables Add.
                try {
                    group = EnumGroup.valueOf(g);
                } catch (Exception ex) {}
                if (group != null && group.isGlobal()) {
                    // Inside this branch, the condition holds when the group is any of the four
                    // listed groups, and those disable Add.
                    if (group.isGlobal() && group == EnumGroup.GLOBAL_SYSTEM || group == EnumGroup.GLOBAL_PARAMETER || group == EnumGroup.GLOBAL_IO || group == EnumGroup.GLOBAL_NETWORK) {
                        getComponent().setAddButtonEnabled(false);
                    } else {
                        getComponent().setAddButtonEnabled(true);
                    }
                } else {
                    getComponent().setAddButtonEnabled(false);
                }
                filterTable();
                break;

            case "PropLocalSelectionChanged":
                populateVariables(selScope, true, selGroup, selLadderFile);
                filterTable();
                break;

            case "PropTableFilter":
                filterTable();
                break;

            case "PropSelVariable":
                // The selection result is stored by the shared step after the switch.
                checkValidity();
                break;

            case "PropDblSelVariable":
                // The dialog is only confirmed when a row is actually selected.
                if (checkValidity()) {
                    try {
                        // The dialog is told the selection is valid before Enter is sent, so the
                        // confirm action is enabled when the key arrives.
                        support.firePropertyChange(PROP_VALID, false, true);
                        // Simulate Enter to confirm the enclosing dialog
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

            case "PropAddVariable":
                // Adding is only handled while GLOBAL is selected. The ALL group is sent to the
                // editor as the "GLOBAL" group.
                if ("GLOBAL".equals(getComponent().getSelectedOption())) {
                    String group1 = (String) getComponent().getCmbVariableGroup().getSelectedItem();
                    if(group1.equals(VariablesSelectPanel.ALL)) group1 = "GLOBAL";
                    globalController = new GlobalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD,global,false)
                            .group(group1)
                            .filteredDatatypes(datatypes)
                            .build();
                    descriptor = new DialogDescriptor(
                            globalController.getComponent(),
                            NbBundle.getMessage(VariablesSelectController.class, "VariablesEditController.title"));
                    // Keeps the dialog's OK state in step with the editor's validity while the
                    // user edits.
                    globalController.addPropertyChangeListener(changeEvent -> {
                        if ("GlobalVariablesEdit.PropValid".equals(changeEvent.getPropertyName())) {
                            descriptor.setValid(globalController.isValid());
                        }
                    }); 
                    // Sets the starting OK state, before the editor has fired any change.
                    descriptor.setValid(globalController.isValid());
                    // Blocks until the dialog closes and returns the chosen option.
                    Object value = DialogDisplayer.getDefault().notify(descriptor);
                    // On OK, the new variable is stored, added and reloaded. The caches are
                    // rebuilt before the table is refilled with the current filters; without that
                    // order, the new row would be missing.
                    if (value == DialogDescriptor.OK_OPTION) {
                        VARIABLE variable = new VARIABLE();
                        globalController.store(variable);
                        global.addVariableAll(Arrays.asList(variable));
                        global.load();
                        loadAllVariables(enumGroups, localMap, removeStructInstance, includeInternal);
                        populateVariables(selScope, true, selGroup, selLadderFile);
                        // The search text is cleared so that it cannot hide the new variable,
                        // which is then selected by its tag.
                        getComponent().getTextSearchVariable().setText("");
                        getComponent().selectVariableOnTable(variable.getTag());
                    }
                }
                break;
            case "PropAddVariableDirect":  
                // Same flow as the branch above; the two differ only in the boolean passed as the
                // builder's third argument.
                if ("GLOBAL".equals(getComponent().getSelectedOption())) {
                    String group1 = (String) getComponent().getCmbVariableGroup().getSelectedItem();
                    if(group1.equals(VariablesSelectPanel.ALL)) group1 = "GLOBAL";
                    globalController = new GlobalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD,global,true)
                            .group(group1)
                            .filteredDatatypes(datatypes)
                            .build();
                    descriptor = new DialogDescriptor(
                            globalController.getComponent(),
                            NbBundle.getMessage(VariablesSelectController.class, "VariablesEditController.title"));
                    globalController.addPropertyChangeListener(changeEvent -> {
                        if ("GlobalVariablesEdit.PropValid".equals(changeEvent.getPropertyName())) {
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
            default:
                break;
        }
        // Runs after every event, so validity always reflects the current table selection.
        isValid = checkValidity();
        // Old and new values differ, so PropertyChangeSupport always delivers this event to
        // listeners.
        support.firePropertyChange(PROP_VALID, false, true);
    }

}
