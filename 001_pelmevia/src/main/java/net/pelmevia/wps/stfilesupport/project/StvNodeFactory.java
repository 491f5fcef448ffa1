/*
 * Gives a project resource its STV folder node, built like the STF folder node with a few
 * differences. createNodes also makes sure a global.stv file exists in the folder, the children
 * filter keeps files with the STV extension or the extension xtg, and paste and drop are filtered
 * on the STV extension. The node passes no lookup of its own, so unlike the STF node it offers no
 * template provider; its context menu comes from the STV_ACTIONS_FOLDER layer path.
 */
package net.pelmevia.wps.stfilesupport.project;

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
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public final class StvNodeFactory implements ResourceNodeProvider {

    /**
     * Layer folder whose registered objects form the folder node's context menu, with non-Action
     * objects becoming null entries.
     */
    public static final String STV_ACTIONS_FOLDER = "Loaders/folder/STV/Actions"; // NOI18N

    /**
     * Returns null when the resource has no properties folder or an IOException occurs. Both
     * FileUtil calls return what already exists and create only what is missing, so repeated calls
     * keep the one global.stv file rather than replacing it.
     */
    @Override
    public Node createNodes(Resource resource) {
        try {
            if (resource.getResourcePropertiesFolder() == null) {
                return null;
            }
            FileObject fileObject = FileUtil.createFolder(resource.getResourceFolder(), StEnum.STV.getFolder());
            FileUtil.createData(fileObject, "global.stv"); //NOI18N
            return new FolderNode(fileObject);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    private static final class FolderNode extends FilterNode {

        private FolderNode(FileObject obj) throws DataObjectNotFoundException {
            this(DataFolder.findFolder(obj));
        }

        /**
         * Creates FilterNode to represent the provided folder.
         *
         * @param folder the data folder
         */
        private FolderNode(DataFolder folder) {
            // Only the node delegate and the filtered children are passed; no lookup is supplied
            // here.
            super(folder.getNodeDelegate(),  new SourceFilter(folder));
                   
            disableDelegation(32);
        }

        /**
         * The folder node itself can never be copied, cut, deleted or renamed.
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
        public java.awt.Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_folder_st_16.png"); // NOI18N
        }

        @Override
        public java.awt.Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_folder_open_st_16.png"); // NOI18N
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getBundle("net.pelmevia.wps.stfilesupport.project.Bundle").getString("LBL_STV_FOLDER"); //NOI18N
        }

        /**
         * Paste and drop are refused unless the transfer passes the STV extension filter: an empty
         * array for paste and null for drop.
         */
        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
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

        /**
         * Built from the layer folder on every call; the argument is ignored.
         */
        @Override
        public Action[] getActions(boolean action) {
            Lookup lkp = Lookups.forPath(STV_ACTIONS_FOLDER);
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);

            Action[] a = new Action[actions.size()];
            int i = 0;
            for (Object o : actions) {
                if (o instanceof Action) {
                    a[i] = (Action) o;
                } else {
                    a[i] = null;
                }
                i++;
            }
            return a;
        }
        /**
         * Wraps each child node of the folder in a new FilterNode and keeps only those accept
         * approves.
         */
        private static final class SourceFilter  extends FilterNode.Children {
            public SourceFilter(DataFolder folder) {
                super(folder.getNodeDelegate());
            }
            @Override
            protected Node[] createNodes(Node key) {
                ArrayList<Node> result = new ArrayList<>();
                for (Node node : super.createNodes(key)) {
                    Node newNode = new FilterNode(node);
                    if(accept(newNode)){
                        result.add(newNode);
                    }                    
                }
                return result.toArray(Node[]::new);
            }

            /**
             * Keeps a child when its extension, ignoring case, equals the STV extension minus its
             * first character or equals xtg, so both kinds of file show under the folder.
             */
            private boolean accept(Node node) {
                 String fileObjectExt = node.getLookup().lookup(FileObject.class).getExt();
                 return fileObjectExt.equalsIgnoreCase(StEnum.STV.getExtension().substring(1)) || fileObjectExt.equalsIgnoreCase("xtg");
            }

        }
        
    }
}
