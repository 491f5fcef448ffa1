package net.pelmevia.wps.xmltagsandvariablesfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.wpsprojectapi.DefaultTemplateImp;
import net.pelmevia.wps.wpsprojectapi.FolderTemplateProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.WizardDescriptor;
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

/**
 * Provides the "globals" folder node of a resource, showing only .stv files and subfolders.
 */
public final class GlobalsNodeFactory implements ResourceNodeProvider {

    public static final String GLOBALS_ACTIONS_FOLDER = "Loaders/folder/STV/Actions";
    public static final String GLOBALS_INTERNAL_FILE = "internal.stv";

    /**
     * FolderNode creation
     *
     * @param resource RESOURCE (LibFolder)
     * @return DataNode for the resource
     */
    @Override
    public Node createNodes(Resource resource) {
        try {
            // FileUtil.createFolder returns the folder if it already exists, so this is
            // repeatable; on IOException no node is returned (null).
            FileObject fileObject = FileUtil.createFolder(resource.getResourceFolder(), "globals");
            return new FolderNode(fileObject);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    /**
     * Samples and implementa all the behaviours of the Globals's Folder
     */
    private static final class FolderNode extends FilterNode {

        /**
         * Constructor wrapping an existing folder of the system
         *
         * @param obj
         * @throws DataObjectNotFoundException
         */
        private FolderNode(FileObject obj) throws DataObjectNotFoundException {
            this(DataFolder.findFolder(obj));
        }

        /**
         * Constructor for the Folder
         *
         * @param folder Represents a folder (directory) in the Repository.
         */
        private FolderNode(DataFolder folder) {
            // This fixed lookup replaces the delegate's lookup. It holds the DataFolder, the .stv
            // file template and the folder template provider, but no FileObject.
            super(folder.getNodeDelegate(), new SourceFilter(folder), Lookups.fixed(new Object[]{
                folder,
                    new DefaultTemplateImp(
                            NbBundle.getMessage(GlobalsNodeFactory.class, "LBL_GlobalVariable_LOADER"),
                            "StvTemplate.stv") {
                                // Only the file name is validated for new global variable files.
                                @Override
                                public TemplateProvider.VALIDATION_OPTION validationOption() {
                                    return TemplateProvider.VALIDATION_OPTION.FILENAME;
                                }

                                @Override
                                public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                                    // No extra wizard panels for this template.
                                    return List.of();
                                }

                                @Override
                                public boolean hasAdditionalProperties() {
                                    return false;
                                }
                            },
                    new GlobalVariablesImpl(folder.getPrimaryFile())
            }));
            disableDelegation(32);
        }

        /**
         * Checks if the current folder is the "globals" folder.
         *
         * @return true if the current folder is the "globals" folder, false
         * otherwise.
         */
        private boolean isRootFolder() {
            // Reads the original node's lookup, because this node's own fixed lookup holds no
            // FileObject. The match is by name only, so any nested folder named "globals" is
            // treated as the root too.
            FileObject fo = getOriginal().getLookup().lookup(FileObject.class);
            return fo != null && fo.getName().equals("globals");
        }

        /**
         * Checks if the node can be copied.
         *
         * @return true if the node can be copied, false otherwise.
         */
        @Override
        public boolean canCopy() {
            return !isRootFolder() && super.canCopy();        // If it's the root folder, it can't be copied.
        }

        /**
         * Checks if the node can be cut.
         *
         * @return true if the node can be cut, false otherwise.
         */
        @Override
        public boolean canCut() {
            return !isRootFolder() && super.canCut();         // If it's the root folder, it can't be cut.
        }

        /**
         * Checks if the node can be destroyed.
         *
         * @return true if the node can be destroyed, false otherwise.
         */
        @Override
        public boolean canDestroy() {
            return !isRootFolder() && super.canDestroy();     // If it's the root folder, it can't be destroyed.
        }

        /**
         * Checks if the node can be rename.
         *
         * @return true if the node can be rename, false otherwise.
         */
        @Override
        public boolean canRename() {
            return !isRootFolder() && super.canRename();      // If it's the root folder, it can't be renamed.
        }

        /**
         * Determines the display name of the node. If the node represents the
         * root folder("globals"), it returns a localized name from the resource
         * bundle. Otherwise, it returns the default display name from the
         * superclass.
         *
         * @return The display name of the node.
         */
        @Override
        public String getDisplayName() {
            // Same name check as isRootFolder, so the localized label also applies to any folder
            // named "globals".
            FileObject fo = getOriginal().getLookup().lookup(FileObject.class);
            if (fo != null && fo.getName().equals("globals")) {
                return NbBundle.getMessage(GlobalsNodeFactory.class, "LBL_CreateGlobalVarsFolder");
            }
            return super.getDisplayName();
        }

        /**
         * Returns the icon to be used for the node.
         *
         * @param type The type of icon.
         * @return The icon.
         */
        @Override
        public Image getIcon(int type) {
            // The type argument is ignored; the root gets the ST folder icon and every subfolder
            // gets the group icon.
            FileObject fo = getOriginal().getLookup().lookup(FileObject.class);
            if (fo != null && fo.getName().equals("globals")) {
                return ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_folder_st_16.png");
            }
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_group_closed_16.png");
        }

        /**
         * Returns the icon to be used for the node when it is open.
         *
         * @param type The type of icon.
         * @return The icon.
         */
        @Override
        public Image getOpenedIcon(int type) {
            FileObject fo = getOriginal().getLookup().lookup(FileObject.class);
            if (fo != null && fo.getName().equals("globals")) {
                return ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_folder_open_st_16.png");
            }
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_group_opened_16.png");
        }

        /**
         * Determines the paste types that can be used to paste the given
         * transferable into this node.
         *
         * @param transferable The transferable to be pasted.
         * @return The paste types that can be used.
         */
        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // A rejected transfer yields an empty array rather than null.
            return isTransferable(transferable)
                    ? super.getPasteTypes(transferable)
                    : new PasteType[0];
        }

        /**
         * Determines the drop type that can be used to drop the given
         * transferable into this node.
         *
         * @param transferable The transferable to be dropped.
         * @param action The drop action.
         * @param index The drop index.
         * @return The drop type that can be used.
         */
        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            if (isTransferable(transferable)) {
                return super.getDropType(transferable, action, index);
            }
            // Null means this node accepts no drop for the transfer.
            return null;
        }

