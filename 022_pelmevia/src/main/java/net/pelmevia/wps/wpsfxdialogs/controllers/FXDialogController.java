/*
 * Acts as the single entry point a scripted JavaFX dialog uses. The constructors create one
 * instance of each helper controller, hand several of them this object, then mark the context
 * offline and load the parameter slots. setScreen walks the node tree once, registering each node
 * that has an id under "#"+id and replacing texts that start with ":" by their translation.
 * setAttribute and the apply helpers push script or saved values onto nodes.
 * loadPropertiesFromScreen, isModified and loadFromFile save, compare and restore screen state as
 * Properties keyed "NNNNN~@~id~@~property", while reads and writes go through VariableFX objects
 * that getVariableFX builds and caches by name.
 */
package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.VariableFX;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsfxdialogs.project.MapTranslation;
import net.pelmevia.wps.wpsfxdialogs.screencomponents.ComboBoxValue;
import net.pelmevia.wps.wpsfxdialogs.screencomponents.ComboTextFormatter;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.HelpText;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamBitfield;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterController;

import org.openide.filesystems.FileObject;

/**
 * A classe FXDialogController é responsável por gerenciar a comunicação entre a View e todos os outros controllers
 * utilizados na aplicação. Ela serve como uma intermediária para a comunicação entre a View e os outros componentes
 * do sistema, onde a View pode fazer todas as chamadas para obter as informações necessárias para a exibição correta
 * das informações na tela, como valores de variáveis, textos translatados, etc.
 *
 */
public class FXDialogController {

    /**
     * Parser state shared with the helpers; this class reads the loaded file properties and the
     * initializing and online flags from it, and logs through its debugger.
     */
    private final ParserStateController parserStateCotroller;
    /**
     * Owns the registered component maps (strong and weak), the internal "!" variables and the
     * VariableFX cache; nearly every method here reads or writes through it.
     */
    private final VariablesController variablesController;
    private final ActionController actionController;
    private final PrintController printController;
    private final ChartController chartController;
    private final DnDLinesController dndLinesController;
    private final SaveController saveController;
    private final CommunicationController communicationController;
    private final MapTranslationController mapTranslationController;
    private final ParametersController parametersController;
    private final ParameterConfigurationController parameterConfigurationController;
    /**
     * Holds scriptFile.getPath(), or null when no script file was given; applyImage returns
     * without loading anything while it is null or blank.
     */
    private final String scriptDirectory;

    /**
     * Passed to the controllers that need it, and queried in createVariableFX for the
     * GlobalVariablesProvider that locates a variable's file by tag.
     */
    private final Resource resource;

    /**
     * Gives the script file to a new MapTranslationController as its translation source and keeps
     * the file's path for image loading.
     */
    public FXDialogController(Resource resource, FileObject scriptFile) {
        this(resource, new MapTranslationController(scriptFile), scriptFile);
    }

    /**
     * Takes translations from an already built MapTranslation; the script file is then used only
     * for its path.
     */
    public FXDialogController(Resource resource, MapTranslation mapTranslation, FileObject scriptFile) {
        this(resource, new MapTranslationController(mapTranslation), scriptFile);
    }

    /**
     * Helpers that receive this get it before the later fields are assigned. Nothing in their
     * constructors may call back into accessors for fields assigned after them; for example
     * ParserStateController is built before variablesController exists.
     */
    private FXDialogController(Resource resource, MapTranslationController mapTranslationController, FileObject scriptFile) {

        this.actionController = new ActionController();
        this.chartController = new ChartController();
        this.dndLinesController = new DnDLinesController();
        this.resource = resource;
        this.parserStateCotroller = new ParserStateController(this);
        this.variablesController = new VariablesController(resource);
        this.communicationController = new CommunicationController(resource, this);
        this.mapTranslationController = mapTranslationController;
        this.parametersController = new ParametersController(resource, this);
        this.printController = new PrintController(this);
        this.saveController = new SaveController(this);
        this.parameterConfigurationController = new ParameterConfigurationController(resource, this);
        this.scriptDirectory = scriptFile != null ? scriptFile.getPath() : null;

        // Each Runnable given to this executor is queued on the JavaFX Application Thread through
        // Platform.runLater, so work the action controller hands to it runs on the thread where
        // node changes are made.
        actionController.setUiExecutor(r -> {
            // JavaFX
            Platform.runLater(r);
        });

        // Runs last because it calls variables() and params(), which are only assigned in the
        // lines above.
        initializeParserContext();
    }

    /**
     * Called once from the constructor: starts with the internal online flag set to false, then
     * sets up the properties resource and the parameter slots through their controllers.
     */
    private void initializeParserContext() {
        variables().setInternalVariableOnline(false);
        variables().setPropertiesResource();
        params().chargeSlots();
    }

    /**
     * These accessors return the helper instances created once in the constructor, so state stored
     * through one call, such as registered components or parser flags, is visible to every later
     * caller.
     */
    public ParserStateController parserStates() {
        return parserStateCotroller;
    }

    public VariablesController variables() {
        return variablesController;
    }

    public ActionController actions() {
        return actionController;
    }

    public PrintController prints() {
        return printController;
    }

    public MapTranslationController mapTranslates() {
        return mapTranslationController;
    }

    public ChartController charts() {
        return chartController;
    }

    public DnDLinesController dndLines() {
        return dndLinesController;
    }

    public CommunicationController comm() {
        return communicationController;
    }

    public ParametersController params() {
        return parametersController;
    }

    public ParameterConfigurationController paramConfig() {
        return parameterConfigurationController;
    }

    public SaveController save() {
        return saveController;
    }

    /* Gerenciamento da tela */

    public void setPane(Pane pane) {
        // The pane is kept by the variables controller, and getPane reads it back from there
        // rather than from a field of this class.
        variables().setPane(pane);
    }

    public Pane getPane() {
        return variables().getPane();
    }

    /**
     * Registers the pane's tree through weak references and the two status fields through strong
     * ones, so the strong map keeps the status fields reachable; either status field may be null,
     * which loadNodes ignores.
     */
    public void setScreen(Pane pane, TextField lblStatus1, TextField lblStatus2) {
        setPane(pane);
        loadNodes(pane, true);
        loadNodes(lblStatus1, false);
        loadNodes(lblStatus2, false);
    }

    /**
     * Same as the three-argument form without status fields; every node reached is registered
     * weakly.
     */
    public void setScreen(Pane mainPane) {
        setPane(mainPane);
        loadNodes(mainPane, true);
    }

    /**
     * Walks a subtree depth-first. A node with an id is stored under "#"+id in the weak or strong
     * component map chosen by isWeak, and the same flag is passed to every descendant. Texts,
     * tooltips, prompts and menu labels that begin with ":" are replaced by translate. The walk
     * then continues into tab contents, titled and scroll pane content, split pane items and
     * finally the children of any Parent. A null node returns at once.
     */
    private void loadNodes(Node node, boolean isWeak) {
        if (node == null) {
            return;
        }

        // Nodes without an id are not registered, but their texts are still translated and their
        // children still walked.
        if (node.getId() != null) {
            if (isWeak) {
                variables().addMapComponentsWeak("#" + node.getId(), new WeakReference<>(node));
            } else {
                variables().addMapComponents("#" + node.getId(), node);
            }
        }

        // Labeled covers Label, Button, CheckBox, RadioButton and TitledPane, so their caption is
        // translated here.
        if (node instanceof Labeled labeled) {
            translateLabeled(labeled);
        }
        if (node instanceof TitledPane titledPane) {
            translateTextValue(titledPane.getText(), titledPane::setText);
        }

        // Tooltips and context menus are not part of the node tree, so they are reached through
        // the Control that owns them.
        if (node instanceof Control control) {
            Tooltip tooltip = control.getTooltip();
            if (tooltip != null) {
                translateTextValue(tooltip.getText(), tooltip::setText);
            }
            ContextMenu contextMenu = control.getContextMenu();
            if (contextMenu != null) {
                loadMenuItems(contextMenu.getItems());
            }
        }

        // Prompt text of text fields and areas is translated the same way as captions.
        if (node instanceof TextInputControl inputControl) {
            translateTextValue(inputControl.getPromptText(), inputControl::setPromptText);
        }

        // Menus and menu items are not Nodes, so MenuBar and MenuButton entries go through
        // loadMenuItems; they are translated but never registered by id.
        if (node instanceof MenuBar menuBar) {
            loadMenuItems(menuBar.getMenus());
        }

        if (node instanceof MenuButton menuButton) {
            loadMenuItems(menuButton.getItems());
        }

        // Tabs are not Nodes either; loadTab translates each one and walks its content with the
        // same isWeak.
        if (node instanceof TabPane tabPane) {
            for (Tab tab : tabPane.getTabs()) {
                loadTab(tab, isWeak);
            }
        }

        // TitledPane and ScrollPane content is walked through getContent in addition to the
        // generic Parent children below.
        if (node instanceof TitledPane titledPane) {
            loadNodes(titledPane.getContent(), isWeak);
        }

        if (node instanceof ScrollPane scrollPane) {
            loadNodes(scrollPane.getContent(), isWeak);
        }

        if (node instanceof SplitPane splitPane) {
            for (Node item : splitPane.getItems()) {
                loadNodes(item, isWeak);
            }
        }

        // Generic step for every container: getChildrenUnmodifiable lists the Parent's children,
        // and each is walked with the same isWeak.
        if (node instanceof Parent) {
            ObservableList<Node> list = ((Parent) node).getChildrenUnmodifiable();
            for (Node n : list) {
                loadNodes(n, isWeak);
            }
        }
    }

