package net.pelmevia.wps.xmltaskfilesupport.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;

import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.NewFileWizardAction;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * The Tasks folder reads its context menu from the actions folder of the resource's device name:
 * New File (to create a task from the template) and, where the device's task configuration maps
 * digital inputs, the task DIs configuration; devices whose tasks are fixed have none.
 */
public class TaskFolderActionsTest {

    /**
     * Display name of New File, compared with the Action.NAME values that names collects.
     */
    private static final String NEW_FILE = NbBundle.getMessage(NewFileWizardAction.class, "NewFileWizardAction.name");
    /**
     * Class name of the DIs action. names collects class names as well.
     */
    private static final String DIS = "net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskDIsAction";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A W30 SMART resource made from its catalogue template, whose task configuration lets no task be
     * configured, has no Tasks popup. Every catalogue entry whose resource shows a Tasks node has a task
     * configuration (which the wizard reads); its device name offers New File exactly when one of its
     * versions' configurations lets a new task be configured (SCA06 for 2.20), with Digital Inputs
     * where that configuration maps inputs, and nothing otherwise.
     */
    @Test
    public void devicesWithConfigurableTasksOfferNewFile() throws Exception {
        File dir = tmp.newFolder("W30Plant");
        CatalogueTemplate.unpack("W30Smart", dir, "W30");
        // Makes the file system see the unpacked files before the project and resource lookups.
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("W30"));
        // Popup actions of the Tasks node. None at all are expected for W30 SMART.
        List<String> w30 = names(Arrays.asList(new TaskNodeFactory().createNodes(resource).getActions(false)));
        assertTrue(w30.toString(), w30.isEmpty());

        // Sorted by device name. Merging with logicalOr makes a device configurable when any of
        // its versions is.
        Map<String, Boolean> configurable = new TreeMap<>();
        for (FileObject device : FileUtil.getConfigFile("Device").getChildren()) {
            FileObject applications = device.getFileObject("Application");
            // A device without an Application folder adds no entry.
            for (FileObject app : applications == null ? new FileObject[0] : applications.getChildren()) {
                // Only applications that register TaskNodeFactory under Nodes/GroupLadder show a
                // Tasks node.
                if (app.getFileObject("Nodes/GroupLadder/net-pelmevia-wps-xmltaskfilesupport-project-TaskNodeFactory.instance") != null) {
                    TaskConfigProvider config = Lookups.forPath(app.getPath() + "/Lookup").lookup(TaskConfigProvider.class);
                    assertNotNull(app.getPath(), config);
                    List<String> names = folderNames(device.getNameExt());
                    // Whether a new task can be configured is probed with the name Task1.
                    boolean taskConfigurable = config.isTaskConfigurable("Task1");
                    // The DIs action is checked only for versions that allow a task.
                    if (taskConfigurable) {
                        assertEquals(app.getPath() + names, !config.getMapDIOs().isEmpty(), names.contains(DIS));
                    }
                    configurable.merge(device.getNameExt(), taskConfigurable, Boolean::logicalOr);
                }
            }
        }
        for (Map.Entry<String, Boolean> device : configurable.entrySet()) {
            List<String> names = folderNames(device.getKey());
            // New File is offered exactly for configurable devices, and any action at all only for
            // those.
            assertEquals(device + " " + names, device.getValue(), names.contains(NEW_FILE));
            assertEquals(device + " " + names, device.getValue(), !names.isEmpty());
        }
        // Devices in this fixed order. One missing from the catalogue maps to null and fails the
        // comparison.
        assertEquals(configurable.toString(), List.of(true, true, true, false, false),
                List.of("PLC300", "PLC201", "SCA06", "W30 SMART", "CFW500").stream().map(configurable::get).toList());
    }

    /** A task's system variable is no longer offered to a new task, even when it is the only task. */
    @Test
    public void newTaskWizardLeavesOutTakenSystemVariables() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject tasks = resource.getResourceFolder().getFileObject("tasks");
        // The template's tasks are removed so that Task1 is the only task.
        for (FileObject task : tasks.getChildren()) {
            task.delete();
        }
        try (OutputStream out = tasks.createData("Task1", "xtk").getOutputStream()) {
            // Task1 holds the variable named for TASK2. The wizard must leave out the taken
            // variable, not the one matching the task's name.
            out.write("<pouTask name=\"Task1\" type=\"CYCLIC\" priority=\"10\" systemVariable=\"INTERVAL_TASK2_DISABLE\" revision=\"1\"/>".getBytes(StandardCharsets.UTF_8));
        }

        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{new NewFileWizardPanel2()});
        // Fills the wizard's properties, among them PropCyclicList, the system variables offered
        // to a cyclic task.
        new TaskNodeFactory().createNodes(resource).getLookup().lookup(TemplateProvider.class).putClientProperties(wizard);
        List<String> cyclic = Arrays.asList((String[]) wizard.getProperty("PropCyclicList"));
        assertFalse(cyclic.toString(), cyclic.contains("INTERVAL_TASK2_DISABLE"));
        assertTrue(cyclic.toString(), cyclic.contains("INTERVAL_TASK1_DISABLE"));
    }

    private static List<String> folderNames(String device) {
        // The device name fills the {Device_Name} placeholder. Every instance in the folder is
        // loaded, and names keeps only the actions.
        return names(Lookups.forPath(TaskNodeFactory.TASK_ACTIONS_FOLDER.replace("{Device_Name}", device)).lookupAll(Object.class));
    }

    /**
     * Each Action adds two entries, its class name and its display name, so either can be looked
     * for. An empty list means no action, and a null name appears as "null".
     */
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
