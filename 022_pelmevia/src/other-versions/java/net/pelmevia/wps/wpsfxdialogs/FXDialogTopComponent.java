/*
 * Hosts a JavaFX form inside a NetBeans window through Swing JFXPanels. The form is loaded from an
 * FXML layout and driven by a WASL parser that is built on a background thread, and its values are
 * written to data files when the window closes. On open, a loading card is shown while the toolbar
 * and scene are built on the JavaFX thread and handed to the Swing thread; when the parser
 * succeeds, saved data and drag-and-drop paths are restored before the form is revealed. FXML
 * handlers and toolbar buttons funnel into jsCall, which runs named script actions on the JavaFX
 * thread once the parser is marked initialized, while lookup changes switch monitoring and button
 * states. Dragging from a rectangle whose id starts with LB, or a combo box whose id starts with
 * IN, onto a target draws a five-segment path whose ids and points are kept in dndConnections and
 * the controller, so they can be saved and redrawn.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.embed.swing.JFXPanel;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.Border;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsfxdialogs.controllers.FXDialogController;
import net.pelmevia.wps.wpsfxdialogs.model.ParameterSave;
import net.pelmevia.wps.wpsfxdialogs.project.FXDialogUserDataObject;
import net.pelmevia.wps.wpsfxdialogs.project.FXDialogUserDataSaveSupport;
import net.pelmevia.wps.wpsfxdialogs.project.MapTranslation;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.NotifyProperties;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * This TopComponent hosts a JavaFX form (FXML layout driven by a WASL script) inside a JFXPanel in the NetBeans
 * platform and saves the user data of the form when it is closed.
 */
