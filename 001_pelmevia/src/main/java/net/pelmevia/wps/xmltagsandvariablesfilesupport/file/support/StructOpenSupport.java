/*
 * Opens a struct definition in a modal dialog. The controller in the node delegate's lookup loads
 * its data, and its component is shown under a localized title. The controller stores the edits
 * only when the user confirms with OK.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.file.support;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.AbstractStructController;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.StructDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

public class StructOpenSupport implements OpenCookie {

    private final DataObject dataObject;

    private AbstractStructController controller = null;
    private DialogDescriptor descriptor = null;

    public StructOpenSupport(StructDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractStructController.class);

        controller.load();

        descriptor = new DialogDescriptor(
                controller.getComponent(),
                NbBundle.getMessage(StructOpenSupport.class, "StructOpenSupport.title"));

        // Blocks until the dialog closes; any other result, such as Cancel or closing the window,
        // leaves the edits unstored.
        Object value = DialogDisplayer.getDefault().notify(descriptor);

        if (value == DialogDescriptor.OK_OPTION) {
            controller.store();
        }

    }

}
