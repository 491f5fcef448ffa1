/*
 * Hosts a script-driven JavaFX dialog inside a NetBeans window. When the window opens it shows a
 * loading card, loads the FXML layout and optional CSS from the script folder, and builds a
 * WASLParser from the matching .wasl script on a background task; only after that task succeeds
 * does the parser get the screen, load saved data, set the toolbar buttons from the connection
 * state and accept actions. Toolbar buttons, FXML handlers and connection changes all go through
 * jsCall, which runs named script actions on the FX thread once the parser is initialized.
 * Drag-and-drop gestures draw five-segment paths from source to target controls; these are
 * recorded in dndConnections, dndTextFields and the parser. On close, the screen values can be
 * saved to an .fxdata file.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.VariableFX;
import net.pelmevia.wps.wpsfxdialogs.project.FXDialogNode;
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
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

@TopComponent.Description(preferredID = "FXDialogTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class FXDialogTopComponent extends CloneableTopComponent implements LookupListener,
        EventHandler, PropertyChangeListener, ChangeListener {

    

    /**
     * Swing host for the dialog scene; a new one is created in componentOpened and again in init,
     * and it is set to null on close.
     */
    private JFXPanel chartFxPanel;
    /**
     * Holds the nodes moved out of the FXML root together with every drawn path Group and the drag
     * preview line; the parser draws into it after setScreen.
     */
    private AnchorPane mainPane;
    /**
     * Preview line of the drag gesture in progress; null when no gesture is running.
     */
    private Line l;

    public static JAXBContext jaxbContext;
    public static Marshaller marshal;
    public static Unmarshaller unmarshal;
    /**
     * ConnectionProvider instances in the global action context; resultChanged reacts to changes
     * while the window is open, because the listener is added in componentOpened and removed in
     * componentClosed.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;

    /**
     * Window name and tooltip; also passed to the print controller as the printed title.
     */
    private final String TOPCOMPONENT_TITLE;
    
    private final Resource resource;
    /**
     * Configuration flags read once in the constructor; they decide which toolbar items exist and
     * how connection changes are handled.
     */
    private final boolean isOnlyMonitor;
    private final boolean isCSVExport;
    private final boolean isAssistantExport;
    private final boolean isSaveMonitor;
    private final boolean isAssistantMode;

    /**
     * Script action names; a button or connection change runs one only when parser.existAction
     * reports it, or, for the assistant and CSV actions, unconditionally through jsCall.
     */
    private final String ACTION_DEFAULT_PRINT = "defaultPrint";
    private final String ACTION_DEFAULT_WRITE = "defaultWrite";
    private final String ACTION_DEFAULT_ONLINE = "defaultOnline";
    private final String ACTION_DEFAULT_ASSIST = "defaultAssist";    
    private final String ACTION_DEFAULT_CONNECTED = "defaultConnected";
    private final String ACTION_DEFAULT_PRINT_CSV = "defaultPrintCSV";
    private final String ACTION_DEFAULT_EXPORT_ASSISTANT_DATA = "defaultExportAssistant";
    private final String ACTION_DEFAULT_IMPORT_ASSISTANT_DATA = "defaultImportAssistant";
    private final String ACTION_ENABLE_BUTTONS = "enableButtons";
    
    /**
    * Set when the dialog opens in assistant mode and cleared by the assist action
    */
    private boolean assistantStatus;

    /**
     * Null until the background task in init finishes, so any code that runs before then must
     * check it or rely on jsCall's initialization guard.
     */
    private WASLParser parser;

    
    private final FileObject fxScriptFile;
    private final FileObject fxAppDataFolder;
    private final FileObject fxDataFile;
    /**
     * Full paths to the layout, script and stylesheet, derived from the script folder in the
     * constructor.
     */
    private final String FX_LAYOUT_FILE;
    private final String FX_SCRIPT_FILE;
    private final String FX_CSS_FILE;
    
    /**
     * Key is a target control id; the value maps each path id drawn to that target to its source
     * id. A target key exists only while at least one path to it is drawn.
     */
    public Map<String, Map<String, String>> dndConnections = new HashMap<>();
    /**
     * Path id to the TextField it ends on, so deleting the path can clear that field's script
     * value.
     */
    public Map<String, TextField> dndTextFields = new HashMap<>();
    
    /**
     * The dialog configuration; getCfg and getCfgBool are read from it, and it is passed on to the
     * parser.
     */
    private final HashMap<String, String> mapTranslation;
    
    private final ToolBar bar;
    private final ToggleButton btnOnline;
    private final Button btnWrite;
    private final Button btnPrint;
    private final Button btnPrintCSV;
    private final Button btnExportAssistant;
    private final Button btnImportAssistant;
    private final ToggleButton btnAssist;

    private final TextField lblStatus1;
    private final TextField lblStatus2;
    /**
     * Whether each status field is shown; status1 also takes a fixed width when status1_width is
     * above zero.
     */
    private final boolean lblStatus1Enable;
    private final boolean lblStatus2Enable;
    private final int lblStatus1Width;

    /**
     * Sub-dialog last placed by setCenterPane; its parser is started and stopped together with
     * this one. Null until setCenterPane runs.
     */
    private FXDialogSubComponent component = null;
    
    private JScrollPane chartTablePanel;
    private int panelWidth;
    private int panelHeight;
    /**
     * The container switches between the "LOADING" and "CONTENT" cards through cardLayout;
     * panelBar carries the toolbar scene at the top of the window.
     */
    private CardLayout cardLayout;
    private JPanel container;
    private JPanel loadingPanel;
    private JFXPanel panelBar;
    
    /**
     * Primary press highlights one path: every Group in mainPane is reset to view order 0 and
     * width 3.5, then the pressed one gets view order -1, which draws it above its siblings, and
     * width 5.5. Every Group child of mainPane is assumed to contain only Lines. Secondary press
     * deletes the path.
     */
    public javafx.event.EventHandler<MouseEvent> pathOnMouseClicked = new javafx.event.EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            Group path = (Group) event.getSource();
            if (event.getButton() == MouseButton.PRIMARY) {
                for (Node ch : mainPane.getChildren()) {
                    if (ch instanceof Group) {
                        ch.setViewOrder(0.0);
                        ((Group) ch).getChildren().forEach(line -> ((Line) line).setStrokeWidth(3.5));
                    }
                }
                path.setViewOrder(-1.0);
                path.getChildren().forEach(line -> ((Line) line).setStrokeWidth(5.5));
                
            } else if (event.getButton() == MouseButton.SECONDARY) {
                // Path ids have the form "path_<source>_<target>", so index 1 is the source and
                // index 2 the target; for example "path_IN1_LB2A" gives "IN1" and "LB2A". Ids
                // containing "_" would shift these indexes.
                String[] splitId = path.getId().split("_");
                System.out.println(dndConnections.get(splitId[1]));
                // Removes this path from its target's entry and drops the target key once the
                // entry is empty, so drawPathPoints will accept a new path to that target.
                dndConnections.get(splitId[2]).remove(((Group) event.getSource()).getId());
                if (dndConnections.get(splitId[2]).isEmpty()) {
                    dndConnections.remove(splitId[2]);
                }
                mainPane.getChildren().remove(((Group) event.getSource()));

                // Only paths ending on a TextField are in dndTextFields; for those, the field
                // value is cleared. The stored line is removed from the parser for every path.
                if (dndTextFields.containsKey(path.getId())) {
                    TextField tf = dndTextFields.get(path.getId());
                    parser.setComponentValue("#"+tf.getId(), "");
                }
                parser.delDndLine(path.getId());
            }
            event.consume();
        }
    };

    public javafx.event.EventHandler<MouseEvent> lineOnMouseEntered = new javafx.event.EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            Line line = (Line) event.getSource();
            line.setCursor(Cursor.OPEN_HAND);
        }
    };

    /**
     * Dragging a middle segment moves it across its own direction while the neighbouring ends
     * follow, so the path stays connected: line1 and line3 move in x, line2 in y. The ends at the
     * source and the target never move. The new geometry is sent to the parser on every drag
     * event.
     */
    public javafx.event.EventHandler<MouseEvent> lineOnMouseDragged = new javafx.event.EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            Line line = (Line) event.getSource();
            Group path = (Group) line.getParent();
            line.setCursor(Cursor.CLOSED_HAND);
            String lineId = line.getId();
            Line line0 = (Line) path.getChildren().get(0);
            Line line1 = (Line) path.getChildren().get(1);
            Line line2 = (Line) path.getChildren().get(2);
            Line line3 = (Line) path.getChildren().get(3);
            Line line4 = (Line) path.getChildren().get(4);
            // Only line1, line2 and line3 get this handler; line0 and line4 have no id, so any
            // other case falls through to default.
            switch (lineId) {
                case "line1":
                    line0.setEndX(event.getX());
                    line1.setStartX(event.getX());
                    line1.setEndX(event.getX());
                    line2.setStartX(event.getX());
                    break;
                case "line2":
                    line2.setStartY(event.getY());
                    line2.setEndY(event.getY());
                    line1.setEndY(event.getY());
                    line3.setStartY(event.getY());
                    
                    break;
                case "line3":
                    line3.setStartX(event.getX());
                    line3.setEndX(event.getX());
                    line2.setEndX(event.getX());
                    line4.setStartX(event.getX());
                    break;
                default:
                    break;
            }
            // Twelve values in the same order drawPathPoints takes them: the start point of each
            // of the five lines, then the end of line4. Restoring from file reads them back by
            // index 0 to 11.
            ArrayList<Double> pathPoints = new ArrayList<>(Arrays.asList(line0.getStartX(), line0.getStartY(), line1.getStartX(), line1.getStartY(), line2.getStartX(), line2.getStartY(), line3.getStartX(), 
                line3.getStartY(), line4.getStartX(), line4.getStartY(), line4.getEndX(), line4.getEndY()));
            parser.addDndLine(path.getId(), pathPoints);
            event.consume();
        }
    };

    private boolean saveOnExit = false;

    

    /**
     * The dialog scene is not built here; it is built in init, which componentOpened calls. The
     * constructor reads configuration, creates the toolbar controls and registers listeners.
     */
    public FXDialogTopComponent(FXDialogNode fxDialogNode, FileObject fxScriptFile, FileObject fxAppDataFolder, FileObject fxDataFile, MapTranslation mapTranslation, Resource resource) {
        this.fxScriptFile = fxScriptFile;
        this.fxDataFile = fxDataFile;
        this.resource = resource;
        this.mapTranslation = mapTranslation;
        this.fxAppDataFolder = fxAppDataFolder;

        // Each flag is read from the dialog configuration; init and the parser task use them to
        // choose which buttons exist and how connection changes are handled.
        isOnlyMonitor = mapTranslation.getCfgBool("monitor");
        isCSVExport = mapTranslation.getCfgBool("csv");
        isAssistantExport = mapTranslation.getCfgBool("assistantExport");
        isAssistantMode = mapTranslation.getCfgBool("assist");
        isSaveMonitor = mapTranslation.getCfgBool("save");
        
        // These paths are built with a '/' separator, which Java accepts on every platform.
        FX_LAYOUT_FILE=fxScriptFile.getPath()+"/"+fxScriptFile.getName()+".fxml";
        FX_SCRIPT_FILE=fxScriptFile.getPath()+"/"+fxScriptFile.getName()+".wasl";
        FX_CSS_FILE=fxScriptFile.getPath()+"/layout.css";

        // The script name is passed as the fallback for the configured title; a data file adds its
        // name in brackets, e.g. script "pump" with data file "run1" gives "pump (run1)".
        TOPCOMPONENT_TITLE = mapTranslation.getCfg("title", fxScriptFile.getName()) + (fxDataFile != null ? " (" + fxDataFile.getName() + ")" : "");        

        lblStatus1Enable = mapTranslation.getCfgBool("status1");
        
        // Integer.parseInt throws NumberFormatException on a non-integer value; the default "0"
        // means no fixed width.
        lblStatus1Width = Integer.parseInt(mapTranslation.getCfg("status1_width", "0"));

        lblStatus2Enable = mapTranslation.getCfgBool("status2");

        initComponents();
        setName(TOPCOMPONENT_TITLE);
        setToolTipText(TOPCOMPONENT_TITLE);
        setLayout(new BorderLayout());
        // Puts this window in its own lookup, so actions that search the selected window's context
        // can find it.
        associateLookup(Lookups.singleton(this));

        //********************************************* MONITORING *********************************************
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        
        lblStatus1 = new TextField("Status 1");
        lblStatus1.setId("sys_status1");
        lblStatus1.setEditable(false);
        lblStatus1.setBackground(Background.EMPTY);
        if (lblStatus1Width > 0) {
            lblStatus1.setPrefWidth(lblStatus1Width);
            lblStatus1.setMaxWidth(lblStatus1Width);
        }
        lblStatus1.setVisible(lblStatus1Enable);
        
        lblStatus2 = new TextField("Status 2");
        lblStatus2.setId("sys_status2");
        lblStatus2.setEditable(false);
        lblStatus2.setBackground(Background.EMPTY);
        // A preferred width of 3000 lets the field take all the space left in the toolbar; the
        // same value is used for status1 or the whole bar when status2 is off.
        lblStatus2.setPrefWidth(3000);
        lblStatus2.setVisible(lblStatus2Enable);
        
        btnOnline = new ToggleButton("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/monitor-upload-icon.png"));
        // Every toolbar button reports to handle(Event), which tells them apart by source.
        btnOnline.setOnAction(this);
        btnOnline.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_ONLINE_TOOLTIP")));
        btnWrite = new Button("", new ImageView("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/download.gif"));
        btnWrite.setOnAction(this);
        btnWrite.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_WRITE_TOOLTIP")));
        btnPrint = new Button("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/printer-icon-16.png"));
        btnPrint.setOnAction(this);
        btnPrint.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_PRINT_TOOLTIP")));
        btnPrintCSV = new Button("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/csv-icon-16.png"));
        btnPrintCSV.setOnAction(this);
        btnPrintCSV.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_PRINT_CSV_TOOLTIP")));
        btnExportAssistant = new Button("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/export-16.png"));
        btnExportAssistant.setOnAction(this);
        btnExportAssistant.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_EXPORT_ASSISTANT_TOOLTIP")));
        btnImportAssistant = new Button("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/import-16.png"));
        btnImportAssistant.setOnAction(this);
        btnImportAssistant.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_IMPORT_ASSISTANT_TOOLTIP")));
        btnAssist = new ToggleButton("", new ImageView("net/pelmevia/wps/wpsfxdialogs/resources/wizard-icon-16.png"));
        btnAssist.setOnAction(this);
        btnAssist.setTooltip(new Tooltip(NbBundle.getMessage(FXDialogTopComponent.class, "BTN_ASSIST_TOOLTIP")));
        
        bar = new ToolBar();

        // The constructor registers both listeners; componentOpened removes and re-adds them, so
        // each stays registered only once.
        OpenProjects.getDefault().addPropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).addPropertyChangeListener(this);

        // Greys the title when the resource is not the main resource.
        updateHtmlDisplayName();
        
        // Passes the new component size to the script
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The parser is null until the background task finishes, so resizes before then
                // are ignored; afterwards the script gets the new size and its resize action runs.
                if (parser!=null){
                    parser.setSysWidthSize(getWidth());
                    parser.setSysHeightSize(getHeight());
                    parser.execute("setWorkSpaceContainerResizable");
                }
            }
        });
    }

    /**
     * Builds the toolbar and dialog scene and starts the script parser. Buttons start disabled and
     * are enabled only in the parser task's success handler. Everything after the disabling is
     * queued on the FX thread.
     */
    public void init() {
        btnOnline.setDisable(true);
        btnWrite.setDisable(true);
        btnPrint.setDisable(true);
        btnExportAssistant.setDisable(true);
        btnImportAssistant.setDisable(true);
        Platform.runLater(() -> {
            // Monitor-only dialogs get no buttons or status fields, so their bar stays empty and
            // is not shown.
            if (!isOnlyMonitor) {
                bar.getItems().clear();
                bar.setBorder(Border.EMPTY);
                bar.getItems().add(btnOnline);
                bar.getItems().add(btnWrite);
                bar.getItems().add(btnPrint);
                // Assistant mode starts with assistantStatus true and the assist toggle selected;
                // the assist action clears the status later.
                if (isAssistantMode) {
                    setAssistantStatus(true);
                    bar.getItems().add(btnAssist);
                    btnAssist.setSelected(true);
                }
                if (isCSVExport) {
                    bar.getItems().add(btnPrintCSV);
                }
                if (isAssistantExport) {
                    bar.getItems().add(btnExportAssistant);
                    bar.getItems().add(btnImportAssistant);
                }
                if (lblStatus1Enable) {
                    bar.getItems().add(new Separator(Orientation.VERTICAL));
                    bar.getItems().add(lblStatus1);
                    if (lblStatus2Enable) {
                        bar.getItems().add(new Separator(Orientation.VERTICAL));
                        bar.getItems().add(lblStatus2);
                    }else{
                        // With status1 the last item, status1 stretches instead of status2.
                        lblStatus1.setPrefWidth(3000);
                    }
                } else {
                    // Without status fields the bar itself stretches to fill the width.
                    bar.setPrefWidth(3000);
                }
            }

            // A non-empty bar gets a JFXPanel at the top, created once and reused; an empty bar
            // removes any panel left from an earlier open.
            if (!bar.getItems().isEmpty()) {
                if (panelBar == null) {
                    panelBar = new JFXPanel();
                    add(panelBar, BorderLayout.PAGE_START);
                }
                panelBar.setScene(new Scene(new Pane(bar)));
            } else if (panelBar != null) {
                remove(panelBar);
                panelBar = null;
            }

            revalidate();
            repaint();


            // A fresh panel and scroll pane are registered as the "CONTENT" card, which
            // hideLoadingPanel shows once loading ends.
            chartFxPanel = new JFXPanel();
            chartTablePanel = new JScrollPane(chartFxPanel);
            chartTablePanel.setWheelScrollingEnabled(true);
            container.add(chartTablePanel, "CONTENT");

            //********************************** LOADING LAYOUT *********************************
            File layoutFile = new File(FX_LAYOUT_FILE);
            // The layout comes from disk when the file exists there, otherwise through the script
            // folder's file object.
            FXMLLoader loader = null;

            try {
                // A device dialog lives in the catalogue (not on disk): its files are read through the file objects.
                loader = new FXMLLoader(layoutFile.isFile() ? Utilities.toURI(layoutFile).toURL() : fxScriptFile.getFileObject(fxScriptFile.getName(), "fxml").toURL());
            } catch (MalformedURLException ex) {
                Exceptions.printStackTrace(ex);
            }
            // Layout files are read as UTF-8 whatever the platform default charset is.
            loader.setCharset(Charset.forName("UTF-8"));
            // This object is the FXML controller, so handlers named in the layout, such as jsCall
            // and the drag methods, are its public @FXML methods.
            loader.setController(this);
            try {
                loader.load(); //Carregar Layout
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

            // The root's children are copied to an array first because adding a node to a new
            // parent removes it from the old one, which would change the list being read. Only the
            // children move into mainPane; the root node itself is dropped.
            Parent root = loader.getRoot();
            mainPane = new AnchorPane(root.getChildrenUnmodifiable().toArray(new Node[root.getChildrenUnmodifiable().size()]));
            // Kept hidden until the parser has set up the screen, so the raw layout never shows.
            mainPane.setVisible(false);
            Scene scene = new Scene(mainPane);
            
            // A readable stylesheet on disk wins; otherwise layout.css is taken from the script
            // folder if it exists there.
            File css = new File(FX_CSS_FILE);
            if (css.canRead()) {
                scene.getStylesheets().addAll(Utilities.toURI(css).toString());
            } else if (fxScriptFile.getFileObject("layout.css") != null) {
                scene.getStylesheets().addAll(fxScriptFile.getFileObject("layout.css").toURL().toString());
            }

            chartFxPanel.setScene(scene);

            chartFxPanel.addMouseListener(new java.awt.event.MouseAdapter(){
                @Override
                public void mousePressed(java.awt.event.MouseEvent e){
                    // Tab events in jsCall need "!sys_selected_tab" to be non-null unless forced;
                    // it is first set here, so tab actions only run after the user has pressed the
                    // mouse in the dialog.
                    if (parser.getInternalVariableValue("!sys_selected_tab")==null){
                        parser.setInternalVariableValue("!sys_selected_tab", "");
                    }
                }
            });
            
            chartFxPanel.addMouseWheelListener(new MouseWheelListener() {

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {

                    JScrollBar verticalScrollBar = chartTablePanel.getVerticalScrollBar();

                    // Each wheel event scrolls 40 pixels up or down, whatever its rotation amount.
                    if (e.getWheelRotation() < 0) {
                        verticalScrollBar.setValue(verticalScrollBar.getValue() - 40);
                    } else {
                        if (verticalScrollBar.getValue() >= 0) {
                            verticalScrollBar.setValue(verticalScrollBar.getValue() + 40);
                        }
                    }
                }
            });

            // Building the parser reads and prepares the script, so it runs on a background
            // thread; the success and failure handlers of a JavaFX Task run on the FX thread.
            Task<Void> parserTask = new Task<Void>() {

                @Override
                protected Void call() throws Exception {                 
                    parser = new WASLParser(resource,
                            FX_SCRIPT_FILE, mapTranslation, getWidth(), getHeight());
                    return null;
                }
            };

            parserTask.setOnSucceeded((WorkerStateEvent event) -> {
                // Order matters: the parser needs the screen before load, and saved values and
                // paths are applied before the buttons are enabled and the parser is marked
                // initialized.
                parser.setScreen(mainPane, lblStatus1, lblStatus2);
                parser.load();
                try {
                    parser.startTimer(true);       
                    
                    // With a data file, its values are loaded and each saved path is redrawn.
                    // Redrawn paths pass isSaved=true, so they are not sent to the parser again
                    // and do not overwrite the target field.
                    if (fxDataFile != null) {
                        try {
                            parser.loadFromFile(fxDataFile);
                            
                            Map<String, ArrayList<Double>> dndLines = parser.getDndLines();
                            if (!dndLines.keySet().isEmpty()) {
                                List<String> lineList = new ArrayList<>(dndLines.keySet());
                                for (int i = 0; i < lineList.size(); i++) {
                                    String line = lineList.get(i);
                                    // Saved ids have the form "path_<in>_<out>": the source id is
                                    // at index 1 and the target id at index 2.
                                    String[] lineSplit = line.split("_");
                                    String in = lineSplit[1];
                                    String out = lineSplit[2];
                                    ArrayList<Double> points=dndLines.get(line);

                                    Double srcX = 0.0, srcY = 0.0, tgtX = 0.0, tgtY = 0.0;
                                    Node tgtNode = null;

                                    // The scan finds the target TextField, which is handed on so
                                    // deleting the path can clear its value; the stored twelve
                                    // points fix the geometry.
                                    for (Node ch : mainPane.getChildren()) {

                                        if (ch instanceof ComboBox && ch.getId().equals(in)) {
                                            srcX = ((ComboBox) ch).getLayoutX() + ((ComboBox) ch).getWidth();
                                            srcY = ((ComboBox) ch).getLayoutY() + ((ComboBox) ch).getHeight()/2;
                                        } else if (ch instanceof TextField && ch.getId().equals(out)) {
                                            tgtX = ((TextField) ch).getLayoutX();
                                            tgtY = ((TextField) ch).getLayoutY() + ((TextField) ch).getHeight()/2;
                                            tgtNode = ch;
                                        }
                                    }
                                    drawPathPoints(points.get(0), points.get(1), points.get(2), points.get(3), points.get(4), points.get(5), points.get(6), points.get(7), 
                                        points.get(8), points.get(9), points.get(10), points.get(11),
                                        in, out, true, tgtNode, "");
                                }
                            }

                        } catch (Exception ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }

                    // isMonitoring also tells the parser whether the device is online.
                    updateConnected(isMonitoring());

                    parser.startTimer(false);

                    // Monitor-only dialogs start monitoring at once. Other connected,
                    // non-assistant dialogs, with or without a data file, get the online toggle
                    // enabled and unselected, and write enabled only if the script defines
                    // defaultWrite.
                    if (isOnlyMonitor && isMonitoring()) {
                        parser.startMonitor();
                    } else if (!isOnlyMonitor && isMonitoring() && fxDataFile == null && !isAssistantMode) {
                        btnOnline.setDisable(false);
                        btnOnline.setSelected(false);
                        btnWrite.setDisable(!parser.existAction(ACTION_DEFAULT_WRITE));
                    } else if (!isOnlyMonitor && isMonitoring() && !isAssistantMode){
                        btnOnline.setDisable(false);
                        btnOnline.setSelected(false);
                        btnWrite.setDisable(!parser.existAction(ACTION_DEFAULT_WRITE));
                    }

                    // Print and CSV export depend only on the script defining the action;
                    // assistant import and export need a connection.
                    btnPrint.setDisable(!parser.existAction(ACTION_DEFAULT_PRINT));
                    btnPrintCSV.setDisable(!parser.existAction(ACTION_DEFAULT_PRINT_CSV));
                    btnImportAssistant.setDisable(!isMonitoring());
                    btnExportAssistant.setDisable(!isMonitoring());
                    
                    // Assistant mode overrides the above: write and online stay disabled until the
                    // assist action enables them, and only the assist toggle is usable.
                    if (isAssistantMode) {
                        btnWrite.setDisable(true);
                        btnOnline.setDisable(true);
                        btnOnline.setSelected(false);
                        btnAssist.setDisable(false);
                    }
                    // From here on jsCall runs actions; earlier calls were dropped.
                    parser.setInitialized(true);
                } catch (AssertionError e){
                    // Script errors reach here as AssertionError from the parser calls above; the
                    // loading card is still hidden and the pane shown below.
                    Log.error("WASL Script Error. " + e);
                    try {
                        SwingUtilities.invokeAndWait(() -> {
                        });
                    } catch (InterruptedException | InvocationTargetException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                // The loading card is switched on the Swing thread because CardLayout is a Swing
                // component.
                repaint();
                SwingUtilities.invokeLater(this::hideLoadingPanel);
                mainPane.setVisible(true);
            });

            // If the parser cannot be built, the loading card is hidden but mainPane stays
            // invisible and every button stays disabled.
            parserTask.setOnFailed((WorkerStateEvent event) -> {
                Log.error("WASL Script Error. " + parserTask.getException());
                SwingUtilities.invokeLater(this::hideLoadingPanel);
            });

            // A daemon thread does not keep the JVM alive on exit.
            Thread backgroundThread = new Thread(parserTask);
            backgroundThread.setDaemon(true); // Allows app to exit if the thread is still running
            backgroundThread.setDaemon(true);
            backgroundThread.start();

        });
    }

     /**
      * Returns a wrapper whose GridBagLayout centres a single fixed-size 250 by 80 panel holding
      * the message above an indeterminate progress bar.
      */
     private JPanel createLoadingPanel(String message) {
         // Main wrapper panel that centers the progress panel
         JPanel wrapper = new JPanel(new GridBagLayout());

         // Panel with a dialog-like appearance
         JPanel panel = new JPanel(new GridLayout(2, 1, 5, 5));
         panel.setPreferredSize(new Dimension(250, 80));
         panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

         JLabel label = new JLabel(message, SwingConstants.CENTER);
         JProgressBar progress = new JProgressBar();
         progress.setIndeterminate(true);

         panel.add(label);
         panel.add(progress);
         wrapper.add(panel);
         return wrapper;
     }
    /**
     * cardLayout is null before the first componentOpened, in which case nothing is shown.
     */
    private void hideLoadingPanel() {
        if (cardLayout != null) {
            cardLayout.show(container, "CONTENT");
        }
    }
    public boolean isSelectOnline() {
        return btnOnline.isSelected();
    }

    /**
     * Runs a named action on the FX thread. Calls made before the parser is initialized, or while
     * the panel is invalid, are dropped, not queued. Named actions are handled by the cases below;
     * any other name is a script action run only when its source node has focus, when forced, or
     * for a hovered tab.
     */
    @FXML
    @SuppressWarnings({"NestedAssignment", "UseSpecificCatch"})
    public void jsCall(Event event, String actionName, boolean forceExecution) {
        Platform.runLater(() -> {
            if (chartFxPanel.isValid() && parser != null && parser.isInitialized() ) {
                if (event != null) {
                    // The caller id is parsed from the source's toString; for a source printing
                    // "Button[id=btnSave, styleClass=button]", the id is "btnSave".
                    String callerId = extrairId(event.getSource().toString());
                    parser.setLastCaller(callerId);
                }
                // A null event is allowed only for the named actions; the default branch reads the
                // event source.
                switch (actionName) {
                // The CSV export runs the print action to collect its lines; print output is
                // cleared before and after.
                case ACTION_DEFAULT_PRINT_CSV:
                    FXPrintCsvController controllerCsv = new FXPrintCsvController(this);
                       try {
                           Project configuration = resource.getLookup().lookup(Project.class);
                           ProjectInformation projectInfo = ProjectUtils.getInformation(configuration);
                            // The CSV export reuses the print action's output and clears it
                            // before and afterwards.
                            parser.clearPrint();
                            parser.execute(ACTION_DEFAULT_PRINT);
                            controllerCsv.exportCSV(parser.getPrintLines());
                            parser.clearPrint();
                       } catch (IOException ex) {
                           Exceptions.printStackTrace(ex);
                    } 
                    break;
                case ACTION_DEFAULT_EXPORT_ASSISTANT_DATA:
                    FXExportAssistantData controllerExporter = new FXExportAssistantData(this);
                       try {
                           Project configuration = resource.getLookup().lookup(Project.class);
                           ProjectInformation projectInfo = ProjectUtils.getInformation(configuration);
                            controllerExporter.exportAssData();
                       } catch (IOException ex) {
                           Exceptions.printStackTrace(ex);
                    } 
                    break;                
                case ACTION_DEFAULT_IMPORT_ASSISTANT_DATA:
                    FXExportAssistantData controllerImporter = new FXExportAssistantData(this);
                       try {
                           Project configuration = resource.getLookup().lookup(Project.class);
                           ProjectInformation projectInfo = ProjectUtils.getInformation(configuration);
                            controllerImporter.importAssData();
                       } catch (IOException ex) {
                           Exceptions.printStackTrace(ex);
                    } 
                    break;                
                case ACTION_DEFAULT_PRINT:
                    PrinterJob job = PrinterJob.getPrinterJob();
                    // Nothing runs if the user cancels the print dialog; otherwise the print
                    // action fills the lines and image that FXPrintController prints.
                    if (job.printDialog()) {
                        Project configuration = resource.getLookup().lookup(Project.class);
                        ProjectInformation projectInfo = ProjectUtils.getInformation(configuration);

                        parser.clearPrint();
                        parser.execute(ACTION_DEFAULT_PRINT);
                        FXPrintController controller = new FXPrintController(
                                parser.getPrintLines(),
                                parser.getPrintImage(),
                                projectInfo.getDisplayName(),
                                resource.getName(),
                                TOPCOMPONENT_TITLE);
                        job.setPrintable(controller);
                        try {
                            job.print();
                        } catch (PrinterException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                    break;
                case ACTION_DEFAULT_WRITE:
                    // The default-action flag is set only while the script action runs and is
                    // cleared afterwards.
                    parser.setDefaultAction(true);
                    parser.execute(ACTION_DEFAULT_WRITE);
                    parser.setDefaultAction(false);
                    break;
                case ACTION_DEFAULT_ONLINE:
                    parser.setDefaultAction(true);
                    parser.execute(ACTION_DEFAULT_ONLINE);
                    parser.setDefaultAction(false);
                    break;
                case ACTION_DEFAULT_ASSIST:
                    // Leaving the assistant: assistantStatus is cleared, the assist toggle is
                    // disabled and, if connected, online and write are enabled.
                    setAssistantStatus(false);
                    parser.setDefaultAction(true);
                    parser.execute(ACTION_DEFAULT_ASSIST);
                    parser.setDefaultAction(false);
                    btnAssist.setDisable(true);
                    if (isMonitoring()){
                        btnOnline.setDisable(false);
                        btnWrite.setDisable(false);
                    }
                    break;
                case ACTION_ENABLE_BUTTONS:
                    // The online, write and print buttons are enabled only while assistantStatus
                    // is still true and a device is connected; the assist toggle is disabled in
                    // any case.
                    btnAssist.setDisable(true);
                    if (isMonitoring() && assistantStatus){
                        btnOnline.setDisable(false);
                        btnWrite.setDisable(false);
                        btnPrint.setDisable(false);
                    }
                                        
                    break;
                case ACTION_DEFAULT_CONNECTED:
                    parser.setDefaultAction(true);
                    parser.execute(ACTION_DEFAULT_CONNECTED);
                    parser.setDefaultAction(false);
                    break;
                case "hmi_button_over":
                    if (event.getSource() instanceof ImageView) {
                        ImageView source = (ImageView) event.getSource();
                    }
                    break;
                case "hmi_button_exit":
                    if (event.getSource() instanceof ImageView) {
                        ImageView source = (ImageView) event.getSource();
                    }
                    break;
                // A pressed HMI image shrinks to 90% and fades to half opacity. HMI_JOG starts its
                // action on press and cancels on release, so jogging lasts while the button is
                // held; the other HMI ids act only on release.
                case "hmi_button_pressed":
                    if (event.getSource() instanceof ImageView) {
                        ImageView img = (ImageView) event.getSource();
                        img.setScaleX(0.9);
                        img.setScaleY(0.9);
                        img.setOpacity(0.5);
                        String id = img.getId();
                        switch (id) {
                            case "HMI_JOG":
                                parser.execute("WRITE_JOG");
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Release restores the image's scale and opacity, then maps its id to a script
                // action; ids without a case only get the visual reset.
                case "hmi_button_released":
                    if (event.getSource() instanceof ImageView) {
                        ImageView img = (ImageView) event.getSource();
                        img.setScaleX(1);
                        img.setScaleY(1);
                        img.setOpacity(1.0);
                        String id = img.getId();
                        switch (id) {
                            case "HMI_ON":
                                parser.execute("WRITE_ON");
                                break;
                            case "HMI_OFF":
                                parser.execute("WRITE_OFF");
                                break;
                            case "HMI_JOG":
                                parser.execute("CANCEL_JOG");
                                break;
                            case "HMI_HOR":
                                parser.execute("WRITE_HOR");
                                break;
                            case "HMI_ANTI":
                                parser.execute("WRITE_ANTI");
                                break;
                            case "HMI_RES":
                                parser.execute("WRITE_RESET");
                                break;
                            case "HMI_GE":
                                parser.execute("GEN_ENABLE");
                                break;
                            case "HMI_GD":
                                parser.execute("GEN_DISABLE");
                                break;
                            case "HMI_LR":
                                parser.execute("LOCREM");
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case "hmi_par_changed":
                    parser.execute("HMI_PAR_CHANGED");
                    break;
                case "hmi_value_write":
                    parser.execute("HMI_VALUE_WRITE");
                    break;
                default:
                    // A node runs the action only when focused or forced, so value changes the
                    // script makes on unfocused controls do not start actions again.
                    if (event.getSource() instanceof Node) {
                        Node n = (Node) event.getSource();
                        if (n.isFocused() || forceExecution) {
                            parser.execute(actionName);
                        }
                        break;
                    } else if (event.getSource() instanceof Tab && (parser.getInternalVariableValue("!sys_selected_tab")!=null || forceExecution)) {
                        // For tabs, only a change made while the tab pane is hovered counts;
                        // nested tab panes are followed to the innermost selected tab, whose id is
                        // stored before the action runs. For example, outer tab "tabA" holding a
                        // pane with "tabA2" selected stores "tabA2".
                        Tab t = (Tab) event.getSource();
                        TabPane tabPane = t.getTabPane();
                        if (tabPane.isHover()){
                            while(t.getContent() instanceof TabPane){
                                TabPane tabPaneTmp = (TabPane) t.getContent();
                                t = tabPaneTmp.getSelectionModel().getSelectedItem();
                            }                           
                            parser.setInternalVariableValue("!sys_selected_tab", t.getId());
                            parser.execute(actionName);
                        }                            
                    }
                    break;
                }
            }
        });
    }

    /**
     * Only a tab event matching the ENTER/EXIT option is forwarded with force set.
     */
    @FXML
    public void jsCall(Event event, String actionName, String eventOption) {
        // Events from any source other than a Tab are dropped.
        if (event.getSource() instanceof Tab){
            Tab tab = (Tab) event.getSource();
            // ENTER forces the action for the tab becoming selected and EXIT for the tab being
            // deselected; the case of the option is ignored.
            if (tab.isSelected() && eventOption.toUpperCase().equals("ENTER")
                    || !tab.isSelected() && eventOption.toUpperCase().equals("EXIT")) {
                jsCall(event, actionName, true);
            } else {
                jsCall(event, actionName, false);
            }
        }
    }
    
    /**
     * Unforced form: node actions need focus, tab actions need the selected-tab variable set.
     */
    @FXML
    public void jsCall(Event event, String actionName) {
        jsCall(event, actionName, false);
    }

    /**
     * Runs an external program with the device treated as offline, then treats it as connected
     * again. The program's standard output is copied to the console line by line and the call
     * blocks until the program ends. Failures to start it or interruption are only reported.
     */
    @FXML
public void executeCodeC(Event event, String path) {
    try {
        // Desativa botão de execução
        btnOnline.setDisable(true);
        btnOnline.setSelected(false);
        btnWrite.setDisable(true);
        // Runs the online action so the script can react to leaving online mode, as when the
        // online toggle is cleared.
        if (parser.existAction("defaultOnline")) {
            jsCall(null, "defaultOnline");
        }

        // Para o monitoramento e reseta variáveis
        stopMonitoring();
        // stopMonitoring and updateConnected queue their work on the FX thread with runLater.
        parser.resetPrevValues();
        updateConnected(false);

        // Executa o programa C como um processo externo
        ProcessBuilder processBuilder = new ProcessBuilder(path);
        // The whole path is taken as the command; spaces in it are not split into arguments.
        Process processo = processBuilder.start();

        // Captura a saída do programa C (opcional)
        BufferedReader leitor = new BufferedReader(new InputStreamReader(processo.getInputStream()));
        String linha;
        // Reading the output until end of stream also keeps the program from blocking on a full
        // output pipe.
        while ((linha = leitor.readLine()) != null) {
            System.out.println(linha);
        }

        // Aguarda a finalização do processo
        processo.waitFor();
        System.out.println("Programa C executado com sucesso.");
        // Afterwards the buttons come back as after a connection: normal dialogs get online and
        // write, and monitor-only dialogs resume monitoring.
        updateConnected(true);
    if (!isOnlyMonitor && !isAssistantMode) {
        btnOnline.setDisable(false);
        btnWrite.setDisable(!parser.existAction("defaultWrite"));
    } else if (!isAssistantMode) {
        startMonitoring();
    }
        
    } catch (IOException | InterruptedException e) {
        e.printStackTrace();
        System.out.println("Falha ao executar o programa C.");
    }
}
    /**
     * Loads a sub-dialog into the AnchorPane found by the selector id (e.g. "#center") and
     * replaces that pane's children with the sub-dialog's pane.
     */
    @FXML
    public void setCenterPane(Event event, String path, String id) {
        AnchorPane central = (AnchorPane) mainPane.lookup(id);

        // Paths are resolved from the layout file's folder. For a layout
        // "/p/FXDialog/main/main.fxml" and path "sub/sub.fxml", the sub-dialog path is
        // "/p/FXDialog/main/sub/sub.fxml" and its script folder is "/p/FXDialog/main/sub".
        int lastSeparatorIndex = FX_LAYOUT_FILE.lastIndexOf("/");
        String directoryPath = FX_LAYOUT_FILE.substring(0, lastSeparatorIndex);
        String subComponentPath = directoryPath + "/" + path;
        String subComponentWASLPath = subComponentPath.substring(0, subComponentPath.lastIndexOf("/"));
        FileObject subFXScriptFile = FileUtil.toFileObject(new File(subComponentWASLPath));
        MapTranslation subComponentMapTranslation = new MapTranslation(subFXScriptFile);
        
        // "/fxdata" is inserted right after the first "FXDialog", so the example above gives
        // "/p/FXDialog/fxdata/main/sub/sub.fxml" as the app data folder path.
        int fxDialogIndex = subComponentPath.indexOf("FXDialog");
        String pathData = subComponentPath.substring(0, fxDialogIndex + "FXDialog".length())+ "/fxdata" + subComponentPath.substring(fxDialogIndex + "FXDialog".length());
        FileObject subComponentAppDataFolder = FileUtil.toFileObject(new File(pathData));
        // Replaces any earlier sub-dialog in this field, so startMonitoring and stopMonitoring
        // only reach the latest one.
        component = new FXDialogSubComponent(subFXScriptFile,
                subComponentAppDataFolder, 
                null, 
                subComponentMapTranslation, 
                resource, 
                getWidth(), 
                getHeight());
        // Scene changes are queued on the FX thread.
        Platform.runLater(() -> {
            component.getMainPane().setVisible(true);
            central.getChildren().clear();
            central.getChildren().add(component.getMainPane());
        });
    }

    /**
     * Draws a preview line from the right edge, half height, of a dragged rectangle whose id
     * starts with "LB". The first event creates it and later ones move only its end.
     */
    @FXML
    public void jsMouseDragged(MouseEvent event) {
        if (event.getSource() instanceof Rectangle) {

            if (((Rectangle) event.getSource()).getId().startsWith("LB")) {

                Rectangle source = (Rectangle) event.getSource();
                Double xSourceCenter = source.getLayoutX() + source.getWidth();
                Double ySourceCenter = source.getLayoutY() + source.getHeight() / 2;

                // A preview line is created on the first drag event of a gesture and then only its
                // end point moves; jsDragDone removes it.
                if (l == null) {
                    l = new Line(xSourceCenter, ySourceCenter, event.getX(), event.getY());
                    mainPane.getChildren().add(l);
                } else {
                    l.setEndX(event.getSceneX());
                    l.setEndY(event.getSceneY());
                }
                l.setStrokeWidth(3.5);
            }
        }
        event.consume();
    }

    /**
     * Starts a copy gesture carrying the source id; only rectangles and combo boxes can start one.
     */
    @FXML
    public void jsDragDetected(MouseEvent event) {
        System.out.println("onDragDetected");

        if (event.getSource() instanceof Rectangle) {
            /* drag was detected, start drag-and-drop gesture*/
            Rectangle source = (Rectangle) event.getSource();
            Dragboard db = source.startDragAndDrop(TransferMode.COPY);

            /* Put a string on a dragboard */
            ClipboardContent content = new ClipboardContent();
            content.putString(source.getId());
            db.setContent(content);
        } else if (event.getSource() instanceof ComboBox) {

            ComboBox source = (ComboBox) event.getSource();
            Dragboard db = source.startDragAndDrop(TransferMode.COPY);

            ClipboardContent content = new ClipboardContent();
            content.putString(source.getId());
            db.setContent(content);
        }
        event.consume();
    }

    /**
     * A drop is accepted only from "LB" rectangles or "IN" combo boxes; without acceptance no drop
     * event reaches the target.
     */
    @FXML
    public void jsDragOver(DragEvent event) {
        System.out.println("onDragOver");
        if (event.getGestureSource() instanceof Rectangle) {

            Rectangle rec = (Rectangle) event.getGestureSource();

            
            if (rec.getId().startsWith("LB")) {
                event.acceptTransferModes(TransferMode.COPY);
            }
        } else if (event.getGestureSource() instanceof ComboBox) {
             
            ComboBox cb = (ComboBox) event.getGestureSource();
            
            if (cb.getId().startsWith("IN")) {
                event.acceptTransferModes(TransferMode.COPY);
            }
        }

        event.consume();
    }

    /**
     * Dims a hovered target to half opacity for accepted sources; jsDragExited restores full
     * opacity.
     */
    @FXML
    public void jsDragEntered(DragEvent event) {
        if (event.getGestureSource() instanceof Rectangle) {
            if (((Rectangle) event.getGestureSource()).getId().startsWith("LB")) {
                if (event.getSource() instanceof TextField) {
                    ((TextField) event.getSource()).setOpacity(0.5);
                } else if (event.getSource() instanceof Rectangle) {
                    ((Rectangle) event.getSource()).setOpacity(0.5);
                }
            }
        } else if (event.getGestureSource() instanceof ComboBox) {
            
            ComboBox cb = (ComboBox) event.getGestureSource();
            if (cb.getId().startsWith("IN")) {
                if (event.getSource() instanceof TextField) {
                    ((TextField) event.getSource()).setOpacity(0.5);
                } else if (event.getSource() instanceof Rectangle) {
                    ((Rectangle) event.getSource()).setOpacity(0.5);
                }
            }            
        }
        event.consume();
    }
    /**
     * Needs the parser to exist.
     */
    public String translate(String value) {
        return parser.translate(value);
    }
    @FXML
    public void jsDragExited(DragEvent event) {

        if (event.getSource() instanceof TextField) {
            ((TextField) event.getSource()).setOpacity(1.0);
        } else if (event.getSource() instanceof Rectangle) {
            ((Rectangle) event.getSource()).setOpacity(1.0);
        }

        event.consume();
    }

    /**
     * Connects the gesture source to the drop target. The path runs from the source's right edge
     * at half height to the target's left edge at half height, with its vertical segment at the
     * midpoint in x. The drop is reported complete whenever the dragboard has a string, drawn or
     * not.
     */
    @FXML
    public void jsDragDropped(DragEvent event) {
        System.out.println("onDragDropped");
        Dragboard db = event.getDragboard();
        boolean success = false;
        
        if (db.hasString()) {                
            Random random = new Random();
            int r = random.nextInt(100);
            int g = random.nextInt(100);
            int b = random.nextInt(100);
            
            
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
                // Rectangle sources use their id as the text; combo boxes use their prompt text,
                // which is later shown in the target field.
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
                // Example: source at (100, 50), width 40, height 20, gives (140, 60); a target at
                // (300, 110), height 30, gives (300, 125).
                xTargetCenter = ((Rectangle) event.getGestureTarget()).getLayoutX();
                yTargetCenter = ((Rectangle) event.getGestureTarget()).getLayoutY() + ((Rectangle) event.getGestureTarget()).getHeight() / 2;
            } else if (event.getGestureTarget() instanceof TextField) {
                tgtId = ((TextField) event.getGestureTarget()).getId();                
                xTargetCenter = ((TextField) event.getGestureTarget()).getLayoutX();
                yTargetCenter = ((TextField) event.getGestureTarget()).getLayoutY() + ((TextField) event.getGestureTarget()).getHeight() / 2;
            }
            
            boolean isValid = isValidDndPath(srcId, tgtId);
            if (isValid) {
                // With the example above the points are (140,60), (220,60), (220,125), (300,125),
                // (300,125), (300,125): a step shape whose last two segments have zero length
                // until line3 is dragged.
                drawPathPoints(xSourceCenter, ySourceCenter, (xSourceCenter + xTargetCenter)/2, ySourceCenter, (xSourceCenter + xTargetCenter)/2, yTargetCenter, xTargetCenter, yTargetCenter, xTargetCenter, yTargetCenter,xTargetCenter, yTargetCenter, srcId, tgtId, false, (Node) event.getGestureTarget(), srcTxt);
            }                                                
            success = true;     
        }
        event.setDropCompleted(success);
        event.consume();
    }

    /**
     * Returns the text after the first "id=" up to the next comma or ']', or null without a match;
     * "Tab[id=t1, styleClass=tab]" gives "t1".
     */
    public static String extrairId(String input) {
        // Usar uma expressão regular para encontrar o padrão "id=XXXXXXXXXX"
        Pattern pattern = Pattern.compile("id=([^,\\]]+)");
        Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            // Retornar o valor do grupo capturado pela expressão regular
            return matcher.group(1);
        } else {
            return null; // Retornar null se o padrão não for encontrado
        }
    }

    /**
     * Builds a five-line Group from six points, adds it to mainPane and records it, unless the
     * target already has a connection. Returns the path id either way.
     */
    public String drawPathPoints(Double x0, Double y0, Double x1, Double y1, Double x2, Double y2, Double x3, Double y3, Double x4, Double y4, Double x5, Double y5, String sourceId, String targetId, boolean isSaved, Node tgtNode, String srcTxt) {
        Random random = new Random();
        
        // One random colour is shared by all five segments; each RGB component is from 0 to 0.99.
        int r = random.nextInt(100);
        int g = random.nextInt(100);
        int b = random.nextInt(100);

        Group path = new Group();

        // line0 and line4 start and end the path and are not draggable; the middle three carry ids
        // so lineOnMouseDragged knows which axis to move.
        Line line0 = new Line(x0, y0, x1, y1);
        line0.setStroke(Color.color(r / 100.0, g / 100.0, b / 100.0));
        path.getChildren().add(line0);
        
        Line line1 = new Line(x1, y1, x2, y2);
        line1.setStroke(line0.getStroke());
        line1.setId("line1");
        path.getChildren().add(line1);
        line1.setOnMouseDragged(lineOnMouseDragged);
        line1.setOnMouseEntered(lineOnMouseEntered);
        
        Line line2 = new Line(x2, y2, x3, y3);
        line2.setStroke(line0.getStroke());
        line2.setId("line2");
        path.getChildren().add(line2);
        line2.setOnMouseDragged(lineOnMouseDragged);
        line2.setOnMouseEntered(lineOnMouseEntered);
        
        Line line3 = new Line(x3, y3, x4, y4);
        line3.setStroke(line0.getStroke());
        line3.setId("line3");
        path.getChildren().add(line3);
        line3.setOnMouseDragged(lineOnMouseDragged);
        line3.setOnMouseEntered(lineOnMouseEntered);
        
        Line line4 = new Line(x4, y4, x5, y5);
        line4.setStroke(line0.getStroke());
        path.getChildren().add(line4);
        // All five segments are Lines, so all get the default 3.5 width that the press handler
        // also restores.
        path.getChildren().stream()
                .filter((line) -> (line instanceof Line))
                .forEachOrdered(line -> ((Line) line).setStrokeWidth(3.5));
                
        // The id encodes the source and target ids for the deletion and restore code that splits
        // it on "_".
        path.setId("path_" + sourceId + "_" + targetId);

        path.setOnMousePressed(pathOnMouseClicked);
        
        // Same twelve-value order lineOnMouseDragged sends and the restore code reads.
        ArrayList<Double> pathPoints = new ArrayList<>(Arrays.asList(line0.getStartX(), line0.getStartY(), line1.getStartX(), line1.getStartY(), line2.getStartX(), line2.getStartY(), line3.getStartX(), 
        line3.getStartY(), line4.getStartX(), line4.getStartY(), line4.getEndX(), line4.getEndY()));

        // Saved paths were already recorded when loaded from file, so only newly drawn paths to a
        // free target are pushed to the parser.
        if (!isSaved && !dndConnections.containsKey(targetId)){                
            parser.addDndLine(path.getId(), pathPoints);                
        }

        // Only one connection per target id is drawn. A second drop onto the same target is
        // neither added to the pane nor recorded in dndConnections or the parser.
        if (!dndConnections.containsKey(targetId)) {
            Map<String, String> conn = new HashMap<>();
            conn.put(path.getId(), sourceId);
            dndConnections.put(targetId, conn);
            
            // TextField targets are tracked for clearing on delete. A new drop writes the source
            // text into the field's script value and prompt; restored paths keep the loaded value.
            if (tgtNode instanceof TextField){
                dndTextFields.put(path.getId(), (TextField) tgtNode);
                if (!isSaved){
                    parser.setComponentValue("#" + targetId, srcTxt);
                    ((TextField) tgtNode).setPromptText(srcTxt);
                }
            }
            mainPane.getChildren().add(path);
        }        
        // The parser gets the whole connection map after every call, even when nothing was added.
        parser.updateConnections(dndConnections);
        return path.getId();
    } // end method paint group

    /**
     * Ends the gesture on the source side by removing the preview line; mainPane may already be
     * null after the window closes.
     */
    @FXML
    public void jsDragDone(DragEvent event) {
        System.out.println("onDragDone");
        // The preview line jsMouseDragged drew is removed, so the next drag starts a new one.
        if (l != null && mainPane != null) {
            mainPane.getChildren().remove(l);
        }
        l = null;
        if (event.getTransferMode() == TransferMode.COPY) {
            /* the drag and drop gesture ended */
            event.consume();
        }
    }

    @FXML
    public void jsMouseOver(MouseEvent event) {
        if (event.getSource() instanceof ImageView) {
            ImageView source = (ImageView) event.getSource();
        }
    }

    /**
     * GroupLayout with a preferred size of 400 by 300, growing up to Short.MAX_VALUE; the
     * constructor replaces it with a BorderLayout right after.
     */
    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Connected when the resource's AbstractConnection says so; without a resource it is false.
     * Each call also pushes the state to the parser, so the parser must exist.
     */
    public boolean isMonitoring() {
        boolean isMonitoring = false;

        if (resource != null) {
            isMonitoring = resource.getLookup().lookup(AbstractConnection.class).isConnected();
        }
        parser.setOnlineDevice(isMonitoring);
        return isMonitoring;
    }    
    
    /**
     * The card container is built only on the first open; each open shows the loading card, builds
     * a new panel and runs init, which creates a new parser.
     */
    @Override
    public void componentOpened() {
        if (container == null) {
            cardLayout = new CardLayout();
            container = new JPanel(cardLayout);
            // Usa o painel já estilizado com ProgressBar e título
            loadingPanel = createLoadingPanel(NbBundle.getMessage(FXDialogTopComponent.class, "MSG_LOADING"));
            container.add(loadingPanel, "LOADING");
            setLayout(new BorderLayout());
            add(container, BorderLayout.CENTER);
        }

        // Mostra o painel de loading enquanto a tela principal é inicializada em background
        cardLayout.show(container, "LOADING");

        // The scroll pane from an earlier open is reused with the new panel as its view.
        chartFxPanel = new JFXPanel();
        if (chartTablePanel == null) {
            chartTablePanel = new JScrollPane(chartFxPanel);
            container.add(chartTablePanel, "CONTENT");
        } else {
            chartTablePanel.setViewportView(chartFxPanel);
        }

        init();
        // Connection changes are only handled while the window is open.
        lookupResult.addLookupListener(this);
        // Removed first so the listeners the constructor added are not registered twice.
        OpenProjects.getDefault().removePropertyChangeListener(this);
        OpenProjects.getDefault().addPropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).removePropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).addPropertyChangeListener(this);
    }

    /**
     * Stops the script's timer and monitor and, when canClose chose Yes, saves the screen values.
     * Without a data file, a monitor-save dialog always writes "<script>.fxdata" and overwrites
     * it; otherwise each close writes a new file named with the time.
     */
    @Override
    public void componentClosed() {
        lookupResult.removeLookupListener(this);
        OpenProjects.getDefault().removePropertyChangeListener(this);
        resource.getLookup().lookup(NotifyProperties.class).removePropertyChangeListener(this);
        if (parser != null) {
            parser.stopTimer();
            parser.stopMonitor();
        }
        // Connections are forgotten so the next open starts with an empty map and redraws paths
        // from the data file.
        dndConnections.clear();

        if (saveOnExit && parser != null) {
            try {
                FXDialogUserDataObject dob;

                if (fxDataFile == null) {
                    String filename;
                    
                    if (isSaveMonitor){
                        filename = fxAppDataFolder.getPath() + "/" + fxScriptFile.getName() + ".fxdata";
                    } else {
                        // Hyphens instead of colons in the time keep the name valid as a file name
                        // on every platform.
                        String pattern = "yyyy-MM-dd HH-mm-ss";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                        String dateFormatted = dateFormat.format(new Date());
                        filename = fxAppDataFolder.getPath() + "/" + fxScriptFile.getName() + "_" + dateFormatted + ".fxdata";
                    }

                    // Opening with a data file saves back into that file.
                    dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(FileUtil.createData(new File(filename)));
                } else {
                    dob = (FXDialogUserDataObject) FXDialogUserDataObject.find(fxDataFile);
                }

                // The values are read from the screen, handed to the data object's save support
                // and written.
                Properties properties = parser.loadPropertiesFromScreen();
                FXDialogUserDataSaveSupport save = (FXDialogUserDataSaveSupport) dob.getLookup().lookup(SaveCookie.class);
                save.fireChange(properties);
                save.save();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

        }
        // The parser object stays; the next open builds a new one in init.
        chartFxPanel = null;
        mainPane = null;
    }

    /**
     * Monitor-only dialogs without saving close without asking. Others ask Yes/No/Cancel: Yes sets
     * saveOnExit for componentClosed, No closes without saving, and only Cancel keeps the window
     * open.
     */
    public boolean canClose() {
        Object option;
                 
        if (isOnlyMonitor && !isSaveMonitor) {
            option = NotifyDescriptor.NO_OPTION;
        } else {
            option = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(NbBundle.getMessage(FXDialogTopComponent.class, "MSG_SAVE_DATA"), NotifyDescriptor.YES_NO_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE));
            saveOnExit = option == NotifyDescriptor.YES_OPTION;
        }

        return option != NotifyDescriptor.CANCEL_OPTION;
    }

    /**
     * Runs on the FX thread and also stops the sub-dialog's parser when one is loaded.
     */
    private void stopMonitoring(){
        Platform.runLater(() -> {
            parser.stopMonitor();
            if (component !=null){
                component.parser.stopMonitor();                
            }
        });
    }
    /**
     * Runs on the FX thread and also starts the sub-dialog's parser when one is loaded.
     */
    private void startMonitoring(){
        Platform.runLater(() -> {
            parser.startMonitor();
            if (component !=null){
                component.parser.startMonitor();                
            }
        });
    }

    /**
     * Queued on the FX thread like the parser's other screen work.
     */
    private void updateConnected(Boolean sts) {
        Platform.runLater(() -> {
            parser.deviceConnected(sts);
        });
    }
    /**
     * Called when ConnectionProvider entries in the global context change; before the parser
     * exists nothing happens.
     */
    @Override
    public final void resultChanged(LookupEvent ev) {
        if(parser != null){
            if (isMonitoring()) {
                updateConnected(true);
                // Normal dialogs wait for the user to turn on the online toggle; monitor-only
                // dialogs start monitoring at once. Assistant mode does neither.
                if (!isOnlyMonitor && !isAssistantMode) {
                    btnOnline.setDisable(false);
                    btnWrite.setDisable(!parser.existAction(ACTION_DEFAULT_WRITE));
                } else if(!isAssistantMode){
                    startMonitoring();
                }
            } else {
                // On disconnect the online toggle is cleared and disabled, the script's online
                // action runs so it can react to leaving online mode, monitoring stops, previous
                // values are reset and the first status field is cleared.
                btnOnline.setDisable(true);
                btnOnline.setSelected(false);
                btnWrite.setDisable(true);
                if (parser.existAction(ACTION_DEFAULT_ONLINE)) {
                    jsCall(null, ACTION_DEFAULT_ONLINE);
                }
                stopMonitoring();
                parser.resetPrevValues();
                updateConnected(false);
                if (lblStatus1 != null) {
                    lblStatus1.setText("");
                }
            }
            // The connected action runs on both connect and disconnect, if the script defines it.
            if (parser.existAction(ACTION_DEFAULT_CONNECTED)) {
                jsCall(null, ACTION_DEFAULT_CONNECTED);
            }
            updateHtmlDisplayName();
        } 
    }

    /**
     * Finds an open dialog by its preferredID, which is either a data file path or the resource
     * folder joined to the script path; either form of the file path matches.
     */
    public static final synchronized FXDialogTopComponent findInstance(Resource resource, FileObject file) {
        for (TopComponent tc : CloneableTopComponent.getRegistry().getOpened()) {
            if (tc instanceof FXDialogTopComponent) {
                FXDialogTopComponent lc = (FXDialogTopComponent) tc;
                if (lc.preferredID().equals(file.getPath()) || lc.preferredID().equals(resource.getResourceFolder() + file.getPath())) {
                    return lc;
                }
            }
        }
        return null;
    }

    /**
     * Data-file dialogs are keyed by that file; others by resource folder plus script path, so one
     * script opens once per resource and once per data file.
     */
    @Override
    protected String preferredID() {
        if (fxDataFile != null) {
            return fxDataFile.getPath();
        }
        return resource.getResourceFolder() + fxScriptFile.getPath();
    }

    /**
     * Serialization of this window is not supported; the Description sets PERSISTENCE_NEVER.
     */
    @Override
    public Object writeReplace() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Routes toolbar button events to their script actions through jsCall.
     */
    @Override
    @SuppressWarnings("empty-statement")
    public void handle(Event e) {
        Object source = e.getSource();

        if (source.equals(btnOnline)) {
            // Turning online on with unsaved changes (isModified not 0) or a loaded data file asks
            // first, since live values would overwrite the screen.
            if (btnOnline.isSelected() && (parser.isModified() != 0 || fxDataFile != null)) {
                // Option type 0 is NotifyDescriptor.YES_NO_OPTION and YES_OPTION is the integer 0,
                // so option 0 means Yes; any other answer clears the toggle again.
                NotifyDescriptor.Confirmation msg = new NotifyDescriptor.Confirmation(NbBundle.getMessage(FXDialogTopComponent.class, "MSG_OVERWRITE_DATA"), 0, NotifyDescriptor.QUESTION_MESSAGE);
                int option = (int) DialogDisplayer.getDefault().notify(msg);

                if (option == 0) {
                    startMonitoring();
                } else {
                    btnOnline.setSelected(false);
                }
            } else if (btnOnline.isSelected()) {
                startMonitoring();

            } else {
                stopMonitoring();                
                parser.resetPrevValues();

            }
            // The online action runs after every toggle, including a declined one, so the script
            // sees the final toggle state.
            if (parser.existAction(ACTION_DEFAULT_ONLINE)) {
                jsCall(null, ACTION_DEFAULT_ONLINE);
            }

        } else if (source.equals(btnWrite)) {
            jsCall(null, ACTION_DEFAULT_WRITE);
        } else if (source.equals(btnPrint)) {
            jsCall(null, ACTION_DEFAULT_PRINT);
        } else if (source.equals(btnAssist)) {
            jsCall(null, ACTION_DEFAULT_ASSIST);
        } else if (source.equals(btnPrintCSV)) {
            jsCall(null, ACTION_DEFAULT_PRINT_CSV);
        } else if (source.equals(btnExportAssistant)) {
            jsCall(null, ACTION_DEFAULT_EXPORT_ASSISTANT_DATA);
        } else if (source.equals(btnImportAssistant)) {
            jsCall(null, ACTION_DEFAULT_IMPORT_ASSISTANT_DATA);
        }        
    }

    /**
     * Grey title for any resource other than the main one; the name is set on the Swing thread,
     * directly or through invokeLater.
     */
    private void updateHtmlDisplayName() {
        boolean isMain = resource.getLookup().lookup(MainResourceProvider.class).isMainResource(resource.getResourceFolder());
        if (SwingUtilities.isEventDispatchThread()) {
            if (isMain) {
                this.setHtmlDisplayName(this.getName());
            }
            else {
                this.setHtmlDisplayName("<html><font color='#AAAAAA'>" + this.getName() + "</font>");
            }
        } else {
            SwingUtilities.invokeLater(() -> {
                if (isMain) {
                    setHtmlDisplayName(getName());
                }
                else {
                    setHtmlDisplayName("<html><font color='#AAAAAA'>" + getName() + "</font>");
                }
            });
        }
    }

    /**
     * Serializable holder of a file path.
     */
    static final class ResolvableHelper implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String path;

        ResolvableHelper(String path) {
            this.path = path;
        }

        /**
         * Converts the path to a file object and discards it; returns null in every case, and a
         * conversion failure is only reported.
         */
        @SuppressWarnings("UseSpecificCatch")
        public Object readResolve() {
            try {
                FileUtil.toFileObject(new File(path));
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
            return null;
        }
    }

   /**
    * Registered with OpenProjects and the resource's NotifyProperties; takes no action.
    */
   @Override
   public void propertyChange(PropertyChangeEvent evt) {      
   }
    @Override
    public void stateChanged(ChangeEvent e) {
    }

    /**
     * Rejects a path when the same source already feeds any target in the same logic block. Both
     * the new target id and each stored target key must contain "LB"; the block is "LB" plus the
     * text between the first and second "LB".
     */
    private boolean isValidDndPath(String srcId, String tgtId) {
        boolean res = true;
        // Example: "X_LB2" splits to "X_" and "2", giving "LB2".
        String logicBlock = "LB" + tgtId.split("LB")[1];
        for (Map.Entry<String, Map<String, String>> connection : dndConnections.entrySet()) {
            String outLb = "LB" + connection.getKey().split("LB")[1];
            // Existing "IN_LB2" fed from "OUT1" makes a drop of "OUT1" onto "X_LB2" invalid, since
            // both are block "LB2"; a drop onto "X_LB3" stays valid.
            if ((logicBlock == null ? outLb == null : logicBlock.equals(outLb)) && connection.getValue().containsValue(srcId)) {
                res = false;
                break;
            }
        }
        return res;
    }
    
    /**
     * The delegates below need the parser to exist.
     */
    public Map<String, VariableFX> getFxCache(){
        return parser.getFxCache();
    }
    
    public void setWASLComponentValue(String id, String value) {
        parser.setComponentValue(id, value);
    }    
    
    public boolean isWASLComponent(String id) {
        return parser.isComponent(id);
    }
    
    /**
     * Set true in init for assistant mode and false by the assist action; the enable-buttons
     * action checks it.
     */
    private void setAssistantStatus(boolean sts){
        assistantStatus = sts;
    }

    /**
     * Passes the number of decimal digits for the named variable to the parser.
     */
    public void setDecimalDigits(String variable, int decimalDigits) {
        parser.setDecimalDigits(variable, decimalDigits);
    }
}
