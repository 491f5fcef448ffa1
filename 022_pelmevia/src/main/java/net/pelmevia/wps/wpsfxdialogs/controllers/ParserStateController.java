package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.pelmevia.wps.wpsutilities.Log;

/**
 * State of the dialog's script run: whether it has finished initializing, whether the device is
 * online, the data last loaded from a .fxdata file and the debug trace.
 */
public class ParserStateController {

    /**
     * Internal variable that turns the debug trace on when it reads "true".
     */
    public static final String DEBUG_VARIABLE = "!sys_debug";

    private final FXDialogController controller;
    /**
     * Flags are added by whichever thread starts a change and are read here, so a copy-on-write
     * list lets both happen without locking.
     */
    private final List<AtomicBoolean> initializers = new CopyOnWriteArrayList<>();
    private volatile boolean initialize = false;
    private volatile boolean online = false;
    private Properties fileProperties = new Properties();

    public ParserStateController(FXDialogController controller) {
        this.controller = controller;
    }

    public boolean isInitialize() {
        return initialize;
    }

    public void setInitialize(boolean initialize) {
        this.initialize = initialize;
        if (initialize) {
            // Only switching initialization on clears the flags. The flags of the current run stay
            // readable after it is switched off.
            initializers.clear();
        }
    }

    /**
     * A flag that stays false until a change started during initialization has been applied.
     */
    public void addInitializer(AtomicBoolean finished) {
        initializers.add(finished);
    }

    /**
     * True when every change started during initialization has been applied.
     */
    public boolean isInitializersFinished() {
        // With no flags registered, allMatch is true, so a run that started no change counts as
        // finished.
        return initializers.stream().allMatch(AtomicBoolean::get);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public synchronized Properties getFileProperties() {
        return fileProperties;
    }

    public synchronized void setFileProperties(Properties fileProperties) {
        // A null argument is stored as an empty set, so getFileProperties never returns null.
        this.fileProperties = fileProperties != null ? fileProperties : new Properties();
    }

    /**
     * Writes a trace line to the log while the debug variable is "true".
     */
    public void debugger(String message) {
        // An unset debug variable reads null, which equalsIgnoreCase treats as not equal, so
        // tracing stays off.
        if ("true".equalsIgnoreCase(controller.variables().getInternalVariableValue(DEBUG_VARIABLE))) {
            Log.info("WASL: " + message);
        }
    }

    /**
     * Binds the parameter controls listed by the dialog's layout script to device parameters.
     */
    public void configureParameters(Object parameterMapping, boolean isOfflineMode) {
        controller.paramConfig().setupParameterMapping(parameterMapping, isOfflineMode, false, null);
    }
}
