package net.pelmevia.wps.xmltaskfilesupport.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.NewFileWizardAction;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * The Tasks folder reads its context menu from the actions folder of the resource's device name:
 * New File (to create a task from the template) and, where the device's task configuration maps
 * digital inputs, the task DIs configuration.
 */
public class TaskFolderActionsTest {

    private static final String NEW_FILE = NbBundle.getMessage(NewFileWizardAction.class, "NewFileWizardAction.name");
    private static final String DIS = "net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskDIsAction";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A W30 SMART resource made from its catalogue template: its Tasks node offers New File and no
     * Digital Inputs. Every catalogue entry whose resource shows a Tasks node has a task
     * configuration (which the wizard reads) and New File under its device name, with Digital
     * Inputs where that configuration maps inputs.
     */
    @Test
    public void everyDeviceWithATasksNodeOffersNewFile() throws Exception {
        File dir = tmp.newFolder("W30Plant");
        CatalogueTemplate.unpack("W30Smart", dir, "W30");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("W30"));
        List<String> w30 = names(Arrays.asList(new TaskNodeFactory().createNodes(resource).getActions(false)));
        assertTrue(w30.toString(), w30.contains(NEW_FILE) && !w30.contains(DIS));

        List<String> checked = new ArrayList<>();
        for (FileObject device : FileUtil.getConfigFile("Device").getChildren()) {
            FileObject applications = device.getFileObject("Application");
            for (FileObject app : applications == null ? new FileObject[0] : applications.getChildren()) {
                if (app.getFileObject("Nodes/GroupLadder/net-pelmevia-wps-xmltaskfilesupport-project-TaskNodeFactory.instance") != null) {
                    TaskConfigProvider config = Lookups.forPath(app.getPath() + "/Lookup").lookup(TaskConfigProvider.class);
                    assertNotNull(app.getPath(), config);
                    List<String> names = names(Lookups.forPath(TaskNodeFactory.TASK_ACTIONS_FOLDER
                            .replace("{Device_Name}", device.getNameExt())).lookupAll(Object.class));
                    assertTrue(app.getPath() + names, names.contains(NEW_FILE));
                    assertEquals(app.getPath() + names, !config.getMapDIOs().isEmpty(), names.contains(DIS));
                    checked.add(device.getNameExt());
                }
            }
        }
        assertTrue(checked.toString(), checked.containsAll(List.of("PLC300", "PLC201", "W30 SMART EC-I", "CFW900", "SCA06")));
    }

    private static List<String> names(Collection<?> actions) {
        List<String> names = new ArrayList<>();
        for (Object o : actions) {
            if (o instanceof Action) {
                names.add(o.getClass().getName());
                names.add(String.valueOf(((Action) o).getValue(Action.NAME)));
            }
        }
        return names;
    }
}
