/*
 * Writes the resource's user configuration parameters to configUserParameter.bin in its work
 * folder. The constructor resolves the parameter controller and the folder, and compile serializes
 * the parameters through ConfigUserParameterStruct. An IOException is printed instead of thrown,
 * so a failed write does not stop the caller.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.ConfigUserParameterStruct;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsCompilerConfigUserParameters {

    private final AbstractConfigUserParameter controller;
    private final FileObject workFolder;

    public WpsCompilerConfigUserParameters(Resource resource) {
        controller = resource.getLookup().lookup(AbstractConfigUserParameter.class);
        workFolder = resource.getResourceWorkFolder();
    }

    public void compile() {
        ConfigUserParameterStruct struct = new ConfigUserParameterStruct(controller.getConfigUserParameters());

        try {
            // createData returns the file if it already exists, so each compile writes over the
            // same file.
            FileObject file = FileUtil.createData(workFolder, "configUserParameter.bin");
            try (OutputStream output = file.getOutputStream()) {
                struct.writeObject(output);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
