/*
 * Context action that opens a modal dialog to edit the user parameter configuration of the
 * resource that owns the selected parameter folder. It takes the DataFolder from the global
 * selection, asks Resource.fileOwnerQuery for the folder's owner, and looks up an
 * AbstractConfigUserParameter there. The action is enabled only when that lookup finds one. open
 * loads the configuration and keeps the dialog invalid until a change leaves it valid. OK stores
 * and saves, while any other button or closing the window asks for confirmation once the dialog is
 * valid.
 */
package net.pelmevia.wps.xmlparametersfilesupport.project.action;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.loaders.DataFolder;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Registered at the layer path that the parameter folder node reads its actions from, with lazy =
 * false so that isEnabled is evaluated on this instance.
 */
@ActionID(
        category = "File",
        id = "net.pelmevia.wps.xmlparametersfilesupport.project.action.ConfigUserParametersAction"
)
@ActionRegistration(
        displayName = "#CTL_ConfigUserParametersAction",
        lazy = false
)
@ActionReference(path = "Loaders/folder/Parameter/Actions", position = 300)
public class ConfigUserParametersAction extends AbstractAction {

    /**
     * Both fields are shared with the listeners that open creates, and each call to open replaces
     * them.
     */
    private DialogDescriptor descriptor;
    private Dialog dialog;

    public ConfigUserParametersAction() {
        putValue(AbstractAction.NAME, Bundle.CTL_ConfigUserParametersAction());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        open(getConfigUserParameter());
    }

    private AbstractConfigUserParameter getConfigUserParameter() {
        //get parameter folder
        DataFolder dataFolder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        // With no folder in the current selection there is no configuration, so the action is
        // disabled.
        if (dataFolder == null) {
            return null;
        }
        // The folder must have an owning Resource; the result is null when that Resource's lookup
        // has no AbstractConfigUserParameter.
        return Resource.fileOwnerQuery(dataFolder.getPrimaryFile()).
                getLookup().lookup(AbstractConfigUserParameter.class);
    }

    @Override
    public boolean isEnabled() {
        // Checks the selection again on every call, so enablement follows the current selection.
        return getConfigUserParameter() != null;
    }

    protected void open(AbstractConfigUserParameter configUserParameter) {
        // Loaded before its component is placed in the dialog.
        configUserParameter.load();
        descriptor = new DialogDescriptor(
                configUserParameter.getComponent(), //The component
                Bundle.CTL_ConfigUserParametersAction(), //Title of window
                true, //Modal
                DialogDescriptor.DEFAULT_OPTION, //Option type
                null, //Initial value
                (ActionEvent ae) -> {
                    String command = ae.getActionCommand();
                    // OK is matched both by its default command and by a localized label.
                    switch (command) {
                        case "OK":
                        case "Aceptar":
                            // The dialog is hidden and disposed first, and only then are the
                            // changes stored and saved.
                            dialog.setVisible(false);
                            dialog.dispose();
                            configUserParameter.store();
                            configUserParameter.save();
                            break;
                        default:
                            // For any other button: if the dialog is valid, ask for confirmation
                            // and close only on OK; if it is not, close at once.
                            if (descriptor.isValid()) {
                                DialogDescriptor descriptor2 = new DialogDescriptor(Bundle.CTL_ConfigUserParameterExitSave(), Bundle.CTL_ConfigUserParametersAction());
                                Object result = DialogDisplayer.getDefault().notify(descriptor2);
                                // Cancel, or dismissing the prompt, leaves the dialog open.
                                if (result == DialogDescriptor.OK_OPTION) {
                                    dialog.setVisible(false);
                                    dialog.dispose();
                                } else if (result == DialogDescriptor.CANCEL_OPTION) {

                                }
                            } else {
                                dialog.setVisible(false);
                                dialog.dispose();
                            }
                            break;
                    }
                }
        );

        // Disabling default closing means every button goes through the listener above.
        descriptor.setNoDefaultClose(true);
        // With an empty list of closing options, no button closes the dialog on its own.
        descriptor.setClosingOptions(new JButton[]{});
        configUserParameter.addModifiedListener((ChangeEvent stateChanged) -> {
            // Validity is only ever switched on here, so once a valid change happens the
            // descriptor stays valid for this dialog.
            if (configUserParameter.isValid()) {
                descriptor.setValid(true);
            }
        });
        // The dialog starts invalid, so OK is disabled and closing does not ask for confirmation
        // until a valid change is made.
        descriptor.setValid(false);
        dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // Closing from the title bar follows the same confirmation rule as the buttons.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (descriptor.isValid()) {
                    DialogDescriptor closeDescriptor = new DialogDescriptor(Bundle.CTL_ConfigUserParameterExitSave(), Bundle.CTL_ConfigUserParametersAction());
                    Object result = DialogDisplayer.getDefault().notify(closeDescriptor);
                    if (result == DialogDescriptor.OK_OPTION) {
                        dialog.setVisible(false);
                        dialog.dispose();
                    } else if (result == DialogDescriptor.CANCEL_OPTION) {

                    }
                } else {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            }
        });

        // Because the descriptor is modal, this call blocks until the dialog is hidden.
        dialog.setVisible(true);
    }
}
