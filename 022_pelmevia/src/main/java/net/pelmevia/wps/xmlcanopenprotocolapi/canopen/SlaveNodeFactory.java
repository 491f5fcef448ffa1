/*
 * Builds SlaveNode instances from an EDS file, which is either found through the project resource
 * for a stored Slave model or passed in directly. If the resource has no matching EDS, the user is
 * asked to import one. The chosen file is copied into the resource folder and looked up again.
 * Most failures are shown in dialogs and returned as null. A null resource or null file throws
 * instead.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.io.File;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.FileManager;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDS;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDSFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Factory to convert a model Slave object to a SlaveNode
 *
 */
public class SlaveNodeFactory {
    /**
     * Create a SlaveNode based on a Slave model
     * @param resource The resource associated to this slave
     * @param model The Slave model
     * @return The SlaveNode
     * @throws IllegalArgumentException The resource is null
     */
    public static SlaveNode createSlaveNode(Resource resource, Slave model){
        // The resource is checked before the model is used; a null model fails at the next line
        // instead.
        if(resource == null)
            throw new IllegalArgumentException("Resource must not be null.");
        
        FileObject file = CanOpenUtil.getSlaveEdsFile(resource, model.getEDS());
        if (file == null) {
            String title = NbBundle.getMessage(SlaveNodeFactory.class, "CTL_IMPORT_EDS");
            String message = NbBundle.getMessage(SlaveNodeFactory.class, "LBL_IMPORT_EDS_MESSAGE", model.getName(), model.getAddress());
            String btnImport = NbBundle.getMessage(SlaveNodeFactory.class, "BTN_IMPORT");
            String btnCancel = NbBundle.getMessage(SlaveNodeFactory.class, "BTN_CANCEL");
            Object[] options = new Object[]{btnImport, btnCancel};
            Object result = CanOpenDialog.showCustomConfirm(title, message, options);
            // The result is compared by identity with the button string placed in options. Any
            // other result cancels.
            if (result != btnImport) {
                return null;
            }

            FileManager fileManager = new FileManager();
            fileManager.setDialogTitle(title);
            fileManager.addFilter(new FileManager.Filter("EDS", new String[]{"eds"}));

            File f = fileManager.selectFileToOpen();
            // A null result means no file was chosen.
            if (f == null) {
                return null;
            }
            storeEdsFile(resource, f);
            // The second lookup confirms that the imported file is the one named by
            // model.getEDS(). A different EDS is still copied, but it is rejected here.
            file = CanOpenUtil.getSlaveEdsFile(resource, model.getEDS());
            if (file == null) {
                FileObject edsFile = FileUtil.toFileObject(f);
                String fileName = "";
                try {
                    // The file name is read only for the error message. On IOException the error
                    // is logged and the message shows an empty name.
                    fileName = CanOpenUtil.readKey(edsFile, "FileInfo", "FileName");
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                CanOpenDialog.showError(NbBundle.getMessage(SlaveNodeFactory.class, "LBL_EDS_FILE_INCORRECT", model.getEDS(), fileName));
                return null;
            }
        }

        try {
            // EDS parse errors arrive as RuntimeException and are caught below. The model's first
            // address is passed to the EDS factory, and the plain address goes to the node.
            EDS eds = EDSFactory.createEDS(file, model.getFistAddress());
            return new SlaveNode(model.getName(), model.getAddress(), eds);
        } catch (RuntimeException ex) {
            CanOpenDialog.showError(ex.getMessage());
            return null;
        }
    }
    
    private static void storeEdsFile(Resource resource, File file) {
        if (file != null) {
            try {
                // Creates the nested communications/canopen folder under the resource folder if it
                // does not exist yet.
                FileObject canopenDir = FileUtil.createFolder(resource.getResourceFolder(),"communications/canopen");
                FileObject edsFile = FileUtil.toFileObject(file);
                String fileName = CanOpenUtil.readKey(edsFile, "FileInfo", "FileName");
                // The copy is named from the EDS FileInfo FileName without its extension; for
                // example, "abc.eds" gives "abc".
                FileUtil.copyFile(edsFile, canopenDir, fileName.substring(0, fileName.lastIndexOf('.')));
            } catch (IOException ex) {
                // A failed copy is only logged. The caller detects it through the second lookup.
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Create a SlaveNode
     * @param file The file to the EDS 
     * @param name The name of the slave node
     * @param address The address of the slave node
     * @return The SlaveNode
     * @throws RuntimeException When the file are null
     */
    public static SlaveNode createSlaveNode(FileObject file, String name, int address){
        // Unlike the resource overload, a missing file throws here instead of prompting the user.
        if(file == null)
            throw new RuntimeException("EDS file for slave node not found");
        
        if (name == null || name.trim().isEmpty()) {
            // A null or blank name is replaced with a placeholder.
            name = "???";
        }
        try {
            EDS eds = EDSFactory.createEDS(file, address);
            SlaveNode slave = new SlaveNode(name, address, eds);
            // Here the address also becomes the node's first address, set after construction.
            slave.setFistAddrass(address);
            return slave;
        } catch (RuntimeException ex) {
            CanOpenDialog.showError(ex.getMessage());
            return null;
        }
    }
}
