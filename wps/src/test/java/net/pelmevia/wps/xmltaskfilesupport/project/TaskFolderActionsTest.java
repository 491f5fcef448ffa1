package net.pelmevia.wps.xmltaskfilesupport.project;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.NewFileWizardAction;

import org.junit.Test;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * The Tasks folder of a PLC300 resource reads its context menu from the per-device actions folder:
 * it offers New File (to create a task from the template) and the task DIs configuration.
 */
public class TaskFolderActionsTest {

    @Test
    public void plc300TaskFolderOffersNewFileAndDIs() {
        String folder = TaskNodeFactory.TASK_ACTIONS_FOLDER.replace("{Device_Name}", "PLC300");
        List<String> names = new ArrayList<>();
        for (Object o : Lookups.forPath(folder).lookupAll(Object.class)) {
            if (o instanceof Action) {
                names.add(o.getClass().getName());
                names.add(String.valueOf(((Action) o).getValue(Action.NAME)));
            }
        }
        assertTrue(names.toString(), names.contains(NbBundle.getMessage(
                NewFileWizardAction.class, "NewFileWizardAction.name")));
        assertTrue(names.toString(), names.contains(
                "net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskDIsAction"));
    }
}
