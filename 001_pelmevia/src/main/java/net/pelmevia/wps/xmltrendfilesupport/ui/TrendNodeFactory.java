/*
 * Supplies the project-tree node for a resource's trend folder: createNodes makes sure a "trend"
 * folder exists under the resource folder and wraps it in a TrendNode. TrendNode filters the
 * folder's own node. It shows only .trend children, refuses copy, cut, delete and rename, and
 * takes its actions from a registered folder. It accepts pasted or dropped files only when they
 * pass the .trend extension check. Its lookup carries the DataFolder and a template provider that
 * tells the new-file wizard which templates to use.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataLoader;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataLoader;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class TrendNodeFactory implements ResourceNodeProvider {

    /**
     * The registry path that getActions reads its entries from.
     */
    public static final String ACTIONS_FOLDER = "Loaders/folder/Trend/Actions";
    
    /**
     * Kept with its leading dot; the child filter strips the dot before comparing extensions.
     */
    public static final String TREND_EXTENSION = ".trend";

    public TrendNodeFactory() {
    }

    public Node createNodes(final Resource resource) {
        try {
            final FileObject folder;

            // createFolder returns the existing folder or creates it, so repeated calls reuse the
            // same "trend" folder.
            folder = FileUtil.createFolder(resource.getResourceFolder(), "trend");

            final DataFolder dataobject = DataFolder.findFolder(folder);
            return new TrendNode(dataobject);
        } catch (final IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        // Null is returned when the folder cannot be found or created.
        return null;
    }

    public static class TrendNode extends FilterNode {

        public TrendNode(final DataFolder datafolder) {
            // The fixed lookup holds only the folder and the template provider, in place of the
            // original node's lookup.
            super(datafolder.getNodeDelegate(), new TrendChildren(datafolder), Lookups.fixed(datafolder, new TrendNodeImpl(datafolder)));
        }

        /**
         * Together with the next three methods, this keeps the trend folder itself from being
         * copied, moved, deleted or renamed from the tree.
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
        public String getDisplayName() {
            return NbBundle.getMessage(TrendNode.class, "LBL_TREND");
        }

        @Override
        public String getShortDescription() {
            return this.getDisplayName();
        }

        @Override
        public Image getIcon(final int icon) {
            // The same icon is returned whatever icon type is asked for.
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/icon_folder_trend_16.png");
        }

        @Override
        public Image getOpenedIcon(final int icon) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/icon_folder_open_trend_16.png");
        }

        @Override
        public Node.PropertySet[] getPropertySets() {
            // An empty array means the node shows no properties.
            return new Node.PropertySet[0];
        }

        // Get the actions registered in the actions folder; non-action entries become null separators
        @Override
        public Action[] getActions(final boolean action) {
            final Lookup lkp = Lookups.forPath(ACTIONS_FOLDER);
            final Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            // One slot per registered entry, filled in lookup order.
            final Action[] a = new Action[actions.size()];

            int i = 0;

            for (final Object o : actions) {
                if (o instanceof Action action1) {
                    a[i] = action1;
                } else {
                    a[i] = null;
                }

                i = i + 1;
            }

            return a;
        }

        @Override
        public PasteType[] getPasteTypes(final Transferable transferable) {
            // A transferable that fails the .trend check is offered no paste types.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, TREND_EXTENSION)) {
                return new PasteType[0];
            }

            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(final Transferable transferable, final int action, final int index) {
            // Returning null refuses the drop.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, TREND_EXTENSION)) {
                return null;
            }

            return super.getDropType(transferable, action, index);
        }

        private static final class TrendNodeImpl implements TemplateProvider {

            private final DataFolder dataobject;

            private TrendNodeImpl(final DataFolder dataobject) {
                this.dataobject = dataobject;
            }

            public List<String[]> getTemplateFileSystemPath() {
                // A single entry holding two paths: the trend template together with the
                // graph-styles template.
                return List.<String[]>of(new String[]{"Templates/WPSFiles/TrendTemplate.trend", "Templates/WPSFiles/GraphStylesTemplate.graphstyles"});
            }

            public List<String> getTemplateDisplayName() {
                // The display name is taken from the trend data loader.
                return List.of(DataLoader.getLoader(TrendDataLoader.class).getDisplayName());
            }

            public boolean hasAdditionalProperties() {
                return false;
            }

            public VALIDATION_OPTION validationOption() {
                // New files are validated by file name only, and the created file is opened after
                // the wizard.
                return TemplateProvider.VALIDATION_OPTION.FILENAME;
            }

            public boolean openComponentAfterWizard() {
                return true;
            }

            public WizardDescriptor.Panel<WizardDescriptor>[] getTemplatePanels() {
                // No extra wizard panels are supplied.
                return null;
            }

            public void setAdditionalProperties(final FileObject newFile, final WizardDescriptor wizardDescriptor) {
                // added to avoid unimplemented method
            }

            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                return null;
            }

            public void putClientProperties(final WizardDescriptor wizardDescriptor) {
                // added to avoid unimplemented method
            }

            public void storeClientProperties(final FileObject newFile, final WizardDescriptor wizardDescriptor) {
                // added to avoid unimplemented method
            }
        }

        // Shows only the .trend files of the folder
        private static final class TrendChildren extends FilterNode.Children {

            public TrendChildren(final DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(final Node key) {
                final List<Node> result = new ArrayList<>();

                // The nodes come from the original folder node's children and are kept only if
                // they pass the extension test.
                for (final Node node : super.createNodes(key)) {
                    if (this.accept(node)) {
                        result.add(node);
                    }
                }

                return result.toArray(new Node[0]);
            }

            private boolean accept(final Node node) {
                // The substring gives "trend", so "speed.trend" is shown and "styles.graphstyles"
                // is hidden. Folders have an empty extension and are hidden too.
                return node.getLookup().lookup(FileObject.class).getExt().equals(TREND_EXTENSION.substring(1));
            }
        }
    }
}
