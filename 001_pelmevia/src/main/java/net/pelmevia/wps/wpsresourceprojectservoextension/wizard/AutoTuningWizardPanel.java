/*
 * Wizard step that runs an auto-tuning sequence on a device over Modbus. readSettings must run
 * first: it picks the communication provider and parameter file, builds the option grid (one
 * parameter combo and two check boxes) into the view, and keeps the wizard descriptor. When the
 * view's button fires "RunAutoTuning", propertyChange calls the inherited startAutoTuning, stores
 * its status in the descriptor and notifies change listeners. runAutoTuning does the device work
 * on a SwingWorker while a modal dialog with a LoadingPanel shows progress. It reports whether the
 * user closed that dialog with OK.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.wizard;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAutoTuning;
import net.pelmevia.wps.wpsutilities.wizard.loading.LoadingPanel;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.components.CustomLabel;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmlparametersapi.components.ParameterCombo;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

public class AutoTuningWizardPanel extends AbstractAutoTuning implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener, WizardDescriptor.FinishablePanel<WizardDescriptor> {

    /**
     * Created lazily by getComponent and dropped by storeSettings, so the next getComponent builds
     * a fresh view.
     */
    private AutoTuningVisualPanel view;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Set by readSettings; propertyChange relies on it to store the tuning status.
     */
    private WizardDescriptor wzDesc;
    public static final String PROP_COMMUNICATION_SUPPORT = "PropConnectionClient";
    private GridBagPanel autotuningOptions;
    /**
     * Source of every Modbus read and write in runAutoTuning; chosen in readSettings.
     */
    private CommunicationSupportProvider provider;
    private JCheckBox checkStopUserProgram;
    private JCheckBox checkStartUserProgram;

    public AutoTuningWizardPanel() {
    }

    @Override
    public AutoTuningVisualPanel getComponent() {
        if (view == null) {
            view = new AutoTuningVisualPanel();
            // Registering here routes the view's "RunAutoTuning" event to propertyChange.
            view.addPropertyChangeListener(this);
            view.setPreferredSize(new Dimension(650, 460));
        }
        return view;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        FileObject parametersFile = (FileObject) model.getProperty("ParameterFile");
        // Without a ParameterFile property, the file and provider come from the Resource in the
        // global action context. Otherwise the provider is taken from the
        // PROP_COMMUNICATION_SUPPORT property.
        if (parametersFile == null) {
            Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
            provider = resource.getLookup().lookup(CommunicationSupportProvider.class);
            parametersFile = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
        } else {
            provider = (CommunicationSupportProvider) model.getProperty(PROP_COMMUNICATION_SUPPORT);
        }
        ParamParameters parameters = ParametersDataUtils.getParameters(parametersFile);
        // Only the parameter with id "P0582" is offered for editing, through the combo built
        // below.
        ParamParameter parameter = ParametersDataUtils.getParameters(parameters, "P0582");
        autotuningOptions = new GridBagPanel(500, 250);
        autotuningOptions.setMaxWidth(2);
        autotuningOptions.setCellWidth(1);
        String data = (String) model.getProperty("PropAutoTuningOptions");
        ParameterCombo combo = new ParameterCombo("0", parameter);
        // The label text is the parameter id, then " - ", then its variable text.
        CustomLabel label = CustomLabel.createLabel("lbl0", parameter.getParameterId() + " - " + parameter.getVariableText().getText());
        this.checkStopUserProgram = new JCheckBox(NbBundle.getMessage(AutoTuningVisualPanel.class, "AutoTuningVisualPanel.checkStopUserProgram.text"));
        this.checkStartUserProgram = new JCheckBox(NbBundle.getMessage(AutoTuningVisualPanel.class, "AutoTuningVisualPanel.checkStartUserProgram.text"));
        autotuningOptions.addComponent(new JComponent[]{label, combo});
        // The label and combo were added with cell width 1. Each check box added after this change
        // uses cell width 2.
        autotuningOptions.setCellWidth(2);
        autotuningOptions.addComponent(new JComponent[]{checkStopUserProgram});
        autotuningOptions.addComponent(new JComponent[]{checkStartUserProgram});
        autotuningOptions.addAlignmentComponent(1, 1, 19);
        // Placing the grid in the view's options panel makes its components part of the tree that
        // getParameterMap walks.
        getComponent().getPanelOptions().add(autotuningOptions);
        wzDesc = model;
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        // Discarding the view means a later readSettings adds its grid to a new panel instead of
        // stacking a second grid on the old one.
        this.view = null;
    }

    @Override
    public boolean isValid() {
        // Always valid and, with isFinishPanel, always finishable, so the wizard can finish from
        // this step whether or not tuning was run.
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the view's button event is handled; any other property name is ignored.
        if(evt.getPropertyName().equals("RunAutoTuning")){
            startAutoTuning();
            wzDesc.putProperty("RunAutoTuning", getAutoTuningStatus());
            // Change listeners are told after the status is stored, so they see the new
            // "RunAutoTuning" value in the descriptor.
            this.support.fireChange();
        }
    }
    
    @Override
    public boolean isFinishPanel() {
        return true;
    }

    /**
     * Writes val to a 16-bit Modbus variable at address, with isInput false. Both Integers are
     * narrowed with shortValue, so 40000 becomes -25536 while 1020 stays 1020.
     */
    public boolean sendAndCheck(Integer address, Integer val, CommunicationSupportProvider provider){
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(address.shortValue());
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(Boolean.FALSE);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, provider, varmapModbus, false);
        modbusVariable.writeData(val.shortValue());
        return true;
    }
    
    public boolean runAutoTuning() {
        LoadingPanel loading = new LoadingPanel();
        // The device sequence runs off the event thread, so the modal dialog below stays
        // responsive and can show text as it is appended.
        final SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                try {
                    // OK stays disabled until a run succeeds; Cancel is the way out while the
                    // sequence runs.
                    loading.getBtOk().setEnabled(false);
                    loading.getBtCancel().setEnabled(true);                 
                    List<String> list = new ArrayList<>();
                    // Any status other than OK skips all writes and only reports a communication
                    // failure.
                    CommunicationSupportProvider.CommStatus commStatus = provider.readDeviceCommStatus(list, null, null);
                    if(commStatus == CommunicationSupportProvider.CommStatus.OK){
                        // Snapshot of the visible parameter values, in the order their components
                        // appear in the view.
                        LinkedHashMap<ParamParameter, String> parameters = (getComponent()).getParameterMap();
                        loading.startProgressBar();
                        loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "StartupWizardPanel.sendingParameters"));
                        boolean result = true;
                        try {
                            VarmapModbus varmapModbus = new VarmapModbus();
                            // Register 99 is read first. A value of 0 stops the sequence with the
                            // servoDisabled message before anything is written.
                            varmapModbus.setAddress(Short.valueOf("99"));
                            varmapModbus.setBitsize((short) 16);
                            varmapModbus.setMsb(false);
                            varmapModbus.setIsInput(Boolean.FALSE);
                            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, provider, varmapModbus, false);
                            modbusVariable.readData();
                            if(modbusVariable.getData() == 0){
                                loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "AutoTuningWizardPanel.servoDisabled"));
                                result = false;
                            }
                        }catch (Exception ex) {
                            result = false;
                            loading.appendText("Error "+ex);
                            loading.failProgressBar();
                        }
                        if(result){
                            // When this box is chosen, 0 is written to address 1020 before the
                            // parameters.
                            if(checkStopUserProgram.isSelected()){
                                try {
                                    loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "AutoTuningWizardPanel.stopUserProgramAutoTuning"));
                                    loading.appendText("P1020 -> "+0+"\n");
                                    sendAndCheck(1020, 0, provider);
                                } catch (MissingResourceException ex) {
                                    result = false;
                                    loading.appendText("Error "+ex);
                                    loading.failProgressBar();
                                }
                            }
                            // A non-numeric value stops further writes, and the P580 steps below
                            // are then skipped.
                            for (Map.Entry<ParamParameter, String> entry : parameters.entrySet()) {
                                try {
                                    loading.appendText(entry.getKey().getParameterId() + " -> " + entry.getValue() + "\n");
                                    // Each value is parsed as a decimal integer, so a combo value
                                    // of "3" is written as 3 to the parameter's Modbus address.
                                    sendAndCheck(entry.getKey().getModbusAddress(), Integer.valueOf(entry.getValue()), provider);
                                } catch (NumberFormatException ex) {
                                    result = false;
                                    loading.appendText("Error "+ex);
                                    loading.failProgressBar();
                                    break;
                                }
                            }
                            if(result){
                            try {
                                // 580 receives 0 and then 1, in that order, after all parameters
                                // are written.
                                loading.appendText("P580 -> "+0+"\n");
                                sendAndCheck(580, 0, provider);
                                loading.appendText("P580 -> "+1+"\n");
                                sendAndCheck(580, 1, provider);
                            } catch (Exception ex) {
                                result = false;
                                loading.appendText("Error "+ex);
                                loading.failProgressBar();
                            }
                            boolean started = false;
                            try{
                                // Polls register 6 every 200 ms. The first 4 marks the start, a 1
                                // after that ends the wait, and any value other than 1 or 4 fails.
                                // A 1 before the start or a repeated 4 keeps polling, so the
                                // readings 1, 4, 4, 1 give wait, start, wait, done. Otherwise the
                                // loop ends only through an exception, such as the interrupt from
                                // worker.cancel(true) waking Thread.sleep.
                                while(true){
                                    VarmapModbus varmapModbus = new VarmapModbus();
                                    varmapModbus.setAddress(Short.valueOf("6"));
                                    varmapModbus.setBitsize((short) 16);
                                    varmapModbus.setMsb(false);
                                    varmapModbus.setIsInput(Boolean.FALSE);
                                    CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, provider, varmapModbus, false);
                                    modbusVariable.readData();
                                    if (modbusVariable.getData() == 4 && !started) {
                                        loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "AutoTuningWizardPanel.startingAutoTuning"));
                                        started = true;
                                    } else if (modbusVariable.getData() == 1 && started) {
                                        break;
                                    } else if (modbusVariable.getData() != 1 && modbusVariable.getData() != 4) {
                                        loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "AutoTuningWizardPanel.failAutoTuning"));
                                        result = false;
                                        break;
                                    }
                                    Thread.sleep(200);
                                }
                            }catch (InterruptedException | NumberFormatException | MissingResourceException ex) {
                                result = false;
                                loading.appendText("Error "+ex);
                                loading.failProgressBar(); 
                            }
                            }
                            // Writes 1 to 1020 only when the box is chosen and every earlier step
                            // kept result true.
                            if(checkStartUserProgram.isSelected() && result){
                                try {
                                    loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "AutoTuningWizardPanel.startUserProgramAutoTuning"));
                                    loading.appendText("P1020 -> "+1+"\n");
                                    sendAndCheck(1020, 1, provider);
                                } catch (MissingResourceException ex) {
                                    result = false;
                                    loading.appendText("Error "+ex);
                                    loading.failProgressBar();
                                }
                            }
                        }
                        // Only a successful run enables OK, which is the one way runAutoTuning
                        // returns true.
                        if(result){
                            loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "AutoTuningWizardPanel.successAutoTuning"));
                            loading.finishProgressBar();
                            loading.getBtOk().setEnabled(true);
                            loading.getBtCancel().setEnabled(false);
                        } else{
                            loading.failProgressBar();
                            loading.getBtOk().setEnabled(false);
                            loading.getBtCancel().setEnabled(true);
                        }
                    } else{
                        loading.failProgressBar();
                        loading.appendText(NbBundle.getMessage(AutoTuningWizardPanel.class, "StartupWizardPanel.CommunicationFail"));
                    }
                } catch (RuntimeException ex) {
                    System.out.println(ex);
                    loading.appendText("Error "+ex);
                    loading.failProgressBar();
                    loading.getBtOk().setEnabled(false);
                    loading.getBtCancel().setEnabled(true);
                }
                return null;
            }
        };
        // execute is queued on the event thread, while notify below blocks until the modal dialog
        // closes.
        SwingUtilities.invokeLater(worker::execute);
        // The dialog's options are the LoadingPanel's own buttons, so getValue returns whichever
        // of them closed it.
        DialogDescriptor d = new DialogDescriptor(loading, NbBundle.getMessage(AutoTuningVisualPanel.class, "AutoTuningVisualPanel.btExecuteAutoTuning.text"), true,
                new Object[]{loading.getBtOk(), loading.getBtCancel()}, null, DialogDescriptor.DEFAULT_ALIGN, null, null);
        DialogDisplayer.getDefault().notify(d);
        if(d.getValue() == loading.getBtOk()){
            return true;
        }
        // Any close other than OK cancels the worker with interruption, which ends a running poll
        // through InterruptedException.
        worker.cancel(true);
        return false;
    }

}
