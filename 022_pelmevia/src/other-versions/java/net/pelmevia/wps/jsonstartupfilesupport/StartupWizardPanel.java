/*
 * Drives one stage of a NetBeans startup wizard. It builds a form from the stage's inputs, using
 * combos or spinners for known parameters and Lookup-provided custom components for the rest. A
 * Groovy shell holds the user values under each parameter's variable name and the device values
 * under that name plus "_read", and the stage's scripts run against it for validity, the next
 * stage and the enabled state. readSettings takes the shared maps, stage stack and transfer
 * controller from the wizard descriptor and may start a device read. propertyChange folds
 * component and controller events into the maps and the shell, and storeSettings can trigger a
 * device write.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import groovy.lang.GroovyShell;
import groovy.lang.Tuple2;
import groovy.lang.Tuple3;
import groovy.lang.Tuple4;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.jsonstartupapi.StartupStage;
import net.pelmevia.wps.jsonstartupapi.inputs.ApiResponse;
import net.pelmevia.wps.jsonstartupapi.inputs.StartupCustomComponent;
import net.pelmevia.wps.jsonstartupapi.inputs.StartupDatetimeController;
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

/**
 * Listens to property changes from its own parameter components, custom components and the
 * transfer controller, all routed through propertyChange.
 */
public class StartupWizardPanel implements WizardDescriptor.Panel<WizardDescriptor>, WizardDescriptor.FinishablePanel<WizardDescriptor>, PropertyChangeListener {

	public static final String RUN_STARTUP = "RunStartup";

	public static final String ITEM_MOD = "ItemMod";

	public static final String PROP_STARTUP_OPTIONS = "PropStartupOptions";

	/**
	 * Descriptor key under which readSettings expects the StartupTranferParameterController.
	 */
	public static final String PROP_TRANSFER_CONTROLLER = "PropConnectionClient";

	public static final String PROP_PARAMETER_FILE = "PropParameterFile";

	public static final String PROP_VARMAP = "PropVarmap";

	/**
	 * Descriptor key for the list of stage ids visited before this one, which pushStage and
	 * popStage use as a stack.
	 */
	public static final String PROP_PREVIOUS_STAGE = "PropPreviousStage";

	public static final String PROP_SET_INVALID_STAGE = "PropInvalidStage";
	
	/**
	 * Descriptor key for the shared map from parameter id to the value last read from the device.
	 */
	public static final String READ_MAP = "ReadMap";
	
	/**
	 * Descriptor key for the shared map from parameter id to the value the user has chosen, which
	 * is the source for writes.
	 */
	public static final String USER_MAP = "UserMap";
	
	/**
	 * Descriptor key where storeSettings records the stage id of the last panel that stored,
	 * compared on the next store.
	 */
	public static final String WRITE_STAGE_ID = "WriteStageId";
	
	/**
	 * Preferred panel size; the scroll pane inside is 20 pixels shorter.
	 */
	public static final int DEFAULT_WIDTH = 650;
	
	public static final int DEFAULT_HEIGHT = 550;
	
	public static final Object RETRY_OPTION = "Retry";
	
	public static final Object DEFAULT_OPTION = "Default";
	
	/**
	 * Wait value passed to setSelfTuning together with tuningVarList on every write this panel
	 * starts.
	 */
	private static final int DEFAULT_TUNING_WAIT = 2100;

	private final StartupStage stage;

	/**
	 * Shared by reference with the descriptor, so pushes and pops are seen by every panel holding
	 * the same list.
	 */
	private List<Long> previousStages;

	private JPanel view;

	private final ChangeSupport support = new ChangeSupport(this);

	private StartupTranferParameterController transferController;

	/**
	 * One shell per panel, so variables set here are not seen by other stages' scripts.
	 */
	private final GroovyShell shell;

	private final ParamParameters parameters;

	/**
	 * Kept so that update can re-evaluate each component's enable script and
	 * onPageShown/onPageHidden can reach the datetime controllers.
	 */
	private final List<StartupCustomComponent> customComponents;

	private final List<AbstractParameterComponent> parameterComponents;

	private WizardDescriptor descriptor;

	private Map<String, Long> readMap;

	private Map<String, Long> userParameterMap;

	private final Resource resource;

	/**
	 * Null until a PropWriteParameters event sets it; it is then passed to setSelfTuning and
	 * readSelfTuningParams.
	 */
	private List<String> tuningVarList;

