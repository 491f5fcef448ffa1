/*
 * Shows a device's PDOs as a tree table that fills the panel. Its rows are PDO or BasicEdsObject
 * entries, and the render provider tells them apart. The constructor stores the device and the PDO
 * list, then builds the Outline. The tree model reads the PDO list, and the row model reads the
 * device's object dictionary. A private render provider bolds enabled PDOs, tags follow PDOs,
 * builds an HTML tooltip of each PDO's communication settings and picks an icon by PDO type.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.util.ImageUtilities;

public class CanOpenPdoOutline extends JPanel {

    public static final String PROP_MODIFIED = "PropModified";
    private final Node device;
    private final List<PDO> pdoList;
    private Outline outline;

    private final Colors colors = new Colors();

    public CanOpenPdoOutline(Node device, List<PDO> pdoList) {
        this.device = device;
        this.pdoList = pdoList;
        initComponents();
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // The final true is the large-model flag of createOutlineModel. The row model gets the
        // device's object dictionary, not the PDO list.
        OutlineModel mdl = DefaultOutlineModel.createOutlineModel(new CanOpenPdoOutlineTreeModel(this.pdoList), new CanOpenPdoOutlineRowModel(this.device.getObjectDictionary()), true);
        outline = new Outline();

        outline.setBackground(colors.BACKGROUND_OUTLINE_VIEW);

        outline.setRenderDataProvider(new CanOpenPdoRenderDataProvider());
        outline.setIntercellSpacing(new Dimension(0, 0));
        // The root row is hidden, so only its descendants are listed.
        outline.setRootVisible(false);
        outline.setShowGrid(false);
        outline.setModel(mdl);

        this.add(outline, BorderLayout.CENTER);
    }

    public Outline getOutline() {
        return this.outline;
    }

    private class CanOpenPdoRenderDataProvider implements RenderDataProvider {

        @Override
        public String getDisplayName(Object o) {
            if (o instanceof PDO) {
                PDO pdo = (PDO) o;

                // The FOLLOW suffix is added before the HTML wrapper so it lands inside the bold
                // markup. An enabled follow PDO named TPDO1 becomes <html><b>TPDO1
                // (FOLLOW)</b></html>, while a disabled one stays TPDO1 (FOLLOW).
                String result = pdo.getName();

                if (pdo.isFollowPdo()) {
                    result = String.format("%s (FOLLOW)", result);
                }
                if (pdo.isEnabled()) {
                    result = String.format("<html><b>%s</b></html>", result);
                }

                return result;
            } else if (o instanceof BasicEdsObject) {
                BasicEdsObject obj = (BasicEdsObject) o;
                // Dictionary entries show their parameter name, and any other object gets an empty
                // label.
                return obj.getParameterName();
            }

            return "";
        }

        @Override
        public boolean isHtmlDisplayName(Object o) {
            // Labels are always flagged as HTML, which lets the markup of enabled PDOs show as
            // bold text.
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
            // Only PDO rows get a tooltip. COB-ID and transmission type are always listed, while
            // event and inhibit times appear only when non-null. An event time of 100 reads 100
            // ms, and an inhibit time of 10 reads 10 (x100us).
            if (o instanceof PDO) {
                PDO pdo = (PDO) o;
                StringBuilder sb = new StringBuilder();
                sb.append("<html>");
                sb.append("<b>COB-ID: </b>");
                sb.append(pdo.getCobIdAsString());
                sb.append("<br>");
                sb.append("<b>Transmission Type: </b>");
                sb.append(pdo.getTransmissionTypeAsString());
                if (pdo.getEventTime() != null) {
                    sb.append("<br>");
                    sb.append("<b>Event Time: </b>");
                    sb.append(pdo.getEventTime());
                    sb.append(" ms");
                }
                if (pdo.getInhbitTime() != null) {
                    sb.append("<br>");
                    sb.append("<b>Inhbit Time: </b>");
                    sb.append(pdo.getInhbitTime());
                    sb.append(" (x100us)");
                }
                sb.append("</html>");
                return sb.toString();
            }
            return null;
        }

        @Override
        public Icon getIcon(Object o) {
            if (o instanceof PDO) {
                PDO pdo = (PDO) o;
                // Only RxPDO gets the receive icon, and every other PDO type falls through to the
                // transmit icon.
                if (pdo.getType() == PDO.PDO_TYPE.RxPDO) {
                    return new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/rxpdo_icon_16.png"));
                } else {
                    return new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/txpdo_icon_16.png"));
                }
            } else if (o instanceof BasicEdsObject) {
                // All dictionary entries share the mapping icon, and any other object is drawn
                // without one.
                return new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/pdo_mapping_icon_16.png"));
            }

            return null;
        }
    }
}