    /**
     * A null tab is skipped; otherwise the tab's text, tooltip and context menu labels are
     * translated before its content is walked.
     */
    private void loadTab(Tab tab, boolean isWeak) {
        if (tab == null) {
            return;
        }

        translateTextValue(tab.getText(), tab::setText);

        Tooltip tooltip = tab.getTooltip();
        if (tooltip != null) {
            translateTextValue(tooltip.getText(), tooltip::setText);
        }

        ContextMenu contextMenu = tab.getContextMenu();
        if (contextMenu != null) {
            loadMenuItems(contextMenu.getItems());
        }

        loadNodes(tab.getContent(), isWeak);
    }

    /**
     * Translates each item label and descends into submenus; null lists and null entries are
     * skipped, so partially filled menus do not stop the walk.
     */
    private void loadMenuItems(List<? extends MenuItem> items) {
        if (items == null) {
            return;
        }

        for (MenuItem item : items) {
            if (item == null) {
                continue;
            }

            translateTextValue(item.getText(), item::setText);
            if (item instanceof Menu) {
                loadMenuItems(((Menu) item).getItems());
            }
        }
    }

    private void translateLabeled(Labeled labeled) {
        translateTextValue(labeled.getText(), labeled::setText);
    }

    /**
     * Only values that begin with ":" are touched, and the setter receives whatever translate
     * returns, which can be null for a parameter that cannot be found. Example: ":ABC" splits into
     * the single name ABC, so the text becomes the map translation of ABC, or "ABC" itself when
     * the map has none.
     */
    private void translateTextValue(String value, java.util.function.Consumer<String> setter) {
        if (value != null && value.startsWith(":")) {
            setter.accept(translate(value));
        }
    }

    /**
     * Component values are read through the variables controller by "#id". The two-argument form
     * picks one property, and addComponentProperties treats the literal "{NO_VALUE_DEFINED}"
     * returned from it as an absent value.
     */
    public String getComponentValue(String componentId) {
        return variables().getComponentValue(componentId);
    }

    public String getComponentValue(String componentId, String attribute) {
        return variables().getComponentValue(componentId, attribute);
    }

    /**
     * Writes through the variables controller; read() uses this to show a device value in a
     * component.
     */
    public void setComponentValue(String componentId, String text) {
        variables().setComponentValue(componentId, text);
    }

    /* Integração componente e comunicação */
    public void setAttribute(String attrName, String componentId, Object attrValue, String scriptFile, Consumer<String> debugLogger) {
        // Unknown component ids return here, before anything is logged or registered with the
        // parser state.
        Node component = variables().getComponent(componentId);
        if (component == null) {
            return;
        }

        // rawValue keeps the literal text while value is resolved once: a registered "#id" becomes
        // that component's value, a ":" reference becomes its translation and a "!" name becomes
        // the internal variable's value. Boolean attributes such as visible, editable and the tab
        // branch of enable parse rawValue, so references there are not resolved; "true" in any
        // letter case counts as true, anything else as false.
        final String rawValue = attrValue != null ? String.valueOf(attrValue) : null;
        String value = rawValue;
        if (value != null) {
            if (isComponent(value)) {
                value = getComponentValue(value);
            } else if (value.startsWith(":")) {
                value = translate(value);
            } else if (isInternal(value)) {
                value = variables().getInternalVariableValue(value);
            }
        }

        if (debugLogger != null) {
            debugLogger.accept("attr " + attrName + " from " + componentId + " value " + rawValue);
        }

        // While the parser is still initializing, this flag is registered with the parser state so
        // the pending call can be tracked. It is set true on the two normal exits below: the early
        // tab return and the end of the method.
        final AtomicBoolean isFinished = new AtomicBoolean(false);
        if (!parserStates().isInitialize()) {
            parserStates().addInitializer(isFinished);
        }

        // Style attributes edit the inline style string. Example: style "-fx-text-fill:
        // red;-fx-font-size: 12" with attrName "-fx-text-fill" and value "blue" finds start 0 and
        // the first ";" at 18, so "-fx-text-fill: red" is replaced by "-fx-text-fill: blue". An
        // attribute not yet present is appended as "name: value;".
        if (attrName.startsWith("-fx")) {
            String style = component.getStyle();
            // A null style or the "{NO_VALUE_DEFINED}" literal is treated as empty, so the new
            // declaration becomes the whole style.
            if (style != null && !"{NO_VALUE_DEFINED}".equals(style)) {
                final int start = style.indexOf(attrName);
                if (start != -1) {
                    int end = style.indexOf(";", start);
                    // The last declaration may lack a trailing ";", so the match then runs to the
                    // end of the string.
                    if (end == -1) {
                        end = style.length();
                    }
                    final String oldStyle = style.substring(start, end);
                    style = style.replace(oldStyle, attrName + ": " + value);
                } else {
                    // Appended without a separator in front, so the existing style must already
                    // end with ";" for the result to parse as separate declarations.
                    style += attrName + ": " + value + ";";
                }
            } else {
                style = attrName + ": " + value + ";";
            }

            // setStyle is called only when the text differs, so repeated script calls with the
            // same value leave the property untouched.
            if (!Objects.equals(component.getStyle(), style)) {
                component.setStyle(style);
            }
        } else if ("visible".equals(attrName)) {
            // Example: "true" or "TRUE" shows the node; any other raw value, null included, hides
            // it.
            final boolean visible = Boolean.parseBoolean(rawValue);
            if (component.isVisible() != visible) {
                component.setVisible(visible);
            }
        } else if ("opacity".equals(attrName)) {
            // Only two words are recognised: "transparent" sets half opacity and "normal" restores
            // full opacity; other values leave opacity as it is.
            if ("transparent".equals(rawValue)) {
                component.setOpacity(0.5);
            } else if ("normal".equals(rawValue)) {
                component.setOpacity(1);
            }
        } else if ("enable".equals(attrName)) {
            // When the node sits inside a tab, findTabPaneForNode returns that tab, and the tab
            // itself is enabled or disabled instead of the node.
            final Tab tab = variables().findTabPaneForNode(component);
            if (tab != null) {
                final boolean isDisable = !Boolean.parseBoolean(rawValue);
                final boolean isSelected = tab.isSelected();

                if (tab.isDisable() != isDisable) {
                    tab.setDisable(isDisable);
                }

                // Disabling the selected tab moves the selection to the first other enabled tab in
                // order; if there is none, the selection stays on the disabled tab. The method
                // then returns after marking the call finished.
                if (isDisable && isSelected) {
                    for (Tab t : tab.getTabPane().getTabs()) {
                        if (!t.isDisable() && t != tab) {
                            tab.getTabPane().getSelectionModel().select(t);
                            break;
                        }
                    }
                    isFinished.set(true);
                    return;
                }

                // Enabling a tab selects it when every other tab is disabled, so the pane does not
                // stay on a disabled selection.
                if (!isDisable) {
                    boolean otherEnabled = false;
                    for (Tab t : tab.getTabPane().getTabs()) {
                        if (t != tab && !t.isDisable()) {
                            otherEnabled = true;
                            break;
                        }
                    }
                    if (!otherEnabled) {
                        tab.getTabPane().getSelectionModel().select(tab);
                    }
                }

            } else {
                // Outside tabs the resolved value is parsed, so "#id" and "!" references work
                // here, unlike in the tab branch.
                final boolean disabled = !Boolean.parseBoolean(value);
                if (component.isDisable() != disabled) {
                    component.setDisable(disabled);
                }
            }
        } else if (component instanceof LineChart) {
            // Charts accept only the two period attributes, forwarded to the chart controller
            // keyed by component id; other attributes on a chart are ignored.
            if ("period_sample".equals(attrName)) {
                charts().addPeriodSample(componentId, value);
            } else if ("period_range".equals(attrName)) {
                charts().addPeriodRange(componentId, value);
            }
        } else if (component instanceof Slider slider) {
            if ("value".equals(attrName)) {
                // The value must parse as a double; otherwise NumberFormatException leaves
                // setAttribute without setting isFinished.
                slider.setValue(Double.parseDouble(value));
            }
        } else if (component instanceof Spinner spinner) {
            if ("value".equals(attrName)) {
                // A spinner without a value factory is skipped; the value is passed as a Double,
                // so the factory must hold Double values.
                if (spinner.getValueFactory() != null) {
                    spinner.getValueFactory().setValue(Double.valueOf(value));
                }
            }
        } else if (component instanceof ImageView imageView) {
            // Needs the script path: the URL is "file:" plus the script's parent folder plus the
            // value, so script "/proj/screens/main.fx" and value "logo.png" give
            // "file:/proj/screens/logo.png". A null scriptFile ignores the attribute.
            if ("image".equals(attrName) && scriptFile != null) {
                final File imageFile = new File(scriptFile);
                // The image path is built from the script's folder with a '/' separator.
                final Image img = new Image("file:" + imageFile.getParent() + "/" + value);
                if (!Objects.equals(imageView.getImage(), img)) {
                    imageView.setImage(img);
                }
                // userData keeps the image name exactly as the script gave it, separate from the
                // loaded Image.
                if (!Objects.equals(imageView.getUserData(), value)) {
                    imageView.setUserData(value);
                }
            }
        } else if (component instanceof ColorPicker colorPicker) {
            // Any attribute name sets the colour; Color.valueOf accepts the colour strings JavaFX
            // knows, such as "red" or "#ff0000", and throws IllegalArgumentException for others.
            final Color color = Color.valueOf(value);
            if (!Objects.equals(colorPicker.getValue(), color)) {
                colorPicker.setValue(color);
            }
        } else if (component instanceof Label label) {
            // Labels react only to "text"; other type-specific attributes on a Label are ignored.
            if ("text".equals(attrName) && !Objects.equals(label.getText(), value)) {
                label.setText(value);
            }
        } else if (component instanceof TextField || component instanceof TextArea) {
            // "values" turns the field into a list input through populate, which installs a
            // ComboTextFormatter; "editable" parses the raw value; other names fall through the
            // switch with no effect.
            final TextInputControl txt = (TextInputControl) component;
            switch (attrName) {
                case "values" -> populate(componentId, value);
                case "value" -> {
                    if (!Objects.equals(txt.getText(), value)) {
                        txt.setText(value);
                    }
                }
                case "editable" -> txt.setEditable(Boolean.parseBoolean(rawValue));
            }
        } else if (component instanceof ProgressBar progressBar) {
            if ("progress".equals(attrName)) {
                // Scripts give percent: "50" becomes 0.5, the 0 to 1 range ProgressBar uses.
                final double val = Double.parseDouble(value) / 100.0;
                if (progressBar.getProgress() != val) {
                    progressBar.setProgress(val);
                }
            }
        } else if (component instanceof CheckBox checkBox) {
            // CheckBox, RadioButton and Button are checked after Label and the text-input types;
            // "value" selects or clears using the resolved value and "text" sets the caption.
            if ("value".equals(attrName)) {
                // Checkbox
                final boolean val = Boolean.parseBoolean(value);
                if (checkBox.isSelected() != val) {
                    checkBox.setSelected(val);
                }
            } else if ("text".equals(attrName)) {
                final String val = value;
                if (!Objects.equals(checkBox.getText(), val)) {
                    checkBox.setText(val);
                }
            }
        } else if (component instanceof RadioButton radioButton) {
            // Radio buttons follow the same value and text rules as check boxes.
            if ("value".equals(attrName)) {
                // Radio Button
                final boolean val = Boolean.parseBoolean(value);
                if (radioButton.isSelected() != val) {
                    radioButton.setSelected(val);
                }
            } else if ("text".equals(attrName)) {
                final String val = value;
                if (!Objects.equals(radioButton.getText(), val)) {
                    radioButton.setText(val);
                }
            }
        } else if (component instanceof Button button) {
            // Buttons react only to "text"; other names fall through the switch.
            switch (attrName) {
                case "text" -> {
                    final String val = value;
                    if (!Objects.equals(button.getText(), val)) {
                        button.setText(val);
                    }
                }
            }
        } else if (component instanceof ComboBox comboBox) {
            // "values" replaces the item list through populate, "value" goes through the variables
            // controller's setComponentValue, and "text" sets the prompt text shown while nothing
            // is selected.
            switch (attrName) {
                case "values" -> {
                    populate(componentId, value);
                }
                case "value" -> {
                    variables().setComponentValue(componentId, value);
                }
                case "text" -> {
                    final String val = value;
                    if (!Objects.equals(comboBox.getPromptText(), val)) {
                        comboBox.setPromptText(val);
                    }
                }
            }
        }

        // Marks the call finished for the parser state on the normal path.
        isFinished.set(true);
    }

