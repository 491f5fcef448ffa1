/*
 * Shows an axes file as a tree node whose leaf children are its axes, and supplies the services
 * that read and extend that axis list. XaxController parses the file once through the shared
 * static JAXB unmarshaller and caches the resulting AXES. XaxChildrenKeys takes its keys from that
 * list and builds one XaxNode per axis. AxesActionsController runs the add-axis wizard and appends
 * the chosen axis to the list it gets through the node's AxesProvider. It may also add a CANopen
 * slave to the project's main CAN file, then resets the child keys so the new axis appears. The
 * node and both controllers are published in the node's lookup, where other code finds them by
 * interface.
 */
package net.pelmevia.wps.xmlaxesfilesupport;

import java.awt.Component;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlaxesapi.AxesActionsProvider;
import net.pelmevia.wps.xmlaxesapi.AxesProvider;
import net.pelmevia.wps.xmlaxesapi.AxesUtils;
import net.pelmevia.wps.xmlaxesapi.CANOPENTYPEWrapper;
import net.pelmevia.wps.xmlaxesapi.INTERFACEWrapper;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXES;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXIS;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.CANOPENTYPE;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.INTERFACE;
import net.pelmevia.wps.xmlaxesfilesupport.actions.XaxAddAxesVisualPanel1;
import net.pelmevia.wps.xmlaxesfilesupport.actions.XaxAddAxesWizardPanel1;
import net.pelmevia.wps.xmlcanopenapi.CanopenActionsProvider;
import net.pelmevia.wps.xmlcanopenapi.CanopenSlavesWrapper;
import net.pelmevia.wps.xmlcanopenapi.controller.AbstractCanopenController;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.actions.OpenAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

public class XaxDataNode extends DataNode {

    /**
     * Set by the public constructor only after the private one returns, so it is still null while
     * the superclass constructor runs.
     */
    XaxDataObject dataObject;

    private final InstanceContent content;

    private AXES axes = null;

    /**
     * Shared by every node and filled once by createJAXB; getAxes reads through unmarshal.
     */
    public static JAXBContext jaxbContext;
    public static Marshaller marshal;
    public static Unmarshaller unmarshal;

    /**
     * Leaf node for one AXIS, labelled as number, interface value, equipment and profile; axis 2
     * shows as "2: <interface value> | <equipment> | <profile>".
     */
    private static final class XaxNode extends AbstractNode {

        private final AXIS axis;

        public XaxNode(AXIS axis) {
            super(Children.LEAF);
            this.axis = axis;

            setDisplayName(String.format("%d: %s | %s | %s", axis.getNumber(), axis.getAxisinterface().value(), axis.getEquipment(), axis.getProfile()));

        }

        /**
         * Rebuilt on each call instead of returning the label set in the constructor, so later
         * changes to the axis object show the next time the label is asked for.
         */
        @Override
        public String getDisplayName() {
            return String.format("%d: %s | %s | %s", axis.getNumber(), axis.getAxisinterface().value(), axis.getEquipment(), axis.getProfile());
        }

        @Override
        public String getHtmlDisplayName() {
            return getDisplayName();
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlaxesfilesupport/resources/gear.png");
        }

    }

    /**
     * Child factory keyed by the AXIS objects themselves; each key yields exactly one leaf node.
     */
    private static class XaxChildrenKeys extends Children.Keys<AXIS> {

        private final XaxController controller;

        public XaxChildrenKeys(XaxController controller) {
            this.controller = controller;
            setRootKeys();
        }

        /**
         * Re-reads the controller's current list and installs it as the keys. The constructor
         * calls this, and so does refreshAxes after an axis is added, so the tree follows the
         * list.
         */
        private void setRootKeys() {
            List<AXIS> axis = controller.getAxes().getAXIS();

            setKeys(axis);
        }

        @Override
        protected Node[] createNodes(AXIS axis) {
            return new Node[]{new XaxNode(axis)};
        }

    }

    /**
     * Holds the parsed model for one data object and is published in the node lookup as the
     * AxesProvider.
     */
    public static class XaxController implements AxesProvider {

        XaxDataObject dataObject;

        private AXES axes = null;

        public XaxController(XaxDataObject dataObject) {
            this.dataObject = dataObject;
        }