        /**
         * Checks if the given transferable passes the paste filter for the
         * extension of globals files (STV).
         *
         * @param transferable The transferable to be checked.
         * @return true if the transferable matches the STV extension, false
         * otherwise.
         */
        private boolean isTransferable(Transferable transferable) {
            return ConfigurationUtil.pasteExtensionFilter(transferable,
                    StEnum.STV.getExtension());
        }

        /**
         * Returns the actions to be displayed in the context menu for this
         * node.
         *
         * @param action The action type.
         * @return The actions to be displayed.
         */
        @Override
        public Action[] getActions(boolean action) {
            // Actions come from the layer folder in registration order; entries that are not
            // Actions become null, which the platform shows as separators. The array length always
            // equals the number of entries.
            Lookup lkp = Lookups.forPath(GLOBALS_ACTIONS_FOLDER);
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
         * Provides methods for filtering nodes based on certain criteria. This
         * class is used to filter nodes based on their properties individually.
         */
        private static final class SourceFilter extends FilterNode.Children {

            /**
             * Children mirror the folder's own node children and are then filtered in createNodes.
             */
            public SourceFilter(DataFolder folder) {
                super(folder.getNodeDelegate());
            }

            /**
             * Checks if a file is prefixed with a period making it hidden. This
             * method returns true if the filename starts with a period,
             * indicating that the file should be considered hidden. Otherwise,
             * it returns false.
             *
             * @param fo The FileObject to be checked.
             * @return true if the file is hidden, false otherwise.
             */
            private static boolean isHidden(FileObject fo) {
                return fo.getName().startsWith(".");
            }

            /**
             * Creates an array of nodes that meet the acceptance criteria.
             * Filters out hidden folders, files with other extensions and
             * files named internal.stv.
             *
             * @param key The key to be used for creating the nodes.
             * @return An array of nodes that meet the acceptance criteria.
             */
            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<>();
                // Children without a FileObject are dropped. Subfolders are rewrapped as
                // FolderNode, so they get the same filtering, icons and paste rules. isHidden
                // applies to folders only.
                for (Node n : super.createNodes(key)) {
                    FileObject fo = n.getLookup().lookup(FileObject.class);
                    if (fo != null) {
                        if (fo.isFolder()) {
                            if (!isHidden(fo)) {
                                result.add(new FolderNode(DataFolder.findFolder(fo)));
                            }
                        } else {
                            // Files are wrapped in a FilterNode before the accept check.
                            Node filtered = new FilterNode(n);
                            if (accept(filtered)) {
                                result.add(filtered);
                            }
                        }
                    }
                }
                return result.toArray(Node[]::new);
            }

            /**
             * Determines if a node is acceptable based on its file name and
             * extension.
             *
             * @param node The node to be checked.
             * @return true if the node is acceptable, false otherwise.
             */
            private boolean accept(Node node) {
                FileObject fo = node.getLookup().lookup(FileObject.class);
                if (fo == null) {
                    return false;
                }
                // Folders never reach this point from createNodes, because they are handled before
                // accept is called.
                if (fo.isFolder()) {
                    return true;
                }
                String ext = fo.getExt();
                String name = fo.getNameExt();
                // The name match ignores case, so both internal.stv and INTERNAL.STV are hidden.
                // The extension is compared without its leading dot.
                return !name.equalsIgnoreCase(GLOBALS_INTERNAL_FILE)
                        && ext.equalsIgnoreCase(StEnum.STV.getExtension().substring(1));
            }
        }

        /**
         * Folder template provider of the globals folder.
         */
        private static class GlobalVariablesImpl implements FolderTemplateProvider {

            private final FileObject rootFolder;

            GlobalVariablesImpl(FileObject rootFolder) {
                this.rootFolder = rootFolder;
            }

            @Override
            public String getTemplateFolderTypeName() {
                return NbBundle.getMessage(GlobalsNodeFactory.class, "LBL_CreateGlobalVarsFolder");
            }

            @Override
            public void createFolder(File targetFolder) {
            }
        }
    }
}
