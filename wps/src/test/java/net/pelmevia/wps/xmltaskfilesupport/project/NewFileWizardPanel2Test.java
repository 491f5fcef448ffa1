/*
 * Tests the second page of the new-task wizard: how readSettings chooses the task type and how
 * checkValidity judges cyclic timing and watchdog values. The first test builds a resource in a
 * temporary folder and lets the task node factory's template provider fill the wizard's
 * properties. It then empties the cyclic list before readSettings runs. The second test drives the
 * panel's component directly, without a wizard or project, changing one value at a time from a
 * valid baseline.
 */
package net.pelmevia.wps.xmltaskfilesupport.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskMainPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;

/**
 * A new cyclic task needs a start delay and a time interval within the cyclic bounds, and an
 * enabled watchdog needs a time and a sensitivity from 1 to 65535.
 */
public class NewFileWizardPanel2Test {

    /**
     * Each test gets a fresh folder for its configuration.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** With every cyclic system variable taken but event ones free, a new task opens as an event task. */
    @Test
    public void freeEventVariablesOnlyGiveAnEventTask() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        NewFileWizardPanel2 wizardPanel = new NewFileWizardPanel2();
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{wizardPanel});
        // The template provider from the resource's task nodes fills the wizard's client
        // properties; the cyclic list is then replaced with an empty array so no cyclic system
        // variable is free.
        new TaskNodeFactory().createNodes(resource).getLookup().lookup(TemplateProvider.class).putClientProperties(wizard);
        wizard.putProperty(NewFileWizardPanel2.PROP_CYCLIC_LIST, new String[0]);

        // readSettings has to follow the property setup, as the panel reads those properties here.
        wizardPanel.readSettings(wizard);

        assertEquals(TaskMainPanel.TASK_TYPES.EVENT, wizardPanel.getComponent().getType());
    }

    @Test
    public void cyclicTimesAndWatchdogMustBeInRange() {
        NewFileWizardPanel2 wizardPanel = new NewFileWizardPanel2();
        TaskMainPanel panel = wizardPanel.getComponent();
        // Baseline of a cyclic task with one system variable, delay 0, interval 100 and watchdog
        // off is valid, so each later failure comes from the single value changed.
        panel.setType(TaskMainPanel.TASK_TYPES.CYCLIC);
        panel.getCyclicPanel().setSystemVariables(new String[]{"INTERVAL_TASK1"});
        panel.getCyclicPanel().setStartDelay("0");
        panel.getCyclicPanel().setTimeInterval("100");
        panel.setWatchdogEnable(false);
        assertTrue(wizardPanel.checkValidity());

        panel.getCyclicPanel().setTimeInterval("0");
        assertFalse("a cyclic task needs a time interval", wizardPanel.checkValidity());
        // 65536 is one past the largest accepted value; "abc" checks that a non-numeric entry is
        // rejected.
        panel.getCyclicPanel().setTimeInterval("65536");
        assertFalse(wizardPanel.checkValidity());
        panel.getCyclicPanel().setTimeInterval("abc");
        assertFalse(wizardPanel.checkValidity());
        // The interval is restored to 100 so the watchdog checks below are the only reason for a
        // failure.
        panel.getCyclicPanel().setTimeInterval("100");

        panel.setWatchdogEnable(true);
        panel.setWatchdogTime("0");
        // Sensitivity 1 is the lowest accepted value, so with time 0 the failure comes from the
        // time alone, and time 200 then passes.
        panel.setWatchdogSensitivity("1");
        assertFalse("an enabled watchdog needs a time", wizardPanel.checkValidity());
        panel.setWatchdogTime("200");
        assertTrue(wizardPanel.checkValidity());
    }
}
