/*
 * Runs the data export wizard and, on Finish, packs a configuration folder into a ".bkp" archive.
 * The descriptor's setDefaultProperties fills the wizard properties first. After the dialog
 * returns, the action reads the source, destination, file name and password choices back from
 * those properties. It lists every file under the source with getFiles and hands them to
 * ConfigurationUtil.zipPaths. A failure during the run becomes one warning dialog in the finally
 * block, and any temporary project the descriptor made is closed afterwards.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ExportDataWizardAction")
@ActionRegistration(displayName = "#ExportDataWizardMenu.name")
@ActionReference(path = "Menu/File", position = 1400)
public final class ExportDataWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ExportDataWizardDescriptor wizardDescriptor = new ExportDataWizardDescriptor();
        wizardDescriptor.setDefaultProperties();

        boolean cancelled = false;
        String fail = "";
        File[] folderFilter;

        try {
            Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
            dialog.setVisible(true);
            dialog.toFront();

            // The code after setVisible relies on the wizard having closed. Any closing value
            // other than FINISH_OPTION counts as a cancel, including closing the window.
            cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;

            if (!cancelled) {
                String sourcePathName = (String) wizardDescriptor.getProperty("SourcePathName");
                String destinationPathName = (String) wizardDescriptor.getProperty("DestinationPathName");
                // The destination is saved before zipping, so the next run remembers it even if
                // this export then fails.
                NbPreferences.forModule(ExportDataWizardDescriptor.class).put("ExportConfigurationDestinationPath", destinationPathName);

                String inputPath = sourcePathName + File.separator + (String) wizardDescriptor.getProperty("ConfigurationName");
                // With a "/" separator, destination "/exports" and file name "site" give
                // "/exports/site.bkp". The input is the source path joined with the configuration
                // name.
                String outputPath = (String) wizardDescriptor.getProperty("DestinationPathName")
                        + File.separator + (String) wizardDescriptor.getProperty("FileName") + ".bkp";
                folderFilter = getFiles(inputPath);

                // The property is a string, so Boolean.valueOf treats anything but "true" (in any
                // case) as not selected, and a null password is passed on.
                boolean isPasswordSelected = Boolean.valueOf((String) wizardDescriptor.getProperty("PasswordSelected"));
                String password = isPasswordSelected ? String.valueOf((String) wizardDescriptor.getProperty("Password")) : null;

                ConfigurationUtil.zipPaths(inputPath, outputPath, folderFilter, password, true);

                if (Boolean.parseBoolean((String) wizardDescriptor.getProperty("OpenDestinationFolderAfterFinished"))) {
                    Desktop.getDesktop().open(new File((String) wizardDescriptor.getProperty("DestinationPathName")));
                }

                // Closes the temporary project ExportDataWizardDescriptor made from the device,
                // which it only does when no project is open.
                if (ExportDataWizardDescriptor.resource != null) {
                    closeProject();
                }
            }
        } catch (NullPointerException | IOException ex) {
            // String.valueOf turns a null message into the text "null", so an exception without a
            // message still leaves fail non-empty and still triggers the warning.
            fail = String.valueOf(ex.getLocalizedMessage());
        } finally {
            // The warning shows the bundle's fixed text, not fail. cancelled is still false when
            // the exception comes before the dialog result is read, so those failures warn too.
            if (!cancelled && !fail.isEmpty()) {
                JOptionPane.showMessageDialog(null, NbBundle.getMessage(ExportDataWizardAction.class, "ResourceVisualPanel1.Error7"),
                        NbBundle.getMessage(ExportDataWizardAction.class, "ExportDataWizardMenu.name"), JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    private File[] getFiles(String inputPath) {
        IOFileFilter ffilter = new IOFileFilter() {
            @Override
            public boolean accept(File file) {
                return true;
            }

            @Override
            public boolean accept(File file, String string) {
                return true;
            }
        };
        // listFilesAndDirs with accept-all filters for both files and directories returns the
        // whole tree under inputPath, including that directory itself, as the set zipPaths packs.
        return FileUtils.convertFileCollectionToFileArray(FileUtils.listFilesAndDirs(new File(inputPath), ffilter, ffilter));
    }

    private void closeProject() {
        // The project comes from the lookup of the static ExportDataWizardDescriptor.resource, the
        // temporary configuration built in setDefaultProperties.
        Project project = ExportDataWizardDescriptor.resource.getLookup().lookup(Project.class);
        OpenProjects.getDefault().close(new Project[] {project});
    }
}
