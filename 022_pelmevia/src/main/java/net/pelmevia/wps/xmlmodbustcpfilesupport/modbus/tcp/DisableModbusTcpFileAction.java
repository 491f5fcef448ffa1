/*
 * Adds a context-menu action for x-xmt files that turns off the project's main Modbus TCP file. An
 * instance is enabled only when its file is the owning Resource's current main TCP file, compared
 * by base name. Running it works on the controller and DataObject found in the global selection,
 * not on the context file. It reloads the controller, rebuilds the variable table, then clears the
 * main file and marks main handling disabled. The nodes of every TCP config file are refreshed
 * both before and after that change.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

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

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.DisableModbusTcpFileAction")
@ActionRegistration(displayName = "#CTL_DisableFile", lazy = false)
@ActionReference(path = "Loaders/text/x-xmt/Actions", position = 310)
public class DisableModbusTcpFileAction extends AbstractAction implements ContextAwareAction {

    /**
     * Selected file, or null for the registered instance, which stays disabled.
     */
    private final FileObject contextFile;

    public DisableModbusTcpFileAction() {
        this(null);
    }

    public DisableModbusTcpFileAction(FileObject contextFile) {
        super(Bundle.CTL_DisableFile());
        this.contextFile = contextFile;

        if (contextFile != null) {
            Resource resource = Resource.fileOwnerQuery(contextFile);
            if (resource != null && resource.getMainModbusTcp() != null) {
                // getName has no extension, so only base names are compared.
                setEnabled(resource != null && resource.getMainModbusTcp().getName().equals(contextFile.getName()));
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The controller comes from the global selection, not from contextFile.
        ModbusTcpServiceController controller = Utilities.actionsGlobalContext()
                .lookup(ModbusTcpServiceController.class);
        if (controller != null) {
            controller.load();
            DataObject dataObj = Utilities.actionsGlobalContext().lookup(DataObject.class);
            controller.loadVariableTable(dataObj);
            updateFiles(controller);
        }
    }

    public void updateFiles(ModbusTcpServiceController controller) {
        // Nodes are refreshed from the resource's current TCP config list; each one fires
        // display-name and icon changes, so the tree reads the controller's state again.
        FileObject[] oldFiles = controller.getResource().getTcpConfigs();
        for (FileObject file : oldFiles) {
            try {
                Node n = DataObject.find(file).getNodeDelegate();
                if (n instanceof ModbusTcpDataNode nr) {
                    nr.updateDisplayName(n.getDisplayName());
                }
            } catch (DataObjectNotFoundException ex) {
                // A file without a DataObject is logged, and the loop continues with the next
                // file.
                Exceptions.printStackTrace(ex);
            }
        }

        controller.setMain(null);
        // With main cleared and disabled, ModbusTcpDataNode shows the grey icon and a plain,
        // non-bold name.
        controller.setMainDisabled(true);

        // The config list is read again after the change, and every listed node is refreshed.
        FileObject[] newFiles = controller.getResource().getTcpConfigs();
        for (FileObject file : newFiles) {
            controller.setMain(null);
            try {
                Node n = DataObject.find(file).getNodeDelegate();
                if (n instanceof ModbusTcpDataNode nr) {
                    nr.updateDisplayName(n.getDisplayName());
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
            controller.setMain(null);
        }
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        DataObject dataObj = actionContext.lookup(DataObject.class);
        // Without a DataObject in the context, the instance gets a null file and is disabled.
        FileObject file = dataObj != null ? dataObj.getPrimaryFile() : null;
        return new DisableModbusTcpFileAction(file);
    }
}
