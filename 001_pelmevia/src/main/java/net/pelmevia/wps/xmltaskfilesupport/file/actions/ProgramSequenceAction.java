/*
 * Opens a dialog for editing the execution sequence of the selected task file; on OK, it writes
 * the chosen list back and saves it. Each call builds a new TaskOptionController and registers
 * this action as its change listener. It keeps the controller and the dialog descriptor in fields
 * so that stateChanged can keep the OK button in step with the controller's validity.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskfilesupport.file.TaskDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmltaskfilesupport.file.actions.ProgramSequenceAction")
@ActionRegistration(lazy = false, displayName = "#CTL_TaskSequenceAction")
@ActionReference(path = "Loaders/text/x-xtk/Actions", position = 200)
public final class ProgramSequenceAction extends AbstractAction implements ChangeListener {

	public ProgramSequenceAction() {
		super(Bundle.CTL_TaskSequenceAction());
	}
	private TaskDataObject dataObject;

	/**
	 * Set by actionPerformed; stateChanged must not run before the first call, while both fields
	 * are still null.
	 */
	private DialogDescriptor descriptor = null;
	private TaskOptionController controller = null;

	@Override
	public void actionPerformed(ActionEvent e) {
		dataObject = Utilities.actionsGlobalContext().lookup(TaskDataObject.class);
		TaskDataObject lookup = dataObject.getLookup().lookup(TaskDataObject.class);
		Resource resource = Resource.fileOwnerQuery(lookup.getPrimaryFile());
		AbstractTaskController taskController = lookup.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
		controller = new TaskOptionController(resource, taskController);
		controller.load();
		controller.addChangeListener(this);
		descriptor = new DialogDescriptor(controller.getComponent(), Bundle.CTL_TaskSequenceAction());
		// Starts out invalid, because the controller reports valid only after its panel fires a
		// PropMain change.
		descriptor.setValid(controller.isValid());
		Object result = DialogDisplayer.getDefault().notify(descriptor);
		if (result == NotifyDescriptor.OK_OPTION) {
			// store replaces the controller's paths in memory, and save then writes them to disk.
			controller.store();
			controller.save();
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		descriptor.setValid(controller.isValid());
	}
}
