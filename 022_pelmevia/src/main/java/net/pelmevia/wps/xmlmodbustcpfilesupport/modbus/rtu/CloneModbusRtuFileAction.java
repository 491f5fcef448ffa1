/*
 * Duplicates a Modbus RTU (.xmr) file next to the original under the first free "_copy" name. It
 * reloads the copy through a fresh controller and replaces every device and request in it with a
 * controller-made clone. It then stores the model and opens the new file. The platform builds one
 * disabled instance; createContextAwareInstance builds a per-selection instance bound to the
 * selected DataObject's primary file.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceRtu;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Modbus;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.ContextAwareAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.CloneModbusRtuFileAction")
@ActionRegistration(displayName = "#CTL_CloneModbusRtuFileAction", lazy = false)
@ActionReference(path = "Loaders/text/x-xmr/Actions", position = 320)
public class CloneModbusRtuFileAction extends AbstractAction implements ContextAwareAction {

    /**
     * With no file the action is disabled. This is the instance the non-lazy registration builds
     * before any selection exists.
     */
    public CloneModbusRtuFileAction() {
        this(null);
    }

    private final FileObject contextFile;

    public CloneModbusRtuFileAction(FileObject contextFile) {
        super(Bundle.CTL_CloneModbusRtuFileAction());
        this.contextFile = contextFile;
        // The action is enabled only when a file is bound, so actionPerformed normally runs with a
        // file.
        setEnabled(contextFile != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (contextFile == null) {
            return;
        }

        try {
            FileObject parent = contextFile.getParent();
            String baseName = contextFile.getName();
            String ext = contextFile.getExt();
            // Name probing: for "plant.xmr" it tries plant_copy, then plant_copy1, plant_copy2 and
            // so on, stopping at the first name with the same extension that is not yet taken in
            // the folder.
            String newName = baseName + "_copy";
            int index = 1;
            while (parent.getFileObject(newName, ext) != null) {
                newName = baseName + "_copy" + index;
                index++;
            }

            FileObject copy = contextFile.copy(parent, newName, ext);

            // The controller is bound to the copy, so loading and storing act on the new file and
            // leave the original untouched.
            ModbusRtuServiceController controller = new ModbusRtuServiceController(copy);
            controller.loadGlobalVariables();
            Modbus model = controller.getModel();
            // A snapshot is needed because the live list is cleared on the next line and refilled
            // in the loop. Iterating the live list would see nothing, or see the clones being
            // added.
            List<DeviceRtu> originalDevices = List.copyOf(model.getMasterRtu().getDeviceRtu());
            model.getMasterRtu().getDeviceRtu().clear();

            for (DeviceRtu device : originalDevices) {
                DeviceRtu newDevice = controller.cloneDevice(device);
                model.getMasterRtu().getDeviceRtu().add(newDevice);
                // Requests are read from the original device but added to the clone. cloneRequest
                // receives both devices' var instances so it can move request data from the old
                // instance to the new one.
                for (Request request : device.getRequest()) {
                    Request newRequest = controller.cloneRequest(request, device.getVarInstance(), newDevice.getVarInstance());
                    newDevice.getRequest().add(newRequest);
                }
            }

            // Storing after the loop writes the fully rebuilt device list into the copy before it
            // is opened.
            controller.store();

            DataObject newObj = DataObject.find(copy);
            OpenCookie open = newObj.getLookup().lookup(OpenCookie.class);
            if (open != null) {
                open.open();
            }

        } catch (IOException ex) {
            // A failure after the copy has been made leaves the copied file on disk without the
            // cloned devices and requests.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        DataObject dataObj = actionContext.lookup(DataObject.class);
        // Without a DataObject in the context the new instance gets a null file and is disabled.
        FileObject file = dataObj != null ? dataObj.getPrimaryFile() : null;
        return new CloneModbusRtuFileAction(file);
    }
}
