/*
 * Builds a Startup once from a JSON file and caches it. getStartup reads the top-level "read" and
 * "write" id arrays and turns each entry of the "startup" object into a StartupStage with its
 * StartupInput list. It then sorts the stages by id and copies "statusParameters". Text fields go
 * through StartupLocalizer, so they may be plain strings or per-language maps. With no file it
 * shows a notice dialog and returns null.
 */
package net.pelmevia.wps.jsonstartupapi;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class StartupController implements StartupModel {
    private final FileObject startupFile;
    /**
     * Cached result: null until the first getStartup call, then reused by every later call.
     */
    private Startup startup;

    private StartupController(FileObject startupFile) {
        this.startupFile = startupFile;
    }

    /**
     * The file may be null, which getStartup handles by showing a notice instead of parsing.
     */
    public static StartupController createStartup(FileObject startupFile) {
        return new StartupController(startupFile);
    }

    @Override
    public Startup getStartup() {
        if (startup == null) {

            // This is assigned before the null-file check. After the notice has been shown once, a
            // later call finds startup set and returns this empty Startup without the dialog.
            startup = new Startup();
            JSONParser parser = new JSONParser();

            if (startupFile == null) {
                JPanel panel = new JPanel(new GridLayout(2, 1, 5, 5));
                panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                String message = "<html><center>O Dispositivo não possui funcionalidade de<br>Startup Orientado</center></html>";
                JLabel label = new JLabel(message, SwingConstants.CENTER);
                panel.add(label);

                panel.setPreferredSize(new Dimension(300, 100));
                DialogDescriptor descriptor = new DialogDescriptor(panel, "Aviso");
                JDialog noStartupDialog = (JDialog) DialogDisplayer.getDefault().createDialog(descriptor);
                noStartupDialog.setVisible(true);
                return null;
            }

            // The file is decoded as UTF-8 whatever the platform charset. Only parse and I/O
            // errors are caught; they are printed, and the Startup filled so far is still cached
            // and returned. The keys "read", "write", "startup" and "statusParameters" are used
            // without null checks, so each must be present.
            try (Reader reader = new InputStreamReader(startupFile.getInputStream(), "UTF-8")) {
                JSONObject jsonObject = (JSONObject) parser.parse(reader);

                //region read parameters
                for (var parameterId : (JSONArray) jsonObject.get("read")) {
                    startup.getRead().add((String) parameterId);
                }
                //endregion

                //region write parameters
                for (var parameterId : (JSONArray) jsonObject.get("write")) {
                    startup.getWrite().add((String) parameterId);
                }
                //endregion

                //region startup stages
                JSONObject startupObject = (JSONObject) jsonObject.get("startup");

                // Each key of the "startup" object is a stage number in text form, parsed with
                // Long.parseLong; a non-numeric key throws NumberFormatException.
                for (var entry : startupObject.entrySet()) {
                    Map.Entry<String, JSONObject> stageEntry = (Map.Entry<String, JSONObject>) entry;

                    //region stage sequence
                    long stageId = Long.parseLong(stageEntry.getKey());
                    //endregion

                    JSONObject stage = stageEntry.getValue();

                    //region stage static values
                    String title = StartupLocalizer.getLocalizedText(stage.get("title"));
                    String description = StartupLocalizer.getLocalizedText(stage.get("description"));
                    String valid = StartupLocalizer.getLocalizedText(stage.get("valid"));
                    // Unlike title, description and valid, next is read as a plain string, so it
                    // cannot be a per-language map.
                    String next = (String) stage.get("next");
                    //endregion

                    //region input components
                    List<StartupInput> inputs = new ArrayList<>();

                    for (var input : (JSONArray) stage.get("input")) {
                        JSONObject inputObject = (JSONObject) input;

                        StartupInput startupInput;
                        // A missing type means PARAMETER, and any value other than "CUSTOM" also
                        // takes the parameter branch.
                        String type = (String) inputObject.getOrDefault("type", "PARAMETER");

                        if (type.equals("CUSTOM")) {
                            String componentId = (String) inputObject.get("componentId");
                            String variable = (String) inputObject.getOrDefault("variable", "dummy");
                            String initialValue = (String) inputObject.getOrDefault("initialValue", "0");
                            // The defaults are variable "dummy", initial value "0" and enable
                            // "true". The enable string is a Groovy expression that components
                            // later evaluate with GroovyShell.
                            String enable = (String) inputObject.getOrDefault("enable", "true");

                            // The "options" object is passed on whole; custom components read
                            // their own keys from it, such as "displayName", "comboModel" or
                            // "variableMap".
                            startupInput = StartupInput.createCustom(componentId, variable, initialValue, enable, (JSONObject) inputObject.get("options"));
                        } else {
                            String parId = (String) inputObject.get("parId");
                            String enable = (String) inputObject.getOrDefault("enable", "true");

                            startupInput = StartupInput.createParameter(parId, enable);
                        }

                        inputs.add(startupInput);
                    }
                    //endregion

                    //region stage parameter lists
                    List<String> readList = new ArrayList<>();
                    for (var parameterId : (JSONArray) stage.get("read")) {
                        readList.add((String) parameterId);
                    }

                    List<String> writeList = new ArrayList<>();
                    for (var parameterId : (JSONArray) stage.get("write")) {
                        writeList.add((String) parameterId);
                    }
                    //endregion

                    //region create stage
                    startup.getStages().add(new StartupStage(stageId, title, description, inputs, readList, writeList, valid, next));
                    //endregion
                }

                // JSONObject is a HashMap, so stage iteration order is arbitrary and sorting fixes
                // it; for example, keys "2", "0", "1" give stages 0, 1, 2.
                startup.getStages().sort(Comparator.comparingLong(StartupStage::getStageId));
                //endregion

                //status parameters
                JSONObject statusParameters = (JSONObject) jsonObject.get("statusParameters");

                for (var key : statusParameters.keySet()) {
                    String keyStr = (String) key;

                    // Each status entry is a nested JSON object. Since JSONObject is a Map it is
                    // stored directly, and the unchecked cast assumes string values.
                    Map<String, String> valueStr = (Map<String, String>) statusParameters.get(keyStr);
                    startup.getStatusParameters().put(keyStr, valueStr);
                }

            } catch (ParseException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        return startup;
    }
}
