/*
 * Runs the function block library export wizard from a library folder's context menu. On Finish it
 * zips the library folder into a ".fbl" file in the chosen destination, then opens that
 * destination if asked.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.loaders.DataFolder;
import org.openide.util.Exceptions;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ExportFunctionBlockWizardAction")
@ActionRegistration(displayName = "#ExportFunctionBlockWizardMenu.label")
@ActionReference(path = "Loaders/folder/UserFunctionBlockLib/Actions", position = 130)
public final class ExportFunctionBlockWizardAction implements ActionListener {

    /**
     * The folder argument is not used; the descriptor finds the folder through the global action
     * context instead.
     */
    public ExportFunctionBlockWizardAction(DataFolder dataFolder) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ExportFunctionBlockWizardDescriptor wizardDescriptor = new ExportFunctionBlockWizardDescriptor();
        wizardDescriptor.setDefaultProperties();

        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();

        // Any result but Finish, including closing the dialog, skips the export.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;

        if (!cancelled) {
            // Source path and library name come from the selected folder, so their join is that
            // folder. With a "/" separator, destination "/exports" and file name "lib" give
            // "/exports/lib.fbl".
            String inputPath = (String) wizardDescriptor.getProperty(ExportFunctionBlockWizardDescriptor.SOURCE_PATH_NAME)
                    + File.separator + (String) wizardDescriptor.getProperty(ExportFunctionBlockWizardDescriptor.LIBRARY_NAME);
            String outputPath = (String) wizardDescriptor.getProperty(ExportFunctionBlockWizardDescriptor.DESTINATION_PATH_NAME)
                    + File.separator + (String) wizardDescriptor.getProperty(ExportFunctionBlockWizardDescriptor.FILE_NAME) + ".fbl";

            try {
                ConfigurationUtil.zipFolder(inputPath, outputPath, null);
                if (Boolean.parseBoolean((String) wizardDescriptor.getProperty(ExportFunctionBlockWizardDescriptor.AUTO_OPEN_FOLDER))) {
                    Desktop.getDesktop().open(new File((String) wizardDescriptor.getProperty(ExportFunctionBlockWizardDescriptor.DESTINATION_PATH_NAME)));
                }
            } catch (IOException ex) {
                // An I/O failure while zipping or opening the folder is only reported through
                // Exceptions.printStackTrace; no dialog is shown.
                Exceptions.printStackTrace(ex);
            }

        }
    }
}
