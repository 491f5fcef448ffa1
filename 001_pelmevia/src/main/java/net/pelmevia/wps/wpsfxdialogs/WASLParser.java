package net.pelmevia.wps.wpsfxdialogs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import groovy.lang.Binding;
import groovy.lang.Closure;
import groovy.lang.GroovyShell;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

import net.pelmevia.wps.wpscommunicationsupport.VariableFX;
import net.pelmevia.wps.wpsfxdialogs.controllers.FXDialogController;
import net.pelmevia.wps.wpsfxdialogs.project.MapTranslation;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Runs the WASL script of a device dialog (see {@link WASLScript} for the language) against the
 * dialog's layout, its variables and the device, through an {@link FXDialogController}.
 *
 * <p>The script is compiled when the parser is built (off the JavaFX thread); its top-level
 * statements run in {@link #load()}; actions run on the JavaFX thread.
 */
public class WASLParser {

    /**
     * Run once by startTimer(true), after the script and the saved data are loaded.
     */
    public static final String ACTION_ON_LOAD = "onLoad";
    /**
     * Run periodically after startTimer(false), every !sys_timer_period milliseconds (1000 when
     * unset), until stopTimer.
     */
    public static final String ACTION_ON_TIMER = "onTimer";
    /**
     * Read as whole milliseconds. Values under 50 are raised to 50, and text that is not a number
     * keeps the default period.
     */
    public static final String TIMER_PERIOD = "!sys_timer_period";
    public static final String SYS_WIDTH = "!sys_width";
    public static final String SYS_HEIGHT = "!sys_height";
    public static final String SYS_DEVICE_CONNECTED = "!sys_device_connected";
    public static final String SYS_DEFAULT_ACTION = "!sys_default_action";
    private static final long DEFAULT_TIMER_PERIOD = 1000;

    private final FXDialogController controller;
    private final String scriptFile;
    private final WASLScript script;
    /**
     * Null while no onTimer cycle runs. Each startTimer(false) replaces it after stopping the
     * previous one.
     */
    private Timeline timer;

    /**
     * @param scriptFile path of the .wasl file; the dialog's images are looked up in its folder
     * @param mapTranslation texts and settings of the dialog (a MapTranslation)
     * @param width width of the dialog, published as !sys_width
     * @param height height of the dialog, published as !sys_height
     */
    public WASLParser(Resource resource, String scriptFile, Map<String, String> mapTranslation, int width, int height) {
        this.scriptFile = scriptFile;
        File file = new File(scriptFile);
        // FileUtil.toFileObject gives null for a folder that is not on disk, which leads to the
        // configuration filesystem lookup below.
        FileObject folder = file.getParentFile() != null ? FileUtil.toFileObject(FileUtil.normalizeFile(file.getParentFile())) : null;
        // A device dialog of the catalogue is named by its configuration path.
        if (folder == null && file.getParent() != null) {
            folder = FileUtil.getConfigFile(file.getParent());
        }
        // The texts come from the dialog's translation map, or from the script folder's bundles.
        controller = mapTranslation instanceof MapTranslation
                ? new FXDialogController(resource, (MapTranslation) mapTranslation, folder)
                : new FXDialogController(resource, folder);
        // Set before anything else runs, so every action the controller starts goes through
        // execute and its checks.
        controller.actions().setActionRunner(this::execute);
        // Published before load() so the script's top-level statements can already read !sys_width
        // and !sys_height.
        setSysWidthSize(width);
        setSysHeightSize(height);
        script = compile(file);
        // Every dialog function of the script goes through the parser. This must be set before
        // load() runs the script.
        script.setParser(this);
    }

    /**
     * A script that cannot be read or compiled is reported and replaced by an empty one, so the
     * dialog still opens.
     */
    private static WASLScript compile(File file) {
        CompilerConfiguration configuration = new CompilerConfiguration();
        // With WASLScript as the base class, unqualified calls such as set(...) in the script
        // reach its dialog functions.
        configuration.setScriptBaseClass(WASLScript.class.getName());
        GroovyShell shell = new GroovyShell(WASLParser.class.getClassLoader(), new Binding(), configuration);
        // Groovy class names take only letters, digits and underscores. For example
        // "my-dialog.wasl" becomes "wasl_my-dialog_wasl" with its dash and dot replaced:
        // "wasl_my_dialog_wasl".
        String name = "wasl_" + file.getName().replaceAll("[^A-Za-z0-9_]", "_");
        String text = "";
        try {
            // A path that is not a file on disk is looked up in the configuration filesystem. When
            // neither exists, readAllBytes throws, the error is logged and the text stays empty.
            FileObject config = file.isFile() ? null : FileUtil.getConfigFile(file.getPath());
            text = config != null ? config.asText("UTF-8") : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            Log.error("WASL script not found: " + file);
        }
        try {
            return (WASLScript) shell.parse(text, name);
        } catch (CompilationFailedException ex) {
            Log.error("WASL script error in " + file + ": " + ex.getMessage());
            // An empty text always compiles, so the parser never holds a null script.
            return (WASLScript) shell.parse("", name);
        }
    }

    FXDialogController getController() {
        return controller;
    }

    String getScriptFile() {
        return scriptFile;
    }

    /**
     * The value a script name stands for; see {@link WASLScript#get(Object)}.
     */
    String resolve(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        // A "#" name only resolves when the component exists. Otherwise it falls through the other
        // checks and usually comes back as written.
        if (text.startsWith("#") && controller.isComponent(text)) {
            return controller.getComponentValue(text);
        } else if (text.startsWith(":")) {
            return controller.translate(text);
        } else if (controller.isInternal(text)) {
            return controller.variables().getInternalVariableValue(text);
        } else if (controller.isVariable(text) && controller.variables().containsFxCache(text)) {
            return controller.variables().getVariableFxCache(text).getFormattedUserValue();
        }
        return text;
    }

    /* Screen */

    public void setScreen(Pane pane, TextField lblStatus1, TextField lblStatus2) {
        controller.setScreen(pane, lblStatus1, lblStatus2);
    }

    public void setScreen(Pane pane) {
        controller.setScreen(pane);
    }

    /**
     * Runs the top-level statements of the script; the screen must be set first.
     */
    public void load() {
        // While the top-level statements run, isInitialized() reports false.
        controller.parserStates().setInitialize(false);
        try {
            script.run();
        } catch (RuntimeException ex) {
            Log.error("WASL script error in " + scriptFile + ": " + ex);
        }
    }

    public boolean isInitialized() {
        return controller.parserStates().isInitialize();
    }

    public void setInitialized(boolean initialized) {
        controller.parserStates().setInitialize(initialized);
    }

    /* Actions */

    public boolean existAction(String action) {
        if (action == null) {
            return false;
        }
        // This also matches the public methods of WASLScript. An action named like a dialog
        // function resolves to that function and fails for want of arguments.
        if (!script.getMetaClass().respondsTo(script, action).isEmpty()) {
            return true;
        }
        // Closures assigned to script variables without def live in the binding and count as
        // actions too.
        return script.getBinding().hasVariable(action) && script.getBinding().getVariable(action) instanceof Closure;
    }

    /**
     * Runs an action; an action the script does not define does nothing. Errors are logged,
     * failed assertions of the script are passed on.
     */
    public void execute(String action) {
        if (!existAction(action)) {
            controller.parserStates().debugger("no action " + action);
            return;
        }
        controller.parserStates().debugger("action " + action);
        try {
            if (!script.getMetaClass().respondsTo(script, action).isEmpty()) {
                // Called with no arguments. An action method that declares parameters throws
                // MissingMethodException, which is logged below.
                script.invokeMethod(action, new Object[0]);
            } else {
                ((Closure<?>) script.getBinding().getVariable(action)).call();
            }
        } catch (RuntimeException ex) {
            Log.error("WASL action " + action + " failed: " + ex);
        }
    }

    public void setLastCaller(String callerId) {
        controller.actions().setLastCaller(callerId);
    }

    /**
     * Raised while a toolbar action runs, so the script can tell it from its own calls.
     */
    public void setDefaultAction(boolean defaultAction) {
        // Stored as the text "true" or "false", as internal variables hold only strings.
        controller.variables().setInternalVariable(SYS_DEFAULT_ACTION, String.valueOf(defaultAction));
    }

    /* Timers */

    /**
     * true runs onLoad once; false starts onTimer.
     */
    public void startTimer(boolean onLoad) {
        if (onLoad) {
            execute(ACTION_ON_LOAD);
            return;
        }
        // A script without onTimer never starts a timer, so no empty cycle is scheduled.
        if (!existAction(ACTION_ON_TIMER)) {
            return;
        }
        // Stopping first keeps at most one onTimer cycle per parser.
        stopTimer();
        long period = DEFAULT_TIMER_PERIOD;
        try {
            String value = controller.variables().getInternalVariableValue(TIMER_PERIOD);
            if (value != null) {
                // Example: "20" gives 50, " 250 " gives 250, "-5" gives 50 and "abc" keeps 1000.
                period = Math.max(50, Long.parseLong(value.trim()));
            }
        } catch (NumberFormatException ex) {
            Log.error("WASL " + TIMER_PERIOD + " is not a number");
        }
        // The first onTimer runs one period after start, not at once. The handler runs on the
        // JavaFX thread.
        timer = new Timeline(new KeyFrame(Duration.millis(period), e -> execute(ACTION_ON_TIMER)));
        timer.setCycleCount(Timeline.INDEFINITE);
        timer.play();
    }

    public void stopTimer() {
        // The field is cleared before stopping, so a later startTimer never stops this cycle
        // twice. Off the JavaFX thread the stop is queued, so one more onTimer may still run.
        Timeline running = timer;
        timer = null;
        if (running != null) {
            if (Platform.isFxApplicationThread()) {
                running.stop();
            } else {
                Platform.runLater(running::stop);
            }
        }
    }

    /* Device */

    public void setOnlineDevice(boolean online) {
        controller.parserStates().setOnline(online);
    }

    public void deviceConnected(Boolean connected) {
        // A null state counts as disconnected. The variable always holds "true" or "false".
        controller.variables().setInternalVariable(SYS_DEVICE_CONNECTED, String.valueOf(Boolean.TRUE.equals(connected)));
    }

    public void startMonitor() {
        controller.comm().startMonitor();
    }

    public void stopMonitor() {
        controller.comm().stopMonitor();
    }

    /**
     * Forgets the last monitored values ("..._Prev" internal variables), so the next reading is
     * taken as a change.
     */
    public void resetPrevValues() {
        for (String name : controller.variables().getList()) {
            if (name.endsWith("_Prev")) {
                controller.variables().removeInternalVariable(name);
            }
        }
    }

    public Map<String, VariableFX> getFxCache() {
        return controller.variables().getFxCache();
    }

    /**
     * Changes how many decimals a device variable shows; unknown variables are ignored.
     */
    public void setDecimalDigits(String variable, int decimalDigits) {
        VariableFX variableFX = controller.getVariableFX(variable);
        if (variableFX != null) {
            variableFX.setDecimalDigits(decimalDigits);
        }
    }

    /* Variables and components */

    public String getInternalVariableValue(String name) {
        return controller.variables().getInternalVariableValue(name);
    }

    public void setInternalVariableValue(String name, String value) {
        controller.variables().setInternalVariable(name, value);
    }

    public boolean isComponent(String componentId) {
        return controller.isComponent(componentId);
    }

    public void setComponentValue(String componentId, String value) {
        controller.setComponentValue(componentId, value);
    }

    public String translate(String text) {
        return controller.translate(text);
    }

    public void setSysWidthSize(int width) {
        controller.variables().setInternalVariable(SYS_WIDTH, String.valueOf(width));
    }

    public void setSysHeightSize(int height) {
        controller.variables().setInternalVariable(SYS_HEIGHT, String.valueOf(height));
    }

    /* Print */

    public List<String> getPrintLines() {
        // The lines are copied, so changes by the caller do not alter what the controller prints.
        return new ArrayList<>(controller.prints().getLines());
    }

    public BufferedImage getPrintImage() {
        return controller.prints().getImage();
    }

    public void clearPrint() {
        controller.prints().clear();
    }

    /* Drag and drop lines */

    public void addDndLine(String lineId, List<Double> points) {
        controller.dndLines().addDnDLine(lineId, points);
    }

    public void delDndLine(String lineId) {
        controller.dndLines().delDnDLine(lineId);
    }

    public Map<String, ArrayList<Double>> getDndLines() {
        return controller.dndLines().getDndLines();
    }

    /**
     * The current connections, target id to (path id to source id).
     */
    public void updateConnections(Map<String, Map<String, String>> connections) {
        controller.dndLines().setConnections(connections);
    }

    /* Data */

    public boolean loadFromFile(FileObject dataFile) {
        return controller.save().load(dataFile);
    }

    public Properties loadPropertiesFromScreen() {
        return controller.save().getProperties();
    }

    public int isModified() {
        return controller.save().isModified();
    }
}
