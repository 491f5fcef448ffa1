/*
 * Connects dialog components and internal variables to live PLC variables. monitor() records a
 * MonitorConfig per VariableFX, and startMonitor() or a late monitor() call opens one monitoring
 * structure per variable or structure element through the communication provider. Each structure's
 * periodic listener stores the new data on its VariableFX and queues it. A single FX-thread flush
 * then applies up to 128 queued variables at a time to components, internal variables and actions.
 * A generation counter bumped by startMonitor and stopMonitor makes callbacks from an earlier
 * session do nothing, and stopMonitor also detaches the focus and value listeners it recorded per
 * component.
 */
package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.VariableFX;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsfxdialogs.screencomponents.ComboBoxValue;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlvarmap.VarmapController;

/**
 * CommunicationController é uma classe que contém os métodos para a comunicação com o CLP.
 * <p>
 * A classe é utilizada para a configuração de propriedades de variável (VariableFX) para realização de
 * monitoramento de dados em tempo real.
 * <p>
 * Além disso, a classe possui funções para a comunicação, tal qual leitura e escrita de dados.
 *
 * @see VariableFX
 * @see CommunicationSupportProvider
 */
public class CommunicationController {

    /**
     * Caps how many queued variables one FX-thread flush applies; the rest are rescheduled by the
     * flush's finally block. With 300 pending variables the work runs as three flushes of 128, 128
     * and 44.
     */
    private static final int MAX_MONITOR_UPDATES_PER_FLUSH = 128;
    //Mapas para quardar a relação entre os objetos do monitor
    private final Map<String, String> mapMonitorBool = new HashMap<>();
    /**
     * Output name to variable name, filled by monitor2maps; a later registration of the same
     * output overwrites the earlier variable.
     */
    private final Map<String, String> mapMonitorOutputs = new HashMap<>();
    /**
     * VariableFX to its monitor variable name; getPrevValue derives the "_Prev" internal variable
     * from it, and isMonitor2Variable matches it against mapMonitorOutputs values.
     */
    private final Map<VariableFX, String> mapMonitorVariables = new HashMap<>();
    /**
     * Output to action name, read by removeMonitorActionFromVariable to find which action to drop
     * from a variable.
     */
    private final Map<String, String> mapOutputActions = new HashMap<>();
    /**
     * Per VariableFX, every config registered through monitor(); duplicates are kept, so
     * registering the same output twice makes it fire twice per update.
     */
    private final Map<VariableFX, List<MonitorConfig>> monitorMap = new HashMap<>();
    //ArrayList de outputs ativos e inativos do monitor
    private final ArrayList<String> activeOutputs = new ArrayList<>();
    /**
     * activateOutput and deactivateOutput keep each output in at most one of these two lists.
     */
    private final ArrayList<String> inactiveOutputs = new ArrayList<>();

    private final CommunicationVariableWrapper wrapper;
    /**
     * Component id to a map of property name ("focusedProperty", "valueProperty" or
     * "setOnKeyReleased") to the listener attached there, kept so the listeners can be detached
     * later.
     */
    private final Map<String, Map<String, Object>> mapMonitorsFieldListener = new HashMap<>();
    /**
     * Guards pendingMonitorUpdates, which is written from monitoring callbacks and drained on the
     * FX thread.
     */
    private final Object pendingMonitorUpdatesLock = new Object();
    /**
     * A set, so a variable updated several times before a flush is queued once, in first-arrival
     * order; the flush reads its latest formatted value at apply time.
     */
    private final Set<VariableFX> pendingMonitorUpdates = new LinkedHashSet<>();
    /**
     * True while a flush Runnable is queued, so at most one is posted to the FX thread at a time.
     */
    private final AtomicBoolean monitorUiFlushScheduled = new AtomicBoolean(false);
    private final AtomicLong monitoringGeneration = new AtomicLong(0L);
    /**
     * Captured by each periodic listener when it is created; a listener or flush whose captured
     * number no longer matches belongs to an earlier session and returns without effect.
     */
    private volatile long activeMonitoringGeneration = 0L;
    //Providers
    private final CommunicationSupportProvider commSupport;
    /**
     * controlVARMAP and structProvider are passed to every monitoring-structure factory call
     * below.
     */
    private final VarmapController controlVARMAP;
    private final LadderIecStructProvider structProvider;
    //Chaves das propriedades de cliente registradas nas estruturas de monitoramento
    private final String VARIABLE_FX_PROPERTY = "variableFx";
    /**
     * Client property key for the periodic listener, needed again to unregister the structure;
     * stopMonitorEntry reads it with the literal "listener", so the two must stay equal.
     */
    private final String LISTENER_PROPERTY = "listener";
    /**
     * Source of VariableFX lookups, components, internal variables, the online state, writes and
     * actions.
     */
    private FXDialogController controller;