	/**
	 * One-shot listener on the transfer controller that removes itself on its first change event;
	 * it is held in a field so the lambda can name itself, and each new registration replaces it.
	 */
	private ChangeListener listener;

	/**
	 * Only stores references; no UI is built and no variables are set until getComponent and
	 * readSettings run.
	 */
	public StartupWizardPanel(StartupStage stage, ParamParameters parameters, Resource resource) {
		this.stage = stage;
		this.parameters = parameters;
		shell = new GroovyShell();
		customComponents = new ArrayList<>();
		parameterComponents = new ArrayList<>();
		this.resource = resource;
	}

	@Override
	public JPanel getComponent() {
		// Built once; later calls return the same panel and do not rebuild the components.
		if (view == null) {
			view = new JPanel();
			view.setName(stage.getTitle());
			view.setPreferredSize(new Dimension(StartupWizardPanel.DEFAULT_WIDTH, StartupWizardPanel.DEFAULT_HEIGHT));

			GridBagPanel startupOptions = new GridBagPanel();

			// Inputs are matched by id: CUSTOM inputs against Lookup components, others against
			// the parameter definitions, first match only; an input with no match adds nothing to
			// the form.
			this.stage.getInput().forEach(input -> {
				if (input.getType() == StartupInput.TYPE.CUSTOM) {
					Lookup.getDefault()
							.lookupAll(StartupCustomComponent.class)
							.stream()
							.filter(sc -> sc.getComponentId().equals(input.getId()))
							.findFirst()
							.ifPresent(cc -> {
								StartupCustomComponent instance = cc.newInstance();
								// A writeButton component marks the stage invalid, and it stays
								// invalid until a PropWriteParameters event sets it valid again.
								if (instance.getComponentId().equals("writeButton")) {
									this.stage.setValid(false);
								}
								// Variables returned by load are put into the shell so the stage's
								// scripts can refer to them from the start.
								List<Entry<String, Object>> initialVariables = instance.load(input, this.resource);
								initialVariables.forEach(v -> this.shell.setVariable(v.getKey(), v.getValue()));
								startupOptions.addComponent(instance.getComponents());
								instance.addPropertyChangeListener(this);
								customComponents.add(instance);
							});
				} else {
					this.parameters.getParamParameter()
							.stream()
							.filter(p -> p.getParameterId().equals(input.getId()))
							.findFirst()
							.ifPresent(pp -> {
								CustomLabel label = CustomLabel.createLabel(this.parameters, pp);
								// Parameters with enum values get a combo, others a spinner; both
								// are keyed by the Modbus address string and carry the input's
								// enable script, and the shell is seeded with the initial value.
								if (!pp.getParamEnum().isEmpty()) {
									ParameterCombo combo = new ParameterCombo(String.valueOf(pp.getModbusAddress()), pp);
									combo.setEnableScript(input.getEnable());
									combo.addPropertyChangeListener(this);
									this.shell.setVariable(pp.getVariableName(), combo.getParameterValue());
									startupOptions.addComponent(label, combo);
									parameterComponents.add(combo);
								} else {
									ParameterSpinner spinner = new ParameterSpinner(String.valueOf(pp.getModbusAddress()), pp);
									spinner.setEnableScript(input.getEnable());
									spinner.addPropertyChangeListener(this);
									this.shell.setVariable(pp.getVariableName(), spinner.getParameterValue());
									startupOptions.addComponent(label, spinner);
									parameterComponents.add(spinner);
								}
							});
				}
			});

			// Trailing alignment cell anchored at PAGE_START keeps the rows packed at the top of
			// the grid.
			startupOptions.addAlignmentComponent(1, 1, GridBagConstraints.PAGE_START);

			JScrollPane jscroll = new JScrollPane();
			jscroll.setBorder(new EmptyBorder(0, 0, 0, 0));
			jscroll.getViewport().add(startupOptions);
			jscroll.setAlignmentY(JScrollPane.TOP_ALIGNMENT);
			jscroll.setPreferredSize(new Dimension(StartupWizardPanel.DEFAULT_WIDTH, StartupWizardPanel.DEFAULT_HEIGHT - 20));

			// view is already set at this point, so this call returns it instead of building
			// again.
			this.getComponent().add(jscroll, BorderLayout.PAGE_START);
		}
		return view;
	}

