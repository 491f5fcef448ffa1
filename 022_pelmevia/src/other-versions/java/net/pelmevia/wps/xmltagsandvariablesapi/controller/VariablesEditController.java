/*
 * Drives a variable-picking panel. It builds the list of selectable variable names from global
 * variables, a provider of new globals and named sets of local variables, filtered by enum group
 * and datatype, and pushes that list into a lazily created panel. One of the load methods must run
 * before the panel raises selection events, because those events reuse the stored sources to open
 * a modal selection dialog. On OK the list is rebuilt and the first returned variable becomes the
 * panel's selection. After any panel event, PROP_VALID is fired to this controller's own
 * listeners.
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

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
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

  public static final String PROP_VALID = "PropValid";
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);

  private VariablesEditPanel component;

  private GlobalVariables global;
  private GlobalVariablesProvider newGlobal;
  private String[] datatypes;
  private Map<String, LocalVariables> localMap;
  private List<EnumGroup> enumGroups;

  private VariablesSelectController selectController;
  private DialogDescriptor selectDescriptor;

  /**
   * Passed to every byDatatype and toStringArray call and to each dialog controller. It only
   * affects the list if set before load.
   */
  private boolean deep = true;

  /**
   * The panel is created once and this controller is registered on it then, so panel events always
   * reach propertyChange.
   */
  public VariablesEditPanel getComponent() {
    if (component == null) {
      component = new VariablesEditPanel();
      component.addPropertyChangeListener(this);
    }
    return component;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    support.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    support.removePropertyChangeListener(l);
  }

  /**
   * Starts from the device's numeric datatype names and removes each excluded name with
   * List.remove, which drops the first match only. No local variables are used on this path.
   */
  public void load(GlobalVariables global, GlobalVariablesProvider newGlobal,
      List<EnumGroup> enumGroups, String... exceptDatatypes) {
    List<String> datatypeNames = global.getResourceDevice().getDeviceInfo()
        .getNumericDatatypeListNames();
    for (String dataType : exceptDatatypes) {
      datatypeNames.remove(dataType);
    }
    load(global, newGlobal, Collections.emptyMap(), datatypeNames.toArray(String[]::new),
        enumGroups);
  }

  public void load(GlobalVariables global, GlobalVariablesProvider newGlobal, String[] datatypes,
      List<EnumGroup> enumGroups) {
    load(global, newGlobal, Collections.emptyMap(), datatypes, enumGroups);
  }

  public void load(GlobalVariables global, GlobalVariablesProvider newGlobal,
      Map<String, LocalVariables> localMap, String[] datatypes, List<EnumGroup> enumGroups) {
    this.global = global;
    this.newGlobal = newGlobal;
    this.localMap = localMap;
    this.enumGroups = enumGroups;
    this.datatypes = datatypes;
    loadVariables();
  }

  public void datatypeDeep(boolean deep) {
    this.deep = deep;
  }

  /**
   * For each enum group, globals from both sources are merged, kept only if their group equals the
   * enum name, and de-duplicated by equals. Local names are prefixed with their map key, so key
   * "Main" and variable "x" give "Main.x". The list keeps enum-group order, with globals before
   * locals inside each group. An empty enumGroups gives the panel an empty array.
   */
  private void loadVariables() {
    ArrayList<Object> list = new ArrayList<>();
    for (EnumGroup e : enumGroups) {
      List<VARIABLE> globalVariableGroup = Stream
          .concat(global.getVARIABLE().stream(), newGlobal.getVARIABLE(true).stream())
          .filter(globalVariable -> globalVariable.getGroup().equals(e.name())).distinct().toList();
      Search searchGroup = new Search(globalVariableGroup, global.getLadderISProvider());
      list.addAll(Arrays
          .asList(searchGroup.byDatatype(deep, datatypes).toStringArray(deep, false, datatypes)));
      for (Map.Entry<String, LocalVariables> entry : localMap.entrySet()) {
        String[] variables = entry.getValue().getSearch(e).byDatatype(deep, datatypes)
            .toStringArray(deep, false, datatypes);
        for (String v : variables) {
          list.add(entry.getKey() + "." + v);
        }
      }
    }
    getComponent().setVariables(list.toArray(String[]::new));
  }

  /**
   * The selection counts as valid whenever the panel reports a non-empty selected name.
   */
  public boolean isValid() {
    return !getComponent().getSelectedVariable().isEmpty();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    // This branch differs from the "PropSelection" branch only by calling openCreatorPanel before
    // the dialog opens.
    if ("PropSelectionCreate".equals(evt.getPropertyName())) {
      selectController = new VariablesSelectController();
      selectDescriptor = new DialogDescriptor(selectController.getComponent(),
          NbBundle.getMessage(VariablesEditController.class, "VariablesEditController.title"));
      selectController.datatypeDeep(deep);
      selectController.load(global, newGlobal, localMap, datatypes, enumGroups, false);
      selectController.openCreatorPanel();
      // Mirrors the dialog controller's validity into the descriptor so the OK button follows it.
      selectController.addPropertyChangeListener((selectEvent) -> {
        if ("PropValid".equals(selectEvent.getPropertyName()))
          selectDescriptor.setValid(selectController.isValid());
      });
      // Sets the initial state, since the listener only reacts to later changes.
      selectDescriptor.setValid(selectController.isValid());
      Object value = DialogDisplayer.getDefault().notify(selectDescriptor);
      if (value == DialogDescriptor.OK_OPTION) {
        List<String> variables = new ArrayList<>();
        selectController.store(variables);
        // The list is rebuilt first so the variable just chosen or created is among the panel's
        // entries before it is selected. next() throws if store added nothing.
        loadVariables();
        getComponent().setSelectedVariable(variables.iterator().next());
      }
    }
    if ("PropSelection".equals(evt.getPropertyName())) {
      selectController = new VariablesSelectController();
      selectDescriptor = new DialogDescriptor(selectController.getComponent(),
          NbBundle.getMessage(VariablesEditController.class, "VariablesEditController.title"));
      selectController.datatypeDeep(deep);
      selectController.load(global, newGlobal, localMap, datatypes, enumGroups, false);
      selectController.addPropertyChangeListener((selectEvent) -> {
        if ("PropValid".equals(selectEvent.getPropertyName()))
          selectDescriptor.setValid(selectController.isValid());
      });
      selectDescriptor.setValid(selectController.isValid());
      Object value = DialogDisplayer.getDefault().notify(selectDescriptor);
      if (value == DialogDescriptor.OK_OPTION) {
        List<String> variables = new ArrayList<>();
        selectController.store(variables);
        loadVariables();
        getComponent().setSelectedVariable(variables.iterator().next());
      }
    }
    // Fires for every event, whatever its name. Old false and new true always differ, so listeners
    // are always notified.
    support.firePropertyChange(PROP_VALID, false, true);
  }
}
