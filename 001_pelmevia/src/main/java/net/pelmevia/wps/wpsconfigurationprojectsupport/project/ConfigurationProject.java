/*
 * Acts as the NetBeans project for a configuration folder whose child folders hold resources.
 * getLookup builds the project services once, including properties read from
 * configuration/configuration.properties, and the other parts read them from there. The project
 * listens to OpenProjects and keeps a main resource while it is the main project; MainResourceImpl
 * stores that file, writes its relative path to "resource.main" and publishes its lookups to the
 * global resource context. Renaming runs renameProject and then doMoveProject, which closes,
 * moves, finds and reopens the project. The opened hook offers device version conversion; the
 * closed hook saves modified resources and closes their editor windows.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.project;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.NotifyProperties;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceutilities.ResourceGlobalContextProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.spi.project.ActionProvider;
import org.netbeans.spi.project.ProjectState;
import org.netbeans.spi.project.support.LookupProviderSupport;
import org.netbeans.spi.project.support.ProjectOperations;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.netbeans.spi.project.ui.ProjectOpenedHook;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Serves as the project itself, as the listener for OpenProjects events and as the action provider
 * that handles renaming.
 */
public class ConfigurationProject implements Project, PropertyChangeListener, ActionProvider {
    private final FileObject projectDir;
    private final LogicalViewProvider logicalView;
    private final ProjectState state;
    /**
     * Built on the first getLookup call and then reused, so every caller sees the same Properties
     * and MainResourceImpl instances.
     */
    private Lookup lkp;
    /**
     * Layer folder in which other modules register lookup providers; they are merged with the
     * fixed base lookup.
     */
    public static final String LOOKUPS_FOLDER = "Configuration/Lookup";

    public ConfigurationProject(FileObject projectDir, ProjectState state) {
        this.projectDir = projectDir;
        this.state = state;
        logicalView = new ConfigurationLogicalView(this);
        OpenProjects op = OpenProjects.getDefault();
        
        // The listener is registered through a weak wrapper, so OpenProjects does not hold a
        // strong reference to this project.
        op.addPropertyChangeListener(WeakListeners.propertyChange(this, logicalView));
        // Compares directory names in lower case, so "Alpha" sorts before "beta".
        Arrays.sort(op.getOpenProjects(), (first, second) -> first.getProjectDirectory().getName().toLowerCase().compareTo(second.getProjectDirectory().getName().toLowerCase()));
       
    }

    public FileObject getProjectDirectory() {
        return projectDir;
    }
    
    /**
     * Any Project over the same directory counts as equal, whatever its class; propertyChange
     * relies on this when it compares against the main project.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Project){
            Project project = (Project) obj;
            return projectDir.equals(project.getProjectDirectory());
        }
        return false;
    }

    /**
     * The Properties in the base lookup is the NotifyProperties from loadProperties.
     * MainResourceImpl looks it up to read and write "resource.main", and propertyChange looks up
     * MainResourceImpl here.
     */
    public Lookup getLookup() {
        if (lkp == null) {
            Lookup base = Lookups.fixed(new Object[]{
                this,
                state,
                loadProperties(),
                new Info(),
                new ConfigurationProjectOpenedHook(projectDir),
                new MainResourceImpl(this),
                logicalView,
                new ConfigurationMoveOrRenameOperation()
            });
            lkp = LookupProviderSupport.createCompositeLookup(base, LOOKUPS_FOLDER);
        }
        return lkp;
    }

