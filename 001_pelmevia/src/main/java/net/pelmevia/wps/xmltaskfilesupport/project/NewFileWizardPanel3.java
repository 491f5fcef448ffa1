/*
 * Wizard step where the user picks which tasks run, starting from the project's active programs,
 * and whose choice is stored as Path objects. readSettings fills a TaskPanel from the descriptor
 * and remembers whether hot download is on. propertyChange reacts to the panel's "PropMain" events
 * by showing or clearing a warning and notifying the wizard.
 */
package net.pelmevia.wps.xmltaskfilesupport.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskOptionController;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskPanel;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Wizard panel that selects the tasks to execute.
 * Dispatches events to listeners on changes.
 */
public class NewFileWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    public static final String PROP_SELECTED_TASKS_ARRAY = "PropSelectedTasksArray";
    public static final String PROP_TOTAL_TASKS_ARRAY = "PropTotalTasksArray";
    public static final String PROP_HOT_DOWNLOAD = "PropHotDownload";
    public static final String PROP_ROOT_PROGRAM_FOLDER = "RootProgramFolder";
    private TaskPanel component = null;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Copied from PROP_HOT_DOWNLOAD in readSettings and read in propertyChange to decide whether
     * the warning is shown.
     */
    private boolean hotDownloadEnabled;

    @Override
    public TaskPanel getComponent() {
        if (this.component == null) {
            this.component = new TaskPanel();
            this.component.addPropertyChangeListener(this);
        }
        return this.component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * The step never blocks the wizard: any selection, including an empty one, is accepted.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
        // PROP_TOTAL_TASKS_ARRAY must hold a ProgramActiveProvider array.
        List<ProgramActiveProvider> tasks = List.of((ProgramActiveProvider[]) wiz.getProperty(PROP_TOTAL_TASKS_ARRAY));
        // Active tasks as paths relative to the ladder diagram folder
        List<TaskPanel.PathString> activePaths = tasks.stream()
                .filter(t -> t.isActiveStatus())
                .map(t -> {
                    // For a file ".../ladderdiagram/sub/Main.ld", the greedy pattern drops
                    // everything through the last "ladderdiagram/". Removing "Main.ld" then leaves
                    // "sub/", and the name and extension give "Main" and "ld".
                    return new TaskPanel.PathString(
                            t.getFileObject().getPath().replaceFirst(".*ladderdiagram/", "").replace(t.getFileObject().getNameExt(), ""),
                            t.getFileObject().getName(),
                            t.getFileObject().getExt()
                    );
                })
                .collect(Collectors.toList());
        FileObject sourceFolder = (FileObject) wiz.getProperty(PROP_ROOT_PROGRAM_FOLDER);
        // The second list is passed empty; only the active paths are given as the third argument.
        getComponent().initLists(sourceFolder, List.of(), activePaths);
        hotDownloadEnabled = (Boolean) wiz.getProperty(PROP_HOT_DOWNLOAD);
    }

    @Override
    public void storeSettings(WizardDescriptor wiz) {
        Path[] paths = TaskOptionController.storePath(getComponent().getExecutionList());
        wiz.putProperty(PROP_SELECTED_TASKS_ARRAY, paths);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // The warning shows when hot download is on and at least one task is in the execution
        // list; listeners are notified on every such event, whether or not the message changed.
        if (evt.getPropertyName().equals("PropMain")) {
            if (hotDownloadEnabled && !getComponent().getExecutionList().isEmpty()) {
                getComponent().setMessage(NbBundle.getMessage(TaskOptionController.class, "TaskOptionController.warning"));
            } else {
                getComponent().setMessage(null);
            }
            this.support.fireChange();
        }

    }

}
