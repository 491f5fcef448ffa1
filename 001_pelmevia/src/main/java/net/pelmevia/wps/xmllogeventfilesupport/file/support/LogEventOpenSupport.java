package net.pelmevia.wps.xmllogeventfilesupport.file.support;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmllogeventfilesupport.file.LogEventDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

/**
 * Opens the log event configuration in a modal dialog and stores it on OK.
 */
public class LogEventOpenSupport implements OpenCookie, PropertyChangeListener {

    private final DataObject dataObject;
    private AbstractLogEventController controller = null;
    private DialogDescriptor descriptor = null;

    public LogEventOpenSupport(LogEventDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        // The controller is looked up anew on every open from the node's lookup.
        controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractLogEventController.class);
        descriptor = new DialogDescriptor(controller.getComponent(),
                NbBundle.getMessage(LogEventOpenSupport.class, "LogEventOpenSupport.title"));
        // Registered before load, so the validity computed while the panel is filled reaches the
        // OK button.
        controller.addPropertyChangeListener(this);
        controller.load();
        // After load, OK starts enabled only if the loaded data is valid.
        descriptor.setValid(controller.isValid());
        // The dialog is modal, so this blocks until it closes.
        Object value = DialogDisplayer.getDefault().notify(descriptor);
        // The listener is removed once the dialog closes, so later validity changes no longer
        // reach this descriptor.
        controller.removePropertyChangeListener(this);
        // Only OK stores; cancelling leaves the file as it was.
        if (value == DialogDescriptor.OK_OPTION) {
            controller.store();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only PropValid events change the OK button.
        if ("PropValid".equals(evt.getPropertyName())) {
            descriptor.setValid(controller.isValid());
        }
    }
}
