/*
 * Shows a task definition file as a node in the NetBeans tree, with its program list as children
 * and its settings edited through a dialog panel. The node's lookup joins the given lookup, one
 * TaskController and an InstanceContent. That content holds a variable-rename provider, a search
 * provider, an always-active ActiveProgramProvider and a TaskConfigProvider. TaskController
 * unmarshals the file into a PouTask with JAXB on first use and copies that model into a
 * TaskMainPanel in load. It copies the panel back in store and marshals the model to the file in
 * save. TaskPouChildren shows one child per program path, rebuilds them on controller change
 * events, and rewrites the paths when programs or folders under the resource's ladderdiagram
 * folder are renamed or deleted.
 */
package net.pelmevia.wps.xmltaskfilesupport.file;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.ActiveProgramProvider;
import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.RenameGlobalVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.controller.DefaultTaskConfig;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Count;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Cyclic;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Event;
import net.pelmevia.wps.xmltaskapi.xmlclasses.ExtEvent;
import net.pelmevia.wps.xmltaskapi.xmlclasses.ObjectFactory;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wps.xmltaskapi.xmlclasses.PouTask;
import net.pelmevia.wps.xmltaskapi.xmlclasses.TaskSystem;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Watchdog;
import net.pelmevia.wps.xmltaskfilesupport.file.actions.ProgramSequenceAction;
import net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskOptionController;
import net.pelmevia.wps.xmltaskfilesupport.file.support.PasteSupport;
import net.pelmevia.wps.xmltaskfilesupport.file.support.TaskOpenSupport;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.CountPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.CyclicPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.EventPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.ExtEventPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.SystemTaskPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskMainPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskPanel;
import net.pelmevia.wps.xmltaskfilesupport.project.TaskNodeFactory;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.WindowManager;

/**
 * Copy and cut are refused, and rename follows the same rule as delete, so a task that cannot be
 * deleted cannot be renamed either.
 */
public class TaskDataNode extends DataNode {

    /**
     * Layer folder whose registered entries make up the node's context menu in getActions.
     */
    private static final String TASK_NODE_ACTIONS = "Loaders/text/x-xtk/Actions";

    /**
     * The controller and the instance content are created here because the private constructor
     * needs each of them both in the super call and after it, and Java allows no statements before
     * super.
     */
    public TaskDataNode(TaskDataObject dataObject, Lookup lookup) {
        this(dataObject, new TaskController(dataObject), new InstanceContent(), lookup);
    }

    private TaskDataNode(TaskDataObject dataObject, TaskController controller, InstanceContent instance, Lookup lookup) {
        // The false flag makes the children factory compute its keys synchronously. The controller
        // sits in the ProxyLookup as a singleton, which is how getController finds it later
        // through getLookup.
        super(dataObject, Children.create(new TaskPouChildren(dataObject, controller), false), new ProxyLookup(lookup, Lookups.singleton(controller), new AbstractLookup(instance)));
        // Instances are added after super, and the AbstractLookup shows them at once, so any later
        // lookup on the node sees them.
        instance.add(new TaskRenameGlobalVariableProvider(dataObject));
        instance.add(new TaskSearchProvider(dataObject));
        // Reports this task as always active.
        instance.add(new ActiveProgramProvider() {
            @Override
            public boolean isActive() {
                return true;
            }
        });
        // getFromResource needs the data object that super has just attached, which is why this
        // runs here. A resource without its own TaskConfigProvider falls back to
        // DefaultTaskConfig, so one provider is always added, and canDestroy looks it up without a
        // null check.
        TaskConfigProvider provider = getFromResource(TaskConfigProvider.class);
        if(provider == null) {
            provider = new DefaultTaskConfig();
        }
        instance.add(provider);
    }

    /**
     * The cast holds because both constructors only accept a TaskDataObject.
     */
    public final <T> T getFromResource(Class<T> clazz) {
        return ((TaskDataObject) getDataObject()).getFromResource(clazz);
    }

    @Override
    public void setDisplayName(String name) {
        // Cuts at the first ".xtk", so "Fast.xtk" is shown as "Fast". A name without that text is
        // passed on unchanged.
        if(name.endsWith(".xtk")) {
            name = name.substring(0, name.indexOf(".xtk"));
        }
        super.setDisplayName(name);
    }

    @Override
    public Action[] getActions(boolean active) {
        List<Action> actionsList = new ArrayList<>();
        Lookup lkp = Lookups.forPath(TASK_NODE_ACTIONS);
        Collection<? extends Object> actions = lkp.lookupAll(Object.class);
        actions.stream().forEach(o -> {
            if (o instanceof Action action) {
                actionsList.add(action);
            } else {
                actionsList.add(null);
            }
        });
        return actionsList.toArray(Action[]::new);
    }

    /**
     * Task nodes cannot be copied or cut, while pasting programs into them is still offered
     * through createPasteTypes.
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
        return !getController().isDefault() && getLookup().lookup(TaskConfigProvider.class).isTaskConfigurable(getController().getTaskFileName());
    }

    @Override
    public boolean canRename() {
        return canDestroy();
    }
    
    @Override
    public void setName(String name) {
        if(VariableUtils.isValidFileNameTag(name.toUpperCase())) {
            super.setName(name);
        }
    }

    @Override
    protected Sheet createSheet() {
        return new Sheet();
    }

    @Override
    public Image getIcon(int type) {
        Image image = null;
        switch(TaskMainPanel.TASK_TYPES.valueOf(getController().getPouTask().getType())) {
            case COUNT:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_counter_16.png");
                break;
            case CYCLIC:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_cyclic_16.png");
                break;
            case EVENT:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_event_16.png");
                break;
            case EXT_EVENT:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_extevent_16.png");
                break;
            case FREEWHEELING:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_freewheeling_16.png");
                break;
            case SYSTEM:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_system_16.png");
        }
        return image;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /**
     * Returns the controller that the constructor placed in the lookup.
     */
    protected TaskController getController() {
        return getLookup().lookup(TaskController.class);
    }