    /**
     * Builds the snapshot that loadFromFile restores: internal variables first, then strongly and
     * weakly registered components, then drag-and-drop lines. Each key is "NNNNN~@~id~@~property",
     * where NNNNN is a running counter, so sorting keys as strings reproduces this order even
     * though Properties itself keeps none. Example: a first internal variable !speed with value 5
     * is stored as "00000~@~!speed~@~value" = "5".
     */
    public Properties loadPropertiesFromScreen() {
        final TreeMap<String, String> map = new TreeMap<>();
        int index = 0;
        for (final String internalVariable : variables().getList()) {
            // Names ending in "_volatile" or starting with "!sys_", compared in lower case, are
            // not saved and do not consume a counter number.
            if (internalVariable.toLowerCase().endsWith("_volatile") ||
                    internalVariable.toLowerCase().startsWith("!sys_")) {
                continue;
            }
            final String variableValue = variables().getInternalVariableValue(internalVariable);
            // %05d pads to five digits; past 99999 the counter grows to six digits and string
            // order stops matching numeric order, e.g. "100000" sorts before "20000".
            final String composedKey = String.format("%05d", index++) + "~@~" + internalVariable + "~@~value";
            map.put(composedKey, variableValue);
        }

        for (final String componentId : variables().getAllMapComponents()) {
            index = addComponentProperties(map, index, componentId);
        }

        for (final String componentId : variables().getAllMapComponentsWeak()) {
            index = addComponentProperties(map, index, componentId);
        }

        // A line's points are folded into the id. Example: line "path1" with points 10.0 and 20.5
        // gives "NNNNN~@~path1[10.0;20.5]~@~visible" = "true". setLength removes the trailing ";",
        // and with no points it removes the opening bracket instead.
        for (final String line : dndLines().getDndLines().keySet()) {
            final StringBuilder pointsStr = new StringBuilder("[");
            for (final Double point : dndLines().getDndLine(line)) {
                pointsStr.append(point).append(';');
            }
            pointsStr.setLength(pointsStr.length() - 1);
            pointsStr.append(']');

            final String composedKey = String.format("%05d", index++) + "~@~" + line + pointsStr + "~@~visible";
            map.put(composedKey, "true");

        }

        // The TreeMap order is lost in Properties; only the counter prefix preserves it for
        // loadFromFile.
        final Properties properties = new Properties();
        properties.putAll(map);

        return properties;
    }

    /**
     * Compares the current screen with the properties last loaded from file: 2 when those
     * properties have no keys, 1 when a key or value differs, 0 when identical. Because keys carry
     * the counter, one extra or missing saved entry shifts the numbers of all later keys, so the
     * key sets differ and the result is 1.
     */
    public int isModified() {
        final Properties fileProperties = parserStates().getFileProperties();

        if (fileProperties.keySet().isEmpty()) {
            return 2;
        }

        final Properties screenProperties = loadPropertiesFromScreen();

        // Key sets must match exactly before values are compared one by one; the first differing
        // value returns 1.
        if (screenProperties.keySet().equals(fileProperties.keySet())) {
            for (Object key : screenProperties.keySet()) {
                if (!Objects.equals(screenProperties.get(key), fileProperties.get(key))) {
                    return 1;
                }
            }
        } else {
            return 1;
        }
        return 0;
    }

    /**
     * Stores the file's properties in the parser state first, so later isModified calls compare
     * against this load, and then applies each entry. The TreeMap copy sorts keys by their counter
     * prefix, so internal variables are restored before components and drag-and-drop lines, the
     * order in which they were saved.
     */
    public boolean loadFromFile(FileObject fxDob) {
        parserStates().setFileProperties(loadPropertiesFromFile(fxDob.getPath()));

        final TreeMap<String, String> persistedProperties = new TreeMap<>();
        for (final String composedKey : parserStates().getFileProperties().stringPropertyNames()) {
            persistedProperties.put(composedKey, parserStates().getFileProperties().getProperty(composedKey));
        }

        for (final String composedKey : persistedProperties.keySet()) {
            // Example: "00003~@~#txtSpeed~@~value" splits into counter, component id and property;
            // keys with fewer than three parts are skipped.
            final String[] composed = composedKey.split("~@~");
            if (composed.length < 3) {
                continue;
            }

            final String componentId = composed[1];
            final String property = composed[2];
            final String value = persistedProperties.get(composedKey);

            // Registered components get the property applied literally, with no "#", ":" or "!"
            // resolution, and a failure on one key is printed before the loop goes on. Ids
            // starting with "!" restore internal variables, and ids starting with "path" rebuild a
            // drag-and-drop line from the points inside the id.
            if (variables().isComponent(componentId)) {
                try {
                    applyPersistedProperty(componentId, property, value);
                } catch (Exception ex) {
                    System.out.println("Exception: " + ex);
                }

            } else if (isInternal(componentId)) {
                variables().setInternalVariable(componentId, value);

            } else if (componentId.startsWith("path")) {
                restoreDnDLine(componentId);

            } else {
                System.out.println("Component no longer exists: " + componentId);
            }

        }

        // The result is true on every path; a file that could not be read shows up only as empty
        // properties, which makes isModified return 2.
        return true;
    }

    /* Validação de variáveis */

