/*
 * Builds the project tree branch for user function blocks: createNodes makes sure a
 * userfunctionblock folder exists under the resource folder and wraps it in a fixed root node. The
 * root's children are its subfolders only, and each one is shown as a library node that can be
 * renamed, copied, cut and deleted, and that accepts .xfb pastes and .xdd drops. Dropping a ladder
 * .xdd file onto a library writes an .html and a .pfb from config templates, plus an .xfb copy of
 * the ladder, into that library folder. Inside a library only .xfb and .stf files are listed. The
 * template provider lets the new-file wizard create either the three-file function block set or an
 * .stf file, and can store an encrypted password in the .pfb.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.FolderTemplateProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

/**
 * Classe responsável pela criação dos nós pertencentes aos elementos de configurações de um bloco
 * de funções do usuário {@link UserFunctionBlockLibraryNode}.
 */
public final class UserFunctionBlockNodeFactory implements ResourceNodeProvider {
    // Endereço da pasta de actions do userfunctionblock
    public static final String USERFUNCTIONBLOCK_ACTIONS_FOLDER = "Loaders/folder/UserFunctionBlock/Actions";
    // Endereço do template httml
    public static final String USERFB_HTML_TEMPLATE = "Templates/Other/HtmlTemplate.html";
    // Endereço do template pfb
    public static final String USERFB_PFB_TEMPLATE = "Templates/WPSFiles/UserFunctionBlockTemplate.pfb";
    // Endereço do template xfb
    public static final String USERFB_XFB_TEMPLATE = "Templates/WPSFiles/UserFunctionBlockTemplate.xfb";

    /**
     * @see ResourceNodeProvider#createNodes(Resource)
     */
    @Override
    public Node createNodes(final Resource resource) {
        try {
            // When the resource reports no properties folder, no node is made and nothing is
            // created on disk.
            if(resource.getResourcePropertiesFolder() == null)
                return null;
            // FileUtil.createFolder returns the folder if it already exists, so repeated calls
            // reuse the same userfunctionblock folder under the resource folder (not under the
            // properties folder checked above).
            final FileObject userFbFileObject = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
            return new UserFunctionBlockNode(userFbFileObject);
        } catch (IOException ex) {
            // A failure to create the folder is only logged; the method then falls through to
            // return null, so callers must accept a missing node.
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Root node of the branch: a filter over the folder's own node with its own children and
     * lookup, locked against copy, cut, delete and rename, with no properties and no paste or drop
     * targets.
     */
    private static final class UserFunctionBlockNode extends FilterNode {

        private UserFunctionBlockNode(FileObject folder) throws DataObjectNotFoundException {
            this(DataFolder.findFolder(folder));
        }

        private UserFunctionBlockNode(DataFolder dataFolder) {
            // The lookup is fixed to the data folder and two template providers, so the folder
            // delegate's own lookup items are not exposed through this node; the children list
            // only library subfolders.
            super(dataFolder.getNodeDelegate(), new UserFunctionBlockChildren(dataFolder), Lookups.fixed(new Object[] {
                dataFolder, new UserFunctionBlockNodeTemplateImpl(), new UserFunctionBlockLibTemplateImpl()
            }));
            disableDelegation(32);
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
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_userfb_16.png");
        }

        @Override
        public Image getOpenedIcon(int icon) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_open_userfb_16.png");
        }

        @Override
        public Node.PropertySet[] getPropertySets() {
            return new Node.PropertySet[0];
        }

        @Override
        public Action[] getActions(boolean action) {
            // Actions come from the layer folder in registration order; the array has one slot per
            // registered object.
            final Lookup lkp = Lookups.forPath(UserFunctionBlockNodeFactory.USERFUNCTIONBLOCK_ACTIONS_FOLDER);
            final Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            final Action[] actionArray = new Action[actions.size()];
            int i = 0;
            for (Object o : actions) {
                // Objects that are not actions leave a null slot, which NetBeans node popups
                // render as a separator, so positions from the layer are kept.
                if (o instanceof Action) {
                    actionArray[i] = (Action) o;
                } else {
                    actionArray[i] = null;
                }
                i++;
            }
            return actionArray;
        }

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // Returning no paste types, and no drop type below, keeps files from being pasted or
            // dropped directly into the root; content goes into library subfolders.
            return new PasteType[]{};
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            return null;
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(UserFunctionBlockNodeFactory.class, "LBL_USERFUNCTIONBLOCK");
        }

        /**
         * Folder template provider placed in the root's lookup; it supplies the localized folder
         * type name from the bundle.
         */
        private static final class UserFunctionBlockNodeTemplateImpl implements FolderTemplateProvider {

            @Override
            public String getTemplateFolderTypeName() {
                return NbBundle.getMessage(UserFunctionBlockNodeFactory.class, "UserFunctionBlockNodeFactory.templateFolderTypeName");
            }

            @Override
            public void createFolder(File rootFolder) {

            }

        }

        /**
         * Keys are the library subfolders, and each key yields one library node. The folder
         * listener is weak, so the folder does not keep this children object reachable.
         */
        private static final class UserFunctionBlockChildren extends org.openide.nodes.Children.Keys<DataFolder> implements PropertyChangeListener {

            private final DataFolder folder;

            public UserFunctionBlockChildren(DataFolder folder) {
                this.folder = folder;
                folder.addPropertyChangeListener(WeakListeners.propertyChange(this, folder));
            }

            @Override
            protected void addNotify() {
                // Keys are computed only when the node is first expanded, not in the constructor.
                updateKeys();
            }

            @Override
            protected void removeNotify() {
                // Clearing the keys when the children are no longer needed drops the library nodes
                // so they can be collected; addNotify rebuilds them.
                setKeys(Collections.emptyList());
            }

            private void updateKeys() {
                // Only DataFolder children become keys, in the order the folder reports them;
                // plain files in the root are not shown.
                List<DataFolder> list = new ArrayList<>();
                for (DataObject data : folder.getChildren()) {
                    if (data instanceof DataFolder) {
                        list.add((DataFolder) data);
                    }
                }
                setKeys(list);
            }

            @Override
            protected Node[] createNodes(DataFolder key) {
                return new Node[]{new UserFunctionBlockLibraryNode(key)};
            }

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only changes to the child list trigger a rebuild, so a new or deleted library
                // folder appears without a manual refresh. The change comes on the folder recognizer,
                // and the keys are set off it: setting them waits on the nodes' lock, whose holder
                // (a thread making nodes) can be waiting on the recognizer.
                if (evt.getPropertyName().equals(DataFolder.PROP_CHILDREN)) {
                    RequestProcessor.getDefault().post(this::updateKeys);
                }
            }

        }

