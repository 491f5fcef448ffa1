/*
 * Supplies the project tree node for a resource's global variables. It creates a "globals"
 * subfolder under the resource folder if needed and wraps it in a filtering node. The folder node
 * cannot be copied, cut, deleted or renamed, and it accepts pastes and drops only of files that
 * pass the STV extension filter. Its popup menu comes from the instances registered under a layer
 * path, and its children show only STV and xtg files.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public final class GlobalsNodeFactory implements ResourceNodeProvider {

    /**
     * Layer path whose registered instances make up the folder's popup menu, in lookup order.
     */
    public static final String GLOBALS_ACTIONS_FOLDER = "Loaders/folder/STV/Actions";

    @Override
    public Node createNodes(Resource resource) {
        try {
            // FileUtil.createFolder returns the folder if it already exists, so repeated calls
            // reuse the same "globals" folder.
            FileObject fileObject = FileUtil.createFolder(resource.getResourceFolder(), "globals");
            return new FolderNode(fileObject);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Callers get null when the folder cannot be created or has no data folder; the exception
        // has already been printed through Exceptions.
        return null;
    }

    private static final class FolderNode extends FilterNode {

        private FolderNode(FileObject obj) throws DataObjectNotFoundException {
            // DataFolder.findFolder can throw DataObjectNotFoundException, a subclass of
            // IOException, so createNodes catches it along with creation errors.
            this(DataFolder.findFolder(obj));
        }

        private FolderNode(DataFolder folder) {
            super(
                    folder.getNodeDelegate(),
                    new SourceFilter(folder));

            // The short description is no longer taken from the wrapped folder node.
            disableDelegation(FilterNode.DELEGATE_GET_SHORT_DESCRIPTION);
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
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_folder_st_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_folder_open_st_16.png");
        }

        @Override
        public String getDisplayName() {
            return "Global Variables";
        }

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // Paste and drop apply the same extension check, so files of other types are refused
            // either way.
            if (isTransferable(transferable)) {
                return super.getPasteTypes(transferable);
            }
            return new PasteType[0];
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            if (isTransferable(transferable)) {
                return super.getDropType(transferable, action, index);

            }
            return null;
        }

        private boolean isTransferable(Transferable transferable) {
            return ConfigurationUtil.pasteExtensionFilter(transferable, StEnum.STV.getExtension());
        }

        @Override
        public Action[] getActions(boolean fistPopUp) {

            Lookup lookup = Lookups.forPath(GLOBALS_ACTIONS_FOLDER);
            Collection<? extends Object> actions = lookup.lookupAll(Object.class);

            Action[] actionArray = new Action[actions.size()];

            int index = 0;

            for (Object object : actions) {

                // Entries that are not Action instances keep their slot as null, which NetBeans
                // popup menus show as a separator, so the array has exactly one slot per
                // registered object.
                if (object instanceof Action actionItem) {
                    actionArray[index] = actionItem;
                } else {
                    actionArray[index] = null;
                }

                index++;
            }

            return actionArray;
        }

        private static final class SourceFilter extends FilterNode.Children {

            public SourceFilter(DataFolder folder) {
                super(folder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<>();
                // Each child node of the folder is wrapped in a new FilterNode and kept only if
                // its file passes accept; children with other extensions are dropped.
                for (Node node : super.createNodes(key)) {
                    Node newNode = new FilterNode(node);
                    if (accept(newNode)) {
                        result.add(newNode);
                    }
                }
                return result.toArray(Node[]::new);
            }

            private boolean accept(Node node) {
                // Every child is expected to carry a FileObject in its lookup. getExt returns the
                // extension without a dot, so the first character of the STV extension is dropped
                // before the case-insensitive comparison.
                String fileObjectExt = node.getLookup().lookup(FileObject.class).getExt();
                return fileObjectExt.equalsIgnoreCase(StEnum.STV.getExtension().substring(1)) || fileObjectExt.equalsIgnoreCase("xtg");
            }

        }

    }
}
