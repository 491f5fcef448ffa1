/*
 * Shows a resource's user-error file as a fixed leaf in the project tree. createNodes first makes
 * sure a file named UserError exists in the resource properties folder, then wraps that file's
 * node in UserErrNode. The node's lookup holds a new UserErrorAction and the resource's
 * AbstractUserError. Its menu comes from a layer folder, and it can't be copied, cut, deleted or
 * renamed.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import java.awt.Image;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderfilesupport.usererror.project.UserErrorAction;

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

/**
 * The UserError resource node factory
 */
public class UserErrResourceNodeFactory implements ResourceNodeProvider {

    /**
     * Name of the user-error file, with no extension, in the resource properties folder.
     */
    public static String USERERR_FILE = "UserError";

    public UserErrResourceNodeFactory(){
    }
    
    @Override
    public Node createNodes(Resource resource) {

        try {
            return new UserErrNode(getFile(resource));
        } catch (DataObjectNotFoundException ex) {
            // If no DataObject can be found for the file, the failure is logged and no node is
            // returned.
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * FileUtil.createData returns the existing file or creates it empty. On an IOException the
     * failure is logged and null is returned.
     */
    private static FileObject getFile(Resource resource) {
        FileObject file = null;
        try {
            FileObject resourceFolder = resource.getResourcePropertiesFolder();
            file = FileUtil.createData(resourceFolder, USERERR_FILE);

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return file;
    }

    private static final class UserErrNode extends FilterNode {

        private UserErrNode(FileObject file) throws DataObjectNotFoundException {
            // The explicit lookup replaces the delegate's own, so callers see only the action and
            // the resource's AbstractUserError, not the file's DataObject.
            super(DataObject.find(file).getNodeDelegate(),
                    Children.LEAF, Lookups.fixed(
                            new Object[]{new UserErrorAction(),
                                Resource.fileOwnerQuery(file).getLookup().lookup(AbstractUserError.class)}
                    ));
            disableDelegation(32);
        }

        @Override
        public Action getPreferredAction() {
            return super.getPreferredAction();
        }

        @Override
        public Action[] getActions(boolean context) {
            // The menu is every Action registered under this layer path, in registration order.
            // The context flag is ignored.
            List<? extends Action> actions = Utilities.actionsForPath("Loaders/text/usererr/Actions");
            return actions.toArray(new Action[actions.size()]);
        }

        /**
         * The node is fixed: copy, cut, delete and rename are all refused.
         */
        public boolean canCopy() {
            return false;
        }

        public boolean canCut() {
            return false;
        }

        public boolean canDestroy() {
            return false;
        }

        public boolean canRename() {
            return false;
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/edit_usererr.png");
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(UserErrResourceNodeFactory.class, "LBL_USERERR");
        }
    }
}
