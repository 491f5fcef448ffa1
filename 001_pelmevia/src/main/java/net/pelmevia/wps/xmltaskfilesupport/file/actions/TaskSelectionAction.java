/*
 * Builds a popup submenu that lists the tasks of the resource owning the selected file, and lets
 * the user add the selected program files to one of them. Each menu item carries its task's
 * DataObject as a client property, and actionPerformed reads it back to find the task's
 * controller. A task entry is disabled when its paths already include the selected file. Clicking
 * an entry may first ask the user to turn off hot download. It then appends paths for every
 * selected ProgramActiveProvider to the task's existing paths and saves the task.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmltaskapi.TaskListProvider;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * Action to get the task selected.
 */
public final class TaskSelectionAction extends AbstractAction implements Presenter.Popup {

    /**
     * Key under which each menu item stores its task DataObject, so actionPerformed can tell which
     * task was clicked.
     */
    private static final String PROP_TASK_FILE = "PropTaskFileObject";

    /**
     * Generates the presentation of an action depending on the selected node.
     *
     * @return Returns the JMenuItem constructed based on the selected file node.
     */
    @Override
    public JMenuItem getPopupPresenter() {
        // The file tested against each task's paths is the DataObject in the current global
        // selection.
        DataObject dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);
        JMenu menu = new JMenu();
        menu.setText(Bundle.CTL_TaskSelectionAction());
        //must convert the menuItem to a JMenu instance because is desired to display only one menu
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        // Uses the first TaskListProvider in the owning resource's node lookup; its task list
        // gives one menu entry per task.
        List<DataObject> tasks = Resource.lookupResource(resource.getNodeDelegate(), TaskListProvider.class).iterator().next().getTaskList();
        tasks.stream()
                .map(d -> {
                    AbstractTaskController controller = d.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
                    JMenuItem item = new JMenuItem();
                    item.setText(d.getName());
                    item.putClientProperty(PROP_TASK_FILE, d);
                    // The entry is greyed out for tasks that already reference the selected file.
                    item.setEnabled(isValid(controller.getPouTask().getPaths(), dataObject.getPrimaryFile()));
                    return item;
                }).map(item -> {
            item.addActionListener(e -> {
                ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
                // With hot download on, the user must confirm turning it off before the task is
                // changed; Cancel leaves both the setting and the task untouched.
                if (properties.isHotDownloadEnabled()) {
                    Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
                            NbBundle.getMessage(TaskOptionController.class, "TaskOptionController.warning"),
                            NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE));
                    if (result == DialogDescriptor.OK_OPTION) {
                        properties.setHotDownloadEnabled(false);
                        // The event source is this menu item, and actionPerformed relies on that
                        // to read the task back.
                        actionPerformed(e);
                    }
                } else {
                    actionPerformed(e);
                }
            });
            return item;
        }).forEach(item -> menu.add(item));
        return menu;
    }

    // TODO improve it using a set
    private boolean isValid(List<Path> list, FileObject fileObject) {
        boolean isValid = true;
        for (Path path : list) {
            // Keeps the part after the last "ladderdiagram/" minus the file name, e.g.
            // "/p/ladderdiagram/sub/main.ld" gives "sub/", which is then compared with the Path's
            // subfolder, name and extension.
            String subfolder = fileObject.getPath().replaceFirst(".*ladderdiagram/", "").replace(fileObject.getNameExt(), "");
            if (path.getSubfolder().equals(subfolder) && path.getFileName().equals(fileObject.getName()) && path.getExtension().equals(fileObject.getExt())) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Every ProgramActiveProvider in the global selection is added, not only the file the menu
        // was built for.
        Collection<? extends ProgramActiveProvider> taskProviders = Utilities.actionsGlobalContext().lookupAll(ProgramActiveProvider.class);
        JMenuItem item = (JMenuItem) ae.getSource();
        DataObject dataObject = (DataObject) item.getClientProperty(PROP_TASK_FILE);
        AbstractTaskController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
        // Copied so the existing paths survive removeAllPaths below; the new paths are appended
        // after them.
        List<Path> paths = new ArrayList<>(controller.getPouTask().getPaths());
        taskProviders.stream()
                .map(task -> {
                    Path path = new Path();
                    FileObject fileObject = task.getFileObject();
                    path.setFolder("ladderdiagram");
                    String subfolder = fileObject.getPath().replaceFirst(".*ladderdiagram/", "").replace(fileObject.getNameExt(), "");
                    path.setSubfolder(subfolder);
                    path.setFileName(fileObject.getName());
                    path.setExtension(fileObject.getExt());
                    return path;
                }).forEach(path -> paths.add(path));
        // Clears the old entries and then writes the combined list, so the final list is the
        // existing paths followed by the new ones before saving.
        controller.removeAllPaths();
        controller.setPath(paths.toArray(Path[]::new));
        controller.save();
    }

}
