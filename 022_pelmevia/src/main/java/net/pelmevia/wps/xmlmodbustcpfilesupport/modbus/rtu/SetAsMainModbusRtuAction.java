/*
 * Adds a context-menu action for x-xmr files that makes the selected file the main RTU
 * configuration. The selected DataObject is read from the global action context whenever it is
 * needed. Enablement resolves the owning Resource from that selection and allows the action only
 * while the resource's connection is not connected. Running the action takes the controller from
 * the same selection and calls, in order, load, loadVariableTable with the selected DataObject,
 * and updateFiles. updateFiles switches the main file and refreshes the nodes of the new and the
 * previous main file.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

/**
 * With lazy = false the framework creates the action instance itself, so isEnabled is consulted
 * directly for the menu item.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.SetAsMainModbusRtuAction")
@ActionRegistration(displayName = "#CTL_SetMainFile", lazy = false)
@ActionReference(path = "Loaders/text/x-xmr/Actions", position = 300)
public class SetAsMainModbusRtuAction extends AbstractAction implements ActionListener {

    /**
     * Cached Resource of the selected file, or null when nothing was selected at construction.
     */
    private Resource resource;

    /**
     * The resource is looked up here from the selection at construction time; getResource looks
     * it up again from the selection on each call.
     */
    public SetAsMainModbusRtuAction() {
        super(Bundle.CTL_SetMainFile());

        final DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
        this.resource = dataObj == null ? null : Resource.fileOwnerQuery(dataObj.getPrimaryFile());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final ModbusRtuServiceController controller = Utilities
                .actionsGlobalContext().lookup(ModbusRtuServiceController.class);
        // If the selection carries no ModbusRtuServiceController, the action does nothing.
        if (controller != null) {
            controller.load();
            DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
            controller.loadVariableTable(dataObj);
            updateFiles(controller);
        }
    }

    @Override
    public boolean isEnabled() {
        if (getResource() == null) {
            return false;
        }
        // Blocks switching the main file while the resource's connection reports isConnected.
        return !getResource().getLookup().lookup(AbstractConnection.class).isConnected();
    }

    public void updateFiles(ModbusRtuServiceController controller) {
        // The previous main file is captured before setMain overwrites it, so its node can still
        // be refreshed afterwards.
        FileObject oldMain = controller.getMain();
        controller.setMain(Utilities.actionsGlobalContext().lookup(DataObject.class).getPrimaryFile());
        // Clears any disabled state, so the newly chosen file is the active main file.
        controller.setMainDisabled(false);
        
        Node n = Utilities.actionsGlobalContext().lookup(DataObject.class).getNodeDelegate();
        // Only ModbusRtuDataNode offers updateDisplayName; other node types are left untouched.
        if (n instanceof ModbusRtuDataNode nr) {
            nr.updateDisplayName(n.getDisplayName());
        }
        // On the first assignment there is no previous main file, so there is no old node to
        // refresh.
        if (oldMain != null) {
            try {
                Node oldNode = DataObject.find(oldMain).getNodeDelegate();
                if (oldNode instanceof ModbusRtuDataNode nr) {
                    nr.updateDisplayName(oldNode.getDisplayName());
                }
            } catch (DataObjectNotFoundException ex) {
                // A missing DataObject for the old file is only logged; the new main file stays
                // set.
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Resolves the resource from the current selection on each call; the last one found is kept
     * while no DataObject is selected.
     */
    private Resource getResource() {
        final DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
        if (dataObj != null) {
            this.resource = Resource.fileOwnerQuery(dataObj.getPrimaryFile());
        }
        return resource;
    }
}
