/*
 * Offers a tree node for a project resource, but only when a file named DriveScan already sits in
 * that resource's properties folder. createNodes checks for the file and wraps it in a
 * DriveScanNode, or returns null if the file is absent or cannot be resolved. The node shows the
 * file's own data-object node as a leaf. Its lookup holds a CloudServiceWizardAction and the file,
 * its actions come from a layer folder, and its icon and name are fixed.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class DriveScanResourceNodeFactory implements ResourceNodeProvider {

    @Override
    public Node createNodes(Resource resource) {
        try {
            FileObject resourceFolder = resource.getResourcePropertiesFolder();
            // The check goes through java.io.File on the folder's path, so a missing DriveScan
            // file ends the method with null before any FileObject is touched.
            File f = new File(resourceFolder.getPath(), "DriveScan");
            if (!f.exists())
                return null;
            else
                return new DriveScanNode(FileUtil.createData(resourceFolder, "DriveScan"));
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Reached only after an exception was printed; null means the resource gets no DriveScan
        // node.
        return null;
    }

    private final static class DriveScanNode extends FilterNode {

        private DriveScanNode(FileObject file) throws DataObjectNotFoundException {
            // The lookup holds a fresh action instance and the FileObject, so actions that query
            // the node's lookup can reach both.
            super(DataObject.find(file).getNodeDelegate(), FilterNode.Children.LEAF, Lookups.fixed(new Object[]{new CloudServiceWizardAction(), file}));
        }

        @Override
        public Action getPreferredAction() {
            return super.getPreferredAction();
        }

        @Override
        public Action[] getActions(boolean context) {
            // The context flag is ignored; the menu is exactly what is registered under this layer
            // path, and an empty folder gives an empty array.
            List<? extends Action> actions = Utilities.actionsForPath("Loaders/text/CloudService/Actions");
            return actions.toArray(new Action[actions.size()]);
        }

        @Override
        public boolean canCopy() {
            // This and the next three overrides return false, so the node can never be copied,
            // cut, deleted or renamed from the UI.
            return false;
        }

        @Override
        public boolean canCut() {
            return false;
        }

        @Override
        public boolean canDestroy() {
            return false;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/wpsdatacollector/resources/cloud_16.png");
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(DriveScanResourceNodeFactory.class, "DriveScanResourceNodeFactory.DriveScan");
        }
    }
}
