/*
 * Turns a startup input's custom options into a labelled button that, when pressed, publishes its
 * configured parameter lists to listeners. load reads the localized label and button texts. It
 * also parses the option arrays into three lists of parameter entries and one list of tuning
 * names, all held on the instance. evalEnable toggles the button from a Groovy expression, and
 * actionPerformed hands the four lists to property-change listeners as one tuple. load must run
 * before evalEnable, because evalEnable reads the input that load stores.
 */
package net.pelmevia.wps.jsonstartupapi.inputs;

import groovy.lang.GroovyShell;
import groovy.lang.Tuple2;
import groovy.lang.Tuple4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.jsonstartupapi.StartupLocalizer;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.openide.util.lookup.ServiceProvider;

/**
 * Registered for lookup as a StartupCustomComponent; newInstance supplies fresh copies, each
 * owning its own empty lists.
 */
@ServiceProvider(service = StartupCustomComponent.class)
public class WriteButtonController extends StartupCustomComponent implements ActionListener {
    private final JButton button = new JButton();
    private final JLabel label;
    /**
     * Each entry pairs a parId with its value (a Long, a String, or null when the key is absent)
     * and a Long delay that defaults to 0.
     */
    private final List<Tuple2<String, Tuple2<Object, Long>>> writeMap;
    private final List<Tuple2<String, Tuple2<Object, Long>>> monitorMap;
    private final List<Tuple2<String, Tuple2<Object, Long>>> onCancelMap;
    private final List<String> tuningVarList;
    /**
     * Set by load and read by evalEnable, so it is null until load has run.
     */
    private StartupInput input;

    public WriteButtonController() {
        button.addActionListener(this);
        label = new JLabel();
        writeMap = new ArrayList<>();
        monitorMap = new ArrayList<>();
        onCancelMap = new ArrayList<>();
        tuningVarList = new ArrayList<>();
    }

    @Override
    public List<Map.Entry<String, Object>> load(StartupInput input, Resource resource) {
        this.input = input;
        Object displayName = input.getCustomOptions().get("displayName");
        String localizedDisplayName = StartupLocalizer.getLocalizedText(displayName);
        label.setText(localizedDisplayName);
        Object buttonName = input.getCustomOptions().get("buttonName");
        String localizedButtonName = StartupLocalizer.getLocalizedText(buttonName);
        button.setText(localizedButtonName);
        // Each present key appends to its list rather than replacing it; a value that is not a
        // JSONArray throws ClassCastException. The variables and onCancelVariables arrays take
        // their value from writeValue, and monitors from stopValue.
        if(input.getCustomOptions().containsKey("variables")) writeMap.addAll(createVariableMap((JSONArray) input.getCustomOptions().get("variables"), "writeValue"));
        if(input.getCustomOptions().containsKey("onCancelVariables")) onCancelMap.addAll(createVariableMap((JSONArray) input.getCustomOptions().get("onCancelVariables"), "writeValue"));
        if(input.getCustomOptions().containsKey("monitors")) monitorMap.addAll(createVariableMap((JSONArray) input.getCustomOptions().get("monitors"), "stopValue"));
        if(input.getCustomOptions().containsKey("tuningVariables")) createTuningList((JSONArray) input.getCustomOptions().get("tuningVariables"));
        // No entries are handed back to the caller; the parsed data stays in the fields.
        return List.of();
    }

    /**
     * For example, {"parId":"P1","writeValue":5.7,"awaitWrite":200} yields ("P1", (5, 200)),
     * because longValue truncates the fraction.
     */
    private List<Tuple2<String, Tuple2<Object, Long>>> createVariableMap(JSONArray variableArray, String writeValueOrStopCondition) {
        ArrayList<Tuple2<String, Tuple2<Object, Long>>> map = new ArrayList<>();
        for (Object variable : variableArray) {
            JSONObject jsonObject = (JSONObject) variable;
            boolean writeValue = jsonObject.containsKey(writeValueOrStopCondition);
            Object value = null;
            if (writeValue) {
                Object writeValueObject = jsonObject.get(writeValueOrStopCondition);
                if (writeValueObject instanceof Number writeValueNumber) {
                    value = writeValueNumber.longValue();
                } else if (writeValueObject instanceof String writeValueString) {
                    value = writeValueString;
                } else {
                    // Any other type, such as a boolean or nested JSON, aborts the whole load.
                    throw new IllegalArgumentException("writeValue must be Long or String script");
                }
            }
            boolean delayValue = jsonObject.containsKey("awaitWrite");
            // A missing or non-numeric awaitWrite falls back to 0 without an error.
            Long delay = 0L;
            if (delayValue) {
                Object writeDelayObject = jsonObject.get("awaitWrite");
                if (writeDelayObject instanceof Number writeDelayNumber) {
                    delay = writeDelayNumber.longValue();
                }
            }
            // parId is not checked, so an entry without one stores null as its name.
            map.add(new Tuple2<>((String) jsonObject.get("parId"), new Tuple2<>(value, delay)));
        }
        return map;
    }

    private void createTuningList(JSONArray tuningArray){
        for (Object item : tuningArray) {
            // toString is used, so non-string items such as numbers are stored as their text.
            tuningVarList.add(item.toString());
        }
    }

    @Override
    public JComponent[] getComponents() {
        // The label comes before the button in the returned order.
        return new JComponent[]{label,button};
    }

    public String getComponentId() {
        return "writeButton";
    }

    public void evalEnable(GroovyShell shell) {
        // The script result must be a Boolean; null fails on unboxing and any other type fails the
        // cast.
        this.button.setEnabled((Boolean) shell.evaluate(this.input.getEnable()));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The empty old tuple differs from the new one, so listeners are notified on every press,
        // and they receive this instance's own lists.
        this.support.firePropertyChange("PropWriteParameters",Tuple4.tuple(), Tuple4.tuple(writeMap, onCancelMap, monitorMap, tuningVarList));
    }

    @Override
    public StartupCustomComponent newInstance() {
        return new WriteButtonController();
    }
}
