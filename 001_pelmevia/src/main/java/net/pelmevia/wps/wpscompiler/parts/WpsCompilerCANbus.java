/*
 * Builds the binary CAN bus configuration for a resource. The constructor resolves the data object
 * of the resource's main CAN file. compile loads that configuration through the resource's CAN bus
 * controller, rejects it if any message identifier is out of range, and writes it as canbus.bin
 * into the resource's work folder. Any exception during compile is printed and counted as one
 * error, which getNumberOfErrors reports afterwards.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanBus;
import net.pelmevia.wps.xmlcanbusapi.structs.CanConfigStruct;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.CanConfig;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class WpsCompilerCANbus {

    private DataObject dataObject;
    private OutputLinkProvider link;
    private int numOfErrors;
    private int numOfWarnings;
    private final Resource resource;
    private CanConfig model;

    public WpsCompilerCANbus(Resource resource) {
        this.resource = resource;
        this.numOfErrors = 0;
        this.numOfWarnings = 0;

        try {
            FileObject file = resource.getMainCan();
            // With no valid main CAN file, dataObject stays null and compile only logs its title.
            if (file != null && file.isValid()) {
                this.dataObject = DataObject.find(file);
                link = dataObject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    public void compile() {
        try {
            Log.putTitle(Bundle.WpsCompilerCANbus_LBL_CANBUSCOMPILEINIT());
            if (dataObject != null) {

                // Falls back to canopen/CANconfig.xcb under the resource folder if the main CAN
                // file is absent by the time compile runs.
                FileObject canFile = resource.getMainCan() == null
                        ? resource.getResourceFolder().getFileObject("canopen/CANconfig.xcb")
                        : resource.getMainCan();

                AbstractCanBus controller = resource.getLookup().lookup(AbstractCanBus.class);
                controller.load(canFile);

                // Each COB-ID is parsed as hexadecimal and must lie in 1..536870912. For example
                // "7FF" gives 2047 and passes, and "0" fails. A non-hex string throws
                // NumberFormatException, which the outer catch also counts as one error.
                if (!controller.getModel()
                               .getMsg()
                               .stream()
                               .map(m -> Integer.valueOf(m.getCobid(), 16))
                               .allMatch(v -> v.intValue() <= 536870912 && v.intValue() > 0)) {
                    // Aborts before canbus.bin is written; the outer catch counts the error.
                    throw new Exception(Bundle.WpsCompilerCANbus_LBL_INVALIDCOBID(),
                                        new Throwable(Bundle.WpsCompilerCANbus_LBL_INVALIDCOBID()));
                }

                CanConfigStruct struct = new CanConfigStruct(controller.getModel());
                // createData returns the existing canbus.bin when there is one, and its output
                // stream then overwrites the content.
                FileObject file = FileUtil.createData(resource.getResourceWorkFolder(), "canbus.bin");

                try ( OutputStream output = file.getOutputStream()) {
                    struct.writeObject(output);
                    Log.Item.CREATED.putItem(file.getNameExt());
                }

            }
        } catch (Exception ex) {
            numOfErrors++;
            Exceptions.printStackTrace(ex);
        }
    }

    public int getNumberOfErrors() {
        return this.numOfErrors;
    }

    public int getNumberOfWarnings() {
        return this.numOfWarnings;
    }

}
