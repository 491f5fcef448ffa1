/*
 * Builds the resource's variable tables through WpsCompilerVariables_CFW300_120 and merges that
 * compiler's messages into this driver's analiser. The VOLATILE and RETAIN property keys are held
 * at EDIT while the build runs, and they are raised to COMPILE only after a build with no errors.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300_120;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties.STATUS;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.parts.WpsCompilerVariables_CFW300_120;

public abstract class Compiler_Drive_120 extends Compiler_Drive
{
    @Override
    protected WpsCompilerVariables_CFW300_120 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException
    {
        // Both keys are reset to EDIT first, so a build that reports errors leaves them at EDIT
        // instead of keeping a COMPILE status set before this call.
        properties.setKey(ResourceProperties.KEY.VOLATILE, STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, STATUS.EDIT);

        WpsCompilerVariables_CFW300_120 variablesCompiler = new WpsCompilerVariables_CFW300_120(resource, ladderFiles, userFbLadderFiles,
                stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        this.getAnaliser().append(variablesCompiler.getAnaliser());

        if(0 == variablesCompiler.getAnaliser().getNumberOfErrors())
        {
            properties.setKey(ResourceProperties.KEY.VOLATILE, STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, STATUS.COMPILE);
        }

        return variablesCompiler;
    }
}