    /**
     * Returns empty properties bound to the project state when the file is missing. On an
     * IOException the error is logged and whatever was loaded before the failure is returned.
     */
    private Properties loadProperties() {
        FileObject fob = projectDir.getFileObject("configuration/configuration.properties");
        Properties properties = new NotifyProperties(state);
        if (fob != null) {
            try ( InputStream inputStream = fob.getInputStream()) {
                properties.load(inputStream);
            } catch (IOException e) {
                Exceptions.printStackTrace(e);
            }
        }
        return properties;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Assumes that every event comes from OpenProjects, which is the only source this listener
        // is registered with.
        OpenProjects op = (OpenProjects) evt.getSource();
        switch (evt.getPropertyName()) {
            // When this project becomes main, its stored main resource is kept if it is still
            // valid; otherwise the first child, in getChildren order, that is a resource is used,
            // and null if there is none. Any other main project clears this project's main
            // resource.
            case "MainProject": {
                MainResourceImpl mainResource = getLookup().lookup(MainResourceImpl.class);
                if (equals(op.getMainProject())) {
                    FileObject mainResourceFile = mainResource.getMainResource();
                    if (mainResourceFile == null || !mainResourceFile.isValid()) {
                        for (FileObject fo : projectDir.getChildren()) {
                            if (Resource.isResource(fo)) {
                                mainResourceFile = fo;
                                break;
                            }
                        }
                    }
                    mainResource.setMainResource(mainResourceFile);
                } else {
                    mainResource.setMainResource(null);
                }
                break;
            }
            // A project-list change makes this project main when no main project exists. When the
            // main project has the same directory, this instance is made main and its current main
            // resource is applied again to refresh the global context.
            case "openProjects":
                if(op.getMainProject() == null){
                    op.setMainProject(this);
                }else if(getProjectDirectory().equals(op.getMainProject().getProjectDirectory())){
                     op.setMainProject(this);
                    FileObject actualMainResource = op.getMainProject().getLookup().lookup(MainResourceImpl.class).getMainResource();
                    op.getMainProject().getLookup().lookup(MainResourceImpl.class).setMainResource(actualMainResource);
                }
                break;
        }
    }

    @Override
    public String[] getSupportedActions() {
        // invokeAction acts only on "rename", matched ignoring case; any other command is silently
        // ignored.
        return new String[]{
           "rename"
        };
    }

    @Override
    public void invokeAction(String action, Lookup actionLookup) throws IllegalArgumentException {
        if (action.equalsIgnoreCase("rename")) {
            // The empty name tells renameProject to ask the user for one.
            renameProject("");
        }
    }

    @Override
    public boolean isActionEnabled(String command, Lookup lookup) throws IllegalArgumentException {
        switch (command) {
            case ActionProvider.COMMAND_RENAME:
                return true;
            case ActionProvider.COMMAND_MOVE:
                return true;
            case ActionProvider.COMMAND_COPY:
                return true;
            case ActionProvider.COMMAND_DELETE:
                return true;
            default:
                return false;
        }
    }

