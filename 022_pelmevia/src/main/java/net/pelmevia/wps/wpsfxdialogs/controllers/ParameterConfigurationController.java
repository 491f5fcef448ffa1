/*
 * Binds JavaFX dialog controls to device parameters: a list of field maps becomes one configurator
 * per control, which loads a starting value, fills the control and attaches listeners that write
 * edits back. setupParameterMapping normalizes the maps on the JavaFX thread,
 * setupParameterListeners picks each value source (saved value, parameter table panel, live read
 * or factory setting), and createConfigurator chooses a subclass by field type or control class.
 * Writes go to the panel by reflection when offline and through FXDialogController otherwise.
 * Ranges, datatypes and enum entries come from the AbstractParametersData found in the resource
 * lookup.
 */
package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;

import net.pelmevia.wps.wpsfxdialogs.model.ParameterSave;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterTablePanel;

public class ParameterConfigurationController {

    /**
     * Source of the lookup from which every parameter metadata query in this class obtains
     * AbstractParametersData.
     */
    private final Resource resource;
    /**
     * Supplies the live read, write and monitoring calls and the parser's online state, used
     * whenever a field is not in offline mode.
     */
    private final FXDialogController controller;
    /**
     * Target of the reflective offline reads and writes; while it is null, offline reads fall back
     * to factory settings and offline writes report false.
     */
    private ParameterTablePanel parameterTablePanel;

    public ParameterConfigurationController(Resource resource,
                                            FXDialogController controller) {
        this.resource = resource;
        this.controller = controller;
    }

    /**
     * writeOffline and readOffline read this field at call time, so a panel set after setup still
     * serves the writes made afterwards.
     */
    public void setParameterTablePanel(ParameterTablePanel panel) {
        this.parameterTablePanel = panel;
    }

    /**
     * Entry point; all work runs later on the JavaFX thread, and a mapping that is not a List is
     * ignored without a log line.
     */
    public void setupParameterMapping(Object parameterMapping,
                                      Boolean isOfflineMode,
                                      Boolean isSaveMode,
                                      ParameterSave parameterSave) {
        Platform.runLater(() -> {
            try {
                if (!(parameterMapping instanceof List<?>)) {
                    return;
                }

                List<?> groovyList = (List<?>) parameterMapping;
                List<Map<String, Object>> javaList = new ArrayList<>();

                // Items that are not maps are dropped, so the resulting list can be shorter than
                // the input.
                for (Object item : groovyList) {
                    if (item instanceof Map<?, ?>) {
                        Map<?, ?> groovyMap = (Map<?, ?>) item;
                        Map<String, Object> javaMap = new HashMap<>();
                        for (Map.Entry<?, ?> entry : groovyMap.entrySet()) {
                            // Keys are turned into text with String.valueOf, so a non-string key
                            // still matches "paramNumber" and the other names if its text does.
                            javaMap.put(String.valueOf(entry.getKey()), entry.getValue());
                        }
                        javaList.add(javaMap);
                    }
                }

                // Any exception from conversion is printed and ends the whole setup, not just one
                // field.
                setupParameterListeners(javaList, isOfflineMode, isSaveMode, parameterSave);

            } catch (Exception e) {
                System.err.println("Erro ao processar parameterMapping do Groovy: " + e.getMessage());
            }
        });
    }

    /**
     * Passes the enum entries of the parameter whose variable name equals the given text as
     * "index: text" strings, e.g. index 3 with text "Auto" becomes "3: Auto". The callback runs on
     * the calling thread before this method returns; it gets null when no parameter data is
     * registered, no parameter matches or anything throws, and an empty array when the enum list
     * is empty.
     */
    public void getEnumValues(String parameterNumber, Consumer<String[]> callback) {
        try {
            AbstractParametersData parametersData = resource.getLookup()
                .lookup(AbstractParametersData.class);

            if (parametersData == null) {
                callback.accept(null);
                return;
            }

            List<ParamParameter> params = parametersData.getParameters(
                p -> p.getVariableName(),
                new String[]{parameterNumber}
            );

            if (params.isEmpty()) {
                callback.accept(null);
                return;
            }

            // Only the first match is used when several parameters share the name.
            ParamParameter parameter = params.get(0);
            List<String> enumValues = new ArrayList<>();

            for (ParamEnum en : parameter.getParamEnum()) {
                enumValues.add(en.getIndex() + ": " + en.getVariableText().getText());
            }

            callback.accept(enumValues.toArray(new String[0]));

        } catch (Exception e) {
            System.err.println("DEBUG getEnumValues: " + e.getMessage());
            callback.accept(null);
        }
    }

