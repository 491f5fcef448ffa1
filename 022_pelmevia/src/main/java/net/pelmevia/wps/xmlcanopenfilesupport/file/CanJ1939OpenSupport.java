/*
 * Opens a .xct file in a modal dialog. The project resource that owns the file supplies a
 * CanJ1939Controller, which loads the file, provides the dialog's component and saves only when
 * the user confirms with OK.
 */
package net.pelmevia.wps.xmlcanopenfilesupport.file;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenfilesupport.CanJ1939Controller;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

/**
 * The Class CanJ1939OpenSupport.
 */
public class CanJ1939OpenSupport implements OpenCookie {

    /**
     * The data object.
     */
    private final DataObject dataObject;

    /**
     * Instantiates a new CAN J1939 open support.
     *
     * @param dataObject the data object
     */
    public CanJ1939OpenSupport(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        // The file must belong to a resource whose lookup holds a CanJ1939Controller, because both
        // results are used without a null check.
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        CanJ1939Controller controller = resource.getLookup().lookup(CanJ1939Controller.class);
        controller.load(dataObject.getPrimaryFile());
        DialogDescriptor dd = new DialogDescriptor(
                controller.getComponent(),
                NbBundle.getMessage(getClass(), "CANBUS"));
        // notify blocks until the dialog closes, and Cancel or closing the window leaves the file
        // unsaved.
        Object result = DialogDisplayer.getDefault().notify(dd);
        if (result == DialogDescriptor.OK_OPTION) {
            controller.save();
        }
    }
}
