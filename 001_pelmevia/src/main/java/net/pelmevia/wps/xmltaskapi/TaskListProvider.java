package net.pelmevia.wps.xmltaskapi;

import java.util.List;

import org.openide.loaders.DataObject;

/**
 * Provides the list of tasks used.
 */
public interface TaskListProvider {
    /**
     * Each element is a task as a NetBeans data object. The caller decides whether tasks that are
     * not in use are included.
     */
    List<DataObject> getTaskList();
}
