package net.pelmevia.wps.stfilesupport.monitoring;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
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
import net.pelmevia.wps.wpsutilities.pallete.Colors;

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

/**
 * Singleton class that manages the current monitoring state.
 * It listens to changes in the active editor and associate its
 * monitoring state (monitoring or not monitoring), also the controllers
 * that are responsible for handling the updating of the variables state.
 */
public class StMonitoringManagerController implements LookupListener{
    
    private static final Colors colors = new Colors();
    
    private static final Color MONITORING_BG_COLOR = colors.BACK_MONITORING_COLOR;

    // One thread to avoid overlapping jobs and UI races
    private static final RequestProcessor RP = new RequestProcessor(
        StMonitoringManagerController.class.getName(), 1, false);

    private static StMonitoringManagerController instance;
    
    //A map to store the controller associated to the underlying dataobject of the StP file
    private final Map<DataObject, StMonitoringVariableController> controllers = new HashMap<>();

    //Current StP File in the editor
    private DataObject currentDO = null;
    
    //Current Editor that is presenting the current StP file
    private JEditorPane currentEP = null;

    private StICodeController currentStCtrl = null;
    
    //Current Resource associated to the current StP being edited
    private Resource resource = null;
    
    private StMonitoringTableTopComponent monitoringTableTC;
    
    private MonitoringTooltipManager tooltipManager = null;
    
    private final Lookup.Result<ConnectionProvider> lookupResult;
    
    private final Map<DataObject, PropertyChangeListener> editorListeners = new HashMap<>();

    // Incremented to invalidate pending monitoring jobs
    private volatile long monitoringJobId = 0L;
    
    private RequestProcessor.Task currentMonitoringTask = null;
    
    /**
     * This method ensures that the Manager is indeed started, if it is not
     * created. This allows for the encapsulated behavior of effortlessly activating
     * the monitoring View components by means of the "if" statement on the singleton.
     * @param dob - StP DataObject of the current file on the editor
     * @param resource - Resource associated to the current StP file in the editor
     */
    public synchronized static void ensureStarted(DataObject dob, Resource resource) {
        // The instance is created even for a non-main resource, but its resource and lookup
        // listener are set only for a main one.
        if (instance == null) {
            instance = new StMonitoringManagerController();
            if (isMainResource(resource)) {
                instance.resource = resource;
                instance.lookupListenerConfig();
            }
        } else {
            // Resources are compared by identity. The lookup listener is registered only on the
            // first main resource, because a later one finds a non-null resource and just replaces
            // it.
            if (instance.resource != resource && isMainResource(resource)) {
                if (instance.resource == null) {
                    instance.resource = resource;
                    instance.lookupListenerConfig();
                } else {
                    instance.resource = resource;
                }
            }
        }
    }
    
    /**
     * Helper method to validate if an input resource is associated with a Main
     * directory.
     * @param resource - Input Resource to be validated.
     * @return - Boolean indicating if the input Resource is for the Main Directory
     */
    public static boolean isMainResource(Resource resource) {
        // Assumes the resource lookup holds a MainResourceProvider.
        MainResourceProvider mainResource = resource.getLookup().lookup(MainResourceProvider.class);
        return mainResource.isMainResource(resource.getResourceFolder());
    }
    
