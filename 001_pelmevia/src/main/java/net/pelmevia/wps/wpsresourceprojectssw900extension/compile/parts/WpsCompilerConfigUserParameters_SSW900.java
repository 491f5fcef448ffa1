/*
 * Turns a resource's user-parameter configuration into three binary files in the resource's work
 * folder. The constructor pulls the parameter controller and the parameter data from the
 * resource's lookup. compile() then serializes the same configuration list three times, each into
 * its own file: once with the parameter values, once as description text and once as help text.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.UserParameterHelpTextStruct_SSW900;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.UserParameterStruct_SSW900;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.UserParameterTextStruct_SSW900;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsCompilerConfigUserParameters_SSW900 {

    private final AbstractConfigUserParameter controller;
    private final ParamParameters parameters;
    private final FileObject workFolder;
   

    /**
     * Both lookups must find an object. Missing parameter data fails right here, when
     * getParameters is called on null, and a missing controller fails later in compile().
     */
    public WpsCompilerConfigUserParameters_SSW900(Resource resource) {
        this.controller = resource.getLookup().lookup(AbstractConfigUserParameter.class); //IN
        this.parameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters(); //IN

        this.workFolder = resource.getResourceWorkFolder(); //OUT
    }


    /// <SUMMARY>
    /// Compiles the user parameter configuration into binary files in the work folder
    /// </SUMMARY>
    public void compile(
    ) 
    {
        try {
            
            // Of the three structs, only the values struct also takes the parameter data.
            final UserParameterStruct_SSW900 propertiesStruct = 
                    new UserParameterStruct_SSW900(this.controller.getConfigUserParameters(), this.parameters);
            // createData returns the file if it already exists, so a rerun overwrites the earlier
            // output instead of failing.
            FileObject propertiesFile = FileUtil.createData(this.workFolder, "configUserParameter.bin");
                    try (final OutputStream output = propertiesFile.getOutputStream()) {
                propertiesStruct.writeObject(output);
            }
            
            final UserParameterTextStruct_SSW900 textStruct = 
                    new UserParameterTextStruct_SSW900(this.controller.getConfigUserParameters());
            FileObject textFile = FileUtil.createData(this.workFolder, "configUserParameterDescription.bin");
            try (final OutputStream output = textFile.getOutputStream()) {
                textStruct.writeObject(output);
            }
            
            final UserParameterHelpTextStruct_SSW900 helpTextStruct = 
                    new UserParameterHelpTextStruct_SSW900(this.controller.getConfigUserParameters());
            FileObject helpTextFile = FileUtil.createData(this.workFolder, "configUserParameterHelp.bin");
            try (final OutputStream output = helpTextFile.getOutputStream()) {
                helpTextStruct.writeObject(output);
            }
            
        } catch (IOException ex) {
            // A failure in any of the three writes is only printed. Files after the failing one
            // are not written, and compile() returns normally.
            Exceptions.printStackTrace(ex);
        }

    }
}
