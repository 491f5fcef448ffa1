/*
 * Lets the user turn off the project's main Modbus RTU file. The action is enabled only for the
 * .xmr file whose base name matches the owning resource's main RTU entry. When it runs, it takes
 * the controller from the global selection, reloads the model and variable table, then clears the
 * main file and sets the disabled flag. Finally it refreshes the former main file's node, so the
 * bold name and the brown icon in ModbusRtuDataNode go away.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.DisableModbusRtuFileAction")
@ActionRegistration(displayName = "#CTL_disableMainFile", lazy = false)
@ActionReference(path = "Loaders/text/x-xmr/Actions", position = 310)
public class DisableModbusRtuFileAction extends AbstractAction implements ContextAwareAction {

    public DisableModbusRtuFileAction() {
        this(null);
    }

    private final FileObject contextFile;

    public DisableModbusRtuFileAction(FileObject contextFile) {
        super(Bundle.CTL_disableMainFile());
        this.contextFile = contextFile;
        if (contextFile != null) {
            Resource resource = Resource.fileOwnerQuery(contextFile);
            if (resource != null && resource.getMainModbusRtu() != null) {
                // Only base names are compared, without extension. A file "line1.xmr" is enabled
                // when the main RTU entry's name is "line1".
                setEnabled(resource != null && resource.getMainModbusRtu().getName().equals(contextFile.getName()));
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The controller comes from the global selection, not from contextFile. ModbusRtuDataNode
        // puts its controller into its lookup. If no controller is selected, nothing happens.
        ModbusRtuServiceController controller = Utilities.actionsGlobalContext().lookup(ModbusRtuServiceController.class);
        if (controller != null) {
            // The model and variable table are reloaded before the main file is cleared, so the
            // flags below are set on freshly loaded state.
            controller.load();
            DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
            controller.loadVariableTable(dataObj);
            updateFiles(controller);
        }
    }

    public void updateFiles(ModbusRtuServiceController controller) {
        // The old main file is read before it is cleared; afterwards the controller no longer
        // reports it.
        FileObject oldMain = controller.getMain();
        controller.setMain(null);
        controller.setMainDisabled(true);
        if (oldMain != null) {
            try {
                Node node = DataObject.find(oldMain).getNodeDelegate();
                if (node instanceof ModbusRtuDataNode) {
                    ModbusRtuDataNode dataNode = (ModbusRtuDataNode) node;
                    // updateDisplayName ignores its argument. It fires display-name and icon
                    // changes, and the node then redraws from the controller's new main and
                    // disabled state.
                    dataNode.updateDisplayName(node.getDisplayName());
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        controller.setMain(null);
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        DataObject dataObj = actionContext.lookup(DataObject.class);
        FileObject file = dataObj != null ? dataObj.getPrimaryFile() : null;
        return new DisableModbusRtuFileAction(file);
    }
}