    public String translate(String variable) {
        // Reference syntax: an optional "@", a name, up to three ":"-separated extras, then
        // "|"-separated filters. Example: "@GLOBAL.speed:UNIT|uc" splits on "|" into the reference
        // and filter "uc"; the reference loses its "@" and splits on ":" into name "GLOBAL.speed"
        // and extra "UNIT", so translateParameter returns the parameter's unit in upper case. Null
        // or empty input is returned unchanged.
        if (variable == null || variable.isEmpty()) {
            return variable;
        }

        // Splitting on "|" first keeps the ":" inside a filter such as "slice:0:3" out of the
        // reference parsing; input made only of "|" gives no tokens and is returned as is.
        final List<String> filters = tokenizeNonEmpty(variable, "\\|");
        if (filters.isEmpty()) {
            return variable;
        }

        // The first token is the reference, and what remains in filters is applied later in order.
        // Only a leading "@" is removed; a leading ":" disappears because the ":" split drops
        // empty tokens.
        final String token = filters.remove(0).replaceFirst("^@", "");
        final List<String> variableTokens = tokenizeNonEmpty(token, ":");
        if (variableTokens.isEmpty()) {
            return token;
        }

        final String variableName = variableTokens.get(0);
        final String extra = variableTokens.size() >= 2 ? variableTokens.get(1) : null;
        final String extra2 = variableTokens.size() >= 3 ? variableTokens.get(2) : null;
        final String extra3 = variableTokens.size() >= 4 ? variableTokens.get(3) : null;

        // Names starting with "GLOBAL." or "LOCAL." are parameters, "MENU" takes a group id as its
        // extra, and "FAULT", "ALARM" or "EVENT" take an optional failure id; anything else is
        // looked up in the translation map.
        if (variableName.startsWith("GLOBAL.") || variableName.startsWith("LOCAL.")) {
            return translateParameter(variableName, extra, extra2, extra3, filters);
        }
        if (variableName.equals("MENU")) {
            return translateMenu(extra, filters);
        }
        if (variableName.equals("FAULT") || variableName.equals("ALARM") || variableName.equals("EVENT")) {
            return translateFailure(variableName, extra, filters);
        }

        // Without a map entry the bare name is returned and the filters are not applied.
        final String translation = mapTranslates().getVariable(variableName);
        return translation != null ? applyTranslationFilters(translation, filters) : variableName;
    }

    /**
     * Requires the "#" prefix and that the variables controller knows the id.
     */
    public boolean isComponent(String component) {
        // verifica se é um componente
        return component.startsWith("#") && variables().isComponent(component);
    }

    /**
     * isInternal and isVariable look only at the first character and do not check that the name
     * exists.
     */
    public boolean isInternal(String variable) {
        // verifica se é uma variável interna
        return variable.startsWith("!");
    }

    public boolean isVariable(String variable) {
        // comunicação
        return variable.startsWith("@");
    }

    /**
     * Depth-first pre-order search by the group's displayed text, not its group id; the first
     * match wins, and null arguments or no match give null. A group whose VariableText is null is
     * not matched, but its subgroups are still searched.
     */
    public ParamGroup recSearchGroup(ParamGroup paramGroup, String groupName) {

        if(paramGroup == null || groupName == null)
            return null;

        final VariableText groupVariableText = paramGroup.getVariableText();

        final String thisGroupName = groupVariableText!=null ? groupVariableText.getText() : null;
        final List<ParamGroup> subGroups = paramGroup.getParamGroup();

        if (groupName.equals(thisGroupName)) {
            return paramGroup;
        } 
        else if (subGroups != null && !subGroups.isEmpty()) {
            for (ParamGroup subGroup : subGroups) {
                ParamGroup correctGroup = recSearchGroup(subGroup, groupName);
                if(correctGroup != null)
                    return correctGroup;
            }
        }

        return null;
    }

    /**
     * Collects parameter names from leaf groups only: a group with subgroups returns just what its
     * subgroups return, ignoring its own parameter refs. Example: a leaf with parameters A and B
     * gives "A;B;", and a parent of two such leaves concatenates both results, trailing ";"
     * included. A null group gives "".
     */
    public String recSearchParam(ParamGroup paramGroup) {
        if (paramGroup == null)
            return "";

        final List<ParamGroup> subGroups = paramGroup.getParamGroup();

        if (subGroups != null && !subGroups.isEmpty()) { // has subGroups
            StringBuilder returnVal = new StringBuilder();
            for (ParamGroup subGroup : subGroups) {
                returnVal.append(recSearchParam(subGroup));
            }
            return returnVal.toString();
        } else {
            StringBuilder returnVal = new StringBuilder();
            final List<ParamParameterGroupRef> groupParams = paramGroup.getParamParameterGroup();
            if (groupParams != null) {
                for (ParamParameterGroupRef groupParam : groupParams) {
                    Object parameterRef = groupParam.getParameterRef();
                    // Only refs that resolve to a ParamParameter with a name are counted; other
                    // reference objects are skipped.
                    if (parameterRef instanceof ParamParameter) {
                        ParamParameter parameter = (ParamParameter) parameterRef;
                        if (parameter != null && parameter.getParameterName() != null) {
                            returnVal.append(parameter.getParameterName()).append(';');
                        }
                    }
                }
            }

            return returnVal.toString();
        }
    }

    /**
     * variable arrives without the "@" that translate strips. A name found in the communication
     * table outside the global parameter group supplies its own parameter id; otherwise a
     * "GLOBAL." name uses the rest of the name, e.g. "GLOBAL.speed" gives "speed". A "LOCAL." name
     * not in the table ends with no id and returns null.
     */
    private String translateParameter(String variable, String extra, String extra2, String extra3, List<String> filters) {
        String parameterId = null;

        final VARIABLE var = loadVariable(variable);

        if (var != null && EnumGroup.valueOf(var.getGroup()) != EnumGroup.GLOBAL_PARAMETER) {
            parameterId = var.getParameterId();
        } else {
            if (params().isNotNullParameters() && variable.startsWith("GLOBAL.")) {
                parameterId = variable.replace("GLOBAL.", "");
            }
        }

        // Null here means no id or no parameter set loaded; a ":" text passed through
        // translateTextValue is then set to null.
        if (parameterId == null || parameterId.isEmpty() || !params().isNotNullParameters()) {
            return null;
        }

        final List<ParamParameter> parameters = params().getParametersByVariableName(parameterId);
        if (parameters == null || parameters.isEmpty()) {
            return null;
        }
        // When several parameters share the variable name, the first one is used.
        final ParamParameter parameter = parameters.get(0);

        final VariableText text = parameter.getVariableText();
        String translatedValue = "";

        if (extra != null) {
            // ENUM with a second extra returns the text of the entry with that index; without it
            // all entries are listed as "text<index>", e.g. "Off<0>,On<1>", the format populate
            // and populateValues split back into list items.
            if (extra.equals("ENUM")) {
                for (ParamEnum en : parameter.getParamEnum()) {
                    if (extra2 != null) {
                        if (en.getIndex().toString().equals(extra2)) {
                            translatedValue = en.getVariableText().getText();
                        }
                    } else if (translatedValue.isEmpty()) {
                        translatedValue = en.getVariableText().getText() + "<" + en.getIndex() + ">";
                    } else {
                        translatedValue += "," + en.getVariableText().getText() + "<" + en.getIndex() + ">";
                    }
                }
                translatedValue = applyTranslationFilters(translatedValue, filters);
            } else if (extra.equals("UNIT")) {
                // UNIT and HELP return the unit or help text directly; a missing help text leaves
                // the result empty.
                translatedValue = parameter.getUnit();
            } else if (extra.equals("HELP")) {
                final HelpText helpText = parameter.getParamHelp();
                if (helpText != null) {
                    final VariableText helpVariableText = helpText.getVariableText();
                    if (helpVariableText != null) {
                        translatedValue = helpVariableText.getText();
                    }
                }
            } else if (extra.equals("BITF")) {
                // BITF without a second extra lists every bit as "text<index>". With a bit index,
                // a third extra "TXT" returns that bit's own text, a number returns the text of
                // the bit's enum entry with that index, and no third extra lists the bit's entries
                // as "text<index>". "TXT" is resolved inside the enum loop, so it yields text only
                // when the bit has at least one enum entry.
                for (ParamBitfield bit : parameter.getParamBitfield()) {
                    if (extra2 != null) {
                        if (bit.getIndex().toString().equals(extra2)) {
                            for (ParamEnum en : bit.getParamEnum()) {
                                if (extra3 != null) {
                                    if ("TXT".equals(extra3)) {
                                        translatedValue = bit.getVariableText().getText();
                                    } else if (en.getIndex().toString().equals(extra3)) {
                                        translatedValue = en.getVariableText().getText();
                                    }
                                } else if (translatedValue.isEmpty()) {
                                    translatedValue = en.getVariableText().getText() + "<" + en.getIndex() + ">";
                                } else {
                                    translatedValue += "," + en.getVariableText().getText() + "<" + en.getIndex() + ">";
                                }
                            }
                        }
                    } else if (translatedValue.isEmpty()) {
                        translatedValue = bit.getVariableText().getText() + "<" + bit.getIndex() + ">";
                    } else {
                        translatedValue += "," + bit.getVariableText().getText() + "<" + bit.getIndex() + ">";
                    }

                }
            }
        } else if (parameter.isUserParameter() && params().isNotNullUserParameters()) {
            // Without an extra, a user parameter takes the text of the config user parameter whose
            // reference matches the parameter id, falling back to the communication variable's
            // text, or the parameter's own when there is no such variable.
            final VariableText fallbackText = var != null ? var.getVariableText() : parameter.getVariableText();
            final VariableText variableText = params().getConfigUserParameters()
                    .getConfigUserParameters()
                    .getConfigUserParameter().stream()
                    .filter(cp -> cp.getParameterRef().equals(parameter.getParameterId()))
                    .findAny()
                    .map(ConfigUserParameter::getVariableText)
                    .orElse(fallbackText);
            translatedValue = variableText.getText();
        }

        // Still empty with no extra: the parameter's own text is used. For the three device names
        // checked below, read from !sys_device_name, only the part after the last "/ " is kept,
        // e.g. "Motor / Speed" becomes "Speed".
        if (translatedValue.isEmpty() && extra == null) {
            translatedValue = text.getText();
            final String sysDevice = variables().getInternalVariableValue("!sys_device_name");
            if ("SSW900".equals(sysDevice) || "MVW3000".equals(sysDevice) || "MVW-01".equals(sysDevice)) {
                final String[] split = translatedValue.split("/ ");
                translatedValue = split[split.length - 1];
            }
        }

        return applyTranslationFilters(translatedValue, filters);
    }