@TopComponent.Description(
        preferredID = "FXDialogTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class FXDialogTopComponent extends FXDialogBaseComponent implements EventHandler {

    /**
     * Its path and name are combined into FX_LAYOUT_FILE, FX_SCRIPT_FILE and FX_CSS_FILE, and its
     * name starts the file names of newly created data files.
     */
    private final FileObject fxScriptFile;
    /**
     * Data file the form was opened from; null for a new form, in which case saving creates a
     * file, and saveGroovy stores that file here, which also changes preferredID.
     */
    private FileObject fxDataFile;
    /**
     * Folder in which new .fxdata and .xml files are created when the form had no data file.
     */
    private final FileObject fxAppDataFolder;
    /**
     * Companion .xml file written by saveGroovy; it is found next to fxDataFile by swapping the
     * extension, or created together with a new .fxdata file.
     */
    private FileObject fxXmlFile;
    /**
     * Built as script path + backslash + name + extension, e.g. path w/pump and name pump give
     * w/pump\pump.fxml; createFXDialogSubComponent and getRelativePath cut at the last backslash
     * to get w/pump back.
     */
    private final String FX_LAYOUT_FILE;
    private final String FX_SCRIPT_FILE;
    private final String FX_CSS_FILE;
    private final String TOPCOMPONENT_TITLE;
    /**
     * These flags and the status settings below are read from mapTranslates once in the
     * constructor and are final. When true, the toolbar stays empty, canClose may skip its prompt,
     * and a connection starts monitoring at once.
     */
    private final boolean isOnlyMonitor;
    private final boolean isCSVExport;
    /**
     * Decides whether monitor-only forms are still offered a save, whether saveWASL overwrites one
     * fixed file name, and whether a sub component's save list is pushed to parserStates before it
     * is replaced.
     */
    private final boolean isSaveMonitor;
    private final boolean statusLbl1;
    private final boolean statusLbl2;
    /**
     * Width of the first status field; 0 or less keeps the default width (see initTextField).
     */
    private final int sizeLbl1;
    /**
     * Watches ConnectionProvider objects in the global action context; resultChanged is its
     * listener, added on open and removed on close.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;

    // Private JavaFX Nodes for the top component UI
    private final ToolBar fxControlToolbar = new ToolBar();
    /**
     * Created on the Swing thread by ensureToolbarPanel and dropped by removeToolbarPanel; null
     * means no toolbar strip is shown.
     */
    private JFXPanel swingFxToolbarPanel;
    private Scene fxToolbarScene;
    private Pane fxToolbarRoot;
    /**
     * Toolbar controls built in the constructor with this as action handler, so every click
     * reaches handle(Event).
     */
    private final ToggleButton btnMonitor;
    private final Button btnWrite;
    private final Button btnPrint;
    private final Button btnPrintCSV;
    private final TextField lblStatus1;
    private final TextField lblStatus2;
    // Cached sub component, reused while the same path is requested again
    private FXDialogSubComponent subComponentFX = null;
    // Names of the default actions of the WASL script
    private final String ACTION_DEFAULT_MONITOR = "defaultOnline";
    private final String ACTION_DEFAULT_WRITE = "defaultWrite";
    private final String ACTION_DEFAULT_PRINT = "defaultPrint";
    /**
     * jsCall switches on the same literal strings, so renaming one of these constants without
     * changing its case label breaks the toolbar route.
     */
    private final String ACTION_DEFAULT_PRINT_CSV = "defaultPrintCSV";

    /**
     * Bridge panel showing the form scene. attachFxBridgeScene replaces it on every open and it is
     * cleared on close, so jsCall treats null or non-displayable as not ready.
     */
    private JFXPanel fxBridgePanel;
    /**
     * Swing container holding fxBridgePanel inside fxScrollPane; created once by initSwingLayout
     * and reused across reopenings.
     */
    private JPanel fxBridgeHostPanel;
    private JScrollPane fxScrollPane;
 
    /**
     * Card panel that switches between the LOADING card and the FX_CONTENT card holding the scroll
     * pane.
     */
    private JPanel mainCardPanel;

    /**
     * Root of the form scene, holding the FXML children, the drawn paths and the preview line; set
     * to null on close, and later callbacks check for that before touching it.
     */
    private AnchorPane mainPane;
    private CardLayout cardLayout;
    private JPanel loadingPanel;
    /**
     * Set on close and cleared on open. It is volatile because JavaFX and Swing callbacks queued
     * earlier read it and return without work once it is true.
     */
    private volatile boolean fxBridgeClosing;

    /**
     * Preview line drawn while dragging from an LB rectangle; created on the first drag event and
     * removed by jsDragDone.
     */
    private Line l;

    /**
     * Maps a target id to a map of path id to source id. drawPathPoints adds one entry per new
     * target, a right click on a path removes it, isValidDndPath scans it to refuse duplicate
     * links, and it is handed to controller.prints().
     */
    public Map<String, Map<String, String>> dndConnections = new HashMap<>();
    /**
     * Path id to the TextField the path ends on, so removing the path can blank that field.
     */
    public Map<String, TextField> dndTextFields = new HashMap<>();
    /**
     * Set by canClose from the user's answer; componentClosed saves only when it is true.
     */
    private boolean saveOnExit = false;

    /**
     * Installed on every drawn path Group as its mouse-pressed handler.
     */
    public EventHandler<MouseEvent> pathOnMouseClicked = new EventHandler<MouseEvent>() {
        
        @Override
        public void handle(MouseEvent event) {
            Group path = (Group) event.getSource();
            // Primary click highlights the path, secondary click removes it
            if (event.getButton() == MouseButton.PRIMARY) {
                // Changes the z-index of the other shapes
                for (Node ch : mainPane.getChildren()) {
                    if (ch instanceof Group) {
                        Group group = (Group) ch;
                        ch.setViewOrder(0d);
                        group.getChildren().forEach((line) -> {
                            ((Line) line).setStrokeWidth(3.5);
                        });
                    }
                }
                // A lower view order is drawn in front of its siblings, so -1 lifts the chosen
                // path above the others, which were reset to 0; the thicker 5.5 stroke marks it as
                // selected.
                path.setViewOrder(-1d);
                path.getChildren().forEach((line) -> {
                    ((Line) line).setStrokeWidth(5.5);
                });
            } else if (event.getButton() == MouseButton.SECONDARY) {
                // Path ids have the form path_<source>_<target>, so index 2 is the target key of
                // dndConnections; e.g. path_LB1a_LB2b splits into path, LB1a and LB2b. An
                // underscore inside either id would shift these indexes.
                String[] splitId = path.getId().split("_");
                System.out.println(dndConnections.get(splitId[1]));
                dndConnections.get(splitId[2]).remove(((Group) event.getSource()).getId());     //Remove the connection
                // An empty target map is dropped, so the target counts as unconnected again and
                // can accept a new path.
                if (dndConnections.get(splitId[2]).isEmpty()) {
                    dndConnections.remove(splitId[2]);
                }
                mainPane.getChildren().remove((Group) event.getSource());   //Remove the path
                if (dndTextFields.containsKey(path.getId())) {
                    TextField tf = dndTextFields.get(path.getId());
                    // Only paths that ended on a TextField are tracked in dndTextFields, so only
                    // those reset the field.
                    parser.setComponentValue("#" + tf.getId(), "");    //Set the textField to default
                }
                // Removing the stored points too means the path is not redrawn when the data is
                // loaded again.
                controller.dndLines().deleteDnDLine(path.getId());
            }
            // Consuming stops the press from also reaching the nodes under the path.
            event.consume();
        }
    };

    public EventHandler<MouseEvent> lineOnMouseEntered = event -> {
        Line line = (Line) event.getSource();
        line.setCursor(Cursor.OPEN_HAND);
    };

    /**
     * Drag handler for the three middle segments; each drag moves one segment and stretches the
     * ends of its neighbours, so the path stays joined.
     */
    public EventHandler<MouseEvent> lineOnMouseDragged = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            Line line = (Line) event.getSource();
            Group path = (Group) line.getParent();
            line.setCursor(Cursor.CLOSED_HAND);
            String lineId = line.getId();
            // Children are read by position, relying on drawPathPoints adding line0 to line4 in
            // that order.
            Line line0 = (Line) path.getChildren().get(0);
            Line line1 = (Line) path.getChildren().get(1);
            Line line2 = (Line) path.getChildren().get(2);
            Line line3 = (Line) path.getChildren().get(3);
            Line line4 = (Line) path.getChildren().get(4);
            switch (lineId) {
            // In a path made by a drop, line1 is vertical, so dragging it moves its x together
            // with the touching ends of line0 and line2.
            case "line1":
                line0.setEndX(event.getX());
                line1.setStartX(event.getX());
                line1.setEndX(event.getX());
                line2.setStartX(event.getX());
                break;
            // line2 is horizontal, so its y and the joined ends of line1 and line3 follow the
            // pointer.
            case "line2":
                line2.setStartY(event.getY());
                line2.setEndY(event.getY());
                line1.setEndY(event.getY());
                line3.setStartY(event.getY());
                break;
            // line3 moves sideways: its x and the joined ends of line2 and line4 follow the
            // pointer.
            case "line3":
                line3.setStartX(event.getX());
                line3.setEndX(event.getX());
                line2.setEndX(event.getX());
                line4.setStartX(event.getX());
                break;
            default:
                break;
            }
            // The twelve values are the start point of each of the five lines plus the end of
            // line4, the same layout that drawPathPoints stores and that the load step reads back
            // by index 0 to 11.
            ArrayList<Double> pathPoints = new ArrayList<>(Arrays.asList(line0.getStartX(), line0.getStartY(), line1.getStartX(), line1.getStartY(), line2.getStartX(), line2.getStartY(), line3.getStartX(), line3.getStartY(), line4.getStartX(), line4.getStartY(), line4.getEndX(), line4.getEndY()));
            // Stored again under the same path id, so the moved shape is what gets saved.
            controller.dndLines().addDnDLine(path.getId(), pathPoints);
            event.consume();
        }
    };

    /**
     * Defines all the main objects which control this TopComponent
     *
     * @param fxScriptFile refers to the '.wasl' file related with the editing
     * FX's form
     * @param fxDataFile refers to the '.fxdata' file related with the FX's
     * object data (inputs-instances-outputs -> nodes)
     * @param fxAppDataFolder refers to the Application's data folder, the place
     * where all data related with this FX form is kept
     * @param mapTranslation refers to the translation object
     * @param resource refers to the projects resource
     */
    public FXDialogTopComponent(final FileObject fxScriptFile, final FileObject fxDataFile, final FileObject fxAppDataFolder, final MapTranslation mapTranslation, final Resource resource) {
        // The controller is built first because every configuration value below is read through
        // controller.mapTranslates().
        this.controller = new FXDialogController(resource, mapTranslation, fxScriptFile);
        this.resource = resource;
        this.fxScriptFile = fxScriptFile;
        this.fxDataFile = fxDataFile;
        this.fxAppDataFolder = fxAppDataFolder;
        this.FX_LAYOUT_FILE = fxScriptFile.getPath() + "\\" + fxScriptFile.getName() + ".fxml";
        this.FX_SCRIPT_FILE = fxScriptFile.getPath() + "\\" + fxScriptFile.getName() + ".wasl";
        this.FX_CSS_FILE = fxScriptFile.getPath() + "\\layout.css";
        // The title depends on both the script and the data file, and it becomes the window name,
        // the tooltip and a print header field.
        this.TOPCOMPONENT_TITLE = controller.mapTranslates().getConfigBoolTitle(fxScriptFile, fxDataFile);
        this.isOnlyMonitor = controller.mapTranslates().getConfigBoolMonitor();
        this.isCSVExport = controller.mapTranslates().getConfigBoolCSV();
        this.isSaveMonitor = controller.mapTranslates().getConfigBoolSave();
        this.statusLbl1 = controller.mapTranslates().getConfigBoolStatus(1);
        this.sizeLbl1 = controller.mapTranslates().getWidthIntStatus();
        this.statusLbl2 = controller.mapTranslates().getConfigBoolStatus(2);
        this.lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);

        // Adds TopComponent's preferred title and description.
        setName(TOPCOMPONENT_TITLE);
        setToolTipText(TOPCOMPONENT_TITLE);
        // initComponents installs a GroupLayout, which the next line replaces with a BorderLayout
        // for the toolbar and content areas.
        initComponents(); //initial swing setup
        setLayout(new BorderLayout());
        // Puts this component into its own lookup, so it can be found through it.
        associateLookup(Lookups.singleton(this));
        // Adds the listener from the OpenProjects to the TopComponent
        OpenProjects.getDefault().addPropertyChangeListener(this);
        ((NotifyProperties) resource.getLookup().lookup(NotifyProperties.class)).addPropertyChangeListener(this);
        // Ensure the TopComponent's Tab's title is correct, even before the lookup listener is called
        updateHtmlDisplayName();
        // setOnAction(this) routes each of these buttons to handle(Event).
        this.btnMonitor = new ToggleButton("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/monitor-upload-icon.png"));
        btnMonitor.setOnAction(this);
        btnMonitor.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_ONLINE_TOOLTIP")));
        this.btnWrite = new Button("", new ImageView("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/download.gif"));
        btnWrite.setOnAction(this);
        btnWrite.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_WRITE_TOOLTIP")));
        this.btnPrint = new Button("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/printer-icon-16.png"));
        btnPrint.setOnAction(this);
        btnPrint.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_PRINT_TOOLTIP")));
        this.btnPrintCSV = new Button("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/csv-icon-16.png"));
        btnPrintCSV.setOnAction(this);
        btnPrintCSV.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_PRINT_CSV_TOOLTIP")));
        // The first status field uses the configured width; the second is fixed at 3000.
        this.lblStatus1 = initTextField("Status 1", sizeLbl1, statusLbl1);
        this.lblStatus1.setId("sys_status1");
        this.lblStatus2 = initTextField("Status 2", 3000, statusLbl2);
        this.lblStatus2.setId("sys_status2");
    }

    /**
     * Builds a read-only field with a transparent background that shows id as its initial text. A
     * size of 0 or less keeps the default width, and visible decides whether it shows at all.
     */
    private TextField initTextField(final String id, final int size, final boolean visible) {
        TextField txtField = new TextField(id);
        txtField.setEditable(false);
        txtField.setBackground(Background.EMPTY);
        if (size > 0) {
            txtField.setPrefWidth(size);
            txtField.setMaxWidth(size);
        }
        txtField.setVisible(visible);
        return txtField;
    }

    /**
     * Event triggered action for both JavaFX calls and its treatment to use a
     * JFXPanel. The TopComponent (Java/Netbeans) is calling the JavaFX scene to
     * work, so its actions are required and included here. Its action executes
     * the WASL scripts in the parser according to the component focus
     *
     * @param forceExecution if it is necessary to force the execution even when
     * focus on the node is lost (useful for TabPane)
     * @param event defines the caller of the action's button
     */
    @FXML
    public void jsCall(final Event event, final String actionName, boolean forceExecution) {
        // All work runs on the JavaFX thread because it touches scene nodes and script actions;
        // calls from other threads are queued.
        runOnFxThread(() -> {
            // Skips calls that arrive while the bridge panel is absent or not displayable, or
            // before the parser exists.
            if (fxBridgePanel == null || !fxBridgePanel.isDisplayable() || parser == null) {
                return;
            }
            // Only executes once the parser is initialized
            if (!controller.parserStates().isInitialize()) {
                return;
            }
            // Null events come from toolbar and connection code; only real events record the last
            // caller.
            if (event != null) {
                controller.actions().getEventLastCaller(event.getSource().toString());
            }
            Object source = (event != null) ? event.getSource() : null;
            switch (actionName) {
                // Runs the print action to fill the printable lines, exports them as CSV, then
                // clears the cache. An IOException is reported, and the clear step is skipped.
                case "defaultPrintCSV": {
                FXPrintCsvController controllerCsv = new FXPrintCsvController(this);
                        try {
                            controller.actions().execute(ACTION_DEFAULT_PRINT); // executed to fill variables and save their last value
                            controllerCsv.exportCSV(controller.prints().getLines()); // creates CSV report and saves the file
                            controller.prints().clear(); // cached printables are cleaned
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        break;
                    }
                // The printables are cleared and refilled only after the user confirms the print
                // dialog, so cancelling changes nothing. The print header gets the project display
                // name, the resource name and the window title.
                case "defaultPrint": {
                    PrinterJob job = PrinterJob.getPrinterJob();
                    if (job.printDialog()) {
                        Project configuration = (Project) resource.getLookup().lookup(Project.class);
                        ProjectInformation projectInfo = ProjectUtils.getInformation(configuration);
                        controller.prints().clear(); // cached printables are cleaned
                        controller.actions().execute(ACTION_DEFAULT_PRINT); // executed to fill the printables
                        FXPrintController controllerDefault = new FXPrintController(controller.prints().getLines(), controller.prints().getImage(), projectInfo.getDisplayName(), resource.getName(), TOPCOMPONENT_TITLE); // prepares printing
                        job.setPrintable(controllerDefault);
                        try {
                            job.print();
                        } catch (PrinterException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                    break;
                }
                case "defaultWrite":
                    controller.actions().execute(ACTION_DEFAULT_WRITE);
                    break;
                case "defaultOnline":
                    controller.actions().execute(ACTION_DEFAULT_MONITOR);
                    break;
                // A press gives visual feedback (90% size, half opacity) that the release case
                // undoes. Only HMI_JOG also runs an action on press, and its release runs
                // CANCEL_JOG.
                case "hmi_button_pressed":
                    if (!(source instanceof ImageView)) {
                        break;
                    }
                    ImageView img = (ImageView) source;
                    img.setScaleX(0.9);
                    img.setScaleY(0.9);
                    img.setOpacity(0.5);
                    String id = img.getId();
                    switch (id) {
                    case "HMI_JOG":
                        controller.actions().execute("WRITE_JOG");
                        break;
                    default:
                        break;
                    }
                    break;
                // A release runs the action mapped to the image id; ids without a case only get
                // their look restored.
                case "hmi_button_released":
                    if (!(source instanceof ImageView)) {
                        break;
                    }
                    img = (ImageView) source;
                    img.setScaleX(1);
                    img.setScaleY(1);
                    img.setOpacity(1);
                    id = img.getId();
                    switch (id) {
                        case "HMI_ON":
                            controller.actions().execute("WRITE_ON");
                            break;
                        case "HMI_OFF":
                            controller.actions().execute("WRITE_OFF");
                            break;
                        case "HMI_JOG":
                            controller.actions().execute("CANCEL_JOG");
                            break;
                        case "HMI_HOR":
                            controller.actions().execute("WRITE_HOR");
                            break;
                        case "HMI_ANTI":
                            controller.actions().execute("WRITE_ANTI");
                            break;
                        case "HMI_RES":
                            controller.actions().execute("WRITE_RESET");
                            break;
                        case "HMI_GE":
                            controller.actions().execute("GEN_ENABLE");
                            break;
                        case "HMI_GD":
                            controller.actions().execute("GEN_DISABLE");
                            break;
                        case "HMI_LR":
                            controller.actions().execute("LOCREM");
                            break;
                    }
                    break;    
                // Exit and hover events pass the ImageView check and run nothing.
                case "hmi_button_exit":
                    if (!(source instanceof ImageView)) {
                        break;
                    }
                    break;
                case "hmi_button_over":
                    if (!(source instanceof ImageView)) {
                        break;
                    }
                    break;
                // These two names run fixed script actions regardless of source or focus.
                case "hmi_par_changed":
                    controller.actions().execute("HMI_PAR_CHANGED");
                    break;
                case "hmi_value_write":
                    controller.actions().execute("HMI_VALUE_WRITE");
                    break;    
                // Any other name is a script action. For a Node source it runs only when that node
                // has focus, unless forced, which keeps actions tied to the control in use.
                default:
                    // Executes the trigger action in the WASL parser
                    if (source instanceof Node) {
                        Node n = (Node) source;
                        if (n.isFocused() || forceExecution) {
                            controller.actions().execute(actionName);
                        }
                    } else if (source instanceof Tab && (controller.variables().getInternalVariableValueTab() != null || forceExecution)) {
                        Tab t = (Tab) source;
                        TabPane tabPane = t.getTabPane();
                        if (tabPane.isHover()) {
                            // Gets recursively the selected tab until some part is no longer a tab
                            while (t.getContent() instanceof TabPane) {
                                t = (Tab) ((TabPane) t.getContent()).getSelectionModel().getSelectedItem();
                            }
                            // Sets the reference to the selected tab
                            controller.variables().setInternalVariableTab(t.getId());
                            controller.actions().execute(actionName);
                        }
                    }
            }
        });
    }

    /**
     * Event triggered action for both JavaFX calls and its treatment to use a
     * JFXPanel. The JavaFX code calls the TopComponent (Java/Netbeans) to work,
     * asking to execute some core action to manage the panel. Its action
     * executes the WASL scripts in the parser
     *
     * The third parameter is not used; it only distinguishes this overloaded
     * method when called from the TabPane
     *
     * @param event defines the caller of the action's button
     */
    @FXML
    public void jsCall(final Event event, final String actionName, final String eventOption) {
        // Non-Tab sources are ignored; Tab events are forced so they run even without focus.
        if (event.getSource() instanceof Tab) {
            jsCall(event, actionName, true);
        }
    }

    /**
     * Event triggered action for both JavaFX calls and its treatment to use a
     * JFXPanel. The JavaFX code calls the TopComponent (Java/Netbeans) to work,
     * asking to execute some core action to manage the panel. Its action
     * executes the WASL scripts in the parser
     *
     * @param event defines the caller of the action's button
     */
    @FXML
    public void jsCall(final Event event, final String actionName) {
        // Unforced, so a Node source must have focus for the action to run.
        jsCall(event, actionName, false);
    }

    /**
     * Executes the given WASL action.
     */
    public void executeActionWASL(final String actionName) {
        // Runs directly on the calling thread, unlike jsCall, which moves to the JavaFX thread and
        // waits for initialization.
        this.controller.actions().execute(actionName);
    }

    /**
     * Loads the sub component for path, or reuses it when the path matches the cached one, and
     * swaps its pane into the AnchorPane found by the selector id inside mainPane, stretched to
     * all four edges. The swap is queued on the JavaFX thread, and failures are printed rather
     * than thrown.
     */
    @FXML
    public void setCenterPane(final Event event, final String path, final String id) {
        try {
            FXDialogSubComponent FXcomponent;
            // Reuse happens only when the same path is asked for again; a different path builds
            // and caches a new one.
            if (subComponentFX == null || !subComponentFX.getPath().equals(path)) {
                FXcomponent = createFXDialogSubComponent(path);
            } else {
                FXcomponent = subComponentFX;
            }
            // id must be a selector that matches an AnchorPane, or the cast fails and the
            // exception is printed.
            AnchorPane central = (AnchorPane) mainPane.lookup(id);
            Platform.runLater(() -> {
                AnchorPane subPane = FXcomponent.getMainPane();
                AnchorPane.setTopAnchor(subPane, 0.0);
                AnchorPane.setBottomAnchor(subPane, 0.0);
                AnchorPane.setLeftAnchor(subPane, 0.0);
                AnchorPane.setRightAnchor(subPane, 0.0);
                // Clearing first means the host holds one sub pane at a time.
                central.getChildren().clear();
                central.getChildren().add(subPane);
            });
        } catch (Exception e) {
            System.out.println("FXDialog - TopComponent - SetCenterPane: " + e);
        }
    }

    /**
     * Gets the sub component for the given path, reusing the cached one when
     * the path is the same, and passes it to the callback.
     *
     * @param path The path to the FXML layout.
     * @param callback A consumer that receives the
     * {@link FXDialogSubComponent} instance or null if an error occurs.
     */
    @FXML
    public void setCenterPane(final String path, final Consumer<FXDialogSubComponent> callback) {
        try {
            if (subComponentFX == null || !subComponentFX.getPath().equals(path)) {
                FXDialogSubComponent FXcomponent = createFXDialogSubComponent(path);
                callback.accept(FXcomponent);
            } else {
                callback.accept(subComponentFX);
            }
        } catch (Exception e) {
            // Any failure, including a bad path, reaches the callback as null instead of being
            // thrown.
            callback.accept(null);
        }
    }

    /**
     * Resolves path against the layout folder, derives the script folder and a data path below
     * fxdata, and caches the new sub component. Example: layout r/FXDialog/main\main.fxml and path
     * sub/s.fxml give r/FXDialog/main\sub/s.fxml, script folder r/FXDialog/main\sub and data path
     * r/FXDialog/fxdata/main\sub/s.fxml.
     */
    private FXDialogSubComponent createFXDialogSubComponent(String path) {
        int lastSeparatorIndex = FX_LAYOUT_FILE.lastIndexOf("\\");
        String directoryPath = FX_LAYOUT_FILE.substring(0, lastSeparatorIndex);
        String subComponentPath = directoryPath + "\\" + path;
        // Gets the folder of the sub component's WASL script
        String substr = subComponentPath.substring(0, subComponentPath.lastIndexOf("/"));
        FileObject subFXScriptFile = FileUtil.toFileObject(new File(substr));
        // The data folder mirrors the script path below an "fxdata" folder
        final String separator = "FXDialog";
        // Only the first FXDialog occurrence is used as the split point.
        int index = subComponentPath.indexOf(separator);
        String pathData = subComponentPath.substring(0, index + separator.length()) + "/fxdata" + subComponentPath.substring(index + separator.length());
        FileObject subComponentAppDataFolder = FileUtil.toFileObject(new File(pathData));
        // Before the cached sub component is replaced, its save list is handed to the parser
        // states when saving is configured, so its values are kept.
        if (subComponentFX != null && isSaveMonitor) {
            controller.parserStates().addParametersListSave(subComponentFX.getListSave());
        }
        // The script folder's name selects the stored ParameterSave for the new sub component.
        String id = subFXScriptFile.getName();
        ParameterSave parameterSave = controller.parserStates().getParameterSave(id);
        FXDialogSubComponent FXcomponent = new FXDialogSubComponent(parameterSave, path, subFXScriptFile, subComponentAppDataFolder, resource);
        subComponentFX = FXcomponent;
        return subComponentFX;
    }

    /**
     * Checks if connection to CPU is OK.
     *
     * @return true if connected
     */
    @Override
    public boolean deviceConnectedStatus() {
        // A null resource counts as disconnected; otherwise the resource must offer an
        // AbstractConnection in its lookup.
        return resource != null
                && ((AbstractConnection) resource.getLookup().lookup(AbstractConnection.class)).isConnected();
    }

    /**
     * Starts the main monitor and then the cached sub component's monitor, on the JavaFX thread.
     */
    private void startMonitoring() {
        runOnFxThread(() -> {
            FXDialogTopComponent.this.controller.comm().startMonitor();
            if (subComponentFX != null) {
                subComponentFX.startMonitoring();
            }
        });
    }

    /**
     * Stops the main monitor and then the cached sub component's monitor, on the JavaFX thread.
     */
    private void stopMonitoring() {
        runOnFxThread(() -> {
            FXDialogTopComponent.this.controller.comm().stopMonitor();
            if (subComponentFX != null) {
                subComponentFX.stopMonitoring();
            }
        });
    }

    /**
     * Runs at once when already on the JavaFX thread, so calls from FX handlers keep their order;
     * otherwise the action is queued.
     */
    private void runOnFxThread(Runnable action) {
        if (Platform.isFxApplicationThread()) {
            action.run();
        } else {
            Platform.runLater(action);
        }
    }

    /**
     * TopComponent default setup.
     */
    @Override
    public void componentOpened() {
        // The Swing layout is built once and reused on reopen; each open shows the loading card
        // until the parser finishes.
        if (mainCardPanel == null) {
            initSwingLayout();
        }
        cardLayout.show(mainCardPanel, "LOADING");
        initJavaFXScene();
        lookupResult.addLookupListener(this);
        // Removed first so the listeners the constructor added are not registered twice.
        OpenProjects.getDefault().removePropertyChangeListener(this);
        OpenProjects.getDefault().addPropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).removePropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).addPropertyChangeListener(this);
    }

    /**
     * TopComponent default destruction steps.
     */
    @Override
    public void componentClosed() {
        // Raised first, so callbacks queued by initJavaFXScene stop touching the scene.
        fxBridgeClosing = true;
        // Deactivating actions and clearing the init flag makes jsCall ignore late events.
        this.controller.actions().setActive(false);
        this.controller.parserStates().setInitialize(false);
        lookupResult.removeLookupListener(this);
        OpenProjects.getDefault().removePropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).removePropertyChangeListener(this);
        // Timers and monitoring stop before the save reads the screen values.
        this.controller.actions().stopTimers();
        this.controller.comm().stopMonitor();
        this.dndConnections.clear();
        if (saveOnExit) {
            // A configured parameter set selects the save that also writes XML; otherwise only the
            // .fxdata file is written.
            if (this.controller.parserStates().getConfigureParameters() != null) {
                saveGroovy();
            } else {
                saveWASL();
            }
        }
        // Swing parts are cleared on the EDT; the host panel stays for the next open, which
        // creates a new bridge panel.
        SwingUtilities.invokeLater(() -> {
            if (fxBridgeHostPanel != null) {
                fxBridgeHostPanel.removeAll();
                fxBridgeHostPanel.revalidate();
                fxBridgeHostPanel.repaint();
            }
            fxBridgePanel = null;
        });
        mainPane = null;
    }

    /**
     * Saves the screen values to the .fxdata file and the controller's XML to a paired .xml file.
     * A form without a data file gets both files with a timestamped name in fxAppDataFolder and
     * keeps the new data file as fxDataFile.
     */
    private void saveGroovy() {
        if (subComponentFX != null && isSaveMonitor) {
            controller.parserStates().addParametersListSave(subComponentFX.getListSave());
        }
        // Finds an existing pair by swapping the extension, e.g. a/pump.fxdata gives a/pump.xml;
        // for an existing data file, the XML is rewritten only if that file exists.
        if (fxXmlFile == null && fxDataFile != null) {
            File fxFile = FileUtil.toFile(fxDataFile);
            if (fxFile != null) {
                String xmlPath = fxFile.getAbsolutePath().replace(".fxdata", ".xml");
                File xml = new File(xmlPath);
                if (xml.exists()) {
                    fxXmlFile = FileUtil.toFileObject(xml);
                }
            }
        }
        try {
            final Properties properties = controller.loadPropertiesFromScreen();
            final FXDialogUserDataObject dob;
            final boolean isNew = (fxDataFile == null);
            // The pattern uses hyphens in the time part, which keeps the file name free of colons.
            final String pattern = "yyyy-MM-dd HH-mm-ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            String dateFormatted = dateFormat.format(new Date());
            if (isNew) {
                String fxdataName = fxAppDataFolder.getPath() + "\\" + this.fxScriptFile.getName() + "_" + dateFormatted + ".fxdata";
                // FileUtil.createData creates the file, and find returns the data object for it.
                dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(FileUtil.createData(new File(fxdataName)));
                fxDataFile = dob.getPrimaryFile();
                String xmlName = fxAppDataFolder.getPath() + "\\" + this.fxScriptFile.getName() + "_" + dateFormatted + ".xml";
                fxXmlFile = FileUtil.createData(new File(xmlName));
                controller.save().saveXML(xmlName);
            } else {
                dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(fxDataFile);
                if (fxXmlFile != null) {
                    String xmlPath = FileUtil.toFile(fxXmlFile).getAbsolutePath();
                    controller.save().saveXML(xmlPath);
                }
            }
            // The save support first receives the properties and then writes them.
            FXDialogUserDataSaveSupport save = (FXDialogUserDataSaveSupport) dob.getLookup().lookup(SaveCookie.class);
            save.fireChange(properties);
            save.save();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Writes only the .fxdata file, creating it in fxAppDataFolder when the form had none.
     */
    private void saveWASL() {
        try {
            final FXDialogUserDataObject dob;
            if (fxDataFile == null) {
                String filename;
                //In Monitor mode only one file will be saved or overwritten
                if (isSaveMonitor) {
                    filename = fxAppDataFolder.getPath() + "\\" + this.fxScriptFile.getName() + ".fxdata";
                } //Otherwise, the date will be added
                else {
                    final String pattern = "yyyy-MM-dd HH-mm-ss";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                    String dateFormatted = dateFormat.format(new Date());
                    filename = fxAppDataFolder.getPath() + "\\" + this.fxScriptFile.getName() + "_" + dateFormatted + ".fxdata";
                }
                // The created file is not stored in fxDataFile, so preferredID keeps its
                // script-based form.
                dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(FileUtil.createData(new File(filename)));
            } else {
                dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(fxDataFile);
            }
            final Properties properties = this.controller.loadPropertiesFromScreen();
            final FXDialogUserDataSaveSupport save = (FXDialogUserDataSaveSupport) dob.getLookup().lookup(SaveCookie.class);
            save.fireChange(properties);
            save.save();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Asks whether the data should be saved before closing, unless the dialog
     * only monitors without saving
     *
     * @return true or false
     */
    @Override
    public boolean canClose() {
        Object option;
        // Monitor-only forms that do not save close without a prompt, and saveOnExit is left
        // unchanged.
        if (isOnlyMonitor && !isSaveMonitor) {
            option = (NotifyDescriptor.NO_OPTION);
        } else {
            option = DialogDisplayer.getDefault().notify(
                    new NotifyDescriptor.Confirmation(NbBundle.getMessage(FXDialogTopComponent.class, "MSG_SAVE_DATA"), NotifyDescriptor.YES_NO_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE));
            // Each answer overwrites saveOnExit, so a later No replaces an earlier Yes.
            saveOnExit = (option == NotifyDescriptor.YES_OPTION);
        }
        // Only the Cancel answer keeps the window open.
        return option != NotifyDescriptor.CANCEL_OPTION;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
    }

    /**
     * Example: with no data file, resource folder r and script path x/pump give rx/pump; the two
     * are joined without a separator, and findInstance builds the same string.
     */
    @Override
    protected String preferredID() {
        // Returns preferred ID referencing the FXDialogTopComponent to avoid duplicity, a way to check if this component is already open
        return (fxDataFile != null) ? fxDataFile.getPath() : String.valueOf(resource.getResourceFolder()) + fxScriptFile.getPath();
    }

    @Override
    public Object writeReplace() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Defines what occurs while the FXDialogTopComponent lookup is changing
     *
     * @param ev the resource is changing.
     */
    @Override
    public final void resultChanged(LookupEvent ev) {
        // Fires deviceConnected only when the state changes, tracking it in the inherited
        // lastDeviceConnectedStatus field.
        boolean currentStatus = deviceConnectedStatus();
        if (currentStatus != lastDeviceConnectedStatus) {
            boolean oldValue = lastDeviceConnectedStatus;
            lastDeviceConnectedStatus = currentStatus;
            pcs.firePropertyChange("deviceConnected", oldValue, currentStatus);
        }
        // Button and monitor state is touched only once the parser exists; the end of
        // initJavaFXScene calls this method to catch up.
        if (parser != null) {
            // Monitor-only forms start monitoring as soon as a connection is seen.
            if (currentStatus && isOnlyMonitor) {
                this.controller.parserStates().setOnline(true);
                startMonitoring();
            } else if (currentStatus && !isOnlyMonitor) {
                //When connected
                this.btnMonitor.setDisable(false);
                // Write is offered only if the script defines defaultWrite.
                this.btnWrite.setDisable(!this.controller.actions().containsAction(ACTION_DEFAULT_WRITE));
                this.controller.parserStates().setOnline(true);
            } else {
                //When disconnected
                this.btnMonitor.setDisable(true);
                this.btnMonitor.setSelected(false);
                this.btnWrite.setDisable(true);
                this.controller.parserStates().setOnline(false);
                stopMonitoring();
                // After monitoring stops, the default monitor action runs once more if the script
                // has it.
                if (this.controller.actions().containsAction(ACTION_DEFAULT_MONITOR)) {
                    jsCall(null, ACTION_DEFAULT_MONITOR);
                }
                this.controller.variables().resetPrevValues();
                if (lblStatus1 != null) {
                    lblStatus1.setText("");
                }
            }
            updateHtmlDisplayName();
        }
    }
    
    /**
     * Method init of the JavaFX scene
     */
    public void initJavaFXScene() {
        // Cleared before queuing work, so a flag left over from an earlier close does not cancel
        // the new load.
        fxBridgeClosing = false;
        this.controller.actions().setActive(true);
        // JavaFX UI creation and display: toolbar, FXML layout and WASL parser
        Platform.runLater(() -> {
            // fxBridgeHostPanel is null when componentOpened has not built the Swing layout.
            if (fxBridgeClosing || fxBridgeHostPanel == null) {
                return;
            }
            configureToolbar();
            String fxBarAddress = FX_LAYOUT_FILE;
            FXMLLoader loader;
            try {
                loader = new FXMLLoader(Utilities.toURI(new File(fxBarAddress)).toURL());
                loader.setCharset(Charset.forName("UTF-8"));
                loader.setController(this); // Set the controller before loading
                loader.load();
                Parent root = loader.getRoot();
                // Only the loaded root's children are moved into a new AnchorPane, which stays
                // hidden until the parser has finished.
                mainPane = new AnchorPane(root.getChildrenUnmodifiable().toArray(new Node[root.getChildrenUnmodifiable().size()]));
                mainPane.setVisible(false);
                Scene scene = new Scene(mainPane);
                applyCss(scene);
                // The bridge panel is created and installed on the EDT
                SwingUtilities.invokeLater(() -> attachFxBridgeScene(scene));
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            
            // The parser is built on a daemon thread, which does not keep the JVM alive; the
            // Task's succeeded and failed handlers run on the JavaFX thread.
            Task<Void> parserTask = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    // Inits WASL parser, it requires a while to load
                    FXDialogTopComponent.this.parser = new WASLParser(FX_SCRIPT_FILE, FXDialogTopComponent.this.controller);
                    return null;
                }
            };

            parserTask.setOnSucceeded(e -> {
                // The window may have closed while the parser was loading.
                if (fxBridgeClosing || mainPane == null) {
                    return;
                }
                // Adds UI panes in the controllers
                controller.setScreen(mainPane, lblStatus1, lblStatus2);
                // Executes the bootstrapping and loads all the given data
                parser.load();
                try {
                    // Timers are started with true while saved data and paths are restored, and
                    // with false afterwards.
                    controller.actions().startTimers(true);
                    if (fxDataFile != null) {
                        try {
                            controller.loadFromFile(fxDataFile);
                            Map<String, ArrayList<Double>> dndLines = controller.dndLines().getDndLines();
                            if (!dndLines.keySet().isEmpty()) {
                                List<String> lineList = new ArrayList<>(dndLines.keySet());
                                for (int i = 0; i < lineList.size(); i++) {
                                    if (fxBridgeClosing || mainPane == null) {
                                        return;
                                    }
                                    String line = lineList.get(i);
                                    // Stored keys are path ids path_<in>_<out>, so index 1 is the
                                    // source and index 2 the target. The target TextField is
                                    // looked up by id so that removing the redrawn path can blank
                                    // it.
                                    String[] lineSplit = line.split("_");
                                    String in = lineSplit[1];
                                    String out = lineSplit[2];
                                    ArrayList<Double> points = dndLines.get(line);
                                    Node tgtNode = null;
                                    for (Node ch : mainPane.getChildren()) {
                                        if ((ch instanceof TextField) && ch.getId().equals(out)) {
                                            tgtNode = ch;
                                        }
                                    }
                                    // isSaved is true, so the points are not stored again and the
                                    // field value is not rewritten.
                                    drawPathPoints(points.get(0), points.get(1), points.get(2), points.get(3), points.get(4), points.get(5), points.get(6), points.get(7), points.get(8), points.get(9), points.get(10), points.get(11), in, out, true, tgtNode, "");
                                }
                            }
                        } catch (Exception ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                    controller.actions().startTimers(false);
                    if (isOnlyMonitor && deviceConnectedStatus()) {
                        controller.comm().startMonitor();
                    } else if (!isOnlyMonitor && deviceConnectedStatus() && fxDataFile == null) {
                        this.btnMonitor.setDisable(false);
                        this.btnMonitor.setSelected(false);
                        this.btnWrite.setDisable(!this.controller.actions().containsAction(ACTION_DEFAULT_WRITE));
                    } else if (!isOnlyMonitor && deviceConnectedStatus()) {
                        this.btnMonitor.setDisable(false);
                        this.btnMonitor.setSelected(false);
                        this.btnWrite.setDisable(!this.controller.actions().containsAction(ACTION_DEFAULT_WRITE));
                    }
                    // Print buttons follow the script's actions; the write and monitor buttons are
                    // disabled here, and resultChanged below re-enables them when connected.
                    this.btnPrint.setDisable(!this.controller.actions().containsAction(ACTION_DEFAULT_PRINT));
                    this.btnPrintCSV.setDisable(!this.controller.actions().containsAction(ACTION_DEFAULT_PRINT_CSV));
                    this.btnWrite.setDisable(true);
                    this.btnMonitor.setDisable(true);
                    this.btnMonitor.setSelected(false);
                    // Set last, so jsCall only starts running actions once loading is complete.
                    this.controller.parserStates().setInitialize(true);
                } catch (AssertionError ae) {
                    Log.error("WASL Script Error. " + ae);
                    try {
                        SwingUtilities.invokeAndWait(() -> {
                        });
                    } catch (InterruptedException | InvocationTargetException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                if (fxBridgeClosing || mainPane == null) {
                        return;
                    }
                // Refreshes the connection state and the tab name
                resultChanged(null);
                repaint();
                SwingUtilities.invokeLater(this::hideLoadingPanel);
                // The form is revealed only now, after data and paths are restored.
                mainPane.setVisible(true);
            });

            // On failure the error is logged and the loading card is hidden.
            parserTask.setOnFailed(e -> {
                Log.error("WASL Script Error. " + parserTask.getException());
                SwingUtilities.invokeLater(this::hideLoadingPanel);
            });

            Thread backgroundThread = new Thread(parserTask);
            backgroundThread.setDaemon(true);
            backgroundThread.start();
        });
    }

    /**
     * Executes the operation of the call of the JFXPanel.
     *
     * @param e refers the JavaFX toolbar button related
     */
    @Override
    public void handle(Event e) {
        // Called on the JavaFX thread for the toolbar buttons.
        Object source = e.getSource();

        if (source.equals(btnMonitor)) {
            // Turning monitoring on over edited or loaded data asks first; any answer other than
            // yes unselects the toggle and nothing starts.
            if (btnMonitor.isSelected() && (this.controller.isModified() != 0 || fxDataFile != null)) {
                final NotifyDescriptor.Confirmation msg = new NotifyDescriptor.Confirmation(
                        NbBundle.getMessage(FXDialogTopComponent.class, "MSG_OVERWRITE_DATA"),
                        NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE);
                int option = (Integer) DialogDisplayer.getDefault().notify(msg);
                // Only the answer 0, the yes option, starts monitoring.
                if (option == 0) {
                    startMonitoring();
                } else {
                    btnMonitor.setSelected(false);
                }
            } else {
                if (btnMonitor.isSelected()) {
                    startMonitoring();
                } else {
                    stopMonitoring();
                    this.controller.variables().resetPrevValues();
                }
            }
            // The default monitor action runs after every toggle change, including a refused one.
            if (this.controller.actions().containsAction(ACTION_DEFAULT_MONITOR)) {
                jsCall(null, ACTION_DEFAULT_MONITOR);
            }
        } else if (source.equals(btnWrite)) {
            jsCall(null, ACTION_DEFAULT_WRITE);
        } else if (source.equals(btnPrint)) {
            jsCall(null, ACTION_DEFAULT_PRINT);
        } else if (source.equals(btnPrintCSV)) {
            jsCall(null, ACTION_DEFAULT_PRINT_CSV);
        }
    }

    /**
     * Non-main resources get a grey HTML title, and the title is always set on the Swing thread.
     */
    private void updateHtmlDisplayName() {
        // Non-main resources are shown with a grey tab title
        boolean isMain = ((MainResourceProvider) resource.getLookup().lookup(MainResourceProvider.class)).isMainResource(resource.getResourceFolder());
        String displayName = isMain ? getName() : "<html><font color='#AAAAAA'>" + getName() + "</font></html>";
        Runnable update = () -> setHtmlDisplayName(displayName);
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    public void setDecimalDigits(String variable, int decimalDigits) {
        this.controller.variables().setDecimalDigits(variable, decimalDigits);
    }

    public String translate(String value) {
        return this.controller.translate(value);
    }

    /**
     * Runs on the JavaFX thread from initJavaFXScene. CSV export stays enabled, while the other
     * buttons wait for the parser.
     */
    private void configureToolbar() {
        btnMonitor.setDisable(true);
        btnWrite.setDisable(true);
        btnPrint.setDisable(true);
        btnPrintCSV.setDisable(false);
        
        // Cleared first, so reopening does not add the same items twice.
        fxControlToolbar.getItems().clear();
        fxControlToolbar.setBorder(Border.EMPTY);
        // Monitor-only forms get no buttons or status fields, so their toolbar panel is removed.
        if (!isOnlyMonitor) {
            buildToolbarButtons();
            buildToolbarStatus();
        }
        if (fxControlToolbar.getItems().isEmpty()) {
            removeToolbarPanel();
        } else {
            ensureToolbarPanel();
        }
        SwingUtilities.invokeLater(() -> {
            revalidate();
            repaint();
        });
    }

    /**
     * The CSV button is added only when CSV export is configured.
     */
    private void buildToolbarButtons() {
        fxControlToolbar.getItems().addAll(this.btnMonitor, this.btnWrite, this.btnPrint);
        if (isCSVExport) {
            fxControlToolbar.getItems().add(this.btnPrintCSV);
        }
    }

    /**
     * Without status 1 the toolbar itself takes the full width; status 2 is shown only together
     * with status 1.
     */
    private void buildToolbarStatus() {
        if (!statusLbl1) {
            fxControlToolbar.setPrefWidth(3000.0);
            return;
        }
        fxControlToolbar.getItems().add(new Separator(Orientation.VERTICAL));
        fxControlToolbar.getItems().add(this.lblStatus1);
        if (statusLbl2) {
            fxControlToolbar.getItems().add(new Separator(Orientation.VERTICAL));
            fxControlToolbar.getItems().add(this.lblStatus2);
        } else {
            this.lblStatus1.setPrefWidth(3000.0); // Sets the width to be whole once the status 2 is not being used
        }
    }

    /**
     * The scene is made on the JavaFX thread and the JFXPanel on the Swing thread; the second null
     * check drops a request that was queued twice before the first one ran.
     */
    private void ensureToolbarPanel() {
        if (swingFxToolbarPanel == null) {
            fxToolbarRoot = new Pane(fxControlToolbar);
            fxToolbarScene = new Scene(fxToolbarRoot);
            final Scene toolbarScene = fxToolbarScene;
            SwingUtilities.invokeLater(() -> {
                if (swingFxToolbarPanel != null) {
                    return;
                }
                JFXPanel toolbarPanel = new JFXPanel();
                toolbarPanel.setScene(toolbarScene);
                swingFxToolbarPanel = toolbarPanel;
                add(toolbarPanel, BorderLayout.PAGE_START);
                revalidate();
                repaint();
            });
        }
    }

    private void removeToolbarPanel() {
        if (swingFxToolbarPanel != null) {
            // The panel is captured before the field is cleared because the removal runs later on
            // the Swing thread.
            JFXPanel toolbarPanel = swingFxToolbarPanel;
            SwingUtilities.invokeLater(() -> {
                remove(toolbarPanel);
                revalidate();
                repaint();
            });
            swingFxToolbarPanel = null;
            fxToolbarScene = null;
            fxToolbarRoot = null;
        }
    }

    private void applyCss(Scene scene) {
        File cssFile = new File(FX_CSS_FILE);
        // The stylesheet is optional; an absent or unreadable layout.css leaves the default
        // styling.
        if (cssFile.canRead()) {
            scene.getStylesheets().add(Utilities.toURI(cssFile).toString());
        }
    }

    private void installSwingMouseHandlers() {
        fxBridgePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // A mouse press marks the tab variable as set, using an empty string, which lets
                // jsCall run tab actions.
                if (FXDialogTopComponent.this.controller.variables().getInternalVariableValueTab() == null) {
                    FXDialogTopComponent.this.controller.variables().setInternalVariableTab("");
                }
            }
        });
        fxBridgePanel.addMouseWheelListener(e -> {
            JScrollBar bar = fxScrollPane.getVerticalScrollBar();
            // Only the sign of the rotation is used: each wheel event moves the vertical bar by 40
            // in that direction.
            int delta = (e.getWheelRotation() < 0) ? -40 : 40;
            bar.setValue(bar.getValue() + delta);
        });
    }

    private void initSwingLayout() {
        // Runs once per component; LOADING and FX_CONTENT are the card names used by
        // componentOpened and hideLoadingPanel.
        cardLayout = new CardLayout();
        loadingPanel = createLoadingPanel();
        fxBridgeHostPanel = new JPanel(new java.awt.BorderLayout());
        Platform.setImplicitExit(false); // Keeps the JavaFX runtime alive when the last JavaFX window is closed
        fxScrollPane = new JScrollPane(fxBridgeHostPanel);
        fxScrollPane.setWheelScrollingEnabled(true);
        mainCardPanel = new JPanel(cardLayout);
        mainCardPanel.add(loadingPanel, "LOADING");
        mainCardPanel.add(fxScrollPane, "FX_CONTENT");
        setLayout(new BorderLayout());
        add(mainCardPanel, BorderLayout.CENTER);
    }

    /**
     * Runs on the Swing thread and returns if the window closed in the meantime. A new JFXPanel is
     * made every time, and the mouse handlers are attached to it.
     */
    private void attachFxBridgeScene(Scene scene) {
        if (fxBridgeClosing || fxBridgeHostPanel == null) {
            return;
        }
        JFXPanel newBridgePanel = new JFXPanel();
        newBridgePanel.setScene(scene);
        fxBridgeHostPanel.removeAll();
        fxBridgeHostPanel.add(newBridgePanel, java.awt.BorderLayout.CENTER);
        fxBridgeHostPanel.revalidate();
        fxBridgeHostPanel.repaint();
        fxBridgePanel = newBridgePanel;
        installSwingMouseHandlers();
    }

    private JPanel createLoadingPanel() {
        // A GridBagLayout with a single child centers the 250x80 panel holding the label and the
        // indeterminate progress bar.
        JPanel wrapper = new JPanel(new GridBagLayout());
        JPanel panel = new JPanel(new GridLayout(2, 1, 5, 5));
        panel.setPreferredSize(new Dimension(250, 80));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel label = new JLabel(NbBundle.getMessage(FXDialogTopComponent.class, "MSG_LOADING"), SwingConstants.CENTER);
        JProgressBar progress = new JProgressBar();
        progress.setIndeterminate(true);
        panel.add(label);
        panel.add(progress);
        wrapper.add(panel);
        return wrapper;
    }

    private void hideLoadingPanel() {
        // cardLayout is null before the first open.
        if (cardLayout != null) {
            cardLayout.show(mainCardPanel, "FX_CONTENT");
        }
    }

    /**
     * Refuses a link when a target in the same LB group already has srcId connected. The group is
     * LB plus the text after the first LB, e.g. target LB3a gives LB3a and key xLB3a also gives
     * LB3a, so the two match. The target id and every key must contain LB, or the index 1 access
     * fails.
     */
    private boolean isValidDndPath(String srcId, String tgtId) {
        boolean res = true;
        String logicBlock = "LB" + tgtId.split("LB")[1];
        for (Map.Entry<String, Map<String, String>> connection : dndConnections.entrySet()) {
            String outLb = "LB" + connection.getKey().split("LB")[1];
            if (Objects.equals(logicBlock, outLb) && connection.getValue().containsValue(srcId)) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Default 400x300 GroupLayout, which the constructor replaces right after this call.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Draws the preview line from the right-middle of an LB rectangle toward the pointer.
     */
    @FXML
    public void jsMouseDragged(MouseEvent event) {
        if (event.getSource() instanceof Rectangle && ((Rectangle) event.getSource()).getId().startsWith("LB")) {
            Rectangle tgtRectangle = ((Rectangle) event.getSource());
            // Right edge and vertical middle: layoutX + width, layoutY + height / 2.
            Double xSourceCenter = tgtRectangle.getLayoutX() + tgtRectangle.getWidth();
            Double ySourceCenter = tgtRectangle.getLayoutY() + tgtRectangle.getHeight() / 2;
            if (l == null) {
                l = new Line(xSourceCenter, ySourceCenter, event.getX(), event.getY());
                mainPane.getChildren().add(l);
            } else {
                l.setEndX(event.getSceneX());
                l.setEndY(event.getSceneY());
            }
            l.setStrokeWidth(3.5);
        }
        event.consume();
    }

    @FXML
    public void jsDragDetected(MouseEvent event) {
        Object src = event.getSource();
        // Any Rectangle or ComboBox starts a drag carrying its id; isAllowedSource decides later
        // whether a target accepts it.
        if ((src instanceof Rectangle) || (src instanceof ComboBox)) {
            Node node = ((Node) src);
            Dragboard db = node.startDragAndDrop(TransferMode.COPY);
            ClipboardContent content = new ClipboardContent();
            content.putString(node.getId());
            db.setContent(content);
        }
        event.consume();
    }

    @FXML
    public void jsDragOver(DragEvent event) {
        // Only allowed sources get a transfer mode, so other drops are refused.
        if (!isAllowedSource(event.getGestureSource())) {
            event.consume();
            return;
        }
        event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
        event.consume();
    }

    @FXML
    public void jsDragEntered(DragEvent event) {
        Object src = event.getGestureSource();
        if (!isAllowedSource(src)) {
            event.consume();
            return;
        }
        Node target = (Node) event.getSource();
        // Half opacity highlights a TextField or Rectangle target, and jsDragExited restores it.
        if ((target instanceof TextField) || (target instanceof Rectangle)) {
            target.setOpacity(0.5);
        }
        event.consume();
    }

    @FXML
    public void jsDragExited(DragEvent event) {
        if (event.getSource() instanceof TextField) {
            ((TextField) event.getSource()).setOpacity(1);
        } else if (event.getSource() instanceof Rectangle) {
            ((Rectangle) event.getSource()).setOpacity(1);
        }
        event.consume();
    }
    
    @FXML
    public void jsMouseOver(MouseEvent event) {
        // Intentionally empty handler
    }

    @FXML
    public void jsDragDropped(DragEvent event) {
        Dragboard dragBoard = event.getDragboard();
        // success becomes true whenever the dragboard holds text, even if isValidDndPath refuses
        // the link.
        boolean success = false;
        if (dragBoard.hasString()) {
            Double xSourceCenter = null;
            Double ySourceCenter = null;
            Double xTargetCenter = null;
            Double yTargetCenter = null;
            String tgtId = "";
            String srcId = "";
            String srcTxt = "";
            if (event.getGestureSource() instanceof Rectangle) {
                srcId = ((Rectangle) event.getGestureSource()).getId();
                srcTxt = srcId;
                // Sources start at the middle of their right edge, and targets end at the middle
                // of their left edge.
                xSourceCenter = ((Rectangle) event.getGestureSource()).getLayoutX() + ((Rectangle) event.getGestureSource()).getWidth();
                ySourceCenter = ((Rectangle) event.getGestureSource()).getLayoutY() + ((Rectangle) event.getGestureSource()).getHeight() / 2;
            } else if (event.getGestureSource() instanceof ComboBox) {
                srcId = ((ComboBox) event.getGestureSource()).getId();
                srcTxt = ((ComboBox) event.getGestureSource()).getPromptText();
                xSourceCenter = ((ComboBox) event.getGestureSource()).getLayoutX() + ((ComboBox) event.getGestureSource()).getWidth();
                ySourceCenter = ((ComboBox) event.getGestureSource()).getLayoutY() + ((ComboBox) event.getGestureSource()).getHeight() / 2;
            }
            if (event.getGestureTarget() instanceof Rectangle) {
                tgtId = ((Rectangle) event.getGestureTarget()).getId();
                xTargetCenter = ((Rectangle) event.getGestureTarget()).getLayoutX();
                yTargetCenter = ((Rectangle) event.getGestureTarget()).getLayoutY() + ((Rectangle) event.getGestureTarget()).getHeight() / 2;
            } else if (event.getGestureTarget() instanceof TextField) {
                tgtId = ((TextField) event.getGestureTarget()).getId();
                xTargetCenter = ((TextField) event.getGestureTarget()).getLayoutX();
                yTargetCenter = ((TextField) event.getGestureTarget()).getLayoutY() + ((TextField) event.getGestureTarget()).getHeight() / 2;
            }
            if (isValidDndPath(srcId, tgtId)) {
                // Builds a right-angled route: across to the midpoint x, then to the target y,
                // then to the target, with points 3 to 5 all equal to the target. E.g. source
                // (120,55) and target (300,90) give (120,55), (210,55), (210,90), (300,90),
                // (300,90), (300,90).
                drawPathPoints(xSourceCenter, ySourceCenter, (xSourceCenter + xTargetCenter) / 2, ySourceCenter, (xSourceCenter + xTargetCenter) / 2, yTargetCenter, xTargetCenter, yTargetCenter, xTargetCenter, yTargetCenter, xTargetCenter, yTargetCenter, srcId, tgtId, false, (Node) event.getGestureTarget(), srcTxt);
            }
            success = true;
        }
        event.setDropCompleted(success);
        event.consume();
    }

    @FXML
    public void jsDragDone(DragEvent event) {
        // The preview line is removed whether or not the drop succeeded.
        removePreviewLine();
        if (event.getTransferMode() == TransferMode.COPY) {
            event.consume();
        }
    }

    private void removePreviewLine() {
        if (l != null && mainPane != null) {
            mainPane.getChildren().remove(l);
        }
        l = null;
    }

    /**
     * Rectangles whose id starts with LB and combo boxes whose id starts with IN are the accepted
     * drag sources.
     */
    private boolean isAllowedSource(Object src) {
        if (src instanceof Rectangle) {
            String id = ((Rectangle) src).getId();
            return id != null && id.startsWith("LB");
        }
        if (src instanceof ComboBox<?>) {
            String id = ((ComboBox<?>) src).getId();
            return id != null && id.startsWith("IN");
        }
        return false;
    }

    /**
     * Draws five joined lines through six points in one random colour (each channel 0 to 0.99).
     * Only the middle three get ids and drag handlers. isSaved marks a path redrawn from stored
     * data: its points are not stored again and its target field is not rewritten.
     */
    public String drawPathPoints(Double p0x, Double p0y, Double p1x, Double p1y, Double p2x, Double p2y, Double p3x, Double p3y, Double p4x, Double p4y, Double p5x, Double p5y, String sourceId, String targetId, boolean isSaved, Node tgtNode, String srcTxt) {
        Random random = new Random();
        int r = random.nextInt(100);
        int g = random.nextInt(100);
        int b = random.nextInt(100);
        Group path = new Group();
        Line line0 = new Line(p0x, p0y, p1x, p1y);
        line0.setStroke(Color.color(r / 100.0, g / 100.0, b / 100.0));
        path.getChildren().add(line0);
        Line line1 = new Line(p1x, p1y, p2x, p2y);
        line1.setStroke(line0.getStroke());
        line1.setId("line1");
        path.getChildren().add(line1);
        line1.setOnMouseDragged(lineOnMouseDragged);
        line1.setOnMouseEntered(lineOnMouseEntered);
        Line line2 = new Line(p2x, p2y, p3x, p3y);
        line2.setStroke(line0.getStroke());
        line2.setId("line2");
        path.getChildren().add(line2);
        line2.setOnMouseDragged(lineOnMouseDragged);
        line2.setOnMouseEntered(lineOnMouseEntered);
        Line line3 = new Line(p3x, p3y, p4x, p4y);
        line3.setStroke(line0.getStroke());
        line3.setId("line3");
        path.getChildren().add(line3);
        line3.setOnMouseDragged(lineOnMouseDragged);
        line3.setOnMouseEntered(lineOnMouseEntered);
        Line line4 = new Line(p4x, p4y, p5x, p5y);
        line4.setStroke(line0.getStroke());
        path.getChildren().add(line4);
        path.getChildren().stream().filter((line) -> (line instanceof Line)).forEachOrdered((line) -> {
            ((Line) line).setStrokeWidth(3.5);
        });
        // The id encodes both ends; other code splits it on underscores to find them.
        path.setId("path_" + sourceId + "_" + targetId);
        path.setOnMousePressed(pathOnMouseClicked);
        ArrayList<Double> pathPoints = new ArrayList<>(Arrays.asList(line0.getStartX(), line0.getStartY(), line1.getStartX(), line1.getStartY(), line2.getStartX(), line2.getStartY(), line3.getStartX(), line3.getStartY(), line4.getStartX(), line4.getStartY(), line4.getEndX(), line4.getEndY()));
        // New paths store their points so they are saved with the form.
        if (!isSaved) {
            controller.dndLines().addDnDLine(path.getId(), pathPoints);
        }
        // Only a target without an existing connection gets the path drawn and registered;
        // otherwise nothing is added to the pane.
        if (!dndConnections.containsKey(targetId)) {
            Map<String, String> conn = new HashMap<>();
            conn.put(path.getId(), sourceId);
            dndConnections.put(targetId, conn);
            if (tgtNode instanceof TextField) {
                dndTextFields.put(path.getId(), (TextField) tgtNode);
                if (!isSaved) {
                    // A new path to a TextField writes the source text into the field through the
                    // parser and sets it as the prompt text; for a ComboBox source that text is
                    // its prompt text, and for a Rectangle it is its id.
                    this.parser.setComponentValue("#" + targetId, srcTxt);
                    ((TextField) tgtNode).setPromptText(srcTxt);
                }
            }
            mainPane.getChildren().add(path);
        }
        // The print controller gets the map on every call.
        controller.prints().setConnections(dndConnections);
        return path.getId();
    }

    /**
     * Matches either preferredID form, the data file path or the resource folder joined with the
     * script path; returns null when no such window is open.
     */
    public static final synchronized FXDialogTopComponent findInstance(Resource resource, FileObject file) {
        // Finds an already opened instance for the given file
        for (TopComponent tc : CloneableTopComponent.getRegistry().getOpened()) {
            if (tc instanceof FXDialogTopComponent) {
                FXDialogTopComponent lc = (FXDialogTopComponent) tc;
                if (lc.preferredID().equals(file.getPath()) || lc.preferredID().equals(String.valueOf(resource.getResourceFolder()) + file.getPath())) {
                    return lc;
                }
            }
        }
        return null;
    }

    /**
     * Resolve a path relative to the folder of the FXML layout.
     * @param path The relative path to resolve
     * @return The resolved path
     */
    @Override
    public String getRelativePath(String path) {
        // Same folder cut as createFXDialogSubComponent, e.g. w/pump\pump.fxml and img/a.png give
        // w/pump\img/a.png.
        int lastSeparatorIndex = FX_LAYOUT_FILE.lastIndexOf("\\");
        String directoryPath = FX_LAYOUT_FILE.substring(0, lastSeparatorIndex);
        return directoryPath + "\\" + path;
    }
    
    @Override
    public void configureParameterSave(Object parameterMapping) {
        // fxDataFile is null for a form that has not been saved yet.
        controller.parserStates().configureSave(parameterMapping, fxDataFile, null);
    }
}
