/*
 * Opens a .xcs derating table in a resizable dialog. The owning resource's ControllerCCL loads the
 * file and supplies the component, and the dialog title depends on the file name. The controller
 * saves only when the dialog closes with OK.
 */
package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.awt.Dialog;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenfilesupport.ControllerCCL;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * The Class DeratingOpenSupport.
 */
public class DeratingOpenSupport implements OpenCookie {

    /**
     * The data object.
     */
    private final DataObject dataObject;

    /**
     * Instantiates a new derating open support.
     *
     * @param dataObject the data object
     */
    public DeratingOpenSupport(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        // The file must belong to a resource whose lookup holds a ControllerCCL, because neither
        // is checked for null.
        ControllerCCL controller = resource.getLookup().lookup(ControllerCCL.class);
        controller.load(dataObject.getPrimaryFile());
        String title="";
        // This is a case-insensitive substring test on the base name. For example, "Pack_DCL_25"
        // gets the DCL title, and "Pack_CCL_25" or any other name gets the CCL title.
        if(dataObject.getPrimaryFile().getName().toLowerCase().contains("dcl")){
            title=NbBundle.getMessage(getClass(), "DERATING_DCL");
        }else{
            title=NbBundle.getMessage(getClass(), "DERATING_CCL");
        }
        
        DialogDescriptor dd = new DialogDescriptor(
                controller.getComponent(),
                title);
        // createDialog is used instead of notify so the size and position can be set before the
        // dialog shows. The descriptor is modal, so setVisible blocks and getValue is read only
        // after the user closes the dialog.
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        // The dialog is 900 by 600 pixels and is placed relative to the main window before it is
        // shown.
        dialog.setSize(900, 600);
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dialog.setResizable(true);
        dialog.setVisible(true);
        if (dd.getValue() == DialogDescriptor.OK_OPTION) {
            controller.save();
        }
    }
}