    /**
     * Searches the parameter group tree by group id, unlike recSearchGroup which matches the
     * displayed text, and returns the group's text; a missing id, missing parameters or an unknown
     * group give null.
     */
    private String translateMenu(String groupId, List<String> filters) {
        if (groupId == null || !params().isNotNullParameters()) {
            return null;
        }

        final ParamGroup paramGroup = findParamGroup(params().getParamGroup(), groupId);
        if (paramGroup == null) {
            return null;
        }

        return applyTranslationFilters(paramGroup.getVariableText().getText(), filters);
    }

    /**
     * type is FAULT, ALARM or EVENT. With an id, the first failure of that type with that id
     * returns its text unfiltered, or "{no text defined}" when empty. Without an id, all failures
     * of the type are listed as "text<id>", with filters applied after each append. No parameters
     * or no match give "".
     */
    private String translateFailure(String type, String failureId, List<String> filters) {
        if (!params().isNotNullParameters()) {
            return "";
        }

        String translatedValue = "";
        for (ParamFailure failure : params().getParamFailure()) {
            if (!failure.getFailureType().equals(type)) {
                continue;
            }
            if (failureId != null) {
                if (failure.getFailureId().equals(failureId)) {
                    final String text = failure.getVariableText().getText();
                    return text.isEmpty() ? "{no text defined}" : text;
                }
                continue;
            }

            final String text = failure.getVariableText().getText().isEmpty()
                    ? "{no text defined}"
                    : failure.getVariableText().getText();
            if (translatedValue.isEmpty()) {
                translatedValue = text + "<" + failure.getFailureId() + ">";
            } else {
                translatedValue += "," + text + "<" + failure.getFailureId() + ">";
            }
            translatedValue = applyTranslationFilters(translatedValue, filters);
        }

        return translatedValue;
    }

    /**
     * Depth-first search by group id; the caller must pass a non-null id, and getParamGroup is
     * iterated directly, so it must not return null for any visited group.
     */
    private ParamGroup findParamGroup(ParamGroup currentGroup, String groupId) {
        if (currentGroup == null) {
            return null;
        }
        if (groupId.equals(currentGroup.getGroupId())) {
            return currentGroup;
        }
        for (ParamGroup childGroup : currentGroup.getParamGroup()) {
            final ParamGroup foundGroup = findParamGroup(childGroup, groupId);
            if (foundGroup != null) {
                return foundGroup;
            }
        }
        return null;
    }

    /**
     * Applies filters left to right: "uc" and "lc" change case, "slice:a" keeps from a, and
     * "slice:a:b" keeps a up to b; unknown filters are ignored. Example: "Speed" with "slice:0:3"
     * then "uc" gives "SPE". A null value stays null.
     */
    private String applyTranslationFilters(String value, List<String> filters) {
        String filteredValue = value;
        if (filteredValue == null) {
            return null;
        }

        for (String filter : filters) {
            if ("uc".equals(filter)) {
                filteredValue = filteredValue.toUpperCase();
            } else if ("lc".equals(filter)) {
                filteredValue = filteredValue.toLowerCase();
            } else if (filter.startsWith("slice")) {
                final List<String> tokenizedFilter = tokenizeNonEmpty(filter, ":");
                final List<Integer> sliceArgs = new ArrayList<>();
                for (int i = 1; i < tokenizedFilter.size(); i++) {
                    // Slice arguments must be integers within the string's length; otherwise
                    // NumberFormatException or StringIndexOutOfBoundsException reaches the caller
                    // of translate.
                    sliceArgs.add(Integer.valueOf(tokenizedFilter.get(i)));
                }

                if (sliceArgs.size() > 1) {
                    filteredValue = filteredValue.substring(sliceArgs.get(0), sliceArgs.get(1));
                } else if (!sliceArgs.isEmpty()) {
                    filteredValue = filteredValue.substring(sliceArgs.get(0));
                }
            }
        }

        return filteredValue;
    }

