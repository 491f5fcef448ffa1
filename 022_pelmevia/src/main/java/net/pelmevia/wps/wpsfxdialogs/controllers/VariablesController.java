package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import net.pelmevia.wps.wpscommunicationsupport.VariableFX;
import net.pelmevia.wps.wpsfxdialogs.screencomponents.ComboBoxValue;
import net.pelmevia.wps.wpsfxdialogs.screencomponents.ComboTextFormatter;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

/**
 * What a dialog script works on: the components of the screen by "#id", the internal variables
 * ("!name") and the device variables already resolved ("@name", cached as VariableFX).
 */
public class VariablesController {

    /**
     * Read for a property a component does not have, so it is not saved.
     */
    public static final String NO_VALUE = "{NO_VALUE_DEFINED}";
    /**
     * "true" while the dialog monitors the device.
     */
    public static final String ONLINE_VARIABLE = "!sys_online";

    private final Resource resource;
    private Pane pane;
    /**
     * All four maps are synchronized wrappers. Single calls are atomic, but iterating one needs
     * its lock held, which is why every copy of keys or values is taken inside synchronized.
     */
    private final Map<String, Node> mapComponents = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Ids held strongly win. The weak map is asked only for ids the strong map lacks, and its
     * entry yields null once the node has been collected.
     */
    private final Map<String, WeakReference<Node>> mapComponentsWeak = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> internalVariables = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, VariableFX> fxCache = Collections.synchronizedMap(new LinkedHashMap<>());

    public VariablesController(Resource resource) {
        this.resource = resource;
    }

    public void setPane(Pane pane) {
        this.pane = pane;
    }

    public Pane getPane() {
        return pane;
    }

    /* Components */

    public void addMapComponents(String componentId, Node node) {
        // A later call with the same id replaces the node.
        mapComponents.put(componentId, node);
    }

    public void addMapComponentsWeak(String componentId, WeakReference<Node> node) {
        mapComponentsWeak.put(componentId, node);
    }

    public List<String> getAllMapComponents() {
        synchronized (mapComponents) {
            // This is a snapshot. Later additions are not seen, and the caller may change the list
            // without touching the map.
            return new ArrayList<>(mapComponents.keySet());
        }
    }

    public List<String> getAllMapComponentsWeak() {
        synchronized (mapComponentsWeak) {
            return new ArrayList<>(mapComponentsWeak.keySet());
        }
    }

    /**
     * Null when no component has the id or the screen it was on is gone.
     */
    public Node getComponent(String componentId) {
        Node node = mapComponents.get(componentId);
        if (node == null) {
            WeakReference<Node> ref = mapComponentsWeak.get(componentId);
            node = ref != null ? ref.get() : null;
        }
        return node;
    }

    public boolean isComponent(String componentId) {
        return getComponent(componentId) != null;
    }