    @Override
    protected void createPasteTypes(Transferable transferable, List<PasteType> list) {
        super.createPasteTypes(transferable, list);
        Lookup.Result<ProgramActiveProvider> result = Utilities.actionsGlobalContext().lookupResult(ProgramActiveProvider.class);
        Collection<? extends ProgramActiveProvider> allInstances = result.allInstances();
        if (!allInstances.isEmpty()) {
            FileObject fileObject = Utilities.actionsGlobalContext().lookup(FileObject.class);
            for (ProgramActiveProvider t : result.allInstances()) {
                for (Path p : getController().getPouTask().getPaths()) {
                    // the selected program is already part of this task
                    if(fileObject.getName().equals(p.getFileName()) && fileObject.getParent().getName().equals(p.getFolder())) {
                        return;
                    }
                }
            }
            list.add(new PasteSupport(this));
        }
    }

    @Override
    public void destroy() throws IOException {
        super.destroy();
        getController().updateKeyToEdit();
    }

    /**
     * Keys are value objects built from each Path's subfolder, file name and extension; the folder
     * does not take part in the key.
     */
    private static class TaskPouChildren extends ChildFactory<TaskPanel.PathString> implements ChangeListener, FileChangeListener {
        private final TaskDataObject dataObject;
        private final AbstractTaskController controller;

        public TaskPouChildren(TaskDataObject dataObject, AbstractTaskController controller) {
            this.dataObject = dataObject;
            this.controller = controller;
            // WeakListeners.change makes the controller hold this factory only weakly, so the
            // registration by itself does not keep the factory alive.
            controller.addChangeListener(WeakListeners.change(this, controller));
            Resource resource = getResource();
            if(resource != null) {
                // Only changes inside the resource's ladderdiagram folder and its subfolders reach
                // the file callbacks below. A task file without an owning resource gets no file
                // listener.
                FileObject ladderFolder = resource.getResourceFolder().getFileObject("ladderdiagram");
                ladderFolder.addRecursiveListener(FileUtil.weakFileChangeListener(this, dataObject));
            }
        }

        /**
         * updatePaths, updateFolderPaths, absoluteToRelativePath and stateChanged use this result
         * directly. They therefore need the task file to belong to a resource.
         */
        private Resource getResource() {
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }

        /**
         * Maps each model path, in model order, to a PathString. Stream.toList returns an
         * unmodifiable list.
         */
        private List<TaskPanel.PathString> createPathModels() {
            return controller.getPouTask().getPaths().stream().map(p -> new TaskPanel.PathString(p.getSubfolder(), p.getFileName(), p.getExtension())).toList();
        }

        @Override
        protected boolean createKeys(List<TaskPanel.PathString> list) {
            list.addAll(createPathModels());
            return true;
        }

        @Override
        protected Node createNodeForKey(TaskPanel.PathString key) {
            // One PouNode is created for each program path key.
            return new PouNode(key);
        }

        /**
         * Checks every program path against the disk and repairs the ones whose file is gone. For
         * a file rename, a missing path whose name equals oldFileName takes newFileName and the
         * whole list is rewritten. Any other missing path is dropped. Deletions pass null for both
         * names, so their missing paths are only dropped. The file is saved once if anything
         * changed, and the return value tells the caller whether to refresh.
         */
        private boolean updatePaths(String oldFileName, String newFileName) {
            boolean update = false;
            String resourceFolderPath = getResource().getResourceFolder().getPath() + "/";
            // Iterates a copy because removePath and removeAllPaths change the live list. The copy
            // still holds the same Path objects, so setFileName on key also edits the model entry.
            List<Path> paths = new ArrayList<>(controller.getPouTask().getPaths());
            for(Path key : paths) {
                // Example: root /r, folder ladderdiagram, empty subfolder, name Main Ladder and
                // extension xdd give /r/ladderdiagram/Main Ladder.xdd. A non-empty subfolder is
                // inserted with its own trailing slash.
                File f = new File(resourceFolderPath + key.getFolder() + "/" + (key.getSubfolder().isEmpty() ? "" : key.getSubfolder() + "/") + key.getFileName() + "." + key.getExtension());
                // toFileObject returns null when nothing exists at that path, which marks the path
                // as stale.
                FileObject file = FileUtil.toFileObject(f);
                if (file == null) {
                    if(oldFileName != null && key.getFileName().equals(oldFileName)) {
                        key.setFileName(newFileName);
                        // Clears the live list and re-adds every entry of the copy in its original
                        // order, so the renamed entry keeps its position.
                        controller.removeAllPaths();
                        controller.setPath(paths.toArray(Path[]::new));
                    } else {
                        controller.removePath(new Path[] { key });
                    }

                    update = true;
                }
            }
            if(update) {
                controller.save();
            }
            return update;
        }

