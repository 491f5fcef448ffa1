/*
 * Builds one NetBeans wizard step from a startup stage description, with a Swing control for each
 * stage input. It keeps a Groovy shell whose variables mirror the parameter values, and evaluates
 * the stage's validity, next-stage and enable scripts against that shell. readSettings takes the
 * shared maps, the back-navigation stack and the transfer controller from the WizardDescriptor,
 * seeds the shell and may open a read-from-device window; storeSettings hands the maps back and
 * can start a device write. Events from components and from the controller arrive in
 * propertyChange, which updates the maps and the shell, re-evaluates enable scripts and fires a
 * change so the wizard checks the panel again.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import groovy.lang.GroovyShell;
import groovy.lang.Tuple2;
import groovy.lang.Tuple3;
import groovy.lang.Tuple4;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.jsonstartupapi.StartupStage;
import net.pelmevia.wps.jsonstartupapi.inputs.ApiResponse;
import net.pelmevia.wps.jsonstartupapi.inputs.StartupCustomComponent;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlparametersapi.components.AbstractParameterComponent;
import net.pelmevia.wps.xmlparametersapi.components.CustomLabel;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmlparametersapi.components.ParameterCombo;
import net.pelmevia.wps.xmlparametersapi.components.ParameterSpinner;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.json.simple.JSONObject;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

public class StartupWizardPanel implements WizardDescriptor.Panel<WizardDescriptor>, WizardDescriptor.FinishablePanel<WizardDescriptor>, PropertyChangeListener {

    public static final String RUN_STARTUP = "RunStartup";
    public static final String ITEM_MOD = "ItemMod";

    public static final String PROP_STARTUP_OPTIONS = "PropStartupOptions";
    /**
     * Descriptor key for the StartupTranferParameterController that readSettings casts and listens
     * to; it opens the read and write windows and reports their results.
     */
    public static final String PROP_TRANSFER_CONTROLLER = "PropConnectionClient";
    public static final String PROP_PARAMETER_FILE = "PropParameterFile";
    public static final String PROP_VARMAP = "PropVarmap";
    /**
     * Descriptor key for the list of stage ids that pushStage and popStage use as a
     * back-navigation stack.
     */
    public static final String PROP_PREVIOUS_STAGE = "PropPreviousStage";
    public static final String PROP_SET_INVALID_STAGE = "PropInvalidStage";

    /**
     * Parameter id to the value last read from the device; the shell sees each value as the
     * parameter's variable name plus "_read".
     */
    public static final String READ_MAP = "ReadMap";
    /**
     * Parameter id to the current user value; these entries are what writeParameters sends to the
     * device.
     */
    public static final String USER_MAP = "UserMap";
    /**
     * Id of the stage whose storeSettings ran last; a stage writes only when it finds its own id
     * here.
     */
    public static final String WRITE_STAGE_ID = "WriteStageId";

    public static final int DEFAULT_WIDTH = 650;
    /**
     * The scroll pane inside the view is made 20 pixels shorter than this height.
     */
    public static final int DEFAULT_HEIGHT = 550;

    public static final Object RETRY_OPTION = "Retry";
    public static final Object DEFAULT_OPTION = "Default";

    /**
     * Passed with tuningVarList to setSelfTuning each time a write window opens.
     */
    private static final int DEFAULT_TUNING_WAIT = 2100;

    private final StartupStage stage;
    /**
     * The same list object held by the descriptor, so pushes and pops here are seen by every
     * panel.
     */
    private List<Long> previousStages;
    /**
     * Built lazily by getComponent and reused afterwards.
     */
    private JPanel view;

    private final ChangeSupport support = new ChangeSupport(this);
    private StartupTranferParameterController transferController;
    /**
     * Holds parameter variables, their "_read" copies and custom component variables; every stage
     * script is evaluated against it.
     */
    private final GroovyShell shell;
    private final ParamParameters parameters;
    private final List<StartupCustomComponent> customComponents;
    private final List<AbstractParameterComponent> parameterComponents;
    private WizardDescriptor descriptor;
    /**
     * Both maps are the objects stored in the descriptor and are changed in place, so edits reach
     * later stages.
     */
    private Map<String, Long> readMap;
    private Map<String, Long> userParameterMap;
    private final Resource resource;
    /**
     * Stays null until a PropWriteParameters event supplies the variables to tune.
     */
    private List<String> tuningVarList;
    /**
     * Kept in a field so the read listener can remove itself once the device values have been
     * applied.
     */
    private ChangeListener listener;

    /**
     * This panel is a custom panel for the StartupWizard
     * it has 'normal' wizard panel functionalities (next, previous, etc)
     * as well as the ability to handle bidirectional communication
     * with other windows (readParameterFromDevice and writeParameterFromDevice)
     *
     * @param stage
     * @param parameters
     * @param resource
     */
    public StartupWizardPanel(StartupStage stage, ParamParameters parameters, Resource resource) {
        this.stage = stage;
        this.parameters = parameters;

        // Each panel has its own shell, so values pass between stages only through the descriptor
        // maps that readSettings loads again.
        shell = new GroovyShell();

        customComponents = new ArrayList<>();
        parameterComponents = new ArrayList<>();
        this.resource = resource;
    }

    @Override
    public JPanel getComponent() {
        // The view is built on the first call only; later calls return the same panel and its
        // components.
        if (view == null) {
            view = new JPanel();
            view.setName(stage.getTitle());
            view.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

            GridBagPanel startupOptions = new GridBagPanel();

            // Each input is matched by id to a custom component registered in Lookup or to a
            // parameter definition; an input with no match adds no row.
            stage.getInput().forEach(input -> {
                if (input.getType() == StartupInput.TYPE.CUSTOM) {
                    Lookup.getDefault().lookupAll(StartupCustomComponent.class).stream().filter(sc -> sc.getComponentId().equals(input.getId())).findFirst().ifPresent(cc -> {
                        // A new instance is created so this panel's listeners and state are not
                        // shared with the registered lookup object.
                        StartupCustomComponent instance = cc.newInstance();
                        if (instance.getComponentId().equals("writeButton")) {
                            // fix to keep next button disabled until its fired
                            stage.setValid(Boolean.FALSE);
                        }
                        // The variables the component returns are placed in the shell before any
                        // enable or validity script runs.
                        List<Map.Entry<String, Object>> initialVariables = instance.load(input, resource);
                        initialVariables.forEach(v -> shell.setVariable(v.getKey(), v.getValue()));

                        startupOptions.addComponent(instance.getComponents());
                        instance.addPropertyChangeListener(this);

                        customComponents.add(instance);
                    });
                } else {
                    parameters.getParamParameter()
                            .stream()
                            .filter(p -> p.getParameterId().equals(input.getId()))
                            .findFirst()
                            .ifPresent(pp -> {
                                        CustomLabel label = CustomLabel.createLabel(parameters, pp);
                                        // Parameters with enumerated values get a combo box, all
                                        // others a spinner; both start the shell variable from the
                                        // control's current value.
                                        if (!pp.getParamEnum().isEmpty()) {
                                            ParameterCombo combo = new ParameterCombo(String.valueOf(pp.getModbusAddress()), pp);
                                            combo.setEnableScript(input.getEnable());
                                            combo.addPropertyChangeListener(this);
                                            shell.setVariable(pp.getVariableName(), Integer.valueOf(combo.getParameterValue()));

                                            startupOptions.addComponent(new JComponent[]{label, combo});
                                            parameterComponents.add(combo);
                                        } else {
                                            ParameterSpinner spinner = new ParameterSpinner(String.valueOf(pp.getModbusAddress()), pp);
                                            spinner.setEnableScript(input.getEnable());
                                            spinner.addPropertyChangeListener(this);
                                            shell.setVariable(pp.getVariableName(), Integer.valueOf(spinner.getParameterValue()));

                                            startupOptions.addComponent(new JComponent[]{label, spinner});
                                            parameterComponents.add(spinner);
                                        }
                                    }
                            );
                }
            });

            // Adds a filler component so the rows sit at the top of the grid rather than being
            // spread over the height.
            startupOptions.addAlignmentComponent(1, 1, GridBagConstraints.PAGE_START);

            JScrollPane jscroll = new JScrollPane();
            jscroll.setBorder(new EmptyBorder(0, 0, 0, 0));
            jscroll.getViewport().add(startupOptions);
            jscroll.setAlignmentY(Component.TOP_ALIGNMENT);
            jscroll.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT - 20));

            // getComponent() here returns the view built above, because view is already non-null,
            // so this does not recurse.
            getComponent().add(jscroll, BorderLayout.PAGE_START);
        }

        return view;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    private void setMessage(String message) {
        // The wizard shows this property as its error line; null clears it.
        descriptor.putProperty("WizardPanel_errorMessage", message);
    }

    @Override
    public void readSettings(WizardDescriptor descriptor) {
        this.descriptor = descriptor;
        // The descriptor must already hold the controller and both maps, or the casts and loops
        // below fail with a null reference.
        this.transferController = (StartupTranferParameterController) descriptor.getProperty(PROP_TRANSFER_CONTROLLER);
        this.transferController.addPropertyChangeListener(this);

        this.previousStages = (List<Long>) descriptor.getProperty(PROP_PREVIOUS_STAGE);

        readMap = (Map<String, Long>) descriptor.getProperty(READ_MAP);
        // Only entries whose key matches a parameter id are copied, as variableName_read; other
        // keys are ignored.
        readMap.entrySet().forEach(entry -> parameters.getParamParameter().stream().filter(p -> p.getParameterId().equals(entry.getKey())).findFirst().ifPresent(p -> shell.setVariable(p.getVariableName() + "_read", entry.getValue())));

        userParameterMap = (Map<String, Long>) descriptor.getProperty(USER_MAP);
        userParameterMap.entrySet().forEach(entry -> parameters.getParamParameter().stream()
                .filter(p -> p.getParameterId().equals(entry.getKey()))
                .findFirst()
                .ifPresent(p -> {
                    shell.setVariable(p.getVariableName(), entry.getValue());
                    // Restores the controls to the values chosen earlier, using setParameterValue
                    // rather than updateParameterValue.
                    updateParameterComponent(p.getParameterId(), entry.getValue(), false);
                })
        );

        if (!stage.getReadParameter().isEmpty()) {
            List<ParamParameter> readParameters = parameters.getParamParameter().stream().filter(pp -> stage.getReadParameter().stream().filter(p -> p.equals(pp.getParameterId())).findFirst().isPresent()).toList();

            readParameters.forEach(r -> {
                shell.setVariable(r.getVariableName(), r.getFactorySetting());
                shell.setVariable(r.getVariableName() + "_read", r.getFactorySetting());
            });

            // The read window opens later on the event thread, after readSettings has returned and
            // the listener below is registered.
            SwingUtilities.invokeLater(() -> transferController.showReadParameterFromDeviceWindow(readParameters));
            // When the read finishes, each value goes into both maps, the shell (plain and _read)
            // and its control.
            listener = e -> {
                transferController.getValues().entrySet().forEach(entry -> {
                    readMap.put(entry.getKey().getParameterId(), entry.getValue());
                    userParameterMap.put(entry.getKey().getParameterId(), entry.getValue());
                    shell.setVariable(entry.getKey().getVariableName(), entry.getValue());
                    shell.setVariable(entry.getKey().getVariableName() + "_read", entry.getValue());
                    updateParameterComponent(entry.getKey().getParameterId(), entry.getValue(), false);
                });

                // Removing itself keeps later controller changes, such as a write window closing,
                // from applying these values a second time.
                transferController.removeChangeListener(listener);
            };
            transferController.addChangeListener(listener);
        }
    }

    private void updateParameterComponent(String parameterId, Long value, Boolean update) {
        // Only the first component with a matching id changes; the update flag picks
        // updateParameterValue over setParameterValue.
        parameterComponents.stream().filter(pc -> pc.getParameterId().get().equals(parameterId)).findFirst().ifPresent(pc -> {
            if (update)
                pc.updateParameterValue(value.toString());
            else {
                pc.setParameterValue(value.toString());
            }
        });
    }


    @Override
    public void storeSettings(WizardDescriptor model) {
        // A missing id counts as -1. For example, if the previous storeSettings came from stage 3,
        // a call on stage 3 writes and then records 3 again.
        long stageId = model.getProperty(WRITE_STAGE_ID) == null ? -1 : (long) model.getProperty(WRITE_STAGE_ID);
        if (stageId == getStageId()) {
            // The maps go back into the panel's own descriptor before the write, so later stages
            // see the latest values.
            descriptor.putProperty(USER_MAP, userParameterMap);
            descriptor.putProperty(READ_MAP, readMap);
            writeParameters();
        }
        model.putProperty(WRITE_STAGE_ID, getStageId());
    }

    public void writeParameters() {
        // Each user entry becomes (id, (value, 0)); the write then keeps only the ids listed in
        // the stage's write parameters and closes its window when done.
        List<Tuple2<String, Tuple2<Long, Long>>> writeParameters = userParameterMap.entrySet().stream().map(entry -> new Tuple2<>(entry.getKey(), new Tuple2<>(entry.getValue(), 0L))).toList();
        writeParameters(stage.getWriteParameter(), writeParameters, List.of(), List.of(), true);
    }

    private void writeParameters(List<String> parametersList, List<Tuple2<String, Tuple2<Long, Long>>> values, List<Tuple2<String, Tuple2<Long, Long>>> monitorValues, List<Tuple2<String, Tuple2<Long, Long>>> cancelValues, boolean closeAfterWrite) {
        // Parameters are kept in the order of the parameter definitions, not the given list; if
        // none match, nothing opens.
        List<ParamParameter> writeParameters = parameters.getParamParameter().stream().filter(pp -> parametersList.stream().filter(p -> p.equals(pp.getParameterId())).findFirst().isPresent()).toList();

        if (!writeParameters.isEmpty()) {
            // The window and the self-tuning setup run later on the event thread, so tuningVarList
            // is read then and can be null.
            SwingUtilities.invokeLater(() -> {
                transferController.showWriteParameterFromDeviceWindow(writeParameters, values, monitorValues, cancelValues, closeAfterWrite);
                transferController.setSelfTuning(tuningVarList, DEFAULT_TUNING_WAIT);
            });

            // The write listener keeps its own reference, so any pending read listener in the
            // shared field is left in place.
            ChangeListener[] writeListener = new ChangeListener[1];
            // The one-element array lets the lambda refer to itself, so the listener removes
            // itself after its first change event.
            writeListener[0] = e -> transferController.removeChangeListener(writeListener[0]);
            transferController.addChangeListener(writeListener[0]);
        }
    }

    @Override
    public boolean isValid() {
        // a literal "true"/"false" is used directly, anything else is a script returning an error message
        String v = stage.getValid();
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(v);
        } else {
            // The script must return a String; an empty string means valid and clears the error
            // line, any other text is shown and blocks the step.
            String message = (String) shell.evaluate(stage.getValid());
            setMessage(message.isEmpty() ? null : message);
            return message.isEmpty();
        }
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    @Override
    public boolean isFinishPanel() {
        // The next-stage script is evaluated on every call, so the answer follows the current
        // shell values.
        return stage.isFinishStage(evaluateNextStage());
    }

    public boolean isInitialPanel() {
        return previousStages.isEmpty();
    }

    public long popStage() {
        // Removes and returns the most recently pushed stage id; on an empty stack this throws an
        // index exception.
        return previousStages.remove(previousStages.size() - 1);
    }

    public void pushStage() {
        previousStages.add(getStageId());
    }

    public long getStageId() {
        return stage.getStageId();
    }

    public long evaluateNextStage() {
        // The script must return a Number; longValue truncates, so 3.7 gives stage 3.
        Number eval = (Number) shell.evaluate(stage.getNext());
        return eval.longValue();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            // A control changed: the value is stored under the control's parameter id, and the
            // shell variable is named by the event entry's key.
            case "PropUpdateComponentParameter" -> {
                AbstractMap.SimpleImmutableEntry<String, Long> parameterEntry = (AbstractMap.SimpleImmutableEntry<String, Long>) evt.getNewValue();
                AbstractParameterComponent ac = (AbstractParameterComponent) evt.getSource();
                userParameterMap.put(ac.getParameterId().get(), parameterEntry.getValue());
                shell.setVariable(parameterEntry.getKey(), parameterEntry.getValue());

                update();
            }
            // Values pushed in by id are mapped to their variable names and applied with
            // updateParameterValue.
            case "PropUpdateComponentDisplay" -> {
                Map<String, Long> variableMap = (Map<String, Long>) evt.getNewValue();
                variableMap.entrySet().forEach(entry -> {
                    userParameterMap.put(entry.getKey(), entry.getValue());
                    parameters.getParamParameter().stream().filter(p -> p.getParameterId().equals(entry.getKey())).findFirst().ifPresent(pp -> shell.setVariable(pp.getVariableName(), entry.getValue()));
                    updateParameterComponent(entry.getKey(), entry.getValue(), true);
                });

                update();
            }
            case "PropUpdateComponentVariables" -> {
                // The shell variables are set as given, with no parameter id lookup and no change
                // to either map.
                Map<String, Object> variableMap = (Map<String, Object>) evt.getNewValue();
                variableMap.entrySet().forEach(entry -> shell.setVariable(entry.getKey(), entry.getValue()));

                update();
            }
            case "PropWriteParameters" -> {
                // The tuple holds the write list, the cancel list, the monitor list and the
                // variables to tune, in that order.
                Tuple4<List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<String>> variableMap = (Tuple4<List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<String>>) evt.getNewValue();

                List<Tuple2<String, Tuple2<Long, Long>>> writeMap = createWriteMap(variableMap.getV1());
                List<Tuple2<String, Tuple2<Long, Long>>> cancelMap = createWriteMap(variableMap.getV2());
                List<Tuple2<String, Tuple2<Long, Long>>> monitorMap = createWriteMap(variableMap.getV3());
                tuningVarList = variableMap.getV4();

                // The ids to write come from the write list itself; the cancel and monitor lists
                // are passed in the reverse order of the tuple.
                writeParameters(writeMap.stream().map(k -> k.getV1()).toList(), writeMap, monitorMap, cancelMap, false);
                // Marks the stage valid so the step can proceed once a write has been requested.
                stage.setValid(Boolean.TRUE);
                update();
            }
            case "PropMotorAPIResponse" -> {
                ApiResponse apiResponse = (ApiResponse) evt.getNewValue();
                JSONObject characteristics = apiResponse.getCharacteristics();
                Map<String, Tuple3<String, String, String>> apiMap = apiResponse.getResponseMap();

                Map<String, Long> responseMap = new HashMap<>();
                apiMap.entrySet().forEach(v -> {
                    String src = (String) characteristics.get(v.getKey());
                    // Brackets and quotes are stripped, so ["12.5"] becomes 12.5 and an empty
                    // result becomes 0 in the shell.
                    String val = src.replaceAll("[\\[\\]\\\"]", "");
                    var dst = v.getValue();
                    if (val.isEmpty()) {
                        shell.setVariable(v.getKey(), new BigDecimal(0));
                    } else {
                        shell.setVariable(v.getKey(), new BigDecimal(val));
                    }

                    String par = dst.getV1();
                    String conv = dst.getV2();
                    String cond = dst.getV3();

                    // A null condition always applies; otherwise the condition script must return
                    // a boolean, and only then is the conversion script's number stored under the
                    // target parameter id.
                    boolean valid = cond == null || (boolean) shell.evaluate(cond);

                    if (valid) {
                        Number decimalDst = (Number) shell.evaluate(conv);
                        responseMap.put(par, decimalDst.longValue());
                    }
                });

                // The converted values go through the display branch, which updates the maps, the
                // shell and the controls.
                PropertyChangeEvent displayEvt = new PropertyChangeEvent(evt.getSource(), "PropUpdateComponentDisplay", Map.of(), responseMap);
                propertyChange(displayEvt);
            }
            case "PropFinishedSelfTuning" -> {
                // Reads back the tuned parameters only when a write event has supplied the list.
                if (tuningVarList != null) {
                    transferController.readSelfTuningParams(tuningVarList);
                }
            }
            default -> {
            }
        }
    }

    /**
     * For each entry, a String value is evaluated as a script and must give a number, a non-null
     * value is cast to Long, and a null value takes the current user map value; the second field
     * is copied unchanged. For example, ("P1", ("x*10", 5)) with x = 3 gives ("P1", (30, 5)).
     */
    private List<Tuple2<String, Tuple2<Long, Long>>> createWriteMap(List<Tuple2<String, Tuple2<Object, Long>>> map) {
        ArrayList<Tuple2<String, Tuple2<Long, Long>>> writeMap = new ArrayList<>();

        for (var entry : map) {
            Tuple2<Object, Long> valueProps = entry.getV2();

            Long value;

            if (valueProps.getV1() instanceof String entryString) {
                value = ((Number) shell.evaluate(entryString)).longValue();
            } else {
                value = (Long) valueProps.getV1();
            }

            writeMap.add(new Tuple2<>(
                    entry.getV1(),
                    new Tuple2<>(entry.getV2().getV1() == null ? userParameterMap.get(entry.getV1()) : value, valueProps.getV2())
            ));
        }
        return writeMap;
    }

    private void update() {
        // Every control and custom component re-evaluates its enable script against the updated
        // shell.
        Stream.concat(parameterComponents.stream(), customComponents.stream()).forEach(ac -> ac.evalEnable(shell));

        // Listeners such as the wizard then call isValid and isFinishPanel again.
        support.fireChange();
    }

    protected void showAdviceMessageDialog(String error) {
        // The text is logged as an error and also shown in a warning dialog.
        Log.putErrorString(error);
        NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(error, NotifyDescriptor.WARNING_MESSAGE);
        DialogDisplayer.getDefault().notify(descriptor);
    }
}