    /**
     * Each map must carry "paramNumber" as a String and "fieldId" as the control object;
     * "fieldType" defaults to "textfield" and "monitoring" to false. A value of the wrong type, or
     * any other exception, is logged with the field's 1-based position and that field is skipped
     * while later fields still run.
     */
    private void setupParameterListeners(List<Map<String, Object>> parameterMapping,
                                         Boolean isOfflineMode,
                                         Boolean isSaveMode,
                                         ParameterSave parameterSave) {

        System.out.println("DEBUG: Configurando " + parameterMapping.size() + " parâmetros");

        // The loop is posted to the JavaFX thread again, so it runs one queue turn after the task
        // posted by setupParameterMapping.
        Platform.runLater(() -> {
            for (int i = 0; i < parameterMapping.size(); i++) {
                int fieldIndex = i + 1;
                Map<String, Object> field = parameterMapping.get(i);

                try {
                    String paramNumber = (String) field.get("paramNumber");
                    Object fieldId = field.get("fieldId");
                    String fieldType = (String) field.getOrDefault("fieldType", "textfield");
                    Boolean hasMonitoring = (Boolean) field.getOrDefault("monitoring", false);

                    // Entries lacking either key are skipped without a log line.
                    if (fieldId == null || paramNumber == null) {
                        continue;
                    }

                    // For paramNumber "12" the write address is "P12" offline and "@GLOBAL.PAR_12"
                    // online, while parameterId is always "PAR_12", the variable name used for
                    // metadata lookups. The mode flags are unboxed, so they must not be null.
                    String fullParamNumber = isOfflineMode ? "P" + paramNumber : "@GLOBAL.PAR_" + paramNumber;
                    String parameterId = "PAR_" + paramNumber;

                    // Saved values are keyed by the control's id from getComponentId, so a control
                    // without an id looks up the empty key.
                    String value = parameterSave != null ?
                        parameterSave.getSaveValue(getComponentId(fieldId)) : null;

                    initializeAndSetupListeners(fieldId, fieldType, parameterId, fullParamNumber,
                        isOfflineMode, isSaveMode, value);

                    // Monitoring starts only for live dialogs: not in save mode, not offline, and
                    // only when the field asked for it; the output target is the control's id as a
                    // "#" selector.
                    if (!isSaveMode && (hasMonitoring && !isOfflineMode)) {
                        String componentOutput = "#" + getComponentId(fieldId);
                        controller.comm().monitor(fullParamNumber, componentOutput, null, null);
                    }

                } catch (Exception e) {
                    System.err.println("DEBUG setupParameterListeners: Erro no campo " + fieldIndex + ": " + e.getMessage());
                }
            }

            System.out.println("DEBUG: Configuração de parâmetros concluída");
        });
    }

    /**
     * Base for the per-control binders: it captures the control, the starting text, the metadata
     * id and the write address, and resolves the parameter metadata on the constructing thread.
     * Subclasses fall back to built-in defaults when parameter stays null; configure is the only
     * step callers run.
     */
    private abstract class ControlConfigurator {
        protected Object control;
        protected String value;
        protected String parameterId;
        protected ParamParameter parameter;
        protected Class<?> controlClass;
        protected String paramNumber;
        protected Boolean isOfflineMode;

        public ControlConfigurator(Object control, String value, String parameterId,
                                   String paramNumber, Boolean isOfflineMode) {
            this.control = control;
            this.value = value;
            this.parameterId = parameterId;
            this.paramNumber = paramNumber;
            this.isOfflineMode = isOfflineMode;
            // The runtime class whose simple name the ComboBox and Boolean configurators compare
            // against exact names.
            this.controlClass = control.getClass();
            this.parameter = getParameterData(parameterId);
        }

