/*
 * Keeps one shared manager that turns live variable monitoring on and off for the focused .stp
 * editor, depending on whether the current resource's connection reports that it is connected.
 * Three kinds of event drive it: editor focus changes, window activation, and changes to the
 * ConnectionProvider instances in the global action context. Each event updates the current
 * context through setupManagerState or resetManagerState, then calls monitoringStateOn or
 * monitoringStateOff. Turning monitoring on builds a variable model on a background
 * RequestProcessor. It then attaches highlighting, tooltips, a docked monitoring table and a
 * pane-close listener on the EDT. A job counter is bumped by every on and off call, so background
 * work started for an older context discards itself instead of touching the UI.
 */
package net.pelmevia.wps.stfilesupport.monitoring;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.controller.StICodeController;
import net.pelmevia.wps.stfilesupport.monitoring.highlighter.MonitoringVariablesHighlighter;
import net.pelmevia.wps.stfilesupport.monitoring.highlighter.MonitoringVariablesHighlightingFactory;
import net.pelmevia.wps.stfilesupport.monitoring.tooltips.MonitoringTooltipManager;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringTableTopComponent;
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.netbeans.api.editor.EditorRegistry;
import org.netbeans.modules.editor.NbEditorUtilities;
import org.openide.cookies.EditorCookie;
import org.openide.loaders.DataObject;
import org.openide.text.CloneableEditor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class StMonitoringManagerController implements LookupListener {
    
    /**
     * Light grey background set on the editor while monitoring is active; monitoringStateOff sets
     * it back to white.
     */
    private static final Color MONITORING_BG_COLOR = new Color(240, 240, 240);
    /**
     * Throughput 1 runs model builds one at a time. The false flag means cancel() does not
     * interrupt a build that has already started, so the job id check is what stops a running
     * build from taking effect.
     */
    private static final RequestProcessor RP = new RequestProcessor(
            StMonitoringManagerController.class.getName(), 1, false);   
    /**
     * Created lazily by ensureStarted, which is the only place that assigns it and is synchronized
     * on the class.
     */
    private static StMonitoringManagerController instance;
    /**
     * Maps each monitored document to its model. An entry is added at the end of the EDT attach
     * step and removed by monitoringStateOff, so a missing entry means there is no UI to undo.
     */
    private final Map<DataObject, StMonitoringVariableController> controllers = new HashMap<>();

    /**
     * Current editor context. setupManagerState sets currentDO, currentEP, currentStCtrl and
     * resource together and resetManagerState clears them together; the EDT attach step compares
     * snapshots of them to detect a context switch.
     */
    private DataObject currentDO = null;
    private JEditorPane currentEP = null;
    private StICodeController currentStCtrl = null;
    private Resource resource = null;    
    /**
     * At most one table window is tracked. It is replaced on each open and set to null once it has
     * been closed.
     */
    private StMonitoringTableTopComponent monitoringTableTC;
    /**
     * Replaced on each successful attach and detached by monitoringStateOff.
     */
    private MonitoringTooltipManager tooltipManager = null;
    /**
     * Watches ConnectionProvider instances in the global action context. This object is its
     * listener, added or removed by lookupListenerConfig according to whether a resource is held.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;
    /**
     * Close listeners keyed by document; the containsKey check in the attach step keeps it to at
     * most one per document.
     */
    private final Map<DataObject, PropertyChangeListener> editorListeners = new HashMap<>();
    /**
     * Volatile because the background task reads it while EDT-side listeners increment it.
     */
    private volatile long monitoringJobId = 0;   // used to ignore outdated async monitoring tasks
    private RequestProcessor.Task currentMonitoringTask = null; // cancels previous async tasks

    /**
     * Creates the singleton on the first call, and subscribes to connection changes only if the
     * given resource is a main resource. A later call with a different main resource adopts it.
     * The listener is registered only when no resource was held before; otherwise it was already
     * registered when that resource was set. Non-main resources are ignored. For example, a first
     * call with a non-main resource leaves the resource null, and a later call with a main one
     * sets it and registers the listener.
     */
    public static synchronized void ensureStarted(DataObject dob, Resource resource) {
        if (instance == null) {
            instance = new StMonitoringManagerController();
            if (isMainResource(resource)) {
                instance.resource = resource;
                instance.lookupListenerConfig();
            }
        } else {
            if (instance.resource != resource && isMainResource(resource)) {
                if (instance.resource == null) {
                    instance.resource = resource;
                    instance.lookupListenerConfig();
                } else {
                    // change the resource and reuse the instance
                    instance.resource = resource;
                }
            }
        }
    }

    /**
     * Asks the MainResourceProvider in the resource's own lookup whether its folder is the main
     * resource; the provider must be present there.
     */
    public static boolean isMainResource(Resource resource) {
        MainResourceProvider mainResource = resource.getLookup().lookup(MainResourceProvider.class);
        return mainResource.isMainResource(resource.getResourceFolder());
    }

    /**
     * Takes the ConnectionProvider result from the global action context and registers a focus
     * listener on the editor registry and an activation listener on the window registry.
     */
    private StMonitoringManagerController() {
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        EditorRegistry.addPropertyChangeListener(evt -> {
            switch (evt.getPropertyName()) {
                case "focusGained" -> {
                    JTextComponent focused = EditorRegistry.lastFocusedComponent();
                    if (focused instanceof JEditorPane editorPane) {
                        Document doc = editorPane.getDocument();
                        DataObject dob = NbEditorUtilities.getDataObject(doc);
                        // Refocusing the document that is already current does nothing, so
                        // monitoring is not rebuilt on every focus change within one editor.
                        if (dob != null && !dob.equals(currentDO)) {
                            // A .stp document with a code controller becomes the new context. The
                            // previous document's monitoring is torn down before the switch so its
                            // highlights, table and listeners do not linger.
                            if (dob.getPrimaryFile().getExt().equalsIgnoreCase("stp")) {
                                StICodeController stCtrl = dob.getNodeDelegate().getLookup().lookup(StICodeController.class);
                                if (stCtrl != null) {
                                    monitoringStateOff(); // ensure no monitoring for previous editor
                                    setupManagerState(dob, editorPane, stCtrl);
                                    // Monitoring restarts for the new document only if its
                                    // resource's connection is up.
                                    if (isMonitoring()) {
                                        monitoringStateOn(false);
                                    }
                                }
                            } else if (isMonitoring()) {
                                // Focusing any other kind of file while monitoring stops
                                // everything and drops the connection listener. When monitoring is
                                // off, the old context is left as it is.
                                lookupResult.removeLookupListener(this);
                                monitoringStateOff();
                                resetManagerState();
                            }
                        }
                    }
                }
                default -> {
                }
            }
        });

        TopComponent.getRegistry().addPropertyChangeListener(evt -> {
            if (TopComponent.Registry.PROP_ACTIVATED.equals(evt.getPropertyName())) {
                TopComponent activeTC = (TopComponent) evt.getNewValue();
                TopComponent editorTC = getEditorTopComponent();
                // Monitoring stops when another window is activated and the monitored editor is no
                // longer showing, for example after switching to another tab. Activating a side
                // window next to a visible editor leaves monitoring running.
                if (editorTC != null && activeTC != null && isMonitoring()) {
                    if (!editorTC.equals(activeTC) && !editorTC.isShowing()) {
                        monitoringStateOff();
                        resetManagerState();
                    }
                } else {
                    // For when the editor is restored and activated
                    // Ensures currentDO is set in case no focusGained event is fired
                    if (editorTC == null && activeTC instanceof CloneableEditor) {
                        CloneableEditor activeClEditorTC = (CloneableEditor) activeTC;
                        JEditorPane editorPane = activeClEditorTC.getEditorPane();                        
                        if (editorPane != null) {
                            Document doc = editorPane.getDocument();
                            DataObject dob = NbEditorUtilities.getDataObject(doc);
                            if (dob != null && dob.getPrimaryFile().getExt().equalsIgnoreCase("stp")) {
                                StICodeController stCtrl = dob.getNodeDelegate().getLookup().lookup(StICodeController.class);
                                if (stCtrl != null) {
                                    // The context uses the pane that StEditorUtils returns for the
                                    // data object, and true is passed as the invokeLater flag of
                                    // monitoringStateOn.
                                    setupManagerState(dob, StEditorUtils.getEditorPane(dob), stCtrl);
                                    if (isMonitoring()) {
                                        monitoringStateOn(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts monitoring for the current context in two phases: the model is built in the
     * background, then the UI is attached on the EDT. Nothing happens when there is no current
     * document.
     */
    private void monitoringStateOn(boolean invokeLater) {
        if (currentDO == null) return;
        
        // Bumping the id invalidates any build still queued or running. For example, the id goes
        // from 4 to 5, so a task that captured 4 returns at its check and never reaches the UI.
        monitoringJobId++;
        final long thisJobId = monitoringJobId;

        // Cancel previous task
        if (currentMonitoringTask != null) {
            currentMonitoringTask.cancel();
            currentMonitoringTask = null;
        }

        // The snapshots fix the context this task was started for, because the listeners may
        // rewrite the fields before the task runs.
        final StICodeController stCtrlSnapshot = currentStCtrl;
        final Resource resourceSnapshot = resource;
        final JEditorPane editorSnapshot = currentEP;
        final DataObject dataObjectSnapshot = currentDO;

        // The model receives the file's path relative to the ladderdiagram/ marker, computed on
        // the calling thread before the task is posted.
        final String relativePath = StUtils.getRelativePathFromMarker(
                dataObjectSnapshot.getPrimaryFile().getPath(), "ladderdiagram/");        

        // The returned task is kept so that a later on or off call can cancel it if it has not
        // started yet.
        currentMonitoringTask = RP.post(() -> {
            try {
                // 1. Build monitoring model off the EDT
                List<Variable> vars = stCtrlSnapshot.getAllUsedVariables();
                StMonitoringVariableController monitoringController
                        = new StMonitoringVariableController(vars, resourceSnapshot, relativePath, editorSnapshot);
                monitoringController.buildModel();
                
                // Check if this task is still valid
                if (thisJobId != monitoringJobId) return;

                // 2. Attach UI and enable editor monitoring on the EDT
                SwingUtilities.invokeLater(() -> {
                    // The job id is checked again, since a stop may have run meanwhile. Reference
                    // comparison on purpose: the same file reopened in a new pane counts as a
                    // different context and must not reuse this model.
                    if (thisJobId != monitoringJobId || currentEP != editorSnapshot || resource != resourceSnapshot || currentDO != dataObjectSnapshot) {
                        // context changed in the meantime
                        return;
                    }
                    
                    // The UI steps run in order: the highlighter marks the variable coordinates,
                    // then the tooltip manager is built from the highlighter's getboundspMap
                    // result, then the table is opened.
                    monitoringController.attachUi();
                    StEditorUtils.setEditorToMonitoringState(editorSnapshot, MONITORING_BG_COLOR, true, invokeLater);

                    // The cast requires the editor's document to be a StyledDocument.
                    StyledDocument styledDoc = (StyledDocument) editorSnapshot.getDocument();
                    MonitoringVariablesHighlighter highlighter
                            = MonitoringVariablesHighlightingFactory.getMonitoringVariablesHighlighter(styledDoc);
                    highlighter.highlightWords(stCtrlSnapshot.getVarsCoordinates(), editorSnapshot);

                    tooltipManager = new MonitoringTooltipManager(editorSnapshot, highlighter.getboundspMap(), monitoringController);                    
                    // currentDO equals the snapshot here because of the check above. The table
                    // itself opens in a further invokeLater, so it appears after this block has
                    // finished.
                    openMonitoringTable(monitoringController, currentDO.getPrimaryFile().getName());
                    
                    // store in the global registry
                    controllers.put(currentDO, monitoringController);
                    
                    // Register close listener for this document
                    EditorCookie.Observable cookie = currentDO.getLookup().lookup(EditorCookie.Observable.class);
                    // Adds one close listener per document. When the last pane of the document
                    // closes, monitoring stops and the context is cleared on a later EDT turn.
                    if (cookie != null && !editorListeners.containsKey(currentDO)) {
                        PropertyChangeListener listener = evt -> {
                            if (EditorCookie.Observable.PROP_OPENED_PANES.equals(evt.getPropertyName())) {
                                JEditorPane[] newPanes = cookie.getOpenedPanes();
                                // A null pane array is handled the same as an empty one.
                                if (newPanes == null || newPanes.length == 0) {
                                    SwingUtilities.invokeLater(() -> {
                                        monitoringStateOff();
                                        resetManagerState();
                                    });
                                }
                            }
                        };
                        cookie.addPropertyChangeListener(listener);
                        editorListeners.put(currentDO, listener);
                    }
                });

            } catch (Exception ex) {
                // Only failures in the background build are reported here. Exceptions in the EDT
                // block run later and are not caught by this handler.
                Exceptions.printStackTrace(ex);
            }
        });
    }

    /**
     * Undoes each UI step of monitoringStateOn for the current document and does nothing when
     * there is none. The id bump and cancel run even if no model was registered, so a build still
     * in flight for this context is discarded.
     */
    private void monitoringStateOff() {
        if (currentDO == null) return;

        // stop monitoring and forget any async work
        monitoringJobId++;
        if (currentMonitoringTask != null) {
            currentMonitoringTask.cancel();
            currentMonitoringTask = null;
        }

        // Removing the entry first means a second off call finds nothing and skips the teardown.
        StMonitoringVariableController controller = controllers.remove(currentDO);

        if (controller != null) {
            controller.stopMonitoring();
            // Open and close are both posted with invokeLater, so a close posted after an open
            // runs after the table has actually been created.
            closeMonitoringTable();
            
            // Reset editor state
            StEditorUtils.setEditorToMonitoringState(currentEP, Color.WHITE, false, false);
            
            // Clear highlighting
            Document doc = currentEP.getDocument();
            MonitoringVariablesHighlighter highlighter = MonitoringVariablesHighlightingFactory.getMonitoringVariablesHighlighter(doc);
            // Highlights are cleared from the bag that the factory returns for this document, the
            // same one that was filled during attach.
            highlighter.getHighlightsBag().clear();
            
            // Remove tooltip manager
            if (tooltipManager != null) {
                tooltipManager.detach();
            }
            
            // Remove editor listener for this document
            PropertyChangeListener listener = editorListeners.remove(currentDO);
            if (listener != null) {
                EditorCookie.Observable cookie = currentDO.getLookup().lookup(EditorCookie.Observable.class);
                if (cookie != null) {
                    cookie.removePropertyChangeListener(listener);
                }
            }
        }
    }

    /**
     * Makes the given document the current context. The resource is taken from the code
     * controller, not from ensureStarted, and the connection listener is then added or removed to
     * match it. stController must not be null; both callers check this.
     */
    private void setupManagerState(DataObject dataObject, JEditorPane editorPane, StICodeController stController) {
        currentDO = dataObject;
        currentEP = editorPane;
        currentStCtrl = stController;
        resource = stController.getResource();
        lookupListenerConfig();
    }

    /**
     * Clears the context but leaves the monitoring UI and the connection listener untouched, so
     * every caller stops monitoring first.
     */
    private void resetManagerState() {
        currentDO = null;
        currentEP = null;
        currentStCtrl = null;
        resource = null;
    }

    /**
     * Walks up the Swing parents of the current pane to find the window that holds it. Returns
     * null when there is no pane or it is not inside a TopComponent.
     */
    private TopComponent getEditorTopComponent() {
        if (currentEP == null) {
            return null;
        }
        return (TopComponent) SwingUtilities.getAncestorOfClass(TopComponent.class, currentEP);
    }

    /**
     * Creates a new table window and docks it into the output mode when that mode exists;
     * otherwise the window system places it. The resource field is read when the posted block
     * runs, not when this method is called.
     */
    private void openMonitoringTable(StMonitoringVariableController controller, String displayName) {
        SwingUtilities.invokeLater(() -> {
            monitoringTableTC = new StMonitoringTableTopComponent(controller, resource);
            monitoringTableTC.setDisplayName(Bundle.MONITORING_TABLE() + " - " + displayName);
            Mode outputMode = WindowManager.getDefault().findMode("output");
            if (outputMode != null) {
                outputMode.dockInto(monitoringTableTC);
            }
            monitoringTableTC.open();
            monitoringTableTC.requestActive();
        });
    }

    private void closeMonitoringTable() {
        SwingUtilities.invokeLater(() -> {
            // Does nothing when no table is open; clearing the field lets the next open create a
            // new window.
            if (monitoringTableTC != null) {
                monitoringTableTC.allowProgrammaticClose(true);
                monitoringTableTC.close();
                monitoringTableTC = null;
            }
        });
    }

    /**
     * Returns false when no resource is held. Otherwise it asks the AbstractConnection in the
     * resource's lookup, which must be present, whether it is connected.
     */
    public boolean isMonitoring() {
        if (resource == null) return false;
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        return connection.isConnected();
    }

    /**
     * Keeps the subscription in step with the resource. The allInstances() call after adding
     * matters because a NetBeans Lookup.Result fires change events only once its results have been
     * computed.
     */
    private void lookupListenerConfig() {
        if (resource == null) {            
            lookupResult.removeLookupListener(this);
        } else {            
            lookupResult.addLookupListener(this);  
            lookupResult.allInstances();
        }
    }

    @Override
    public void resultChanged(LookupEvent le) {
        // Connection changes while no resource is held are ignored.
        if (resource == null) return;
        
        if (isMonitoring()) {
            // The current editor info may not be set yet, so it is looked up
            // from the showing editor here
            if (currentDO == null) {
                // Takes the first opened editor whose pane is showing; when several are showing,
                // the order of the opened set decides.
                currentEP = TopComponent.getRegistry().getOpened().stream()
                        .filter(tc -> tc instanceof CloneableEditor)
                        .map(tc -> ((CloneableEditor) tc).getEditorPane())
                        .filter(pane -> pane != null && pane.isShowing())
                        .findFirst()
                        .orElse(null);
                if (currentEP == null) return;
                Document doc = currentEP.getDocument();
                // A pane whose document has no data object is treated like a non-StP one.
                currentDO = NbEditorUtilities.getDataObject(doc);
                currentStCtrl = currentDO == null ? null : currentDO.getNodeDelegate().getLookup().lookup(StICodeController.class);
                // A showing pane with no .stp code controller leaves the context empty and
                // monitoring unchanged.
                if (currentStCtrl == null) {
                    currentDO = null;
                    currentEP = null;
                    return;
                }
            }
            // Turning monitoring off before on removes the existing model, table and listeners, so
            // the rebuild after a connection change starts from a clean editor.
            monitoringStateOff();
            monitoringStateOn(false);
        } else {
            // Once the connection is down, only the teardown runs; the context and the lookup
            // listener stay so that a later reconnect can restart monitoring.
            monitoringStateOff();
        }
    }    
}
