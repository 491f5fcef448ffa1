/*
 * Builds a "Task Selection" popup submenu for ladder files, with one entry per task of the project
 * that owns the selected file. An entry is enabled only when that task's paths do not already name
 * the selected file. Choosing an entry may first ask to turn off hot download. It then appends a
 * Path for each active program in the global context to the task's paths and saves the task. Each
 * menu item carries its task DataObject under PROP_TASK_FILE, and actionPerformed reads it back
 * from the event source.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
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
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.util.NbBundle.Messages;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

@ActionID(
        category = "State",
        id = "net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskSelectionAction"
)
@ActionRegistration(
        lazy = false,
        displayName = "#CTL_TaskSelectionAction"
)
@ActionReferences({
    @ActionReference(path = "Loaders/text/dasaf+xml-ladder/Actions", position = 1250, separatorBefore = 1200, separatorAfter = 1300)
})
@Messages("CTL_TaskSelectionAction=Task Selection")
public final class TaskSelectionAction extends AbstractAction implements Presenter.Popup {

    // Client-property key that links each menu item to its task DataObject. It is set in
    // getPopupPresenter and read in actionPerformed.
    private static final String PROP_TASK_FILE = "PropTaskFileObject";

    @Override
    public JMenuItem getPopupPresenter() {
        DataObject dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);
        JMenu menu = new JMenu();
        menu.setText(Bundle.CTL_TaskSelectionAction());

        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        // Uses the first TaskListProvider found in the owning resource's node lookup.
        List<DataObject> tasks = Resource.lookupResource(resource.getNodeDelegate(), TaskListProvider.class)
                .iterator().next().getTaskList();

        // Entries are ordered by lower-cased name, so "beta" comes before "Gamma" whatever the
        // case.
        tasks.stream()
                .sorted(Comparator.comparing(d -> d.getName().toLowerCase()))
                .map(d -> {
                    AbstractTaskController controller = d.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
                    JMenuItem item = new JMenuItem();
                    item.setText(d.getName());
                    item.putClientProperty(PROP_TASK_FILE, d);
                    // The item is disabled when the task already lists the file this menu was
                    // opened on.
                    item.setEnabled(isValid(controller.getPouTask().getPaths(), dataObject.getPrimaryFile()));
                    return item;
                })
                .map(item -> {
                    item.addActionListener(e -> {
                        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
                        // With hot download on, the action runs only after OK, and hot download is
                        // switched off first. Cancel leaves both hot download and the task
                        // unchanged.
                        if (properties.isHotDownloadEnabled()) {
                            Object result = DialogDisplayer.getDefault().notify(
                                    new NotifyDescriptor.Confirmation(
                                            NbBundle.getMessage(TaskOptionController.class, "TaskOptionController.warning"),
                                            NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE));
                            if (result == DialogDescriptor.OK_OPTION) {
                                properties.setHotDownloadEnabled(false);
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

    // Returns false as soon as one path matches subfolder, name and extension. An empty list gives
    // true.
    private boolean isValid(List<Path> list, FileObject fileObject) {
        boolean isValid = true;
        for (Path path : list) {
            // The greedy ".*" strips everything through the last "ladderdiagram/", then the name
            // with extension is removed. For example "p/ladderdiagram/main/motor.ld" becomes
            // "main/".
            String subfolder = fileObject.getPath().replaceFirst(".*ladderdiagram/", "").replace(fileObject.getNameExt(), "");
            if (path.getSubfolder().equals(subfolder)
                    && path.getFileName().equals(fileObject.getName())
                    && path.getExtension().equals(fileObject.getExt())) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {

        Collection<? extends ProgramActiveProvider> taskProviders
                = Utilities.actionsGlobalContext().lookupAll(ProgramActiveProvider.class);
        // The source is always a JMenuItem here, because this method is called only from the
        // listeners added in getPopupPresenter.
        JMenuItem item = (JMenuItem) ae.getSource();

        DataObject dataObject = (DataObject) item.getClientProperty(PROP_TASK_FILE);

        AbstractTaskController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);

        // The existing paths are copied into a mutable list, so they are kept and the new ones are
        // added after them.
        List<Path> paths = new ArrayList<>(controller.getPouTask().getPaths());

        taskProviders.stream()
                .map(task -> {
                    Path path = new Path();
                    FileObject fileObject = task.getFileObject();
                    // The subfolder is derived exactly as in isValid, so a stored path matches the
                    // file's check on the next menu build. New entries are appended without
                    // comparing them to existing ones.
                    path.setFolder("ladderdiagram");
                    String subfolder = fileObject.getPath().replaceFirst(".*ladderdiagram/", "").replace(fileObject.getNameExt(), "");
                    path.setSubfolder(subfolder);
                    path.setFileName(fileObject.getName());
                    path.setExtension(fileObject.getExt());
                    return path;
                }).forEach(path -> {
                    paths.add(path);
                });

        // Clearing comes first, so setPath receives the full combined list once. save runs last,
        // after both steps.
        controller.removeAllPaths();
        controller.setPath(paths.toArray(Path[]::new));
        controller.save();
    }
}
