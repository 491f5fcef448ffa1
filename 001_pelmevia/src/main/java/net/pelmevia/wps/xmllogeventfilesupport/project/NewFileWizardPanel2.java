/*
 * Drives one step of a NetBeans wizard that configures a log event: its type (time, trigger or
 * change of state), file interval, enable variable, file rotation and the variables to sample.
 * readSettings copies wizard properties into a lazily built LogEventMainPanel and builds the
 * variable editors from the global-variable sources it finds there. storeSettings writes the panel
 * back, but the type-specific keys only for the type now selected. propertyChange hears the main
 * panel and its three sub-panels, opens a variable picker for "add element" events, then re-runs
 * checkValidity and tells the wizard when validity flips. readSettings must run before any
 * add-element event, since the picker loads from the fields it sets.
 */
package net.pelmevia.wps.xmllogeventfilesupport.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.LogEventMainPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesSelectController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NewFileWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Cached result of checkValidity, read by isValid(). It starts true and is only recomputed in
     * propertyChange, so until the first property event the wizard sees this step as valid.
     */
    private boolean isValid = true;

    private LogEventMainPanel logEventMainPanel;

    /**
     * Null until readSettings reads it from PROP_GLOBAL_VAR_CONTROLLER; the editors built there
     * and the add-element pickers all load from it and from globalVariablesStList.
     */
    private GlobalVariables globalVariablesController;
    private StGlobalVariablesProvider globalVariablesStList;

    /**
     * Keys into the WizardDescriptor property map. readSettings casts PROP_TYPE and
     * PROP_FILE_INTERVAL to String enum names, PROP_REMOVE_OLD to Boolean, the three
     * sample-variable keys to String[] and the rest to String.
     */
    public static final String PROP_TYPE = "PropType";
    public static final String PROP_FILE_INTERVAL = "PropFileInterval";
    public static final String PROP_ENABLE_VARIABLE = "PropEnableVariable";
    public static final String PROP_GLOBAL_VAR_CONTROLLER = "PropGlobalVarController";
    public static final String PROP_GLOBAL_VAR_ST_LIST = "PropGlobalVarStList";
    /**
     * Written by storeSettings but not read by readSettings.
     */
    public static final String PROP_TEXT = "PropText";
    public static final String PROP_NUMBER_OF_FILES = "PropNumberOfFiles";
    public static final String PROP_REMOVE_OLD = "PropRemoveOld";

    public static final String PROP_TIME_PERIOD = "PropTimePeriod";
    public static final String PROP_TIME_UNIT = "PropTimeUnit";
    public static final String PROP_TIME_VARIABLES = "PropTimeVariables";

    public static final String PROP_CHANGEOFSTATE_VARIABLE = "PropChangeOfStateVariable";
    public static final String PROP_CHANGEOFSTATE_SAMPLE_VARIABLES = "PropChangeOfStateSampleVariables";

    public static final String PROP_TRIGGER_TRIGGER_VARIABLE = "PropTriggerTriggerVariable";
    public static final String PROP_TRIGGER_LOWERLIMIT_VARIABLE = "PropTriggerLowerLimitVariable";
    public static final String PROP_TRIGGER_UPPERLIMIT_VARIABLE = "PropTriggerUpperLimitVariable";
    public static final String PROP_TRIGGER_VARIABLES = "PropTriggerVariables";
    public static final String PROP_TRIGGER_PERIOD = "PropTriggerPeriod";
    public static final String PROP_TRIGGER_UNIT = "PropTriggerUnit";

    /**
     * Guarded by synchronizing on the set itself in add, remove and fire.
     */
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    /**
     * Dialog and picker of the most recent add-element event; a new pair replaces them on every
     * such event.
     */
    private DialogDescriptor descriptor;
    private VariablesSelectController controller;

    @Override
    public LogEventMainPanel getComponent() {
        // Built once, so this panel registers as listener on the main panel and on its time,
        // trigger and change-of-state sub-panels exactly once, however often the wizard asks for
        // the component.
        if (logEventMainPanel == null) {
            logEventMainPanel = new LogEventMainPanel();
            logEventMainPanel.addPropertyChangeListener(this);
            logEventMainPanel.getTimePanel().addPropertyChangeListener(this);
            logEventMainPanel.getTriggerPanel().addPropertyChangeListener(this);
            logEventMainPanel.getChangeOfStatePanel().addPropertyChangeListener(this);
        }
        return logEventMainPanel;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Notifies only when validity actually flipped, e.g. true to false; a repeat of the same state
     * sends nothing.
     */
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if(oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized (listeners) {
                // Iterates over a copy taken under the lock, so listeners run without the lock
                // held and may add or remove listeners without disturbing the loop.
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while(it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        // valueOf throws if the property is null or not a constant name, so PROP_TYPE and
        // PROP_FILE_INTERVAL must be set before this step is shown.
        getComponent().setType(LogEventMainPanel.LOGEVENT_TYPES.valueOf((String)settings.getProperty(PROP_TYPE)));
        getComponent().setFileInterval(LogEventMainPanel.LOGEVENT_FILE_INTERVALS.valueOf((String)settings.getProperty(PROP_FILE_INTERVAL)));

        globalVariablesController = (GlobalVariables) settings.getProperty(PROP_GLOBAL_VAR_CONTROLLER);
        globalVariablesStList = (StGlobalVariablesProvider) settings.getProperty(PROP_GLOBAL_VAR_ST_LIST);

        // Every enum group the global variables report, shared by the enable editor and the two
        // limit editors.
        List<EnumGroup> enumGroups = globalVariablesController.getEnumGroups();

        // Each call builds fresh editors and replaces the panel's edit panels, so selections that
        // were never stored back are lost when settings are read again.
        VariablesEditController enableEditController = new VariablesEditController();
        // This overload takes the string array before the group list; here it passes "BOOL" with
        // all enum groups.
        enableEditController.load(globalVariablesController, globalVariablesStList, new String[]{"BOOL"}, enumGroups);
        enableEditController.getComponent().setSelectedVariable((String)settings.getProperty(PROP_ENABLE_VARIABLE));
        getComponent().setEnableEditPanel(enableEditController.getComponent());

        getComponent().getTimePanel().setPeriod((String)settings.getProperty(PROP_TIME_PERIOD));
        // Arrays.asList throws on a null array, so each sample-variable key needs at least an
        // empty String[].
        getComponent().getTimePanel().setSampleVariables(Arrays.asList((String[])settings.getProperty(PROP_TIME_VARIABLES)));
        getComponent().getTimePanel().setUnit((String)settings.getProperty(PROP_TIME_UNIT));

        getComponent().setRemoveOldOption((Boolean)settings.getProperty(PROP_REMOVE_OLD));
        getComponent().setNumberOfFiles((String)settings.getProperty(PROP_NUMBER_OF_FILES));

        VariablesEditController changeOfStateEditController = new VariablesEditController();
        // Uses the overload with the group list first, limited to the five GLOBAL groups and
        // "STRING"; the trigger editor below is loaded the same way.
        changeOfStateEditController.load(globalVariablesController, globalVariablesStList, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK), new String[]{"STRING"});
        changeOfStateEditController.getComponent().setSelectedVariable((String)settings.getProperty(PROP_CHANGEOFSTATE_VARIABLE));
        getComponent().getChangeOfStatePanel().setEditPanel(changeOfStateEditController.getComponent());
        getComponent().getChangeOfStatePanel().setSampleVariables(Arrays.asList((String[])settings.getProperty(PROP_CHANGEOFSTATE_SAMPLE_VARIABLES)));

        VariablesEditController triggerEditController = new VariablesEditController();
        triggerEditController.load(globalVariablesController, globalVariablesStList, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK), new String[]{"STRING"});
        triggerEditController.getComponent().setSelectedVariable((String)settings.getProperty(PROP_TRIGGER_TRIGGER_VARIABLE));
        getComponent().getTriggerPanel().setTriggerEditPanel(triggerEditController.getComponent());

        VariablesEditController upperLimitEditController = new VariablesEditController();
        // Both limit editors get every enum group and an empty string array.
        upperLimitEditController.load(globalVariablesController, globalVariablesStList, enumGroups, new String[0]);
        upperLimitEditController.getComponent().setSelectedVariable((String)settings.getProperty(PROP_TRIGGER_UPPERLIMIT_VARIABLE));
        getComponent().getTriggerPanel().setUpperLimitEditPanel(upperLimitEditController.getComponent());

        VariablesEditController lowerLimitEditController = new VariablesEditController();
        lowerLimitEditController.load(globalVariablesController, globalVariablesStList, enumGroups, new String[0]);
        lowerLimitEditController.getComponent().setSelectedVariable((String)settings.getProperty(PROP_TRIGGER_LOWERLIMIT_VARIABLE));
        getComponent().getTriggerPanel().setLowerLimitEditPanel(lowerLimitEditController.getComponent());

        getComponent().getTriggerPanel().setSampleVariables(Arrays.asList((String[])settings.getProperty(PROP_TRIGGER_VARIABLES)));

        getComponent().getTriggerPanel().setPeriod((String)settings.getProperty(PROP_TRIGGER_PERIOD));
        getComponent().getTriggerPanel().setUnit((String)settings.getProperty(PROP_TRIGGER_UNIT));
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // Type and interval are saved as enum names, matching the valueOf calls in readSettings.
        settings.putProperty(PROP_TYPE, getComponent().getType().name());
        settings.putProperty(PROP_FILE_INTERVAL, getComponent().getFileInterval().name());
        settings.putProperty(PROP_ENABLE_VARIABLE, getComponent().getEnableEditPanel().getSelectedVariable());

        settings.putProperty(PROP_TEXT, getComponent().getText());
        settings.putProperty(PROP_NUMBER_OF_FILES, getComponent().getNumberOfFiles());
        settings.putProperty(PROP_REMOVE_OLD, getComponent().isRemoveOldOption());

        // Only the selected type's keys are written; keys of the other two types keep whatever
        // values they already had.
        switch (getComponent().getType()) {
            case CHANGE_OF_STATE:
                settings.putProperty(PROP_CHANGEOFSTATE_VARIABLE, getComponent().getChangeOfStatePanel().getEditPanel().getSelectedVariable());
                List<String> sampleVariables = getComponent().getChangeOfStatePanel().getSampleVariables();
                // Collection.toArray(IntFunction) yields the String[] that readSettings casts
                // back.
                settings.putProperty(PROP_CHANGEOFSTATE_SAMPLE_VARIABLES, sampleVariables.toArray(String[]::new));

                break;
            case TIME:
                settings.putProperty(PROP_TIME_PERIOD, getComponent().getTimePanel().getPeriod());
                settings.putProperty(PROP_TIME_UNIT, getComponent().getTimePanel().getUnit());
                sampleVariables = getComponent().getTimePanel().getSampleVariables();
                settings.putProperty(PROP_TIME_VARIABLES, sampleVariables.toArray(String[]::new));

                break;
            case TRIGGER:
                settings.putProperty(PROP_TRIGGER_TRIGGER_VARIABLE, getComponent().getTriggerPanel().getTriggerEditPanel().getSelectedVariable());
                settings.putProperty(PROP_TRIGGER_LOWERLIMIT_VARIABLE, getComponent().getTriggerPanel().getLowerLimitEditPanel().getSelectedVariable());
                settings.putProperty(PROP_TRIGGER_UPPERLIMIT_VARIABLE, getComponent().getTriggerPanel().getUpperLimitEditPanel().getSelectedVariable());
                sampleVariables = getComponent().getTriggerPanel().getSampleVariables();
                settings.putProperty(PROP_TRIGGER_VARIABLES, sampleVariables.toArray(String[]::new));
                settings.putProperty(PROP_TRIGGER_PERIOD, getComponent().getTriggerPanel().getPeriod());
                settings.putProperty(PROP_TRIGGER_UNIT, getComponent().getTriggerPanel().getUnit());

                break;
        }
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Combines each check with &=, so one false result keeps the whole answer false. Any
     * NumberFormatException, including parseInt on a null string, makes the panel invalid instead
     * of propagating.
     */
    public boolean checkValidity() {
        boolean valid = true;
        try {
            String variable = getComponent().getEnableEditPanel().getSelectedVariable();
            valid &= (variable != null && !variable.isEmpty());

            // The file count is parsed only when old files are removed; "0" or "70000" fails the
            // 1..65535 range, "abc" throws and lands in the catch.
            if (getComponent().isRemoveOldOption()) {
                int value = Integer.parseInt(getComponent().getNumberOfFiles());
                valid &= (value > 0 && value <= 65535);
            }

            // With no type selected, only the enable-variable and file-count checks apply.
            if(null != getComponent().getType())
                switch (getComponent().getType()) {
                    case CHANGE_OF_STATE:
                        variable = getComponent().getChangeOfStatePanel().getEditPanel().getSelectedVariable();
                        valid &= (variable != null && !variable.isEmpty());
                        break;

                    case TIME:
                        // The time type needs at least one sample variable and a positive period
                        // whose length in seconds, converted by the chosen unit, stays below
                        // 4294967295.
                        valid &= !getComponent().getTimePanel().getSampleVariables().isEmpty();

                        // period is declared in this case and reused by the TRIGGER case below,
                        // which shares the switch scope.
                        int period = Integer.parseInt(getComponent().getTimePanel().getPeriod());
                        valid &= (period > 0 && AbstractLogEventController.UNIT.valueOf(getComponent().getTimePanel().getUnit()).toSeconds(period) < 4294967295L);

                        break;

                    case TRIGGER:
                        // The trigger type applies the same period rule as TIME, then requires a
                        // trigger variable, both limit variables and a non-empty sample list.
                        period = Integer.parseInt(getComponent().getTriggerPanel().getPeriod());
                        valid &= (period > 0 && AbstractLogEventController.UNIT.valueOf(getComponent().getTriggerPanel().getUnit()).toSeconds(period) < 4294967295L);

                        variable = getComponent().getTriggerPanel().getTriggerEditPanel().getSelectedVariable();
                        valid &= (variable != null && !variable.isEmpty());

                        variable = getComponent().getTriggerPanel().getUpperLimitEditPanel().getSelectedVariable();
                        valid &= (variable != null && !variable.isEmpty());

                        variable = getComponent().getTriggerPanel().getLowerLimitEditPanel().getSelectedVariable();
                        valid &= (variable != null && !variable.isEmpty());

                        valid &= !getComponent().getTriggerPanel().getSampleVariables().isEmpty();

                        break;
                }
        } catch (NumberFormatException ex) {
            valid = false;
        }

        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Kept so fireChangeEvent can compare against the state before this event's handling.
        boolean oldValue = isValid;

        // Any property name other than the three add-element events skips the switch and only
        // re-validates, so every edit on the panels refreshes validity.
        switch (evt.getPropertyName()) {
            case "PropTriggerAddElement":
                // The three add-element cases differ only in which sub-panel receives the chosen
                // variables.
                controller = new VariablesSelectController();
                descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(VariablesSelectController.class, "VariablesSelectController.title"));
                // Keeps the dialog's OK button enabled only while the picker reports a valid
                // selection; the listener reads the controller and descriptor fields when it
                // fires.
                controller.addPropertyChangeListener(evt1 -> {
                    descriptor.setValid(controller.isValid());
                });
                controller.load(globalVariablesController, globalVariablesStList, true);

                // DialogDisplayer.notify blocks until the dialog closes and returns the chosen
                // option; Cancel or closing the window adds nothing.
                Object value = DialogDisplayer.getDefault().notify(descriptor);
                if(value == DialogDescriptor.OK_OPTION) {
                    List<String> variables = new ArrayList<>();
                    // The picker fills the empty list with the selected names, which are then
                    // appended to the sub-panel's existing sample variables.
                    controller.store(variables);
                    getComponent().getTriggerPanel().addSampleVariables(variables);
                }
                break;

            case "PropTimeAddElement":
                controller = new VariablesSelectController();
                descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(VariablesSelectController.class, "VariablesSelectController.title"));
                controller.addPropertyChangeListener(evt1 -> {
                    descriptor.setValid(controller.isValid());
                });
                controller.load(globalVariablesController, globalVariablesStList, true);

                value = DialogDisplayer.getDefault().notify(descriptor);
                if(value == DialogDescriptor.OK_OPTION) {
                    List<String> variables = new ArrayList<>();
                    controller.store(variables);
                    getComponent().getTimePanel().addSampleVariables(variables);
                }
                break;

            case "PropChangeOfStateAddElement":
                controller = new VariablesSelectController();
                descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(VariablesSelectController.class, "VariablesSelectController.title"));
                controller.addPropertyChangeListener(evt1 -> {
                    descriptor.setValid(controller.isValid());
                });
                controller.load(globalVariablesController, globalVariablesStList, true);

                value = DialogDisplayer.getDefault().notify(descriptor);
                if(value == DialogDescriptor.OK_OPTION) {
                    List<String> variables = new ArrayList<>();
                    controller.store(variables);
                    getComponent().getChangeOfStatePanel().addSampleVariables(variables);
                }
                break;
        }

        // Re-validates after every event, including a newly added sample variable, and notifies
        // the wizard only if the result differs from oldValue.
        isValid = checkValidity();

        fireChangeEvent(this, oldValue, isValid);
    }
}
