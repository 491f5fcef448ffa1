/*
 * Runs a device startup wizard for a resource. performWizardAction first makes sure the resource
 * is the main one, unless it is temporary, and that it is connected, offering to change each
 * through a confirmation dialog. openWizard then loads the parameter definitions and the startup
 * model and builds one transfer controller and one stage iterator. If the startup lists parameters
 * to read, they are read from the device first, and a change listener opens the dialog once the
 * values arrive. Otherwise the dialog opens straight away with empty maps. On Finish the values in
 * "UserMap" are written back for the startup's write list, and a temporary session stops its
 * connection.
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
     * Kept in a field so that the lambda stored here can unregister itself from the transfer
     * controller.
     */
    private ChangeListener listener;
    /**
     * Set only by the two-argument overload; the one-argument overload does not reset it, so a
     * value set earlier stays for later calls on the same instance.
     */
    private Boolean isTemp = false;
    /**
     * Remembered so that openDialog can stop this resource's connection when the session is
     * temporary.
     */
    private Resource resource;

    /**
     * Constructor
     *
     * @param title text for title dialog
     * @param file file with the configuration of the startup
     */
    public StartupWizard(final String title,
            final FileObject file) {
        this.title = title;
        this.file = file;
    }

    /**
     * Action to start the wizard
     *
     * @param resource resource selected
     */
    public void performWizardAction(final Resource resource) {
        this.resource = resource;
        
        // The main-resource check runs before the connection check; a refusal in either one ends
        // the action without opening anything.
        if (!this.checkMainResource(resource)) {
            return;
        }

        if (!this.checkConnected(resource)) {
            return;
        }
        this.openWizard(resource);
    }

    /**
     * Action to start the wizard
     *
     * @param resource resource selected
     * @param isTemp if true, the main resource check is skipped and the
     * connection is stopped when the wizard closes
     */
    public void performWizardAction(final Resource resource, final Boolean isTemp) {
        this.isTemp = isTemp;
        this.performWizardAction(resource);
    }

    /**
     * If the resource is not the main one, the user is asked to make it main. OK makes it main and
     * continues, and any other answer aborts. A temporary session skips the question entirely.
     */
    private boolean checkMainResource(final Resource resource) {
        MainResourceProvider mainResource = resource.getLookup().lookup(MainResourceProvider.class);
        if (!mainResource.isMainResource(resource.getResourceFolder()) && !this.isTemp) {
            NotifyDescriptor.Confirmation notify = new NotifyDescriptor.Confirmation(Bundle.StartupWizardAction_checkMainResource(), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(notify) != NotifyDescriptor.OK_OPTION) {
                return false;
            }
            mainResource.setMainResource(resource.getResourceFolder());
        }
        return true;
    }

    /**
     * After the user agrees, the result of connect() is returned, so a failed connection also
     * stops the wizard.
     */
    private boolean checkConnected(final Resource resource) {
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        if (!connection.isConnected()) {
            NotifyDescriptor.Confirmation notify = new NotifyDescriptor.Confirmation(NbBundle.getMessage(StartupWizard.class, "StartupWizardAction.checkConnected"), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(notify) == NotifyDescriptor.OK_OPTION) {
                return connection.connect();
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    private void openWizard(final Resource resource) {
        FileObject parameterFile = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
        ParamParameters parameters = ParametersDataUtils.getParameters(parameterFile);

        CommunicationSupportProvider communicationProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        StartupModel model = StartupController.createStartup(this.file);
        // No startup could be built from the file, so the connection is stopped and no dialog
        // opens.
        if (model.getStartup() == null) {
            resource.getLookup().lookup(AbstractConnection.class).stopConnection();
            return;
        }
        Map<String, Map<String, String>> statusParameters = model.getStartup().getStatusParameters();
        AbstractConnection connection;
        connection = resource.getLookup().lookup(AbstractConnection.class);
        // One controller serves the whole session: it reads values before the dialog, is stored in
        // the descriptor as "PropConnectionClient", and writes values after Finish.
        StartupTranferParameterController transferController = new StartupTranferParameterController(parameters, communicationProvider, varmapController, statusParameters, connection);

        StartupWizardIterator iterator = new StartupWizardIterator(model.getStartup(), parameters, resource);

        WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);

        // {0} will be replaced by WizardDesriptor.Panel.getComponent().getName()
        // {1} will be replaced by WizardDesriptor.Iterator.name()
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.putProperty("PropConnectionClient", transferController);
        // The stage history list starts empty for each wizard run.
        wizardDescriptor.putProperty("PropPreviousStage", new ArrayList<Long>());

        List<String> readList = model.getStartup().getRead();

        if (!readList.isEmpty()) {
            // The result keeps the order of the parameter definitions, not of the read list; read
            // ids with no matching definition are dropped.
            List<ParamParameter> readParameters = parameters.getParamParameter()
                    .stream()
                    .filter(pp -> readList.stream().filter(p -> p.equals(pp.getParameterId())).findFirst().isPresent())
                    .toList();
            // Runs when the controller reports a change. It copies the read values, keyed by
            // parameter id, into two separate HashMaps, so a change to "UserMap" leaves "ReadMap"
            // unchanged.
            this.listener = (ev) -> {
                Map<String, Long> readMap = new HashMap<>();
                Map<String, Long> userMap = new HashMap<>();

                transferController.getValues().entrySet().forEach(entry -> {
                    readMap.put(entry.getKey().getParameterId(), entry.getValue());
                    userMap.put(entry.getKey().getParameterId(), entry.getValue());
                });

                wizardDescriptor.putProperty("ReadMap", readMap);
                wizardDescriptor.putProperty("UserMap", userMap);

                // The listener removes itself, so a later change event cannot open a second
                // dialog.
                transferController.removeChangeListener(this.listener);

                // The dialog is always opened on the event dispatch thread: directly if already on
                // it, otherwise queued.
                if (SwingUtilities.isEventDispatchThread()) {
                    this.openDialog(wizardDescriptor, model, parameters, transferController, iterator);
                } else {
                    SwingUtilities.invokeLater(() -> this.openDialog(wizardDescriptor, model, parameters, transferController, iterator));
                }
            };

            // The read window is queued on the event dispatch thread, and the listener is
            // registered right after queuing it.
            SwingUtilities.invokeLater(() -> transferController.showReadParameterFromDeviceWindow(readParameters));

            transferController.addChangeListener(this.listener);
        } else {
            wizardDescriptor.putProperty("ReadMap", new HashMap<>());
            wizardDescriptor.putProperty("UserMap", new HashMap<>());
            this.openDialog(wizardDescriptor, model, parameters, transferController, iterator);
        }
    }

    private void openDialog(final WizardDescriptor wizardDescriptor,
            final StartupModel model,
            final ParamParameters parameters,
            final StartupTranferParameterController transferController,
            final StartupWizardIterator iterator) {
        // start gives the first panel its onPageShown call before the dialog appears; stopAll
        // afterwards hides every panel once setVisible has returned.
        iterator.start();
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setTitle(title);
        dialog.setVisible(true);
        dialog.toFront();
        iterator.stopAll();

        // Any closing value other than Finish, such as Cancel or closing the window, counts as
        // cancelled, and nothing is written.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled && !model.getStartup().getWrite().isEmpty()) {
            // Same filter as for reads: the order of the definitions is kept, and write ids with
            // no definition are dropped.
            List<ParamParameter> writeParameters = parameters.getParamParameter()
                    .stream()
                    .filter(pp -> model.getStartup().getWrite().stream().filter(p -> p.equals(pp.getParameterId())).findFirst().isPresent())
                    .toList();
            // Both branches of openWizard store "UserMap" before openDialog runs, so the property
            // is present here.
            final Map<String, Long> userMap = (Map<String, Long>) wizardDescriptor.getProperty("UserMap");
            // Every entry in the user map becomes (id, (value, 0)), whether or not its id is in
            // the write list.
            List<Tuple2<String, Tuple2<Long, Long>>> writeMap = userMap.entrySet().stream()
                    .map(entry -> new Tuple2<>(entry.getKey(), new Tuple2<>(entry.getValue(), 0L)))
                    .toList();
            // The write is deferred until the window system reports the UI ready, and it is called
            // with an empty list and false.
            WindowManager.getDefault().invokeWhenUIReady(() -> transferController.writeParameters(writeParameters, writeMap, List.of(), false));
        }
        // Checked against null and false before unboxing; only temporary sessions disconnect.
        if (isTemp != null && isTemp && resource != null) {
            resource.getLookup().lookup(AbstractConnection.class).stopConnection();
        }
    }

}