        /**
         * Node for one library folder: it can be renamed and deleted, exposes the folder, its
         * owning project and the template provider in its lookup, and lists only .xfb and .stf
         * files.
         */
        private static final class UserFunctionBlockLibraryNode extends FilterNode {

            /**
             * Endereço da pasta de actions do userfunction
             */
            public static final String USERFUNCTIONBLOCKLIB_ACTIONS_FOLDER = "Loaders/folder/UserFunctionBlockLib/Actions";
            /**
             * Kept for the drop paste type, which writes converted files into this folder's path.
             */
            private final DataFolder folder;

            public UserFunctionBlockLibraryNode(DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate(), new UserFunctionBlockLibChildren(dataFolder), Lookups.fixed(new Object[]{
                    dataFolder, Resource.fileOwnerQuery(dataFolder.getPrimaryFile()),
                    new UserFunctionBlockLibTemplateImpl()
                }));
                this.folder = dataFolder;
            }

            @Override
            public boolean canCopy() {
                return true;
            }

            @Override
            public boolean canCut() {
                return true;
            }

            @Override
            public boolean canDestroy() {
                return true;
            }

            @Override
            public boolean canRename() {
                return true;
            }

            @Override
            public void setName(String name) {
                // A rename is applied only if the upper-cased name passes the file name tag check;
                // otherwise it is ignored without any error and the old name stays.
                if(VariableUtils.isValidFileNameTag(name.toUpperCase()))
                    super.setName(name);
            }

            @Override
            public Image getIcon(int icon) {
                return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/fb_library.png");
            }

            @Override
            public Image getOpenedIcon(int icon) {
                // The same library icon is used whether the node is expanded or not.
                return getIcon(icon);
            }

            @Override
            public Node.PropertySet[] getPropertySets() {
                return new Node.PropertySet[0];
            }

