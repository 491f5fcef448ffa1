/*
 * Base window component for FX dialogs in the NetBeans window system, exposing FXML-callable
 * methods that bridge a layout's handlers to an FXDialogController. Online reads and writes go
 * through the controller under a "@GLOBAL.PAR_" name. Offline ones call the attached
 * ParameterTablePanel by reflection and answer their callback synchronously, with "" or false when
 * anything fails. A subclass must assign controller before FXML handlers run, since most online
 * methods dereference it unchecked. Listeners added to the component are registered both on the
 * component and on pcs, so events fired through either reach them.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.fxml.FXML;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsfxdialogs.controllers.FXDialogController;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterTablePanel;

import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.windows.CloneableTopComponent;

public abstract class FXDialogBaseComponent extends CloneableTopComponent implements LookupListener, PropertyChangeListener, ChangeListener {

  /**
   * Assigned by subclasses; read, write, getEnumValues and configureParameters use it without a
   * null check.
   */
  protected FXDialogController controller;
  protected Resource resource;
  protected WASLParser parser;
  protected ParameterTablePanel parameterTablePanel;
  /**
   * Separate change support, used for events such as "deviceConnected" that subclasses fire
   * themselves.
   */
  public final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  /**
   * Last connection state seen, compared against the live state to detect transitions.
   */
  public boolean lastDeviceConnectedStatus = false;

  @FunctionalInterface
  public interface ReadCallback {

    void onResult(String value);
  }

  @FunctionalInterface
  public interface WriteCallback {

    void onResult(boolean success);
  }

  @FXML
  public abstract String getRelativePath(String s);

  public void setParameterTablePanel(ParameterTablePanel panel) {
    this.parameterTablePanel = panel;
    // With no controller yet, only the local field is set and the panel is not forwarded later by
    // this method.
    if (controller != null) {
      controller.paramConfig().setParameterTablePanel(panel);
    }
  }

  @FXML
  public void read(String variable, Consumer<String> callback) {
    // The variable name is prefixed, e.g. "Speed" is requested as "@GLOBAL.PAR_Speed";
    // readVariable and write/writeVariable use the same prefix.
    controller.read("@GLOBAL.PAR_" + variable, callback);
  }

  @FXML
  public void write(String variable, String value, Consumer<Boolean> callback) {
    controller.write("@GLOBAL.PAR_" + variable, value, callback);
  }

  @FXML
  public void readVariable(String variable, Consumer<String> callback) {
    controller.read("@GLOBAL.PAR_" + variable, callback);
  }

  @FXML
  public void readOfflineParameter(String variable, Consumer<String> callback) {
    if (parameterTablePanel != null) {
      try {
        // The method is looked up on the panel's runtime class, and any exception (missing method,
        // access error, or an exception thrown inside it) yields "" instead of propagating; a null
        // value also yields "".
        Method getVal = parameterTablePanel.getClass().getMethod("getParameterValue", String.class);
        Object result = getVal.invoke(parameterTablePanel, variable);
        callback.accept(result != null ? result.toString() : "");
      } catch (Exception e) {
        callback.accept("");
      }
    } else {
      callback.accept("");
    }
  }

  @FXML
  public void writeVariable(String variable, String value, Consumer<Boolean> callback) {
    controller.write("@GLOBAL.PAR_" + variable, value, callback);
  }

  @FXML
  public void writeOfflineParameter(String variable, String newValue, Consumer<Boolean> callback) {
    if (parameterTablePanel != null) {
      try {
        // The callback gets true only when the reflective call returns without throwing; no panel
        // or any exception gives false.
        Method setVal = parameterTablePanel.getClass().getMethod("setParameterValue", String.class, String.class);
        setVal.invoke(parameterTablePanel, variable, newValue);
        callback.accept(true);
      } catch (Exception e) {
        callback.accept(false);
      }
    } else {
      callback.accept(false);
    }
  }

  @FXML
  public void readOffline(String parameterName, ReadCallback callback) {
    // Adapts the ReadCallback to a Consumer; the callback runs before this method returns.
    readOfflineParameter(parameterName, value -> callback.onResult(value));
  }

  @FXML
  public void writeOffline(String variable, String value, WriteCallback callback) {
    writeOfflineParameter(variable, value, success -> callback.onResult(success));
  }

  @FXML
  public void monitor(String variableMonitor, String output, String action, String monitorBool) {
    // Unlike read and write, monitoring is silently skipped while no controller exists.
    if (controller == null) {
      return;
    }

    controller.comm().monitor(variableMonitor, output, action, monitorBool);
  }

  @FXML
  public void getEnumValues(String parameterId, Consumer<String[]> callback) {
    controller.paramConfig().getEnumValues(parameterId, callback);
  }

  @FXML
  public void configureParameters(Object parameterMapping, boolean isOfflineMode) {
    controller.parserStates().configureParameters(parameterMapping, isOfflineMode);
  }

  @FXML
  public void configureParameters(Object parameterMapping) {
    // Defaults to online mode (isOfflineMode false).
    this.configureParameters(parameterMapping, false);
  }

  @FXML
  public void configureParameterSave(Object parameterMapping) {
  }

  public boolean deviceConnectedStatus() {
    // True only when a resource exists and the connection in its lookup reports connected.
    return resource != null && resource.getLookup().lookup(AbstractConnection.class).isConnected();
  }

  public static String extrairId(String input) {
    if (input == null) {
      return "";
    }
    // Takes an optional leading '#' and then word characters or hyphens, e.g. "  #motor-1 speed"
    // gives "motor-1". With no match, such as "!x", the trimmed input is returned unchanged, and
    // an empty input returns "".
    Pattern pattern = Pattern.compile("^#?([\\w-]+)");
    Matcher matcher = pattern.matcher(input.trim());
    return matcher.find() ? matcher.group(1) : input.trim();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }

  @Override
  public void stateChanged(ChangeEvent e) {
  }

  @Override
  public void resultChanged(LookupEvent ev) {
  }

  @FXML
  public static String readBinaryText(String text) {
    // Delegates to crpty; applying it twice returns the input for characters up to 255.
    return crpty(text);
  }

  // Shifts each character by 128, leaving line breaks and tabs untouched
  private static String crpty(String text) {
    // Starts from a copy so skipped line breaks and tabs keep their place.
    StringBuilder result = new StringBuilder(text);

    for (int i = 0; i < text.length(); ++i) {
      char currChar = text.charAt(i);
      int codeAscii = currChar;
      if (currChar != '\n' && currChar != '\r' && currChar != '\t') {
        int newAscii;
        // Example: 'A' (65) becomes 193 and 193 becomes 65 again; 128 stays as is, and characters
        // above 255 are only ever shifted down.
        if (codeAscii < 128) {
          newAscii = codeAscii + 128;
        } else if (codeAscii > 128) {
          newAscii = codeAscii - 128;
        } else {
          newAscii = codeAscii;
        }

        result.setCharAt(i, (char) newAscii);
      }
    }

    return result.toString();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Registering on both keeps component events and pcs events going to the same listener.
    super.addPropertyChangeListener(listener);
    pcs.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
    pcs.removePropertyChangeListener(listener);
  }
}
