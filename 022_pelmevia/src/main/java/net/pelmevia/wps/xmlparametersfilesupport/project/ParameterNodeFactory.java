/*
 * Supplies the project tree node for a resource's parameter folder. It creates the "parameter"
 * subfolder under the resource folder, or reuses it if it exists, and wraps it in a filter node
 * that shows only .xpr children, refuses copy, cut, delete and rename, and accepts pastes and
 * drops only of .xpr content. The node's lookup holds the DataFolder and a helper that offers the
 * parameter template to the new-file wizard and adds NewFileWizardPanel2 as an extra step. After
 * the file is created, the helper merges the hidden groups chosen in that step into the file and
 * saves it. Context menu actions are read from the ACTIONS_FOLDER layer path.
 */
package net.pelmevia.wps.xmlparametersfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.CleanProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;

import org.openide.WizardDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class ParameterNodeFactory implements ResourceNodeProvider {

    /**
     * getActions reads this layer path, and ConfigUserParametersAction registers itself under the
     * same literal path.
     */
    public static final String ACTIONS_FOLDER = "Loaders/folder/Parameter/Actions";

    /**
     * The constant keeps its leading dot; accept drops it with substring(1) because
     * FileObject.getExt returns the extension without a dot.
     */
    public static final String PARAMETER_EXTENSION = ".xpr";

    @Override
    public Node createNodes(Resource resource) {

        // Stays null if the folder cannot be created or found, since DataObjectNotFoundException
        // is an IOException; callers then get null instead of an exception.
        Node node = null;
        try {
            FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), "parameter");
            node = new ParameterFolderNode(folder);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return node;
    }

    private static final class ParameterFolderNode extends FilterNode {

        private ParameterFolderNode(FileObject folder) throws DataObjectNotFoundException {
            // Resolves the folder's DataFolder, then hands off to the main constructor.
            this(DataFolder.findFolder(folder));
        }

        private ParameterFolderNode(DataFolder dataFolder) {
            // The folder's own node gives the base behaviour and the children are filtered down to
            // .xpr files. The lookup is replaced by a fixed one that holds only the DataFolder and
            // the ParameterImpl helper, which is how selection-based actions and the wizard find
            // them.
            super(dataFolder.getNodeDelegate(),
                    new ParameterFolderChildren(dataFolder),
                    Lookups.fixed(new Object[]{dataFolder, new ParameterImpl(dataFolder)}));
            super.disableDelegation(32);
        }

        @Override
        public boolean canCopy() {
            // Together with the next three overrides, this fixes the folder in the tree: it cannot
            // be copied, cut, deleted or renamed.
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
            // An empty array hides every property of the underlying folder from the property
            // sheet.
            return new Node.PropertySet[0];
        }

        @Override
        public String getDisplayName() {
            // Shows a fixed localized label instead of the folder's name.
            return Bundle.LBL_PARAMETER();
        }

        @Override
        public Image getIcon(int id) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlparametersfilesupport/resources/icon_folder_parameter_16.png");
        }

        @Override
        public Image getOpenedIcon(int id) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlparametersfilesupport/resources/icon_folder_open_parameter_16.png");
        }

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // If the transferable fails the .xpr filter, nothing can be pasted; if it passes, the
            // folder's normal paste types apply.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, PARAMETER_EXTENSION)) {
                return new PasteType[0];
            }
            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(Transferable transferable, int arg1, int arg2) {
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, PARAMETER_EXTENSION)) {
                // Returning null refuses the drop, using the same .xpr filter as pasting.
                return null;
            }

            return super.getDropType(transferable, arg1, arg2);
        }

        @Override
        public Action[] getActions(boolean context) {
            // Each object registered under the layer path fills one slot of the array, in lookup
            // order, so the array is as long as everything registered there and not just the
            // actions.
            Lookup lkp = Lookups.forPath(ACTIONS_FOLDER);
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            Action[] actionArray = new Action[actions.size()];
            int i = 0;
            for (Object o : actions) {
                if (o instanceof Action) {
                    actionArray[i] = (Action) o;
                } else {
                    actionArray[i] = null; //add separator
                }
                i++;
            }
            return actionArray;
        }

        /**
         * Helper kept in the folder node's lookup that acts as the folder's TemplateProvider and
         * CleanProvider; it keeps the DataFolder so it can find the owning Resource.
         */
        private static final class ParameterImpl implements TemplateProvider, CleanProvider {

            private final DataFolder folder;

            public ParameterImpl(DataFolder folder) {
                this.folder = folder;
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {
                // This list and the one from getTemplateDisplayName each hold exactly one entry,
                // the parameter template.
                return List.<String[]>of(new String[]{"Templates/WPSFiles/ParameterTemplate.xpr"});
            }

            @Override
            public List<String> getTemplateDisplayName() {
                // The display name comes from the file package's bundle, not from the Bundle class
                // in this package.
                return List.of(NbBundle.getBundle("net.pelmevia.wps.xmlparametersfilesupport.file.Bundle").
                        getString("LBL_MonitoringVariables_LOADER"));
            }

            @Override
            public TemplateProvider.VALIDATION_OPTION validationOption() {
                // The wizard validates only the file name for this template.
                return TemplateProvider.VALIDATION_OPTION.FILENAME;
            }

            @Override
            public boolean canClean() {
                return true;
            }

            @Override
            public void clean() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasAdditionalProperties() {
                // Reports extra wizard steps; getPanels supplies them.
                return true;
            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                // Each call builds a new panel, so every wizard run starts with a fresh
                // UserParameters.
                List<WizardDescriptor.Panel<WizardDescriptor>> l = new ArrayList<>();
                l.add(new NewFileWizardPanel2());
                return l;
            }

            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
                // Stores the Resource that owns this folder so that
                // NewFileWizardPanel2.readSettings can load it.
                Resource resource = Resource.fileOwnerQuery(folder.getPrimaryFile());
                wizardDescriptor.putProperty(NewFileWizardPanel2.PROP_RESOURCE, resource);
            }

            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
                try {
                    // Runs once the file exists. It finds the file's data object and takes the
                    // UserParameterController from its node lookup, then appends the hidden groups
                    // and hidden group parameters picked in the wizard to the file's own lists.
                    DataObject dataObject = DataObject.find(newFile);
                    ParameterDataNode.UserParameterController controller = dataObject.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class);
                    // NewFileWizardPanel2.storeSettings sets this property. The lookup result and
                    // this property must both be non-null, because only IOException is caught
                    // here.
                    UserParameters userParameters = (UserParameters) wizardDescriptor.getProperty(NewFileWizardPanel2.PROP_USER_PARAMETERS);
                    controller.getUserParameters().getUserHiddenGroup().addAll(userParameters.getUserHiddenGroup());
                    controller.getUserParameters().getUserHiddenGroupParameter().addAll(userParameters.getUserHiddenGroupParameter());
                    // load runs only after both lists have been extended with the wizard's
                    // selection.
                    controller.load();

                    // The object is marked modified before the SaveCookie lookup; if no SaveCookie
                    // is present, nothing is saved.
                    dataObject.setModified(true);
                    SaveCookie saveCookie = dataObject.getLookup().lookup(SaveCookie.class);
                    if (saveCookie != null) {
                        saveCookie.save();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            @Override
            public boolean openComponentAfterWizard() {
                // Asks the wizard to open the new file once it finishes.
                return true;
            }
        }

        private static final class ParameterFolderChildren extends FilterNode.Children {

            public ParameterFolderChildren(DataFolder dataFolder) {
                // Children come from the folder's own node and are filtered in createNodes.
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<>();
                // Each child node the folder supplies is wrapped in a plain FilterNode and kept
                // only if accept passes.
                for (Node node : super.createNodes(key)) {
                    Node newNode = new FilterNode(node) {
                        @Override
                        public void setName(String name) {
                            super.setName(name);
                        }
                    };

                    if (accept(newNode)) {
                        result.add(newNode);
                    }
                }
                return result.toArray(new Node[0]);
            }

            private boolean accept(Node node) {
                // Compares the extension ignoring case, so both "a.xpr" and "a.XPR" are shown
                // while "a.xml" is hidden. Every child must carry a FileObject in its lookup.
                return node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(PARAMETER_EXTENSION.substring(1));
            }
        }
    }
}
