package net.pelmevia.wps.wpsfxdialogs;

import java.util.List;

import groovy.lang.Script;

import javafx.scene.Node;
import javafx.scene.chart.LineChart;

import net.pelmevia.wps.wpsfxdialogs.controllers.FXDialogController;

/**
 * Base class of every WASL script. A WASL script is Groovy: its top-level statements run when the
 * dialog is loaded, and each method it defines is an action, run by name from the layout
 * (jsCall), the toolbar (defaultWrite, defaultOnline, defaultPrint, defaultPrintCSV, defaultAssist,
 * defaultConnected), monitors or the timers (onLoad, onTimer). The methods below are the dialog
 * functions a script calls.
 *
 * <p>Names: "#id" is a component of the layout, "!name" an internal variable (saved with the
 * dialog data unless it starts with "!sys_" or ends with "_volatile"), "@name" a device variable
 * ("@GLOBAL.P100" for a parameter) and ":KEY" a text of the dialog's Bundle files.
 */
public abstract class WASLScript extends Script {

    /**
     * Set by WASLParser right after compiling. Until then every dialog function fails on the
     * missing parser.
     */
    private WASLParser parser;

    void setParser(WASLParser parser) {
        this.parser = parser;
    }

    private FXDialogController controller() {
        return parser.getController();
    }

    /**
     * The value a name stands for: the value of a component, of an internal variable, the
     * translated text or the last value read of a device variable; anything else as written.
     */
    public String get(Object name) {
        return parser.resolve(name);
    }

    /**
     * Sets a component, an internal variable or (written to the device) a device variable.
     */
    public void set(String target, Object value) {
        // The value is resolved first: set("#a", "#b") copies the value of component b. A target
        // with no "#", "!" or "@" prefix is ignored.
        String resolved = parser.resolve(value);
        if (target.startsWith("#")) {
            controller().setComponentValue(target, resolved);
        } else if (target.startsWith("!")) {
            controller().variables().setInternalVariable(target, resolved);
        } else if (target.startsWith("@")) {
            controller().write(target, resolved);
        }
    }

    /**
     * Sets a property of a component: visible, enable, opacity, text, value, values, editable,
     * image, progress, a "-fx-..." style, or period_sample and period_range of a chart.
     */
    public void attr(String name, String componentId, Object value) {
        controller().setAttribute(name, componentId, value, parser.getScriptFile(),
                controller().parserStates()::debugger);
    }

    /**
     * Writes a value to a device variable.
     */
    public void write(String variable, Object value) {
        // The value is resolved first, so write("@X", "#field") writes the value of the component,
        // not its id.
        controller().write(variable, parser.resolve(value));
    }

    /**
     * Reads a device variable once into a component or an internal variable (only while online).
     */
    public void read(String variable, String target) {
        // The third argument tells the controller whether the target is a component (true) or an
        // internal variable.
        controller().read(variable, target, target.startsWith("#"), null);
    }

    /**
     * Keeps a component or internal variable showing a device variable while the dialog is online.
     */
    public void monitor(String variable, String output) {
        controller().comm().monitor(variable, output, null, null);
    }

    /**
     * As monitor(variable, output), running the action each time the value changes.
     */
    public void monitor(String variable, String output, String action) {
        controller().comm().monitor(variable, output, action, null);
    }

    /**
     * As monitor(variable, output, action), active only while the internal variable monitorBool
     * reads "true".
     */
    public void monitor(String variable, String output, String action, String monitorBool) {
        controller().comm().monitor(variable, output, action, monitorBool);
    }

    public String translate(String text) {
        return controller().translate(text);
    }

    /**
     * Fills a combo box (or the list a text field shows values from) with items such as
     * "Off&lt;0&gt;,On&lt;1&gt;".
     */
    public void populate(String componentId, Object values) {
        controller().populate(componentId, parser.resolve(values));
    }

    /**
     * Adds a line to what the print and CSV export output.
     */
    public void printLine(Object line) {
        controller().prints().addLine(parser.resolve(line));
    }

    /**
     * Adds a picture of the component (of the whole dialog when null) to the printout.
     */
    public void printImage(String componentId) {
        // Null captures the whole dialog. An unknown id is passed on as whatever getComponent
        // returns for it.
        controller().prints().captureImage(componentId == null ? null : controller().variables().getComponent(componentId));
    }

    /**
     * Runs another action of the script.
     */
    public void execute(String action) {
        // Goes through the parser, so an undefined action does nothing and errors are logged, as
        // for a toolbar call.
        parser.execute(action);
    }

    /**
     * Stores the id of the component that started the current action in an internal variable.
     */
    public void caller(String output) {
        controller().lastCaller(output);
    }

    /**
     * Adds a point to a series of a line chart.
     */
    @SuppressWarnings("unchecked")
    public void chart(String componentId, String series, Object value) {
        Node node = controller().variables().getComponent(componentId);
        if (node instanceof LineChart) {
            // Only line charts take samples; any other component is ignored. A value that is not a
            // number throws NumberFormatException, which execute logs.
            controller().charts().addSample(componentId, (LineChart<Number, Number>) node, series,
                    Double.parseDouble(parser.resolve(value)));
        }
    }

    /**
     * The ids of the components connected to a target by drag-and-drop lines.
     */
    public List<String> connections(String targetId) {
        // Drag-and-drop lines store ids without "#": "#pump" and "pump" give the same sources.
        return controller().dndLines().getSources(targetId.startsWith("#") ? targetId.substring(1) : targetId);
    }

    public boolean exists(String componentId) {
        return controller().isComponent(componentId);
    }

    public boolean isOnline() {
        return controller().parserStates().isOnline();
    }

    /**
     * Writes to the log while !sys_debug is "true".
     */
    public void log(Object message) {
        controller().parserStates().debugger(String.valueOf(message));
    }
}
