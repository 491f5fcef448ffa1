/*
 * Custom startup component where the user types a motor serial number and presses OK to fetch its
 * characteristics from MotorCharacteristicsApi. load turns the "variableMap" option into a map
 * from response key to (parId, conversion, condition). A press runs the request with retries on a
 * SwingWorker behind a progress dialog. A success fires "PropMotorAPIResponse" with an ApiResponse
 * pairing the characteristics and that map. getComponents creates the field and button and load
 * sets the input, so both must run before evalEnable.
 */
package net.pelmevia.wps.jsonstartupapi.inputs;

import groovy.lang.GroovyShell;
import groovy.lang.Tuple3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.wpsdatacollector.MotorCharacteristicsApi;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = StartupCustomComponent.class)
public class SerialMotorController extends StartupCustomComponent implements KeyListener, ActionListener {
    private StartupInput input;
    private JPanel component;

    private JTextField textField;

    private JButton button;

    /**
     * LinkedHashMap keeps the order of the "variableMap" array; a repeated src overwrites the
     * earlier triple but keeps its first position.
     */
    private final Map<String, Tuple3<String, String, String>> apiMap;

    private Dialog loading;

    private DialogDescriptor descriptor;

    /**
     * Counts retries after the first attempt, so a request is tried at most four times.
     */
    private final int MAX_RETRIES = 3;

    public SerialMotorController() {
        apiMap = new LinkedHashMap<>();
    }

    @Override
    public JComponent[] getComponents() {
        // The label is new on each call, while the panel, field and button are built once and
        // reused.
        JLabel label = new JLabel(NbBundle.getMessage(SerialMotorController.class, "serialMotorLabel"));

        if (component == null) {
            component = new JPanel();
            component.setLayout(new BorderLayout());

            textField = new JTextField();
            component.add(textField, BorderLayout.CENTER);
            textField.addKeyListener(this);

            button = new JButton("OK");
            component.add(button, BorderLayout.EAST);
            // Stays disabled until the typed serial passes isValid.
            button.setEnabled(false);
            button.addActionListener(this);
        }

        return new JComponent[]{label, component};
    }

    @Override
    public String getComponentId() {
        return "serialMotor";
    }

    @Override
    public List<Map.Entry<String, Object>> load(StartupInput input, Resource resource) {
        this.input = input;

        JSONArray variableMap = (JSONArray) input.getCustomOptions().get("variableMap");

        for (var variable : variableMap) {
            JSONObject jsonObject = (JSONObject) variable;

            String src = (String) jsonObject.get("src");
            String parId = (String) jsonObject.get("parId");
            String conversion = (String) jsonObject.get("conversion");
            String condition = (String) jsonObject.get("condition");

            apiMap.put(src, new Tuple3<String, String, String>(parId, conversion, condition));
        }

        // Contributes no initial variable bindings.
        return List.of();
    }

    @Override
    public void evalEnable(GroovyShell shell) {
        boolean enable = (Boolean) shell.evaluate(input.getEnable());
        textField.setEnabled(enable);
        // Disabling the input also disables OK, even when the serial is valid.
        button.setEnabled(enable && isValid());
    }

    private boolean isValid() {
        boolean valid;

        try {
            // Accepts 9, 10 or 11 characters: "12345678" is rejected and "123456789" is accepted;
            // the characters themselves are not checked.
            valid = textField.getText().length() > 8
                    && textField.getText().length() < 12;
        } catch (NumberFormatException e) {
            valid = false;
        }

        return valid;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // keyTyped fires before the typed char lands in the field, so the check runs afterwards.
        SwingUtilities.invokeLater(() -> button.setEnabled(isValid()));
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JPanel panel = new JPanel(new GridLayout(3, 1, 4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel label = new JLabel(NbBundle.getMessage(SerialMotorController.class, "api_requesting_data"), SwingConstants.CENTER);
        JLabel label2 = new JLabel("", SwingConstants.CENTER);
        panel.add(label);
        panel.add(label2);

        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        panel.add(progressBar);

        panel.setPreferredSize(new Dimension(300, 100));

        descriptor = new DialogDescriptor(panel, NbBundle.getMessage(SerialMotorController.class, "api_loading"));
        // Disables the dialog's OK option until done re-enables it, so OK cannot close the dialog
        // while the request runs.
        descriptor.setValid(false);

        loading = (JDialog) DialogDisplayer.getDefault().createDialog(descriptor);

        SwingWorker<ApiResponse, Void> worker = new SwingWorker<>() {
            // Each worker has its own counter, so every OK press starts again with the full number
            // of retries.
            int counter = 0;

            @Override
            protected ApiResponse doInBackground() throws Exception {
                while (true) {
                    try {
                        return makeApiRequest();
                    } catch (Exception ex) {
                        // Failures at counter 0, 1 and 2 each wait 150 ms and retry. A fourth
                        // failure, at counter 3, is rethrown and reaches done through get.
                        if (counter < MAX_RETRIES) {
                            label.setText(NbBundle.getMessage(SerialMotorController.class, "api_error_retry"));
                            loading.pack();
                            counter++;
                            Thread.sleep(150);
                        } else {
                            throw ex;
                        }
                    }
                }
            }

            // done runs on the Swing event thread after doInBackground finishes; get wraps a
            // thrown exception in ExecutionException.
            @Override
            protected void done() {
                try {
                    ApiResponse r = get();

                    support.firePropertyChange("PropMotorAPIResponse", Map.of(), r);

                    label.setText(NbBundle.getMessage(SerialMotorController.class, "api_success"));
                    label.setFont(new Font("Arial", Font.BOLD, label.getFont().getSize() + 2));

                    label2.setText(NbBundle.getMessage(SerialMotorController.class, "api_success_2"));
                    label2.setFont(new Font("Arial", Font.PLAIN, label2.getFont().getSize() + 2));
                } catch (InterruptedException | ExecutionException ex) {
                    label.setText(NbBundle.getMessage(SerialMotorController.class, "api_error"));
                    progressBar.setVisible(false);
                } finally {
                    // Runs on success and failure alike: it stops the animation, fills the bar and
                    // re-enables OK so the dialog can be closed.
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(100);
                    descriptor.setValid(true);
                }
            }
        };

        // The worker starts before setVisible because the DialogDescriptor dialog is modal, and
        // setVisible blocks until the dialog closes.
        worker.execute();

        loading.setVisible(true);
    }

    /**
     * Walks response and then characteristics; each missing level throws NullPointerException,
     * which doInBackground catches and retries like any other failure.
     */
    private ApiResponse makeApiRequest() throws Exception {
        JSONObject jsonObject = MotorCharacteristicsApi.httpGet(textField.getText());

        if (jsonObject == null) {
            throw new NullPointerException("The JSON response from the API is null.");
        }

        JSONObject response = (JSONObject) jsonObject.get("response");

        if (response == null) {
            throw new NullPointerException("The 'response' object is missing in the JSON response.");
        }

        JSONObject characteristics = (JSONObject) response.get("characteristics");

        if (characteristics == null) {
            throw new NullPointerException("The 'characteristics' object is missing in the response.");
        }

        // Passes apiMap itself, so the response shares the map filled by load.
        return new ApiResponse(characteristics, apiMap);
    }

    @Override
    public StartupCustomComponent newInstance() {
        // Returns a fresh controller with its own empty map and no UI built yet.
        return new SerialMotorController();
    }
}