    /**
     * Cria o controlador de comunicação obtendo os providers a partir do lookup do recurso.
     *
     * @param resource
     * @param controller
     */
    public CommunicationController(Resource resource, FXDialogController controller) {
        this.wrapper = new CommunicationVariableWrapper(resource);
        this.commSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
        this.controlVARMAP = resource.getLookup().lookup(VarmapController.class);
        this.structProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.controller = controller;
    }

    /**
     * Procura a variável através do CommunicationVariableWrapper.
     *
     * @param variable - Variável procurada
     * @return VARIABLE correspondente ao parâmetro variable.
     */
    public VARIABLE getVariableWrapper(String variable) {
        return wrapper.findVariable(variable);
    }

    /**
     * Retorna o mapa de listeners registrados para componentes de monitoramento.
     *
     * @return mapa imutável de id do componente para listeners
     */
    public Map<String, Map<String, Object>> getMapMonitorsFieldListener() {
        // The returned map is a read-only view, so it still reflects later additions and clears.
        return Collections.unmodifiableMap(mapMonitorsFieldListener);
    }

    public void addMonitorField(String targetId, Map<String, Object> listeners) {
        // Replaces any earlier listener map for the id without detaching it, which is why
        // startMonitorEntry calls removeFieldListeners first.
        this.mapMonitorsFieldListener.put(targetId, listeners);
    }

    public void clearMonitorsField() {
        // Only forgets the references; stopMonitor detaches the listeners before calling this.
        this.mapMonitorsFieldListener.clear();
    }

    /**
     * Retorna o CommunicationSupportProvider.
     *
     * @return Instância do CommunicationSupportProvider.
     * @see CommunicationSupportProvider
     */
    public CommunicationSupportProvider getCommSupport() {
        return commSupport;
    }

    public String getVariableFXProperty() {
        return VARIABLE_FX_PROPERTY;
    }

    public String getListenerProperty() {
        return LISTENER_PROPERTY;
    }

    public LadderIecStructProvider getStructProvider() {
        return structProvider;
    }

    public MonitoringFactory.MonitoringStructure getMonitoringStructure(MonitoringFactory.MonitoringStructureProvider v, ChangeListener listener) {
        // The returned structure is what startMonitorEntry stores on the variable with
        // setMonitoring.
        return this.commSupport.getMonitoringManager().createMonitoringStructure(this.controlVARMAP, this.structProvider, v, listener);
    }

    public void removeMonitoringStructure(MonitoringFactory.MonitoringStructure ms, MonitoringFactory.PeriodicListener l) {
        // l must be the same listener the structure was created with, which is why it is kept as a
        // client property.
        this.commSupport.getMonitoringManager().removeMonitoringStructure(ms, l);
    }

    public MonitoringFactory.MonitoringStructure createSingleRead(VariableFX v, ChangeListener listener) {
        return this.commSupport.getMonitoringManager().createSingleReadMonitoringStructure(this.controlVARMAP, this.structProvider, v, listener);
    }

    public MonitoringFactory.MonitoringStructure createSingleWrite(VariableFX v, ChangeListener listener) {
        return this.commSupport.getMonitoringManager().createSingleWriteMonitoringStructure(this.controlVARMAP, this.structProvider, v, listener);
    }

    /**
     * Verifica se o mapBooleano monitor controle possui a variável interna.
     *
     * @param internalVariable - Variavel interna para checagem no mapa.
     * @return {@code true} Se a variável monitor bool existir no mapa.
     * <p>
     * {@code false} Se a variável não existir.
     */
    public boolean containsKeyMonitorBool(String internalVariable) {
        return mapMonitorBool.containsKey(internalVariable);
    }

    /**
     * Retorna os outputs associados ao monitor.
     *
     * @param internalVariable - Variavel interna do monitor. (Fornece a variável
     *                         que liga o monitor a outputs).
     * @return Lista de todos os outputs.
     */
    public String[] getOutputsByMonitor(String internalVariable) {
        // monitor2maps joins outputs with "; ", so splitting on that separator gives them back:
        // "#A; #B" becomes ["#A", "#B"]. A missing or empty entry gives an empty array.
        String value = mapMonitorBool.get(internalVariable);
        if (value != null && !value.isEmpty()) {
            return value.split("; ");
        }
        return new String[0];
    }

