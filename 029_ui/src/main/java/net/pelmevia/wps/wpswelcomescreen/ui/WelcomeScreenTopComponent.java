/*
 * Shows a welcome screen as a NetBeans window by embedding a JavaFX scene, loaded from FXML,
 * inside a Swing JFXPanel. The constructor waits until the window system is ready to create the
 * panel, and the scene is then built on the JavaFX thread with this instance as the FXML
 * controller. Mouse handlers give hover highlights to groups of nodes whose ids share a prefix,
 * and click handlers start wizards and actions on the window system's side. The always-show flag
 * survives sessions through writeReplace and ResolvableHelper, and componentOpened uses it to
 * decide whether the window closes itself. A weakly cached instance is reached through findComp.
 */
package net.pelmevia.wps.wpswelcomescreen.ui;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import javax.swing.Action;
import javax.swing.JScrollPane;

import net.pelmevia.wps.jsonstartupfilesupport.action.NewStartupAction;
import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ConfigurationWizardAction;
import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ImportConfigurationWizardAction;
import net.pelmevia.wps.xmlparametersfilesupport.action.QuickParameterMonitoringAction;

import org.netbeans.api.project.ui.OpenProjects;
import org.openide.ErrorManager;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * With PERSISTENCE_ALWAYS the window system saves this component between sessions, and what it
 * saves is the object from writeReplace.
 */
