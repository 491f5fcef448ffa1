/*
 * Makes the selected xcn file the main file of its CANopen controller and refreshes the display
 * names of both the new and the previous main file's nodes. The action is registered among the
 * actions of the text/x-xcn loader. The constructor resolves the owning Resource from the
 * DataObject selected at construction. isEnabled reads that resource's AbstractConnection, so the
 * action is disabled while the connection is connected. actionPerformed takes the
 * AbstractCanOpenController from the global action context and passes it to updateFiles.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.CanOpenDataNode;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlcanopenprotocolfilesupport.action.SetAsMainCanOpenAction")
@ActionRegistration(displayName = "#CTL_SetMainFile")
@ActionReference(path = "Loaders/text/x-xcn/Actions", position = 300)
public class SetAsMainCanOpenAction extends AbstractAction implements ActionListener {

    private final DataObject dataObject;
    private final Resource resource;

    public SetAsMainCanOpenAction() {
        super(Bundle.CTL_SetMainFile());
        dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);
        // Requires a DataObject in the global context at construction; later enablement checks
        // rely on this resource.
        resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final AbstractCanOpenController controller = Utilities.actionsGlobalContext()
                .lookup(AbstractCanOpenController.class);
        updateFiles(controller);
    }

    @Override
    public boolean isEnabled() {
        // The resource must provide an AbstractConnection in its lookup; its connected state is
        // read fresh on each call.
        final AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        return !connection.isConnected();
    }

    private void updateFiles(final AbstractCanOpenController controller) {
        // The previous main file is read before setMain so that its node can still be refreshed
        // afterwards.
        final FileObject oldFile = controller.getMain();
        final DataObject data = Utilities.actionsGlobalContext().lookup(DataObject.class);
        FileObject newFile = data.getPrimaryFile();
        controller.setMain(newFile);
        Node node = Utilities.actionsGlobalContext().lookup(DataObject.class).getNodeDelegate();
        // Only nodes that are CanOpenDataNode get updateDisplayName, each with its own current
        // display name.
        if (node instanceof CanOpenDataNode) {
            ((CanOpenDataNode) node).updateDisplayName(node.getDisplayName());
        }
        // With no previous main file, only the new node is refreshed. A missing DataObject for the
        // old file is logged and does not undo setMain.
        if (oldFile != null) {
            try {
                node = DataObject.find(oldFile).getNodeDelegate();
                if (node instanceof CanOpenDataNode) {
                    ((CanOpenDataNode) node).updateDisplayName(node.getDisplayName());
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

}