    /**
     * Splits on a regular expression and drops empty pieces, e.g. ":a::b" on ":" gives [a, b]. The
     * result is a new mutable list, which translate relies on when it removes the first token.
     */
    private List<String> tokenizeNonEmpty(String value, String delimiterRegex) {
        final List<String> tokens = new ArrayList<>();
        for (String token : value.split(delimiterRegex)) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /**
     * Writes up to seven entries per component in a fixed property order, each taking the next
     * counter number; properties reported as "{NO_VALUE_DEFINED}" are skipped without using a
     * number. Returns the advanced counter for the next caller.
     */
    private int addComponentProperties(TreeMap<String, String> map, int index, String componentId) {
        for (String property : new String[] {"style", "values", "value", "text", "image", "enable", "visible"}) {
            final String propValue = getComponentValue(componentId, property);
            if ("{NO_VALUE_DEFINED}".equals(propValue)) {
                continue;
            }
            final String composedKey = String.format("%05d", index++) + "~@~" + componentId + "~@~" + property;
            map.put(composedKey, propValue);
        }
        return index;
    }

    /**
     * Any failure, such as a missing file, is printed and yields empty properties instead of an
     * exception; try-with-resources closes the stream.
     */
    private Properties loadPropertiesFromFile(String fileName) {
        final Properties properties = new Properties();
        try (FileInputStream fileIn = new FileInputStream(new File(fileName))) {
            properties.load(fileIn);
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return properties;
    }

    /**
     * Values are applied exactly as saved; a component that is no longer registered and any
     * property name outside the seven known ones are ignored.
     */
    private void applyPersistedProperty(String componentId, String property, String value) {
        final Node node = variables().getComponent(componentId);
        if (node == null) {
            return;
        }

        switch (property) {
            case "style" -> {
                if (!Objects.equals(node.getStyle(), value)) {
                    node.setStyle(value);
                }
            }
            case "visible" -> {
                final boolean visible = Boolean.parseBoolean(value);
                if (node.isVisible() != visible) {
                    node.setVisible(visible);
                }
            }
            case "enable" -> applyEnabledState(node, value);
            case "values" -> populateValues(componentId, value);
            case "value" -> applyValue(node, value);
            case "text" -> applyText(node, value);
            case "image" -> applyImage(node, value);
        }
    }

    /**
     * Same tab handling as the enable branch of setAttribute: a node inside a tab toggles the tab,
     * disabling the selected tab moves the selection to the first other enabled tab, and enabling
     * the only enabled tab selects it. Nodes outside tabs are toggled directly.
     */
    private void applyEnabledState(Node node, String value) {
        final Tab tab = variables().findTabPaneForNode(node);
        final boolean disable = !Boolean.parseBoolean(value);

        if (tab != null) {
            final boolean selected = tab.isSelected();

            if (tab.isDisable() != disable) {
                tab.setDisable(disable);
            }

            if (disable && selected) {
                for (Tab currentTab : tab.getTabPane().getTabs()) {
                    if (!currentTab.isDisable() && currentTab != tab) {
                        tab.getTabPane().getSelectionModel().select(currentTab);
                        return;
                    }
                }
                return;
            }

            if (!disable) {
                boolean otherEnabled = false;
                for (Tab currentTab : tab.getTabPane().getTabs()) {
                    if (currentTab != tab && !currentTab.isDisable()) {
                        otherEnabled = true;
                        break;
                    }
                }
                if (!otherEnabled) {
                    tab.getTabPane().getSelectionModel().select(tab);
                }
            }
        } else if (node.isDisable() != disable) {
            node.setDisable(disable);
        }
    }

    /**
     * Restores the main value by node type, checking types in this order and stopping at the first
     * match; booleans use Boolean.parseBoolean, and slider and spinner values must parse as
     * doubles.
     */
    private void applyValue(Node node, String value) {
        if (node instanceof TextInputControl textInput) {
            if (!Objects.equals(textInput.getText(), value)) {
                textInput.setText(value);
            }
            return;
        }

        if (node instanceof ToggleButton toggleButton) {
            final boolean selected = Boolean.parseBoolean(value);
            if (toggleButton.isSelected() != selected) {
                toggleButton.setSelected(selected);
            }
            return;
        }

        if (node instanceof RadioButton radioButton) {
            final boolean selected = Boolean.parseBoolean(value);
            if (radioButton.isSelected() != selected) {
                radioButton.setSelected(selected);
            }
            return;
        }

        if (node instanceof CheckBox checkBox) {
            final boolean selected = Boolean.parseBoolean(value);
            if (checkBox.isSelected() != selected) {
                checkBox.setSelected(selected);
            }
            return;
        }

        if (node instanceof ColorPicker colorPicker) {
            final Color color = Color.valueOf(value);
            if (!Objects.equals(colorPicker.getValue(), color)) {
                colorPicker.setValue(color);
            }
            return;
        }

        // Items must be ComboBoxValue objects; the saved string is compared with each item's
        // getValue, the first match is selected, and no match clears the selection.
        if (node instanceof ComboBox comboBox) {
            boolean found = false;
            for (Object itemObject : comboBox.getItems()) {
                final ComboBoxValue item = (ComboBoxValue) itemObject;
                if (item.getValue().equals(value)) {
                    if (!Objects.equals(comboBox.getValue(), item)) {
                        comboBox.setValue(item);
                    }
                    found = true;
                    break;
                }
            }

            if (!found && comboBox.getValue() != null) {
                comboBox.setValue(null);
            }
            return;
        }

        if (node instanceof Slider slider) {
            final double sliderValue = Double.parseDouble(value);
            if (slider.getValue() != sliderValue) {
                slider.setValue(sliderValue);
            }
            return;
        }

        if (node instanceof Spinner spinner) {
            final Double spinnerValue = Double.valueOf(value);
            if (!Objects.equals(spinner.getValue(), spinnerValue)) {
                spinner.getValueFactory().setValue(spinnerValue);
            }
        }
    }

    /**
     * Restores captions of labels and buttons and the prompt text of combo boxes; text inputs keep
     * their content through "value" instead.
     */
    private void applyText(Node node, String value) {
        if (node instanceof Label label) {
            if (!Objects.equals(label.getText(), value)) {
                label.setText(value);
            }
        } else if (node instanceof CheckBox checkBox) {
            if (!Objects.equals(checkBox.getText(), value)) {
                checkBox.setText(value);
            }
        } else if (node instanceof RadioButton radioButton) {
            if (!Objects.equals(radioButton.getText(), value)) {
                radioButton.setText(value);
            }
        } else if (node instanceof Button button) {
            if (!Objects.equals(button.getText(), value)) {
                button.setText(value);
            }
        } else if (node instanceof ComboBox comboBox && !Objects.equals(comboBox.getPromptText(), value)) {
            comboBox.setPromptText(value);
        }
    }

    /**
     * Only image views with a non-blank scriptDirectory are handled; the file is resolved as a
     * child of scriptDirectory and turned into a file URI. The image is set on every call, while
     * userData changes only when the name differs.
     */
    private void applyImage(Node node, String value) {
        if (!(node instanceof ImageView imageView) || scriptDirectory == null || scriptDirectory.isBlank()) {
            return;
        }

        final File imageFile = new File(scriptDirectory, value);
        final Image image = new Image(imageFile.toURI().toString());
        if (!Objects.equals(imageView.getUserData(), value)) {
            imageView.setUserData(value);
        }
        imageView.setImage(image);
    }

    /**
     * Parses a saved item list. When any "<digits>" marker is present, the text is split on ">,"
     * so commas inside item texts survive. Example: "Off<0>,On<1>" splits into "Off<0" and
     * "On<1>", the first gets its ">" back, and each becomes a ComboBoxValue with text "Off" or
     * "On" and index "0" or "1"; "a,b" without markers gives plain items "a" and "b".
     */
    private void populateValues(String componentId, String value) {
        final String[] items = value.matches(".*<[0-9]*>.*") ? value.split(">,") : value.split(",");

        final ObservableList<ComboBoxValue> list = FXCollections.observableArrayList();
        for (String itemValue : items) {
            String normalizedItem = itemValue;
            if (normalizedItem.matches(".*<[0-9]*$")) {
                normalizedItem += ">";
            }

            if (normalizedItem.contains("<") && normalizedItem.contains(">")) {
                // lastIndexOf keeps any earlier "<" inside the item text as part of the text.
                final int index1 = normalizedItem.lastIndexOf("<");
                final int index2 = normalizedItem.lastIndexOf(">");
                final String itemIndex = normalizedItem.substring(index1 + 1, index2);
                final String itemText = normalizedItem.substring(0, index1);
                list.add(new ComboBoxValue(itemText, itemIndex));
            } else {
                list.add(new ComboBoxValue(normalizedItem));
            }
        }

        // For a combo box, the current selection is kept when an item with the same value exists
        // in the new list; the items are replaced only when sameValues reports a difference, so an
        // identical list leaves the selection alone.
        final Node node = variables().getComponent(componentId);
        if (node instanceof ComboBox comboBox) {
            final ComboBoxValue currentValue = (ComboBoxValue) comboBox.getValue();
            boolean keepSelection = false;
            if (currentValue != null) {
                for (ComboBoxValue item : list) {
                    if (item.getValue().equals(currentValue.getValue())) {
                        keepSelection = true;
                        break;
                    }
                }
            }

            if (!sameValues(comboBox.getItems(), list)) {
                // The value is cleared before setAll so the old selection cannot survive into the
                // new list; it is then reselected by index when it matched.
                comboBox.setValue(null);
                comboBox.getItems().setAll(list);

                if (keepSelection) {
                    for (int i = 0; i < comboBox.getItems().size(); i++) {
                        final ComboBoxValue item = (ComboBoxValue) comboBox.getItems().get(i);
                        if (item.getValue().equals(currentValue.getValue())) {
                            comboBox.getSelectionModel().select(i);
                            return;
                        }
                    }
                }
            }
            return;
        }

        // Text inputs get a ComboTextFormatter over the list unless one with the same items is
        // already installed.
        if (node instanceof TextInputControl textInput && !sameFormatterValues(textInput, list)) {
            textInput.setTextFormatter(new ComboTextFormatter(list));
        }
    }

    /**
     * Order matters: items are compared position by position on both value and text, so the same
     * items in another order count as different.
     */
    private boolean sameValues(ObservableList items, ObservableList<ComboBoxValue> persistedItems) {
        if (items.size() != persistedItems.size()) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            final ComboBoxValue currentItem = (ComboBoxValue) items.get(i);
            final ComboBoxValue persistedItem = persistedItems.get(i);
            if (!Objects.equals(currentItem.getValue(), persistedItem.getValue()) ||
                    !Objects.equals(currentItem.getText(), persistedItem.getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when the field has no ComboTextFormatter, which leads to a new one being installed;
     * otherwise the same positional comparison as sameValues.
     */
    private boolean sameFormatterValues(TextInputControl textInput, ObservableList<ComboBoxValue> persistedItems) {
        if (!(textInput.getTextFormatter() instanceof ComboTextFormatter formatter)) {
            return false;
        }

        final ObservableList list = formatter.getList();
        if (list.size() != persistedItems.size()) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            final ComboBoxValue currentItem = (ComboBoxValue) list.get(i);
            final ComboBoxValue persistedItem = persistedItems.get(i);
            if (!Objects.equals(currentItem.getValue(), persistedItem.getValue()) ||
                    !Objects.equals(currentItem.getText(), persistedItem.getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reverses the key format from loadPropertiesFromScreen: "path1[10.0;20.5]" gives line id
     * "path1" and points 10.0 and 20.5. An id without brackets or with a non-numeric point throws,
     * and loadFromFile calls this outside its try block, so the exception leaves loadFromFile.
     */
    private void restoreDnDLine(String componentId) {
        final ArrayList<Double> pathPoints = new ArrayList<>();
        final String pointsStr = componentId.substring(componentId.indexOf('[') + 1, componentId.indexOf(']'));
        final String[] pointsSplit = pointsStr.split(";");

        for (final String point : pointsSplit) {
            pathPoints.add(Double.parseDouble(point));
        }

        final String lineId = componentId.substring(0, componentId.indexOf('['));
        dndLines().addDnDLine(lineId, pathPoints);
    }

    /**
     * Obtém um VariableFX a partir do cache ou cria um novo se necessário.
     * 
     * Este método gerencia automaticamente o cache de VariableFX, retornando
     * a instância existente se já estiver em cache, ou criando uma nova se necessário.
     * 
     * @param variable Nome da variável (ex: "@MyVariable" ou "@GLOBAL.param")
     * @return instância de VariableFX ou null se a variável não for encontrada
     * 
     * @see VariablesController#getVariableFxCache(String)
     * @see VariablesController#addFxCache(String, VariableFX)
     */
    public VariableFX getVariableFX(String variable) {
        // Blank names return null without touching the cache.
        if (variable == null || variable.trim().isEmpty()) {
            return null;
        }
        
        // Tenta obter do cache
        if (variables().containsFxCache(variable)) {
            return variables().getVariableFxCache(variable);
        }
        
        // Cria nova instância
        try {
            // Only non-null results are cached, under the name exactly as given with "@" included;
            // a name that cannot be resolved is tried again on every call.
            VariableFX variablefx = createVariableFX(variable);
            if (variablefx != null) {
                variables().addFxCache(variable, variablefx);
            }
            return variablefx;
        } catch (Exception e) {
            // Construction errors are printed and reported as null, and nothing is cached for the
            // name.
            System.err.println("Erro ao criar VariableFX para " + variable + ": " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Cria uma nova instância de VariableFX para o tipo de variável especificado.
     * 
     * @param variable Nome da variável
     * @return instância de VariableFX ou null se não for possível criar
     */
    private VariableFX createVariableFX(String variable) {
        // loadVariable strips "@" before looking up the communication table. A name found there
        // outside the global parameter group becomes a communication variable, with an IEC struct
        // when the variable is an instance and its file found through GlobalVariablesProvider by
        // tag. Otherwise only names that keep the "@GLOBAL." prefix are built from parameter
        // definitions.
        VariableFX variablefx = null;
        final VARIABLE var = loadVariable(variable);

        if (var != null && EnumGroup.valueOf(var.getGroup()) != EnumGroup.GLOBAL_PARAMETER) {
            // Variável de comunicação regular
            variablefx = VariableFX.createVariable(variable,
                    var.isVarInstance() ? comm().getStructProvider().getInstanceIecStruct(var.getDatatype()) : null,
                    var.getDatatype(), resource.getLookup().lookup(GlobalVariablesProvider.class).findVariableFile(var.getTag()));
        } else {
            if (params().getParameters() != null && variable.startsWith("@GLOBAL.")) {
                // Variável de parâmetro global
                String parameterId = variable.replace("@GLOBAL.", "");
                // The parameter set is searched by variable name, and only the first match is
                // used.
                List<ParamParameter> params = params().getParameters().getParameters(p -> p.getVariableName(), new String[] {parameterId});
                
                if (!params.isEmpty()) {
                    ParamParameter paramParameter = params.get(0);
                    List<VariableFX.ParameterElement> parameterElements = new ArrayList<>();
                    
                    // STRING parameters get one element per child parameter, named "name[0]",
                    // "name[1]" and so on, each carrying the character lengths of the minimum and
                    // maximum as written; e.g. a maximum of 20 gives length 2.
                    if (paramParameter.getDatatype().equals(Iec61131Constants.DATATYPES.STRING.toString())) {
                        paramParameter.getMaximum();
                        char[] pmin = String.valueOf(paramParameter.getMinimum()).toCharArray();
                        char[] pmax = String.valueOf(paramParameter.getMaximum()).toCharArray();
                        int i = 0;
                        
                        for (ParamParameter paramChild : paramParameter.getParamParameter()) {
                            parameterElements.add(new VariableFX.ParameterElement(
                                    paramParameter.getParameterName() + "[" + i + "]",
                                    Iec61131Constants.DATATYPES.STRING.name(),
                                    pmin.length,
                                    pmax.length));
                            i++;
                        }
                    } else if (!Iec61131Constants.DATATYPES.contains(paramParameter.getDatatype())) {
                        // A datatype that is not an IEC type is treated as a structure: each child
                        // parameter becomes an element with its own name, datatype and range.
                        for (ParamParameter paramChild : paramParameter.getParamParameter()) {
                            parameterElements.add(new VariableFX.ParameterElement(
                                    paramChild.getParameterName(),
                                    paramChild.getDatatype(),
                                    paramChild.getMinimum(),
                                    paramChild.getMaximum()));
                        }
                    }
                    
                    // When a user configuration exists, a matching entry overrides datatype,
                    // range, decimals and unit of the built parameter. Without any user
                    // configuration, the plain parameter definition is used with empty reference
                    // strings.
                    if (params().getConfigUserParameters() != null) {
                        final Optional<ConfigUserParameter> userParameter = params().getConfigUserParameters()
                                .getConfigUserParameters()
                                .getConfigUserParameter().stream()
                                .filter(cp -> cp.getParameterRef().equals(paramParameter.getParameterId()))
                                .findAny();
                        
                        if (userParameter.isPresent()) {
                            // Parâmetro customizado pelo usuário
                            final ConfigUserParameter userParameterObj = userParameter.get();
                            final Iec61131Constants.DATATYPES iecDatatype = Iec61131Constants.DATATYPES.valueOf(userParameterObj.getDatatype());
                            String datatype;
                            int decimalBase;
                            
                            // Hexadecimal keeps the parameter's datatype with base 16, BOOL
                            // becomes WORD with base 2, and anything else uses the configured
                            // datatype with base 10. A datatype string that is not a DATATYPES
                            // name makes valueOf throw, which getVariableFX turns into null.
                            if (userParameterObj.isHexadecimal()) {
                                datatype = paramParameter.getDatatype();
                                decimalBase = 16;
                            } else if (iecDatatype == Iec61131Constants.DATATYPES.BOOL) {
                                datatype = Iec61131Constants.DATATYPES.WORD.name();
                                decimalBase = 2;
                            } else {
                                datatype = iecDatatype.name();
                                decimalBase = 10;
                            }
                            
                            // The unit field wins; when it is empty the unit string is used, which
                            // may itself be empty.
                            final String userParameterUnit = userParameterObj.getUnit().isEmpty()
                                    ? (userParameterObj.getUnitStr().isEmpty() ? "" : userParameterObj.getUnitStr())
                                    : userParameterObj.getUnit();
                            
                            variablefx = VariableFX.createParameter(variable,
                                    paramParameter.getVariableName(),
                                    datatype,
                                    userParameterObj.getDecimalDigits(),
                                    userParameterUnit,
                                    decimalBase,
                                    userParameterObj.getMinimum(),
                                    userParameterObj.getMaximum(),
                                    paramParameter.getFormatter(),
                                    paramParameter.getScanner(),
                                    paramParameter.getRowToModelEquation(),
                                    paramParameter.getModelToRowEquation(),
                                    parameterElements,
                                    userParameterObj.getDecimalDigits(),
                                    userParameterUnit,
                                    "",
                                    "");
                        } else {
                            // Parâmetro global padrão
                            params().getConfigUserParameters().setFx(true);
                            // Without a matching user entry, setFx(true) is called on the
                            // configuration. When it is a ConfigUserParameterController, the
                            // special decimal digits and unit for this parameter id are fetched,
                            // defaulting to "0" and "".
                            String decimalDigitsRef = "";
                            String unitRef = "";
                            
                            if (params().getConfigUserParameters() instanceof ConfigUserParameterController) {
                                final ConfigUserParameterController controller = (ConfigUserParameterController) params().getConfigUserParameters();
                                decimalDigitsRef = controller.specialDecimalDigits(paramParameter.getParameterId()).orElse("0");
                                unitRef = controller.specialUnit(paramParameter.getParameterId()).orElse("");
                            }
                            
                            variablefx = VariableFX.createParameter(variable,
                                    paramParameter.getVariableName(),
                                    paramParameter.getDatatype(),
                                    paramParameter.getDecimalDigits(),
                                    paramParameter.getUnit(),
                                    paramParameter.getDecimalBase(),
                                    paramParameter.getMinimum(),
                                    paramParameter.getMaximum(),
                                    paramParameter.getFormatter(),
                                    paramParameter.getScanner(),
                                    paramParameter.getRowToModelEquation(),
                                    paramParameter.getModelToRowEquation(),
                                    parameterElements,
                                    0,
                                    "",
                                    decimalDigitsRef,
                                    unitRef);
                        }
                    } else {
                        // Parâmetro sem configuração de usuário
                        variablefx = VariableFX.createParameter(variable,
                                paramParameter.getVariableName(),
                                paramParameter.getDatatype(),
                                paramParameter.getDecimalDigits(),
                                paramParameter.getUnit(),
                                paramParameter.getDecimalBase(),
                                paramParameter.getMinimum(),
                                paramParameter.getMaximum(),
                                paramParameter.getFormatter(),
                                paramParameter.getScanner(),
                                paramParameter.getRowToModelEquation(),
                                paramParameter.getModelToRowEquation(),
                                parameterElements,
                                0,
                                "",
                                "",
                                "");
                    }
                }
            }
        }
        
        // Null when the name is neither a communication variable nor a resolvable "@GLOBAL."
        // parameter.
        return variablefx;
    }

    /**
     * Every "@" in the name is removed, not only a leading one. Any exception during lookup,
     * including IllegalAccessError, is swallowed, so null means either not found or a failed
     * lookup.
     */
    public VARIABLE loadVariable(String variable) {
        VARIABLE var = null;
        variable = variable.replace("@", "");

        try {
            // localiza se a variável existe
            var = comm().getVariableWrapper(variable);
        } catch (IllegalAccessError e) {
        } catch (StringIndexOutOfBoundsException e) {
        } catch (Exception e) {
        }

        return var;
    }

    /**
     * Fills a component from a "values" string with the same parsing as populateValues. Combo
     * boxes keep their selection by value when possible and reload items only when the comparison
     * below flags a difference. Text fields and areas get a ComboTextFormatter instead, and there
     * every item must carry a "<index>" marker.
     */
    public void populate(String componentId, String val) {
        final String[] items;
        if (val.matches(".*<[0-9]*>.*")) {
            items = val.split(">,");
        } else {
            items = val.split(",");
        }

        final Node node = variables().getComponent(componentId);
        if (node instanceof ComboBox<?> comboBox) {

            // Items built here are ComboBoxValue, so the combo box is treated as holding that
            // type.
            @SuppressWarnings("unchecked")
            final ComboBox<ComboBoxValue> comboBoxItem = (ComboBox<ComboBoxValue>) comboBox;

            final ObservableList<ComboBoxValue> list = FXCollections.observableArrayList();
            for (String item : items) {
                if (item.matches(".*<[0-9]*$")) {
                    item += ">";
                }
                if (item.contains("<") && item.contains(">")) {
                    final int index1 = item.lastIndexOf("<");
                    final int index2 = item.lastIndexOf(">");
                    final String subIndex = item.substring(index1 + 1, index2);
                    final String text = item.substring(0, index1);
                    list.add(new ComboBoxValue(text, subIndex));
                } else {
                    list.add(new ComboBoxValue(item));
                }
            }

            // setNull stays true unless the current selection's value is also in the new list;
            // only then is the selection restored after reloading.
            final ComboBoxValue currentValue = comboBoxItem.getValue();
            boolean setNull = true;
            if (currentValue != null) {
                for (ComboBoxValue item : list) {
                    if (item.getValue().equals(currentValue.getValue())) {
                        setNull = false;
                        break;
                    }
                }
            }

            // Differing sizes always count as a change; otherwise the nested comparison below
            // decides.
            boolean isEqual = true;
            if (comboBoxItem.getItems().size() == list.size()) {
                for (ComboBoxValue item1 : list) {
                    for (ComboBoxValue item2 : comboBoxItem.getItems()) {
                        if (!item2.getValue().equals(item1.getValue()) || !item2.getText().equals(item1.getText())) {
                            isEqual = false;
                            break;
                        }
                    }
                }
            } else {
                isEqual = false;
            }

            // Clearing the value before replacing the items keeps the old selection from pointing
            // into the new list. When it matched, the loop stops at the first item with the same
            // value, and that index is selected.
            if (!isEqual) {
                comboBoxItem.setValue(null);
                comboBoxItem.getItems().clear();
                comboBoxItem.getItems().addAll(list);
                if (!setNull) {
                    int comboBoxIndex = 0;
                    for (ComboBoxValue item : comboBoxItem.getItems()) {
                        if (item.getValue().equals(currentValue.getValue())) {
                            break;
                        }
                        comboBoxIndex++;
                    }
                    comboBoxItem.getSelectionModel().select(comboBoxIndex);
                }
            }
        } else if (node instanceof TextInputControl tField) {
            final ObservableList<ComboBoxValue> list = FXCollections.observableArrayList();
            for (String item : items) {
                if (item.matches(".*<[0-9]*$")) {
                    item += ">";
                }
                if (item.contains("<") && item.contains(">")) {
                    final int index1 = item.lastIndexOf("<");
                    final int index2 = item.lastIndexOf(">");
                    final String subIndex = item.substring(index1 + 1, index2);
                    final String text = item.substring(0, index1);
                    list.add(new ComboBoxValue(text, subIndex));
                } else {
                    // A text-field item without an index throws RuntimeException naming the field
                    // id, and populate then stops without installing a formatter.
                    throw new RuntimeException("necessário haver número associado ao enum do textfield/textarea id = " + tField.getId());
                }
            }

            boolean isEqual = true;
            if (tField.getTextFormatter() instanceof ComboTextFormatter) {
                final ComboTextFormatter formatter = (ComboTextFormatter) tField.getTextFormatter();

                if (formatter.getList().size() == list.size()) {
                    for (ComboBoxValue item1 : formatter.getList()) {
                        for (ComboBoxValue item2 : list) {
                            if (!item1.getValue().equals(item2.getValue()) || !item1.getText().equals(item2.getText())) {
                                isEqual = false;
                                break;
                            }
                        }
                    }
                } else {
                    isEqual = false;
                }
            } else {
                isEqual = false;
            }

            // A new formatter is installed whenever the check flags a difference or none is
            // installed yet.
            if (!isEqual) {
                tField.setTextFormatter(new ComboTextFormatter(list));
            }
        }
    }

    /**
     * Copies the name of the last caller known to the action controller into the internal variable
     * named by output.
     */
    public void lastCaller(String output) {
        variables().setInternalVariable(output, actions().getLastCaller());
    }

    /* write / read */
    public void write(String variable, String value) {
        write(variable, value, null);
    }

    /**
     * Sets the user value on the VariableFX, then writes each structure element, or the variable
     * itself when it has none. An element with a monitoring structure is written at once, and the
     * callback receives true without waiting for a status; otherwise a single write is started and
     * the callback gets the reported status. For structures the callback can therefore run once
     * per element. Any exception, including one caused by a name getVariableFX cannot resolve,
     * reaches the callback as false; elements written before it stay written.
     */
    public void write(String variable, String value, Consumer<Boolean> callback) {
        try {
            VariableFX variableFX = getVariableFX(variable);
            variableFX.setFormattedUserValue(value);
            final List<? extends VariableFX> variableFXList = (variableFX.getStructureElements() != null && !variableFX.getStructureElements().isEmpty())
                    ? variableFX.getStructureElements()
                    : Collections.singletonList(variableFX);

            for (VariableFX v : variableFXList) {
                // Checked per element: when the online flag is not exactly "true", an IP variable
                // gets a monitoring structure with an empty periodic listener attached, so the
                // branch below writes through it.
                String sysOnlineWrite = variables().getInternalVariableValueOnline();
                if (!"true".equals(sysOnlineWrite)) {
                    if ("IP".equals(variableFX.getDatatype())) {
                        MonitoringFactory.PeriodicListener listener = new MonitoringFactory.PeriodicListener() {
                            @Override
                            public void stateChanged(ChangeEvent e) {
                            }
                        };
                        MonitoringFactory.MonitoringStructure ms = comm().getMonitoringStructure(v, listener);
                        ms.putClientProperty(comm().getVariableFXProperty(), v);
                        ms.putClientProperty(comm().getListenerProperty(), listener);

                        v.setMonitoring(ms);
                    }
                }

                MonitoringFactory.MonitoringStructure monitoring = v.getMonitoring();
                if (monitoring != null) {
                    parserStates().debugger("write " + v.getDecimalUserValue() + " to " + v.getVariableName());
                    monitoring.writeData(v.getDecimalUserValue());
                    if (callback != null) {
                        callback.accept(true);
                    }
                } else {
                    // Single
                    ChangeListener listener = new ChangeListener() {
                        @Override
                        public void stateChanged(ChangeEvent e) {
                            MonitoringFactory.MonitoringStructure source = (MonitoringFactory.MonitoringStructure) e.getSource();
                            boolean success = source.getStatus();

                            if (!success) {
                                parserStates().debugger("falha ao executar write " + variableFX.getDecimalUserValue() + " to " + variableFX.getVariableName());
                            } else {
                                parserStates().debugger("write " + variableFX.getDecimalUserValue() + " to " + variableFX.getVariableName());
                            }

                            if (callback != null) {
                                callback.accept(success);
                            }
                        }
                    };
                    comm().createSingleWrite(v, listener);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.accept(false);
            }
        }
    }

    /**
     * Routes each read value to a component when isComponent is set, otherwise to an internal
     * variable when output starts with "!"; other outputs are dropped. Null values, from offline
     * mode or an unknown variable, return before the latch is counted down, while a structure
     * counts it down once per element.
     */
    public void read(String variable, String output, boolean isComponent, CountDownLatch latch) {
        read(variable, value -> {
            if (value == null) {
                return;
            }

            if (isComponent) {
                parserStates().debugger("read " + output + " to " + value);
                setComponentValue(output, value);
            } else {
                if (output.startsWith("!")) {
                    variables().setInternalVariable(output, value);
                }
            }

            if (latch != null) {
                latch.countDown();
            }
        });
    }

    /**
     * Offline, or for a name getVariableFX cannot resolve, the consumer receives null at once.
     * Otherwise one single read is started per structure element, or for the variable itself. Each
     * completion stores the raw data as the decimal value and passes the formatted value to the
     * consumer, so a structure produces one call per element.
     */
    public void read(String variable, Consumer<String> consumer) {
        if (!parserStates().isOnline()) {
            parserStates().debugger("read " + variable + " (Comunicação Offline)");
            if (consumer != null) {
                consumer.accept(null);
            }
            return;
        }
        final VariableFX variableFX = getVariableFX(variable);
        if (variableFX == null) {
            if (consumer != null) {
                consumer.accept(null);
            }
            return;
        }
        final List<? extends VariableFX> variableFXList = (variableFX.getStructureElements() != null && !variableFX.getStructureElements().isEmpty())
                ? variableFX.getStructureElements()
                : Collections.singletonList(variableFX);

        for (final VariableFX v : variableFXList) {
            final ChangeListener listener = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    Object src = e.getSource();
                    // Events from any other source are ignored, and the consumer is not called for
                    // them.
                    if (src instanceof MonitoringFactory.MonitoringStructure) {
                        final MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) src;
                        v.setDecimalUserValue(ms.getData());

                        String value = v.getFormattedUserValue();
                        if (consumer != null) {
                            consumer.accept(value);
                        }
                    }
                }
            };

            // Single
            comm().createSingleRead(v, listener);
        }
    }

}
