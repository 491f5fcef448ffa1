package net.pelmevia.wps.xmllogeventfilesupport.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.pelmevia.wps.xmllogeventfilesupport.file.view.LogEventMainPanel;

import org.junit.Test;

/**
 * A time log event needs an enable variable, at least one sampled variable and a positive period
 * whose length in seconds fits 32 bits; kept old files must number 1 to 65535.
 */
public class NewFileWizardPanel2Test {

    @Test
    public void timeLogNeedsEnableSamplesAndPeriod() {
        NewFileWizardPanel2 wizardPanel = new NewFileWizardPanel2();
        LogEventMainPanel panel = wizardPanel.getComponent();
        panel.setType(LogEventMainPanel.LOGEVENT_TYPES.TIME);
        panel.getEnableEditPanel().setSelectedVariable("LOG_ON");
        panel.getTimePanel().setSampleVariables(List.of("TEMPERATURE"));
        panel.getTimePanel().setUnit("MIN");
        panel.getTimePanel().setPeriod("5");
        assertTrue(wizardPanel.checkValidity());

        panel.getEnableEditPanel().setSelectedVariable("");
        assertFalse("logging needs an enable variable", wizardPanel.checkValidity());
        panel.getEnableEditPanel().setSelectedVariable("LOG_ON");
        // Zero is refused: the period must be positive.
        panel.getTimePanel().setPeriod("0");
        assertFalse(wizardPanel.checkValidity());
        panel.getTimePanel().setUnit("H");
        // 1193047 h × 3600 = 4,294,969,200 s, just over 2^32 = 4,294,967,296; 1193046 h gives
        // 4,294,965,600 s, which fits.
        panel.getTimePanel().setPeriod("1193047");
        assertFalse("1193047 hours do not fit 32 bits of seconds", wizardPanel.checkValidity());
        panel.getTimePanel().setPeriod("1193046");
        assertTrue(wizardPanel.checkValidity());
        panel.getTimePanel().setSampleVariables(List.of());
        assertFalse("a time log needs a sampled variable", wizardPanel.checkValidity());
        panel.getTimePanel().setSampleVariables(List.of("TEMPERATURE"));

        // With old files removed, the number of files kept must lie in 1 to 65535, so zero fails
        // and 30 passes.
        panel.setRemoveOldOption(true);
        panel.setNumberOfFiles("0");
        assertFalse(wizardPanel.checkValidity());
        panel.setNumberOfFiles("30");
        assertTrue(wizardPanel.checkValidity());
    }
}
