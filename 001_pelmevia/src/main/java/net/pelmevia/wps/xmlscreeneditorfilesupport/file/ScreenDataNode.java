/*
 * Presents a screen definition file as a node in the project tree. Its nested controller moves the
 * screen between three forms: the XML file, a JAXB Screen model, and the DisplayPanel editor with
 * its function keys and placed components. The node's lookup carries one ScreenController, which
 * gates actions, builds display names from the model's number, and guards the screen named Home
 * against delete, rename and cut. The controller reads the model lazily from the primary file; if
 * JAXB cannot read it, the file is parsed as SVG, converted into a new model and saved. load()
 * copies the model into the panel and store() copies the panel back into the model, so panel edits
 * reach the model only through store(). The same controller walks the panel's keys and components
 * to answer variable renames, variable and text searches, and output-log links.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file;

import java.awt.Image;
import java.awt.Point;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.BargraphComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.ButtonComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.DefaultComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.MessageComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericInputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextInputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.Plc300Constants;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Bargraph;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Bit;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Button;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Component;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Message;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.MessageTable;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.NumericInput;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.NumericOutput;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Screen;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Text;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.TextInput;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.TextOutput;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenSupport;
import net.pelmevia.wps.xmlscreeneditorfilesupport.project.action.ScreenOptionsAction;
import net.pelmevia.wps.xmlscreeneditorfilesupport.project.action.ScreenOptionsController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons.BitPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons.ButtonPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.AbstractComponentController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.ButtonController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.PrintController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.DisplayPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.RenameGlobalVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.actions.OpenAction;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.OpenSupport;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Pair;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScreenDataNode extends DataNode {

    /**
     * Shared by every node and controller in the JVM and created together by createJAXB(). All
     * three stay null if creating the context throws.
     */
    public static JAXBContext jaxbContext;
    public static Unmarshaller unmarshal;
    public static Marshaller marshal;

    public ScreenDataNode(
            final ScreenDataObject obj,
            final Lookup lookup) {
        // The controller is created before the node so the same instance can go into the node's
        // lookup, while its constructor registers it as a listener on the data object.
        this(obj, lookup, new ScreenController(obj));
    }

    private ScreenDataNode(
            final ScreenDataObject obj,
            final Lookup lookup,
            final ScreenController controller) {
        // Children.LEAF makes the screen node childless. The ProxyLookup adds the controller to
        // the given lookup, which is how getController() later finds it by its
        // AbstractScreenController type.
        super(obj, Children.LEAF, new ProxyLookup(lookup, Lookups.singleton(controller)));
    }

    /**
     * Builds the shared JAXB objects on first use; later calls do nothing while the context is
     * set. A JAXBException is printed and not rethrown. If the context itself could not be built
     * it stays null, so a later call tries again.
     */
    public static void createJAXB() {
        if (jaxbContext == null) {
            try {
                // The context is built from a package name, so it covers the JAXB-bound classes of
                // that screen package, the Screen root among them.
                jaxbContext = JAXBContext.newInstance("net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen");

                unmarshal = jaxbContext.createUnmarshaller();
                marshal = jaxbContext.createMarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public Action getPreferredAction() {
        SystemAction action = null;
        AbstractScreenController controller = getController();
        // With no valid model the method returns null, so the node has no default action and
        // opening it by double-click does nothing.
        if (controller.isValidModel()) {
            action = SystemAction.get(OpenAction.class);
        }
        return (action);
    }

    @Override
    public Action[] getActions(final boolean context) {
        Action[] actions = new Action[]{};
        AbstractScreenController controller = getController();
        // A node whose model is not valid shows an empty context menu instead of the inherited
        // DataNode actions.
        if (controller.isValidModel()) {
            actions = super.getActions(context);
        }
        return actions;
    }

    /**
     * The home screen can't be destroyed.
     */
    @Override
    public boolean canDestroy() {
        // The check uses getName(), not the display name with its number prefix, so "3. Home" as a
        // label still counts as Home.
        return !getName().equals("Home");
    }

    @Override
    public void destroy() throws IOException {
        // Marks the data object modified before super.destroy() deletes it through the DataNode.
        getLookup().lookup(DataObject.class).setModified(true);
        super.destroy();
    }

    @Override
    public boolean canRename() {
        // Uses the same Home rule as canDestroy, so the home screen keeps its name.
        return !getName().equals("Home");
    }

    @Override
    public void setName(final String name) {
        // A name rejected by VariableUtils.isValidFileName is dropped silently: the node keeps its
        // old name and no error is shown or thrown.
        if (VariableUtils.isValidFileName(name)) {
            super.setName(name);
        }
    }

    @Override
    public boolean canCopy() {
        // Copying is allowed even for Home, because a copy leaves the original in place; cut and
        // delete are not.
        return true;
    }

    @Override
    public boolean canCut() {
        // Cut removes the source, so Home is excluded here as in canDestroy.
        return !getName().equals("Home");
    }

    @Override
    public void setDisplayName(final String name) {
        // Strips the .xse extension, cutting at its first occurrence: "Alarms.xse" becomes
        // "Alarms", and names without the extension pass unchanged.
        String displayname = name.endsWith(".xse") ? name.substring(0, name.indexOf(".xse")) : name;

        String preffix = "";

        AbstractScreenController controller = getController();
        // The number prefix is added only while the model is valid. With model number 3 the name
        // above is shown as "3. Alarms"; with an invalid model it is shown as "Alarms".
        if (controller.isValidModel()) {
            preffix = controller.getModel().getNumber() + ". ";
        }

        super.setDisplayName(preffix + displayname);
    }

    @Override
    protected Sheet createSheet() {
        // Only the default property sheet is built; no screen-specific properties are added.
        return (Sheet.createDefault());
    }

    private AbstractScreenController getController() {
        // Finds the ScreenController the constructor put in the lookup. getPreferredAction,
        // getActions and setDisplayName call isValidModel() on the result directly.
        return (getLookup().lookup(AbstractScreenController.class));
    }

    @Override
    public Image getIcon(final int i) {
        Image image;

        // The default label shares the 16x16 branch, so any other icon kind, 32x32 mono included,
        // gets the 16x16 colour icon. Each branch ends with break, so the position of the default
        // label does not matter.
        switch (i) {
            case BeanInfo.ICON_COLOR_32x32:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_screen_32.png");
                break;

            case BeanInfo.ICON_COLOR_16x16:
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_screen_16.png");
                break;

            case BeanInfo.ICON_MONO_16x16:
                // The mono icon is the 16x16 colour icon rendered through createDisabledImage.
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_screen_16.png"));
                break;
        }

        return (image);
    }

    public void updateNodeNumber(int number) {
        // The number prefix is rebuilt inside setDisplayName from the model's number, so the new
        // label follows whatever number the model holds now.
        setDisplayName(this.getName());
    }

    /**
     * Holds the editing state of one data object: the lazily built display panel, the cached
     * Screen model, and the dialog objects for button editing. It listens to both the data object
     * and the panel, so panel events such as added components or a selected key return here
     * through propertyChange. It also serves global-variable renames, searches and output-log
     * links for its screen.
     */
    public static class ScreenController
            extends AbstractScreenController
            implements RenameGlobalVariableProvider, SearchProvider, OutputLinkProvider,
            PropertyChangeListener {

        private final DataObject dataObject;
        /**
         * Built on the first getComponent() call and reused for the controller's lifetime.
         */
        private DisplayPanel component;
        /**
         * Cached after the first read or conversion; getModel() touches the file only while this
         * is null.
         */
        private Screen model;
        /**
         * Holds the dialog currently shown; the validity listeners read this field at the moment
         * they fire.
         */
        private DialogDescriptor descriptor;
        /**
         * Replaced with a new ButtonController each time a button dialog is opened.
         */
        private ButtonController controller;

        public ScreenController(final DataObject dataObject) {
            this.dataObject = dataObject;
            // From here on every property change of the data object reaches propertyChange, where
            // names not handled there fall to the default branch.
            dataObject.addPropertyChangeListener(this);
        }

        @Override
        public DisplayPanel getComponent() {
            // The panel is created once, with the PLC300 display factory and the global variable
            // providers from the owning project resource.
            if (component == null) {
                component = new DisplayPanel(Plc300Constants.plc300DisplayFactory(),
                        resourceLookup(GlobalVariables.class),
                        resourceLookup(StGlobalVariablesProvider.class));
                // Subscribing to the panel lets component and button events reach propertyChange.
                component.addPropertyChangeListener(this);
            }
            return (component);
        }

        private <T> T resourceLookup(Class<T> type) {
            // Asks the project resource owning the primary file for a service of the given type
            // and returns what its lookup holds for that type.
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup().lookup(type);
        }

        public PrintController getPrintController() {
            // When the file has no unsaved edits, the panel is first refreshed from the model so
            // the printout matches the saved screen. With unsaved edits the panel is printed as it
            // is.
            if (!dataObject.isModified()) {
                load();
            }
            PrintController printController = new PrintController();
            // The print controller is given the display and function keys taken from this
            // controller's editor panel.
            printController.load(
                    dataObject,
                    getComponent().getDisplay(),
                    getComponent().getFunctionKeys());

            return printController;
        }

        @Override
        public String toString() {
            // Builds the same label as ScreenDataNode.setDisplayName, but from the data object's
            // name: with number 3, "Alarms.xse" gives "3. Alarms".
            String displayName = dataObject.getName();

            displayName = displayName.endsWith(".xse") ? displayName.substring(0, displayName.indexOf(".xse")) : displayName;

            String preffix = "";
            if (isValidModel()) {
                preffix = getModel().getNumber() + ". ";
            }

            return preffix + displayName;
        }

        @Override
        public Screen getModel() {
            // Only the first call reads the file; later calls return the cached model.
            if (model == null) {
                try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                    // Makes sure the shared JAXB objects exist before unmarshalling.
                    ScreenDataNode.createJAXB();
                    model = (Screen) unmarshal.unmarshal(input);

                } catch (JAXBException ex) {
                    try {
                        // JAXB could not read the file as a Screen, so it is parsed again as an
                        // SVG document with Batik, using Batik's configured XML parser class, and
                        // handed to updateModel for conversion.
                        String parser = XMLResourceDescriptor.getXMLParserClassName();
                        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);

                        FileObject file = dataObject.getPrimaryFile();
                        Document componentDocument;
                        // A new stream is opened because the outer one may already be partly
                        // consumed by the failed unmarshal.
                        try (InputStream oldInput = file.getInputStream()) {
                            componentDocument = f.createDocument(file.getPath(), oldInput);
                        }

                        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());

                        resource.getNodeDelegate().getDisplayName();
                        // The key joins "Update" with the resource folder's last-modified time in
                        // milliseconds, so a change to that folder produces a new key.
                        String resourceLastUpdate = "Update" + resource.getResourceFolder().lastModified().getTime();

                        Properties properties = System.getProperties();
                        // A key not yet present in the JVM-wide system properties is set to
                        // Boolean.TRUE. A value already stored under that key is left as it is.
                        if (!properties.containsKey(resourceLastUpdate)) {
                            properties.put(resourceLastUpdate, Boolean.TRUE);
                        }

                        // Conversion runs only while the property holds the Boolean.TRUE object.
                        // The comparison is by reference, so any other value skips updateModel.
                        if (properties.get(resourceLastUpdate) == Boolean.TRUE) {
                            updateModel(componentDocument);
                        }

                    } catch (IOException ex1) {
                        // An I/O failure while reparsing falls back to an empty Screen, which is
                        // cached like a model that was read.
                        model = new Screen();
                    }

                } catch (IOException ex) {
                    // A failure to open or read the file also gives an empty Screen instead of an
                    // exception.
                    model = new Screen();
                }
            }
            return model;
        }

        /**
         * Converts an SVG screen document into a fresh Screen model, saves it on the event thread,
         * and loads it into the panel.
         */
        private void updateModel(Document document) {
            final String NAMESPACE = "http://www.w3.org/2000/svg";
            final String WPSNAMESPACE = "http://www.pelmevia.net/wps";

            // Width and height of one character cell in SVG units. Element positions are divided
            // by these to get cell indices.
            final double OLD_WIDTH = 8.87;
            final double OLD_HEIGHT = 13.37;

            // The model is assigned before parsing so the getModel() calls made by load() at the
            // end return this object instead of reading the file again.
            model = new Screen();

            // Every SVG g element becomes one Component, whether or not its name is recognised
            // below.
            NodeList components = document.getElementsByTagNameNS(NAMESPACE, "g");
            for (int n = 0; n < components.getLength(); n++) {
                Component screenComponent = new Component();
                Element gElement = (Element) components.item(n);

                String translate = gElement.getAttribute("transform");
                // The transform must have the form translate(x,y): x is the text between the
                // opening parenthesis and the comma, y the text between the comma and the closing
                // parenthesis. Other forms make substring or parseDouble throw.
                double xTranslate = Double.parseDouble(translate.substring(translate.indexOf('(') + 1, translate.indexOf(',')));
                double yTranslate = Double.parseDouble(translate.substring(translate.indexOf(',') + 1, translate.indexOf(')')));

                // The int cast truncates. translate(45.0,30.0) gives 45.0 / 8.87 = 5.07, so column
                // 5, and 30.0 / 13.37 = 2.24, so row 2.
                screenComponent.setColumn((int) (xTranslate / OLD_WIDTH));
                screenComponent.setRow((int) (yTranslate / OLD_HEIGHT));
                // Height in cells comes from the wps row attribute and width from wps column.
                // Integer.valueOf throws NumberFormatException if either is empty or not numeric.
                screenComponent.setHeight(Integer.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "row")));
                screenComponent.setWidth(Integer.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "column")));

                String componentName = gElement.getAttributeNS(WPSNAMESPACE, "name");
                // The wps name attribute chooses the payload. A name not listed leaves the
                // Component with position and size only.
                switch (componentName) {
                    case "Bargraph":
                        Bargraph bargraph = new Bargraph();
                        bargraph.setVariable(gElement.getAttributeNS(WPSNAMESPACE, "globalVariable"));
                        bargraph.setMinimum(Double.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "minimum")));
                        bargraph.setMaximum(Double.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "maximum")));

                        screenComponent.setBargraph(bargraph);
                        break;

                    case "Numeric Input":
                        NumericInput numericInput = new NumericInput();
                        numericInput.setVariable(gElement.getAttributeNS(WPSNAMESPACE, "globalVariable"));
                        numericInput.setMinimum(Double.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "minimum")));
                        numericInput.setMaximum(Double.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "maximum")));
                        numericInput.setDecimalDigits(Integer.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "decimalDigits")));

                        // leadingZeros is read without a namespace, unlike the wps attributes.
                        // Boolean.valueOf gives true only for "true" in any letter case, so an
                        // absent attribute gives false.
                        String leadingZerosString = gElement.getAttribute("leadingZeros");
                        boolean leadingZeros = leadingZerosString == null ? false : Boolean.valueOf(leadingZerosString);

                        numericInput.setLeadingZeros(leadingZeros);

                        screenComponent.setNumericInput(numericInput);
                        break;

                    case "Numeric Output":
                        NumericOutput numericOutput = new NumericOutput();
                        numericOutput.setVariable(gElement.getAttributeNS(WPSNAMESPACE, "globalVariable"));
                        numericOutput.setDecimalDigits(Integer.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "decimalDigits")));
                        numericOutput.setBlink(Boolean.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "isBlink")));
                        // The old refresh attribute becomes the component's update value, here and
                        // for text output and message.
                        numericOutput.setUpdate(Integer.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "refresh")));

                        leadingZerosString = gElement.getAttribute("leadingZeros");
                        leadingZeros = leadingZerosString == null ? false : Boolean.parseBoolean(leadingZerosString);

                        numericOutput.setLeadingZeros(leadingZeros);

                        screenComponent.setNumericOutput(numericOutput);
                        break;

                    case "Text":
                        Text text = new Text();
                        // The displayed text is taken from the wps def attribute.
                        text.setText(gElement.getAttributeNS(WPSNAMESPACE, "def"));
                        text.setBlink(Boolean.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "isBlink")));

                        screenComponent.setText(text);
                        break;

                    case "Text Output":
                        TextOutput textOutput = new TextOutput();
                        textOutput.setVariable(gElement.getAttributeNS(WPSNAMESPACE, "globalVariable"));
                        textOutput.setUpdate(Integer.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "refresh")));
                        textOutput.setBlink(Boolean.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "isBlink")));

                        screenComponent.setTextOutput(textOutput);
                        break;

                    case "Message":
                        Message message = new Message();
                        message.setVariable(gElement.getAttributeNS(WPSNAMESPACE, "globalVariable"));
                        message.setUpdate(Integer.valueOf(gElement.getAttributeNS(WPSNAMESPACE, "refresh")));

                        // Only the first wps table inside the group is read, and each of its child
                        // nodes is treated as one table row.
                        NodeList tables = gElement.getElementsByTagNameNS(WPSNAMESPACE, "table");
                        if (tables.getLength() > 0) {
                            Element table = (Element) tables.item(0);

                            NodeList rows = table.getChildNodes();

                            for (int i = 0; i < rows.getLength(); i++) {
                                MessageTable messageTable = new MessageTable();

                                Element row = (Element) rows.item(i);
                                // Each row is cast to Element. Its VALUE attribute becomes the
                                // entry index and its TEXT attribute the entry text.
                                messageTable.setIndex(Integer.valueOf(row.getAttribute("VALUE")));
                                messageTable.setText(row.getAttribute("TEXT"));

                                message.getMessageTable().add(messageTable);
                            }
                        }

                        screenComponent.setMessage(message);
                        break;
                    default:
                        break;
                }

                // The add comes after the switch, so unnamed or unknown groups still appear in the
                // model with geometry only.
                model.getComponent().add(screenComponent);
            }

            // Function keys are stored as wps button elements, and their id chooses the key slot.
            NodeList buttonNodes = document.getElementsByTagNameNS(WPSNAMESPACE, "button");
            // The label lets the default case leave the whole for loop rather than only the
            // switch.
            buttonLoop:
            for (int n = 0; n < buttonNodes.getLength(); n++) {
                Element buttonElement = (Element) buttonNodes.item(n);
                Button button = new Button();

                String buttonId = buttonElement.getAttribute("id");
                switch (buttonId) {
                    // buttonf1 to buttonf6 map to indices 0 to 5; for example, buttonf4 becomes
                    // index 3.
                    case "buttonf1":
                        button.setIndex(0);
                        break;
                    case "buttonf2":
                        button.setIndex(1);
                        break;
                    case "buttonf3":
                        button.setIndex(2);
                        break;
                    case "buttonf4":
                        button.setIndex(3);
                        break;
                    case "buttonf5":
                        button.setIndex(4);
                        break;
                    case "buttonf6":
                        button.setIndex(5);
                        break;
                    default:
                        // an unknown button id ends the reading of all buttons
                        break buttonLoop;
                }

                String functionF1 = buttonElement.getAttribute("SelectedFunction0");
                // SelectedFunction0 is an ordinal into BUTTON_TYPES, and an empty value selects
                // the first constant. An ordinal past the last constant throws
                // ArrayIndexOutOfBoundsException; a non-number throws NumberFormatException.
                ButtonPanel.BUTTON_TYPES selectedFunction1 = ButtonPanel.BUTTON_TYPES.values()[functionF1.isEmpty() ? 0 : Integer.parseInt(functionF1)];
                button.setTypeF1(selectedFunction1.name());

                if (selectedFunction1 == ButtonPanel.BUTTON_TYPES.SCREEN) {
                    String screenId = buttonElement.getAttribute("ScreenId0");
                    // An empty ScreenId0 gives screen number 0.
                    button.setScreenNumberF1((screenId != null) && !screenId.isEmpty() ? Integer.parseInt(screenId) : 0);

                } else if (selectedFunction1 == ButtonPanel.BUTTON_TYPES.BIT) {
                    Bit bit = new Bit();
                    String variable = buttonElement.getAttribute("GlobalVariableId0");
                    bit.setVariable(variable);

                    String valueInput = buttonElement.getAttribute("ValueInputId0");
                    // ValueInputId0 is an ordinal into BitPanel.INPUT_VALUE_OPTIONS, and the model
                    // stores the chosen constant's name.
                    bit.setInputValue(BitPanel.INPUT_VALUE_OPTIONS.values()[(valueInput == null ? 0 : Integer.parseInt(valueInput))].name());

                    button.setBitF1(bit);
                }

                String functionF2 = buttonElement.getAttribute("SelectedFunction1");
                // The second function repeats the same decoding, using the attributes ending in 1
                // instead of 0.
                ButtonPanel.BUTTON_TYPES selectedFunction2 = ButtonPanel.BUTTON_TYPES.values()[functionF2.isEmpty() ? 0 : Integer.parseInt(functionF2)];
                button.setTypeF2(selectedFunction2.name());

                if (selectedFunction2 == ButtonPanel.BUTTON_TYPES.SCREEN) {
                    String screenId = buttonElement.getAttribute("ScreenId1");
                    button.setScreenNumberF2((screenId != null) && !screenId.isEmpty() ? Integer.parseInt(screenId) : 0);

                } else if (selectedFunction2 == ButtonPanel.BUTTON_TYPES.BIT) {
                    Bit bit = new Bit();
                    String valueInput = buttonElement.getAttribute("ValueInputId1");
                    final String variable = buttonElement.getAttribute("GlobalVariableId1");

                    bit.setInputValue(BitPanel.INPUT_VALUE_OPTIONS.values()[(valueInput == null ? 0 : Integer.parseInt(valueInput))].name());
                    bit.setVariable(variable);

                    button.setBitF2(bit);
                }

                // Functions whose type is neither SCREEN nor BIT keep only their type name.
                model.getButton().add(button);
            }

            // Screen-wide settings come from the first wps properties element. Without one, the
            // new Screen keeps its default number, password level and auto-logoff.
            NodeList properties = document.getElementsByTagNameNS(WPSNAMESPACE, "properties");
            if (properties.getLength() > 0) {
                Element property = (Element) properties.item(0);

                // number and password-level must be numeric, or Integer.valueOf throws. A missing
                // autologoff simply becomes false.
                model.setNumber(Integer.valueOf(property.getAttribute("number")));
                model.setPasswordLevel(Integer.valueOf(property.getAttribute("password-level")));
                model.setAutoLogoff(Boolean.valueOf(property.getAttribute("autologoff")));
            }

            // The save is deferred to the Swing event thread. The data object is marked modified
            // first, and the converted model is then written through its SaveCookie; an
            // IOException from the save is printed.
            SwingUtilities.invokeLater(() -> {
                try {
                    dataObject.setModified(true);

                    SaveCookie saveCookie = dataObject.getLookup().lookup(SaveCookie.class);
                    saveCookie.save();
                } catch (IOException ex1) {
                    Exceptions.printStackTrace(ex1);
                }
            });

            // Pushes the converted model into the display panel right away, so the editor shows
            // the converted screen.
            load();
        }

        @Override
        public void load() {

            // Copies each model button onto the function key at the same list index, so every
            // stored index must be a valid position in getFunctionKeys(). Keys without a model
            // button keep their current settings.
            getModel().getButton().stream().forEach(b -> {
                ButtonComponent functionKey = getComponent().getFunctionKeys().get(b.getIndex());

                // The stored type name must equal a constant name, or valueOf throws
                // IllegalArgumentException.
                BUTTON_TYPES typeF1 = BUTTON_TYPES.valueOf(b.getTypeF1());

                functionKey.setTypeF1(typeF1.name());

                if (typeF1 == BUTTON_TYPES.BIT) {

                    // For a BIT function the stored input value is checked against
                    // INPUT_VALUE_OPTIONS by valueOf before its name is set, and getBitF1() must
                    // not be null.
                    functionKey.setBitInputValueF1(
                            BitPanel.INPUT_VALUE_OPTIONS.valueOf(b.getBitF1().getInputValue()).name()
                    );
                    functionKey.setBitVariableF1(b.getBitF1().getVariable());

                } else if (typeF1 == BUTTON_TYPES.SCREEN) {
                    functionKey.setScreenNumberF1(
                            b.getScreenNumberF1()
                    );
                }

                // The second function is handled the same way, with the F2 fields.
                ButtonPanel.BUTTON_TYPES typeF2 = ButtonPanel.BUTTON_TYPES.valueOf(b.getTypeF2());

                functionKey.setTypeF2(typeF2.name());

                if (typeF2 == ButtonPanel.BUTTON_TYPES.BIT) {

                    functionKey.setBitInputValueF2(
                            BitPanel.INPUT_VALUE_OPTIONS.valueOf(b.getBitF2().getInputValue()).name()
                    );

                    functionKey.setBitVariableF2(b.getBitF2().getVariable());

                } else if (typeF2 == ButtonPanel.BUTTON_TYPES.SCREEN) {
                    functionKey.setScreenNumberF2(
                            b.getScreenNumberF2()
                    );
                }
            });

            // Screen components are cleared first, so repeated load() calls replace the display
            // contents instead of adding duplicates. Function keys are overwritten in place rather
            // than cleared.
            getComponent().getDisplay().getScreenComponents().clear();

            getModel().getComponent().stream().forEach(c -> {
                // Each model component starts as a DefaultComponent with its cell counts and cell
                // coordinate, which the typed component below then wraps.
                DefaultComponent defaultComponent = new DefaultComponent.Builder(Plc300Constants.plc300DisplayFactory())
                        .xCells(c.getWidth()).yCells(c.getHeight())
                        .coordinate(c.getColumn(), c.getRow()).build();

                // Payloads are checked in a fixed order and the first one present is used. A
                // Component with no payload adds nothing to the display.
                if (c.getBargraph() != null) {
                    BargraphComponent bc = new BargraphComponent(defaultComponent);
                    Bargraph b = c.getBargraph();

                    bc.setVariable(b.getVariable());
                    bc.setMaximum(b.getMaximum());
                    bc.setMinimum(b.getMinimum());

                    getComponent().getDisplay().addScreenComponent(bc);

                } else if (c.getNumericInput() != null) {
                    NumericInputComponent nic = new NumericInputComponent(defaultComponent);
                    NumericInput ni = c.getNumericInput();

                    nic.setVariable(ni.getVariable());
                    nic.setMaximum(ni.getMaximum());
                    nic.setMinimum(ni.getMinimum());
                    nic.setDecimalDigits(ni.getDecimalDigits());
                    nic.setLeadingZeros(ni.isLeadingZeros());

                    getComponent().getDisplay().addScreenComponent(nic);

                } else if (c.getNumericOutput() != null) {
                    NumericOutputComponent noc = new NumericOutputComponent(defaultComponent);
                    NumericOutput no = c.getNumericOutput();

                    noc.setVariable(no.getVariable());
                    noc.setDecimalDigits(no.getDecimalDigits());
                    noc.setUpdate(no.getUpdate());
                    noc.setLeadingZeros(no.isLeadingZeros());
                    noc.setBlink(no.isBlink());

                    getComponent().getDisplay().addScreenComponent(noc);

                } else if (c.getText() != null) {
                    TextComponent tc = new TextComponent(defaultComponent);
                    Text t = c.getText();

                    tc.setText(t.getText());
                    tc.setBlink(t.isBlink());

                    getComponent().getDisplay().addScreenComponent(tc);

                } else if (c.getTextOutput() != null) {
                    TextOutputComponent toc = new TextOutputComponent(defaultComponent);
                    TextOutput to = c.getTextOutput();

                    toc.setVariable(to.getVariable());
                    toc.setUpdate(to.getUpdate());
                    toc.setBlink(to.isBlink());

                    getComponent().getDisplay().addScreenComponent(toc);

                } else if (c.getTextInput() != null) {
                    TextInputComponent tic = new TextInputComponent(defaultComponent);
                    TextInput to = c.getTextInput();

                    tic.setVariable(to.getVariable());

                    getComponent().getDisplay().addScreenComponent(tic);

                } else if (c.getMessage() != null) {
                    MessageComponent mc = new MessageComponent(defaultComponent);
                    Message m = c.getMessage();

                    mc.setVariable(m.getVariable());
                    mc.setUpdate(m.getUpdate());
                    // A null default text becomes "" and a null enabled flag becomes false, so the
                    // panel never receives null for either.
                    mc.setDefaultText(m.getDefaultText() == null ? "" : m.getDefaultText());
                    mc.setDefaultTextSelected(m.isDefaultTextEnabled() == null ? false : m.isDefaultTextEnabled());

                    // Table rows become a map keyed by index; two rows with the same index keep
                    // only the later text.
                    final Map<Integer, String> table = new HashMap<>();
                    m.getMessageTable().stream().forEach(mt -> table.put(mt.getIndex(), mt.getText()));

                    mc.setTable(table);

                    getComponent().getDisplay().addScreenComponent(mc);
                }
            });

            // Focus is requested on the panel once it is filled.
            getComponent().requestFocusInWindow();
        }

        @Override
        public void store() {
            getModel().getButton().clear();
            // Rebuilds the model's button list from the panel. Each key's position in
            // getFunctionKeys() becomes its stored index, so the third key is stored with index 2.
            int index = 0;
            for (ButtonComponent p : getComponent().getFunctionKeys()) {
                Button b = new Button();
                b.setIndex(index++);
                b.setTypeF1(p.getTypeF1());

                // Only BIT and SCREEN carry extra data; other types store just their name. A type
                // name that matches no constant makes valueOf throw.
                switch (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF1())) {
                    case BIT:
                        Bit bit = new Bit();
                        bit.setInputValue(p.getBitInputValueF1());
                        bit.setVariable(p.getBitVariableF1());
                        b.setBitF1(bit);
                        break;
                    case SCREEN:
                        b.setScreenNumberF1(p.getScreenNumberF1());
                        break;
                }

                b.setTypeF2(p.getTypeF2());

                switch (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF2())) {
                    case BIT:
                        Bit bit = new Bit();
                        bit.setInputValue(p.getBitInputValueF2());
                        bit.setVariable(p.getBitVariableF2());
                        b.setBitF2(bit);
                        break;
                    case SCREEN:
                        b.setScreenNumberF2(p.getScreenNumberF2());
                        break;
                }

                getModel().getButton().add(b);
            }

            // Components are rebuilt from the panel in display order. Each keeps its cell
            // coordinate as column and row, and its cell counts as width and height.
            getModel().getComponent().clear();
            getComponent().getDisplay().getScreenComponents().stream().map(c -> {
                Component cp = new Component();
                cp.setColumn(c.getCellCoordinate().x);
                cp.setRow(c.getCellCoordinate().y);
                cp.setWidth(c.getXCells());
                cp.setHeight(c.getYCells());

                // The instanceof chain mirrors load(). A component of a class not listed is still
                // stored, with geometry only.
                if (c instanceof BargraphComponent) {
                    BargraphComponent bc = (BargraphComponent) c;

                    Bargraph b = new Bargraph();
                    b.setVariable(bc.getVariable());
                    b.setMaximum(bc.getMaximum());
                    b.setMinimum(bc.getMinimum());

                    cp.setBargraph(b);

                } else if (c instanceof NumericInputComponent) {
                    NumericInputComponent nic = (NumericInputComponent) c;

                    NumericInput ni = new NumericInput();
                    ni.setVariable(nic.getVariable());
                    ni.setMaximum(nic.getMaximum());
                    ni.setMinimum(nic.getMinimum());
                    ni.setDecimalDigits(nic.getDecimalDigits());
                    ni.setLeadingZeros(nic.isLeadingZeros());

                    cp.setNumericInput(ni);

                } else if (c instanceof NumericOutputComponent) {
                    NumericOutputComponent nic = (NumericOutputComponent) c;

                    NumericOutput no = new NumericOutput();
                    no.setVariable(nic.getVariable());
                    no.setDecimalDigits(nic.getDecimalDigits());
                    no.setUpdate(nic.getUpdate());
                    no.setLeadingZeros(nic.isLeadingZeros());
                    no.setBlink(nic.isBlink());

                    cp.setNumericOutput(no);

                } else if (c instanceof TextComponent) {
                    TextComponent tc = (TextComponent) c;

                    Text t = new Text();
                    t.setText(tc.getText());
                    t.setBlink(tc.isBlink());

                    cp.setText(t);

                } else if (c instanceof TextOutputComponent) {
                    TextOutputComponent toc = (TextOutputComponent) c;

                    TextOutput to = new TextOutput();
                    to.setVariable(toc.getVariable());
                    to.setUpdate(toc.getUpdate());
                    to.setBlink(toc.isBlink());

                    cp.setTextOutput(to);

                } else if (c instanceof TextInputComponent) {
                    TextInputComponent toc = (TextInputComponent) c;

                    TextInput to = new TextInput();
                    to.setVariable(toc.getVariable());

                    cp.setTextInput(to);

                } else if (c instanceof MessageComponent) {
                    MessageComponent mc = (MessageComponent) c;

                    Message m = new Message();
                    m.setVariable(mc.getVariable());
                    m.setUpdate(mc.getUpdate());
                    // Map entries become message table rows in the map's iteration order.
                    mc.getTable().entrySet().stream().map(mct -> {
                        MessageTable mt = new MessageTable();
                        mt.setIndex(mct.getKey());
                        mt.setText(mct.getValue());

                        return mt;
                    }).forEach(mt -> {
                        m.getMessageTable().add(mt);
                    });

                    // Default text and its flag are stored as the panel holds them; the null
                    // defaults are applied only in load().
                    m.setDefaultText(mc.getDefaultText());
                    m.setDefaultTextEnabled(mc.isDefaultTextSelected());

                    cp.setMessage(m);
                }

                return cp;
            }).forEach(cp -> getModel().getComponent().add(cp)
            );
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Handles events from both the data object and the panel, chosen by property name;
            // names not listed are ignored.
            switch (evt.getPropertyName()) {
                case "PropRemoveComponents":
                    AbstractComponent[] oldValues
                            = (AbstractComponent[]) evt.getOldValue();
                    // Removing components marks the data object modified so the change can be
                    // saved.
                    dataObject.setModified(true);
                    break;

                case "PropAddComponents":
                    AbstractComponent[] newValues
                            = (AbstractComponent[]) evt.getNewValue();
                    // Adding components likewise marks the data object modified.
                    dataObject.setModified(true);
                    break;

                case "PropButtonSelected":
                    // Each selection gets a new ButtonController, loaded with the selected key and
                    // the project's variable providers.
                    controller = new ButtonController();
                    final ButtonComponent selectedButton = getComponent().getSelectedButton();

                    controller.load(
                            selectedButton,
                            resourceLookup(GlobalVariables.class),
                            resourceLookup(StGlobalVariablesProvider.class)
                    );
                    // The listener reads the descriptor field when it fires. After the next
                    // statement that is the dialog created there, whose OK is enabled only while
                    // the controller reports valid input.
                    controller.addPropertyChangeListener(evt1 -> descriptor.setValid(controller.isValid()));
                    descriptor = new DialogDescriptor(
                            controller.getComponent(),
                            NbBundle.getMessage(ScreenDataNode.class, "ScreenDataNode.EditButton")
                    );

                    // notify blocks until the dialog closes. Only OK stores the edits into the key
                    // and marks the file modified; any other option discards them.
                    Object option = DialogDisplayer.getDefault().notify(descriptor);
                    if (option == DialogDescriptor.OK_OPTION) {
                        controller.store(selectedButton);
                        dataObject.setModified(true);
                    }
                    break;
                case "PropDefaultScreenAction":
                    Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
                    // Takes the first ScreenSupport found for the resource node. next() throws
                    // NoSuchElementException if none is registered.
                    Collection<? extends ScreenSupport> lookupResource = Resource.lookupResource(resource.getNodeDelegate(), ScreenSupport.class);
                    final ScreenSupport screenSupport = lookupResource.iterator().next();

                    ScreenOptionsController optionsController = new ScreenOptionsController();
                    // The last argument tells the options dialog whether this is the Home screen.
                    optionsController.load(this, screenSupport, "Home".equals(dataObject.getName()));
                    descriptor = new DialogDescriptor(
                            optionsController.getComponent(),
                            NbBundle.getMessage(ScreenOptionsAction.class, "CTL_ScreenOptionsAction"));

                    Object result2 = DialogDisplayer.getDefault().notify(descriptor);
                    if (result2 == DialogDescriptor.OK_OPTION) {
                        // On OK the options are stored, the file is marked modified, and the
                        // node's name is set again from the data object.
                        optionsController.store();
                        dataObject.setModified(true);
                        dataObject.getNodeDelegate().setName(dataObject.getName());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean canRename() {
            // Accepts every global-variable rename, unlike the node's canRename, which guards only
            // the name of the Home screen.
            return true;
        }

        private DataObject getValidDataObject() {
            // Finds the current data object for the primary file. On DataObjectNotFoundException
            // it prints the stack trace and returns null.
            DataObject dataObj = null;
            try {
                dataObj = DataObject.find(dataObject.getPrimaryFile());
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
            return dataObj;
        }

        @Override
        public void doRename(String oldName, String newName) {
            // Renames global variable references in function key bit variables and in bargraph,
            // numeric input, numeric output, text output and message components. modified records
            // whether any reference changed.
            boolean modified = false;

            DataObject dataObj = getValidDataObject();
            // An unmodified file is reloaded into the panel first, so renames start from the saved
            // content; unsaved panel edits are kept and renamed in place.
            if (!dataObj.isModified()) {
                load();
            }

            for (final ButtonComponent p : getComponent().getFunctionKeys()) {
                if (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF1()) == ButtonPanel.BUTTON_TYPES.BIT) {
                    String variable = p.getBitVariableF1();
                    if (variable != null) {
                        // For structure and array references, only the text VariableUtils extracts
                        // is compared with the old name.
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }
                    if (oldName.equals(variable)) {
                        // The new name replaces the first oldName.length() characters. Renaming
                        // motor to pump turns "motor.speed" into "pump.speed" when the compared
                        // part equals "motor".
                        p.setBitVariableF1(newName + p.getBitVariableF1().substring(oldName.length()));
                        modified = true;
                    }
                }

                if (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF2()) == ButtonPanel.BUTTON_TYPES.BIT) {
                    String variable = p.getBitVariableF2();
                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }
                    if (oldName.equals(variable)) {
                        p.setBitVariableF2(newName + p.getBitVariableF2().substring(oldName.length()));
                        modified = true;
                    }
                }
            }

            // Only the five component kinds below are checked for a variable reference.
            for (final AbstractComponent c : getComponent().getDisplay().getScreenComponents()) {
                if (c instanceof BargraphComponent) {
                    BargraphComponent bc = (BargraphComponent) c;
                    String variable = bc.getVariable();

                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (oldName.equals(variable)) {
                        bc.setVariable(newName + bc.getVariable().substring(oldName.length()));
                        modified = true;
                    }
                } else if (c instanceof NumericInputComponent) {
                    NumericInputComponent nic = (NumericInputComponent) c;
                    String variable = nic.getVariable();

                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (oldName.equals(variable)) {
                        nic.setVariable(newName + nic.getVariable().substring(oldName.length()));
                        modified = true;
                    }
                } else if (c instanceof NumericOutputComponent) {
                    NumericOutputComponent noc = (NumericOutputComponent) c;
                    String variable = noc.getVariable();

                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (oldName.equals(variable)) {
                        noc.setVariable(newName + noc.getVariable().substring(oldName.length()));
                        modified = true;
                    }
                } else if (c instanceof TextOutputComponent) {
                    TextOutputComponent toc = (TextOutputComponent) c;
                    String variable = toc.getVariable();

                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (oldName.equals(variable)) {
                        toc.setVariable(newName + toc.getVariable().substring(oldName.length()));
                        modified = true;
                    }
                } else if (c instanceof MessageComponent) {
                    MessageComponent mc = (MessageComponent) c;
                    String variable = mc.getVariable();

                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (oldName.equals(variable)) {
                        mc.setVariable(newName + mc.getVariable().substring(oldName.length()));
                        modified = true;
                    }
                }
            }

            // Saves only if something was renamed and the file had no unsaved edits before. An
            // already modified file keeps the new names in the panel until the user saves.
            if (!dataObj.isModified() && modified) {
                dataObj.setModified(modified);
                try {
                    // The save goes through the data object's SaveCookie; an IOException is
                    // printed and not rethrown.
                    SaveCookie saveCookie = dataObj.getLookup().lookup(SaveCookie.class);
                    saveCookie.save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        @Override
        public Groups getSearchGroup() {
            // Places this provider's results in the SCREEN search group.
            return (SearchProvider.Groups.SCREEN);
        }

        /**
         * result and resultVariables are parallel lists: entry i of resultVariables holds the
         * matched text and location for message i, which openSelection reads.
         */
        List<String> result = new ArrayList<>();
        List<Pair<String, Point>> resultVariables = new ArrayList<>();
        /**
         * Number of results added since the last search started; countFound returns it.
         */
        int count = 0;

        public void addResult(final String variable, String component, SearchProvider.Types type,
                AbstractComponentController.COMPONENT_TYPES componentType, AbstractComponent cmp, Point p) {
            // The message comes from a bundle key chosen by type: TEXT uses the text key, every
            // other type the variable key. Both are filled with the matched text, the component
            // label and the node's display name.
            String msg;
            if (type == SearchProvider.Types.TEXT) {
                msg = NbBundle.getMessage(ScreenController.class, "ScreenController.searchText",
                        variable, component, dataObject.getNodeDelegate().getDisplayName());
            } else {
                msg = NbBundle.getMessage(ScreenController.class, "ScreenController.searchVariable",
                        variable, component, dataObject.getNodeDelegate().getDisplayName());
            }

            result.add(msg);
            // The point stored with the message lets openSelection go back to the function key or
            // cell it came from.
            resultVariables.add(Pair.of(variable, (p != null) ? p : null));

            count++;
        }

        @Override
        public void search(final String variable, HashSet<SearchProvider.Types> types) {
            // Results of the previous search are dropped before a new one starts.
            if (!result.isEmpty()) {
                result.clear();
                resultVariables.clear();
            }

            count = 0;

            DataObject dataObj = getValidDataObject();
            // As in doRename, an unmodified file is reloaded so the search sees the saved content.
            if (!dataObj.isModified()) {
                load();
            }

            String variablesText = "";

            // The search string is a regular expression that String.matches applies to the whole
            // text: "motor.*" finds "motor.speed", but "motor" alone does not. Either VARIABLE or
            // INSTANCE enables this part.
            if (types.contains(SearchProvider.Types.VARIABLE) || types.contains(SearchProvider.Types.INSTANCE)) {
                for (final ButtonComponent p : getComponent().getFunctionKeys()) {
                    if (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF1()) == ButtonPanel.BUTTON_TYPES.BIT) {
                        final String screenVariable = p.getBitVariableF1();
                        if ((screenVariable != null) && screenVariable.matches(variable)) {
                            // Function key hits store the point (-999, key index), the marker
                            // openSelection looks for. The first function of the key at index 2 is
                            // labelled F3.
                            addResult(screenVariable, "F" + (p.getIndex() + 1), SearchProvider.Types.VARIABLE, null, null, new Point(-999, p.getIndex()));
                        }
                    }
                    if (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF2()) == ButtonPanel.BUTTON_TYPES.BIT) {
                        final String screenVariable = p.getBitVariableF2();
                        if ((screenVariable != null) && screenVariable.matches(variable)) {
                            // The second function is labelled with index + 7, so the key at index
                            // 2 shows as F9.
                            addResult(screenVariable, (variablesText.isEmpty() ? "" : "; ") + "F" + (p.getIndex() + 7), SearchProvider.Types.VARIABLE, null, null, new Point(-999, p.getIndex()));
                        }
                    }
                }
                for (final AbstractComponent c : getComponent().getDisplay().getScreenComponents()) {
                    if (c instanceof BargraphComponent) {
                        BargraphComponent bc = (BargraphComponent) c;
                        final String screenVariable = bc.getVariable();
                        if ((screenVariable != null) && screenVariable.matches(variable)) {
                            // Component hits store the cell coordinate, and the label gives the
                            // row before the column.
                            addResult(
                                    screenVariable,
                                    (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.BARGRAPH.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.VARIABLE, AbstractComponentController.COMPONENT_TYPES.BARGRAPH, c, c.getCellCoordinate()
                            );
                        }
                    } else if (c instanceof NumericInputComponent) {
                        NumericInputComponent nic = (NumericInputComponent) c;
                        final String screenVariable = nic.getVariable();
                        if ((screenVariable != null) && screenVariable.matches(variable)) {
                            addResult(
                                    screenVariable,
                                    (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.NUMERIC_INPUT.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.VARIABLE, AbstractComponentController.COMPONENT_TYPES.NUMERIC_INPUT, c, c.getCellCoordinate()
                            );
                        }
                    } else if (c instanceof NumericOutputComponent) {
                        NumericOutputComponent noc = (NumericOutputComponent) c;
                        final String screenVariable = noc.getVariable();
                        if ((screenVariable != null) && screenVariable.matches(variable)) {
                            addResult(
                                    screenVariable,
                                    (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.NUMERIC_OUTPUT.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.VARIABLE, AbstractComponentController.COMPONENT_TYPES.NUMERIC_INPUT, c, c.getCellCoordinate()
                            );
                        }
                    } else if (c instanceof TextOutputComponent) {
                        TextOutputComponent toc = (TextOutputComponent) c;
                        final String screenVariable = toc.getVariable();
                        if ((screenVariable != null) && screenVariable.matches(variable)) {
                            addResult(
                                    screenVariable,
                                    (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.TEXT_OUTPUT.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.VARIABLE, AbstractComponentController.COMPONENT_TYPES.TEXT_OUTPUT, c, c.getCellCoordinate()
                            );
                        }
                    } else if (c instanceof MessageComponent) {
                        MessageComponent mc = (MessageComponent) c;
                        final String screenVariable = mc.getVariable();
                        if ((screenVariable != null) && screenVariable.matches(variable)) {
                            addResult(
                                    screenVariable,
                                    (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.MESSAGE.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.VARIABLE, AbstractComponentController.COMPONENT_TYPES.MESSAGE, c, c.getCellCoordinate()
                            );
                        }
                    }

                }
            }

            // Text search covers message table entries, message default text and text components.
            // A hit reports the whole text that matched.
            if (types.contains(SearchProvider.Types.TEXT)) {
                for (final AbstractComponent c : getComponent().getDisplay().getScreenComponents()) {
                    if (c instanceof MessageComponent) {
                        MessageComponent mc = (MessageComponent) c;
                        for (int key : mc.getTable().keySet()) {
                            String text = mc.getTable().get(key);
                            if (text.matches(variable)) {
                                addResult(text, (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.MESSAGE.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.TEXT, AbstractComponentController.COMPONENT_TYPES.MESSAGE, c, c.getCellCoordinate());
                            }
                        }
                        if ((mc.getDefaultText()).matches(variable)) {
                            addResult(
                                    mc.getDefaultText(),
                                    (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.MESSAGE.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.TEXT, AbstractComponentController.COMPONENT_TYPES.MESSAGE, c, c.getCellCoordinate()
                            );
                        }
                    } else if (c instanceof TextComponent) {
                        TextComponent tc = (TextComponent) c;
                        if (tc.getText().matches(variable)) {
                            addResult(
                                    tc.getText(),
                                    (variablesText.isEmpty() ? "" : "; ") + AbstractComponentController.COMPONENT_TYPES.MESSAGE.displayName() + " (" + c.getCellCoordinate().y + "," + c.getCellCoordinate().x + ")", SearchProvider.Types.TEXT, AbstractComponentController.COMPONENT_TYPES.MESSAGE, c, c.getCellCoordinate()
                            );
                        }
                    }
                }
            }
        }

        @Override
        public int countFound() {
            // Equals the size of the result list, since each addResult call adds one entry and one
            // count.
            return (count);
        }

        @Override
        public List<String> getResult() {
            // Returns the internal list itself, which the next search clears and refills.
            return (result);
        }

        @Override
        public void openSelection(int index) {
            // Opens the editor and goes to the result at index, using the point stored with it.
            DataObject dataObj = getValidDataObject();
            if (!dataObj.isModified()) {
                load();
            }
            OpenSupport openSupport = dataObj.getLookup().lookup(OpenSupport.class);

            openSupport.open();

            // index must be within the lists filled by the last search.
            Pair<String, Point> pair = resultVariables.get(index);
            String variable = pair.first();
            double pointX = pair.second().getX();
            double pointY = pair.second().getY();

            if (variable != null) {
                // tab selects the dialog tab. For each key it becomes 1 when the key's second
                // function is BIT, otherwise 0 when its first is, and otherwise it keeps the value
                // from the previous key.
                int tab = -1;

                for (final ButtonComponent p : getComponent().getFunctionKeys()) {
                    if (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF1()) == ButtonPanel.BUTTON_TYPES.BIT) {
                        tab = 0;
                    }
                    if (ButtonPanel.BUTTON_TYPES.valueOf(p.getTypeF2()) == ButtonPanel.BUTTON_TYPES.BIT) {
                        tab = 1;
                    }

                    // A function key result is recognised by the -999 marker and the key's index.
                    // It opens that key's button dialog with the bit variable text selected.
                    if ((pointY == p.getIndex()) && (pointX == -999)) {
                        controller = new ButtonController();

                        controller.load(
                                p,
                                resourceLookup(GlobalVariables.class),
                                resourceLookup(StGlobalVariablesProvider.class)
                        );
                        controller.setSelectedTab(tab);
                        controller.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                            descriptor.setValid(controller.isValid());
                        });

                        if (tab == 0) {
                            controller.getComponent().getBitPanelF1().getVariablesEditPanel().selectText();
                        } else {
                            controller.getComponent().getBitPanelF2().getVariablesEditPanel().selectText();
                        }

                        descriptor = new DialogDescriptor(
                                controller.getComponent(),
                                NbBundle.getMessage(ScreenDataNode.class, "ScreenDataNode.EditButton")
                        );

                        Object option = DialogDisplayer.getDefault().notify(descriptor);
                        if (option == DialogDescriptor.OK_OPTION) {
                            controller.store(p);
                            dataObj.setModified(true);
                        }
                    }
                }

                // For component results, every component whose cell coordinate equals the stored
                // point is passed to adjustAndMoveComponent.
                getComponent().getDisplay().getScreenComponents().stream()
                        .filter(c -> ((c.getCellCoordinate().getX() == pointX) && (c.getCellCoordinate().getY() == pointY)))
                        .forEachOrdered(c -> {
                            getComponent().adjustAndMoveComponent(c);
                        });
            }
        }

        @Override
        public void replaceSelection(int index, String regSource, String regDest) {
        }

        @Override
        public void link(Map<Log.Key, String> data) {
            // Opens the screen and shows the place named by an output-log entry: a function key
            // opens its button dialog, and a screen component is highlighted.
            DataObject dataObj = getValidDataObject();
            OpenSupport openSupport = dataObj.getLookup().lookup(OpenSupport.class);

            openSupport.open();

            if (data.containsKey(Log.Key.FUNCTIONKEY)) {
                String functionKey = data.get(Log.Key.FUNCTIONKEY);

                for (final ButtonComponent bc : getComponent().getFunctionKeys()) {
                    // The key text after its first character is a 1-based number. "F9" gives index
                    // 8: 8 % 6 = 2 picks the key at index 2, and 8 / 6 = 1 picks the second
                    // function's tab. "F3" gives index 2 and tab 0, matching the labels built by
                    // search.
                    int functionKeyIndex = Integer.parseInt(functionKey.substring(1)) - 1;

                    if (bc.getIndex() == (functionKeyIndex % 6)) {
                        controller = new ButtonController();

                        controller.load(
                                bc,
                                resourceLookup(GlobalVariables.class),
                                resourceLookup(StGlobalVariablesProvider.class)
                        );

                        int selectedTab = functionKeyIndex / 6;
                        controller.setSelectedTab(selectedTab);

                        if (data.containsKey(Log.Key.VARIABLE)) {
                            // When the log entry names a variable, the variable field of the
                            // chosen function's bit panel is selected.
                            if (selectedTab > 0) {
                                controller.getComponent().getBitPanelF2().getVariablesEditPanel().selectText();
                            } else {
                                controller.getComponent().getBitPanelF1().getVariablesEditPanel().selectText();
                            }
                        }

                        controller.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                            descriptor.setValid(controller.isValid());
                        });

                        descriptor = new DialogDescriptor(
                                controller.getComponent(),
                                NbBundle.getMessage(ScreenDataNode.class, "ScreenDataNode.EditButton")
                        );

                        Object option = DialogDisplayer.getDefault().notify(descriptor);
                        if (option == DialogDescriptor.OK_OPTION) {
                            controller.store(bc);
                            dataObj.setModified(true);
                        }
                    }
                }
            } else if (data.containsKey(Log.Key.SCREENCOMPONENT)) {
                // Row and column in the log data are 1-based and are converted to the 0-based cell
                // coordinates.
                int row = Integer.parseInt(data.get(Log.Key.ROW)) - 1;
                int column = Integer.parseInt(data.get(Log.Key.COLUMN)) - 1;

                // Every component's border is set, true only at the given cell, so earlier
                // highlights are cleared.
                getComponent().getDisplay().getScreenComponents().stream().forEach(c -> {
                    if ((c.getCellCoordinate().x == column) && (c.getCellCoordinate().y == row)) {
                        c.setBorder(true);
                    } else {
                        c.setBorder(false);
                    }
                });
            }
        }

    }

}
