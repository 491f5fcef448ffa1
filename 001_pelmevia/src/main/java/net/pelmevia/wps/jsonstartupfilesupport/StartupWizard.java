/*
 * Runs a device startup wizard, built from a startup file, for one resource. performWizardAction
 * first makes sure the resource is the main one (unless the run is temporary) and that its
 * connection is up, asking the user before changing either. openWizard loads the parameter
 * definitions and the startup model. It can first read the listed parameters from the device, and
 * it fills the wizard's ReadMap and UserMap properties from those values. openDialog shows the
 * wizard. If the wizard ends with Finish and the startup lists parameters to write, openDialog
 * schedules writing the user's values back through the same transfer controller.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import groovy.lang.Tuple2;

import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.jsonstartupapi.StartupController;
import net.pelmevia.wps.jsonstartupapi.StartupModel;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class StartupWizard {

    private final String title;

    private final FileObject file;

    /**
     * Held in a field so the listener lambda can remove itself from the transfer controller, since
     * a lambda cannot refer to a local variable that is still being assigned.
     */
    private ChangeListener listener;

    /**
     * True for a temporary run, which skips the main resource check and stops the connection
     * afterwards unless a write is scheduled; once set, it stays set for later calls on this
     * instance.
     */
    private Boolean isTemp = false;

    /**
     * Kept for openDialog, which needs it to stop the connection of a temporary run.
     */
    private Resource resource;

    public StartupWizard(String title, FileObject file) {
        this.title = title;
        this.file = file;
    }

    public void performWizardAction(Resource resource) {
        this.resource = resource;
        // The connection check only runs when the main resource check passes, so declining the
        // first question never opens a connection.
        if (checkMainResource(resource) && checkConnected(resource)) {

            openWizard(resource);
        }
    }

    public void performWizardAction(Resource resource, Boolean isTemp) {
        this.isTemp = isTemp;
        performWizardAction(resource);
    }

    private boolean checkMainResource(Resource resource) {
        final MainResourceProvider mainResource = resource.getLookup().lookup(MainResourceProvider.class);

        // A temporary run accepts any resource; otherwise the user must confirm making this
        // resource the main one, and Cancel stops the wizard.
        if (!mainResource.isMainResource(resource.getResourceFolder()) && !isTemp) {
            NotifyDescriptor.Confirmation notify = new NotifyDescriptor.Confirmation(Bundle.StartupWizardAction_checkMainResource(), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(notify) == NotifyDescriptor.OK_OPTION) {
                mainResource.setMainResource(resource.getResourceFolder());
            } else {
                return false;
            }
        }

        return true;
    }

    private boolean checkConnected(Resource resource) {
        final AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        if (!connection.isConnected()) {
            NotifyDescriptor.Confirmation notify = new NotifyDescriptor.Confirmation(NbBundle.getMessage(StartupWizard.class, "StartupWizardAction.checkConnected"), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(notify) == NotifyDescriptor.OK_OPTION) {
                // On OK, the result of the connection attempt decides whether the wizard opens.
                return connection.connect();
            } else {
                return false;
            }
        }
        return true;
    }

    private void openWizard(Resource resource) {
        FileObject parameterFile = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
        ParamParameters parameters = ParametersDataUtils.getParameters(parameterFile);
        CommunicationSupportProvider communicationProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        StartupModel model = StartupController.createStartup(file);

        // A startup file that yields no startup ends the action, and the resource's connection is
        // stopped instead.
        if (model.getStartup() != null) {
            Map<String, Map<String, String>> statusParameters = model.getStartup().getStatusParameters();
            StartupTranferParameterController transferController = new StartupTranferParameterController(parameters, communicationProvider, varmapController, statusParameters);

            WizardDescriptor wizardDescriptor = new WizardDescriptor(new StartupWizardIterator(model.getStartup(), parameters, resource));
            wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
            wizardDescriptor.putProperty("PropConnectionClient", transferController);
            // Starts the PropPreviousStage property with an empty list of stage ids.
            wizardDescriptor.putProperty("PropPreviousStage", new ArrayList<Long>());

            final List<String> readList = model.getStartup().getRead();
            
            if (!readList.isEmpty()) {
                // Keeps the definitions whose id appears in the read list, in the order of the
                // parameter file, and drops ids that have no definition; e.g. the read list B, A,
                // X with definitions A, B, C gives A, B.
                final List<ParamParameter> readParameters = parameters.getParamParameter().stream()
                        .filter(pp -> readList.stream().filter(p -> p.equals(pp.getParameterId())).findFirst().isPresent())
                        .toList();

                // Opens the wizard once the parameter values have been read from the device
                this.listener = ev -> {
                    // Two separate maps receive the same values, so later changes to UserMap leave
                    // ReadMap holding the values read from the device.
                    Map<String, Long> readMap = new HashMap<>();
                    Map<String, Long> userMap = new HashMap<>();

                    transferController.getValues().entrySet().forEach((t) -> {
                        readMap.put(t.getKey().getParameterId(), t.getValue());
                        userMap.put(t.getKey().getParameterId(), t.getValue());
                    });
                    wizardDescriptor.putProperty("ReadMap", readMap);
                    wizardDescriptor.putProperty("UserMap", userMap);
                    // Removing itself here means the wizard opens only on the first change event.
                    transferController.removeChangeListener(this.listener);

                    // openDialog must run on the event thread, so an event that arrives on another
                    // thread is handed over with invokeLater.
                    if (SwingUtilities.isEventDispatchThread()) {
                        openDialog(wizardDescriptor, model, parameters, transferController);
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            openDialog(wizardDescriptor, model, parameters, transferController);
                        });
                    }
                };

                // When this runs on the event thread, invokeLater defers the read window until
                // after the listener below is registered.
                SwingUtilities.invokeLater(() -> transferController.showReadParameterFromDeviceWindow(readParameters));
                transferController.addChangeListener(this.listener);
            } else {
                // With nothing to read, both maps start empty and the wizard opens at once.
                wizardDescriptor.putProperty("ReadMap", new HashMap<>());
                wizardDescriptor.putProperty("UserMap", new HashMap<>());
                openDialog(wizardDescriptor, model, parameters, transferController);
            }

        } else {
            resource.getLookup().lookup(AbstractConnection.class).stopConnection();
        }
    }

    private void openDialog(WizardDescriptor wizardDescriptor, StartupModel model, ParamParameters parameters, StartupTranferParameterController transferController) {
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setTitle(this.title);
        // The value read below reflects the user's choice only once the dialog is closed; this
        // relies on setVisible blocking, as it does for a modal dialog.
        dialog.setVisible(true);

        dialog.toFront();
        // Any close other than Finish, including Cancel or closing the window, counts as
        // cancelled.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled && !model.getStartup().getWrite().isEmpty()) {
            List<ParamParameter> writeParameters = parameters.getParamParameter().stream()
                    .filter(pp -> model.getStartup().getWrite().stream().filter(p -> p.equals(pp.getParameterId())).findFirst().isPresent())
                    .toList();
            Map<String, Long> userMap = (Map<String, Long>) wizardDescriptor.getProperty("UserMap");
            // Every UserMap entry becomes its id paired with its value and a zero, e.g. P1 = 42
            // becomes (P1, (42, 0)); the filtering by the write list applies only to
            // writeParameters.
            List<Tuple2<String, Tuple2<Long, Long>>> writeMap = userMap.entrySet().stream().map(m -> new Tuple2<String, Tuple2<Long, Long>>(m.getKey(), new Tuple2<Long, Long>(m.getValue(), 0l)))
                    .toList();
            // The write is deferred until the window system reports that its UI is ready.
            WindowManager.getDefault().invokeWhenUIReady(() -> transferController.writeParameters(writeParameters, writeMap, List.of(), false));
        // The connection for a temporary run is stopped when nothing is written; a scheduled
        // write still needs it.
        } else if (isTemp != null && isTemp && resource != null) {
            // This branch also runs after Finish when the write list is empty.
            resource.getLookup().lookup(AbstractConnection.class).stopConnection();
        }
    }

}
