/*
 * Adds a context-menu action for x-xmt files that copies the selected file next to itself under a
 * free name. The copy is then opened through a new ModbusTcpServiceController. Its device list is
 * rebuilt so that each device and each of its requests is replaced by a controller-made clone,
 * then stored and opened in the editor. The framework obtains per-selection instances through
 * createContextAwareInstance; the registered no-argument instance has no file and stays disabled.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceTcp;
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

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.CloneModbusTcpFileAction")
@ActionRegistration(displayName = "#CTL_CloneModbusTcpFileAction", lazy = false)
@ActionReference(path = "Loaders/text/x-xmt/Actions", position = 320)
public class CloneModbusTcpFileAction extends AbstractAction implements ContextAwareAction {

    /**
     * Selected file to clone, or null for the registered instance, which can never run.
     */
    private final FileObject contextFile;

    public CloneModbusTcpFileAction() {
        this(null);
    }

    public CloneModbusTcpFileAction(FileObject contextFile) {
        super(Bundle.CTL_CloneModbusTcpFileAction());
        this.contextFile = contextFile;
        // Enabled only when there is a file to copy.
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
            // Example: for pump.xmt the names tried are pump_copy, then pump_copy1, pump_copy2 and
            // so on, since index is used before it is incremented.
            String newName = baseName + "_copy";

            // Garantir que o nome não já exista
            int index = 1;
            while (parent.getFileObject(newName, ext) != null) {
                newName = baseName + "_copy" + index++;
            }

            // Copia o arquivo
            FileObject copy = contextFile.copy(parent, newName, ext);

            // Abre o controller para o arquivo clonado
            ModbusTcpServiceController controller = new ModbusTcpServiceController(copy);
            // The model is read only after this call, on the copied file's controller.
            controller.loadGlobalVariables();
            Modbus model = controller.getModel();

            // Clona dispositivos e requests
            List<DeviceTcp> originalDevices = List.copyOf(model.getMasterTcp().getDeviceTcp());
            model.getMasterTcp().getDeviceTcp().clear();

            for (DeviceTcp device : originalDevices) {
                // Each clone is added before its requests are cloned, so the requests attach to a
                // device already in the model.
                DeviceTcp newDevice = controller.cloneDevice(device);
                model.getMasterTcp().getDeviceTcp().add(newDevice);

                // Clona requests dos dispositivos
                for (Request request : device.getRequest()) {
                    // Both variable instances are passed, so the cloned request is bound to the
                    // new device's instance rather than the source's.
                    Request newRequest = controller.cloneRequest(request, device.getVarInstance(), newDevice.getVarInstance());
                    newDevice.getRequest().add(newRequest);
                }
            }

            // Writes the rebuilt model before opening, so the editor shows the cloned content.
            controller.store();

            // Abre o arquivo clonado
            DataObject newObj = DataObject.find(copy);
            // Files without an OpenCookie are copied but not opened.
            OpenCookie open = newObj.getLookup().lookup(OpenCookie.class);
            if (open != null) {
                open.open();
            }

        } catch (IOException ex) {
            // DataObjectNotFoundException is an IOException and lands here too; errors are only
            // logged, and a copy already created stays on disk.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Without a DataObject in the context, the returned instance has a null file and is
        // disabled.
        DataObject dataObj = actionContext.lookup(DataObject.class);
        FileObject file = dataObj != null ? dataObj.getPrimaryFile() : null;
        return new CloneModbusTcpFileAction(file);
    }
}
