/*
 * Supplies the project explorer's view of a configuration project. The project folder's own node
 * is wrapped in a ConfigurationNode, which replaces the folder's name, icon, actions and property
 * sheet and lists only resource folders as children. ConfigurationChildren listens for changes in
 * the project directory, then re-reads and sorts its children. It also moves the main resource
 * when a folder is created or the main resource is deleted. The property sheet shows the
 * directory's name, its path and the summed size of everything beneath it.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.project;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SaveAsConfiguration;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.netbeans.spi.project.ui.support.CommonProjectActions;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.WindowManager;

public class ConfigurationLogicalView implements LogicalViewProvider {

    private final ConfigurationProject project;

    //Path to project icon
    public static String iconImage = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/wps_configuration_project_node_icon_16.PNG";

    /**
     * Package-private, so only code in this package can create the view.
     */
    ConfigurationLogicalView(ConfigurationProject project) {
        this.project = project;
    }

    /**
     * Builds a new node on each call by wrapping the data-system node of the project directory. If
     * the folder has no data object, the exception is logged and an empty leaf node is returned
     * instead.
     */
    public Node createLogicalView() {
        try {
            // Obtain the project directory's node:
            FileObject configuration = project.getProjectDirectory();
            DataFolder dataObject = DataFolder.findFolder(configuration);
            Node realFolderNode = dataObject.getNodeDelegate();

            // Decorate the project directory's node:
            return new ConfigurationNode(realFolderNode, project);
        } catch (DataObjectNotFoundException donfe) {
            Exceptions.printStackTrace(donfe);
            // Fallback when the folder's data object can't be found
            return new AbstractNode(org.openide.nodes.Children.LEAF);
        }
    }

    /**
     * Returns null for every target, so this provider never locates a node for a given object.
     */
    public Node findPath(Node root, Object target) {
        return null;
    }

    /**
     * Node that redefines the project folder's name, icon, children,
     * actions and properties.
     */
    public static final class ConfigurationNode extends FilterNode {

        /**
         * Layer folder whose registered instances become the node's context-menu entries, in
         * lookup order.
         */
        private static final String ACTIONS_FOLDER = "Loaders/folder/Configuration/Actions";//NOI18N
        /**
         * Assigned after the delegating constructor returns. The name, display name and property
         * methods all read it.
         */
        private ConfigurationProject project;

        /**
         * In the node's lookup, the project and a SaveAsConfiguration for it come before the
         * wrapped folder node's lookup. A search for those types therefore finds these objects
         * first.
         */
        public ConfigurationNode(Node node, ConfigurationProject project) throws DataObjectNotFoundException {
            this(node, project,
                    new ProxyLookup(
                            Lookups.fixed(new Object[]{
                                project,
                                new SaveAsConfiguration(project),
                            }),
                            node.getLookup()));

            this.project = project;
        }

        //Constructor
        private ConfigurationNode(Node node, ConfigurationProject project, Lookup lookup) throws DataObjectNotFoundException {
            // Children come from ConfigurationChildren instead of from the folder node, so only
            // resource folders appear.
            super(node, new ConfigurationChildren(project), lookup);
        }

        /**
         * Returns the plain display name with no HTML markup added.
         */
        public String getHtmlDisplayName() {
            return getDisplayName();
        }
        
        @Override
        public String getDisplayName() {
            // The name and the display name come from the project's ProjectInformation, not from
            // the wrapped folder node.
            return ProjectUtils.getInformation(project).getDisplayName();
        }

        @Override
        public String getName() {
            return ProjectUtils.getInformation(project).getName();
        }

        @Override
        public Image getIcon(int type) {
            // Every icon type and the opened state use the same image, which ImageUtilities loads
            // from the module's resources and caches.
            return ImageUtilities.loadImage(iconImage);
        }

        @Override
        public Image getOpenedIcon(int type) {
            return getIcon(type);
        }

        @Override
        public boolean canCopy() {
            // Copy and cut are refused, while delete and rename are allowed.
            return false;
        }

        @Override
        public boolean canCut() {
            return false; //Now cut is disable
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
        public void setName(String newName) {
            // The new name is passed on only when it differs from the wrapped node's current name,
            // so setting the same name starts no rename.
            if (!newName.equals(super.getName())) {
                super.setName(newName);
            }
        }

        @Override
        public org.openide.nodes.Node.PropertySet[] getPropertySets() {
            // A fresh sheet set is built on each call, and each property reads its value when
            // asked, so the values match the directory as it is at display time.
            Sheet.Set propertiesSet = Sheet.createPropertiesSet();
            propertiesSet.put(new ConfigurationNameProperty(project));
            propertiesSet.put(new ConfigurationPathProperty(project));
            propertiesSet.put(new ConfigurationSizeProperty(project));

            return new PropertySet[]{propertiesSet};
        }

        @Override
        public Action[] getActions(boolean context) {

            //Load actions
            Lookup lkp = Lookups.forPath(ACTIONS_FOLDER);
            Collection<? extends Object> actionsList = lkp.lookupAll(Object.class);

            // The array has one slot more than the number of registered instances, and that slot
            // holds the rename action. For example, three registered instances give four entries.
            Action[] actions = new Action[actionsList.size() + 1];
            int i = 0;
            for (Object action : actionsList) {
                if (action instanceof Action) {
                    actions[i] = (Action) action;
                } else {
                    // An instance that is not an Action leaves a null slot, which the platform
                    // shows as a menu separator.
                    actions[i] = null;
                }
                i++;
            }

            //Rename action:
            actions[i] = CommonProjectActions.renameProjectAction();

            return actions;
        }

        /**
         * The keys are the project directory's direct children, re-read and re-sorted each time
         * addNotify runs.
         */
        public static final class ConfigurationChildren extends org.openide.nodes.Children.Keys<FileObject> {

            private final Project project;

            private ConfigurationChildren(Project project) {
                this.project = project;
                // Every handler below re-runs addNotify so that the keys are rebuilt from the
                // directory's current contents.
                project.getProjectDirectory().addFileChangeListener(new FileChangeAdapter() {
                    public void fileDeleted(FileEvent event) {
                        addNotify();

                        // Change the main resource if its folder has been deleted
                        MainResourceProvider provider = project.getLookup().lookup(MainResourceProvider.class);
                        // When the deleted file was the main resource, the first remaining
                        // resource folder becomes main, taken in getChildren order rather than the
                        // sorted display order. If no resource folder remains, the main resource
                        // is set to null.
                        if (provider.isMainResource(event.getFile())) {
                            Optional<FileObject> nextResource = Stream.of(project.getProjectDirectory().getChildren()).
                                    filter((f) -> f.isFolder() && Resource.isResource(f)).findFirst();
                            if (nextResource.isPresent()) {
                                // The change waits until the window system is ready, and the
                                // provider is looked up again at that point.
                                WindowManager.getDefault().invokeWhenUIReady(()
                                        -> project.getLookup().lookup(MainResourceProvider.class).setMainResource(nextResource.get())
                                );
                            } else {
                                WindowManager.getDefault().invokeWhenUIReady(()
                                        -> project.getLookup().lookup(MainResourceProvider.class).setMainResource(null)
                                );
                            }
                        }
                    }

                    @Override
                    public void fileRenamed(FileRenameEvent fe) {
                        // A rename only refreshes the keys and leaves the main resource as it is.
                        addNotify();
                    }

                    // Any new folder becomes the main resource after the keys are refreshed,
                    // whether or not it is a resource.
                    @Override
                    public void fileFolderCreated(FileEvent event) {
                        //Refresh nodes:
                        addNotify();

                        // Set the new resource as main resource
                        WindowManager.getDefault().invokeWhenUIReady(()
                                -> project.getLookup().lookup(MainResourceProvider.class).setMainResource(event.getFile())
                        );
                    }
                });
            }

            @Override
            public void addNotify() {
                FileObject[] projectFolders = project.getProjectDirectory().getChildren();
                // Sorts case-insensitively by name without extension, so Beta, alpha and Gamma
                // become alpha, Beta, Gamma. setKeys then makes nodes for new keys and drops the
                // nodes of keys that are gone.
                Arrays.sort(projectFolders, (FileObject o1, FileObject o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));

                setKeys(projectFolders);
            }

            @Override
            protected Node[] createNodes(FileObject fileObject) {
                //Do nothing if the file is the configuration metadata folder
                if (fileObject.getName().equals("configuration")) {
                    return null;
                }

                // Only folders recognised as resources get a node, namely the resource's own node
                // delegate; plain files and other folders are skipped.
                if (fileObject.isFolder() && Resource.isResource(fileObject)) {
                    Resource resource = Resource.getDefault(fileObject);
                    return new Node[]{resource.getNodeDelegate()};
                }

                return null;
            }
        }

        /**
         * Node property that represent configuration's name.
         */
        private static final class ConfigurationNameProperty extends PropertySupport.ReadOnly<java.lang.String> {

            private final Project project;

            public ConfigurationNameProperty(Project project) {
                super("Name", java.lang.String.class, NbBundle.getMessage(ConfigurationLogicalView.class, "ConfigurationLogicalView.name.name"), NbBundle.getMessage(ConfigurationLogicalView.class, "ConfigurationLogicalView.name.description"));
                this.project = project;
            }

            @Override
            public java.lang.String getValue() throws IllegalAccessException, InvocationTargetException {
                // The directory name is read at call time, so the value follows renames.
                return project.getProjectDirectory().getName();
            }
        }

        /**
         * Node property that represent configuration's path.
         */
        private static final class ConfigurationPathProperty extends PropertySupport.ReadOnly<java.lang.String> {

            private final Project project;

            public ConfigurationPathProperty(Project project) {
                super("Path", java.lang.String.class, NbBundle.getMessage(ConfigurationLogicalView.class, "ConfigurationLogicalView.path.name"), NbBundle.getMessage(ConfigurationLogicalView.class, "ConfigurationLogicalView.path.description"));
                this.project = project;
            }

            @Override
            public java.lang.String getValue() throws IllegalAccessException, InvocationTargetException {
                // The value is the FileObject's path within its filesystem.
                return project.getProjectDirectory().getPath();
            }
        }
        
        /**
         * Node property that represent configuration's total size.
         */
        private static final class ConfigurationSizeProperty extends PropertySupport.ReadOnly<java.lang.Long> {
            
            private final Project project;

            public ConfigurationSizeProperty(Project project) {
                super("Size", java.lang.Long.class, NbBundle.getMessage(ConfigurationLogicalView.class, "ConfigurationLogicalView.size.name"), NbBundle.getMessage(ConfigurationLogicalView.class, "ConfigurationLogicalView.size.description"));
                this.project = project;
            }

            @Override
            public java.lang.Long getValue() throws IllegalAccessException, InvocationTargetException {
                // Walks every descendant recursively and adds up each getSize. Folders report
                // zero, so the total counts file bytes only; for example, files of 100 and 250
                // bytes give 350.
                Enumeration<? extends FileObject> children = project.getProjectDirectory().getChildren(true);
                long projectsize = 0;
                while(children.hasMoreElements()) {
                    projectsize += children.nextElement().getSize();
                }
                return projectsize;
            }
        }
    }
}