@TopComponent.Description(preferredID = "WelcomeScreenTopComponent",
                          persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class WelcomeScreenTopComponent extends TopComponent {

    /**
     * Injected by the FXMLLoader by matching fx:id, because createScene sets this instance as the
     * controller before loading.
     */
    @FXML
    private CheckBox checkAlwaysShow;
    @FXML
    private CheckBox checkDataCollect;
    /**
     * Created only in the invokeWhenUIReady callback, so it is null until the window system is
     * ready.
     */
    private JFXPanel fxPanel;
    /**
     * Stays null until the FXML scene is built; updateDataCollector checks it, so calling it
     * before then does nothing.
     */
    private Pane mainPane;
    /**
     * Sets the initial state of checkAlwaysShow, is changed by setAlwaysShow, and is the only
     * state that writeReplace saves.
     */
    private boolean alwaysShow;
    /**
     * Set by forceOpen and cleared again in componentOpened, so it lets exactly one open skip the
     * auto-close rule.
     */
    private boolean force = false;
    private static final boolean DEFAULT_ALWAYS_SHOW = true;
    /**
     * Held weakly so the cache does not keep the component alive on its own; findComp and
     * createComp refill it.
     */
    private static WeakReference<WelcomeScreenTopComponent> component = new WeakReference<>(null);

    /**
     * Uses DEFAULT_ALWAYS_SHOW, so a new instance keeps showing until the user unticks the box.
     */
    public WelcomeScreenTopComponent() {
        this(DEFAULT_ALWAYS_SHOW);
    }

    public WelcomeScreenTopComponent(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        setName(Bundle.CTL_WelcomeScreenTopComponent());
        setToolTipText(Bundle.HINT_WelcomeScreenTopComponent());
        initComponents();

        // Swing and JavaFX setup waits until the main window is ready, and the layout set here
        // replaces the one from initComponents.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            setLayout(new BorderLayout());
            fxPanel = new JFXPanel();
            add(new JScrollPane(fxPanel), BorderLayout.CENTER);
            createScene();
        });
    }

    private void createScene() {
        // Keeps the JavaFX runtime alive after its last window closes, so closing this panel does
        // not stop the platform that later scenes need.
        Platform.setImplicitExit(false);
        // Loading FXML and touching its nodes must happen on the JavaFX application thread.
        Platform.runLater(() -> {
            String path = "nbresloc:/net/pelmevia/wps/wpswelcomescreen/ui/welcome_screen.fxml";
            try {
                FXMLLoader loader = new FXMLLoader(new URL(path));
                // Must be set before load so that the @FXML fields and handler methods bind to
                // this instance.
                loader.setController(this);
                loader.setResources(NbBundle.getBundle(WelcomeScreenTopComponent.class));
                loader.load();

                Parent root = loader.getRoot();
                // The root's children are copied into an array first and then placed in a new
                // Pane. The hover handlers search only mainPane's direct children, so the ids they
                // match must be on these top-level nodes.
                mainPane = new Pane(root.getChildrenUnmodifiable().toArray(new Node[root.getChildrenUnmodifiable().size()]));
                mainPane.setStyle("-fx-background-image: url('nbresloc:/net/pelmevia/wps/wpswelcomescreen/ui/blue_gradient_background.png'); -fx-background-repeat: repeat;");

                // Can only run after load, because checkAlwaysShow is injected during load.
                checkAlwaysShow.setSelected(alwaysShow);
                updateDataCollector();

                Scene scene = new Scene(mainPane);
                // style.css is looked up relative to this class's package.
                scene.getStylesheets().add(getClass().getResource("style.css").toExternalForm());
                fxPanel.setScene(scene);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        });
    }

    /**
     * Changes only the field; the new value reaches disk when the window system serializes the
     * component.
     */
    @FXML
    private void setAlwaysShow(ActionEvent event) {
        if (event.getSource() instanceof CheckBox) {
            CheckBox chkAlwaysShow = (CheckBox) event.getSource();
            alwaysShow = chkAlwaysShow.isSelected();
        }
    }

    /**
     * Sets the data-collection checkbox from the shared usageStatisticsEnabled preference, using
     * false when it is unset. It runs after the scene is built and on every open, so changes made
     * elsewhere appear here.
     */
    public void updateDataCollector() {
        if (mainPane != null) {
            Preferences pref = NbPreferences.root().node("org/netbeans/core");
            boolean enabled = pref.getBoolean("usageStatisticsEnabled", false);
            checkDataCollect.setSelected(enabled);
        }
    }

    /**
     * Writes the preference as soon as the box changes, in the same node that updateDataCollector
     * reads.
     */
    @FXML
    public void setDataCollect(ActionEvent event) {
        if (event.getSource() instanceof CheckBox) {
            CheckBox chkDataCollect = (CheckBox) event.getSource();
            Preferences pref = NbPreferences.root().node("org/netbeans/core");
            pref.putBoolean("usageStatisticsEnabled", chkDataCollect.isSelected());
        }
    }

    @FXML
    private void openHelp(MouseEvent event) {
        HelpCtx.DEFAULT_HELP.display();
    }

    /**
     * Every top-level node whose id starts with the same first four characters as the source is
     * treated as one group. For example, entering a node with id "abcdLabel" also highlights
     * "abcdButton". A Label gets a blue border, and a Button gets a blue background with white
     * text. These changes are exact substring replacements, so they only happen if the inline
     * style holds those exact strings. Ids shorter than four characters get no highlight.
     */
    @FXML
    private void btnMouseEntered(MouseEvent event) {
        if (event.getSource() instanceof Labeled) {
            Labeled labeled = (Labeled) event.getSource();
            if (labeled.getId().length() >= 4) {
                String id = labeled.getId().substring(0, 4);//somente os 4 primeiros caracteres
                mainPane.getChildren().stream().filter(node -> (node.getId() != null && node.getId().startsWith(id))).forEach((node) -> {
                    // Set inside the loop, so the cursor changes only when at least one top-level
                    // node matches.
                    mainPane.setCursor(Cursor.HAND);
                    if (node instanceof Label) {
                        Label tmpLbl = (Label) node;
                        String style = tmpLbl.getStyle();
                        style = style.replace("-fx-border-color: #dcdcdc", "-fx-border-color: #3366CC");
                        tmpLbl.setStyle(style);
                    } else if (node instanceof Button) {
                        Button tmpButton = (Button) node;
                        String style = tmpButton.getStyle();
                        style = style.replace("-fx-background-color: #dcdcdc", "-fx-background-color: #3366CC");
                        style = style.replace("-fx-text-fill: black", "-fx-text-fill: white");
                        tmpButton.setStyle(style);
                    }
                });
            }
        } else if (event.getSource() instanceof ImageView) {
            ImageView view = (ImageView) event.getSource();
            if (!view.getId().isEmpty()) {
                mainPane.setCursor(Cursor.HAND);
            }
        }
    }

    /**
     * Reverses btnMouseEntered by swapping the highlight strings back, so it depends on the same
     * exact style text.
     */
    @FXML
    private void btnMouseExit(MouseEvent event) {
        if (event.getSource() instanceof Labeled) {
            Labeled labeled = (Labeled) event.getSource();
            if (labeled.getId().length() >= 4) {
                String id = labeled.getId().substring(0, 4);//somente os 4 primeiros caracteres
                mainPane.getChildren().stream().filter(node -> (node.getId() != null && node.getId().startsWith(id))).forEach((node) -> {
                    mainPane.setCursor(Cursor.DEFAULT);
                    if (node instanceof Label) {
                        Label tmpLbl = (Label) node;
                        String style = tmpLbl.getStyle();
                        style = style.replace("-fx-border-color: #3366CC", "-fx-border-color: #dcdcdc");
                        tmpLbl.setStyle(style);
                    } else if (node instanceof Button) {
                        Button tmpButton = (Button) node;
                        String style = tmpButton.getStyle();
                        style = style.replace("-fx-background-color: #3366CC", "-fx-background-color: #dcdcdc");
                        style = style.replace("-fx-text-fill: white", "-fx-text-fill: black");
                        tmpButton.setStyle(style);
                    }
                });
            }
        } else if (event.getSource() instanceof ImageView) {
            ImageView view = (ImageView) event.getSource();
            if (!view.getId().isEmpty()) {
                mainPane.setCursor(Cursor.DEFAULT);
            }
        }
    }

    @FXML
    private void btnPerformNewConfig(MouseEvent event) {
        // The handler runs on the JavaFX thread, and invokeWhenUIReady moves the Swing-side action
        // onto the AWT event thread.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            ConfigurationWizardAction action = new ConfigurationWizardAction();
            action.actionPerformed(null);
        });
    }

    @FXML
    private void btnPerformOpenConfig(MouseEvent event) {
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            // The Open Project action is looked up by its registration path in the system
            // filesystem.
            Action action = findAction("Actions/Project/org-netbeans-modules-project-ui-OpenProject.instance");
            action.actionPerformed(null);
        });
    }

    @FXML
    private void btnPerformImportBackup(MouseEvent event) {
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            ImportConfigurationWizardAction action = new ImportConfigurationWizardAction();
            action.actionPerformed(null);
        });
    }

    @FXML
    private void btnPerformQuickMonitoring(MouseEvent event) {
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            QuickParameterMonitoringAction action = SystemAction.get(QuickParameterMonitoringAction.class);
            // Unlike the other handlers, this one passes a real ActionEvent with this component as
            // the source.
            action.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, null));
        });
    }

    @FXML
    private void btnPerformNewStartup(MouseEvent event) {
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            NewStartupAction action = SystemAction.get(NewStartupAction.class);
            action.actionPerformed(null);
        });
    }

    /**
     * Turns a registered .instance file into an Action. It returns null if the file is missing or
     * invalid, has no InstanceCookie, or creates something that is not an Action. Creation errors
     * are logged as warnings and also give null.
     */
    private Action findAction(String key) {
        FileObject fo = FileUtil.getConfigFile(key);
        if ((fo == null) || (!fo.isValid())) {
            return null;
        }
        try {
            DataObject dob = DataObject.find(fo);
            InstanceCookie ic = dob.getLookup().lookup(InstanceCookie.class);
            if (ic == null) {
                return null;
            }
            Object instance = ic.instanceCreate();
            if (!(instance instanceof Action)) {
                return null;
            }
            return (Action) instance;
        } catch (Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.WARNING, e);
        }
        return null;
    }

    /**
     * force is set before open() so that componentOpened keeps the window even when projects are
     * open and always-show is off.
     */
    public void forceOpen() {
        force = true;
        open();
    }

    /**
     * Returns the cached instance if there is one. Otherwise it asks the window manager for the
     * registered id; a component of the wrong class is logged and replaced by a new instance, and
     * no component at all also leads to createComp.
     */
    public static WelcomeScreenTopComponent findComp() {
        WelcomeScreenTopComponent wc = component.get();
        if (wc == null) {
            TopComponent tc = WindowManager.getDefault().findTopComponent("WelcomeScreenTopComponent");
            if (tc != null) {
                if (tc instanceof WelcomeScreenTopComponent) {
                    wc = (WelcomeScreenTopComponent) tc;
                    component = new WeakReference<>(wc);
                } else {
                    IllegalStateException exc = new IllegalStateException("Incorrect settings file. Unexpected class returned. Expected:" + WelcomeScreenTopComponent.class.getName() + " Returned:" + tc.getClass().getName());
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, exc);
                    wc = createComp();
                }
            } else {
                wc = createComp();
            }
        }
        return wc;
    }

    /**
     * Checks the reference again under the class lock, so concurrent callers end up sharing one
     * new instance.
     */
    private static synchronized WelcomeScreenTopComponent createComp() {
        WelcomeScreenTopComponent wc = component.get();
        if (wc == null) {
            wc = new WelcomeScreenTopComponent();
            component = new WeakReference<>(wc);
        }
        return wc;
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * The window closes itself only when always-show is off, at least one project is open and it
     * was not forced. For example, alwaysShow false, two open projects and force false leads to
     * close(). On every path force ends up false.
     */
    @Override
    public void componentOpened() {
        boolean openProjects = OpenProjects.getDefault().getOpenProjects().length > 0;
        if (!alwaysShow && openProjects && !force) {
            close();
        } else {
            force = false;
        }
        updateDataCollector();
    }

    @Override
    public void componentClosed() {
    }

    /**
     * The window system serializes this helper instead of the component, so only alwaysShow is
     * stored.
     */
    public Object writeReplace() {
        return new ResolvableHelper(alwaysShow);
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;
        private final boolean alwaysShow;

        ResolvableHelper(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
        }

        /**
         * Builds a fresh component with the saved flag; it is not put in the static cache until
         * findComp finds it through the window manager.
         */
        public Object readResolve() {
            return new WelcomeScreenTopComponent(alwaysShow);
        }
    }
}
