package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectsca700extension.struct.ConfigUserParameterStruct_SCA700;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Writes the resource's user parameters to configUserParameter.bin in the work folder, the file of
 * the USER_PARAMETER memory area.
 */
public class WpsCompilerConfigUserParameters_SCA700 {

    private final AbstractConfigUserParameter controller;
    private final AbstractParametersData parametersData;
    private final FileObject workFolder;

    public WpsCompilerConfigUserParameters_SCA700(Resource resource) {
        // Both objects must be in the resource lookup. A missing one is kept as null, and compile
        // then throws.
        controller = resource.getLookup().lookup(AbstractConfigUserParameter.class);
        parametersData = resource.getLookup().lookup(AbstractParametersData.class);
        workFolder = resource.getResourceWorkFolder();
    }

    public void compile() {
        ConfigUserParameterStruct_SCA700 struct = new ConfigUserParameterStruct_SCA700(controller.getConfigUserParameters(),
                parametersData.getParameters());
        try {
            // This gets the file whether or not an earlier compile left one.
            FileObject file = FileUtil.createData(workFolder, "configUserParameter.bin");
            try (OutputStream output = file.getOutputStream()) {
                struct.writeObject(output);
            }
        } catch (IOException ex) {
            // A write failure is only printed. compile returns normally, and the file may be
            // missing or partial.
            Exceptions.printStackTrace(ex);
        }
    }
}