    /**
     * Identifica se a variável entrada é monitor avançado (monitor 2).
     *
     * @param v - Variável para identificação.
     * @return {@code true} se a variável é monitor avançado ou {@code false} se não.
     */
    public boolean isMonitor2Variable(VariableFX v) {
        // Scans every output list, splitting on ";" and trimming, and maps each output to its
        // variable; the first one equal to v's monitor variable name returns true. With {"m": "#A;
        // #B"}, {"#B": "X"} and v mapped to "X", the result is true. If v has no monitor name, the
        // result is false.
        String variable = mapMonitorVariables.get(v);
        String[] vars;
        String strvar;
        for (Map.Entry<String, String> entry : mapMonitorBool.entrySet()) {
            String value = entry.getValue();
            if (value != null && !value.isEmpty()) {
                vars = value.split(";");
                for (String monitor2variable : vars) {
                    monitor2variable = monitor2variable.trim();
                    strvar = mapMonitorOutputs.get(monitor2variable);
                    if (variable != null && variable.equals(strvar)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Insere um componente nos mapas [monitorBool] <-> [output] <-> [variable].
     *
     * @param variable - Nome da varíavel associada ao output.
     * @param monitorBool - Variável que agrupa a lista de outputs referentes ao monitor.
     * @param output - Nome do output a ser associado.
     * @see CommunicationController#mapMonitorBool
     * @see CommunicationController#mapMonitorOutputs
     */
    public void monitor2maps(String variable, String monitorBool, String output) {
        // Appends without checking for duplicates: "m" maps to "#A", then "#A; #B" after a second
        // output.
        if (mapMonitorBool.containsKey(monitorBool)) {
            mapMonitorBool.put(monitorBool, mapMonitorBool.get(monitorBool) + "; " + output);
        } else {
            mapMonitorBool.put(monitorBool, output);
        }
        mapMonitorOutputs.put(output, variable);
    }

    /**
     * Adiciona um monitor no mapa de monitores (monitorMap).
     * @param variable - Variável a ser referenciada/monitorada.
     * @param output - Campo a ser utilizado como output da monitoração.
     * @param action - Ação a ser executada quando o valor monitorado for atualizado.
     * @param monitorBool - Variável interna cujo valor indica se o Monitor está ativo (true) ou não (false).
     *                    Se vazia, o monitor não depende dela.
     * @throws IllegalArgumentException se {@code variable} não corresponder a uma variável válida/existente.
     * @see CommunicationController#monitorMap
     */
    public void monitor(String variable, String output, String action, String monitorBool) {
        // Fails fast with IllegalArgumentException before touching any map when the name does not
        // resolve.
        VariableFX variableFX = this.controller.getVariableFX(variable);
        if (variableFX == null) {
            throw new IllegalArgumentException("Variável inválida ou inexistente no monitor: '" + variable + "'");
        }
        monitorMap.computeIfAbsent(variableFX, k -> new ArrayList<>())
                .add(new MonitorConfig(output, action, monitorBool));


        // The variable's output list stays free of duplicates; it decides which components get
        // key, focus and value listeners.
        if (!variableFX.getMonitorOutputs().contains(output)) {
            variableFX.getMonitorOutputs().add(output);
        }

        // Runs on every call, so the key-released handler is reinstalled for each editable output
        // of this variable; setOnKeyReleased replaces the previous handler.
        preMonitor(variableFX);

        // A monitor added while monitoring is already running starts at once, but only if the
        // variable is enabled and none of its elements has a structure yet, so no second structure
        // is opened.
        if (isMonitoringActive() && variableFX.isEnabled() && !hasActiveMonitoring(variableFX)) {
            startMonitorEntry(variableFX);
        }
    }

    public void updateMonitorAction(String variable, String output, String action) {
        VariableFX variableFX = this.controller.getVariableFX(variable);
        // An unknown variable or unregistered output is ignored; only the first config whose
        // output matches is changed.
        List<MonitorConfig> list = monitorMap.get(variableFX);
        if(list == null) return;

        for (MonitorConfig config : list) {
            if (config.getOutput().equals(output)) {
                config.setAction(action);
                break;
            }
        }
    }

    public String getVariableByOutput(String inactiveOutput) {
        return mapMonitorOutputs.get(inactiveOutput);
    }

    public void addMonitorVariable(VariableFX variableFX, String variableMonitor) {
        this.mapMonitorVariables.put(variableFX, variableMonitor);
    }

    public String getPrevValue(VariableFX variableFX) {
        String value = this.mapMonitorVariables.get(variableFX);
        if(value == null) return null;
        // "@GLOBAL.Speed" becomes "!Speed_Prev"; a name without the prefix, such as "Speed",
        // becomes "Speed_Prev". Every occurrence of the prefix is replaced.
        return value.replace("@GLOBAL.", "!") + "_Prev";
    }

    public void addMonitorAction(String output, String action) {
        this.mapOutputActions.put(output, action);

    }

    public boolean inMapOutputActions(String value) {
        // True only when a non-null action is mapped to the output.
        return  mapOutputActions.get(value) != null;
    }

    public void removeMonitorActionFromVariable(VariableFX variableFX, String value) {
        String action = mapOutputActions.get(value);

        // Removes the mapped action name from the variable's own action list; nothing happens if
        // either is missing.
        if (action != null && variableFX!=null) {
            variableFX.getMonitorActions().remove(action);
        }
    }

    public ArrayList<String> getActiveOutputs() {
        // The live list is returned, so changes by callers alter this controller's state.
        return activeOutputs;
    }

    public boolean hasActiveOutputs() {
        return !activeOutputs.isEmpty();
    }

    public ArrayList<String> getInactiveOutputs() {
        return inactiveOutputs;
    }

    public boolean hasInactiveOutputs() {
        return !inactiveOutputs.isEmpty();
    }

    public void activateOutput(String output) {
        if (!activeOutputs.contains(output)) {
            activeOutputs.add(output);
        }
        inactiveOutputs.remove(output);
    }

    public void deactivateOutput(String output) {
        if (!inactiveOutputs.contains(output)) {
            inactiveOutputs.add(output);
        }
        activeOutputs.remove(output);
    }


    public void enableMonitor(String variable, boolean enable) {
        VariableFX variableFX = this.controller.getVariableFX(variable);
        // Nothing happens if the state is unchanged. While offline only the flag changes, and
        // startMonitor later starts the variable if it is enabled.
        if (enable != variableFX.isEnabled()) {
            variableFX.setEnabled(enable);
            if (this.controller.parserStates().isOnline()) {
                if (enable) {
                    startMonitorEntry(variableFX);
                } else {
                    stopMonitorEntry(variableFX);
                }
            }
        }

    }

    public void startMonitor() {
        // A new generation is taken first so callbacks and flushes from the previous session are
        // dropped, and stale queued variables are discarded.
        this.activeMonitoringGeneration = monitoringGeneration.incrementAndGet();
        clearPendingMonitorUpdates();
        // isMonitoringActive reads this online value, so listeners deliver nothing until it reads
        // "true".
        this.controller.variables().setInternalVariableOnline(true);


        for (VariableFX variableFX : this.controller.variables().getAllFxCache()) {
            // Disabled variables get no structure; enableMonitor starts them later if they are
            // enabled while online.
            if (!variableFX.isEnabled()) {
                continue;
            }
            startMonitorEntry(variableFX);
        }


    }

    public void stopMonitor() {
        // Bumping the generation before teardown turns any callback still in flight, and any flush
        // already posted, into a no-op.
        this.activeMonitoringGeneration = monitoringGeneration.incrementAndGet();
        clearPendingMonitorUpdates();
        this.controller.variables().setInternalVariableOnline(false);
        // Removes the structures of enabled variables but keeps their cache entries.
        cleanMonitor(false);
        // For each component whose listeners were recorded, detaches each recorded focus and value
        // listener; a "setOnKeyReleased" entry clears the whole key-released handler rather than
        // one recorded object.
        for (Map.Entry<String, Map<String, Object>> entry : mapMonitorsFieldListener.entrySet()) {
            String componentId = entry.getKey();
            Map<String, Object> componentListeners = entry.getValue();
            Node n = this.controller.variables().getComponent(componentId);
            for (Map.Entry<String, Object> componentListener : componentListeners.entrySet()) {

                String property = componentListener.getKey();
                Object listener = componentListener.getValue();

                if(n instanceof TextField textField){
                    if("focusedProperty".equals(property)) {
                        textField.focusedProperty().removeListener((javafx.beans.value.ChangeListener<Boolean>) listener);
                        continue;
                    }
                    if("setOnKeyReleased".equals(property)) {
                        textField.setOnKeyReleased(null);
                        continue;
                    }
                }

                if(n instanceof ComboBox<?> comboBox){
                    if("focusedProperty".equals(property)) {
                        comboBox.focusedProperty().removeListener((javafx.beans.value.ChangeListener<Boolean>) listener);
                    } else if("valueProperty".equals(property)) {
                        ((ComboBox<?>) n).valueProperty().removeListener((javafx.beans.value.ChangeListener<Object>) listener);
                    }


                }
            }
        }

        // Clears the records only after the listeners are detached, so none are lost while still
        // attached.
        clearMonitorsField();

    }

    /**
     * Skips null and disabled entries. When prop is true, each stopped variable is also removed
     * from the cache through the iterator, which allows removal during the walk.
     */
    public void cleanMonitor(boolean prop) {
        Iterator<Map.Entry<String, VariableFX>> iterator = this.controller.variables().iteratorFxCache();

        while (iterator.hasNext()) {
            Map.Entry<String, VariableFX> entry = iterator.next();
            VariableFX variableFX = entry.getValue();

            if (variableFX == null || !variableFX.isEnabled()) {
                continue;
            }

            stopMonitorEntry(variableFX);
            if (prop) {
                iterator.remove();
            }
        }
    }

    /**
     * For each output that is an editable TextField, installs a key handler that paints the field
     * red while its text is invalid for the variable and restores the background captured at
     * install time once it is valid.
     */
    public void preMonitor(VariableFX variableFX) {

        for (String targetId: variableFX.getMonitorOutputs()) {

            if(!this.controller.isComponent(targetId)) continue;

            Node n = this.controller.variables().getComponent(targetId);


            if (n instanceof TextField textField && textField.isEditable()) {
                Background originalBg = textField.getBackground();

                EventHandler<KeyEvent> handler = event -> {
                    String curVal = textField.getText();

                    boolean isValid = variableFX.isValidValue(curVal);

                    if (isValid) {
                        textField.setBackground(originalBg);
                    } else {
                        textField.setBackground(new Background(new BackgroundFill(Color.RED, CornerRadii.EMPTY, Insets.EMPTY)));
                    }

                    // Enter writes only for non-empty text other than a lone ".", with the field
                    // focused, the text valid and the parser online.
                    if (event.getCode() == KeyCode.ENTER &&
                            !curVal.isEmpty() &&
                            !curVal.equals(".") &&
                            textField.isFocused() &&
                            isValid &&
                            this.controller.parserStates().isOnline()) {
                            // The written value comes from the component value lookup, not the raw
                            // text.
                            String componentValue = this.controller.variables().getComponentValue(targetId);
                            this.controller.write(variableFX.getVariable(), componentValue);
                    }
                    // Consumed after every key release, whether or not a write happened.
                    event.consume();
                };

                textField.setOnKeyReleased(handler);
            }
        }
    }

    private void startMonitorEntry(VariableFX variableFX) {
        // The generation is captured once here and compared in each listener callback.
        final long monitorGeneration = activeMonitoringGeneration;

        for (String targetId : variableFX.getMonitorOutputs()) {
            if (!this.controller.isComponent(targetId)) continue;

            Node n = this.controller.variables().getComponent(targetId);
            Map<String, Object> mapFieldListener = new HashMap<>();
            // Detaches listeners left from an earlier start on the same component, so repeated
            // starts do not stack listeners.
            removeFieldListeners(n, mapMonitorsFieldListener.get(targetId));

            // Editable TextFields get only a focus border here; their writes come from the key
            // handler installed by preMonitor.
            if (n instanceof TextField textField && textField.isEditable()) {
                String nodeStyle = textField.getStyle();
                // Both styles are built from the style captured at start, so losing focus restores
                // exactly that style.
                String focusStyle = nodeStyle + ";-fx-border-color: black; -fx-border-width: 1; -fx-border-style:dashed;";

                javafx.beans.value.ChangeListener<Boolean> cListener = (obs, wasFocused, isFocused) -> {
                    if (isFocused) {
                        // Setting the style only when it differs avoids a redundant style change
                        // on each focus event.
                        if (!textField.getStyle().equals(focusStyle)) {
                            textField.setStyle(focusStyle);
                        }
                    } else {
                        if (!textField.getStyle().equals(nodeStyle)) {
                            textField.setStyle(nodeStyle);
                        }
                    }
                };

                textField.focusedProperty().addListener(cListener);
                mapFieldListener.put("focusedProperty", cListener);

            } else if (n instanceof ComboBox<?> comboBox && !comboBox.isEditable()) {
                String nodeStyle = comboBox.getStyle();

                javafx.beans.value.ChangeListener<Boolean> focusListener = (obs, wasFocused, isFocused) -> {
                    if (isFocused) {
                        comboBox.setStyle(nodeStyle + ";-fx-border-color: black; -fx-border-width: 1; -fx-border-style:dashed;");
                    } else {
                        comboBox.setStyle(nodeStyle);
                    }
                };

                comboBox.focusedProperty().addListener(focusListener);
                mapFieldListener.put("focusedProperty", focusListener);

                javafx.beans.value.ChangeListener<Object> valueListener = (ov, oldVal, newVal) -> {
                    // Compares only the value part of each selection: "1: On" and "1: Running"
                    // both give "1", so no write happens.
                    boolean changed = !Objects.equals(getComboBoxSelectionValue(oldVal), getComboBoxSelectionValue(newVal));
                    if (changed && comboBox.isFocused()) {
                        String val = this.controller.variables().getComponentValue(targetId);
                        this.controller.write(variableFX.getVariable(), val);
                    }
                };

                comboBox.valueProperty().addListener(valueListener);
                mapFieldListener.put("valueProperty", valueListener);
            }

            // Recorded even when the map is empty, for components that are neither kind.
            addMonitorField(targetId, mapFieldListener);

        }

        // A structured variable is monitored per element; a plain variable is monitored as itself.
        List<VariableFX> variableFXList = variableFX.getStructureElements().isEmpty() ?
                Collections.singletonList(variableFX) :
                new ArrayList<>(variableFX.getStructureElements());
        for (VariableFX v : variableFXList) {
            // Derived from the parent variable, so every element shares one "_Prev" name.
            String prevVarName = getPrevValue(variableFX);

            MonitoringFactory.PeriodicListener listener = changeEvent -> {
                // Drops data from a stale session or arriving while monitoring is off.
                if (monitorGeneration != activeMonitoringGeneration || !isMonitoringActive()) {
                    return;
                }

                Object source = changeEvent.getSource();
                if (!(source instanceof MonitoringFactory.MonitoringStructure monitoringStructure)) {
                    return;
                }

                // Reads back which element this structure serves, set on it right after creation
                // below.
                VariableFX msVariableFX = (VariableFX) monitoringStructure.getClientProperty(VARIABLE_FX_PROPERTY);
                // Stores the raw data on the element; formatting happens when the flush applies
                // it.
                msVariableFX.setDecimalUserValue(monitoringStructure.getData());

                // Hands the element to the queue, which coalesces updates into FX-thread batches.
                if (useQueuedMonitorDispatch()) {
                    enqueuePendingMonitorUpdate(msVariableFX, monitorGeneration);
                    return;
                }

                List<MonitorConfig> configs = monitorMap.getOrDefault(variableFX, Collections.emptyList());

                Platform.runLater(() -> {
                    for (MonitorConfig config : configs) {
                        boolean isMonitor2 = config.isMonitor2();

                        boolean isDiff = true;
                        if (isMonitor2 && prevVarName != null) {
                            String currentPrev = this.controller.variables().getInternalVariableValue(prevVarName);
                            isDiff = !msVariableFX.getFormattedUserValue().equals(currentPrev);
                        }

                        boolean enabled = true;
                        if (isMonitor2) {
                            String boolVal = this.controller.variables().getInternalVariableValue(config.getMonitorBool());
                            enabled = "true".equalsIgnoreCase(boolVal) || "1".equals(boolVal);
                        }

                        if (!enabled || (!isDiff && isMonitor2)) continue;

                        String targetId = config.getOutput();

                        // Componente UI
                        if (this.controller.isComponent(targetId)) {
                            Node n = this.controller.variables().getComponent(targetId);
                            if (n != null && !n.isFocused()) {
                                this.controller.variables().setComponentValue(targetId, msVariableFX.getFormattedUserValue());
                            }
                        }

                        // Internal Variable
                        if (this.controller.isInternal(targetId)) {
                            this.controller.variables().setInternalVariable(targetId, msVariableFX.getFormattedUserValue());
                        }

                        // Action de Interface
                        if (config.getAction() != null) {
                            this.controller.actions().execute(config.getAction());
                        }
                    }

                    // Atualiza o estado de memória para o Monitor 2
                    if (prevVarName != null) {
                        this.controller.variables().setInternalVariable(prevVarName, msVariableFX.getFormattedUserValue());
                    }
                });
            };

            // The structure records its element and listener, and the element records the
            // structure, which hasActiveMonitoring and stopMonitorEntry look up.
            MonitoringFactory.MonitoringStructure ms = getMonitoringStructure(v, listener);
            ms.putClientProperty(VARIABLE_FX_PROPERTY, v);
            ms.putClientProperty(LISTENER_PROPERTY, listener);
            v.setMonitoring(ms);
        }
    }

    private void stopMonitorEntry(VariableFX variableFxEntry) {

        // Expands elements the same way startMonitorEntry does, so every structure it opened is
        // found.
        List<VariableFX> variableFXList = variableFxEntry.getStructureElements().isEmpty() ?
                Collections.singletonList(variableFxEntry) :
                new ArrayList<>(variableFxEntry.getStructureElements());
        for (VariableFX variableFx : variableFXList) {
            if (variableFx.getMonitoring() != null) {
                MonitoringFactory.MonitoringStructure ms = variableFx.getMonitoring();
                MonitoringFactory.PeriodicListener l = (MonitoringFactory.PeriodicListener) ms.getClientProperty("listener");
                removeMonitoringStructure(ms, l);
            }
            // Cleared even when no structure existed, leaving every element with no monitoring
            // reference.
            variableFx.setMonitoring(null);
        }
    }

    private boolean useQueuedMonitorDispatch() {
        return true;
    }

    private void enqueuePendingMonitorUpdate(VariableFX variableFX, long monitorGeneration) {
        // Checked again here so nothing is queued for a session that has already ended.
        if (monitorGeneration != activeMonitoringGeneration || !isMonitoringActive()) {
            return;
        }

        synchronized (pendingMonitorUpdatesLock) {
            pendingMonitorUpdates.add(variableFX);
        }

        scheduleMonitorUiFlush();
    }

    private void scheduleMonitorUiFlush() {
        // Only the caller that flips the flag posts a flush; enqueues before it runs just join the
        // set.
        if (monitorUiFlushScheduled.compareAndSet(false, true)) {
            Platform.runLater(this::flushPendingMonitorUpdates);
        }
    }

    /**
     * Drains at most one batch, stopping early if the generation or online state changes
     * mid-batch, since an applied action may stop monitoring. Any variables already drained are
     * then dropped.
     */
    private void flushPendingMonitorUpdates() {
        try {
            long currentGeneration = activeMonitoringGeneration;
            List<VariableFX> batch = drainPendingMonitorUpdatesBatch();
            if (batch.isEmpty() || currentGeneration != activeMonitoringGeneration || !isMonitoringActive()) {
                return;
            }

            for (VariableFX variableFX : batch) {
                if (currentGeneration != activeMonitoringGeneration || !isMonitoringActive()) {
                    return;
                }

                applyMonitorUpdate(variableFX);
            }
        } finally {
            // The flag is reset before the pending check, so a variable enqueued concurrently
            // either schedules its own flush or is seen here; none is left without a flush.
            monitorUiFlushScheduled.set(false);
            synchronized (pendingMonitorUpdatesLock) {
                if (!pendingMonitorUpdates.isEmpty() && monitorUiFlushScheduled.compareAndSet(false, true)) {
                    Platform.runLater(this::flushPendingMonitorUpdates);
                }
            }
        }
    }

    private List<VariableFX> drainPendingMonitorUpdatesBatch() {
        synchronized (pendingMonitorUpdatesLock) {
            if (pendingMonitorUpdates.isEmpty()) {
                return Collections.emptyList();
            }

            // Capacity is the smaller of the cap and the queue size.
            List<VariableFX> batch = new ArrayList<>(Math.min(MAX_MONITOR_UPDATES_PER_FLUSH, pendingMonitorUpdates.size()));
            Iterator<VariableFX> iterator = pendingMonitorUpdates.iterator();
            while (iterator.hasNext() && batch.size() < MAX_MONITOR_UPDATES_PER_FLUSH) {
                batch.add(iterator.next());
                // Removing each variable as it is taken lets updates arriving during the apply
                // re-queue it for the next flush.
                iterator.remove();
            }
            return batch;
        }
    }

    /**
     * A structure element is looked up under its parent, whose configs and "_Prev" name apply. A
     * config with a non-empty monitorBool fires only when that variable reads "true" in any case
     * or "1" and the value differs from "_Prev". With monitorBool "Show" = "0" it is skipped; with
     * "TRUE", prev "12" and new "12" it is skipped; with new "13" it fires.
     */
    private void applyMonitorUpdate(VariableFX variableFX) {
        String formattedValue = variableFX.getFormattedUserValue();
        VariableFX owner = variableFX.getParent() != null ? variableFX.getParent() : variableFX;
        String prevVarName = getPrevValue(owner);
        List<MonitorConfig> configs = monitorMap.getOrDefault(owner, Collections.emptyList());

        for (MonitorConfig config : configs) {
            boolean isMonitor2 = config.isMonitor2();
            boolean isDiff = true;
            if (isMonitor2 && prevVarName != null) {
                String currentPrev = this.controller.variables().getInternalVariableValue(prevVarName);
                // Objects.equals lets a missing "_Prev" value or a null formatted value compare
                // without error.
                isDiff = !Objects.equals(formattedValue, currentPrev);
            }

            boolean enabled = true;
            if (isMonitor2) {
                String boolVal = this.controller.variables().getInternalVariableValue(config.getMonitorBool());
                enabled = "true".equalsIgnoreCase(boolVal) || "1".equals(boolVal);
            }

            if (!enabled || (isMonitor2 && !isDiff)) {
                continue;
            }

            String targetId = config.getOutput();

            // Outputs starting with "#" are treated as components; a focused node is not
            // overwritten, so the user's input stays.
            if (targetId.startsWith("#")) {
                Node node = this.controller.variables().getComponent(targetId);
                if (node != null && !node.isFocused()) {
                    this.controller.variables().setComponentValue(targetId, formattedValue);
                }
            }

            // Independent of the component check, so an output can satisfy both.
            if (this.controller.isInternal(targetId)) {
                this.controller.variables().setInternalVariable(targetId, formattedValue);
            }

            // The action runs after the value is stored, so it sees the new value.
            if (config.getAction() != null) {
                this.controller.actions().execute(config.getAction());
            }
        }

        // Updated only after all configs are evaluated, so each config in this pass compares
        // against the same previous value.
        if (prevVarName != null) {
            this.controller.variables().setInternalVariable(prevVarName, formattedValue);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeFieldListeners(Node n, Map<String, Object> listeners) {
        // No recorded map, as on a component's first start, means nothing to detach.
        if (listeners == null) {
            return;
        }
        Object focus = listeners.get("focusedProperty");
        Object value = listeners.get("valueProperty");
        if (n instanceof TextField textField && focus != null) {
            textField.focusedProperty().removeListener((javafx.beans.value.ChangeListener<Boolean>) focus);
        }
        if (n instanceof ComboBox<?> comboBox) {
            if (focus != null) {
                comboBox.focusedProperty().removeListener((javafx.beans.value.ChangeListener<Boolean>) focus);
            }
            if (value != null) {
                comboBox.valueProperty().removeListener((javafx.beans.value.ChangeListener<Object>) value);
            }
        }
    }

    private void clearPendingMonitorUpdates() {
        synchronized (pendingMonitorUpdatesLock) {
            pendingMonitorUpdates.clear();
        }
    }

    /**
     * Reduces a selection to its value: a ComboBoxValue gives getValue(), null gives null, and
     * other items give their trimmed text before the first ':', so " 3 : Auto " becomes "3". Blank
     * text gives null, while ":Auto" gives an empty string.
     */
    private String getComboBoxSelectionValue(Object selectedItem) {
        if (selectedItem instanceof ComboBoxValue comboBoxValue) {
            return comboBoxValue.getValue();
        }

        if (selectedItem == null) {
            return null;
        }

        String itemText = String.valueOf(selectedItem).trim();
        int separatorIndex = itemText.indexOf(':');
        if (separatorIndex >= 0) {
            return itemText.substring(0, separatorIndex).trim();
        }

        return itemText.isEmpty() ? null : itemText;
    }

    private boolean isMonitoringActive() {
        // Monitoring counts as active only while the online internal value reads "true", in any
        // case.
        return "true".equalsIgnoreCase(this.controller.variables().getInternalVariableValueOnline());
    }

    private boolean hasActiveMonitoring(VariableFX variableFX) {
        // True as soon as any element, or the plain variable itself, has a structure.
        List<VariableFX> variableFXList = variableFX.getStructureElements().isEmpty()
                ? Collections.singletonList(variableFX)
                : new ArrayList<>(variableFX.getStructureElements());

        for (VariableFX v : variableFXList) {
            if (v.getMonitoring() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Classe interna do CommunicationController para representar uma ação de monitoramento.
     * @see CommunicationController#monitorMap
     */
    public class MonitorConfig {
        private final String output;   // Campo destino (ex: "#Teste1")
        private String action;  // Ação executada quando o valor monitorado é atualizado
        private final String monitorBool; // Se vazio, é Monitor 1. Se preenchido, vira Monitor 2


        /**
         * The action stays mutable so updateMonitorAction can change it in place; queued updates
         * read the config at apply time, so the next update uses the new action.
         */
        public MonitorConfig(String output, String action, String monitorBool) {
            this.output = output;
            this.action = action;
            this.monitorBool = monitorBool;
        }

        public String getOutput() { return output; }
        public String getAction() { return action; }
        public String getMonitorBool() { return monitorBool; }

        public void setAction(String action) {this.action = action;}

        public boolean isMonitor2() {
            // A null or empty monitorBool means the config fires on every update.
            return monitorBool != null && !monitorBool.isEmpty();
        }
    }
}