        /**
         * Matches by variable name, so parameterId must be in "PAR_n" form; the first match wins,
         * and missing data, no match or an exception all give null.
         */
        protected ParamParameter getParameterData(String parameterId) {
            try {
                AbstractParametersData parametersData = resource.getLookup()
                    .lookup(AbstractParametersData.class);

                if (parametersData == null) return null;

                List<ParamParameter> params = parametersData.getParameters(
                    p -> p.getVariableName(), new String[]{parameterId}
                );

                return params.isEmpty() ? null : params.get(0);

            } catch (Exception e) {
                System.err.println("DEBUG: Erro ao buscar parâmetro " + parameterId + ": " + e.getMessage());
                return null;
            }
        }

        public abstract void configure();

        protected void logError(String message) {
            System.err.println("DEBUG " + this.getClass().getSimpleName() + ": ERRO - " + message);
        }

        /**
         * Null or blank text is never written, so clearing a text field sends nothing. The target
         * is chosen per call by the offline flag; a failed write is only logged and the control
         * keeps the new value.
         */
        protected void writeParameter(String newValue) {
            if (newValue == null || newValue.trim().isEmpty()) {
                return;
            }

            Consumer<Boolean> callback = success -> {
                if (!success) {
                    System.err.println("DEBUG: Falha ao escrever " + newValue + " em " + paramNumber);
                }
            };

            if (isOfflineMode) {
                writeOffline(paramNumber, newValue, callback);
            } else {
                controller.write(paramNumber, newValue, callback);
            }
        }

        /**
         * Reads through the same route that writeParameter writes to, handing the result to the
         * callback.
         */
        protected void readInitialValue(Consumer<String> callback) {
            if (isOfflineMode) {
                readOffline(paramNumber, callback);
            } else {
                controller.read(paramNumber, callback);
            }
        }
    }

    /**
     * Builds a numeric value factory from the parameter's datatype and limits, then writes every
     * later value change.
     */
    private class SpinnerConfigurator extends ControlConfigurator {

        public SpinnerConfigurator(Object control, String value, String parameterId,
                                   String paramNumber, Boolean isOfflineMode) {
            super(control, value, parameterId, paramNumber, isOfflineMode);
        }

        @Override
        public void configure() {
            // The work runs at once when already on the JavaFX thread and is posted there
            // otherwise; the other configurators follow the same pattern.
            Runnable uiTask = () -> {
                try {
                    Spinner<?> spinner = (Spinner<?>) control;
                    // Without metadata the datatype is taken as "INT", so the spinner gets an
                    // integer factory from -32768 to 32767.
                    String datatype = (parameter != null) ? parameter.getDatatype() : "INT";

                    Object valueFactory = createValueFactory(datatype);
                    setValueFactory(valueFactory);
                    // Listeners are attached only after the factory is installed, so the starting
                    // value is not written back.
                    setupListeners(spinner);

                } catch (Exception e) {
                    logError("Erro ao configurar Spinner: " + e.getMessage());
                }
            };

            if (Platform.isFxApplicationThread()) {
                uiTask.run();
            } else {
                Platform.runLater(uiTask);
            }
        }

        private void setupListeners(Spinner<?> spinner) {
            // Every change, including each arrow step, writes at once; the text is the number's
            // toString, such as "5" or "0.25".
            spinner.valueProperty().addListener((obs, oldVal, newVal) -> {
                if (newVal != null) {
                    writeParameter(newVal.toString());
                }
            });
        }

        private Object createValueFactory(String datatype) throws Exception {
            // Any datatype containing "REAL" gets a double factory; every other one, including
            // null, gets integers.
            if (datatype != null && datatype.contains("REAL")) {
                return createDoubleValueFactory();
            } else {
                return createIntegerValueFactory(datatype);
            }
        }

        private Object createIntegerValueFactory(String datatype) throws Exception {
            int min = getMinValue(datatype);
            int max = getMaxValue(datatype);
            int initial = parseIntValue(value);
            return new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, initial);
        }

        /**
         * Limits come straight from metadata, or span the full double range without it.
         */
        private Object createDoubleValueFactory() throws Exception {
            double min = (parameter != null) ? parameter.getMinimum() : -Double.MAX_VALUE;
            double max = (parameter != null) ? parameter.getMaximum() : Double.MAX_VALUE;
            double initial = parseDoubleValue(value);

            double step = 0.1;
            // The step is one unit of the last decimal place, e.g. 2 decimal digits give 0.01; a
            // zero or negative digit count keeps 0.1.
            if (parameter != null && parameter.getDecimalDigits() > 0) {
                step = Math.pow(10, -parameter.getDecimalDigits());
            }

            return new SpinnerValueFactory.DoubleSpinnerValueFactory(min, max, initial, step);
        }

