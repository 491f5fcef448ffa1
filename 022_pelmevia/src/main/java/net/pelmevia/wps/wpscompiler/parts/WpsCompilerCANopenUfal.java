/*
 * Turns a resource's main CANopen configuration into a DCF file and a binary image in the resource
 * work folder, and counts the errors and warnings found along the way. The constructor finds the
 * main CANopen file and takes the controller and output link provider from its data object's node
 * lookup. compiler() then checks the master's device name and revision against the resource
 * properties, writes canopen_dcf.dcf and, only if no error was counted, writes canopen.bin through
 * CANopenServiceStruct. compilerEmpty() writes a header-only canopen.bin. Callers read the two
 * counters after these calls.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Objects;

import net.pelmevia.wps.wpscompiler.struct.CANopenServiceStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DCF;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.exceptions.DcfAddressMappingException;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class WpsCompilerCANopenUfal {

    /**
     * These counters are only ever incremented: the constructor can add a warning and compiler()
     * can add errors, and the getters report the running totals.
     */
    private int numOfErrors = 0;
    private int numOfWarnings = 0;
    private final Resource resource;
    private final FileObject file;
    private AbstractCanOpenController controller;
    private DataObject dataobject;
    private OutputLinkProvider link;
    private DCF dcf;
    
    public WpsCompilerCANopenUfal(Resource resource) throws DataObjectNotFoundException {
        this.resource = resource;

        // Objects.equals(null, resource) is true only for a null resource, so getMainCanOpen is
        // never called on null.
        this.file = Objects.equals(null,resource) ? null : resource.getMainCanOpen();
        
        // When the main file is missing or invalid, controller and link stay null, and compiler()
        // later returns without doing anything.
        if (file != null && file.isValid()) {  
            dataobject = DataObject.find(file);
            controller = dataobject.getNodeDelegate().getLookup().
                            lookup(AbstractCanOpenController.class);
            link = dataobject.getNodeDelegate().getLookup().
                            lookup(OutputLinkProvider.class);
        } else if (resource != null) {
            // When there is no usable main file but the resource's nodes still expose CANopen
            // controllers, this only counts a warning (W8002) and does not stop compilation.
            Collection<? extends AbstractCanOpenController> nodes = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractCanOpenController.class);
            if (!nodes.isEmpty()) {
                CompilationAnaliser.Code.W8002.log();
                numOfWarnings++;
            }
        }
    }

    public void compiler() {
        try {
            // With no file or no controller there is nothing to compile, and no error is counted.
            if (file == null || controller == null) {
                return;
            }
            final CanOpen config = controller.getModel();
            if (config.getMaster() != null) {
                String deviceName = resource.getProperties().getDeviceName();
                // Hyphens are removed so the name can be compared with the master's device name,
                // e.g. "PLC-300" becomes "PLC300".
                deviceName = deviceName.replace("-", "");

                String sDeviceVersion = resource.getProperties().getDeviceVersion();
                // With more than two parts the major and minor parts are scaled, e.g. {1, 2, 3}
                // gives 10200. Otherwise the string itself is used: "V2.15" becomes "215", and the
                // integer division rounds that down to 210.
                final int[] teste = EqmtInfo.versionStringToInt(sDeviceVersion);
                int deviceVersion;
                if (teste.length > 2) {
                    deviceVersion = (teste[0] * 10000) + (teste[1] * 100);
                } else {
                    sDeviceVersion = sDeviceVersion.toLowerCase().replace("v", "");
                    sDeviceVersion = sDeviceVersion.replace(".", "");
                    deviceVersion = (Integer.parseInt(sDeviceVersion) / 10) * 10;
                }

                // The revision is compared only when the name matches, so a call counts at most
                // one of E8002 or E8003. The revision is compared as text, e.g. "210".
                if (!config.getMaster().getDeviceName().equals(deviceName)) {
                    CompilationAnaliser.Code.E8002.log(link,dataobject.getName());
                    numOfErrors++;
                } else if (!config.getMaster().getDeviceRevision().equals(String.valueOf(deviceVersion))) {
                    CompilationAnaliser.Code.E8003.log(link,dataobject.getName());
                    numOfErrors++;
                }

                try {
                    //Gerar o arquivo DCF e guardar em memoria para ser usado posteriormente
                    dcf = new DCF(config);
                    // The DCF is kept in a field because the binary step reads it. If new DCF
                    // throws, E8005 is counted and the binary step below is skipped.
                    final FileObject dcfFile = FileUtil.createData(resource.getResourceWorkFolder(), "canopen_dcf.dcf");
                    dcf.write(dcfFile);
                } catch (final DcfAddressMappingException ex) {
                    CompilationAnaliser.Code.E8005.log(link,dataobject.getName());
                    numOfErrors++;
                }


                //Gerar o binario
                if (numOfErrors == 0) {
                    // Only reached when numOfErrors is 0, which here means the name, revision and
                    // DCF checks all passed, so dcf holds the object that was just built.
                    final CANopenServiceStruct serviceStruct = new CANopenServiceStruct(config, dcf);
                    final FileObject defaultsFile = FileUtil.createData(resource.getResourceWorkFolder(), "canopen.bin");

                    try (OutputStream output = defaultsFile.getOutputStream()) {
                        serviceStruct.writeObject(output);
                    }

                    //Caso o binario seja maior que o esperado
                    if (defaultsFile.asBytes().length > 32768) {
                        // The image limit is 32768 bytes. The oversized canopen.bin stays on disk,
                        // but it is not logged as created.
                        CompilationAnaliser.Code.E8008.log(link,dataobject.getName());
                        numOfErrors++;
                        return;
                    }
                    
                    Log.Item.CREATED.putItem("canopen.bin");
                }
            }
        } catch (IOException | MissingResourceException ex) {
            // I/O and missing-resource failures only print a stack trace and do not increase the
            // error count.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds the version the same way compiler() does, but without a null check, so the resource
     * must be non-null. The resulting file carries zero objects for the master and for the slaves.
     */
    public void compilerEmpty() throws IOException {
        String deviceName = resource.getProperties().getDeviceName();
        deviceName = deviceName.replace("-", "");

        String sDeviceVersion = resource.getProperties().getDeviceVersion();
        final int[] teste = EqmtInfo.versionStringToInt(sDeviceVersion);
        int deviceVersion;
        if (teste.length > 2) {
            deviceVersion = (teste[0] * 10000) + (teste[1] * 100);
        } else {
            sDeviceVersion = sDeviceVersion.toLowerCase().replace("v", "");
            sDeviceVersion = sDeviceVersion.replace(".", "");
            deviceVersion = (Integer.parseInt(sDeviceVersion) / 10) * 10;
        }

        final FileObject defaultsFile = FileUtil.createData(resource.getResourceWorkFolder(), "canopen.bin");
        try (OutputStream output = defaultsFile.getOutputStream()) {
            CANopenServiceStruct.writeEmpty(output, deviceName, deviceVersion);
        }
        Log.Item.CREATED.putItem("canopen.bin");
    }

    /**
     * Reports the errors counted by compiler().
     */
    public int getNumberOfErrors() {
        return numOfErrors;
    }
    
    /**
     * Reports the warnings, which only the constructor can add.
     */
    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
}
