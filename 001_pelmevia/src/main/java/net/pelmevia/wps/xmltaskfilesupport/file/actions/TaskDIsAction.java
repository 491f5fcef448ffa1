/*
 * Shows the dialog of the TaskDIsConfig found in the global selection. Its values are loaded first
 * and stored only when the user presses OK; on any other result store is not called.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.pelmevia.wps.xmltaskfilesupport.project.TaskDIsConfig;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskDIsAction")
@ActionRegistration(lazy = false, displayName = "#CTL_TaskDIsAction")
public class TaskDIsAction extends AbstractAction {

	public TaskDIsAction() {
		super(Bundle.CTL_TaskDIsAction());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Throws NullPointerException if the current selection holds no TaskDIsConfig.
		TaskDIsConfig controller = Utilities.actionsGlobalContext().lookup(TaskDIsConfig.class);
		controller.load();
		DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), Bundle.CTL_TaskDIsAction());
		Object result = DialogDisplayer.getDefault().notify(descriptor);
		if (result == NotifyDescriptor.OK_OPTION) {
			controller.store();
		}
	}

}
