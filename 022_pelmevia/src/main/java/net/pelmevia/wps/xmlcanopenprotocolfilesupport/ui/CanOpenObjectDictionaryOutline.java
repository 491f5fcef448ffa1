/*
 * Shows a CanOpen object dictionary as a tree table and lets the user edit writable entries in it.
 * A tree model over the dictionary and a row model for the value columns are merged into one
 * OutlineModel. A render provider gives areas, indexed objects and sub-index entries their own
 * labels, tooltips and icons. A double click on an editable sub-entry opens a dialog, and an
 * accepted, valid value is written into the entry, which is marked changed and then shows in bold.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.ObjectValue;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel.ObjectEditValuePanel;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class CanOpenObjectDictionaryOutline extends JPanel {

    /**
     * Fired with null old and new values; a property change with null values is never suppressed
     * as equal, so every edit reaches listeners, but they must re-read the entry rather than read
     * the event.
     */
    public static final String PROP_OBJECT_VALUE = "PropObjectValue";

    private final ObjectDictionary objectDictionary;
    private final Colors colors;
    /**
     * Set once in initComponents; the mouse listener and getOutline both read this same instance.
     */
    private Outline outline;

    /**
     * Instances a new CanOpenObjectDictionaryOutline.
     *
     * @param objectDictionary The object dictionary of the CanOpen slave.
     */
    public CanOpenObjectDictionaryOutline(ObjectDictionary objectDictionary) {

        super();
        this.colors = new Colors();
        this.objectDictionary = objectDictionary;
        this.initComponents();

    }

    @SuppressWarnings("unchecked")

    private void initComponents() {

        this.setLayout(new BorderLayout());

        // Tree and row models are combined here, so the column set comes from the row model, not
        // from this panel.
        OutlineModel mdl = DefaultOutlineModel.createOutlineModel(
                new CanOpenObjectDictionaryTreeModel(this.objectDictionary), new CanOpenObjectDictionaryRowModel(), true);

        this.outline = new Outline();
        this.outline.setBackground(this.colors.BACKGROUND_OUTLINE_VIEW);
        this.outline.setRenderDataProvider(new CanOpenObjectDictionaryRenderDataProvider());
        this.outline.setIntercellSpacing(new Dimension(0, 0));
        // The root row is hidden, so the visible tree starts at the root's children.
        this.outline.setRootVisible(false);
        this.outline.setShowGrid(false);
        this.outline.setModel(mdl);

        // Double click on a writable object opens the value editor.
        this.outline.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // The row comes from the current selection, not from the click point, and is -1
                // when nothing is selected.
                int row = outline.getSelectedRow();
                if (mouseEvent.getClickCount() == 2 && row != -1) {
                    // Column 0 is the tree column, whose value is the node object itself rather
                    // than a cell string.
                    Object selected = outline.getValueAt(row, 0);
                    if (selected instanceof BasicEdsObject obj) {
                        // Constant and read-only entries are skipped without any dialog or
                        // message.
                        if (obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_CONST || obj.getAccessType() == AbstractCanOpenController.ACCESSTYPE.AT_RO) {
                            return;
                        }
                        ObjectEditValuePanel component = new ObjectEditValuePanel(obj);
                        // The dialog title is localized from a key and filled with the entry's
                        // parameter name; a true result means the user confirmed.
                        boolean confirm = CanOpenDialog.showCustomDialog(NbBundle.getMessage(CanOpenObjectDictionaryOutline.class, "CTL_EDIT_VALUE", obj.getParameterName()), component);
                        if (confirm) {
                            ObjectValue newValue = component.getObjectValue();
                            // The range check takes the value as a long, so a 32-bit unsigned
                            // value at or above 2^31 is checked as the number it is. Only boolean,
                            // integer and unsigned values have an integer to check; a real,
                            // string, time or domain value is stored as typed.
                            if (!String.valueOf(obj.getDataType()).matches("ODT_(BOOLEAN|INTEGER|UNSIGNED)\\d*")
                                    || obj.isValueInRange(newValue.getIntegerValue())) {
                                // The typed value is converted to the format of the entry's actual
                                // value before it is stored.
                                obj.getActualValue().setNewValue(newValue.getValue(obj.getActualValue().getFormat()));
                                obj.setChanged(Boolean.TRUE);
                                // The event is fired only after the value is set and the entry is
                                // marked changed, so listeners see the new state.
                                fireObjectChanged();
                            } else {
                                // On this path the entry's value and changed flag stay as they
                                // were.
                                CanOpenDialog.showError("Value out of range.");
                            }
                        }

                    }
                }
            }
        });

        this.add(this.outline, BorderLayout.CENTER);
    }

    public Outline getOutline() {
        return this.outline;
    }

    private void fireObjectChanged() {
        firePropertyChange(PROP_OBJECT_VALUE, null, null);
    }

    private class CanOpenObjectDictionaryRenderDataProvider implements RenderDataProvider {

        @Override
        public String getDisplayName(Object o) {
            // Branch order matters: a node matching EdsObject is labelled by index even if it is
            // also a BasicEdsObject. For index 0x1018 the label starts with "1018 - ", and for
            // sub-index 5 it starts with "05: ".
            if (o instanceof CanOpenObjectDictionaryRoot.CanOpenObjectDictionaryArea area) {
                return area.getName();
            } else if (o instanceof EdsObject edsObj) {
                String result = String.format("%04X - %s", edsObj.getIndex(), edsObj.getParameterName());
                if (edsObj.isChanged()) {
                    result = String.format("<html><b>%s</b></html>", result);
                }
                return result;
            } else if (o instanceof BasicEdsObject obj) {
                String result = String.format("%02X: %s", obj.getSubIndexAsInteger(), obj.getParameterName());
                if (obj.isChanged()) {
                    result = String.format("<html><b>%s</b></html>", result);
                }
                return result;
            }
            // Any other node type gets an empty label.
            return "";
        }

        @Override
        public boolean isHtmlDisplayName(Object o) {
            // Every label is treated as HTML, which the bold wrapping of changed entries needs.
            return true;
        }

        @Override
        public Color getBackground(Object o) {
            return UIManager.getColor("Tree.background");
        }

        @Override
        public Color getForeground(Object o) {
            return UIManager.getColor("Tree.foreground");
        }

        @Override
        public String getTooltipText(Object o) {

            if (o instanceof EdsObject edsObj) {
                // With no data type the tooltip leaves out the Type line, as nothing is passed to
                // the type formatter.
                if (edsObj.getObject().getDataType() == null) {
                    return String.format("<html><b>Index:</b> %04X<br><b>Name:</b> %s<br></html>", edsObj.getIndex(),
                            edsObj.getParameterName());
                }
                return String.format("<html><b>Index:</b> %04X<br><b>Name:</b> %s<br><b>Type:</b> %s</html>", edsObj.getIndex(),
                        edsObj.getParameterName(), CanOpenUtil.objectDataTypeToString(edsObj.getObject().getDataType()));
            } else if (o instanceof BasicEdsObject obj) {
                return String
                        .format("<html><b>SubIndex:</b> %02X<br><b>Name:</b> %s<br><b>Type:</b> %s<br><b>Access:</b> %s</html>",
                                obj.getSubIndexAsInteger(), obj.getParameterName(),
                                CanOpenUtil.objectDataTypeToString(obj.getDataType()), CanOpenUtil.accessTypeToString(obj.getAccessType()));
            }
            // A null result means no tooltip for areas and any other node.
            return null;
        }

        @Override
        public Icon getIcon(Object o) {
            // A new ImageIcon is made on each call; the loaded image comes from ImageUtilities.
            if (o instanceof CanOpenObjectDictionaryRoot.CanOpenObjectDictionaryArea) {
                return new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/area_icon_16.png"));
            } else if (o instanceof EdsObject) {
                return new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/eds_object_icon_16.png"));
            } else if (o instanceof BasicEdsObject) {
                return new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/basic_eds_object_icon_16.png"));
            }
            return null;
        }
    }

}