    /**
     * The tab whose content is the node, or null when the node is not a tab's content.
     */
    public Tab findTabPaneForNode(Node node) {
        // Both lists are fresh copies, so appending the weak ids leaves the maps alone. An id
        // present in both maps is visited twice.
        List<String> ids = getAllMapComponents();
        ids.addAll(getAllMapComponentsWeak());
        for (String id : ids) {
            // Only TabPanes registered under an id are searched. A tab matches by identity of its
            // content, not by equality.
            if (getComponent(id) instanceof TabPane) {
                for (Tab tab : ((TabPane) getComponent(id)).getTabs()) {
                    if (tab.getContent() == node) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The value a user sees or sets: the text of a field (the value behind the text when it shows
     * a list), "true"/"false" of a check, the value of the chosen combo item, a number of a slider,
     * spinner or progress bar (in percent), the colour of a picker or the text of a label.
     */
    public String getComponentValue(String componentId) {
        Node node = getComponent(componentId);
        // Order matters. ToggleButton, CheckBox and others are also Labeled, so the Labeled branch
        // must stay after them, or a check box would return its label text instead of true/false.
        if (node instanceof TextInputControl) {
            TextInputControl text = (TextInputControl) node;
            // A field bound to a list shows a text but stands for its value. Until something is
            // picked the formatter value is null and the typed text is returned.
            if (text.getTextFormatter() instanceof ComboTextFormatter) {
                Object value = text.getTextFormatter().getValue();
                return value != null ? value.toString() : text.getText();
            }
            return text.getText();
        } else if (node instanceof Toggle) {
            return String.valueOf(((Toggle) node).isSelected());
        } else if (node instanceof CheckBox) {
            return String.valueOf(((CheckBox) node).isSelected());
        } else if (node instanceof ComboBox) {
            Object value = ((ComboBox<?>) node).getValue();
            if (value instanceof ComboBoxValue) {
                return ((ComboBoxValue) value).getValue();
            }
            // An item that is not a ComboBoxValue gives its toString. No selection gives "".
            return value != null ? value.toString() : "";
        } else if (node instanceof Slider) {
            // Slider values are doubles, so 50 reads back as "50.0".
            return String.valueOf(((Slider) node).getValue());
        } else if (node instanceof Spinner) {
            Object value = ((Spinner<?>) node).getValue();
            return value != null ? value.toString() : "";
        } else if (node instanceof ProgressBar) {
            // Progress 0..1 is returned in percent, e.g. 0.25 gives "25.0". An indeterminate bar
            // (-1) gives "-100.0".
            return String.valueOf(((ProgressBar) node).getProgress() * 100.0);
        } else if (node instanceof ColorPicker) {
            // Color.toString gives the hex form with alpha, e.g. "0xff0000ff" for opaque red,
            // which Color.valueOf reads back in setComponentValue.
            return String.valueOf(((ColorPicker) node).getValue());
        } else if (node instanceof Labeled) {
            return ((Labeled) node).getText();
        } else if (node instanceof ImageView) {
            // An image has no text, so its value travels in the user data.
            Object data = node.getUserData();
            return data != null ? data.toString() : "";
        }
        // Unknown types and missing components both give "". The attribute form gives NO_VALUE
        // instead.
        return "";
    }

    /**
     * One saved property of a component, or NO_VALUE when the component has none: style, values
     * (list items as "text&lt;value&gt;,..."), value, text, image, enable and visible.
     */
    public String getComponentValue(String componentId, String attribute) {
        Node node = getComponent(componentId);
        if (node == null) {
            return NO_VALUE;
        }
        switch (attribute) {
            case "style":
                // An empty inline style counts as none, so it is not saved.
                return node.getStyle() == null || node.getStyle().isEmpty() ? NO_VALUE : node.getStyle();
            case "values":
                List<?> items = null;
                if (node instanceof ComboBox) {
                    items = ((ComboBox<?>) node).getItems();
                } else if (node instanceof TextInputControl && ((TextInputControl) node).getTextFormatter() instanceof ComboTextFormatter) {
                    items = ((ComboTextFormatter) ((TextInputControl) node).getTextFormatter()).getList();
                }
                // The list counts as a value list only when its first item is a ComboBoxValue.
                // Plain items give NO_VALUE.
                if (items == null || items.isEmpty() || !(items.get(0) instanceof ComboBoxValue)) {
                    return NO_VALUE;
                }
                StringBuilder values = new StringBuilder();
                for (Object item : items) {
                    ComboBoxValue v = (ComboBoxValue) item;
                    if (values.length() > 0) {
                        values.append(',');
                    }
                    // Items Low/1 and High/2 give "Low<1>,High<2>".
                    values.append(v.getText()).append('<').append(v.getValue()).append('>');
                }
                return values.toString();
            case "value":
                // ProgressBar, Labeled and ImageView give NO_VALUE here. A label's text is read
                // under "text" and an image under "image".
                if (node instanceof TextInputControl || node instanceof Toggle || node instanceof CheckBox || node instanceof ComboBox
                        || node instanceof Slider || node instanceof Spinner || node instanceof ColorPicker) {
                    return getComponentValue(componentId);
                }
                return NO_VALUE;
            case "text":
                // For a combo, "text" means its prompt text.
                if (node instanceof ComboBox) {
                    String prompt = ((ComboBox<?>) node).getPromptText();
                    return prompt == null || prompt.isEmpty() ? NO_VALUE : prompt;
                }
                // A label with null text gives "" rather than NO_VALUE, so a label's text is
                // always saved.
                return node instanceof Labeled ? Objects.toString(((Labeled) node).getText(), "") : NO_VALUE;
            case "image":
                return node instanceof ImageView && node.getUserData() != null ? node.getUserData().toString() : NO_VALUE;
            case "enable":
                // The content of a tab reports the tab's enabled state, not its own.
                Tab tab = findTabPaneForNode(node);
                return String.valueOf(tab != null ? !tab.isDisable() : !node.isDisable());
            case "visible":
                return String.valueOf(node.isVisible());
            default:
                return NO_VALUE;
        }
    }

    /**
     * Shows a value in a component, on the JavaFX thread; the counterpart of getComponentValue.
     */
    public void setComponentValue(String componentId, String value) {
        // An unknown id or a null value does nothing, on any thread.
        Node node = getComponent(componentId);
        if (node == null || value == null) {
            return;
        }
        // Off the JavaFX thread the call is queued and repeated there. That repeats the lookup, so
        // a node collected in the meantime is skipped.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> setComponentValue(componentId, value));
            return;
        }
        // NumberFormatException is an IllegalArgumentException, so unparsable numbers land in the
        // catch too, as do colours Color.valueOf cannot read.
        try {
            if (node instanceof TextInputControl) {
                TextInputControl text = (TextInputControl) node;
                if (text.getTextFormatter() instanceof ComboTextFormatter) {
                    @SuppressWarnings("unchecked")
                    TextFormatter<String> formatter = (TextFormatter<String>) text.getTextFormatter();
                    formatter.setValue(value);
                } else if (!Objects.equals(text.getText(), value)) {
                    text.setText(value);
                }
            } else if (node instanceof Toggle) {
                ((Toggle) node).setSelected(Boolean.parseBoolean(value));
            } else if (node instanceof CheckBox) {
                ((CheckBox) node).setSelected(Boolean.parseBoolean(value));
            } else if (node instanceof ComboBox) {
                @SuppressWarnings("unchecked")
                ComboBox<Object> combo = (ComboBox<Object>) node;
                Object selected = null;
                // Items match by their ComboBoxValue value, others by their string form. The first
                // match wins.
                for (Object item : combo.getItems()) {
                    String itemValue = item instanceof ComboBoxValue ? ((ComboBoxValue) item).getValue() : String.valueOf(item);
                    if (itemValue.equals(value)) {
                        selected = item;
                        break;
                    }
                }
                // An unmatched value is taken as free text only by an editable combo. Otherwise
                // the selection stays as it was.
                if (selected != null || combo.isEditable()) {
                    combo.setValue(selected != null ? selected : value);
                }
            } else if (node instanceof Slider) {
                ((Slider) node).setValue(Double.parseDouble(value));
            } else if (node instanceof Spinner) {
                @SuppressWarnings("unchecked")
                Spinner<Object> spinner = (Spinner<Object>) node;
                // A spinner without a value factory is left alone.
                if (spinner.getValueFactory() != null) {
                    Object current = spinner.getValue();
                    // An Integer spinner gets the value rounded, e.g. "2.6" becomes 3. Any other
                    // current value, null included, gets a Double.
                    spinner.getValueFactory().setValue(current instanceof Integer
                            ? (Object) (int) Math.round(Double.parseDouble(value)) : (Object) Double.valueOf(value));
                }
            } else if (node instanceof ProgressBar) {
                ((ProgressBar) node).setProgress(Double.parseDouble(value) / 100.0);
            } else if (node instanceof ColorPicker) {
                ((ColorPicker) node).setValue(Color.valueOf(value));
            } else if (node instanceof Labeled) {
                ((Labeled) node).setText(value);
            }
        } catch (IllegalArgumentException ex) {
            // A value that does not fit the component (a text for a slider) leaves it unchanged.
        }
    }

    /* Internal variables */

    public void setInternalVariable(String name, String value) {
        // A null value can be stored. Reading it back gives null, the same as for a name never
        // set.
        internalVariables.put(name, value);
    }

    public void removeInternalVariable(String name) {
        internalVariables.remove(name);
    }

    /**
     * Null when the variable was never set.
     */
    public String getInternalVariableValue(String name) {
        return internalVariables.get(name);
    }

    public List<String> getList() {
        synchronized (internalVariables) {
            return new ArrayList<>(internalVariables.keySet());
        }
    }

    public void setInternalVariableOnline(boolean online) {
        // Stored as "true" or "false". Before the first call the variable reads as null.
        setInternalVariable(ONLINE_VARIABLE, String.valueOf(online));
    }

    public String getInternalVariableValueOnline() {
        return getInternalVariableValue(ONLINE_VARIABLE);
    }

    /**
     * Publishes the resource of the dialog as internal variables: !sys_resource_name,
     * !sys_device_name and !sys_device_version.
     */
    public void setPropertiesResource() {
        if (resource == null) {
            return;
        }
        setInternalVariable("!sys_resource_name", resource.getName());
        ResourceProperties properties = resource.getProperties();
        // Without properties, device name and version are not touched, so earlier values stay.
        if (properties != null) {
            setInternalVariable("!sys_device_name", properties.getDeviceName());
            setInternalVariable("!sys_device_version", properties.getDeviceVersion());
        }
    }

    /* Device variables */

    public void addFxCache(String variable, VariableFX variableFX) {
        // Adding the same variable name again replaces the cached object.
        fxCache.put(variable, variableFX);
    }

    public boolean containsFxCache(String variable) {
        return fxCache.containsKey(variable);
    }

    public VariableFX getVariableFxCache(String variable) {
        return fxCache.get(variable);
    }

    public Collection<VariableFX> getAllFxCache() {
        synchronized (fxCache) {
            // This is a snapshot of the values. Removing from it leaves the cache unchanged.
            return new ArrayList<>(fxCache.values());
        }
    }

    /**
     * Iterates the cache itself, so remove() drops the variable; not to be used while other
     * threads change the cache.
     */
    public Iterator<Map.Entry<String, VariableFX>> iteratorFxCache() {
        return fxCache.entrySet().iterator();
    }

    /**
     * A copy of the cache, by variable name.
     */
    public Map<String, VariableFX> getFxCache() {
        synchronized (fxCache) {
            return new LinkedHashMap<>(fxCache);
        }
    }
}
