package net.pelmevia.wps.xmltaskfilesupport.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskMainPanel;

import org.junit.Test;

/**
 * A new cyclic task needs a start delay and a time interval within the cyclic bounds, and an
 * enabled watchdog needs a time and a sensitivity from 1 to 65535.
 */
public class NewFileWizardPanel2Test {

    @Test
    public void cyclicTimesAndWatchdogMustBeInRange() {
        NewFileWizardPanel2 wizardPanel = new NewFileWizardPanel2();
        TaskMainPanel panel = wizardPanel.getComponent();
        panel.setType(TaskMainPanel.TASK_TYPES.CYCLIC);
        // The cyclic panel is given one system variable to choose from.
        panel.getCyclicPanel().setSystemVariables(new String[]{"INTERVAL_TASK1"});
        panel.getCyclicPanel().setStartDelay("0");
        panel.getCyclicPanel().setTimeInterval("100");
        panel.setWatchdogEnable(false);
        // All fields are in range and the watchdog is off, so each later refusal comes from the
        // single field changed.
        assertTrue(wizardPanel.checkValidity());

        panel.getCyclicPanel().setTimeInterval("0");
        assertFalse("a cyclic task needs a time interval", wizardPanel.checkValidity());
        // 65536 is one past 65535.
        panel.getCyclicPanel().setTimeInterval("65536");
        assertFalse(wizardPanel.checkValidity());
        panel.getCyclicPanel().setTimeInterval("abc");
        assertFalse(wizardPanel.checkValidity());
        // The interval is reset to a valid value, so only the watchdog fields decide what follows.
        panel.getCyclicPanel().setTimeInterval("100");

        panel.setWatchdogEnable(true);
        panel.setWatchdogTime("0");
        // Sensitivity 1 is the lowest allowed, so the refusal comes from the zero time.
        panel.setWatchdogSensitivity("1");
        assertFalse("an enabled watchdog needs a time", wizardPanel.checkValidity());
        panel.setWatchdogTime("200");
        assertTrue(wizardPanel.checkValidity());
    }
}
