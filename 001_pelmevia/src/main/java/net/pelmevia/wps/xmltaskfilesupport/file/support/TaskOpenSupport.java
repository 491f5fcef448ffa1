/*
 * Opens a task file in a modal dialog built from its controller's component. The dialog's OK
 * button follows the controller's validity through change events. Data is stored only when OK is
 * chosen.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.support;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskfilesupport.file.TaskDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;

/**
 * Open action support for the Xml task file.
 */
public class TaskOpenSupport implements OpenCookie, ChangeListener {

    private DataObject dataObject = null;
    private AbstractTaskController controller = null;
    private DialogDescriptor descriptor = null;

    public TaskOpenSupport(TaskDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
        controller.load();
        // The descriptor must exist before this object is registered as a listener, because
        // stateChanged dereferences it.
        descriptor = new DialogDescriptor(controller.getComponent(), Bundle.TaskOpenSupport_title());
        controller.addChangeListener(this);
        Object result = DialogDisplayer.getDefault().notify(descriptor);
        // Any other result, such as Cancel or closing the dialog, leaves the loaded data unstored.
        if (result == DialogDescriptor.OK_OPTION) {
            controller.store();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        descriptor.setValid(controller.isValid());
    }
}
