/*
 * Writes the resource's user configuration parameters as a binary file. The constructor fixes the
 * parameter controller, found through the resource lookup, and the work folder. compile wraps the
 * controller's parameters in a ConfigUserParameterStruct_RUW100 and serializes it to
 * configUserParameter.bin in that folder.
 */
package net.pelmevia.wps.wpsresourceprojectruw100extension.parts;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectruw100extension.struct.ConfigUserParameterStruct_RUW100;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsCompilerConfigUserParameters_RUW100 {

    private final AbstractConfigUserParameter controller;

    private final FileObject workFolder;

    public WpsCompilerConfigUserParameters_RUW100(Resource resource) {
        controller = resource.getLookup().lookup(AbstractConfigUserParameter.class);
        workFolder = resource.getResourceWorkFolder();
    }

    public void compile() {
        ConfigUserParameterStruct_RUW100 struct = new ConfigUserParameterStruct_RUW100(controller.getConfigUserParameters());
        try {
            // createData returns the existing file if there is one, so each compile rewrites the
            // same file.
            FileObject file = FileUtil.createData(workFolder, "configUserParameter.bin");
            // The try-with-resources block closes the stream even when writeObject throws.
            try (OutputStream output = file.getOutputStream()) {
                struct.writeObject(output);
            }
        } catch (IOException ex) {
            // An I/O failure is only printed, so compile returns normally and the caller gets no
            // signal that the file is missing or incomplete.
            Exceptions.printStackTrace(ex);
        }
    }
}