    /**
     * An empty name opens an input dialog; a cancelled or blank answer does nothing. The name must
     * pass VariableUtils.isValidFileName and must not equal, case-sensitively, the name and
     * extension of any entry in the parent folder; either failure is logged. Exceptions are logged
     * and not rethrown.
     */
    public final void renameProject(String newName) {
        try {
            if (newName.isEmpty()) {
                newName = JOptionPane.showInputDialog(NbBundle.getMessage(ConfigurationProject.class, "ConfigurationProject.NEW_CONFIGURATION_NAME"));
            }
            if (newName != null && newName.trim().length() > 0) {

                boolean canRename = true;
                if (VariableUtils.isValidFileName(newName)) {
                    // For example, renaming to "cfgB" while a sibling folder "cfgB" exists logs an
                    // error and skips the move; "CFGB" would not match.
                    for (FileObject fob : getProjectDirectory().getParent().getChildren()) {
                        if(fob.getNameExt().equals(newName)){
                            Log.error(NbBundle.getMessage(ConfigurationProject.class, "ConfigurationProject.UNABLE_RENAME_CONFIGURATION"));
                            canRename = false;
                            break;
                        }
                    }
                }else{
                    Log.error(NbBundle.getMessage(ConfigurationProject.class, "ConfigurationProject.INVALID_CONFIGURATION_NAME"));
                    canRename = false;
                }

                if (canRename) {
                    // The folder name and the project name are both newName and the parent is
                    // unchanged, so the move renames the folder in place.
                    doMoveProject(ProgressHandleFactory.createHandle("Renaming..."), this, newName, newName, getProjectDirectory().getParent());
                }
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Splits 100 progress units: 10 for the moving notice, 70 for the move, 10 for finding the new
     * project and 10 for the moved notice. The int casts truncate, so a step can show one unit
     * less before the final progress(100).
     */
    private static void doMoveProject(ProgressHandle handle, Project project, String nueFolderName, String nueProjectName, FileObject newTarget) throws Exception {
        final int MAX_WORK = 100;
        final float NOTIFY_WORK = 0.1F;
        final float FIND_PROJECT_WORK = 0.1F;

        boolean originalOK = true;
        Project main = OpenProjects.getDefault().getMainProject();
        // Read before the project is closed, because closing it changes which project is main.
        final boolean wasMain = main != null && project.getProjectDirectory().equals(main.getProjectDirectory());
        // Holds the name and extension of the main resource so it can be found again under the new
        // directory; an empty string means there is nothing to restore.
        final String resource;
        if (wasMain) {
            MainResourceImpl mainResource = project.getLookup().lookup(MainResourceImpl.class);
            if (mainResource.getMainResource() != null) {
                resource = mainResource.getMainResource().getNameExt();
            } else {
                resource = "";
            }
        } else {
            resource = "";
        }

        FileObject target = null;

        try {
            int totalWork = MAX_WORK;
            double currentWorkDone = 0;
            handle.progress((int) currentWorkDone);

            // Listeners get the moving notice while the project is still open, and the project is
            // closed before its directory moves.
            ProjectOperations.notifyMoving(project);
            OpenProjects.getDefault().close(new Project[]{project});

            handle.progress((int) (currentWorkDone = totalWork * NOTIFY_WORK));
            FileObject projectDirectory = project.getProjectDirectory();
            double workPerFileAndOperation = totalWork * (1.0 - (2 * NOTIFY_WORK) - FIND_PROJECT_WORK);

            // The lock is released in finally, so a failed move does not leave the directory
            // locked.
            FileLock lock = projectDirectory.lock();
            try {
                target = projectDirectory.move(lock, newTarget, nueFolderName, null);
            } finally {
                lock.releaseLock();
            }

            int lastWorkDone = (int) currentWorkDone;
            currentWorkDone += workPerFileAndOperation;

            if (lastWorkDone < (int) currentWorkDone) {
                handle.progress((int) currentWorkDone);
            }

            // From here on, a failure reopens the project at the new location instead of the
            // original.
            originalOK = false;

            // Drops cached "not a project" answers so that findProject inspects the moved
            // directory again.
            ProjectManager.getDefault().clearNonProjectCache();

            Project nue = ProjectManager.getDefault().findProject(target);
            handle.progress((int) (currentWorkDone += (double) (totalWork * FIND_PROJECT_WORK)));
            assert nue != null;
            assert nue != project : "got same Project for " + projectDirectory + " and " + target;
            ProjectOperations.notifyMoved(project, nue, FileUtil.toFile(project.getProjectDirectory()), nueProjectName);

            handle.progress((int) (currentWorkDone += totalWork * NOTIFY_WORK));

            ProjectManager.getDefault().saveProject(nue);

            // The two flags ask OpenProjects to open subprojects as well and to show progress.
            OpenProjects.getDefault().open(new Project[]{nue}, true, true);
            // Runs after the open calls made so far; it finds the child whose name and extension
            // match the old main resource and sets that resource's folder as main. Errors go to
            // standard output only.
            SwingUtilities.invokeLater(() -> {
                if (wasMain && resource.length() > 0) {
                    try {
                        MainResourceImpl mainResource1 = nue.getLookup().lookup(MainResourceImpl.class);
                        for (FileObject r : nue.getProjectDirectory().getChildren()) {
                            if (Resource.isResource(r)) {
                                if (r.getNameExt().equals(resource)) {
                                    Resource res = Resource.getDefault(r);
                                    mainResource1.setMainResource(res.getResourceFolder());
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }

                }
            });

            handle.progress(totalWork);
            handle.finish();

        } catch (Exception e) {
            // Each path ends by rethrowing the exception, after reopening the original project or
            // whatever project is found at the new directory.
            if (originalOK) {
                OpenProjects.getDefault().open(new Project[]{project}, true, true);
            } else {
                ProjectManager.getDefault().clearNonProjectCache();
                if (target == null) {
                    throw e;
                }

                Project nue = ProjectManager.getDefault().findProject(target);
                if (nue != null) {
                    OpenProjects.getDefault().open(new Project[]{nue}, true, true);
                }
            }
            throw e;
        }
    }

    /**
     * The name and display name are both the directory name with extension; the icon is loaded
     * again on each call.
     */
    private final class Info implements ProjectInformation {
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);

        Info() {
        }

        @Override
        public Icon getIcon() {
            return new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/annotate.png"));
        }

        @Override
        public String getName() {
            return getProjectDirectory().getNameExt();
        }

        @Override
        public String getDisplayName() {
            return getName();
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener pcl) {
            support.addPropertyChangeListener(pcl);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener pcl) {
            support.removePropertyChangeListener(pcl);
        }

        @Override
        public Project getProject() {
            return ConfigurationProject.this;
        }

    }

    /**
     * Each project gets its own hook, which holds that project's directory.
     */
    private static final class ConfigurationProjectOpenedHook extends ProjectOpenedHook {
        private final FileObject projectDir;
        /**
         * Maps the directory string to the time the conversion prompt was last handled; one hook
         * only ever stores its own directory.
         */
        private final HashMap<String, Long> projectConvert = new HashMap<>();

        private ConfigurationProjectOpenedHook(FileObject projectDir) {
            this.projectDir = projectDir;
        }

        @Override
        protected void projectOpened() {
            
            // Skip the conversion prompt if it was shown for this directory within the last five seconds
            Long val = projectConvert.get(projectDir.toString());
            // Five-second window: a reopen 3000 ms after the last prompt is skipped, while one
            // after 6000 ms runs the scan again.
            if(val == null || (System.currentTimeMillis() - val) > 5000){
            
                // Only direct child folders are scanned, not deeper ones.
                Enumeration<? extends FileObject> folders = projectDir.getFolders(false);
                JPanel options = new JPanel(new GridBagLayout());
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(10, 0, 10, 0);
                // The label sits at row and index 0; checkboxes fill rows 1 upward in folder
                // order.
                JLabel lbl = new JLabel(NbBundle.getMessage(ConfigurationProject.class, "ConfigurationProject.CONVERSION_MSG"));
                options.add(lbl, gridBagConstraints, 0);
                int i = 1;
                while (folders.hasMoreElements()) {
                    FileObject child = folders.nextElement();
                    if (Resource.isResource(child)) {
                        Resource r = Resource.fileOwnerQuery(child);
                        // A non-empty result is the version the resource can be converted to; an
                        // empty result means it is left out of the dialog.
                        String prop_version = EqmtInfo.getLowerVersion(r.getProperties().getDeviceName(), r.getProperties().getDeviceVersion());
                        if (!prop_version.isEmpty()) {
                            // The text reads "name (current -> target)"; the name is later taken
                            // back as the text before the first " (".
                            JCheckBox box = new JCheckBox(r.getName() + " (" + r.getProperties().getDeviceVersion() + " -> " + prop_version + ")", null);
                            box.setSelected(true);
                            gridBagConstraints = new GridBagConstraints();
                            gridBagConstraints.gridx = 0;
                            gridBagConstraints.gridy = i;
                            options.add(box, gridBagConstraints, i);
                            i++;
                        }
                    }
                }

                // 25 pixels per component plus 50; a label with three checkboxes gives a height of
                // 4*25+50 = 150.
                options.setPreferredSize(new Dimension(400, (options.getComponentCount() * 25) + 50));

                // More than one component means at least one checkbox beside the label, so the
                // dialog appears only when something can be converted.
                if (options.getComponentCount() > 1) {
                    List<String> resources = new ArrayList<>();
                    DialogDescriptor descriptor;
                    descriptor = new DialogDescriptor(options, NbBundle.getMessage(ConfigurationProject.class, "ConfigurationProject.CONVERSION_TITLE", projectDir.getName()));

                    Object value = DialogDisplayer.getDefault().notify(descriptor);

                    if (value == DialogDescriptor.OK_OPTION) {

                        for (Component option : options.getComponents()) {
                            if (option instanceof JCheckBox) {
                                JCheckBox checkBox = (JCheckBox) option;
                                if (checkBox.isSelected()) {
                                    int index = checkBox.getText().indexOf(" (");
                                    resources.add(checkBox.getText().subSequence(0, index).toString());
                                }
                            }
                        }

                        // Folders are scanned again and target versions recomputed; only resources
                        // whose names were checked get the new device version.
                        folders = projectDir.getFolders(false);
                        while (folders.hasMoreElements()) {
                            FileObject child = folders.nextElement();
                            if (Resource.isResource(child)) {
                                Resource r = Resource.fileOwnerQuery(child);
                                String prop_version = EqmtInfo.getLowerVersion(r.getProperties().getDeviceName(), r.getProperties().getDeviceVersion());
                                if (!prop_version.isEmpty()) {
                                    if (resources.contains(r.getName())) {
                                        r.getProperties().setDeviceVersion(prop_version);
                                    }
                                }
                            }
                        }
                    }
                }
                
                // The time is recorded whether the dialog was accepted, cancelled or never shown.
                projectConvert.put(projectDir.toString(), System.currentTimeMillis());
            }
        }

        /**
         * Saves each modified resource, logging but not stopping on IOException, and collects the
         * folder paths of every resource found.
         */
        @Override
        protected void projectClosed() {
            Enumeration<? extends FileObject> folders = projectDir.getFolders(false);
            List<String> resourcePaths = new ArrayList<>();
            while (folders.hasMoreElements()) {
                FileObject child = folders.nextElement();
                if (Resource.isResource(child)) {
                    Resource r = Resource.fileOwnerQuery(child);
                    if (r != null) {
                        Resource.ResourceState state = r.getLookup().lookup(Resource.ResourceState.class);
                        if (state.isModified()) {
                            try {
                                r.save();
                            } catch (IOException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        }
                        resourcePaths.add(child.getPath());
                    }
                }
            }

            try {
                // Window components must be closed on the event dispatch thread, so calls from
                // other threads are queued there.
                if (SwingUtilities.isEventDispatchThread()) {
                    closeTopComponents(resourcePaths);
                } else {
                    SwingUtilities.invokeLater(() -> closeTopComponents(resourcePaths));
                }
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        /**
         * Uses a plain string prefix test on paths, so any opened window whose file path starts
         * with a collected resource folder path is closed.
         */
        private void closeTopComponents(List<String> childPaths) {
            Set<TopComponent> openedComponents = WindowManager.getDefault().getRegistry().getOpened();
            for (TopComponent tc : openedComponents) {
                DataObject dataObject = tc.getLookup().lookup(DataObject.class);
                if (dataObject != null) {
                    
                    String filePath = dataObject.getPrimaryFile().getPath();
                    for (String childPath : childPaths) {
                        if (filePath.startsWith(childPath)) {
                            tc.close();
                            break;
                        }
                    }
                    
                }
            }
        }

    }

    final class MainResourceImpl extends MainResourceProvider {

        /**
         * Stays null until it is set or resolved from "resource.main"; a path that resolves to
         * nothing leaves it null, and the next call reads the path again.
         */
        private FileObject mainFile = null;

        public MainResourceImpl(Project project) {
            super(project);
        }

        /**
         * Resolves the stored path only while this project is main; otherwise it returns whatever
         * file is already cached.
         */
        @Override
        public FileObject getMainResource() {
            if (isMainProject()) {
                if (mainFile == null) {
                    NotifyProperties properties = project.getLookup().lookup(NotifyProperties.class);
                    String path = properties.getProperty("resource.main");
                    if (path != null) {
                        FileObject projectDir = project.getProjectDirectory();
                        mainFile = projectDir.getFileObject(path);
                    }
                }
            }
            return mainFile;
        }

        @Override
        public void setMainResource(FileObject file) {
            // The superclass is updated first, before this cache changes.
            super.setMainResource(file);
            String projPath = project.getProjectDirectory().getPath();
            assert file == null || file.getPath().startsWith(projPath) : "Main file not under project";
            // False only when the old and new files are both null; any non-null file counts as a
            // change, even the same one again.
            boolean change = (mainFile == null) != (file == null) || file != null;
            if (change) {
                // Captured before mainFile is overwritten so that its display name can be
                // refreshed at the end.
                Resource oldResource = Resource.getDefault(mainFile);
                mainFile = file;
                Properties props = project.getLookup().lookup(Properties.class);
                ResourceGlobalContextProvider context = (ResourceGlobalContextProvider) Lookup.getDefault().lookup(ContextGlobalProvider.class);
                if (file == null) {
                    // With no main resource, the global resource context is emptied, unless
                    // another configuration project is main and feeds it.
                    if (isMainProject() || !(OpenProjects.getDefault().getMainProject() instanceof ConfigurationProject)) {
                        // The context is emptied when this project is main or when the main
                        // project is not a configuration project.
                        context.getResourceInstanceContent().set(Collections.EMPTY_LIST, null);
                    }
                } else {
                    Resource newResource = Resource.getDefault(file);
                    if (newResource != null) {
                        // Stored relative to the project directory: projPath "/w/cfg" and file
                        // "/w/cfg/resA" give "/resA".
                        String relPath = file.getPath().substring(projPath.length());
                        props.put("resource.main", relPath);
                        // The global context now exposes every ResourceLookup of the new main
                        // resource.
                        context.getResourceInstanceContent().set(newResource.getLookup().lookupAll(ResourceLookup.class), null);
                        newResource.updateDisplayName();
                    } else {
                        // A file that is not a resource still becomes mainFile, but
                        // "resource.main" is not updated and the context is emptied.
                        context.getResourceInstanceContent().set(Collections.EMPTY_LIST, null);
                    }
                }
                if(oldResource != null){
                    oldResource.updateDisplayName();
                }
                
            }
        }

    }

}