            @Override
            public Action[] getActions(boolean action) {
                final Lookup lkp = Lookups.forPath(UserFunctionBlockLibraryNode.USERFUNCTIONBLOCKLIB_ACTIONS_FOLDER);
                final Collection<? extends Object> actions = lkp.lookupAll(Object.class);
                final Action[] actionArray = new Action[actions.size()];
                int i = 0;
                for (Object o : actions) {
                    if (o instanceof Action) {
                        actionArray[i] = (Action) o;
                    } else {
                        actionArray[i] = null;
                    }
                    i++;
                }
                return actionArray;
            }

            @Override
            public PasteType[] getPasteTypes(Transferable transferable) {
                // Pasting delegates to the folder's normal paste types only when the filter
                // accepts the transferable for .xfb; anything else gets no paste option.
                if(ConfigurationUtil.pasteExtensionFilter(transferable, ".xfb"))
                    return super.getPasteTypes(transferable);
                return new PasteType[]{};
            }

            @Override
            public PasteType getDropType(Transferable transferable, int action, int index) {
                // The dragged node is read before the extension checks; .xdd is tested first, so a
                // ladder drop is converted instead of falling through to the .xfb branch.
                final Node dropNode = NodeTransfer.node(transferable, 7);
                if(ConfigurationUtil.pasteExtensionFilter(transferable, ".xdd")){
                    // An .xdd drop is treated as a LadderDataNode, whose data object gives the
                    // ladder file to convert.
                    final LadderDataNode lddNode = (LadderDataNode) dropNode;
                    return new PasteType() {
                        @Override
                        public Transferable paste() throws IOException {
                            FileObject ladderFile = lddNode.getDataObject().getPrimaryFile();
                            // The base name is upper-cased with spaces removed, so a ladder file
                            // "main pump.xdd" becomes MAINPUMP and yields MAINPUMP.html,
                            // MAINPUMP.pfb and MAINPUMP.xfb.
                            String name = ladderFile.getName().toUpperCase().replaceAll(" ", "");
                            
                            InputStream in;
                            OutputStream out;
                            
                            // Written through java.io directly under the library folder's path;
                            // FileOutputStream overwrites any file of the same name.
                            File file = new File(folder.getPrimaryFile().getPath() + "/" + name + ".html");
                            // The .html and .pfb start as copies of the config-filesystem
                            // templates, while the .xfb below is the ladder file's own content.
                            FileObject template = FileUtil.getConfigFile(UserFunctionBlockNodeFactory.USERFB_HTML_TEMPLATE);
                            in = template.getInputStream();
                            out = new FileOutputStream(file);
                            FileUtil.copy(in, out);
                            in.close();
                            out.close();
                            
                            file = new File(folder.getPrimaryFile().getPath() + "/" + name + ".pfb");
                            template = FileUtil.getConfigFile(UserFunctionBlockNodeFactory.USERFB_PFB_TEMPLATE);
                            in = template.getInputStream();
                            out = new FileOutputStream(file);
                            FileUtil.copy(in, out);
                            in.close();
                            out.close();
                            
                            file = new File(folder.getPrimaryFile().getPath() + "/" + name + ".xfb");
                            in = ladderFile.getInputStream();
                            out = new FileOutputStream(file);
                            FileUtil.copy(in, out);
                            in.close();
                            out.close();
                            
                            // The files were written outside the NetBeans filesystem API, so the
                            // folder is refreshed for the new children to appear in the tree.
                            folder.getPrimaryFile().refresh();
                            // Null means nothing is placed on the clipboard after the paste.
                            return null;
                        }

                        @Override
                        public String getName() {
                            return "Convert Ladder File";
                        }
                    };
                }
                // Other drops are handled by the folder only for .xfb content; everything else is
                // rejected with null.
                if(ConfigurationUtil.pasteExtensionFilter(transferable, ".xfb"))
                    return super.getDropType(transferable, action, index);
                return null;
            }

