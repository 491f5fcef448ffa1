/*
 * Deletes a whole project from disk once the user confirms. The platform creates the action with
 * the Project from the selection. On OK the project is first taken out of OpenProjects, by
 * clearing main-project status and then closing it. Only then is its directory deleted and the
 * parent folder refreshed.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle.Messages;

@ActionID(
        category = "WPS",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DeleteConfig"
)
@ActionRegistration(
        displayName = "#CTL_DeleteConfig"
)
@ActionReference(path = "Projects/Actions", position = 51, separatorBefore = 50, separatorAfter = 52)
public final class DeleteProject implements ActionListener {

    private final Project context;

    public DeleteProject(Project context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            ProjectInformation info = ProjectUtils.getInformation(context);
            Object value = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(Bundle.DeleteProject_message(info.getDisplayName()), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE));
            // Any answer other than OK, including closing the dialog, leaves the project open and
            // its files untouched.
            if (value == DialogDescriptor.OK_OPTION) {
                OpenProjects op = OpenProjects.getDefault();
                if (op.isProjectOpen(context)) {
                    // The comparison is by identity, so only this exact Project instance is
                    // treated as the main project.
                    if (context == op.getMainProject()) {
                        op.setMainProject(null);
                    }
                    op.close(new Project[]{context});
                }
                // The directory is deleted with its contents. An IOException from the delete or
                // the refresh is only printed, and by then the project is already closed.
                context.getProjectDirectory().delete();
                FileObject parent = context.getProjectDirectory().getParent();
                parent.refresh();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