        private Object createDefaultIntegerValueFactory() throws Exception {
            return new SpinnerValueFactory.IntegerSpinnerValueFactory(
                Integer.MIN_VALUE,
                Integer.MAX_VALUE,
                parseIntValue(value)
            );
        }

        /**
         * The text is parsed as a double and truncated toward zero, so "12.7" gives 12 and "-3.9"
         * gives -3; null or unparsable text gives 0.
         */
        private int parseIntValue(String v) {
            try {
                return (int) Double.parseDouble(v);
            } catch (Exception e) {
                return 0;
            }
        }

        private double parseDoubleValue(String v) {
            try {
                return Double.parseDouble(v);
            } catch (Exception e) {
                return 0.0;
            }
        }

        /**
         * With metadata the minimum is cast to int, dropping any fraction; without it a datatype
         * starting with "U" gets 0 and any other gets -32768.
         */
        private int getMinValue(String datatype) {
            if (parameter != null) {
                return (int) parameter.getMinimum();
            }
            return (datatype != null && datatype.startsWith("U")) ? 0 : -32768;
        }

        /**
         * Same rule for the maximum: metadata cast to int, else 65535 for "U" datatypes and 32767
         * otherwise.
         */
        private int getMaxValue(String datatype) {
            if (parameter != null) {
                return (int) parameter.getMaximum();
            }
            return (datatype != null && datatype.startsWith("U")) ? 65535 : 32767;
        }