        /**
         * Reads and caches the file on the first call only. A locked file or content that does not
         * parse leaves the model unread; an empty AXES is then returned without being cached or
         * marking the data object modified, so a later call reads again. For an empty file, as
         * created for a new resource, or an I/O error (only logged), an empty AXES is cached
         * instead and the data object is marked modified, which registers its save cookie.
         */
        @Override
        public AXES getAxes() {
            if (axes == null) {
                InputStream input = null;
                FileObject file = dataObject.getPrimaryFile();
                // A locked file is not read at all and counts as unread.
                boolean unread = file.isLocked();
                if (!unread) {
                    try {
                        createJAXB();
                        input = file.getInputStream();
                        axes = (AXES) unmarshal.unmarshal(input);
                        input.close();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    } catch (JAXBException ex) {
                        // Only a non-empty file that fails to parse is logged and treated as
                        // unread. A zero-length file falls through silently to the empty-model
                        // branch below.
                        if (file.getSize() > 0) {
                            Exceptions.printStackTrace(ex);
                            unread = true;
                        }
                    } finally {
                        // Closes the stream when unmarshal threw before the close in the try block
                        // ran.
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }
                if (unread) {
                    return new AXES();
                }
            }
            if (axes == null) {
                axes = new AXES();

                dataObject.setModified(true);
            }

            return axes;
        }

        /**
         * Opens the editor through the data object's open support, the same support the node's
         * preferred Open action reaches.
         */
        public void openAxes() {
            dataObject.getOpenSupport().open();
        }

    }

    /**
     * Published in the node lookup as the AxesActionsProvider; it adds axes to the data object it
     * was built for.
     */
    private static final class AxesActionsController implements AxesActionsProvider {

        private final DataObject dataObject;

        public AxesActionsController(DataObject dataObject) {
            this.dataObject = dataObject;
        }

        @Override
        public void addAxes() {
            List<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<>();
            XaxAddAxesWizardPanel1 xaxAddAxesWizardPanel1 = new XaxAddAxesWizardPanel1(dataObject);
            panels.add(xaxAddAxesWizardPanel1);
            // One step name per panel; with the single panel here the array has length 1.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                // Default step name to component name of panel.
                steps[i] = c.getName();
                if (c instanceof JComponent) { // assume Swing components
                    JComponent jc = (JComponent) c;
                    // Sets step number of a component
                    jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                    // Sets steps names for a panel
                    jc.putClientProperty("WizardPanel_contentData", steps);
                    // Turn on subtitle creation on each step
                    jc.putClientProperty("WizardPanel_autoWizardStyle", true);
                    // Show steps on the left side with the image on the background
                    jc.putClientProperty("WizardPanel_contentDisplayed", true);
                    // Turn on numbering of all steps
                    jc.putClientProperty("WizardPanel_contentNumbered", true);
                }
            }
            WizardDescriptor wiz = new WizardDescriptor(new WizardDescriptor.ArrayIterator<WizardDescriptor>(panels));
            // {0} will be replaced by WizardDesriptor.Panel.getComponent().getName()
            wiz.setTitleFormat(new MessageFormat("{0}"));
            wiz.setTitle("...dialog title...");
            // Only Finish applies the choices; cancelling or closing the dialog leaves the model
            // and the tree unchanged.
            if (DialogDisplayer.getDefault().notify(wiz) == WizardDescriptor.FINISH_OPTION) {
                // The choices are read from the wizard's visual panel after the dialog has closed.
                XaxAddAxesVisualPanel1 component = xaxAddAxesWizardPanel1.getComponent();
                INTERFACEWrapper interfaceWrapper = component.getINTERFACEWrapper();
                CANOPENTYPEWrapper canopentypeWrapper = component.getCANOPENTYPEWrapper();
                CanopenSlavesWrapper canopenSlavesWrapper = component.getCanopenSlavesWrapper();

                CANOPENTYPE canopentype = canopentypeWrapper.getCanopentype();
                INTERFACE i = interfaceWrapper.getInterface();

                // The chosen axis takes the smallest free number in the axis list.
                AXES axes = dataObject.getNodeDelegate().getLookup().lookup(AxesProvider.class).getAxes();
                AXIS axis = AxesUtils.findFreeAxis(axes, AxesProvider.MAX_AXIS);
                // With no free number nothing is added to the list, yet the CANopen slave step and
                // the refresh below still run.
                if (axis != null) {
                    axis.setAxisinterface(i);
                    // Type and equipment are kept only where the wizard shows them.
                    if (i == INTERFACE.CANOPEN_0 || i == INTERFACE.CANOPEN_1) {
                        axis.setCanopentype(canopentype);
                        if (canopentype == CANOPENTYPE.WEG) {
                            axis.setEquipment(canopenSlavesWrapper.getEquipment());
                        }
                    }
                    // The list belongs to the AXES returned by the node's AxesProvider. Marking
                    // the object modified registers its save cookie so the change can be written.
                    axes.getAXIS().add(axis);
                    dataObject.setModified(true);
                }

                // A WEG CANopen axis is also added as a slave of the project's main CAN file. If
                // the project has no main CAN file, no slave is added.
                if ((i == INTERFACE.CANOPEN_0 || i == INTERFACE.CANOPEN_1) && canopentype == CANOPENTYPE.WEG) {
                    Resource res = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
                    // The resource's own main CANopen file is preferred. Otherwise the path is
                    // built under the resource folder from the main-key property: a value of main
                    // gives communications/canopen/main followed by CANOPEN_EXTENSION2.
                    FileObject fileMainCanopen = res.getMainCanOpen() != null ? res.getMainCanOpen()
                            : res.getResourceFolder().getFileObject("communications/canopen/" + res.getLookup().lookup(ResourceProperties.class)
                                    .getProperty(AbstractCanopenController.CANOPEN_MAIN_KEY) + AbstractCanopenController.CANOPEN_EXTENSION2);
                    if (fileMainCanopen != null) {
                        try {
                            // If no data object can be found for the CAN file, the error is only
                            // logged and the axis added above stays in the list.
                            DataObject canopenDataObject = DataObject.find(fileMainCanopen);
                            CanopenActionsProvider canopenProvider = canopenDataObject.getNodeDelegate().getLookup().lookup(CanopenActionsProvider.class);
                            canopenProvider.addSlave(canopenSlavesWrapper);

                        } catch (DataObjectNotFoundException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                    // Both branches end with a refresh so the new axis node appears in the tree.
                    refreshAxes();
                } else {
                    refreshAxes();
                }
            }
        }

        /**
         * The cast holds because the node delegate is always an XaxDataNode built with
         * XaxChildrenKeys.
         */
        public void refreshAxes() {
            Node dataNode = dataObject.getNodeDelegate();
            XaxChildrenKeys children = (XaxChildrenKeys) dataNode.getChildren();
            children.setRootKeys();
        }
    }