    private StMonitoringManagerController() {
        // Initially not active on Resource or Provider, but when the first Resource
        // is assigned a listener is registered to manage the ConnectionProviders.
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        
        // Logic pipeline:
        
        // Whenever is not open any File, then must be in OFF state.
        // => If changes the file to and ST File, it must update the current global
        // variables in the manager for working with the new ST File.
        // Detect when switching between editors
        EditorRegistry.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            switch(evt.getPropertyName()) {
                case EditorRegistry.FOCUS_GAINED_PROPERTY -> {
                    JTextComponent focused = EditorRegistry.lastFocusedComponent();
                    if (focused instanceof JEditorPane editorPane) {
                        Document doc = editorPane.getDocument();
                          DataObject dob = NbEditorUtilities.getDataObject(doc);
                          // Refocusing the file already tracked does nothing, so a running
                          // monitoring session is not restarted on every focus change.
                          if (dob != null && !dob.equals(currentDO)) {
                              if (dob.getPrimaryFile().getExt().equalsIgnoreCase("stp")) {
                                    StICodeController stCtrl = dob.getNodeDelegate().getLookup().lookup(StICodeController.class);
                                    if (stCtrl != null) {
                                        // Monitoring for the previous file is turned off while
                                        // currentDO still points at it; setupManagerState then
                                        // switches to the new file.
                                        monitoringStateOff();
                                        setupManagerState(dob, editorPane, stCtrl);
                                        if (isMonitoring()) {
                                            monitoringStateOn(false);
                                        }
                                    }
                              } else {
                                    // Leaving for a non-StP file only tears down when monitoring
                                    // is active; otherwise the StP state is left as it was.
                                    if (isMonitoring()) {
                                        lookupResult.removeLookupListener(this);
                                        monitoringStateOff();
                                        resetManagerState();
                                    }
                              }
                          }
                          break;
                    }
                }
            }
        });
        
        // Use TopComponent registry to detect when the user
        // switches tabs in the editor area.
        TopComponent.getRegistry().addPropertyChangeListener(evt -> {
            if (TopComponent.Registry.PROP_ACTIVATED.equals(evt.getPropertyName())) {
                TopComponent activeTC = (TopComponent) evt.getNewValue();
                TopComponent editorTC = getEditorTopComponent();
                // Ensures that we are handling operations over the same Editor
                // thus handling if user switches to other file in same tab.
                if (editorTC != null && activeTC != null && isMonitoring()) {// Switching between new windows
                    // The tracked editor is dropped only when another component is active and the
                    // tracked one is no longer visible, so focusing a side window such as the
                    // monitoring table keeps monitoring.
                    if (!editorTC.equals(activeTC) && !editorTC.isShowing()) {
                        //Clean view and monitoring state from last active tab
                        monitoringStateOff();
                        resetManagerState();
                    }
                } else if (editorTC == null && activeTC instanceof CloneableEditor activeClEditorTC) {
                    
                    JEditorPane editorPane = activeClEditorTC.getEditorPane();
                    if (editorPane != null) {
                        Document doc = editorPane.getDocument();
                        // Obtain the correspondent DataObject associated with the open
                        // editor (typically our StPLCFile)
                        DataObject dob = NbEditorUtilities.getDataObject(doc);
                        
                        if (dob != null && dob.getPrimaryFile().getExt().equalsIgnoreCase("stp")) {
                            // It is an Editor window that is open and it contains an StP file, so
                            // we must take this file as a candidate for starting the monitoring
                            // components.
                            StICodeController stCtrl = dob.getNodeDelegate().getLookup().lookup(StICodeController.class);
                            if (stCtrl != null) {
                                setupManagerState(dob, StEditorUtils.getEditorPane(dob), stCtrl);
                                if (isMonitoring()) {
                                    // Passes true here, unlike the focus path, which passes false.
                                    monitoringStateOn(true);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void monitoringStateOn(boolean invokeLater) {
        if (currentDO == null) return;

        // Every start bumps the id so that a job already queued on RP sees a mismatch and quits.
        // With the id at 3, this call makes it 4 and any job that captured 3 returns early.
        monitoringJobId += 1;
        final long thisJobId = monitoringJobId;

        // Cancel previous start if still pending
        if (currentMonitoringTask != null) {
            currentMonitoringTask.cancel();
            currentMonitoringTask = null;
        }
        // Snapshots are taken on the calling thread because the fields are reassigned by the focus
        // and tab listeners while the job runs on RP.
        final StICodeController stCtrlSnapshot = currentStCtrl;
        final Resource resourceSnapshot = resource;
        final JEditorPane editorSnapshot = currentEP;
        final DataObject dataObjectSnapshot = currentDO;

        String relativePath = StUtils.getRelativePathFromMarker(dataObjectSnapshot.getPrimaryFile().getPath(), "ladderdiagram/");
        currentMonitoringTask = RP.post(() -> {
            try {
                List<Variable> vars = stCtrlSnapshot.getAllUsedVariables();
                StMonitoringVariableController monitoringController = new StMonitoringVariableController(vars, resourceSnapshot, relativePath,editorSnapshot);
                monitoringController.buildModel(); // off the EDT

                // The job id is re-read after the off-EDT build: any later start or stop has
                // bumped it, so a stale model is dropped before any UI is touched.
                if (thisJobId != monitoringJobId) {
                    return;
                }
                
                SwingUtilities.invokeLater(() -> {
                     // A second guard on the EDT: the job id is checked again, since a stop may
                     // have run meanwhile, and the snapshots are compared by identity against
                     // the live fields.
                     if (thisJobId != monitoringJobId ||
                        currentEP != editorSnapshot ||
                        resource != resourceSnapshot ||
                        currentDO != dataObjectSnapshot) {
                            // user went somewhere else
                            return;
                    }
                    // UI work on EDT
                    monitoringController.attachUi();

                    StEditorUtils.setEditorToMonitoringState(editorSnapshot, MONITORING_BG_COLOR, true, invokeLater);

                    StyledDocument styledDoc = (StyledDocument) editorSnapshot.getDocument();
                    MonitoringVariablesHighlighter highlighter = MonitoringVariablesHighlightingFactory.getMonitoringVariablesHighlighter(styledDoc);
                    highlighter.highlightWords(stCtrlSnapshot.getVarsCoordinates(), editorSnapshot);

                    // A tooltip manager from an earlier start is detached before it is replaced.
                    if (tooltipManager != null) {
                        tooltipManager.detach();
                    }
                    tooltipManager = new MonitoringTooltipManager(editorSnapshot, highlighter.getboundspMap(), monitoringController);

                    // Uses currentDO, which equals the snapshot because of the identity check
                    // above.
                    openMonitoringTable(monitoringController, currentDO.getPrimaryFile().getName());

                    StMonitoringVariableController previousController = controllers.put(currentDO, monitoringController);
                    if (previousController != null && previousController != monitoringController) {
                        previousController.stopMonitoring();
                    }

                    // Listener révocable pour détecter la fermeture de l’éditeur
                    EditorCookie.Observable cookie = currentDO.getLookup().lookup(EditorCookie.Observable.class);
                    // Only one close listener is kept per DataObject, so repeated starts on the
                    // same file do not stack listeners.
                    if (cookie != null && !editorListeners.containsKey(currentDO)) {
                        PropertyChangeListener listener = evt -> {
                            if ("openedPanes".equals(evt.getPropertyName())) {
                                JEditorPane[] newPanes = ((EditorCookie)cookie).getOpenedPanes();
                                // An empty or null pane list means the last editor for the file
                                // closed, so monitoring is stopped and the state cleared on the
                                // EDT.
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
                Exceptions.printStackTrace(ex);
            }
        });
    }

    private void monitoringStateOff() {
        if (currentDO == null) return;

        // invalidate any pending start
        monitoringJobId += 1;
        if (currentMonitoringTask != null) {
            currentMonitoringTask.cancel();
            currentMonitoringTask = null;
        }
        // Removing the controller first makes a second call for the same file a no-op for the UI
        // cleanup below.
        StMonitoringVariableController controller = controllers.remove(currentDO);
        if (controller != null) {
            controller.stopMonitoring();
            closeMonitoringTable();
            // This block assumes currentEP is still set; resetManagerState must only run after
            // this method.
            StEditorUtils.setEditorToMonitoringState(currentEP, colors.BACK_COLOR, false, false);
            // Remove the underlines
            Document doc = currentEP.getDocument();
            MonitoringVariablesHighlighter highlighter = MonitoringVariablesHighlightingFactory.getMonitoringVariablesHighlighter(doc);
            highlighter.getHighlightsBag().clear();
            if (tooltipManager != null) {
                tooltipManager.detach();
            }
            
            PropertyChangeListener listener = editorListeners.remove(currentDO);
            if (listener != null) {
                EditorCookie.Observable cookie = currentDO.getLookup().lookup(EditorCookie.Observable.class);
                if (cookie != null) {
                    cookie.removePropertyChangeListener(listener);
                }
            }
        }
    }

    private void setupManagerState(DataObject dataObject, JEditorPane editorPane, StICodeController stController) {
        currentDO = dataObject;
        currentEP = editorPane;
        currentStCtrl = stController;
        // The resource always comes from the StP controller, replacing any value set by
        // ensureStarted.
        resource = stController.getResource();
        lookupListenerConfig();
    }

    private void resetManagerState() {
        currentDO = null;
        currentEP = null;
        currentStCtrl = null;
        resource = null;
    }
    
    private TopComponent getEditorTopComponent() {
        if (currentEP == null) {
            return null;
        }
        return (TopComponent) SwingUtilities.getAncestorOfClass(TopComponent.class, currentEP);
    }

    /**
     * Opens the Monitoring Table Top Component that will allow for visualizing
     * the updated state of the variables for the current open StP File on the
     * given TopComponent of the IDE Ouput.
     * @param controller - MonitoringControllerVariable 
     * @param displayName - Name of the File for labeling the Top Components
     */
    private void openMonitoringTable(StMonitoringVariableController controller, String displayName) {
        SwingUtilities.invokeLater(() -> {
            if (monitoringTableTC != null) {
                monitoringTableTC.allowProgrammaticClose(true);
                monitoringTableTC.close();
            }
            // Create and set title
            monitoringTableTC = new StMonitoringTableTopComponent(controller, resource);
            String title = Bundle.MONITORING_TABLE() + " - " + displayName;
            monitoringTableTC.setDisplayName(title);

            // Dock it into the Output area
            Mode outputMode = WindowManager.getDefault().findMode("output");
            if (outputMode != null) {
                outputMode.dockInto(monitoringTableTC);
            }

            // Open it where designed
            monitoringTableTC.open();
            monitoringTableTC.requestActive();
        });
    }
    
    /**
     * This method should be a cleaning mechanism for the singleton 
     * state to avoid interferences between states 
     */
    private void closeMonitoringTable() {
        // Deferred to the EDT, so the table may still be open right after this call returns.
        SwingUtilities.invokeLater(() -> {
            if (monitoringTableTC != null) {
                // The table presumably refuses a close from the user; this flag lets the manager
                // close it.
                monitoringTableTC.allowProgrammaticClose(true);
                monitoringTableTC.close();
                monitoringTableTC = null;
            }
        });
    }

    public boolean isMonitoring() {
        if (resource == null) {
            return false;
        }
        // Monitoring is defined as the resource's connection being connected; it assumes an
        // AbstractConnection is in the resource lookup.
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    private void lookupListenerConfig() {
        // A null resource unregisters the listener so connection changes stop driving start and
        // stop.
        if (resource == null) {
            lookupResult.removeLookupListener(this);
        } else {
            lookupResult.addLookupListener(this);
            // Always call immediately to reconcile
            lookupResult.allInstances();
        }
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        if (resource == null) {
            return;
        }
        if (isMonitoring()) {
      
            // CASE: Monitoring was ON but we haven't captured a file yet
            if (currentDO == null) {
                currentEP = (JEditorPane) TopComponent.getRegistry().getOpened().stream()
                        .filter(tc -> tc instanceof CloneableEditor)
                        .map(tc -> ((CloneableEditor) tc).getEditorPane())
                        .filter(pane -> pane != null && pane.isShowing())
                        .findFirst()
                        .orElse(null);
            
                if (currentEP == null) {
                    return;
                }
            
                Document doc = currentEP.getDocument();
                DataObject dob = NbEditorUtilities.getDataObject(doc);
                // The adopted editor is only kept when it shows an StP file with a controller.
                StICodeController stCtrl = (dob != null && dob.getPrimaryFile().getExt().equalsIgnoreCase("stp"))
                        ? dob.getNodeDelegate().getLookup().lookup(StICodeController.class) : null;
                if (stCtrl == null) {
                    currentEP = null;
                    return;
                }
                currentDO = dob;
                currentStCtrl = stCtrl;
            }
            
            monitoringStateOn(false);
        }
        else {
            monitoringStateOff();
        }
    }
}
