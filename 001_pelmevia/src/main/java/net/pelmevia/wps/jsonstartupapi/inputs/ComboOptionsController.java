/*
 * Custom startup component showing a labelled combo box whose localized choices come from the
 * input's "comboModel" option. load sets the label, choices and initial selection and returns the
 * initial variable binding. Each action event from the box fires "PropUpdateComponentVariables"
 * with the variable name and the selected item. evalEnable runs the input's Groovy enable
 * expression and so needs load to have run first.
 */
package net.pelmevia.wps.jsonstartupapi.inputs;

import groovy.lang.GroovyShell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.jsonstartupapi.StartupLocalizer;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.json.simple.JSONArray;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = StartupCustomComponent.class)
public class ComboOptionsController extends StartupCustomComponent implements ActionListener {
    private final JComboBox comboBox = new JComboBox();

    private final JLabel label;

    private String variableName;

    private StartupInput input;

    public ComboOptionsController() {
        comboBox.addActionListener(this);
        label = new JLabel();
    }

    @Override
    public JComponent[] getComponents() {
        return new JComponent[]{label, comboBox};
    }

    @Override
    public String getComponentId() {
        return "comboOptions";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The old value is an empty map and the new one holds exactly one entry, so they never
        // compare equal and PropertyChangeSupport always delivers the event.
        support.firePropertyChange(
                "PropUpdateComponentVariables",
                Map.of(),
                Collections.singletonMap(variableName, comboBox.getModel().getSelectedItem()));
    }

    @Override
    public List<Map.Entry<String, Object>> load(StartupInput input, Resource resource) {
        this.input = input;

        Object displayName = input.getCustomOptions().get("displayName");
        String localizedDisplayName = StartupLocalizer.getLocalizedText(displayName);
        label.setText(localizedDisplayName);

        // This is assigned before the model and selection are set, because setSelectedItem fires
        // an action event and actionPerformed needs the variable name.
        variableName = (String) input.getCustomOptions().get("variable");

        JSONArray options = (JSONArray) input.getCustomOptions().get("comboModel");
        DefaultComboBoxModel model = new DefaultComboBoxModel(
                options.stream().map(o -> StartupLocalizer.getLocalizedText(o)).toArray());

        comboBox.setModel(model);

        Object initialValue = input.getCustomOptions().get("initialValue");
        String localizedInitialValue = StartupLocalizer.getLocalizedText(initialValue);
        comboBox.setSelectedItem(localizedInitialValue);

        // Seeds the variable with the localized initial value; for example, "variable": "mode"
        // with "initialValue": "auto" gives the binding mode=auto.
        return List.of(
                new AbstractMap.SimpleEntry<>(variableName, localizedInitialValue)
        );
    }

    @Override
    public void evalEnable(GroovyShell shell) {
        // The expression must return a Boolean; for example, "true" enables the box.
        comboBox.setEnabled((Boolean) shell.evaluate(input.getEnable()));
    }

    @Override
    public StartupCustomComponent newInstance() {
        return new ComboOptionsController();
    }
}
