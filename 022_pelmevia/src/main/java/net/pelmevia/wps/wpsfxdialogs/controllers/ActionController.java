package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.util.function.Consumer;

/**
 * Runs the script actions asked for by the other controllers (for example when a monitored value
 * changes) on the UI thread, and remembers which component started the last action.
 */
public class ActionController {

    /**
     * Until setUiExecutor is called, actions run on the calling thread.
     */
    private Consumer<Runnable> uiExecutor = Runnable::run;
    private Consumer<String> actionRunner;
    /**
     * Volatile so a caller set on one thread is seen on another without locking.
     */
    private volatile String lastCaller;

    /**
     * The executor that brings a task to the UI thread.
     */
    public void setUiExecutor(Consumer<Runnable> uiExecutor) {
        this.uiExecutor = uiExecutor;
    }

    /**
     * The script side that knows how to run a named action.
     */
    public void setActionRunner(Consumer<String> actionRunner) {
        this.actionRunner = actionRunner;
    }

    /**
     * Null or empty names are ignored, so monitors without an action do nothing.
     */
    public void execute(String action) {
        if (action == null || action.isEmpty() || actionRunner == null) {
            return;
        }
        // The executor may run the action later; execute does not wait for it.
        uiExecutor.accept(() -> actionRunner.accept(action));
    }

    public String getLastCaller() {
        return lastCaller;
    }

    public void setLastCaller(String lastCaller) {
        this.lastCaller = lastCaller;
    }
}
