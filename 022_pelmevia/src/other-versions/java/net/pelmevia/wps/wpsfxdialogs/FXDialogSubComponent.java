/*
 * Hosts one FXML layout with its WASL script inside a window. The constructor shows a loading
 * overlay and starts loadFXML, which loads the layout on a daemon thread with this object as FXML
 * controller and creates the WASLParser. Back on the FX thread, the layout's children move into
 * mainPane and initializeParser loads the script and optional data file on a second daemon thread.
 * On success it starts timers, marks the parser initialised and syncs online state. Connection
 * changes pass through resultChanged, which toggles online mode and monitoring and fires
 * "deviceConnected" on pcs. The jsCall overloads are the layout's entry points and do nothing
 * until the parser exists and is initialised.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsfxdialogs.controllers.FXDialogController;
import net.pelmevia.wps.wpsfxdialogs.model.ParameterSave;
import net.pelmevia.wps.wpsprojectapi.NotifyProperties;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.project.ui.OpenProjects;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class FXDialogSubComponent extends FXDialogBaseComponent {

  /**
   * May be null, in which case no saved data is loaded after the script.
   */
  private final FileObject fxDataFile;
  private final String FX_LAYOUT_FILE;
  private final String FX_SCRIPT_FILE;
  private final AnchorPane mainPane;
  private AnchorPane loadingOverlay;
  private final String path;
  private final ParameterSave parameterSave;

  public FXDialogSubComponent(ParameterSave parameterSave, String path, FileObject fxScriptFile, FileObject fxDataFile, Resource resource) {
    this.parameterSave = parameterSave;
    this.path = path;
    controller = new FXDialogController(resource, fxScriptFile);
    this.resource = resource;
    this.fxDataFile = fxDataFile;
    // Both paths use a backslash separator, e.g. getPath "p" and name "Main" give "p\Main.fxml"
    // and "p\Main.wasl".
    FX_LAYOUT_FILE = String.format("%s\\%s.fxml", fxScriptFile.getPath(), fxScriptFile.getName());
    FX_SCRIPT_FILE = String.format("%s\\%s.wasl", fxScriptFile.getPath(), fxScriptFile.getName());
    mainPane = new AnchorPane();

    // The overlay is added before any layout content; later children are inserted at index 0, so
    // it stays on top until removed.
    loadingOverlay = createLoadingOverlay();
    AnchorPane.setTopAnchor(loadingOverlay, 0.0);
    AnchorPane.setBottomAnchor(loadingOverlay, 0.0);
    AnchorPane.setLeftAnchor(loadingOverlay, 0.0);
    AnchorPane.setRightAnchor(loadingOverlay, 0.0);
    mainPane.getChildren().add(loadingOverlay);

    // The parser is still null here, so resultChanged only records the connection state before the
    // layout load starts.
    initJavaFXScene();
    associateLookup(Lookups.singleton(this));
    // Registered here and again in componentOpened, which removes first to avoid a duplicate.
    OpenProjects.getDefault().addPropertyChangeListener(this);
    resource.getLookup().lookup(NotifyProperties.class).addPropertyChangeListener(this);
  }

  public String getPath() {
    return path;
  }

  @FXML
  public void jsCall(Event event, String actionName, boolean forceExecution) {

    // Whole body runs on the FX thread; events are ignored until a parser exists and the script is
    // initialised.
    runOnFxThread(() -> {
      if (parser == null || !controller.parserStates().isInitialize()) {
        return;
      }

      if (event != null) {
        // The caller is recorded for any event, before the null-source check below.
        controller.actions().getEventLastCaller(event.getSource().toString());
      }

      Object source = event != null ? event.getSource() : null;
      if (source == null) {
        return;
      }

      // For controls, only a focused node runs the action unless forced, so events fired on
      // unfocused nodes run nothing.
      if (source instanceof Node n) {
        if (n.isFocused() || forceExecution) {
          controller.actions().execute(actionName);
        }
        return;
      }

      if (source instanceof Tab t) {
        // Tab events are skipped while no internal tab value exists, unless forced.
        if (controller.variables().getInternalVariableValueTab() == null && !forceExecution) {
          return;
        }

        TabPane tabPane = t.getTabPane();
        // Acts only while the pointer is over the tab pane.
        if (tabPane.isHover()) {
          // Descend through nested tab panes to the innermost selected tab
          Tab selectedTab = t;
          // Example: a tab whose content is a TabPane with "inner" selected stores "inner" as the
          // internal tab id, going deeper if "inner" also holds a TabPane.
          while (selectedTab.getContent() instanceof TabPane) {
            TabPane nestedTabPane = (TabPane) selectedTab.getContent();
            selectedTab = (Tab) nestedTabPane.getSelectionModel().getSelectedItem();
          }
          controller.variables().setInternalVariableTab(selectedTab.getId());
          controller.actions().execute(actionName);
        }
      }
    });
  }

  @FXML
  public void jsCall(Event event, String actionName, String eventOption) {
    // eventOption is unused; only Tab sources run, and always forced.
    Object source = event.getSource();
    if (source instanceof Tab) {
      jsCall(event, actionName, true);
    }
  }

  @FXML
  public void jsCall(Event event, String actionName) {
    // Not forced: node focus and tab checks apply.
    jsCall(event, actionName, false);
  }

  public void executeActionWASL(String actionName) {
    controller.actions().execute(actionName);
  }

  @Override
  public boolean deviceConnectedStatus() {
    return resource != null
            && resource.getLookup().lookup(AbstractConnection.class).isConnected();
  }

  protected void stopMonitoring() {
    // Status is re-checked first so a "deviceConnected" change is fired before monitoring changes.
    listenerDeviceConnectedControl();
    runOnFxThread(() -> {
      controller.comm().stopMonitor();
    });
  }

  protected void startMonitoring() {
    listenerDeviceConnectedControl();
    runOnFxThread(() -> {
      controller.comm().startMonitor();
    });
  }

  private void runOnFxThread(Runnable action) {
    // Runs inline when already on the FX thread, otherwise queues it.
    if (Platform.isFxApplicationThread()) {
      action.run();
    } else {
      Platform.runLater(action);
    }
  }

  @Override
  public void componentOpened() {
    // Removed first so a window opened right after construction is not registered twice.
    OpenProjects.getDefault().removePropertyChangeListener(this);
    OpenProjects.getDefault().addPropertyChangeListener(this);
    NotifyProperties notifyProperties = resource.getLookup().lookup(NotifyProperties.class);
    notifyProperties.removePropertyChangeListener(this);
    notifyProperties.addPropertyChangeListener(this);
  }

  @Override
  public void componentClosed() {
    OpenProjects.getDefault().removePropertyChangeListener(this);
    resource.getLookup().lookup(NotifyProperties.class).removePropertyChangeListener(this);
  }

  @Override
  public boolean canClose() {
    return true;
  }

  @Override
  protected String preferredID() {
    return "";
  }

  public Object writeReplace() {
    return null;
  }

  @Override
  public final void resultChanged(LookupEvent ev) {
    // Always syncs the cached status, even before the parser exists.
    listenerDeviceConnectedControl();

    if (parser == null) {
      return;
    }

    if (deviceConnectedStatus()) {
      controller.parserStates().setOnline(true);
      startMonitoring();
      return;
    }

    controller.parserStates().setOnline(false);
    stopMonitoring();
    // Going offline also clears the stored previous values in the controller's variables.
    controller.variables().resetPrevValues();
  }

  private final void listenerDeviceConnectedControl() {
    boolean currentStatus = deviceConnectedStatus();
    // Fires only on a transition, e.g. the first check with a connected device fires false to
    // true.
    if (currentStatus != lastDeviceConnectedStatus) {
      boolean oldValue = lastDeviceConnectedStatus;
      lastDeviceConnectedStatus = currentStatus;
      pcs.firePropertyChange("deviceConnected", oldValue, currentStatus);
    }
  }

  private void initializeParser() {
    Task<Void> parserTask = new Task<Void>() {
      @Override
      protected Void call() throws Exception {
        parser.load();
        if (fxDataFile != null) {
          try {
            controller.loadFromFile(fxDataFile);
          } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
          }
        }
        return null;
      }
    };

    // Success handler runs on the FX thread; initialisation is flagged before resultChanged so
    // online mode and monitoring match the device right away.
    parserTask.setOnSucceeded(event -> {
      try {
        controller.actions().startTimers(true);
        controller.actions().startTimers(false);
        controller.parserStates().setInitialize(true);
        resultChanged(null);
      } catch (AssertionError err) {
        Log.error("WASL Script Error. " + err);
      } finally {
        removeLoadingOverlay();
        SwingUtilities.invokeLater(() -> {
          firePropertyChange("initialized", false, true);
        });
      }
    });

    parserTask.setOnFailed(event -> {
      // On failure the parser is never flagged initialised, so jsCall stays inert.
      Log.error("Parser load failed: " + parserTask.getException());
      removeLoadingOverlay();
    });

    Thread t = new Thread(parserTask);
    // Daemon threads do not keep the JVM running.
    t.setDaemon(true);
    t.start();
  }

  protected AnchorPane getMainPane() {
    return mainPane;
  }

  public <T> T getResourceLookup(Class<T> clazz) {
    return resource.getLookup().lookup(clazz);
  }

  private void initJavaFXScene() {
    resultChanged(null);
    loadFXML();
  }

  private void loadFXML() {
    Task<AnchorPane> fxmlTask = new Task<AnchorPane>() {
      @Override
      protected AnchorPane call() throws Exception {
        File layoutFile = new File(FX_LAYOUT_FILE);
        FXMLLoader loader = new FXMLLoader(Utilities.toURI(layoutFile).toURL());
        loader.setCharset(Charset.forName("UTF-8"));
        // This instance becomes the FXML controller, so handlers in the layout call jsCall and the
        // base class methods.
        loader.setController(FXDialogSubComponent.this);
        loader.load();
        // The parser exists from here on, so jsCall then relies on the initialised flag alone.
        parser = new WASLParser(FX_SCRIPT_FILE, controller);
        return loader.getRoot();
      }
    };

    fxmlTask.setOnSucceeded(event -> {
      AnchorPane fxmlRoot = fxmlTask.getValue();

      // The loaded root is discarded; its styles and size limits are copied to mainPane.
      mainPane.getStylesheets().addAll(fxmlRoot.getStylesheets());
      mainPane.setStyle(fxmlRoot.getStyle());
      mainPane.setPrefSize(fxmlRoot.getPrefWidth(), fxmlRoot.getPrefHeight());
      mainPane.setMinSize(fxmlRoot.getMinWidth(), fxmlRoot.getMinHeight());
      mainPane.setMaxSize(fxmlRoot.getMaxWidth(), fxmlRoot.getMaxHeight());

      // Children are copied and cleared from the root before insertion at index 0, leaving the
      // overlay last and drawn over them.
      List<Node> fxmlChildren = new ArrayList<>(fxmlRoot.getChildren());
      fxmlRoot.getChildren().clear();
      mainPane.getChildren().addAll(0, fxmlChildren);

      controller.setScreen(mainPane);
      // Script loading begins only after the screen pane is handed to the controller.
      initializeParser();
    });

    fxmlTask.setOnFailed(event -> {
      Log.error("FXML/Parser creation failed: " + fxmlTask.getException());
      removeLoadingOverlay();
    });

    Thread t = new Thread(fxmlTask);
    t.setDaemon(true);
    t.start();
  }

  private void removeLoadingOverlay() {
    if (loadingOverlay != null) {
      mainPane.getChildren().remove(loadingOverlay);
      loadingOverlay = null;
    }
  }

  private AnchorPane createLoadingOverlay() {
    ProgressIndicator progress = new ProgressIndicator();
    progress.setPrefSize(36, 36);
    progress.setMaxSize(36, 36);
    progress.setMinSize(36, 36);

    StackPane loading = new StackPane(progress);
    loading.setAlignment(Pos.CENTER);

    AnchorPane.setTopAnchor(loading, 0.0);
    AnchorPane.setBottomAnchor(loading, 0.0);
    AnchorPane.setLeftAnchor(loading, 0.0);
    AnchorPane.setRightAnchor(loading, 0.0);

    return new AnchorPane(loading);
  }

  @Override
  public String getRelativePath(String path) {

    // Example: layout "p\Main.fxml" and path "img.png" give "p\img.png".
    int lastSeparatorIndex = FX_LAYOUT_FILE.lastIndexOf("\\");
    String directoryPath = FX_LAYOUT_FILE.substring(0, lastSeparatorIndex);
    return directoryPath + "\\" + path;

  }

  @Override
  public void configureParameterSave(Object parameterMapping) {
    // Passes null as the second argument together with the ParameterSave given to the constructor.
    controller.parserStates().configureSave(parameterMapping, null, parameterSave);
  }

  public ParameterSave getListSave() {
    // The save is named after the layout file, e.g. "p\Main.fxml" gives "Main".
    ParameterSave p = new ParameterSave(FX_LAYOUT_FILE.substring(FX_LAYOUT_FILE.lastIndexOf("\\") + 1).replace(".fxml", ""));
    p.setParametersMap(controller.save().getListValues());
    return p;
  }
}
