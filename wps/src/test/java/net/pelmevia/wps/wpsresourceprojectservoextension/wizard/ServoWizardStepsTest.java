/*
 * Runs the servo's wizard steps against a DeviceStandIn on the loopback address, then reads one
 * holding register back through the same CommunicationSupportProvider to check what the step
 * wrote. Each test registers a DialogDisplayer through MockServices, so every dialog a step raises
 * is answered by code. The @After method clears that registration so one test's answer does not
 * carry into the next. Each test starts the DeviceStandIn, presets the registers it needs, builds
 * the provider from getPort and stops the DeviceStandIn in a finally block. The parameter file and
 * the provider are put on a WizardDescriptor, which is handed to readSettings before the step is
 * run.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAutoTuning;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractStartup;
import net.pelmevia.wps.wpsresourceprojectcvw500g1extension.wizard.CalibrationWizardPanel;
import net.pelmevia.wps.wpsutilities.wizard.loading.LoadingPanel;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.junit.After;
import org.junit.Test;
import org.netbeans.junit.MockServices;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * The servo's own New Resource steps: the SCA06 catalogue folder the wizard looks in holds
 * its Startup and Auto-Tuning steps, and the Startup step, run against the stand-in, writes the
 * operation mode it shows to the drive; the Auto-Tuning step starts the drive's tuning, waits for it
 * to end and starts the user program again.
 */
public class ServoWizardStepsTest {

