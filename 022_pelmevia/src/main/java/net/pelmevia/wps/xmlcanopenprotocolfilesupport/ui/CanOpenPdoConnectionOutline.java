/*
 * Shows the PDO connections of a CANopen master as a tree table that fills the panel. The
 * constructor builds a CanOpenPdoConnectionListRoot from the master, wraps it in a tree model and
 * a row model, and gives the combined model to a NetBeans Outline. A private render provider gives
 * each row its text and icon by checking which of four nested root types the row object is. Any
 * other object gets empty text and no icon.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.util.ImageUtilities;

public class CanOpenPdoConnectionOutline extends JPanel {

    /**
     * Master whose connections are shown; it is read only in initComponents, when the root is
     * built.
     */
    private final MasterNode master;
    /**
     * Set only by initComponents, so getOutline returns the built table once the constructor has
     * finished.
     */
    private Outline outline;

    private final Colors colors = new Colors();

    public CanOpenPdoConnectionOutline(MasterNode master) {
        this.master = master;
        initComponents();
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        CanOpenPdoConnectionListRoot root = new CanOpenPdoConnectionListRoot(master);

        // The tree model supplies the hierarchy from the root, while the row model, built without
        // the root, supplies the extra columns for each node.
        OutlineModel mdl = DefaultOutlineModel.createOutlineModel(new CanOpenPdoConnectionListTreeModel(root), new CanOpenPdoConnectionListRowModel());
        outline = new Outline();

        outline.setBackground(colors.BACKGROUND_OUTLINE_VIEW);

        outline.setRenderDataProvider(new CanOpenPdoConnectionRenderDataProvider());
        // Zero spacing together with the hidden grid lets cells touch with no gaps or lines
        // between them.
        outline.setIntercellSpacing(new Dimension(0, 0));
        // The root row is hidden, so its children appear as the top-level rows.
        outline.setRootVisible(false);
        outline.setShowGrid(false);
        outline.setModel(mdl);

        this.add(outline, BorderLayout.CENTER);
    }

    public Outline getOutline() {
        return this.outline;
    }

    private class CanOpenPdoConnectionRenderDataProvider implements RenderDataProvider {

        @Override
        public String getDisplayName(Object o) {
            // Each of the four node types uses its own toString as the label; the checks only
            // choose the cast, so the text matches what toString gives for that object.
            if (o instanceof CanOpenPdoConnectionListRoot.PdoGroup) {
                CanOpenPdoConnectionListRoot.PdoGroup pdoGroup = (CanOpenPdoConnectionListRoot.PdoGroup) o;
                return pdoGroup.toString();
            } else if (o instanceof CanOpenPdoConnectionListRoot.NodeConnection) {
                CanOpenPdoConnectionListRoot.NodeConnection nodeConn = (CanOpenPdoConnectionListRoot.NodeConnection) o;
                return nodeConn.toString();
            } else if (o instanceof CanOpenPdoConnectionListRoot.PdoDetail) {
                CanOpenPdoConnectionListRoot.PdoDetail pdoDetail = (CanOpenPdoConnectionListRoot.PdoDetail) o;
                return pdoDetail.toString();
            } else if (o instanceof CanOpenPdoConnectionListRoot.PdoObjectLeaf) {
                CanOpenPdoConnectionListRoot.PdoObjectLeaf leaf = (CanOpenPdoConnectionListRoot.PdoObjectLeaf) o;
                return leaf.toString();
            }

            // Any object that is none of the four node types gets an empty label.
            return "";
        }

        @Override
        public boolean isHtmlDisplayName(Object o) {
            // Every label is passed on as possibly holding HTML markup, whatever the row type.
            return true;
        }

        @Override
        public Color getBackground(Object o) {
            // Background and foreground follow the look and feel's tree colours, the same for
            // every row.
            return UIManager.getColor("Tree.background");
        }

        @Override
        public Color getForeground(Object o) {
            return UIManager.getColor("Tree.foreground");
        }

        @Override
        public String getTooltipText(Object o) {
            return null;
        }

        @Override
        public Icon getIcon(Object o) {
            String path = null;
            if (o instanceof CanOpenPdoConnectionListRoot.PdoGroup) {
                path = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/cobid.png";
            } else if (o instanceof CanOpenPdoConnectionListRoot.NodeConnection) {
                path = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/remote_term.png";
            } else if (o instanceof CanOpenPdoConnectionListRoot.PdoDetail) {
                path = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/connection.png";
            } else if (o instanceof CanOpenPdoConnectionListRoot.PdoObjectLeaf) {
                path = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/pdo_mapping_icon_16.png";
            }

            // A null path means the object is none of the four node types, and the row is drawn
            // without an icon.
            if (path != null) {
                // The icon is loaded from a classpath resource each time a row asks for one.
                return new ImageIcon(ImageUtilities.loadImage(path));
            }

            return null;
        }

    }
}
