/*
 * Hosts a JavaFX dialog inside a cloneable window. It loads an FXML layout from beside the script
 * file, makes itself the FXML controller so layout events reach the jsCall handlers, and builds a
 * WASLParser on a background thread. Once the parser exists, the JavaFX thread gives it the loaded
 * pane, restores saved data, sets the connection state, starts timers and monitoring, then marks
 * it initialized and shows the pane. Changes in the ConnectionProvider lookup switch monitoring
 * and fire default script actions. Closing stops the parser and, if the user confirms, writes the
 * screen values to an .fxdata file.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsfxdialogs.project.FXDialogUserDataObject;
import net.pelmevia.wps.wpsfxdialogs.project.FXDialogUserDataSaveSupport;
import net.pelmevia.wps.wpsfxdialogs.project.MapTranslation;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.NotifyProperties;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * PERSISTENCE_NEVER keeps the window system from storing this component between sessions.
 */
@TopComponent.Description(
        preferredID = "FXDialogSubComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public class FXDialogSubComponent extends CloneableTopComponent implements LookupListener, PropertyChangeListener, ChangeListener {

    /**
     * Root of the loaded FXML layout; null until loadFXML runs on the JavaFX thread, and hidden
     * until parser setup finishes.
     */
    private AnchorPane mainPane;

    /**
     * ConnectionProvider instances in the global action context; listening starts in
     * componentOpened and stops in componentClosed.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;
    private final Resource resource;
    /**
     * These flags are read once from the translation map's "monitor", "save" and "assist" settings
     * and decide the close prompt, the data file name and whether monitoring starts on connection.
     */
    private final boolean isOnlyMonitor;
    private final boolean isSaveMonitor;
    private final boolean isAssistantMode;

    /**
     * Script actions run on each connection change, only if the script defines them: defaultOnline
     * only when not monitoring, defaultConnected in both cases.
     */
    private final String ACTION_DEFAULT_ONLINE = "defaultOnline";
    private final String ACTION_DEFAULT_CONNECTED = "defaultConnected";
 
    /**
     * Assigned from the background task, so it stays null until that task runs; isInitialized
     * stays false until setup on the JavaFX thread completes.
     */
    protected WASLParser parser;

    private final FileObject fxScriptFile;
    private final FileObject fxAppDataFolder;
    /**
     * May be null: then no saved data is loaded at startup, and saving on close creates a new file
     * in fxAppDataFolder.
     */
    private final FileObject fxDataFile;
    private final String FX_LAYOUT_FILE;
    private final String FX_SCRIPT_FILE;
    
    private final int panelWidth;
    private final int panelHeight;

    /**
     * Drag and drop link tables; dndConnections is emptied on every close.
     */
    public Map<String, Map<String, String>> dndConnections = new HashMap<>();
    public Map<String, TextField> dndTextFields = new HashMap<>();

    private final HashMap<String, String> mapTranslation;

    public FXDialogSubComponent(FileObject fxScriptFile, FileObject fxAppDataFolder,
                                FileObject fxDataFile,
                                MapTranslation mapTranslation,
                                Resource resource,
                                int panelWidth, int panelHeight) {
        super();
        
        this.fxScriptFile = fxScriptFile;
        this.fxAppDataFolder = fxAppDataFolder;
        this.fxDataFile = fxDataFile;
        this.resource = resource;
        this.mapTranslation = mapTranslation;
        
        isOnlyMonitor = mapTranslation.getCfgBool("monitor");
        isSaveMonitor = mapTranslation.getCfgBool("save");
        isAssistantMode = mapTranslation.getCfgBool("assist");

        // Paths are built with a '/' separator from the script file's path and name, so a script
        // named "panel" at "a/b" gives "a/b/panel.fxml".
        FX_LAYOUT_FILE = String.format("%s/%s.fxml", fxScriptFile.getPath(),
                fxScriptFile.getName());

        FX_SCRIPT_FILE = String.format("%s/%s.wasl", fxScriptFile.getPath(),
                fxScriptFile.getName());
        
        this.panelWidth = panelWidth;
        this.panelHeight = panelHeight;
        
        // init only queues work on the JavaFX thread, so the layout and parser are built after the
        // constructor returns.
        init();

        associateLookup(Lookups.singleton(this));
        // Project and resource property listeners are registered here for the first opening; the
        // lookup listener is added in componentOpened, and componentClosed removes all three.
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        OpenProjects.getDefault().addPropertyChangeListener(this);
        // Assumes the resource's lookup holds a NotifyProperties instance.
        NotifyProperties notifyer = resource.getLookup().lookup(NotifyProperties.class);
        notifyer.addPropertyChangeListener(this);
    }

    /**
     * The layout is loaded before initializeParser so the pane exists when the parser's success
     * handler hands it over.
     */
    private void init() {
        Platform.runLater(() -> {
            loadFXML();
            
            mainPane.setVisible(false);

            initializeParser(); // Inicializa o parser e roda o primeiro script depois que o JavaFX está pronto
        });
    }

    /**
     * Queued on the JavaFX thread and dropped unless the parser exists and is initialized. A null
     * event runs the action directly; a Node source runs it only if focused or forced; a Tab
     * source needs a stored selected tab or force, and its tab pane must be under the pointer.
     */
    @FXML
    public void jsCall(Event event, String actionName, boolean forceExecution) {
        Platform.runLater(() -> {
            if(parser != null) {
                if(parser.isInitialized()) {
                    if (event == null) {
                        parser.execute(actionName);
                    } else if (event.getSource() instanceof Node) {
                        Node n = (Node) event.getSource();
                        if (n.isFocused() || forceExecution)
                            parser.execute(actionName);
                    } else if(event.getSource() instanceof Tab) {
                        Tab t = (Tab) event.getSource();
                        if(parser.getInternalVariableValue("!sys_selected_tab") != null || forceExecution) {
                            TabPane tabPane = t.getTabPane();
                            System.out.println("teste parser dentro2");
                            if(tabPane.isHover()) {
                                // Follows nested tab panes down to the innermost selected tab, so
                                // !sys_selected_tab holds the id of the deepest visible tab.
                                while (t.getContent() instanceof TabPane) { //SubTab
                                    t = ((TabPane) t.getContent()).getSelectionModel().getSelectedItem();
                                }
                                parser.setInternalVariableValue("!sys_selected_tab", t.getId());
                                parser.execute(actionName);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles Tab sources only; other sources are ignored. Execution is forced for ENTER while the
     * tab is selected or EXIT while it is not, compared without case, so "enter" on a selected tab
     * forces; any other pairing uses the unforced check.
     */
    @FXML
    public void jsCall(Event event, String actionName, String eventOption) {
        if (event.getSource() instanceof Tab) {
            Tab tab = (Tab) event.getSource();
            if((tab.isSelected() && eventOption.toUpperCase().equals("ENTER"))
                || (!tab.isSelected() && eventOption.toUpperCase().equals("EXIT"))) {
                jsCall(event, actionName, true);
            } else {
                jsCall(event, actionName, false);
            }
        }
    }

    /**
     * Unforced, so a Node source must have focus for the action to run.
     */
    @FXML
    public void jsCall(Event event, String actionName) {
        jsCall(event, actionName, false);
    }

    // Extrair valor do ID do campo quando usado Drag and Drop
    public static String extrairId(String input) {
        // Takes the text after the first "id=" up to the next comma or "]"; for "Button[id=ok,
        // styleClass=button]" it returns "ok", and null when there is no "id=".
        Pattern pattern = Pattern.compile("id=([^,\\]]+)");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
 
    /**
     * Connected means the AbstractConnection in the resource's lookup reports connected; false
     * when there is no resource.
     */
    private boolean isMonitoring() {
        boolean isMonitoring = false;
        if (resource != null) {
            isMonitoring = resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }
        return isMonitoring;
    }

    /**
     * Tells the first opening, already prepared by the constructor, apart from later reopenings.
     */
    private boolean firstOpen = true;

    @Override
    public void componentOpened() {
        // Reopening reloads the layout and builds a new parser, replacing the one from the
        // previous opening. The first opening uses the load started by the constructor.
        if (!firstOpen) {
            init();
            // Registers again the listeners that componentClosed removed.
            OpenProjects.getDefault().addPropertyChangeListener(this);
            resource.getLookup().lookup(NotifyProperties.class).addPropertyChangeListener(this);
        }
        firstOpen = false;
        // Guarda as atualizações da seleção em outros dispositivos
        lookupResult.addLookupListener(this);
    }

    /**
     * Removes the three listeners added on open, stops the parser's timer and monitor, saves if
     * canClose recorded a YES, and then removes the child components.
     */
    @Override
    public void componentClosed() {
        lookupResult.removeLookupListener(this);
        OpenProjects.getDefault().removePropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).removePropertyChangeListener(this);
        // The parser is null when closing before the background task finishes.
        if (parser != null) {
            parser.stopTimer();
            parser.stopMonitor();
        }
        dndConnections.clear();
        // With no parser there are no screen values to read, so nothing is saved.
        if (saveOnExit && parser != null) {
            try {
                FXDialogUserDataObject dob;
                // Without an existing data file, a new one is named in fxAppDataFolder. Save mode
                // reuses one name per script, such as panel.fxdata. Otherwise each close adds its
                // time in the form yyyy-MM-dd HH-mm-ss, giving a new file every time.
                if (fxDataFile == null) {
                    String filename;
                    if (isSaveMonitor) {
                        filename = fxAppDataFolder.getPath() + "/" + fxScriptFile.getName() + ".fxdata";
                    } else {
                        String pattern = "yyyy-MM-dd HH-mm-ss";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                        String dateFormatted = dateFormat.format(new Date());
                        filename = fxAppDataFolder.getPath() + "/" + fxScriptFile.getName() + "_" + dateFormatted + ".fxdata";     
                    }
                    // FileUtil.createData makes the file on disk; the cast requires the data
                    // object found for it to be an FXDialogUserDataObject.
                    dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(FileUtil.createData(new File(filename)));
                } else {
                    dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(fxDataFile);
                }                          
                // Screen values are read from the parser and handed to the data object's save
                // support, and then written.
                Properties properties = parser.loadPropertiesFromScreen();
                FXDialogUserDataSaveSupport save = (FXDialogUserDataSaveSupport) dob.getLookup().lookup(SaveCookie.class);
                save.fireChange(properties);
                save.save();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        removeAll();
    }

    /**
     * Set in canClose and read in componentClosed. It stays false for monitor-only dialogs that do
     * not save, since they never prompt.
     */
    private boolean saveOnExit = false;
    @Override
    public boolean canClose() {
        Object option;
        if (isOnlyMonitor && !isSaveMonitor) {
            option = NotifyDescriptor.NO_OPTION;
        } else {
            option = DialogDisplayer.getDefault().
                    notify(new NotifyDescriptor.Confirmation(
                                NbBundle.getMessage(FXDialogSubComponent.class,
                                "MSG_SAVE_DATA"), NotifyDescriptor.YES_NO_CANCEL_OPTION,
                                NotifyDescriptor.QUESTION_MESSAGE));
            saveOnExit = option == NotifyDescriptor.YES_OPTION;
        }
        return option != NotifyDescriptor.CANCEL_OPTION;
    }

    /**
     * These helpers queue the parser call on the JavaFX thread and need the parser to exist
     * already.
     */
    protected void stopMonitoring() {
        Platform.runLater(() -> {
            parser.stopMonitor();
        });
    }

    protected void startMonitoring() {
       Platform.runLater(() -> {
            parser.startMonitor();
        });
    }

    private void updateConnected(Boolean sts) {
        Platform.runLater(() -> {
            parser.deviceConnected(sts);
        });
    }

    @Override
    public final void resultChanged(LookupEvent ev) {
        if (parser != null) {
            if (isMonitoring()) {
                updateConnected(true);
                if (!isAssistantMode) {
                    startMonitoring();
                }
            } else {
                if(parser.existAction(ACTION_DEFAULT_ONLINE))
                    jsCall(null, ACTION_DEFAULT_ONLINE);

                stopMonitoring();
                parser.resetPrevValues();
                updateConnected(false);
            }
            if(parser.existAction(ACTION_DEFAULT_CONNECTED))
                jsCall(null, ACTION_DEFAULT_CONNECTED);
            updateHtmlDisplayName();
        }
    }

    @Override
    protected String preferredID() {
        if (fxDataFile != null) return fxDataFile.getPath();
        return resource.getResourceFolder() + fxScriptFile.getPath();
    }

    public Object writeReplace() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * The main resource shows its plain name and any other resource is greyed. The label is always
     * set on the Swing event thread, directly or through invokeLater.
     */
    private void updateHtmlDisplayName() {
        boolean isMain = resource.getLookup().lookup(MainResourceProvider.class)
                .isMainResource(resource.getResourceFolder());
        
        if (SwingUtilities.isEventDispatchThread()) {
            if (isMain) {
                setHtmlDisplayName(getName());
            } else {
                setHtmlDisplayName("<html><font color='#AAAAAA'>"+getName()+"</font>");
            }
        } else {    
            SwingUtilities.invokeLater(() -> {
                if (isMain) {
                    setHtmlDisplayName(getName());
                } else {
                    setHtmlDisplayName("<html><font color='#AAAAAA'>"+getName()+"</font>");
                }
            });    
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
    }

    protected AnchorPane getMainPane() {
        return mainPane;
    }

    /**
     * Uses this object as the FXML controller, so handlers named in the layout resolve against
     * this class. The root must be an AnchorPane for the cast. On an I/O error the error is
     * printed and mainPane keeps its previous value.
     */
    private void loadFXML() {
        try {
            File layoutFile = new File(FX_LAYOUT_FILE);
            FXMLLoader loader = new FXMLLoader(org.openide.util.Utilities.toURI(layoutFile).toURL());
            loader.setCharset(Charset.forName("UTF-8"));

            loader.setController(this);

            loader.load();

            Parent root = loader.getRoot();
            mainPane = (AnchorPane) root;
           

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds the parser off the JavaFX thread so the UI is not blocked. The success and failure
     * handlers run back on the JavaFX thread, where the rest of setup happens.
     */
    private void initializeParser() {
        Task<Void> parserTask = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                parser = new WASLParser(resource, FX_SCRIPT_FILE, mapTranslation, panelWidth, panelHeight); // Inicializa o parser e roda o primeiro script depois que o JavaFX está pronto
                return null;
            }
        };
        
        parserTask.setOnSucceeded((WorkerStateEvent event) -> {
            try {
                // The pane is set before load. Saved values from fxDataFile are applied
                // afterwards, and a failure there is printed without stopping setup.
                parser.setScreen(mainPane);
                parser.load();

                if(fxDataFile != null) {
                    try {
                        parser.loadFromFile(fxDataFile);
                    } catch (Exception ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }

                // Constrói a conexão
                updateConnected(isMonitoring());

                // Executa on_load do script de inicialização e on-off do monitoramento
                parser.startTimer(true);
                parser.startTimer(false);
                // Inicializa monitoramento se tiver um Device selecionado
                if(isMonitoring()) {
                    parser.startMonitor();                 
                }
               
                // Marked initialized only after timers and monitoring have started, so jsCall
                // ignores events until then.
                parser.setInitialized(true);

                mainPane.setVisible(true);
                this.revalidate();    
                this.repaint();
            } catch (AssertionError e) {
                Log.error("WASL Script Error. " + e);
            }
        });

        // If building the parser throws, parser stays null and only a log entry is written.
        parserTask.setOnFailed((WorkerStateEvent event) -> {
            Log.error("WASL Script Error. " + parserTask.getException());
        });

        // Inicia parser em uma nova thread
        // Importante para não bloquear a UI enquanto não termina de inicializar o parser
        Thread backgroundThread = new Thread(parserTask);
        backgroundThread.setDaemon(true); // Não impede o encerramento da JVM
        backgroundThread.start();
    }
}