	@Override
	public HelpCtx getHelp() {
		// Show no Help button for this panel
		return HelpCtx.DEFAULT_HELP;
	}

	/**
	 * A null message clears the wizard's error line, as isValid does when its script returns an
	 * empty string.
	 */
	private void setMessage(String message) {
		this.descriptor.putProperty("WizardPanel_errorMessage", message);
	}

	@Override
	public void readSettings(WizardDescriptor descriptor) {
		// The properties read below must already be in the descriptor, since they are cast and
		// used without null checks.
		this.descriptor = descriptor;
		this.transferController = (StartupTranferParameterController) descriptor.getProperty(StartupWizardPanel.PROP_TRANSFER_CONTROLLER);
		this.transferController.addPropertyChangeListener(this);
		this.previousStages = (List<Long>) descriptor.getProperty(StartupWizardPanel.PROP_PREVIOUS_STAGE);

		// Update read parameter
		this.readMap = (Map<String, Long>) descriptor.getProperty(READ_MAP);
		// Each read-map entry whose id matches a parameter becomes the shell variable
		// "<variableName>_read".
		this.readMap.entrySet()
				.forEach(entry -> this.parameters.getParamParameter()
						.stream()
						.filter(p -> p.getParameterId().equals(entry.getKey()))
						.findFirst()
						.ifPresent(p -> this.shell.setVariable(p.getVariableName() + "_read", entry.getValue())));

		// Update write parameters
		this.userParameterMap = (Map<String, Long>) descriptor.getProperty(USER_MAP);
		// User values go to the plain variable name and into the matching component through
		// setParameterValue (update false).
		this.userParameterMap.entrySet()
				.forEach(entry -> this.parameters.getParamParameter()
						.stream()
						.filter(p -> p.getParameterId().equals(entry.getKey()))
						.findFirst()
						.ifPresent(p -> {
							this.shell.setVariable(p.getVariableName(), entry.getValue());
							updateParameterComponent(p.getParameterId(), entry.getValue(), false);
						}));

		// If the stage has read parameters, read them
		if (!this.stage.getReadParameter().isEmpty()) {
			List<ParamParameter> readParameters = this.parameters.getParamParameter()
					.stream()
					.filter(pp -> this.stage.getReadParameter()
							.stream()
							.filter(p -> p.equals(pp.getParameterId()))
							.findFirst()
							.isPresent())
					.toList();
			// Prepare Read variables with factory settings
			readParameters.forEach(r -> {
				// Both variables start at the factory setting so scripts have a value before the
				// device answers.
				this.shell.setVariable(r.getVariableName(), r.getFactorySetting());
				this.shell.setVariable(r.getVariableName() + "_read", r.getFactorySetting());
			});
			// Show read window
			SwingUtilities.invokeLater(() -> this.transferController.showReadParameterFromDeviceWindow(readParameters));
			// Take over the read values once the transfer controller reports a change
			listener = e -> {
				// Update maps
				this.transferController.getValues()
						.entrySet()
						.forEach(entry -> {
							// Device values overwrite both shared maps, both shell variables and
							// the component, then the listener removes itself so later controller
							// changes are ignored here.
							this.readMap.put(entry.getKey().getParameterId(), entry.getValue());
							this.userParameterMap.put(entry.getKey().getParameterId(), entry.getValue());
							this.shell.setVariable(entry.getKey().getVariableName(), entry.getValue());
							this.shell.setVariable(entry.getKey().getVariableName() + "_read", entry.getValue());
							updateParameterComponent(entry.getKey().getParameterId(), entry.getValue(), false);
						});
				this.transferController.removeChangeListener(listener);
			};
			this.transferController.addChangeListener(listener);
		}
	}

	/**
	 * Finds the first component with this parameter id and the parameter definition with the same
	 * id, formats the value for its datatype, and uses updateParameterValue when update is true or
	 * setParameterValue otherwise. Nothing happens if either is missing.
	 */
	private void updateParameterComponent(String parameterId, Long value, Boolean update) {
		this.parameterComponents.stream()
				.filter(ac -> ac.getParameterId()
						.get()
						.equals(parameterId))
				.map(ac -> {
					return ac;
				})
				.findFirst()
				.ifPresent(ac -> {
					this.parameters.getParamParameter()
							.stream()
							.filter(p -> p.getParameterId()
									.equals(parameterId))
							.findFirst()
							.ifPresent(p -> {
								String formattedValue = convertValueToString(p, value);
								if (update) {
									ac.updateParameterValue(formattedValue);
								} else {
									ac.setParameterValue(formattedValue);
								}
							});
				});
	}

