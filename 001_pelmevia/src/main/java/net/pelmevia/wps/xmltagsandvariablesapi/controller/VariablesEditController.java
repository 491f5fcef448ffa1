/*
 * Fills a variable-picking panel with variable names and lets the user choose or create one in a
 * modal dialog. The names come from global variables, structured-text global variables and
 * optional local scopes, filtered by enum group and datatype. load stores these sources and builds
 * the list. Panel events open a dialog run by a VariablesSelectController; on OK the list is
 * rebuilt and the chosen name is selected. After every panel event, listeners get PROP_VALID and
 * should call isValid. load must run before the panel fires selection events, because the dialog
 * reuses the stored sources.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class VariablesEditController implements PropertyChangeListener {

    /**
     * Its new value is always true, so listeners should call isValid rather than read the value.
     */
    public static final String PROP_VALID = "PropValid";
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private VariablesEditPanel component;

    private GlobalVariables global;
    private VariableListProvider stGlobal;
    private String[] datatypes;
    private Map<String, LocalVariables> localMap;
    private List<EnumGroup> enumGroups;

    private VariablesSelectController selectController;
    private DialogDescriptor selectDescriptor;

    /**
     * Passed to the datatype search and string conversion, and handed to the select controller; it
     * defaults to true.
     */
    private boolean deep = true;

    public VariablesEditController() {
    }

    /**
     * Creates the panel only once and registers this controller on it, so panel events reach
     * propertyChange; loadVariables also reaches the panel through here.
     */
    public VariablesEditPanel getComponent() {
        if (component == null) {
            this.component = new VariablesEditPanel();
            this.component.addPropertyChangeListener(this);
        }
        return this.component;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Builds the datatype filter from the device's numeric datatype names minus the given
     * exceptions, with no local scopes. For example, names [A, B, C] with exception B give the
     * filter [A, C]; an exception that is not in the list changes nothing.
     */
    public void load(GlobalVariables global, VariableListProvider stGlobal, List<EnumGroup> enumGroups, String... exceptDatatypes) {
        List<String> datatypeNames = global.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
        for (String dataType : exceptDatatypes) {
            datatypeNames.remove(dataType);
        }
        this.load(global, stGlobal, Collections.emptyMap(), datatypeNames.toArray(String[]::new), enumGroups);
    }

    /**
     * Uses an empty map, so no local scope names are added.
     */
    public void load(GlobalVariables global, VariableListProvider stGlobal, String[] datatypes, List<EnumGroup> enumGroups) {
        this.load(global, stGlobal, Collections.emptyMap(), datatypes, enumGroups);
    }

    public void load(GlobalVariables global, VariableListProvider stGlobal, Map<String, LocalVariables> localMap, String[] datatypes, List<EnumGroup> enumGroups) {
        this.global = global;
        this.stGlobal = stGlobal;
        this.localMap = localMap;
        this.enumGroups = enumGroups;
        this.datatypes = datatypes;

        loadVariables();
    }

    /**
     * Takes effect on the next list build or dialog, because the flag is read only when those run.
     */
    public void datatypeDeep(boolean deep) {
        this.deep = deep;
    }

    /**
     * Walks enumGroups in order. For each group it adds the matching global and ST-global names
     * first, then each local scope's names prefixed with the map key and a dot (key "Main" and
     * name "x" give "Main.x"). The result replaces the panel's whole list.
     */
    private void loadVariables() {
        ArrayList<Object> list = new ArrayList<>();
        for (EnumGroup e : enumGroups) {
            // A variable belongs to a group when its group string equals the enum constant's name.
            List<VARIABLE> globalVariableGroup = Stream.concat(global.getVARIABLE().stream(), stGlobal.getVARIABLE().stream()).filter(v -> v.getGroup().equals(e.name())).toList();
            Search searchGroup = new Search(globalVariableGroup, global.getLadderISProvider());
            list.addAll(Arrays.asList(searchGroup.byDatatype(deep, datatypes).toStringArray(deep, false, datatypes)));

            for (Map.Entry<String, LocalVariables> entry : localMap.entrySet()) {
                String[] variables = entry.getValue().getSearch(e).byDatatype(deep, datatypes).toStringArray(deep, false, datatypes);
                for (String v : variables) {
                    list.add(entry.getKey() + "." + v);
                }
            }
        }
        this.getComponent().setVariables(list.toArray(String[]::new));
    }

    /**
     * Valid once the panel reports a non-empty selected name.
     */
    public boolean isValid() {
        return !this.getComponent().getSelectedVariable().isEmpty();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Same as the selection branch below, except the creator panel is opened first so a new
        // variable can be defined.
        if ("PropSelectionCreate".equals(evt.getPropertyName())) {
            this.selectController = new VariablesSelectController();
            this.selectDescriptor = new DialogDescriptor(
                    this.selectController.getComponent(),
                    NbBundle.getMessage(VariablesEditController.class, "VariablesEditController.title")
            );
            this.selectController.datatypeDeep(deep);
            this.selectController.load(global, stGlobal, localMap, datatypes, enumGroups, false);
            this.selectController.openCreatorPanel();
            // Keeps the dialog's OK button in step with the select controller's validity as it
            // changes.
            this.selectController.addPropertyChangeListener((PropertyChangeEvent e) -> {
                if ("PropValid".equals(e.getPropertyName())) {
                    this.selectDescriptor.setValid(this.selectController.isValid());
                }
            });
            // Sets the starting state before the dialog shows, since no validity event has fired
            // yet.
            this.selectDescriptor.setValid(this.selectController.isValid());
            // Blocks until the modal dialog closes and returns the pressed option.
            Object value = DialogDisplayer.getDefault().notify(this.selectDescriptor);
            if (value == DialogDescriptor.OK_OPTION) {
                List<String> variables = new ArrayList<>();
                this.selectController.store(variables);
                // Rebuilds the list so a newly stored variable is present, then selects the first
                // name the select controller stored.
                loadVariables();
                this.getComponent().setSelectedVariable(variables.iterator().next());
            }
        }
        if ("PropSelection".equals(evt.getPropertyName())) {
            this.selectController = new VariablesSelectController();
            this.selectDescriptor = new DialogDescriptor(
                    this.selectController.getComponent(),
                    NbBundle.getMessage(VariablesEditController.class, "VariablesEditController.title")
            );
            this.selectController.datatypeDeep(deep);
            this.selectController.load(global, stGlobal, localMap, datatypes, enumGroups, false);
            this.selectController.addPropertyChangeListener((PropertyChangeEvent e) -> {
                if ("PropValid".equals(e.getPropertyName())) {
                    this.selectDescriptor.setValid(this.selectController.isValid());
                }
            });
            this.selectDescriptor.setValid(this.selectController.isValid());
            Object value = DialogDisplayer.getDefault().notify(this.selectDescriptor);
            if (value == DialogDescriptor.OK_OPTION) {
                List<String> variables = new ArrayList<>();
                this.selectController.store(variables);
                loadVariables();
                this.getComponent().setSelectedVariable(variables.iterator().next());
            }
        }

        // Fires for every panel event, including unhandled ones; PropertyChangeSupport delivers it
        // because false and true differ.
        support.firePropertyChange(PROP_VALID, false, true);

    }
}
