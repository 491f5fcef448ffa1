package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.CanOpenPdoOutlineController;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * The receive and transmit PDOs of a node, each as a tree of PDOs and their mapping entries with a
 * toolbar to add, remove and reorder mappings. Double-clicking a PDO edits its communication
 * parameters. Every change is re-fired as "PropModified".
 */
public class PdoConfigPanel extends JPanel implements PropertyChangeListener {

    /**
     * Same event name that the channel and follow panels fire.
     */
    public static final String PROP_MODIFIED = "PropModified";

    private static final String RESOURCES = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/";
    /**
     * Shared by all instances and loaded once; false asks for no locale-specific variant of the
     * image.
     */
    public static final Icon ADD_MAPPING_ICON = ImageUtilities.loadImageIcon(RESOURCES + "add_mapping_16.png", false);
    public static final Icon REMOVE_MAPPING_ICON = ImageUtilities.loadImageIcon(RESOURCES + "remove_mapping_16.png", false);
    public static final Icon PREV_MAPPING_ICON = ImageUtilities.loadImageIcon(RESOURCES + "prev_mapping_16.png", false);
    public static final Icon NEXT_MAPPING_ICON = ImageUtilities.loadImageIcon(RESOURCES + "next_mapping_16.png", false);

    public PdoConfigPanel(Node device) {
        super(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(NbBundle.getMessage(PdoConfigPanel.class, "PdoConfigPanel.rxPdo.text"),
                createPdoTab(device, device.getReceivePDOs(), PDO.PDO_TYPE.RxPDO));
        tabs.addTab(NbBundle.getMessage(PdoConfigPanel.class, "PdoConfigPanel.txPdo.text"),
                createPdoTab(device, device.getTransmitPDOs(), PDO.PDO_TYPE.TxPDO));
        add(tabs, BorderLayout.CENTER);
    }

    private JPanel createPdoTab(Node device, List<PDO> pdoList, PDO.PDO_TYPE type) {
        // One controller per tab, each watched for modifications.
        CanOpenPdoOutlineController controller = new CanOpenPdoOutlineController(device, pdoList, type);
        controller.addPropertyChangeListener(this);
        JPanel tab = new JPanel(new BorderLayout());
        // The toolbar is built first: the controller's selection handling uses its buttons.
        tab.add(controller.createToolBar(), BorderLayout.NORTH);
        tab.add(new JScrollPane(controller.getOutline()), BorderLayout.CENTER);
        return tab;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (PROP_MODIFIED.equals(evt.getPropertyName())) {
            // Re-fired with null values so the event is always delivered, with this panel as the
            // source.
            firePropertyChange(PROP_MODIFIED, null, null);
        }
    }
}