        /**
         * Raw types let a factory built as Object be installed whatever its element type.
         */
        private void setValueFactory(Object valueFactory) throws Exception {
            Spinner spinner = (Spinner) control;
            spinner.setValueFactory((SpinnerValueFactory) valueFactory);
        }
    }

    /**
     * Sets range and ticks from metadata, shows the starting value and writes the value once a
     * change settles.
     */
    private class SliderConfigurator extends ControlConfigurator {

        public SliderConfigurator(Object control, String value, String parameterId,
                                  String paramNumber, Boolean isOfflineMode) {
            super(control, value, parameterId, paramNumber, isOfflineMode);
        }

        @Override
        public void configure() {
            Runnable uiTask = () -> {
                try {
                    Slider slider = (Slider) control;

                    if (parameter != null) {
                        slider.setMin(parameter.getMinimum());
                        slider.setMax(parameter.getMaximum());

                        // Four major divisions span the range, e.g. minimum 0 and maximum 100 give
                        // a major unit of 25 with four minor ticks between; a zero or negative
                        // range leaves the tick settings unchanged.
                        double range = parameter.getMaximum() - parameter.getMinimum();
                        if (range > 0) {
                            slider.setMajorTickUnit(range / 4);
                            slider.setMinorTickCount(4);
                        }
                    }

                    // The value is set before the listeners exist, so the starting value is not
                    // written; null or unparsable text places the thumb at 0.0.
                    slider.setValue(parseDoubleValue(value));
                    setupListeners(slider);

                } catch (Exception e) {
                    logError("Erro ao configurar Slider: " + e.getMessage());
                }
            };

            if (Platform.isFxApplicationThread()) {
                uiTask.run();
            } else {
                Platform.runLater(uiTask);
            }
        }

        private void setupListeners(Slider slider) {
            // During a drag the value listener skips writes while isValueChanging is true, so a
            // drag is written on mouse release. Keyboard and programmatic changes go through the
            // value listener, and a click can fire both listeners, writing the same value twice.
            slider.setOnMouseReleased(event -> {
                writeParameter(String.valueOf(slider.getValue()));
            });

            slider.valueProperty().addListener((obs, oldVal, newVal) -> {
                if (!slider.isValueChanging()) {
                    writeParameter(newVal.toString());
                }
            });
        }

        private double parseDoubleValue(String v) {
            try {
                return Double.parseDouble(v);
            } catch (Exception e) {
                return 0.0;
            }
        }
    }

    /**
     * Fills a ComboBox or ChoiceBox with the parameter's enum entries and writes the numeric index
     * of the entry chosen.
     */
    private class ComboBoxConfigurator extends ControlConfigurator {

        public ComboBoxConfigurator(Object control, String value, String parameterId,
                                    String paramNumber, Boolean isOfflineMode) {
            super(control, value, parameterId, paramNumber, isOfflineMode);
        }

        @Override
        public void configure() {
            // getEnumValues calls back synchronously, so the metadata lookup runs on the current
            // thread and only the UI work is posted. The control is recognized by exact simple
            // class name, so a subclass with another name gets no entries and no listener.
            loadEnumValues(enumValues -> Platform.runLater(() -> {
                try {
                    if (enumValues == null) {
                        logError("Sem valores de enum para: " + parameterId);
                        return;
                    }

                    if (controlClass.getSimpleName().equals("ComboBox")) {
                        ComboBox<String> combo = (ComboBox<String>) control;
                        combo.getItems().setAll(enumValues);
                        // The value is selected before the listener below is attached, as the
                        // other controls set theirs, so opening the dialog writes nothing.
                        selectValue(combo, value);
                        setupComboListeners(combo);

                    } else if (controlClass.getSimpleName().equals("ChoiceBox")) {
                        ChoiceBox<String> choice = (ChoiceBox<String>) control;
                        choice.getItems().setAll(enumValues);
                        // The ChoiceBox selection is posted one turn later while its listener is
                        // attached now, so a starting value that matches an entry is written once
                        // when the dialog opens.
                        Platform.runLater(() -> selectChoiceValue(choice, value));
                        setupChoiceListeners(choice);
                    }

                } catch (Exception e) {
                    logError("Erro ao configurar ComboBox: " + e.getMessage());
                }
            }));
        }

        /**
         * Accepts the exact entry text or the index followed by a colon, so "2" selects "2: Auto"
         * while "1" does not select "12: Fast"; the first match in list order wins.
         */
        private void selectValue(ComboBox<String> combo, String val) {
            for (String item : combo.getItems()) {
                if (item.startsWith(val + ":") || item.equals(val)) {
                    combo.setValue(item);
                    return;
                }
            }
            // When nothing matches, the combo falls back to its first entry, which is not written,
            // as the value listener is attached afterwards. A ChoiceBox has no such fallback and
            // stays unselected.
            if (!combo.getItems().isEmpty()) {
                combo.setValue(combo.getItems().get(0));
            }
        }

        private void selectChoiceValue(ChoiceBox<String> choice, String val) {
            for (String item : choice.getItems()) {
                if (item.startsWith(val + ":") || item.equals(val)) {
                    choice.setValue(item);
                    return;
                }
            }
        }

        private void setupComboListeners(ComboBox<String> combo) {
            combo.valueProperty().addListener((obs, oldVal, newVal) -> {
                if (newVal != null) {
                    // The index is the text before the first colon, trimmed: "2: Auto" writes "2",
                    // and an entry without a colon is written whole.
                    String index = newVal.contains(":") ? newVal.split(":")[0].trim() : newVal;
                    writeParameter(index);
                }
            });
        }

        private void setupChoiceListeners(ChoiceBox<String> choice) {
            choice.valueProperty().addListener((obs, oldVal, newVal) -> {
                if (newVal != null) {
                    String index = newVal.contains(":") ? newVal.split(":")[0].trim() : newVal;
                    writeParameter(index);
                }
            });
        }

        /**
         * Enum entries are looked up by parameterId, the "PAR_n" variable name, not by the write
         * address.
         */
        private void loadEnumValues(Consumer<String[]> callback) {
            ParameterConfigurationController.this.getEnumValues(parameterId, callback);
        }
    }

    /**
     * Shows the value in text inputs and labels; only text inputs write back.
     */
    private class TextControlConfigurator extends ControlConfigurator {

        public TextControlConfigurator(Object control, String value, String parameterId,
                                       String paramNumber, Boolean isOfflineMode) {
            super(control, value, parameterId, paramNumber, isOfflineMode);
        }

        @Override
        public void configure() {
            Runnable uiTask = () -> {
                try {
                    if (control instanceof TextInputControl) {
                        TextInputControl textInput = (TextInputControl) control;
                        // A null value is shown as an empty field.
                        textInput.setText(value != null ? value : "");
                        setupListeners(textInput);

                    } else if (control instanceof Label) {
                        Label label = (Label) control;
                        // Labels are display only and get no listener.
                        label.setText(value != null ? value : "");

                    } else {
                        logError("Controle não suportado: " + control.getClass().getName());
                    }

                } catch (Exception e) {
                    logError("Erro ao configurar TextControl: " + e.getMessage());
                }
            };

            if (Platform.isFxApplicationThread()) {
                uiTask.run();
            } else {
                Platform.runLater(uiTask);
            }
        }

        private void setupListeners(TextInputControl textInput) {
            // Losing focus writes the current text and Enter in a TextField writes it too, so
            // pressing Enter and then leaving the field writes the same text twice; blank text is
            // dropped by writeParameter.
            textInput.focusedProperty().addListener((obs, wasFocused, isNowFocused) -> {
                if (!isNowFocused) {
                    writeParameter(textInput.getText());
                }
            });

            if (textInput instanceof TextField) {
                TextField textField = (TextField) textInput;
                textField.setOnAction(event -> writeParameter(textInput.getText()));
            }
        }
    }

    /**
     * Display only: turns the value into a progress fraction and attaches no listener.
     */
    private class ProgressIndicatorConfigurator extends ControlConfigurator {

        public ProgressIndicatorConfigurator(Object control, String value, String parameterId,
                                             String paramNumber, Boolean isOfflineMode) {
            super(control, value, parameterId, paramNumber, isOfflineMode);
        }

        @Override
        public void configure() {
            Runnable uiTask = () -> {
                try {
                    ProgressIndicator indicator = (ProgressIndicator) control;
                    double progress = parseProgress(value);
                    indicator.setProgress(progress);

                } catch (Exception e) {
                    logError("Erro ao configurar ProgressIndicator: " + e.getMessage());
                }
            };

            if (Platform.isFxApplicationThread()) {
                uiTask.run();
            } else {
                Platform.runLater(uiTask);
            }
        }

        /**
         * With a positive metadata maximum the value is divided by it, e.g. 30 with maximum 60
         * gives 0.5, and 90 gives 1.5 since nothing is clamped here. Otherwise values above 1 are
         * read as percentages, so 75 gives 0.75 while 0.4 stays 0.4; null or unparsable text gives
         * 0.0.
         */
        private double parseProgress(String v) {
            try {
                double raw = Double.parseDouble(v);

                if (parameter != null && parameter.getMaximum() > 0) {
                    return raw / parameter.getMaximum();
                }

                return raw > 1 ? raw / 100 : raw;

            } catch (Exception e) {
                return 0.0;
            }
        }
    }

    /**
     * Checks or clears a CheckBox, RadioButton or ToggleButton and writes "1" or "0" on each later
     * change.
     */
    private class BooleanControlConfigurator extends ControlConfigurator {

        public BooleanControlConfigurator(Object control, String value, String parameterId,
                                          String paramNumber, Boolean isOfflineMode) {
            super(control, value, parameterId, paramNumber, isOfflineMode);
        }

        @Override
        public void configure() {
            Runnable uiTask = () -> {
                try {
                    boolean selected = parseBoolean(value);
                    // Exact simple class names pick the branch; any other class, such as a renamed
                    // subclass, is left untouched with no log entry.
                    String simpleName = controlClass.getSimpleName();

                    if (simpleName.equals("CheckBox")) {
                        CheckBox cb = (CheckBox) control;
                        cb.setSelected(selected);
                        // The state is set before the listener is added, so the starting state is
                        // not written; each later toggle writes "1" when selected and "0" when
                        // cleared, which for grouped radio buttons includes being deselected by
                        // another button.
                        cb.selectedProperty().addListener((obs, oldVal, newVal) ->
                            writeParameter(newVal ? "1" : "0")
                        );

                    } else if (simpleName.equals("RadioButton")) {
                        RadioButton rb = (RadioButton) control;
                        rb.setSelected(selected);
                        rb.selectedProperty().addListener((obs, oldVal, newVal) ->
                            writeParameter(newVal ? "1" : "0")
                        );

                    } else if (simpleName.equals("ToggleButton")) {
                        ToggleButton tb = (ToggleButton) control;
                        tb.setSelected(selected);
                        tb.selectedProperty().addListener((obs, oldVal, newVal) ->
                            writeParameter(newVal ? "1" : "0")
                        );
                    }

                } catch (Exception e) {
                    logError("Erro ao configurar BooleanControl: " + e.getMessage());
                }
            };

            if (Platform.isFxApplicationThread()) {
                uiTask.run();
            } else {
                Platform.runLater(uiTask);
            }
        }

        /**
         * "true" in any letter case, or "1" with surrounding spaces allowed, counts as selected;
         * null, "0", "yes" and everything else are false.
         */
        private boolean parseBoolean(String v) {
            if (v == null) return false;
            return "true".equalsIgnoreCase(v) || "1".equals(v.trim());
        }
    }

    /**
     * Picks where the starting value comes from, then configures the control; each callback hops
     * to the JavaFX thread through Platform.runLater and turns a null result into an empty string.
     */
    private void initializeAndSetupListeners(Object fieldId, String fieldType,
                                             String parameterId, String fullParamNumber,
                                             Boolean isOfflineMode, Boolean isSaveMode,
                                             String value) {

        // In save mode, controls always write through the online path
        if (isSaveMode) {
            // A saved value wins; without one the parameter's factory setting is read.
            if (value != null) {
                configureControl(fieldId, value, parameterId, fullParamNumber,
                    fieldType, false);
            } else {
                readDefault(fullParamNumber, initialValue ->
                    Platform.runLater(() ->
                        configureControl(fieldId,
                            initialValue != null ? initialValue : "",
                            parameterId,
                            fullParamNumber,
                            fieldType,
                            false)
                    )
                );
            }
            return;
        }

        // Offline fields read the parameter table panel using the "P" address, with the caller's
        // offline flag passed on so later writes also go to the panel.
        if (isOfflineMode) {
            readOffline(fullParamNumber, initialValue ->
                Platform.runLater(() ->
                    configureControl(fieldId,
                        initialValue != null ? initialValue : "",
                        parameterId,
                        fullParamNumber,
                        fieldType,
                        isOfflineMode)
                )
            );
            return;
        }

        // Online fields read the device only while the parser reports online; otherwise they start
        // from the factory setting.
        if (controller.parserStates().isOnline()) {
            controller.read(fullParamNumber, initialValue ->
                Platform.runLater(() ->
                    configureControl(fieldId,
                        initialValue != null ? initialValue : "",
                        parameterId,
                        fullParamNumber,
                        fieldType,
                        isOfflineMode)
                )
            );
        } else {
            readDefault(fullParamNumber, initialValue ->
                Platform.runLater(() ->
                    configureControl(fieldId,
                        initialValue != null ? initialValue : "",
                        parameterId,
                        fullParamNumber,
                        fieldType,
                        isOfflineMode)
                )
            );
        }
    }

    private void configureControl(Object control, String value, String parameterId,
                                  String paramNumber, String controlType,
                                  Boolean isOfflineMode) {

        ControlConfigurator configurator = createConfigurator(control, value, parameterId,
            paramNumber, controlType, isOfflineMode);

        if (configurator != null) {
            configurator.configure();
        }
    }

    /**
     * The first matching rule wins: the lowercased field type is searched for a keyword and the
     * control's simple class name is compared exactly. For example a type "ComboSpinner" gets the
     * spinner configurator, a ProgressBar with type "textfield" gets the progress one, and
     * anything unmatched gets the text configurator. A null field type matches only by class name.
     */
    private ControlConfigurator createConfigurator(Object control, String value,
                                                   String parameterId, String paramNumber,
                                                   String controlType, Boolean isOfflineMode) {

        String type = controlType != null ? controlType.toLowerCase() : "";
        String className = control.getClass().getSimpleName().toLowerCase();

        if (type.contains("spinner") || className.equals("spinner")) {
            return new SpinnerConfigurator(control, value, parameterId, paramNumber, isOfflineMode);
        }
        else if (type.contains("slider") || className.equals("slider")) {
            return new SliderConfigurator(control, value, parameterId, paramNumber, isOfflineMode);
        }
        else if (type.contains("combo") || className.equals("combobox") ||
            type.contains("choice") || className.equals("choicebox")) {
            return new ComboBoxConfigurator(control, value, parameterId, paramNumber, isOfflineMode);
        }
        else if (type.contains("progress") || className.equals("progressindicator") ||
            className.equals("progressbar")) {
            return new ProgressIndicatorConfigurator(control, value, parameterId, paramNumber, isOfflineMode);
        }
        else if (type.contains("check") || className.equals("checkbox") ||
            type.contains("radio") || className.equals("radiobutton") ||
            type.contains("toggle") || className.equals("togglebutton")) {
            return new BooleanControlConfigurator(control, value, parameterId, paramNumber, isOfflineMode);
        }
        else {
            return new TextControlConfigurator(control, value, parameterId, paramNumber, isOfflineMode);
        }
    }

    /**
     * Nodes give their id directly; other objects are asked through a public getId method found by
     * reflection. A null id, no such method or any failure yields "".
     */
    private String getComponentId(Object control) {
        try {
            if (control instanceof Node) {
                String id = ((Node) control).getId();
                return id != null ? id : "";
            }
            Method getId = control.getClass().getMethod("getId");
            Object result = getId.invoke(control);
            return result != null ? result.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    // The panel's value accessors are resolved by reflection at runtime
    private void readOffline(String paramNumber, Consumer<String> callback) {
        // The callback runs before this method returns; a null panel value becomes "", while no
        // panel or a failed call falls back to getDefaultValue.
        if (parameterTablePanel != null) {
            try {
                Method getVal = parameterTablePanel.getClass().getMethod("getParameterValue", String.class);
                Object result = getVal.invoke(parameterTablePanel, paramNumber);
                callback.accept(result != null ? result.toString() : "");
            } catch (Exception e) {
                callback.accept(getDefaultValue(paramNumber));
            }
        } else {
            callback.accept(getDefaultValue(paramNumber));
        }
    }

    private void writeOffline(String paramNumber, String newValue, Consumer<Boolean> callback) {
        // Success means the reflective call returned without throwing; no panel or any failure
        // reports false, which writeParameter only logs.
        if (parameterTablePanel != null) {
            try {
                Method setVal = parameterTablePanel.getClass().getMethod("setParameterValue",
                    String.class, String.class);
                setVal.invoke(parameterTablePanel, paramNumber, newValue);
                callback.accept(true);
            } catch (Exception e) {
                System.err.println("DEBUG writeOffline: " + e.getMessage());
                callback.accept(false);
            }
        } else {
            callback.accept(false);
        }
    }

    private String getDefaultValue(String paramNumber) {
        try{
            // An offline "P12" address becomes "PAR_12"; other text, such as "PAR_12", is used
            // unchanged.
            String parameterId = paramNumber.startsWith("P") ? "PAR_" + paramNumber.substring(1) : paramNumber;
            AbstractParametersData parametersData = resource.getLookup().lookup(AbstractParametersData.class);
            ParamParameters model = parametersData.getParameters();	

            // Every parameter in the model is printed to standard output on each call, before the
            // lookup.
            for (ParamParameter param : model.getParamParameter()) {
                System.out.println(" ----- ID: " + param.getParameterId());
                System.out.println(" ----- Nome: " + param.getVariableName());
                System.out.println(" ----- Default: " + param.getFactorySetting());
                System.out.println("--------------");
            }

            if (parametersData == null) return "";

            List<ParamParameter> params = parametersData.getParameters(
                p -> p.getVariableName(), new String[]{parameterId}
            );

            if (params.isEmpty()) return "";
            // The first variable-name match supplies its factory setting via String.valueOf; no
            // match or any exception gives "".
            return String.valueOf(params.get(0).getFactorySetting());

        }catch (Exception e1){
            return "";
        }	
    }

    private void readDefault(String paramNumber, Consumer<String> callback) {
        AbstractParametersData parametersData = resource.getLookup().lookup(AbstractParametersData.class);
        if (parametersData == null) {
            callback.accept("");
            return;
        }
        ParamParameters model = parametersData.getParameters();	

        String targetName = paramNumber.contains(".") ? paramNumber.substring(paramNumber.indexOf('.') + 1) : paramNumber;
        for (ParamParameter param : model.getParamParameter()) {
            if (targetName.equals(param.getVariableName())) {
                String value = String.valueOf(param.getFactorySetting());
                callback.accept(value);
                return;
            }
        }
        callback.accept("");
    }
}
