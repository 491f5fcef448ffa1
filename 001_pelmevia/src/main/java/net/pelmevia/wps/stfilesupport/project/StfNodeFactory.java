/*
 * Gives a project resource its STF folder node in the project tree. createNodes makes sure the
 * folder exists under the resource folder and wraps its DataFolder in FolderNode, a FilterNode
 * with fixed icons and label that cannot itself be copied, cut, deleted or renamed. FolderNode's
 * children come from SourceFilter, which shows only files with the STF extension, and paste or
 * drop onto the folder is accepted only for transfers that pass the same extension filter. The
 * node's lookup holds the DataFolder and a NewFileProvider naming the template for new STF files,
 * and its context menu is read from the STF_ACTIONS_FOLDER layer path.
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

public class StfNodeFactory implements ResourceNodeProvider {

    /**
     * Layer folder whose registered objects, in lookup order, become the folder node's context
     * menu entries.
     */
    public static final String STF_ACTIONS_FOLDER = "Loaders/folder/STF/Actions"; // NOI18N

    /**
     * Returns null, so no node is shown, when the resource has no properties folder.
     * FileUtil.createFolder returns the folder if it already exists and creates it otherwise, so
     * calling this again for the same resource is harmless; an IOException is logged and also
     * yields null.
     */
    @Override
    public Node createNodes(Resource resource) {
        try {
            if (resource.getResourcePropertiesFolder() == null) {
                return null;
            }
            FileObject fileObject = FileUtil.createFolder(resource.getResourceFolder(), StEnum.STF.getFolder());
            return new FolderNode(fileObject);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    /**
     * Filters the folder's own node delegate, replacing its children with SourceFilter and its
     * lookup with the fixed one built in the constructor.
     */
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
            // The lookup of FolderNode consists of its DataFolder delegate
            // and a NewFileProvider supplying the template for new files
            super(folder.getNodeDelegate(),  new SourceFilter(folder), Lookups.fixed(folder, new NewFileProvider(folder)));
            disableDelegation(32);
        }

        /**
         * The folder node itself cannot be copied, cut, deleted or renamed from the tree; these
         * four overrides answer false whatever the delegate would say.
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

        /**
         * The icon type is ignored, so the same image serves every requested size; getOpenedIcon
         * does the same with the open-folder image.
         */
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
            return NbBundle.getBundle("net.pelmevia.wps.stfilesupport.project.Bundle").getString("LBL_STF_FOLDER"); //NOI18N
        }

        /**
         * Only transfers that pass the STF extension filter get the delegate's paste types; for
         * any other, the empty array means nothing can be pasted here.
         */
        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            if (isTransferable(transferable)) {
                return super.getPasteTypes(transferable);
            }
            return new PasteType[0];
        }
        
        /**
         * Drag and drop follows the same rule: a null drop type refuses transfers that fail the
         * extension filter.
         */
        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {            
            if (isTransferable(transferable)) {
                return super.getDropType(transferable, action, index);
            }
            return null;
        }

        private boolean isTransferable(Transferable transferable) {
            return ConfigurationUtil.pasteExtensionFilter(transferable, StEnum.STF.getExtension());
        }

        /**
         * The boolean argument is ignored and the layer folder is read again on every call. Each
         * registered object fills one slot in lookup order; an object that is not an Action leaves
         * a null slot, which NetBeans menus show as a separator.
         */
        @Override
        public Action[] getActions(boolean action) {
            Lookup lkp = Lookups.forPath(STF_ACTIONS_FOLDER);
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
         * Builds the folder's visible children: each node the delegate's children would produce is
         * wrapped in a new FilterNode, and only those that accept approves are kept, so files of
         * other types never appear under the folder.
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
                return result.toArray(new Node[result.size()]);
            }

            /**
             * Compares the child's file extension, ignoring case, with the configured STF
             * extension minus its first character.
             */
            private boolean accept(Node node) {
                 return 
                         node.getLookup().lookup(FileObject.class).
                                 getExt().equalsIgnoreCase(StEnum.STF.getExtension().substring(1)) ;
            }

        }

        /**
         * NewFileProvider supplies the template used for new STF files.
         */
        private static final class NewFileProvider implements TemplateProvider{

            public NewFileProvider(DataFolder folder) {}

            /**
             * One template, given as a one-element path array; the single label from
             * getTemplateDisplayName goes with it.
             */
            @Override
            public List<String[]> getTemplateFileSystemPath() {
                return List.<String[]>of(new String[]{"Templates/WPSFiles/StfTemplate.stf"});
            }
            
            @Override
            public List<String> getTemplateDisplayName() {                
                return List.of(NbBundle.getBundle("net.pelmevia.wps.stfilesupport.file.Bundle").getString("LBL_STF_LOADER"));
            }
            
            @Override
            public TemplateProvider.VALIDATION_OPTION validationOption() {                
                return VALIDATION_OPTION.FILENAME;
            }
            
            @Override
            public boolean hasAdditionalProperties() {
                return true;
            }

            /**
             * No extra wizard panels are supplied, and the two client-property hooks below do
             * nothing with the wizard or the new file.
             */
            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                return new ArrayList<>();
            }

            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
            }
            
            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
            }
            
            public boolean openComponentAfterWizard(){
                return true;
            }
        }
    }
}