        /**
         * Rewrites the subfolder of each program path that lies inside a renamed folder. Example:
         * root /r, parentPath /r/ladderdiagram and a rename of A to B give oldRelative
         * ladderdiagram/A and newRelative ladderdiagram/B. A path with folder ladderdiagram and
         * subfolder A/X has complete folder ladderdiagram/A/X. So oldRelNoFolder is A,
         * newRelNoFolder is B, and the new subfolder is B followed by /X, that is B/X.
         */
        private void updateFolderPaths(String oldFolderName, String newFolderName, String parentPath) {
            String oldRelative = absoluteToRelativePath(parentPath + "/" + oldFolderName);
            String newRelative = absoluteToRelativePath(parentPath + "/" + newFolderName);

            List<Path> paths = new ArrayList<>(controller.getPouTask().getPaths());
            boolean updated = false;

            for (Path p : paths) {
                String folder = p.getFolder();
                String subfolder = p.getSubfolder();

                // Paths with an empty subfolder or no folder are skipped and never rewritten here.
                if (isEmpty(subfolder) || isEmpty(folder)) continue;

                // Comparing against oldRelative plus "/" keeps a rename of A from touching a
                // sibling AB, because ladderdiagram/AB does not start with ladderdiagram/A/.
                String completeFolder = folder + "/" + subfolder;

                // subfolder point to oldName folder
                if (completeFolder.equals(oldRelative) || completeFolder.startsWith(oldRelative + "/")) {

                    // calculate folder-newRelative without folder to know what is remaining subfolder path
                    String oldRelNoFolder = stripPrefix(oldRelative, folder);
                    String newRelNoFolder = stripPrefix(newRelative, folder);

                    // Keeps whatever follows the old folder name inside the subfolder and puts the
                    // new name in front of it.
                    String newSubfolder = newRelNoFolder + subfolder.substring(oldRelNoFolder.length());

                    p.setSubfolder(newSubfolder);
                    updated = true;
                }
            }

            // The list is replaced and written once, and only when at least one path moved.
            if (updated) {
                controller.removeAllPaths();
                controller.setPath(paths.toArray(Path[]::new));
                controller.save();
            }
        }

        /**
         * Example: with root /r, /r/ladderdiagram/A becomes ladderdiagram/A, where the +1 drops
         * the slash after the root. A path outside the root is returned unchanged.
         */
        private String absoluteToRelativePath(String absolutePath) {

            String resourceRoot = getResource().getResourceFolder().getPath();

            if (absolutePath.startsWith(resourceRoot)) {
                return absolutePath.substring(resourceRoot.length() + 1);
            }

            return absolutePath;
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }

        /**
         * Example: stripPrefix("ladderdiagram/A", "ladderdiagram") gives A. A path without the
         * folder/ prefix is returned as is.
         */
        private static String stripPrefix(String path, String folder) {
            String prefix = folder + "/";
            return path.startsWith(prefix) ? path.substring(prefix.length()) : path;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            refresh(false);
            WindowManager.getDefault().invokeWhenUIReady(() -> {
                getResource().getLookup().lookup(ResourceProgramActiveProvider.class).updateStatus();
            });
        }

        @Override
        public void fileFolderCreated(FileEvent fe) {
            //no implementation
        }

        @Override
        public void fileDataCreated(FileEvent fe) {
            //no implementation
        }

        @Override
        public void fileChanged(FileEvent fe) {
            //no implementation
        }

        @Override
        public void fileDeleted(FileEvent fe) {
            FileObject sourceFolder = fe.getFile().getParent();
            if(sourceFolder.existsExt("") && sourceFolder.isValid() && updatePaths(null, null)) {
                refresh(false);
            }
        }

        @Override
        public void fileRenamed(FileRenameEvent fe) {
            if(fe.getFile().isFolder()) {
                updateFolderPaths(fe.getName(), fe.getFile().getName(), fe.getFile().getParent().getPath());
                refresh(false);
            } else {
                if(updatePaths(fe.getName(), fe.getFile().getName())) {
                    refresh(false);
                }
            }
        }

        @Override
        public void fileAttributeChanged(FileAttributeEvent fe) {
            //no implementation
        }
    }

    /**
     * Carries a global variable rename into the variable references stored in this task's model.
     */
    private static class TaskRenameGlobalVariableProvider implements RenameGlobalVariableProvider {
        private final DataObject dataObject;

        public TaskRenameGlobalVariableProvider(DataObject dataObject) {
            this.dataObject = dataObject;
        }

        /**
         * Finds the controller through the node delegate's lookup on every call instead of keeping
         * a reference.
         */
        private TaskController getTaskController() {
            return dataObject.getNodeDelegate().getLookup().lookup(TaskController.class);
        }

        @Override
        public boolean canRename() {
            return true;
        }