            @Override
            public String getDisplayName() {
                // The display name is the library folder's name taken from the lookup, so it
                // follows renames of the folder.
                return getLookup().lookup(DataFolder.class).getName();
            }
        }

        /**
         * Template provider shared by root and library nodes; it offers two templates whose path
         * groups and display names line up by index.
         */
        private static class UserFunctionBlockLibTemplateImpl implements TemplateProvider {
            @Override
            public List<String[]> getTemplateFileSystemPath() {
                // The first entry creates three files together (html, pfb, xfb) as one function
                // block; the second creates a single .stf file.
                return List.of(
                        new String[]{USERFB_HTML_TEMPLATE, USERFB_PFB_TEMPLATE, USERFB_XFB_TEMPLATE},
                        new String[]{"Templates/WPSFiles/StfTemplate.stf"}
                );
            }

            @Override
            public boolean openComponentAfterWizard() {
                return true;
            }

            @Override
            public List<String> getTemplateDisplayName() {
                // The order must match getTemplateFileSystemPath: index 0 is the function block,
                // index 1 the .stf file.
                return List.of(
                        NbBundle.getBundle("net.pelmevia.wps.xmlladderfilesupport.file.Bundle").getString("LBL_UserFunctionBlock_LOADER"),
                        NbBundle.getBundle("net.pelmevia.wps.stfilesupport.file.Bundle").getString("LBL_STF_LOADER")
                );
            }

            @Override
            public TemplateProvider.VALIDATION_OPTION validationOption() {
                return TemplateProvider.VALIDATION_OPTION.FILENAME_TAG;
            }

            @Override
            public boolean hasAdditionalProperties() {
                return false;
            }

            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
                // Starts the wizard with an empty password, which is read back in
                // storeClientProperties.
                wizardDescriptor.putProperty("PropPassword", "");
            }

            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
                // Boolean.valueOf is true only for the text "true", ignoring case; a missing
                // value, including null, or any other value skips the password step.
                if (Boolean.valueOf((String) wizardDescriptor.getProperty("PropPasswordSelected"))) {
                    try {
                        PBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
                        encryptor.setPassword("<ENCRYPTION_PASSWORD>");
                        String password = (String) wizardDescriptor.getProperty("PropPassword");
                        // The password goes into the .pfb sibling with the same base name as the
                        // new file, replacing its content.
                        FileObject passwordFile = FileUtil.findBrother(newFile, "pfb");
                        // jasypt wraps the encrypted value as ENC(...), the form its property
                        // utilities recognise and decrypt with the same encryptor password.
                        String encryptedPassword = PropertyValueEncryptionUtils.encrypt(password, encryptor);
                        byte[] bytes = encryptedPassword.getBytes();
                        try (OutputStream outputStream = passwordFile.getOutputStream()) {
                            outputStream.write(bytes);
                        }
                        // Both the folder and the file are refreshed so the IDE sees the rewritten
                        // .pfb.
                        newFile.getParent().refresh();
                        newFile.refresh();
                    } catch (IOException ex) {
                        // An I/O failure is only logged; the new file is kept without the password
                        // written.
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                final ArrayList<WizardDescriptor.Panel<WizardDescriptor>> arrayList = new ArrayList<>();
                // Supplies one extra wizard panel; a new list is returned on each call.
                arrayList.add(new NewFileWizardPanel2());
                return arrayList;
            }
        }

        /**
         * Wraps each file node of the library folder, filtering by extension and restricting
         * renames.
         */
        private static final class UserFunctionBlockLibChildren extends FilterNode.Children {

            public UserFunctionBlockLibChildren(DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<>();
                for (Node node : super.createNodes(key)) {
                    // Each child gets a wrapper whose rename is applied only when the upper-cased
                    // name passes the variable tag check; other names are silently ignored.
                    node = new FilterNode(node){
                        @Override
                        public void setName(String name) {
                            if(VariableUtils.isVariableTag(name.toUpperCase()))
                                super.setName(name);
                        }
                    };
                    // Filtering runs on the wrapper, whose lookup still carries the file object of
                    // the wrapped node.
                    if (accept(node)) {
                        result.add(node);
                    }
                }
                return result.toArray(new Node[0]);
            }
            
            private boolean accept(Node node){
                String ext = node.getLookup().lookup(FileObject.class).getExt();
                // Extensions are compared without case, so "A.XFB" and "b.stf" are listed, while
                // the .html and .pfb written next to them stay hidden.
                return ext.equalsIgnoreCase(".xfb".substring(1)) || ext.equalsIgnoreCase("stf");
            }
        }

    }
}
