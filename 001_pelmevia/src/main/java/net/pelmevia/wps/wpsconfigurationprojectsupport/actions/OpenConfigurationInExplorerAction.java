/*
 * Shows the selected project's folder in the operating system's file manager. The Project is read
 * from the global action context when the action runs. Its directory FileObject is converted to a
 * java.io.File for Desktop.open, and with no project selected nothing happens.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.project.Project;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle.Messages;
import org.openide.util.Utilities;

@ActionID(
        category = "Project",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.OpenConfigurationInExplorerAction"
)
@ActionRegistration(
        displayName = "#CTL_OpenConfigurationInExplorerAction"
)
@ActionReference(path = "Projects/Actions", position = 1600)
public class OpenConfigurationInExplorerAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ae) {
        Project project = Utilities.actionsGlobalContext().lookup(Project.class);
        if (project != null) {
            try {
                // FileUtil.toFile returns null for a folder that is not on local disk, and
                // Desktop.open fails where the platform lacks support. Every such exception is
                // printed and otherwise ignored.
                Desktop.getDesktop().open(FileUtil.toFile(project.getProjectDirectory()));
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
