/*
 * Supplies the project-tree node for a resource's "tasks" folder and the wizard support for
 * creating task files in it. The service-registered createNodes makes or reuses that folder and
 * wraps it in TaskNode, a FilterNode that shows only task-extension children, refuses copy, cut,
 * delete and rename, and builds its context menu from a layer folder chosen by device name.
 * TaskImpl, placed in the node's fixed lookup, drives the new-task wizard. putClientProperties
 * seeds the wizard with defaults and with the system variables no existing task uses yet.
 * storeClientProperties later writes the wizard's answers into the new file's PouTask and saves
 * it.
 */
package net.pelmevia.wps.xmltaskfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltaskapi.TaskListProvider;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wps.xmltaskapi.xmlclasses.PouTask;
import net.pelmevia.wps.xmltaskfilesupport.file.TaskDataObject;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.CyclicPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskMainPanel;

import org.openide.WizardDescriptor;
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
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResourceNodeProvider.class)
public class TaskNodeFactory implements ResourceNodeProvider {

    
    /**
     * The {Device_Name} placeholder is replaced in getActions with the resource's device name, so
     * each device reads its menu from its own layer folder.
     */
    public static final String TASK_ACTIONS_FOLDER = "Loaders/folder/Task/{Device_Name}/Actions";
    
    /**
     * Kept with its leading dot for the paste and drop filters; TaskChildren strips the dot with
     * substring(1) because FileObject.getExt returns the extension without one.
     */
    public static final String TASK_EXTENSION = ".xtk";
    
