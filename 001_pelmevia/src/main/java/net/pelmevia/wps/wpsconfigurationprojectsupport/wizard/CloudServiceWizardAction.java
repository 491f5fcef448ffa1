/*
 * Opens the cloud service wizard for a resource and, once it is finished, saves its configuration
 * and may start a download. The three entry points (action, open cookie, view cookie) all run
 * openController, which differs only in the "dscanAction" mode it puts into the wizard descriptor.
 * CloudServiceWizardIterator reads that mode to pick its panel sequence. The panels put the config
 * controller and the "driveScanDownload" flag into the descriptor, and this class reads them back
 * once the dialog returns with FINISH.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DownloadAllAction;
import net.pelmevia.wps.wpsdatacollector.CloudService;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelConfig;
import net.pelmevia.wps.wpsdatacollector.CloudServiceWizardPanelManagement;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.ViewCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

@ActionID(category = "Wps", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.CloudServiceWizardAction")
@ActionRegistration(displayName = "#CloudServiceWizardAction.name")
@ActionReference(path = "Loaders/folder/Resource/Actions", position = 1440)
public class CloudServiceWizardAction implements ActionListener, OpenCookie, ViewCookie {

    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Fallback API address: CloudServiceWizardIterator uses it when the config model's alternate
     * API address is empty.
     */
    public static final String URL_WNOLOGY_PROD = "https://api.cloud.example";
    CloudServiceWizardPanelManagement management;
    private Resource resource;
    
    /**
     * Only VIEW changes the wizard mode; every other value starts the wizard in CREATE mode.
     */
    private enum ACTION_EVENT_TYPE {
        CONFIGURE, VIEW, EDIT
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        openController(ACTION_EVENT_TYPE.CONFIGURE);
    }

    @Override
    public void open() {
        openController(ACTION_EVENT_TYPE.CONFIGURE);
    }

    public void view() {
        openController(ACTION_EVENT_TYPE.VIEW);
    }

    /**
     * Builds a new iterator and descriptor on each call, so no panel state is kept from one run to
     * the next; resource and the DriveScan file decide what the wizard edits.
     */
    private void openController(ACTION_EVENT_TYPE action) {
        try {
            // From the resource node the resource itself is selected; from the DriveScan node, its file.
            resource = Utilities.actionsGlobalContext().lookup(Resource.class);
            // No Resource in the selection, so the owning resource is found from the selected file
            // instead.
            if (resource == null) {
                resource = Resource.fileOwnerQuery(Utilities.actionsGlobalContext().lookup(FileObject.class));
            }
            
            // createData returns the existing DriveScan file if there is one, so repeated runs
            // reuse it rather than failing.
            FileObject driveScanFile = FileUtil.createData(
                    resource.getResourcePropertiesFolder(), 
                    "DriveScan");
            CloudServiceWizardIterator iterator = new CloudServiceWizardIterator(resource, driveScanFile);
            WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
            
            // Every run starts with restartWizard false; the iterator only jumps back to the
            // action type step while a panel has set this to true.
            wizardDescriptor.putProperty("restartWizard", false);
            if (action.equals(ACTION_EVENT_TYPE.VIEW)) {
                wizardDescriptor.putProperty("dscanAction", CloudServiceWizardPanelManagement.DSCAN_ACTION.VIEW);
            } else {
                wizardDescriptor.putProperty("dscanAction", CloudServiceWizardPanelManagement.DSCAN_ACTION.CREATE);
            }
            // Must come after dscanAction is set, because initialize reads that property into the
            // iterator's action.
            iterator.initialize(wizardDescriptor);
            
            wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
            wizardDescriptor.setTitle(NbBundle.getMessage(CloudService.class, "CloudService.title"));
            wizardDescriptor.putProperty("DriveScan", resource.getProperties().getDeviceName());
            Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
            dialog.setVisible(true);
            dialog.toFront();
            // Any way of closing other than FINISH (Cancel, closing the window) counts as
            // cancelled, and nothing is stored.
            boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
            if (!cancelled) {
                CloudServiceWizardPanelConfig controller = (CloudServiceWizardPanelConfig) wizardDescriptor.getProperty("controllerCloudServiceWizardPanelConfig");
                controller.store();
                // The communication panel sets this flag from its yes/no download prompt. The
                // download runs on its own thread so this method returns without waiting for it.
                if ((Boolean) wizardDescriptor.getProperty("driveScanDownload")) {
                    new Thread(() -> { DownloadAllAction.downloadCloudServiceOnly(); }).start();
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Fires only on a real change, e.g. false to true; passing the same state twice sends nothing.
     */
    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) {
            support.fireChange();
        }
    }
}
