package net.pelmevia.wps.xmltaskapi.controller;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmltaskapi.ProgramActivePathsProvider;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wps.xmltaskapi.xmlclasses.PouTask;

import org.openide.loaders.DataObject;
import org.openide.util.ChangeSupport;

/**
 * Abstract controller for editing a task file.
 * Provides core logic for task assignment, storage, validation, and listener management.
 */
public abstract class AbstractTaskController implements ProgramActivePathsProvider, PropertyChangeListener {

    public enum TASK_MODE {
        FREEWHEELING,
        CYCLIC,
        EVENT,
        EXT_EVENT,
        COUNT,
        START,
        STOP,
        SYSTEM
    }

    public enum DI_EDGE {
        RISING,
        FALLING,
        FALLING_RISING
    }

    public enum TASK_SYSTEM_MODE {
        START,
        STOP
    }

    /**
     * Subclasses update this flag and pass the old and new values to fireChangeEvent, so listeners
     * are told only when validity flips.
     */
    protected boolean isValid = false;
    private final ChangeSupport support = new ChangeSupport(this);

    public abstract JComponent getComponent();

    public boolean isValid() {
        return this.isValid;
    }

    /**
     * Retrieves active POU paths assigned to the current task.
     */
    public List<String> getProgramActivePaths() {
        // Note that no separator is put in, so subfolder "lib/" plus file "Foo" gives "lib/Foo",
        // and subfolder "lib" plus "Foo" gives "libFoo". A null subfolder counts as empty, but a
        // null file name is concatenated as the text "null".
        return
                this.getPouTask()
                .getPaths()
                .stream()
                .map(p -> (p.getSubfolder() != null ? p.getSubfolder() : "").concat(p.getFileName()))
                .collect(Collectors.toList());
    }

    public abstract DataObject getDataObject();

    public abstract Resource getResource();

    public abstract boolean isDefault();

    public abstract void setPath(Path[] paths);

    public abstract void removePath(Path[] paths);

    public abstract void removeAllPaths();

    public abstract void load();

    public abstract void store();

    public abstract boolean checkValidity();

    public abstract void save();

    public abstract PouTask getPouTask();

    public abstract String getTaskFileName();

    /**
     * Adds a change listener specific to this task controller.
     * @param l listener to add
     */
    public final void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    /**
     * Removes a change listener from this task controller.
     * @param l listener to remove
     */
    public final void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    /**
     * Fires a change event if the validity state has changed.
     * @param valueSource object that originated the change
     * @param wasValid previous validity state
     * @param isValid current validity state
     */
    protected final void fireChangeEvent(Object valueSource, boolean wasValid, boolean isValid) {
        // Listeners hear only about validity transitions. When a field changes but validity stays
        // the same, no event is fired, and valueSource is not used.
        if (wasValid != isValid) {
            this.support.fireChange();
        }
    }

    /**
     * This is the folder name under which task files are kept. Callers that build task paths
     * depend on this exact string.
     */
    public static final String TASK_FOLDER = "tasks";
}