	/**
	 * Datatype matching is case-insensitive. REAL reads the low 32 bits as a float and LREAL reads
	 * all 64 bits as a double, and each is then scaled by decimalBase^decimalDigits and rounded.
	 * Example: REAL 1069547520 (bits of 1.5f) with base 10 and 2 digits gives "150". A null or any
	 * other datatype gives the plain decimal value.
	 */
	private String convertValueToString(ParamParameter p, long value) {
		String datatype = p.getDatatype();
		if (datatype == null) {
			return String.valueOf(value);
		}

		switch (datatype.toUpperCase()) {
			case "REAL":
				// Convert long to float
				float floatValue = Float.intBitsToFloat((int) value);
				// Apply decimal places multiplication
				long scaledValue = Math.round(floatValue * Math.pow(p.getDecimalBase(), p.getDecimalDigits()));
				return String.valueOf(scaledValue);
			case "LREAL":
				// Convert long to double
				double doubleValue = Double.longBitsToDouble(value);
				// Apply decimal places multiplication
				long scaledLongValue = Math.round(doubleValue * Math.pow(p.getDecimalBase(), p.getDecimalDigits()));
				return String.valueOf(scaledLongValue);
			default:
				return String.valueOf(value);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void storeSettings(WizardDescriptor model) {
		// A stage id of -1 means no store has been recorded yet. Parameters are written only when
		// the recorded id equals this panel's. For example, the first store on this panel records
		// its id without writing, and a following store from it writes.
		long stageId = model.getProperty(WRITE_STAGE_ID) == null ? -1 : (Long) model.getProperty(WRITE_STAGE_ID);
		if (stageId == this.getStageId()) {
			// The maps from readSettings are put back under their keys before the write, so other
			// panels see this panel's values.
			this.descriptor.putProperty(USER_MAP, this.userParameterMap);
			this.descriptor.putProperty(READ_MAP, this.readMap);
			writeParameters();
		}
		model.putProperty(WRITE_STAGE_ID, this.getStageId());
	}

	/**
	 * Starts monitoring on each datetime controller; onPageHidden is the matching stop and should
	 * follow it.
	 */
	public void onPageShown() {
		this.customComponents.stream()
				.filter(cc -> cc instanceof StartupDatetimeController)
				.map(cc -> (StartupDatetimeController) cc)
				.forEach(StartupDatetimeController::startMonitoring);
	}

	public void onPageHidden() {
		this.customComponents.stream()
				.filter(cc -> cc instanceof StartupDatetimeController)
				.map(cc -> (StartupDatetimeController) cc)
				.forEach(StartupDatetimeController::stopMonitoring);
	}

	/**
	 * Every user-map entry is offered with 0 as its second field; the private overload then keeps
	 * only the ids on the stage's write list and closes the window after writing.
	 */
	public void writeParameters() {
		List<Tuple2<String, Tuple2<Long, Long>>> writeParameters = this.userParameterMap.entrySet()
				.stream()
				.map(entry -> new Tuple2<>(entry.getKey(), new Tuple2<>(entry.getValue(), 0L)))
				.toList();

		writeParameters(this.stage.getWriteParameter(), writeParameters, List.of(), List.of(), true);
	}

	/**
	 * Opens the write window for the known parameters of the given list and starts the self tuning.
	 */
	private void writeParameters(List<String> parametersList, List<Tuple2<String, Tuple2<Long, Long>>> values, List<Tuple2<String, Tuple2<Long, Long>>> monitorValues, List<Tuple2<String, Tuple2<Long, Long>>> cancelValues,
			boolean closeAfterWrite) {
		// Keeps the parameter definitions whose id is in parametersList. If none match, no window
		// opens and self tuning is not started.
		List<ParamParameter> writeParameters = this.parameters.getParamParameter()
				.stream()
				.filter(pp -> parametersList.stream()
						.filter(p -> p.equals(pp.getParameterId()))
						.findFirst()
						.isPresent())
				.toList();
		if (!writeParameters.isEmpty()) {
			// Runs later on the event thread; tuningVarList may still be null if no write request
			// event has arrived.
			SwingUtilities.invokeLater(() -> {
				this.transferController.showWriteParameterFromDeviceWindow(writeParameters, values, monitorValues, cancelValues, closeAfterWrite);
				this.transferController.setSelfTuning(this.tuningVarList, DEFAULT_TUNING_WAIT);
			});
			// This listener only unregisters itself, and it replaces any read listener still held
			// in the field.
			listener = e -> this.transferController.removeChangeListener(listener);
			this.transferController.addChangeListener(listener);
		}
	}

	@Override
	public boolean isValid() {
		// A literal "true" or "false" in any case is used directly. Any other text is a script
		// that must return a String: an empty result means valid and clears the message, while
		// non-empty text is shown as the error and makes the panel invalid.
		String v = this.stage.getValid();
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
			return Boolean.parseBoolean(v);
		}
		String message = (String) this.shell.evaluate(this.stage.getValid());
		setMessage(message.isEmpty() ? null : message);
		return message.isEmpty();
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
		// Runs the next-stage script and asks the stage whether that id is a finish stage, so the
		// Finish button depends on the current shell variables.
		return this.stage.isFinishStage(evaluateNextStage());
	}

	public boolean isInitialPanel() {
		return previousStages.isEmpty();
	}

	/**
	 * Removes and returns the most recent stage id; on an empty list remove(-1) throws
	 * IndexOutOfBoundsException.
	 */
	public long popStage() {
		return previousStages.remove(previousStages.size() - 1);
	}

	public void pushStage() {
		previousStages.add(this.getStageId());
	}

	public long getStageId() {
		return this.stage.getStageId();
	}

	public long evaluateNextStage() {
		// The next script must yield a Number, and longValue truncates it; for example 3.9 gives
		// stage 3.
		Number eval = (Number) this.shell.evaluate(this.stage.getNext());
		return eval.longValue();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Event names not listed are ignored.
		switch (evt.getPropertyName()) {
			case "PropUpdateComponentParameter":
				// The entry key is used as the shell variable name, while the user map is keyed by
				// the source component's parameter id.
				SimpleImmutableEntry<String, Long> parameterEntry = (SimpleImmutableEntry<String, Long>) evt.getNewValue();
				AbstractParameterComponent ac = (AbstractParameterComponent) evt.getSource();
				this.userParameterMap.put((String) ac.getParameterId()
						.get(), parameterEntry.getValue());
				this.shell.setVariable(parameterEntry.getKey(), parameterEntry.getValue());
				update();
				break;
			case "PropUpdateComponentDisplay":
				// Keys are parameter ids. Values go to the user map, to the matching parameter's
				// shell variable and, with update true, to the component.
				Map<String, Long> variableMap = (Map<String, Long>) evt.getNewValue();
				variableMap.entrySet().forEach(entry -> {
					this.userParameterMap.put(entry.getKey(), entry.getValue());
					this.parameters.getParamParameter()
							.stream()
							.filter(p -> p.getParameterId()
									.equals(entry.getKey()))
							.findFirst()
							.ifPresent(pp -> this.shell.setVariable(pp.getVariableName(), entry.getValue()));
					updateParameterComponent(entry.getKey(), entry.getValue(), true);
				});
				update();
				break;
			case "PropUpdateComponentVariables":
				Map<String, Object> variableMap2 = (Map<String, Object>) evt.getNewValue();
				variableMap2.entrySet().forEach(entry -> {
					this.shell.setVariable(entry.getKey(), entry.getValue());
				});
				update();
				break;
			case "PropWriteParameters":
				// V1 holds the values to write, V2 the cancel values, V3 the monitor values and V4
				// the tuning variable names. The written ids are taken from the resolved write
				// list, and the window stays open after writing.
				Tuple4<List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<String>> writeRequest = (Tuple4<List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<Tuple2<String, Tuple2<Object, Long>>>, List<String>>) evt
						.getNewValue();
				List<Tuple2<String, Tuple2<Long, Long>>> writeMap = createWriteMap(writeRequest.getV1());
				List<Tuple2<String, Tuple2<Long, Long>>> cancelMap = createWriteMap(writeRequest.getV2());
				List<Tuple2<String, Tuple2<Long, Long>>> monitorMap = createWriteMap(writeRequest.getV3());
				this.tuningVarList = writeRequest.getV4();
				writeParameters(writeMap.stream()
						.map(k -> k.getV1())
						.toList(), writeMap, monitorMap, cancelMap, false);
				this.stage.setValid(true);
				update();
				break;
			case "PropMotorAPIResponse":
				ApiResponse apiResponse = (ApiResponse) evt.getNewValue();
				// Each response-map key names a characteristic. Its string has brackets and quotes
				// removed and becomes a BigDecimal shell variable, or 0 when empty. Example:
				// ["12.5"] becomes 12.5, and a conversion script "x*10" then yields 125 for the
				// target parameter.
				JSONObject characteristics = apiResponse.getCharacteristics();

				Map<String, Tuple3<String, String, String>> apiMap = apiResponse.getResponseMap();
				Map<String, Long> responseMap = new HashMap<>();
				apiMap.entrySet().forEach((Map.Entry<String, Tuple3<String, String, String>> v) -> {
					String src = (String) characteristics.get(v.getKey());
					String val = src.replaceAll("[\\[\\]\\\"]", "");
					Tuple3<String, String, String> dst = v.getValue();

					if (val.isEmpty()) {
						this.shell.setVariable(v.getKey(), new BigDecimal(0));
					} else {
						this.shell.setVariable(v.getKey(), new BigDecimal(val));
					}

					String par = dst.getV1();
					String conv = dst.getV2();
					String cond = dst.getV3();

					// A missing condition always accepts; otherwise the condition script must
					// return a boolean, and false skips that parameter.
					boolean valid = cond == null ? true : (boolean) this.shell.evaluate(cond);
					if (valid) {
						Number decimalDst = (Number) this.shell.evaluate(conv);
						responseMap.put(par, decimalDst.longValue());
					}

				});
				// The converted values go through the display-update branch, so they reach the
				// maps, the shell and the components the same way component events do.
				PropertyChangeEvent displayEvt = new PropertyChangeEvent(evt.getSource(), "PropUpdateComponentDisplay", Map.of(), responseMap);
				propertyChange(displayEvt);
				break;
			case "PropFinishedSelfTuning":
				if (this.tuningVarList != null) {
					// After self tuning, the tuning variables are read back only if a write
					// request has supplied them.
					this.transferController.readSelfTuningParams(this.tuningVarList);
				}
				break;
		}
	}

	/**
	 * Resolves the values of the given write entries, evaluating script values and falling back to the
	 * user parameter map when no value is given.
	 */
	private List<Tuple2<String, Tuple2<Long, Long>>> createWriteMap(List<Tuple2<String, Tuple2<Object, Long>>> map) {
		// A String value is evaluated as a script and truncated with longValue, and a Long is used
		// as is. Example: "a+1" with a = 4 gives 5. The second inner field passes through
		// unchanged.
		ArrayList<Tuple2<String, Tuple2<Long, Long>>> writeMap = new ArrayList<>();
		for (Tuple2<String, Tuple2<Object, Long>> entry : map) {
			Tuple2<Object, Long> valueProps = entry.getV2();
			Long value;
			if (valueProps.getV1() instanceof String entryString) {
				Number eval = (Number) this.shell.evaluate(entryString);
				value = eval.longValue();
			} else {
				value = (Long) valueProps.getV1();
			}
			// The null test is on the raw value, so only an absent value falls back to the user
			// map; the entry is dropped if that map has no value either.
			Long finalValue = entry.getV2()
					.getV1() == null ? this.userParameterMap.get(entry.getV1()) : value;
			// If there is no value, skip write
			if (finalValue != null) {
				// Put in write list
				writeMap.add(new Tuple2<>(entry.getV1(), new Tuple2<>(finalValue, valueProps.getV2())));
			}
		}
		return writeMap;
	}

	/**
	 * Re-evaluates every component's enable script against the current shell, then fires a change
	 * so the wizard asks again for validity and the finish state.
	 */
	private void update() {
		Stream.concat(this.parameterComponents.stream(), this.customComponents.stream())
				.forEach(ac -> ac.evalEnable(this.shell));
		support.fireChange();
	}
	
	/**
	 * Logs the text as an error and shows it in a modal warning dialog.
	 */
	protected void showAdviceMessageDialog(String error) {
		Log.putErrorString(error);
		NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(error, NotifyDescriptor.WARNING_MESSAGE);
		DialogDisplayer.getDefault().notify(descriptor);
	}
}
