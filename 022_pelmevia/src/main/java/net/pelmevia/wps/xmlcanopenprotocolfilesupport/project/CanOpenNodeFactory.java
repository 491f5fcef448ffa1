package net.pelmevia.wps.xmlcanopenprotocolfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.BcnConverter;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.action.ConvertBcnToXcnAction;

import org.netbeans.api.progress.ProgressHandle;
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
import org.openide.util.RequestProcessor;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

/**
 * Creates the root node for CanOpen at Properties Window.
 *
 */
public class CanOpenNodeFactory implements ResourceNodeProvider {

    /**
     * Bcn Actions at Node.
     */
    public static final String ACTIONS_FOLDER = "Loaders/folder/CanOpen/Actions";

    /**
     * Creates and returns the root node for CanOpen.
     *
     * @param resource The Resource modelled by the project.
     * @return The root node of CanOpen.
     */
    @Override
    public Node createNodes(Resource resource) {

        try {
            //Gets the node of the canopen folder into the "resources" one.
            FileObject canopenFolder = resource.getResourceFolder().getFileObject("canopen");
            // Creates the target folder if it is absent, so the returned node always has a folder,
            // even when no legacy "canopen" folder exists.
            FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), "communications/canopen");

            // Conversion runs only when the legacy "canopen" folder is present under the resource
            // folder.
            if (canopenFolder != null) {
                //Gets the actual files and see if some needs update.
                Set<String> canopenFiles = Arrays.stream(folder.getChildren()).map(FileObject::getName).collect(Collectors.toSet());
                // Files are matched by base name without extension, so a legacy file whose name
                // already exists in the target folder is skipped and not converted again.
                Arrays.stream(canopenFolder.getChildren()).filter(fo -> !canopenFiles.contains(fo.getName())).forEach(fo -> {
                    ProgressHandle handle = ProgressHandle.createHandle(NbBundle.getMessage(ConvertBcnToXcnAction.class, "LBL_ParsingBcn"));
                    // Each conversion runs off the calling thread; the node below is returned
                    // before conversions finish.
                    RequestProcessor.getDefault().post(() -> {
                        try {
                            //Parser Bcn to Xcn.
                            handle.start();
                            BcnConverter converter = new BcnConverter(resource, fo);
                            converter.convert(handle);
                        } catch (Exception ex) {
                            CanOpenDialog.showError(NbBundle.getMessage(CanOpenNodeFactory.class, "LBL_CONVERT_ERROR"));
                        } finally {
                            handle.finish();
                        }
                    });
                });

                

            }
            return new CanOpenResourceNode(resource, folder);

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Reached only after an IOException from folder creation or node construction; callers get
        // null instead of a node.
        return null;
    }

    /**
     * The root Node for CanOpen at Project Window.
     */
    private static final class CanOpenResourceNode extends FilterNode {

        /**
         * Instances a new CanOpenResourceNode.
         *
         * @param resource The resource modelled by project.
         * @param folder The CanOpen folder.
         * @throws DataObjectNotFoundException Error searching for the file.
         */
        @SuppressWarnings("ResultOfObjectAllocationIgnored")
        private CanOpenResourceNode(Resource resource, FileObject folder) throws DataObjectNotFoundException {
            // Throws DataObjectNotFoundException if the folder has no data object.
            this(resource, DataFolder.findFolder(folder));
        }

        /**
         * Instances a new CanOpenResourceNode.
         *
         * @param resource The resource modelled.
         * @param dataFolder The DataFolder of CanOpen.
         */
        private CanOpenResourceNode(Resource resource, DataFolder dataFolder) {
            // The lookup exposes the data folder and a TemplateProvider so new-file wizards can
            // create templates in this folder.
            super(dataFolder.getNodeDelegate(), new CanOpenChildren(dataFolder), Lookups.fixed(dataFolder, new CanOpenImpl(resource)));
            // The value 32 is passed through as given to disable delegation of one original-node
            // behaviour.
            this.disableDelegation(32);
        }

        /**
         * Can't copy the node.
         *
         * @return false.
         */
        @Override
        public boolean canCopy() {
            return false;
        }

        /**
         * Can't cut the node.
         *
         * @return false.
         */
        @Override
        public boolean canCut() {
            return false;
        }

        /**
         * Can't delete the node.
         *
         * @return false.
         */
        @Override
        public boolean canDestroy() {
            return false;
        }

        /**
         * Can't rename the node.
         *
         * @return false.
         */
        @Override
        public boolean canRename() {
            return false;
        }

        /**
         * Doesn't have property sets.
         *
         * @return An empty array.
         */
        @Override
        public Node.PropertySet[] getPropertySets() {
            // No property sets are shown for this root node.
            return new Node.PropertySet[]{};
        }

        /**
         * Gets the display name of the node.
         *
         * @return The display name of the node.
         */
        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(CanOpenNodeFactory.class, "LBL_CANOPENFOLDER");
        }

        /**
         * Gets the icon of the CanOpen node.
         *
         * @param type The type of the image.
         * @return The Image.
         */
        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/icon_folder_canopen_closed_16.png");
        }

        /**
         * Gets the opened icon.
         *
         * @param type The type of the image.
         * @return The Image.
         */
        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/icon_folder_canopen_opened_16.png");
        }

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // Only transfers that pass the ".xcn" extension filter may be pasted; returning null
            // offers no paste types.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, ".xcn")) {
                return null;
            }
            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            // Drops use the same ".xcn" extension filter as paste.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, ".xcn")) {
                return null;
            }
            return super.getDropType(transferable, action, index);
        }

        /**
         * Gets all the Actions for CanOpen.
         *
         * @param action Whether context actions are asked for.
         * @return The actions array.
         */
        @Override
        public Action[] getActions(boolean action) {
            // Actions come from the layer folder ACTIONS_FOLDER, so registered actions appear
            // without code changes here.
            Lookup lkp = Lookups.forPath(ACTIONS_FOLDER);
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            Action[] a = new Action[actions.size()];
            int i = 0;
            for (Object o : actions) {
                // Entries that are not Action are kept as null, which the menu shows as a
                // separator, and the array keeps the folder order.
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
         * The Children of CanOpen node folder.
         */
        private static final class CanOpenChildren extends FilterNode.Children {

            /**
             * Instances a new CanOpenChildren.
             *
             * @param dataFolder The DataFolder of CanOpen.
             */
            public CanOpenChildren(DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate());
            }

            /**
             * Creates nodes for CanOpen folder.
             *
             * @param key The key.
             * @return The created nodes.
             */
            @Override
            protected Node[] createNodes(Node key) {

                final List<Node> result;
                result = new ArrayList<>();

                for (final Node node : super.createNodes(key)) {

                    // Each child is wrapped in its own FilterNode; the setName override only
                    // delegates.
                    final Node newNode = new FilterNode(node) {

                        @Override
                        public void setName(String name) {
                            super.setName(name);
                        }
                    };

                    // Nodes without an xcn file are dropped, so the returned array may be shorter
                    // than the delegate's.
                    if (this.accept(newNode)) {

                        result.add(newNode);
                    }
                }

                return result.toArray(Node[]::new);
            }

            /**
             * Accepts xcn files.
             *
             * @param node The node.
             * @return If the node was accepted.
             */
            private boolean accept(Node node) {

                boolean accept = false;

                // Assumes every child node has a FileObject in its lookup; a node without one
                // throws NullPointerException. The comparison uses "xcn" without the dot and
                // ignores case, so "X.XCN" is accepted.
                if (node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(".xcn".substring(1))) {

                    accept = true;
                }
                return accept;
            }

        }

    }

    /**
     * The implementation of the resource for CanOpen.
     */
    private static class CanOpenImpl implements TemplateProvider {

        private final Resource resource;

        public CanOpenImpl(Resource resource) {
            this.resource = resource;
        }

        /**
         * The name of the file template when creating.
         *
         * @return The name..
         */
        public List<String> getTemplateDisplayName() {
            return List.of(NbBundle.getMessage(CanOpenResourceNode.class, "CanOpenNode.canopenFile"));
        }

        @Override
        public TemplateProvider.VALIDATION_OPTION validationOption() {
            // Tells the wizard which filename validation to apply to new files.
            return VALIDATION_OPTION.FILENAME_TAG;
        }

        @Override
        public List<String[]> getTemplateFileSystemPath() {
            // One template path, paired with the single display name above.
            return List.<String[]>of(new String[]{"Templates/WPSFiles/CanOpenTemplate.xcn"});
        }

        public boolean hasAdditionalProperties() {
            return true;
        }

        @Override
        public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
            // No extra wizard panels; the two client-property hooks below do nothing for the same
            // reason.
            return new ArrayList<>();
        }

        @Override
        public void putClientProperties(WizardDescriptor wizardDescriptor) {
        }

        @Override
        public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
        }

        @Override
        public boolean openComponentAfterWizard() {
            // The new file is opened in its editor after the wizard finishes.
            return true;
        }
    }

}