    @Override
    public Node createNodes(Resource resource) {
       // Stays null when the resource has no properties folder or the folder cannot be created, so
       // callers must accept a null node.
       TaskNode node = null;
       try{
           if(resource.getResourcePropertiesFolder() != null){
               // FileUtil.createFolder returns the existing "tasks" folder if there is one, so
               // repeated calls reuse it; getTaskList later relies on this folder existing.
               FileObject taskFileObject = FileUtil.createFolder(resource.getResourceFolder(), "tasks");
               node = new TaskNode(resource, taskFileObject);
           }
       } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
       }
       return node;
    }
    
    /**
     * Collects the controllers of the other files beside the given task file, leaving the file
     * itself out.
     */
    public static Collection<? extends AbstractTaskController> findTaskControllers(FileObject file){
        return lookupTaskFolder(file, AbstractTaskController.class);
    }
    /**
     * Walks every sibling of file, skipping file itself, and asks each one's node lookup for
     * clazz. Siblings without a data object are logged and skipped, and siblings whose lookup
     * lacks clazz add nothing, so the result can be empty.
     */
    private static <T> Collection<? extends T> lookupTaskFolder(FileObject file, Class<T> clazz){
        Collection<T> list = new ArrayList<>();  
        for (FileObject f : file.getParent().getChildren()) {
            if (!file.equals(f)) {
                try {
                    DataObject d = DataObject.find(f);
                    T lookup = d.getNodeDelegate().getLookup().lookup(clazz);
                    if(lookup != null) {
                        list.add(lookup);
                    }
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        
        return list;
    }
    private static final class TaskNode extends FilterNode {
        private Resource resource;
        /**
         * Resolves the folder's DataFolder and delegates construction. The resource field can only
         * be set after this(...), which must come first; getActions reads the field.
         */
        private TaskNode(Resource resource, FileObject folder) throws DataObjectNotFoundException {
            this(resource, DataFolder.findFolder(folder));
            this.resource = resource;
        }
        
        private TaskNode(Resource resource, DataFolder dataFolder) {
            // The children are filtered through TaskChildren. The fixed lookup holds only the
            // DataFolder, a TaskImpl and a TaskDIsConfig for the same resource.
            super(dataFolder.getNodeDelegate(), new TaskChildren(dataFolder),
                    Lookups.fixed(dataFolder, new TaskImpl(resource),
                                                new TaskDIsConfig(resource)));
            // Keeps the short description from being taken from the wrapped folder node, so the
            // node's own is used instead.
            disableDelegation(DELEGATE_GET_SHORT_DESCRIPTION);
        }
        
        @Override
        public boolean canCopy() {
            // Copy, cut, delete and rename are all refused, so users cannot move or remove the
            // task folder from the tree.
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
        public PropertySet[] getPropertySets() {
            // Returning an empty array leaves the node with no property sheet.
            return new PropertySet[0];
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_folder_task_16.png"); 
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltaskfilesupport/resources/icon_folder_open_task_16.png");
        }

        @Override
        public Action[] getActions(boolean context) {
            
            // Builds the layer path from the device name, for example a device named Dev1 gives
            // "Loaders/folder/Task/Dev1/Actions".
            String taskActions = TASK_ACTIONS_FOLDER.replace("{Device_Name}", resource.getProperties().getDeviceName());
            
            Lookup lkp = Lookups.forPath(taskActions);
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            // The array is sized for every registered instance and index advances for each one, so
            // menu order matches registration order. Entries that are not Actions stay null, which
            // NetBeans menus show as separators.
            Action[] actionArray = new Action[actions.size()];
            int index = 0;
            for(Object o : actions){
                if (o instanceof Action) {
                    actionArray[index] = (Action)o;
                } else {
                    actionArray[index] = null;
                }
                index++;
            }
            return actionArray;
        }
        
        @Override
        public PasteType[] getPasteTypes(Transferable t) {
            // Only transferables that pass the task-extension filter may be pasted; anything else
            // gets no paste types.
            if(!ConfigurationUtil.pasteExtensionFilter(t, TASK_EXTENSION)){
                return new PasteType[0];
            }
            return super.getPasteTypes(t);
        }
        
        @Override
        public PasteType getDropType(Transferable t, int action, int index){
            if(!ConfigurationUtil.pasteExtensionFilter(t, TASK_EXTENSION)){
                // Returning null here means no drop is accepted for transferables that fail the
                // same extension filter.
                return null;
            }
            return super.getDropType(t, action, index);
        }
        
        @Override
        public String getDisplayName() {
            // The label comes from the LBL_TASK bundle key instead of the folder name.
            return NbBundle.getMessage(TaskNodeFactory.class, "LBL_TASK");
        }
        
        /**
         * Answers the template wizard for this resource and lists its task files; it holds the
         * resource so it can read its lookup and folders.
         */
        private static final class TaskImpl implements TemplateProvider, TaskListProvider {
            
            private final Resource resource;
            
            public TaskImpl(Resource resource){
                this.resource = resource;
            }

            @Override
            public List<String> getTemplateDisplayName() {
                return List.of(NbBundle.getBundle("net.pelmevia.wps.xmltaskfilesupport.file.Bundle").getString("LBL_Task_LOADER"));
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {
                // Offers a single template path, the task template under Templates/WPSFiles.
                return List.<String[]>of(new String[]{"Templates/WPSFiles/TaskTemplate.xtk"});
            }

            @Override
            public TemplateProvider.VALIDATION_OPTION validationOption() {
                return TemplateProvider.VALIDATION_OPTION.FILENAME_TAG;
            }

            @Override
            public boolean hasAdditionalProperties() {
                return true;
            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                // Creates new panel instances on each call and keeps them in a fixed order, with
                // NewFileWizardPanel2 before NewFileWizardPanel3.
                ArrayList<WizardDescriptor.Panel<WizardDescriptor>> arrayList = new ArrayList<>();
                arrayList.add(new NewFileWizardPanel2());
                arrayList.add(new NewFileWizardPanel3());
                return arrayList;
            }

            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
                // Every task file in "tasks" is scanned for its controller; an empty folder yields
                // no controllers.
                List<AbstractTaskController> taskControllers = new ArrayList<>();
                for (DataObject taskData : getTaskList()) {
                    AbstractTaskController taskController = taskData.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
                    if (taskController != null) {
                        taskControllers.add(taskController);
                    }
                }
                
                // TaskConfigProvider must be in the resource lookup. Each array is copied into an
                // ArrayList because the list from Arrays.asList has a fixed size and would reject
                // remove.
                TaskConfigProvider config = resource.getLookup().lookup(TaskConfigProvider.class);
                List<String> countList = new ArrayList<>(Arrays.asList(config.countTask()));
                List<String> extEventList = new ArrayList<>(Arrays.asList(config.extEventTask()));
                List<String> cyclicList = new ArrayList<>(Arrays.asList(config.intervalTask()));
                List<String> eventList = new ArrayList<>(Arrays.asList(config.singleTask()));
                List<String> systemList = new ArrayList<>(Arrays.asList(config.systemTask()));
                // System variables already taken by existing tasks are no longer offered
                for (AbstractTaskController taskController : taskControllers) {
                    // Each task's type string must exactly match an enum constant name, otherwise
                    // valueOf throws. remove drops only the first matching entry and leaves the
                    // list alone if the variable is absent. For example, an existing CYCLIC task
                    // using variable V takes V out of the cyclic list only.
                    switch (TaskMainPanel.TASK_TYPES.valueOf(taskController.getPouTask().getType())) {
                        case COUNT -> countList.remove(taskController.getPouTask().getSystemVariable());
                        case CYCLIC -> cyclicList.remove(taskController.getPouTask().getSystemVariable());
                        case EVENT -> eventList.remove(taskController.getPouTask().getSystemVariable());
                        case EXT_EVENT -> extEventList.remove(taskController.getPouTask().getSystemVariable());
                        case SYSTEM -> systemList.remove(taskController.getPouTask().getSystemVariable());
                    }
                }
                            
                // Defaults for a new task: priority 30, watchdog off with time 200 and sensitivity
                // 1. Every option that has no selection yet starts as an empty string.
                wizardDescriptor.putProperty("PropPriority", 30);
                wizardDescriptor.putProperty("PropType", ""); 
                wizardDescriptor.putProperty("PropWatchdogEnabled", false);
                wizardDescriptor.putProperty("PropWatchdogTime", 200);
                wizardDescriptor.putProperty("PropWatchdogSensitivity", 1);
                wizardDescriptor.putProperty("PropStartDelay", CyclicPanel.START_DELAY_DEFAULT);
                wizardDescriptor.putProperty("PropTimeInterval", CyclicPanel.TIME_INTERVAL_DEFAULT);
                wizardDescriptor.putProperty("PropGlobalStList", resource.getLookup().lookup(StGlobalVariablesProvider.class));
                wizardDescriptor.putProperty("PropGlobalVarController", resource.getLookup().lookup(GlobalVariables.class));
                wizardDescriptor.putProperty("PropTaskConfig", resource.getLookup().lookup(TaskConfigProvider.class));
                wizardDescriptor.putProperty("PropVariable", "");
                wizardDescriptor.putProperty("PropExtEvent", "");
                wizardDescriptor.putProperty("PropSystem", "");
                // getFileObject returns null when the resource has no ladderdiagram folder, so
                // this property may be null.
                wizardDescriptor.putProperty("RootProgramFolder", resource.getResourceFolder().getFileObject("ladderdiagram"));
                 // Gathers every ProgramActiveProvider under the resource node and hands them to
                 // the panels as an array.
                 Collection<? extends ProgramActiveProvider> tasks = Resource.lookupResourceAll(resource.getNodeDelegate(), ProgramActiveProvider.class);
                wizardDescriptor.putProperty("PropTotalTasksArray", tasks.toArray(new ProgramActiveProvider[tasks.size()]));
                wizardDescriptor.putProperty("PropCountOption", "");
                wizardDescriptor.putProperty("PropCount", "");
                wizardDescriptor.putProperty("PropPreset", "");
                wizardDescriptor.putProperty("PropRestart", "");
                wizardDescriptor.putProperty("PropCountList", countList.toArray(String[]::new));  
                wizardDescriptor.putProperty("PropCyclicList", cyclicList.toArray(String[]::new));
                wizardDescriptor.putProperty("PropExtEventList", extEventList.toArray(String[]::new));
                wizardDescriptor.putProperty("PropEventList", eventList.toArray(String[]::new));
                wizardDescriptor.putProperty("PropSystemList", systemList.toArray(String[]::new));
                wizardDescriptor.putProperty("PropSystemVariable", "");
                wizardDescriptor.putProperty("PropHotDownload", resource.getLookup().lookup(ResourceProperties.class).isHotDownloadEnabled());
            }

            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
                try {
                    DataObject dataObject = DataObject.find(newFile);
                    AbstractTaskController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
                    PouTask pouTask = controller.getPouTask();
                    // Reads back the keys seeded in putClientProperties; the casts require the
                    // panels to keep the same value types: Integer for numbers, Boolean for the
                    // watchdog flag, String for options.
                    pouTask.setPriority((Integer)wizardDescriptor.getProperty("PropPriority"));
                    pouTask.setType((String) wizardDescriptor.getProperty("PropType"));
                    pouTask.getWatchdog().setSelected((Boolean)wizardDescriptor.getProperty("PropWatchdogEnabled"));
                    pouTask.getWatchdog().setTime((Integer)wizardDescriptor.getProperty("PropWatchdogTime"));
                    pouTask.getWatchdog().setSensitivity((Integer)wizardDescriptor.getProperty("PropWatchdogSensitivity"));
                    pouTask.getCount().setOption((String) wizardDescriptor.getProperty("PropCountOption"));
                    pouTask.getCount().setCountVariable((String) wizardDescriptor.getProperty("PropCount"));
                    pouTask.getCount().setPresetVariable((String) wizardDescriptor.getProperty("PropPreset"));
                    pouTask.getCount().setRestartVariable((String) wizardDescriptor.getProperty("PropRestart"));
                    pouTask.getCyclic().setStartDelay((Integer) wizardDescriptor.getProperty("PropStartDelay"));
                    pouTask.getCyclic().setTimeInterval((Integer) wizardDescriptor.getProperty("PropTimeInterval"));
                    pouTask.getEvent().setVariable((String) wizardDescriptor.getProperty("PropVariable"));
                    pouTask.getExtEvent().setOption((String) wizardDescriptor.getProperty("PropExtEvent"));
                    pouTask.getTaskSystem().setOption((String) wizardDescriptor.getProperty("PropSystem"));
                    pouTask.setSystemVariable((String) wizardDescriptor.getProperty("PropSystemVariable"));

                    // PropSelectedTasksArray is not seeded in putClientProperties, so a wizard
                    // panel must set it before this runs; its paths are appended to those already
                    // in the task.
                    Path[] paths = (Path[]) wizardDescriptor.getProperty("PropSelectedTasksArray");                   
                    pouTask.getPaths().addAll(Arrays.asList(paths));
                    
                    // The controller is saved first; hot download is then switched off for the
                    // resource once a new task has been stored.
                    controller.save();
                    ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
                    if(properties.isHotDownloadEnabled()){
                        properties.setHotDownloadEnabled(false);
                    }
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            @Override
            public boolean openComponentAfterWizard() {
                return false;
            }

            @Override
            public List<DataObject> getTaskList() { 
                List<DataObject> list = new ArrayList<>();
                // Takes every child of the tasks folder, whatever its extension, unlike
                // TaskChildren, which filters by extension. Files without a data object are logged
                // and skipped.
                FileObject fileObject = resource.getResourceFolder().getFileObject("tasks");
                for (FileObject f : fileObject.getChildren()) {
                    try {
                        DataObject dataObject = TaskDataObject.find(f);
                        list.add(dataObject);
                    } catch (DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                return list;
            }
            
        }
        /**
         * Filters the wrapped folder's children so the tree shows only task files.
         */
        private static final class TaskChildren extends FilterNode.Children {

            public TaskChildren(DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<>();
                // The superclass yields the filtered copies for one key; accept then keeps only
                // task files, so a key can produce an empty array.
                for(Node node : super.createNodes(key)){
                    if(accept(node)){
                        result.add(node);
                    }
                }
                return result.toArray(Node[]::new);
            }
            
            private boolean accept(Node node){
                // Each child node's lookup must hold its FileObject. The extension check ignores
                // case, so "Main.XTK" is kept while "notes.txt" is dropped.
                return node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(TASK_EXTENSION.substring(1));
            }
        }
    }
}