    /** The user presses OK once the startup has written every parameter (Cancel is then disabled). */
    public static final class Confirming extends DialogDisplayer {
        /**
         * Polls the second option every 50 ms, for at most 200 rounds (about 10 s), until it is
         * disabled, then chooses the first option. An interrupt ends the wait early and confirms
         * at once. The second option is cast to JButton, so a descriptor with other option types
         * fails here with ClassCastException.
         */
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            Object ok = descriptor.getOptions()[0];
            JButton cancel = (JButton) descriptor.getOptions()[1];
            for (int i = 0; i < 200 && cancel.isEnabled(); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    break;
                }
            }
            // The choice is both stored on the descriptor and returned, so callers that read
            // getValue() and callers that use the return value see the same option.
            descriptor.setValue(ok);
            return ok;
        }

        /**
         * Only notify is answered; a step that asks for a full dialog fails the test with this
         * exception instead of blocking on a window.
         */
        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    /** The user cancels the calibration once its output shows the dead-zone step, the AI type being written. */
    public static final class CancellingAfterAiType extends DialogDisplayer {
        /**
         * Waits in the same 50 ms steps, up to about 10 s, for the LoadingPanel's output to
         * contain "375 -> ", then chooses the second option. The message must be a LoadingPanel or
         * the cast throws. If the text never appears, the cancel still happens after the timeout,
         * and the register assertion is then what decides the test.
         */
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            LoadingPanel loading = (LoadingPanel) descriptor.getMessage();
            for (int i = 0; i < 200 && !loading.getOutputText().contains("375 -> "); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    break;
                }
            }
            Object cancel = descriptor.getOptions()[1];
            descriptor.setValue(cancel);
            return cancel;
        }

        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Restores the default services after every test, so each test must register its own answerer
     * before it runs a step.
     */
    @After
    public void reset() {
        MockServices.setServices();
    }

    @Test
    public void startupStepWritesTheOperationModeToTheDrive() throws Exception {
        MockServices.setServices(Confirming.class);
        // Resolves the catalogue folder for SCA06 firmware 2.10. Its path serves both as the
        // lookup path of the registered wizard steps and as the folder that holds the parameter
        // file.
        FileObject version = EqmtInfo.getFinalPath("SCA06", "2.10", null, null, null, true);
        Lookup steps = Lookups.forPath(version.getPath());
        // Requires the registered Auto-Tuning step to be the servo's own panel, not merely some
        // AbstractAutoTuning.
        assertTrue(steps.lookup(AbstractAutoTuning.class) instanceof AutoTuningWizardPanel);
        StartupWizardPanel startup = (StartupWizardPanel) steps.lookup(AbstractStartup.class);

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "SCA06", "V2.10");
        // Port 0 lets the operating system pick a free port; getPort then returns the port
        // actually bound, and the provider is given it as a string.
        standIn.start("127.0.0.1", 0, true);
        try {
            // Register 202 starts at 0, so reading 2 afterwards can only come from the startup's
            // write.
            standIn.presetRegisters("202=0");
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            // A WizardDescriptor with a single panel is enough to carry the properties that
            // readSettings takes from it.
            WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{startup});
            wizard.putProperty("ParameterFile", version.getFileObject("parameter"));
            wizard.putProperty(StartupWizardPanel.PROP_COMMUNICATION_SUPPORT, provider);
            startup.readSettings(wizard);

            // Confirming presses OK only after Cancel has been disabled; runStartup must then
            // report success.
            assertTrue(startup.runStartup());

            // Describes register 202 as a 16-bit holding register (not an input register, msb
            // false), so ModbusVariable reads it back as a Short.
            VarmapModbus mode = new VarmapModbus();
            mode.setAddress((short) 202);
            mode.setBitsize((short) 16);
            mode.setMsb(false);
            mode.setIsInput(false);
            CommVariable.ModbusVariable<Short> read = new CommVariable.ModbusVariable<>(Short.class, provider, mode, false);
            read.readData();
            assertEquals(Short.valueOf((short) 2), read.getData());
        } finally {
            standIn.stop();
        }
    }

    /**
     * The CVW500 calibration step, given its options panel by the wizard, lays its choices out on
     * that panel and writes the chosen AI1 range (0V ... 10V) to the AI1 type parameter P233 (a
     * parameter the SCA06 catalogue's parameter file also describes).
     */
    @Test
    public void calibrationOnAnOptionsPanelFromTheWizardWritesTheAiType() throws Exception {
        // This test cancels instead of confirming, so the AI type must already be on the drive by
        // the time the calibration is cancelled.
        MockServices.setServices(CancellingAfterAiType.class);
        FileObject version = EqmtInfo.getFinalPath("SCA06", "2.10", null, null, null, true);
        CalibrationWizardPanel calibration = new CalibrationWizardPanel();

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "SCA06", "V2.10");
        standIn.start("127.0.0.1", 0, true);
        try {
            // P233 starts at 7, so reading 0 afterwards can only come from the calibration's
            // write.
            standIn.presetRegisters("233=7");
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{calibration});
            wizard.putProperty("ParameterFile", version.getFileObject("parameter"));
            wizard.putProperty(CalibrationWizardPanel.PROP_COMMUNICATION_SUPPORT, provider);
            // The options panel is passed under the key PropCalibrationOptions as a GridBagPanel
            // of 650 by 460.
            wizard.putProperty("PropCalibrationOptions", new GridBagPanel(650, 460));
            calibration.readSettings(wizard);

            // No result is checked here: the cancel ends the run, and only the register value
            // matters.
            calibration.runCalibration();

            VarmapModbus type = new VarmapModbus();
            type.setAddress((short) 233);
            type.setBitsize((short) 16);
            type.setMsb(false);
            type.setIsInput(false);
            CommVariable.ModbusVariable<Short> read = new CommVariable.ModbusVariable<>(Short.class, provider, type, false);
            read.readData();
            assertEquals(Short.valueOf((short) 0), read.getData());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void autoTuningStepEndsAndStartsTheUserProgramAgain() throws Exception {
        MockServices.setServices(Confirming.class);
        FileObject version = EqmtInfo.getFinalPath("SCA06", "2.10", null, null, null, true);
        // The Auto-Tuning step is taken from the same catalogue lookup the wizard uses, so the
        // registered instance is the one tested.
        AutoTuningWizardPanel tuning = (AutoTuningWizardPanel) Lookups.forPath(version.getPath()).lookup(AbstractAutoTuning.class);

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "SCA06", "V2.10");
        standIn.start("127.0.0.1", 0, true);
        try {
            // 99=1 is the only preset register; the value checked after the run is read from a
            // different register, 1020.
            standIn.presetRegisters("99=1");
            CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                    String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
            WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{tuning});
            wizard.putProperty("ParameterFile", version.getFileObject("parameter"));
            wizard.putProperty(AutoTuningWizardPanel.PROP_COMMUNICATION_SUPPORT, provider);
            tuning.readSettings(wizard);
            // the user ticks both program boxes of the options (after the Execute button)
            for (Component option : ((Container) tuning.getComponent().getPanelOptions().getComponent(1)).getComponents()) {
                // getComponent(1) must be the container after the Execute button. Every JCheckBox
                // in it is ticked and all other components are left alone, so a change in the
                // options panel's component order breaks this lookup.
                if (option instanceof JCheckBox) {
                    ((JCheckBox) option).setSelected(true);
                }
            }

            // Confirming answers this run's dialog with OK once Cancel is disabled.
            tuning.runAutoTuning();

            // Register 1020 must read 1 once tuning has ended and the user program has been
            // started again.
            VarmapModbus program = new VarmapModbus();
            program.setAddress((short) 1020);
            program.setBitsize((short) 16);
            program.setMsb(false);
            program.setIsInput(false);
            CommVariable.ModbusVariable<Short> read = new CommVariable.ModbusVariable<>(Short.class, provider, program, false);
            read.readData();
            assertEquals(Short.valueOf((short) 1), read.getData());
        } finally {
            standIn.stop();
        }
    }
}
