/*
 * Drives the wizard step where a new task's type, priority, watchdog and type-specific options are
 * edited on a TaskMainPanel. readSettings pulls values from the WizardDescriptor properties named
 * by the PROP_ constants. It builds variable pickers for the count and event sub-panels and pushes
 * everything into the lazily created panel. storeSettings copies the edited values back under the
 * same keys. Validity is cached in a field, recomputed at the end of readSettings and whenever a
 * watched property event arrives from the panel, and ChangeListeners are told only when that
 * cached result flips.
 */
package net.pelmevia.wps.xmltaskfilesupport.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.CyclicPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.SystemTaskPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskMainPanel;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Wizard panel that configures the task type, priority, watchdog and the
 * type-specific options of a new task.
 * Dispatches events to listeners on changes.
 */
public class NewFileWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Property keys under which values are exchanged with the other wizard steps through the
     * WizardDescriptor; the *_LIST keys carry String arrays whose length decides which task kinds
     * are enabled.
     */
    public static final String PROP_PRIORITY = "PropPriority";
    public static final String PROP_TYPE = "PropType";
    public static final String PROP_WATCHDOG_ENABLED = "PropWatchdogEnabled";
    public static final String PROP_WATCHDOG_TIME = "PropWatchdogTime";
    public static final String PROP_WATCHDOG_SENSITIVITY = "PropWatchdogSensitivity";
    public static final String PROP_COUNT = "PropCount";
    public static final String PROP_COUNT_OPTION = "PropCountOption";
    public static final String PROP_RESTART = "PropRestart";
    public static final String PROP_PRESET = "PropPreset";
    public static final String PROP_COUNT_EDGE = "PropCountEdge";
    public static final String PROP_TIME_INTERVAL = "PropTimeInterval";
    public static final String PROP_START_DELAY = "PropStartDelay";
    public static final String PROP_VARIABLE = "PropVariable";
    public static final String PROP_EXT_EVENT = "PropExtEvent";
    public static final String PROP_EXT_EVENT_EDGE = "PropExtEventEdge";
    public static final String PROP_SYSTEM = "PropSystem";
    public static final String PROP_GLOBAL_VAR_CONTROLLER = "PropGlobalVarController";
    public static final String PROP_GLOBAL_ST_LIST = "PropGlobalStList";
    public static final String PROP_TASK_CONFIG = "PropTaskConfig";
    public static final String PROP_COUNT_LIST = "PropCountList";
    public static final String PROP_CYCLIC_LIST = "PropCyclicList";
    public static final String PROP_EVENT_LIST = "PropEventList";
    public static final String PROP_EXT_EVENT_LIST = "PropExtEventList";
    public static final String PROP_SYSTEM_LIST = "PropSystemList";
    public static final String PROP_SYSTEM_VARIABLE = "PropSystemVariable";
    /**
     * Created on the first getComponent call; every method here reaches the panel through
     * getComponent, so the listener registration always happens before the panel is used.
     */
    private TaskMainPanel component = null;
    /**
     * Cached result of checkValidity; it starts true, so an invalid result after the first
     * readSettings counts as a change and is reported.
     */
    private boolean isValid = true;
    private final ChangeSupport support = new ChangeSupport(this);

    /**
     * Builds the panel once, hides its list selection and subscribes this object to property
     * events of the main panel and of its cyclic, count and event sub-panels, so propertyChange
     * can revalidate; the ext event and system sub-panels are not subscribed here.
     */
    @Override
    public TaskMainPanel getComponent() {
        if (this.component == null) {
            this.component = new TaskMainPanel();
            this.component.setListSelectionVisible(false);
            this.component.addPropertyChangeListener(this);
            this.component.getCyclicPanel().addPropertyChangeListener(this);
            this.component.getCountPanel().addPropertyChangeListener(this);
            this.component.getEventPanel().addPropertyChangeListener(this);
        }
        return this.component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return this.isValid;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    /**
     * Notifies only on a real transition, e.g. true to false, so repeated revalidations with the
     * same outcome stay silent; listeners see this panel as the source because ChangeSupport was
     * created with it.
     */
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) {
            this.support.fireChange();
        }
    }

    /**
     * Expects the five *_LIST properties as String arrays, PROP_TYPE and PROP_SYSTEM as strings
     * and PROP_TASK_CONFIG as a TaskConfigProvider. A list with at least one entry switches on its
     * task kind; e.g. an empty type with a cyclic list of two entries selects CYCLIC and enables
     * the cyclic options.
     */
    @Override
    public void readSettings(WizardDescriptor wiz) {
        String[] countList = (String[]) wiz.getProperty(PROP_COUNT_LIST);
        String[] cyclicList = (String[]) wiz.getProperty(PROP_CYCLIC_LIST);
        String[] eventList = (String[]) wiz.getProperty(PROP_EVENT_LIST);
        String[] extEventList = (String[]) wiz.getProperty(PROP_EXT_EVENT_LIST);
        String[] systemList = (String[]) wiz.getProperty(PROP_SYSTEM_LIST);
        String type = (String) wiz.getProperty(PROP_TYPE);
        // An explicit stored type wins; otherwise the type is inferred from the first non-empty
        // list in the order cyclic, event, ext event, count, system. If every list is empty the
        // panel keeps its current type.
        if (!type.isEmpty()) {
            getComponent().setType(TaskMainPanel.TASK_TYPES.valueOf(type));
        } else if (cyclicList.length > 0) {
            getComponent().setType(TaskMainPanel.TASK_TYPES.CYCLIC);
        } else if (eventList.length > 0) {
            getComponent().setType(TaskMainPanel.TASK_TYPES.EVENT);
        } else if (extEventList.length > 0) {
            getComponent().setType(TaskMainPanel.TASK_TYPES.EXT_EVENT);
        } else if (countList.length > 0) {
            getComponent().setType(TaskMainPanel.TASK_TYPES.COUNT);
        } else if (systemList.length > 0) {
            getComponent().setType(TaskMainPanel.TASK_TYPES.SYSTEM);
        }
        // String.valueOf turns the Integer values written by storeSettings into field text; an
        // absent property shows as the text "null".
        getComponent().setPriority(String.valueOf(wiz.getProperty(PROP_PRIORITY)));
        getComponent().setWatchdogEnable((Boolean) wiz.getProperty(PROP_WATCHDOG_ENABLED));
        getComponent().setWatchdogTime(String.valueOf(wiz.getProperty(PROP_WATCHDOG_TIME)));
        getComponent().setWatchdogSensitivity(String.valueOf(wiz.getProperty(PROP_WATCHDOG_SENSITIVITY)));
        // Count options are enabled exactly when the count list has entries; cyclic, event, ext
        // event and system follow the same rule below.
        getComponent().setCountEnable(countList.length > 0);

        GlobalVariables globalVariablesController = (GlobalVariables) wiz.getProperty(PROP_GLOBAL_VAR_CONTROLLER);
        StGlobalVariablesProvider stVariableList = (StGlobalVariablesProvider) wiz.getProperty(PROP_GLOBAL_ST_LIST);
        // The count picker offers only DWORD, UDINT and DINT variables from the five global
        // groups; the preset and restart pickers below also accept constants.
        VariablesEditController countEditController = new VariablesEditController();
        countEditController.load(
                globalVariablesController, stVariableList,
                new String[]{"DWORD", "UDINT", "DINT"},
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK)
        );
        getComponent().getCountPanel().setCountPanel(countEditController.getComponent());
        VariablesEditController PresetEditController = new VariablesEditController();
        PresetEditController.load(
                globalVariablesController, stVariableList,
                new String[]{"DWORD", "UDINT", "DINT"},
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK, EnumGroup.CONSTANT)
        );
        getComponent().getCountPanel().setPresetPanel(PresetEditController.getComponent());
        VariablesEditController restartEditController = new VariablesEditController();
        restartEditController.load(
                globalVariablesController, stVariableList,
                new String[]{"DWORD", "UDINT", "DINT"},
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK, EnumGroup.CONSTANT)
        );
        getComponent().getCountPanel().setRestartPanel(restartEditController.getComponent());
        // The count list becomes the count panel's system variables, just as each other list is
        // handed to its own sub-panel further down.
        getComponent().getCountPanel().setSystemVariables(countList);
        // The task configuration supplies the choices for the count option here and for the
        // external event further down.
        TaskConfigProvider taskConfig = (TaskConfigProvider) wiz.getProperty(PROP_TASK_CONFIG);
        getComponent().getCountPanel().setCountOptions(taskConfig.countOptions());
        // The event picker is limited to STRING variables from the global groups; this load call
        // takes the groups before the type names.
        VariablesEditController eventEditController = new VariablesEditController();
        eventEditController.load(
                globalVariablesController, stVariableList,
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK),
                new String[]{"STRING"}
        );
        getComponent().getEventPanel().setVariablesPanel(eventEditController.getComponent());
        // Saved selections are restored only when non-empty, so an absent or empty value leaves
        // each picker as it was just loaded.
        String countVariable = (String) wiz.getProperty(PROP_COUNT);
        if (countVariable != null && !countVariable.isEmpty()) {
            getComponent().getCountPanel().getCountPanel().setSelectedVariable((String) wiz.getProperty(PROP_COUNT));
        }
        String presetVariable = (String) wiz.getProperty(PROP_PRESET);
        if (presetVariable != null && !presetVariable.isEmpty()) {
            getComponent().getCountPanel().getPresetPanel().setSelectedVariable(presetVariable);
        }
        String restartVariable = (String) wiz.getProperty(PROP_RESTART);
        if (restartVariable != null && !restartVariable.isEmpty()) {
            getComponent().getCountPanel().getRestartPanel().setSelectedVariable(restartVariable);
        }
        getComponent().setCyclicEnable(cyclicList.length > 0);
        getComponent().getCyclicPanel().setStartDelay(String.valueOf(wiz.getProperty(PROP_START_DELAY)));
        getComponent().getCyclicPanel().setTimeInterval(String.valueOf(wiz.getProperty(PROP_TIME_INTERVAL)));
        getComponent().getCyclicPanel().setSystemVariables(cyclicList);
        getComponent().setEventEnable(eventList.length > 0);
        getComponent().getEventPanel().setSystemVariables(eventList);
        String variable = (String) wiz.getProperty(PROP_VARIABLE);
        if (variable != null && !variable.isEmpty()) {
            getComponent().getEventPanel().getEventPanel().setSelectedVariable(variable);
        }
        getComponent().setExtEventEnable(extEventList.length > 0);
        getComponent().getExtEventPanel().setExtEventOptions(taskConfig.extEventOptions());
        getComponent().getExtEventPanel().setSystemVariables(extEventList);
        getComponent().setSystemEnable(systemList.length > 0);
        String system = (String) wiz.getProperty(PROP_SYSTEM);
        // An empty stored system falls back to START; any other text must be a TASK_SYSTEM
        // constant name, which is how storeSettings writes it.
        getComponent().getSystemTaskPanel().setSystem(system.isEmpty() ? SystemTaskPanel.TASK_SYSTEM.START : SystemTaskPanel.TASK_SYSTEM.valueOf(system));
        getComponent().getSystemTaskPanel().setSystemVariables(systemList);
        getComponent().setSystemVariable((String) wiz.getProperty(PROP_SYSTEM_VARIABLE));
        // Revalidates only after every field is filled, so listeners learn whether the restored
        // values leave the step valid.
        boolean oldValue = this.isValid;
        this.isValid = checkValidity();
        this.fireChangeEvent(this, oldValue, this.isValid);
    }

    /**
     * Numbers are stored as Integer and enums by name so readSettings can read them back; because
     * the type is stored by name, on re-entry it overrides the list-based type inference.
     */
    @Override
    public void storeSettings(WizardDescriptor wiz) {
        wiz.putProperty(PROP_PRIORITY, getComponent().getPriority());
        wiz.putProperty(PROP_TYPE, getComponent().getType().name());
        wiz.putProperty(PROP_COUNT_OPTION, getComponent().getCountPanel().getCount());
        wiz.putProperty(PROP_COUNT, getComponent().getCountPanel().getCountPanel().getSelectedVariable());
        wiz.putProperty(PROP_PRESET, getComponent().getCountPanel().getPresetPanel().getSelectedVariable());
        wiz.putProperty(PROP_RESTART, getComponent().getCountPanel().getRestartPanel().getSelectedVariable());
        wiz.putProperty(PROP_START_DELAY, Integer.valueOf(getComponent().getCyclicPanel().getStartDelay()));
        wiz.putProperty(PROP_TIME_INTERVAL, Integer.valueOf(getComponent().getCyclicPanel().getTimeInterval()));
        wiz.putProperty(PROP_VARIABLE, getComponent().getEventPanel().getVariable());
        wiz.putProperty(PROP_EXT_EVENT, getComponent().getExtEventPanel().getExtEvent());
        wiz.putProperty(PROP_SYSTEM, getComponent().getSystemTaskPanel().getSystem().name());
        wiz.putProperty(PROP_SYSTEM_VARIABLE, getComponent().getSystemVariable());
        boolean watchdogEnable = getComponent().isWatchdogEnable();
        wiz.putProperty(PROP_WATCHDOG_ENABLED, watchdogEnable);
        // Time and sensitivity are written only while the watchdog is enabled, so a disabled
        // watchdog keeps whatever values the descriptor already held.
        if (watchdogEnable) {
            wiz.putProperty(PROP_WATCHDOG_TIME, Integer.valueOf(getComponent().getWatchdogTime()));
            wiz.putProperty(PROP_WATCHDOG_SENSITIVITY, Integer.valueOf(getComponent().getWatchdogSensitivity()));
        }
    }

    /**
     * Every check is combined with &=, so any single failure makes the result false. For example,
     * an enabled watchdog with time "70000" fails the 1 to 65535 range. Text such as "abc" throws
     * NumberFormatException while parsing and is caught as invalid.
     */
    public boolean checkValidity() {
        boolean valid = true;
        try {
            // A null system variable alone makes the step invalid, whatever the task type.
            valid &= getComponent().getSystemVariable() != null;
            if (getComponent().isWatchdogEnable()) {
                int watchdogTime = Integer.parseInt(getComponent().getWatchdogTime());
                valid &= (watchdogTime >= 1) && (watchdogTime <= 65535);
                int watchdogSensitivity = Integer.parseInt(getComponent().getWatchdogSensitivity());
                valid &= (watchdogSensitivity >= 1) && (watchdogSensitivity <= 65535);
            }
            // Start delay and time interval are range-checked only for the cyclic type; for other
            // types their contents do not affect validity.
            if (this.getComponent().getType() == TaskMainPanel.TASK_TYPES.CYCLIC) {
                int startDelay = Integer.parseInt(getComponent().getCyclicPanel().getStartDelay());
                valid &= (startDelay >= (CyclicPanel.START_DELAY_MIN)) && (startDelay <= (CyclicPanel.START_DELAY_MAX));
                int timeInterval = Integer.parseInt(getComponent().getCyclicPanel().getTimeInterval());
                valid &= (timeInterval >= (CyclicPanel.TIME_INTERVAL_MIN)) && (timeInterval <= (CyclicPanel.TIME_INTERVAL_MAX));
            }
        } catch (NumberFormatException ex) {
            valid = false;
        }
        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Event names are compared literally, and only these trigger a revalidation; any other
        // property event from the panels is ignored.
        if ("PropWatchDogEnabled".equals(evt.getPropertyName())
                || "PropChangedType".equals(evt.getPropertyName())
                || "PropTaskSequenceSelect".equals(evt.getPropertyName())
                || NewFileWizardPanel2.PROP_WATCHDOG_TIME.equals(evt.getPropertyName())
                || "PropWatchDogSensitivity".equals(evt.getPropertyName())
                || "PropStartDelay".equals(evt.getPropertyName())
                || "PropTimeInterval".equals(evt.getPropertyName())) {
            boolean oldValue = this.isValid;
            this.isValid = this.checkValidity();
            this.fireChangeEvent(this, oldValue, this.isValid);
        }
    }

}