    /**
     * Builds a fresh controller and actions controller for this object, so each data node owns its
     * own cached model.
     */
    public XaxDataNode(XaxDataObject obj, Lookup lookup) {
        this(obj, new XaxController(obj), new AxesActionsController(obj), lookup, new InstanceContent());
        dataObject = obj;
    }

    private XaxDataNode(DataObject obj, XaxController controller, AxesActionsController actionscontroller,
            Lookup lookup, InstanceContent content) {
        // The node lookup merges the data object's lookup with the content filled below.
        super(obj, new XaxChildrenKeys(controller), new ProxyLookup(new Lookup[]{lookup, new AbstractLookup(content)}));
        this.content = content;
        // Replaces the content with this node, the AxesProvider and the AxesActionsProvider, so
        // callers such as addAxes can find them by interface.
        this.content.set(Arrays.asList(new Object[]{this, controller, actionscontroller}), null);
    }

    public void setAxes(AXES axes) {
        this.axes = axes;
    }

    /**
     * Builds the context, marshaller and unmarshaller only while the context is null; later calls
     * reuse them. A failure in newInstance is only logged and leaves the context null, so the next
     * call tries again.
     */
    public static void createJAXB() {
        if (jaxbContext == null) {
            try {
                jaxbContext = JAXBContext.newInstance("net.pelmevia.wps.xmlaxesapi.xmlclasses");
                marshal = jaxbContext.createMarshaller();
                unmarshal = jaxbContext.createUnmarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public void setDisplayName(String name) {
        // Cuts the name at the first ".xax": "axes.xax" becomes "axes", and "a.xax.xax" becomes
        // "a".
        if (name.endsWith(".xax")) {
            name = name.substring(0, name.indexOf(".xax"));
        }
        super.setDisplayName(name);
    }

    @Override
    public String getHtmlDisplayName() {
        return "<html>" + getDisplayName() + "</html>";
    }

    /**
     * Together with the three methods below, this keeps the node from being renamed, copied, cut
     * or deleted through node actions.
     */
    public boolean canRename() {
        return false;
    }

    public boolean canCopy() {
        return false;
    }

    public boolean canCut() {
        return false;
    }

    public boolean canDestroy() {
        return false;
    }

    @Override
    public Action getPreferredAction() {
        // Double-clicking the node runs Open, which reaches the open support in the data object's
        // cookie set.
        return SystemAction.get(OpenAction.class);
    }

}
