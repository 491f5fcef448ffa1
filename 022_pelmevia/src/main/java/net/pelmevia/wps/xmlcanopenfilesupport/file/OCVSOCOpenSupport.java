package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.awt.Dialog;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenfilesupport.ControllerSOCOCVCharge;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.windows.WindowManager;

/**
 * The Class OCVSOCOpenSupport. The charge controller edits both tables: the file name tells charge
 * from discharge, and the discharge controller only downloads.
 */
public class OCVSOCOpenSupport implements OpenCookie {

    /**
     * The data object.
     */
    private final DataObject dataObject;

    /**
     * Instantiates a new OCV/SOC open support.
     *
     * @param dataObject the data object
     */
    public OCVSOCOpenSupport(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        // The controller comes from the lookup of the resource owning the file; load reads this
        // file into it before the dialog shows.
        ControllerSOCOCVCharge controller = Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup().lookup(ControllerSOCOCVCharge.class);
        controller.load(dataObject.getPrimaryFile());
        DialogDescriptor dd = new DialogDescriptor(
                controller.getComponent(),
                dataObject.getPrimaryFile().getName());
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setSize(900, 600);
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dialog.setResizable(true);
        // The DialogDescriptor is modal, so this blocks until the dialog closes and its value is
        // known.
        dialog.setVisible(true);
        // Only OK writes the table back; cancelling or closing leaves the file as it was.
        if (dd.getValue() == DialogDescriptor.OK_OPTION) {
            controller.save();
        }
    }
}
