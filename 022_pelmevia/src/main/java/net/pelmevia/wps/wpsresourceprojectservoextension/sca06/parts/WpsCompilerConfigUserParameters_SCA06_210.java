/*
 * Writes the resource's config user parameters to configUserParameter.bin in the resource work
 * folder, serialised by ConfigUserParameterStruct_SCA06_210. The constructor looks up the
 * parameter controller and the work folder once. compile() reads the parameters at each call, so
 * every compile writes the values current at that time.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.struct.ConfigUserParameterStruct_SCA06_210;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsCompilerConfigUserParameters_SCA06_210 {

    private final AbstractConfigUserParameter controller;
    private final FileObject workFolder;

    public WpsCompilerConfigUserParameters_SCA06_210(Resource resource) {

        controller = resource.getLookup().lookup(AbstractConfigUserParameter.class);
        workFolder = resource.getResourceWorkFolder();
    }

    public void compile() {
        ConfigUserParameterStruct_SCA06_210 struct = new ConfigUserParameterStruct_SCA06_210(controller.getConfigUserParameters());
        try {
            FileObject file = FileUtil.createData(workFolder, "configUserParameter.bin");
            // try-with-resources closes the stream even when writeObject fails. That IOException
            // then reaches the outer catch, which prints it rather than throwing.
            try ( OutputStream output = file.getOutputStream()) {
                struct.writeObject(output);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
