/*
 * Context action on user function block folders that runs the function block import wizard and, on
 * OK, installs the chosen library archive. The archive is unpacked into a folder named after the
 * library inside the system temp directory. Next, the existing library folder can be deleted. Then
 * the unpacked folder is moved into the userfunctionblock folder below the library path from the
 * wizard. I/O failures are printed and end the import.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.util.Exceptions;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ImportFunctionBlockWizardAction")
@ActionRegistration(displayName = "#ImportFunctionBlockWizardMenu.label")
@ActionReference(path = "Loaders/folder/UserFunctionBlock/Actions", position = 120)
public final class ImportFunctionBlockWizardAction implements ActionListener {

    /**
     * The selected folder is not kept; ImportFunctionBlockWizardDescriptor reads the selection
     * itself from the global context.
     */
    public ImportFunctionBlockWizardAction(DataFolder dataFolder) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        ImportFunctionBlockWizardDescriptor wizardDescriptor = new ImportFunctionBlockWizardDescriptor();
        wizardDescriptor.setDefaultSettings();
        Object result = DialogDisplayer.getDefault().notify(wizardDescriptor);

        if (result == DialogDescriptor.OK_OPTION) {
            // Example: source /home/u, file lib1 and extension fbl give /home/u/lib1.fbl.
            String inputPath = (String) wizardDescriptor.getProperty(ImportFunctionBlockWizardDescriptor.SOURCE_PATH_NAME) + File.separator + (String) wizardDescriptor.getProperty(ImportFunctionBlockWizardDescriptor.FILE_NAME) + "." + wizardDescriptor.getProperty(ImportFunctionBlockWizardDescriptor.FILE_EXTENSION);
            // setDefaultSettings seeds DELETE_FILES with Boolean.FALSE before the dialog opens.
            boolean delete = (Boolean) wizardDescriptor.getProperty(ImportFunctionBlockWizardDescriptor.DELETE_FILES);

            FileObject tmpDir = FileUtil.toFileObject(new File(System.getProperty("java.io.tmpdir")));

            try {

                String libName = (String) wizardDescriptor.getProperty(ImportFunctionBlockWizardDescriptor.FUNCTION_BLOCK_LIB_NAME);

                FileObject tmpFolder = FileUtil.createFolder(tmpDir, libName);

                ConfigurationUtil.unPackFolder(FileUtil.toFileObject(new File(inputPath)), tmpFolder.getPath());

                // createFolder builds any missing parent folders, so the userfunctionblock folder
                // exists before the move.
                FileObject userFunctionBlockFolder = FileUtil.createFolder(new File((String) wizardDescriptor.getProperty(ImportFunctionBlockWizardDescriptor.FUNCTION_BLOCK_LIB_PATH) + File.separator + "userfunctionblock"));

                // Deleting before the move lets the unpacked library take the place of the old
                // one; a failed delete is only printed and the move still runs.
                if (delete) {
                    try {
                        FileObject libFolder = userFunctionBlockFolder.getFileObject(libName);
                        libFolder.delete();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }

                ConfigurationUtil.moveFolder(tmpFolder, userFunctionBlockFolder);

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
