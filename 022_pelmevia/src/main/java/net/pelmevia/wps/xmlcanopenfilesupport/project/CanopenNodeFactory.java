package net.pelmevia.wps.xmlcanopenfilesupport.project;

import java.awt.Image;
import java.io.IOException;
import java.util.Collection;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.xmlcanopenapi.controller.AbstractCanopenController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * Builds the project tree node for a resource's "canopen" folder, where the CAN bus and J1939
 * files (.xcb, .xct) of the resource stand; each file shows with its own node.
 */
public class CanopenNodeFactory implements ResourceNodeProvider {

    @Override
    public Node createNodes(Resource resource) {
        try {
            // Creates the folder when missing and returns the existing one otherwise, so every
            // resource shows this node.
            FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), AbstractCanopenController.CANOPEN_FOLDER);
            return new CanopenFolderNode(DataFolder.findFolder(folder), NbBundle.getMessage(CanopenNodeFactory.class, "LBL_CANOPENFOLDER"));
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // When the folder cannot be created the resource gets no CAN node.
        return null;
    }

    /**
     * Also used for the cellconfig folder; only the display name differs.
     */
    static final class CanopenFolderNode extends FilterNode {

        private final String displayName;

        CanopenFolderNode(DataFolder dataFolder, String displayName) {
            // Children are the folder's own nodes, so each file shows with its own node; the
            // lookup holds only the data folder.
            super(dataFolder.getNodeDelegate(), new FilterNode.Children(dataFolder.getNodeDelegate()), Lookups.fixed(dataFolder));
            disableDelegation(32);
            this.displayName = displayName;
        }

        /**
         * The folder is found again by its fixed name, so the tree does not let it be copied, cut,
         * deleted or renamed.
         */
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
        public Node.PropertySet[] getPropertySets() {
            // The folder shows no properties.
            return new Node.PropertySet[0];
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/icon_folder_canopen_closed_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/icon_folder_canopen_opened_16.png");
        }

        @Override
        public Action[] getActions(boolean context) {
            // Entries that are not actions become null, which menus show as a separator.
            Collection<? extends Object> actions = Lookups.forPath(AbstractCanopenController.CANOPEN_ACTIONS_FOLDER).lookupAll(Object.class);
            // Array order follows the lookup order of the folder's entries.
            return actions.stream().map(o -> o instanceof Action ? (Action) o : null).toArray(Action[]::new);
        }
    }
}
