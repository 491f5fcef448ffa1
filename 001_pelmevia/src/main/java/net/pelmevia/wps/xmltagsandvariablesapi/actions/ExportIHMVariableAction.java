/*
 * Shows the IHM export wizard in a dialog and, if the user finishes it, runs the tag export
 * generator and reports any save problem as an error message. The controller passed to the
 * constructor is not kept. Unlike the add and edit actions, this one is enabled from the start.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import net.pelmevia.wps.wpsutilities.GenerateExportTagsIHM;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.ExportIHMWizard;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class ExportIHMVariableAction extends AbstractAction {

    public static final String EXPORT_IHM_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionIHMExport");
    public static final KeyStroke EXPORT_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    public static final Icon EXPORT_IHM_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltagsandvariablesapi/resources/table_export_IHM.png"));
    public static final String EXPORT_DESTINATION_PATH = "";

    public ExportIHMVariableAction(VariablesController controller) {
        super(EXPORT_IHM_ACTION_NAME);
        putValue(AbstractAction.ACCELERATOR_KEY, EXPORT_ACTION_KEYSTROKE);
        setEnabled(true);

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExportIHMWizard exportIHMWizard = new ExportIHMWizard();
        // The wizard descriptor is kept so its closing value can be checked once the dialog
        // returns.
        WizardDescriptor wizard = exportIHMWizard.showWizard();
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizard);
        dialog.setVisible(true);
        dialog.toFront();
        // Finish stores the settings with automatic generation on; the tag file is written from
        // them, and a failure to read the variables or save the file is shown.
        if (wizard.getValue() == WizardDescriptor.FINISH_OPTION) {
            // A new generator is made for each run, so no status carries over from an earlier
            // export.
            GenerateExportTagsIHM export = new GenerateExportTagsIHM();
            export.compileGenerateXLS();
            // An empty status means the save went through; any text it holds becomes the message
            // of the error dialog.
            if (!export.getStatusSaveFile().isEmpty()) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(export.getStatusSaveFile(), NotifyDescriptor.ERROR_MESSAGE));
            }
        }
    }

}
