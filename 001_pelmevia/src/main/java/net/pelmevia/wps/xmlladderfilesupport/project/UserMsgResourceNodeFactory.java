/*
 * Gives each project resource one fixed node for its user message file, named UserMsg in the
 * resource's properties folder and created there when absent. The node is a leaf over that file's
 * data node. Its lookup holds a user message action and the project's AbstractUserMsg, its actions
 * are read from a layer folder, and copy, cut, delete and rename are all refused.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import java.awt.Image;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;
import net.pelmevia.wps.xmlladderfilesupport.usermsg.project.UserMsgAction;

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
 * Classe responsável pela criação do nó de mensagens do usuário de um projeto.
 */
public class UserMsgResourceNodeFactory implements ResourceNodeProvider {

    /**
     * Constante referente ao nome do arquivo UserMsg.
     */
    public static String USERMSG_FILE = "UserMsg";

    @Override
    public Node createNodes(Resource resource) {
        try {
            // If the file cannot be found as a data object, the error is logged and no node is
            // returned.
            return new UserMsgNode(getFile(resource));
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    private static FileObject getFile(Resource resource){
        FileObject file = null;
        try {
            FileObject resourceFolder = resource.getResourcePropertiesFolder();
            // FileUtil.createData returns the existing file when present, so the same UserMsg file
            // is reused; on I/O failure the error is logged and null is returned.
            file = FileUtil.createData(resourceFolder, USERMSG_FILE);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return file;
    }
    
    private static final class UserMsgNode extends FilterNode {

        private UserMsgNode(FileObject file) throws DataObjectNotFoundException {
            // LEAF means the node never expands; the lookup replaces the file's own lookup with
            // the action and the user message object of the project owning the file.
            super(DataObject.find(file).getNodeDelegate(), FilterNode.Children.LEAF, Lookups.fixed(new Object[]{
                new UserMsgAction(), 
                Resource.fileOwnerQuery(file).getLookup().lookup(AbstractUserMsg.class)
            }));
            disableDelegation(32);
        }

        @Override
        public Action getPreferredAction() {
            return super.getPreferredAction();
        }

        @Override
        public Action[] getActions(boolean context) {
            // Actions are whatever is registered under this layer path, in registration order.
            final List<? extends Action> actions = Utilities.actionsForPath("Loaders/text/usermsg/Actions");
            return actions.toArray(new Action[actions.size()]);
        }

        @Override
        public boolean canCopy() {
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
        public Image getIcon(int icon) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/edit_usermsg.png");
        }



        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(UserMsgResourceNodeFactory.class, "LBL_USERMSG");
        }
    }

}