        @Override
        public void doRename(String oldName, String newName) {
            boolean save = false;
            // The switch uses the panel's type, while the values being renamed come from the
            // model.
            switch(getTaskController().getComponent().getType()) {
                case COUNT:
                    String variable = getTaskController().getPouTask().getCount().getCountVariable();
                    // A null reference stays null, and oldName.equals(null) is false, so it is
                    // left alone.
                    if(variable != null) {
                        if(VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if(VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }
                    if(oldName.equals(variable)) {
                        getTaskController().getPouTask().getCount().setCountVariable(newName + getTaskController().getPouTask().getCount().getCountVariable().substring(oldName.length()));
                        save = true;
                    }
                    variable = getTaskController().getPouTask().getCount().getPresetVariable();
                    if(variable != null) {
                        if(VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if(VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }
                    if(oldName.equals(variable)) {
                        getTaskController().getPouTask().getCount().setPresetVariable(newName + getTaskController().getPouTask().getCount().getPresetVariable().substring(oldName.length()));
                        save = true;
                    }
                    variable = getTaskController().getPouTask().getCount().getRestartVariable();
                    if(variable != null) {
                        if(VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if(VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }
                    if(oldName.equals(variable)) {
                        getTaskController().getPouTask().getCount().setRestartVariable(newName + getTaskController().getPouTask().getCount().getRestartVariable().substring(oldName.length()));
                        save = true;
                    }
                    break;
                case EVENT:
                    variable = getTaskController().getPouTask().getEvent().getVariable();
                    if(variable != null) {
                        if(VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if(VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }
                    if(oldName.equals(variable)) {
                        getTaskController().getPouTask().getEvent().setVariable(newName + getTaskController().getPouTask().getEvent().getVariable().substring(oldName.length()));
                        save = true;
                    }
                    break;
            }
            // Checked after the switch, so the system variable is renamed whatever the task type.
            String variable = getTaskController().getPouTask().getSystemVariable();
            if(variable != null) {
                if(VariableUtils.isVariableStructure(variable)) {
                    variable = VariableUtils.getVariableStructureString(variable);
                } else if(VariableUtils.isVariableArray(variable)) {
                    variable = VariableUtils.getVariableArrayString(variable);
                }
            }
            if(oldName.equals(variable)) {
                getTaskController().getPouTask().setSystemVariable(newName + getTaskController().getPouTask().getSystemVariable().substring(oldName.length()));
                save = true;
            }
            // The file is written once, only if at least one reference changed.
            if(save) {
                getTaskController().save();
            }
        }
    }

    /**
     * Keeps the hits of the last search between search, getResult and openSelection; openSelection
     * indexes into the same order that search produced.
     */
    private static class TaskSearchProvider implements SearchProvider {
        private final DataObject dataObject;
        /**
         * Dialog of the most recent openSelection call, used by its validity listener.
         */
        private DialogDescriptor descriptor;

        public TaskSearchProvider(DataObject dataObject) {
            this.dataObject = dataObject;
        }

        private TaskController getTaskController() {
            return dataObject.getNodeDelegate().getLookup().lookup(TaskController.class);
        }

        @Override
        public Groups getSearchGroup() {
            return Groups.TASK;
        }
        /**
         * Display lines, in the order the hits were found.
         */
        List<String> result = new ArrayList<>();
        /**
         * Parallel to result: entry i is the role, "$" and the variable, for example Preset$P1,
         * which openSelection splits apart again.
         */
        List<String> resultVariables = new ArrayList<>();
        /**
         * Number of hits in the last search, returned by countFound.
         */
        int count = 0;

        /**
         * Builds the display line from a bundle message holding the variable, its role and the
         * task's display name. Keeps result, resultVariables and count in step with each other.
         */
        public void addResult(String variable, String type) {
            String variablesText = NbBundle.getMessage(TaskController.class, "TaskController.searchText", 
                variable, type, dataObject.getNodeDelegate().getDisplayName());
            result.add(variablesText);
            resultVariables.add(type + "$" + variable);
            count++;
        }

        @Override
        public void search(String variable, HashSet<Types> types) {
            if(!result.isEmpty()) {
                result.clear();
                resultVariables.clear();
            }
            count = 0;
            getTaskController().load();
            switch(TaskMainPanel.TASK_TYPES.valueOf(getTaskController().getPouTask().getType())) {
                case COUNT:
                    CountPanel countPanel = getTaskController().getComponent().getCountPanel();
                    if(countPanel.getCountPanel().getSelectedVariable() != null && countPanel.getCountPanel().getSelectedVariable().matches(variable)) {
                        addResult(countPanel.getCountPanel().getSelectedVariable(), "Count");
                    }
                    if(countPanel.getPresetPanel().getSelectedVariable() != null && countPanel.getPresetPanel().getSelectedVariable().matches(variable)) {
                        addResult(countPanel.getPresetPanel().getSelectedVariable(), "Preset");
                    }
                    if(countPanel.getRestartPanel().getSelectedVariable() != null && countPanel.getRestartPanel().getSelectedVariable().matches(variable)) {
                        addResult(countPanel.getRestartPanel().getSelectedVariable(), "Restart");
                    }
                    if(countPanel.getSystemVariable() != null && countPanel.getSystemVariable().matches(variable)) {
                        addResult(countPanel.getSystemVariable(), "System");
                    }
                    break;
                case CYCLIC:
                    CyclicPanel cyclicPanel = getTaskController().getComponent().getCyclicPanel();
                    if(cyclicPanel.getSystemVariable() != null && cyclicPanel.getSystemVariable().matches(variable)) {
                        addResult(cyclicPanel.getSystemVariable(), "System");
                    }
                    break;
                case EVENT:
                    EventPanel eventPanel = getTaskController().getComponent().getEventPanel();
                    if(eventPanel.getEventPanel().getSelectedVariable() != null && eventPanel.getEventPanel().getSelectedVariable().matches(variable)) {
                        // For Event, the system variable is checked only when the event variable
                        // does not match, so at most one hit is added.
                        addResult(eventPanel.getEventPanel().getSelectedVariable(), "Event");
                    } else if(eventPanel.getSystemVariable() != null && eventPanel.getSystemVariable().matches(variable)) {
                        addResult(eventPanel.getSystemVariable(), "System");
                    }
                    break;
                case EXT_EVENT:
                    ExtEventPanel extEventPanel = getTaskController().getComponent().getExtEventPanel();
                    if(extEventPanel.getSystemVariable() != null && extEventPanel.getSystemVariable().matches(variable)) {
                        addResult(extEventPanel.getSystemVariable(), "System");
                    }
                    break;
                // Freewheeling and System tasks yield no hits.
                case FREEWHEELING:
                    break;
                case SYSTEM:
                    break;
            }
        }

        @Override
        public List<String> getResult() {
            return result;
        }

        @Override
        public void openSelection(int index) {
            getTaskController().load();
            descriptor = new DialogDescriptor(getTaskController().getComponent(), NbBundle.getMessage(TaskOpenSupport.class, "TaskOpenSupport.title"));
            // The dialog's OK button follows the controller's validity while the dialog is open.
            getTaskController().addChangeListener(e -> {
                descriptor.setValid(getTaskController().isValid());
            });
            // Splits Count$Cnt into the role Count and the variable Cnt. An index outside
            // resultVariables throws IndexOutOfBoundsException.
            String[] parts = resultVariables.get(index).split("\\$");
            String type = parts[0];
            String variable = parts[1];
            if(variable != null) {
                // A field is selected only if it still holds the recorded variable after the
                // reload. Cyclic and ExtEvent compare just the system variable.
                switch(getTaskController().getComponent().getType()) {
                    case COUNT:
                        CountPanel countPanel = getTaskController().getComponent().getCountPanel();
                        if(type.equals("Count") && variable.equals(countPanel.getCountPanel().getSelectedVariable())) {
                            countPanel.getCountPanel().selectText();
                        } else if(type.equals("Preset") && variable.equals(countPanel.getPresetPanel().getSelectedVariable())) {
                            countPanel.getPresetPanel().selectText();
                        } else if(type.equals("Restart") && variable.equals(countPanel.getRestartPanel().getSelectedVariable())) {
                            countPanel.getRestartPanel().selectText();
                        } else if(type.equals("System") && variable.equals(countPanel.getSystemVariable())) {
                            countPanel.selectSystemVariable();
                        }
                        break;
                    case CYCLIC:
                        CyclicPanel cyclicPanel = getTaskController().getComponent().getCyclicPanel();
                        if(variable.equals(cyclicPanel.getSystemVariable())) {
                            cyclicPanel.selectSystemVariable();
                        }
                        break;
                    case EVENT:
                        EventPanel eventPanel = getTaskController().getComponent().getEventPanel();
                        if(type.equals("Event") && variable.equals(eventPanel.getEventPanel().getSelectedVariable())) {
                            eventPanel.getEventPanel().selectText();
                        } else if(type.equals("System") && variable.equals(eventPanel.getSystemVariable())) {
                            eventPanel.selectSystemVariable();
                        }
                        break;
                    case EXT_EVENT:
                        ExtEventPanel extEventPanel = getTaskController().getComponent().getExtEventPanel();
                        if(variable.equals(extEventPanel.getSystemVariable())) {
                            extEventPanel.selectSystemVariable();
                        }
                        break;
                    case FREEWHEELING:
                        break;
                    case SYSTEM:
                        break;
                }
            }
            // DialogDisplayer.notify blocks until the dialog is closed.
            Object value = DialogDisplayer.getDefault().notify(descriptor);
            if(value == NotifyDescriptor.OK_OPTION) {
                getTaskController().store();
            }
        }

        @Override
        public void replaceSelection(int index, String regSource, String regDest) {
        }
        
        @Override
        public int countFound() {
            return count;
        }
    }

    /**
     * Owns one task file's model and its editor panel; its fields are filled lazily or by user
     * action.
     */
    private static class TaskController extends AbstractTaskController {
        private final TaskDataObject dataObject;
        /**
         * Created on the first getComponent call and reused afterwards, so each load overwrites
         * its state.
         */
        private TaskMainPanel component;
        /**
         * Read once by getPouTask and kept. This controller does not read the file again
         * afterwards.
         */
        private PouTask model;
        /**
         * Set when the program sequence dialog opens. store pushes its temporary changes only if
         * the dialog was confirmed.
         */
        private TaskOptionController optionController;
        private DialogDescriptor descriptor;

        public TaskController(TaskDataObject dataObject) {
            this.dataObject = dataObject;
        }

        @Override
        public DataObject getDataObject() {
            return dataObject;
        }

        @Override
        public String getTaskFileName() {
            // FileObject.getName gives the base name without the extension.
            return dataObject.getPrimaryFile().getName();
        }

        private TaskConfigProvider getTaskConfig() {
            // Goes through the node delegate, where the TaskDataNode constructor always places a
            // TaskConfigProvider.
            return dataObject.getNodeDelegate().getLookup().lookup(TaskConfigProvider.class);
        }

        @Override
        public TaskMainPanel getComponent() {
            // The controller listens to the main panel and to its cyclic, count and event
            // subpanels, so edits there reach propertyChange and revalidation.
            if(component == null) {
                component = new TaskMainPanel();
                component.addPropertyChangeListener(this);
                component.getCyclicPanel().addPropertyChangeListener(this);
                component.getCountPanel().addPropertyChangeListener(this);
                component.getEventPanel().addPropertyChangeListener(this);
            }
            return component;
        }

        @Override
        public Resource getResource() {
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }

        @Override
        public synchronized PouTask getPouTask() {
            if(model == null) {
                try(InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                    JAXBContext jaxbContext = JAXBContext.newInstance(PouTask.class);
                    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                    model = (PouTask) unmarshaller.unmarshal(input);
                    /*
                    * backward
                    */
                    if(model.getRevision() == null) {
                        /*
                        * old cyclic tasks without programs become freewheeling
                        */
                        if(model.getType().equals(TaskMainPanel.TASK_TYPES.CYCLIC.name()) 
                                && (model.getSystemVariable() == null || model.getSystemVariable().equals("INTERVAL_TASK1_DISABLE"))
                                && model.getPaths().isEmpty()) {
                            // A cyclic task with no programs and a system variable that is either
                            // null or INTERVAL_TASK1_DISABLE becomes freewheeling, with an empty
                            // system variable.
                            model.setType(TaskMainPanel.TASK_TYPES.FREEWHEELING.name());
                            model.setSystemVariable("");
                        }
                        // Models without a revision get an empty subfolder on every path. Setting
                        // revision 1 makes the upgrade run once per loaded model; the upgraded
                        // model reaches the file only on a later save.
                        model.getPaths().forEach(p -> p.setSubfolder(""));
                        model.setRevision(1);
                    }
                    /*
                    * end backward
                    */
                } catch (JAXBException ex) {
                    // file could not be read, create a default model
                    ObjectFactory factory = new ObjectFactory();
                    // A file that JAXB cannot parse yields a fresh model in memory only; nothing
                    // is written until save.
                    model = factory.createPouTask();
                    // The default task gets priority 31, the freewheeling type and one program,
                    // ladderdiagram/Main Ladder with extension xdd. Any other task gets priority
                    // 30, the cyclic type and no programs.
                    if(isDefault()) {
                        model.setPriority(31);
                        model.setType(TaskMainPanel.TASK_TYPES.FREEWHEELING.name());
                        Path path = new Path();
                        path.setFolder("ladderdiagram");
                        path.setSubfolder("");
                        path.setFileName("Main Ladder");
                        // Stored without the dot, so the extension is xdd.
                        path.setExtension(".xdd".replace(".", ""));
                        model.getPaths().add(path);
                    } else {
                        model.setPriority(30);
                        model.setType(TaskMainPanel.TASK_TYPES.CYCLIC.name());
                    }
                    // Every section gets a value, so getters such as getWatchdog or getCount
                    // return objects for this model. The watchdog is off with time 200 and
                    // sensitivity 1. Count option DI01 has empty variables, cyclic uses the
                    // CyclicPanel defaults, and the event variable is empty. Ext event option is
                    // DI01 and the system option is START.
                    model.setWatchdog(new Watchdog());
                    model.getWatchdog().setSelected(false);
                    model.getWatchdog().setSensitivity(1);
                    model.getWatchdog().setTime(200);
                    model.setCount(new Count());
                    model.getCount().setOption("DI01");
                    model.getCount().setCountVariable("");
                    model.getCount().setPresetVariable("");
                    model.getCount().setRestartVariable("");
                    model.setCyclic(new Cyclic());
                    model.getCyclic().setStartDelay(CyclicPanel.START_DELAY_DEFAULT);
                    model.getCyclic().setTimeInterval(CyclicPanel.TIME_INTERVAL_DEFAULT);
                    model.setEvent(new Event());
                    model.getEvent().setVariable("");
                    model.setExtEvent(new ExtEvent());
                    model.getExtEvent().setOption("DI01");
                    model.setTaskSystem(new TaskSystem());
                    model.getTaskSystem().setOption(SystemTaskPanel.TASK_SYSTEM.START.name());
                    model.setRevision(1);
                } catch (IOException ex) {
                    // After an IOException the model stays null, so this call returns null and the
                    // next call tries the file again.
                    Exceptions.printStackTrace(ex);
                }
            }
            return model;
        }

        @Override
        public void load() {
            Collection<? extends AbstractTaskController> taskControllers = TaskNodeFactory.findTaskControllers(dataObject.getPrimaryFile());
            List<String> countList = new ArrayList<>(Arrays.asList(getTaskConfig().countTask()));
            List<String> extEventList = new ArrayList<>(Arrays.asList(getTaskConfig().extEventTask()));
            List<String> cyclicList = new ArrayList<>(Arrays.asList(getTaskConfig().intervalTask()));
            List<String> eventList = new ArrayList<>(Arrays.asList(getTaskConfig().singleTask()));
            List<String> systemList = new ArrayList<>(Arrays.asList(getTaskConfig().systemTask()));
            // A task type can be chosen only for a non-default, configurable task with at least
            // one free system variable of that type.
            boolean isDefault = isDefault();
            boolean isConfigurable = getTaskConfig().isTaskConfigurable(getTaskFileName());
            for(AbstractTaskController taskController : taskControllers) {
                // Each found controller's type string must name a TASK_TYPES constant.
                // Freewheeling tasks reserve no system variable, and List.remove drops one
                // occurrence per task.
                switch(TaskMainPanel.TASK_TYPES.valueOf(taskController.getPouTask().getType())) {
                    case COUNT:
                        countList.remove(taskController.getPouTask().getSystemVariable());
                        break;
                    case CYCLIC:
                        cyclicList.remove(taskController.getPouTask().getSystemVariable());
                        break;
                    case EVENT:
                        eventList.remove(taskController.getPouTask().getSystemVariable());
                        break;
                    case EXT_EVENT:
                        extEventList.remove(taskController.getPouTask().getSystemVariable());
                        break;
                    case SYSTEM:
                        systemList.remove(taskController.getPouTask().getSystemVariable());
                        break;
                }
            }
            getComponent().setPriorityEnabled(!isDefault && isConfigurable);
            getComponent().setType(TaskMainPanel.TASK_TYPES.valueOf(getPouTask().getType()));
            getComponent().setPriority(String.valueOf(getPouTask().getPriority().intValue()));
            getComponent().setWatchdogSelectionEnable(isConfigurable);
            getComponent().setWatchdogEnable(getPouTask().getWatchdog().isSelected());
            getComponent().setWatchdogTime(String.valueOf(getPouTask().getWatchdog().getTime()));
            getComponent().setWatchdogSensitivity(String.valueOf(getPouTask().getWatchdog().getSensitivity()));
            getComponent().setCountEnable(!isDefault && isConfigurable && !countList.isEmpty());
            getComponent().getCountPanel().setCountOptions(getTaskConfig().countOptions());
            getComponent().getCountPanel().setSystemVariables(countList.toArray(String[]::new));
            getComponent().getCountPanel().setSystemVariable(getPouTask().getSystemVariable());
            getComponent().getCountPanel().setCount(getPouTask().getCount().getOption());
            // Both are looked up in the resource on every load, and each editor below is a new
            // VariablesEditController.
            StGlobalVariablesProvider stVariablesList = getResource().getLookup().lookup(StGlobalVariablesProvider.class);
            GlobalVariables global = getResource().getLookup().lookup(GlobalVariables.class);
            VariablesEditController countEditController = new VariablesEditController();
            // The count, preset and restart editors accept DWORD, UDINT and DINT. Preset and
            // restart may also take constants, while the count variable may not.
            countEditController.load(global, stVariablesList, new String[]{"DWORD", "UDINT", "DINT"}, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK));
            getComponent().getCountPanel().setCountPanel(countEditController.getComponent());
            VariablesEditController presetEditController = new VariablesEditController();
            presetEditController.load(global, stVariablesList, new String[]{"DWORD", "UDINT", "DINT"}, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK, EnumGroup.CONSTANT));
            getComponent().getCountPanel().setPresetPanel(presetEditController.getComponent());
            VariablesEditController restartEditController = new VariablesEditController();
            restartEditController.load(global, stVariablesList, new String[]{"DWORD", "UDINT", "DINT"}, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK, EnumGroup.CONSTANT));
            getComponent().getCountPanel().setRestartPanel(restartEditController.getComponent());
            countEditController.getComponent().setSelectedVariable(getPouTask().getCount().getCountVariable());
            presetEditController.getComponent().setSelectedVariable(getPouTask().getCount().getPresetVariable());
            restartEditController.getComponent().setSelectedVariable(getPouTask().getCount().getRestartVariable());
            getComponent().setCyclicEnable(!isDefault && isConfigurable && !cyclicList.isEmpty());
            // A task that is not configurable shows empty cyclic settings with zero delay and
            // interval, whatever the model holds.
            if(isConfigurable) {
                getComponent().getCyclicPanel().setCyclicEnable(true);
                getComponent().getCyclicPanel().setSystemVariables(cyclicList.toArray(String[]::new));
                getComponent().getCyclicPanel().setSystemVariable(getPouTask().getSystemVariable());
                getComponent().getCyclicPanel().setStartDelay(String.valueOf(getPouTask().getCyclic().getStartDelay()));
                getComponent().getCyclicPanel().setTimeInterval(String.valueOf(getPouTask().getCyclic().getTimeInterval()));
            } else {
                getComponent().getCyclicPanel().setCyclicEnable(false);
                getComponent().getCyclicPanel().setSystemVariables(new String[0]);
                getComponent().getCyclicPanel().setSystemVariable("");
                getComponent().getCyclicPanel().setStartDelay("0");
                getComponent().getCyclicPanel().setTimeInterval("0");
            }
            getComponent().setEventEnable(!isDefault && isConfigurable && !eventList.isEmpty());
            getComponent().getEventPanel().setSystemVariables(eventList.toArray(String[]::new));
            getComponent().getEventPanel().setSystemVariable(getPouTask().getSystemVariable());
            VariablesEditController eventEditController = new VariablesEditController();
            // The event editor takes the five global groups and then an empty type array.
            eventEditController.load(global, stVariablesList, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK), new String[]{});
            getComponent().getEventPanel().setVariablesPanel(eventEditController.getComponent());
            eventEditController.getComponent().setSelectedVariable(getPouTask().getEvent().getVariable());
            getComponent().setExtEventEnable(!isDefault && isConfigurable && !extEventList.isEmpty());
            getComponent().getExtEventPanel().setExtEventOptions(getTaskConfig().extEventOptions());
            getComponent().getExtEventPanel().setSystemVariables(extEventList.toArray(String[]::new));
            getComponent().getExtEventPanel().setSystemVariable(getPouTask().getSystemVariable());
            getComponent().getExtEventPanel().setExtEvent(getPouTask().getExtEvent().getOption());
            getComponent().setSystemEnable(!isDefault && isConfigurable && !systemList.isEmpty());
            getComponent().getSystemTaskPanel().setSystemEnabled(isConfigurable);
            getComponent().getSystemTaskPanel().setSystem(SystemTaskPanel.TASK_SYSTEM.valueOf(getPouTask().getTaskSystem().getOption()));
            getComponent().getSystemTaskPanel().setSystemVariables(systemList.toArray(String[]::new));
            getComponent().getSystemTaskPanel().setSystemVariable(getPouTask().getSystemVariable());
            // Freewheeling is both enabled and pre-selected exactly when the task is the default
            // one.
            getComponent().setFreewheelingEnable(isDefault);
            getComponent().setFreewheelingSelected(isDefault);
        }

        @Override
        public void store() {
            // Sequence changes confirmed in the dialog are stored first.
            if(optionController != null && optionController.isModified()) {
                optionController.storeTmp();
            }
            getPouTask().setPriority(getComponent().getPriority());
            getPouTask().setType(getComponent().getType().name());
            switch(getComponent().getType()) {
                case COUNT:
                    getPouTask().getCount().setOption(getComponent().getCountPanel().getCount());
                    getPouTask().getCount().setCountVariable(getComponent().getCountPanel().getCountPanel().getSelectedVariable());
                    getPouTask().getCount().setPresetVariable(getComponent().getCountPanel().getPresetPanel().getSelectedVariable());
                    getPouTask().getCount().setRestartVariable(getComponent().getCountPanel().getRestartPanel().getSelectedVariable());
                    break;
                case CYCLIC:
                    getPouTask().getCyclic().setStartDelay(Integer.valueOf(getComponent().getCyclicPanel().getStartDelay()));
                    getPouTask().getCyclic().setTimeInterval(Integer.valueOf(getComponent().getCyclicPanel().getTimeInterval()));
                    break;
                case EVENT:
                    getPouTask().getEvent().setVariable(getComponent().getEventPanel().getVariable());
                    break;
                case EXT_EVENT:
                    getPouTask().getExtEvent().setOption(getComponent().getExtEventPanel().getExtEvent());
                    break;
                case SYSTEM:
                    getPouTask().getTaskSystem().setOption(getComponent().getSystemTaskPanel().getSystem().name());
                    break;
                case FREEWHEELING:
                    break;
            }
            // The system variable is copied for every type.
            getPouTask().setSystemVariable(getComponent().getSystemVariable());
            boolean watchdogEnable = getComponent().isWatchdogEnable();
            getPouTask().getWatchdog().setSelected(watchdogEnable);
            // Time and sensitivity are written only while the watchdog is on, so turning it off
            // keeps the last values in the model.
            if(watchdogEnable) {
                getPouTask().getWatchdog().setTime(Integer.valueOf(getComponent().getWatchdogTime()));
                getPouTask().getWatchdog().setSensitivity(Integer.valueOf(getComponent().getWatchdogSensitivity()));
            }
            // The model is written before hot download is switched off and the type is handed to
            // fireChangeEvent.
            save();
            ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
            if(properties.isHotDownloadEnabled()) {
                properties.setHotDownloadEnabled(false);
            }
            
            fireChangeEvent(getPouTask().getType(), false, true);
        }

        @Override
        public void save() {
            try(OutputStream output = dataObject.getPrimaryFile().getOutputStream()) {
                JAXBContext jaxbContext = JAXBContext.newInstance(PouTask.class);
                Marshaller marshaller = jaxbContext.createMarshaller();
                marshaller.marshal(getPouTask(), output);
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
            updateKeyToEdit();
        }

        /**
         * A file outside any resource leaves nothing to mark.
         */
        private void updateKeyToEdit() {
            Resource resource = getResource();
            if(resource != null) {
                resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
            }
        }

        @Override
        public void setPath(Path[] paths) {
            List<Path> list = Arrays.asList(paths);
            getPouTask().getPaths().addAll(list);
            fireChangeEvent(getPouTask(), false, true);
        }

        @Override
        public void removeAllPaths() {
            List<Path> list = getPouTask().getPaths();
            list.clear();
            fireChangeEvent(getPouTask(), false, true);
        }

        @Override
        public void removePath(Path[] paths) {
            List<Path> list = new ArrayList<>(getPouTask().getPaths());
            list.stream().forEach(l -> {
                for(Path p : paths) {
                    if(p == l) {
                        getPouTask().getPaths().remove(l);
                    }
                }
            });
            fireChangeEvent(getPouTask().getPaths(), false, true);
        }

        /**
         * Only the file names Main and Main (P1021) count as the default task. That task gets the
         * default fallback model, cannot be deleted or renamed, and is fixed to Freewheeling in
         * load.
         */
        public boolean isDefault() {
            return "Main".equals(dataObject.getPrimaryFile().getName()) || "Main (P1021)".equals(dataObject.getPrimaryFile().getName());
        }

        @Override
        public boolean checkValidity() {
            boolean valid = true;
            try {
                if(getComponent().isWatchdogEnable()) {
                    int watchdogTime = Integer.parseInt(getComponent().getWatchdogTime());
                    valid &= watchdogTime >= 1 && watchdogTime <= 65535;
                    int watchdogSensitivity = Integer.parseInt(getComponent().getWatchdogSensitivity());
                    valid &= watchdogSensitivity >= 1 && watchdogSensitivity <= 65535;
                }
                switch(getComponent().getType()) {
                    case COUNT:
                        String countVariable = getComponent().getCountPanel().getCountPanel().getSelectedVariable();
                        String presetVariable = getComponent().getCountPanel().getPresetPanel().getSelectedVariable();
                        String restartVariable = getComponent().getCountPanel().getRestartPanel().getSelectedVariable();
                        valid &= countVariable != null && !countVariable.isEmpty()
                                && presetVariable != null && !presetVariable.isEmpty()
                                    && restartVariable != null && !restartVariable.isEmpty();
                        break;
                    case CYCLIC:
                        int startDelay = Integer.parseInt(getComponent().getCyclicPanel().getStartDelay());
                        valid &= startDelay >= CyclicPanel.START_DELAY_MIN
                                && startDelay <= CyclicPanel.START_DELAY_MAX;
                        int timeInterval = Integer.parseInt(getComponent().getCyclicPanel().getTimeInterval());
                        valid &= timeInterval >= CyclicPanel.TIME_INTERVAL_MIN
                                && timeInterval <= CyclicPanel.TIME_INTERVAL_MAX;
                        break;
                    case EVENT:
                        String variable = getComponent().getEventPanel().getVariable();
                        valid &= variable != null && !variable.isEmpty();
                        break;
                }
            } catch (NumberFormatException ex) {
                valid = false;
            }
            if(valid) {
                ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
                if(properties.isHotDownloadEnabled()) {
                    getComponent().setMessage(Bundle.TaskDataNode_warning());
                } else {
                    getComponent().setMessage(null);
                }
            }
            return valid;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            boolean oldValue = isValid;
            if("PropTaskSequenceSelect".equals(evt.getPropertyName())) {
                optionController = new TaskOptionController(getResource(), TaskController.this);
                descriptor = new DialogDescriptor(optionController.getComponent(), NbBundle.getMessage(ProgramSequenceAction.class, "CTL_TaskSequenceAction"));
                optionController.load();
                optionController.addChangeListener(e -> {
                    descriptor.setValid(optionController.isValid());
                });
                Object value = DialogDisplayer.getDefault().notify(descriptor);
                if(value == NotifyDescriptor.OK_OPTION) {
                    optionController.setModified(true);
                }
            }
            isValid = checkValidity();
            fireChangeEvent(TaskController.this, oldValue, isValid);
        }
    }
}
