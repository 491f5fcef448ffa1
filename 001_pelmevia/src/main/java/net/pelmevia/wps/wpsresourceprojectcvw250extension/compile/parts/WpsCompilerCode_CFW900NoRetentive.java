package net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerCode_CFW900;

import org.openide.filesystems.FileObject;

/**
 * CFW900 POU code for a device without a retentive area; it takes the no-retentive variables.
 */
public class WpsCompilerCode_CFW900NoRetentive extends WpsCompilerCode_CFW900 {

    /**
     * The parameter types accept only the no-retentive variables compiler. Everything else is the
     * CFW900 behaviour.
     */
    public WpsCompilerCode_CFW900NoRetentive(ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler,
            WpsCompilerVariables_CFW900NoRetentive variablesCompiler, LadderItemListProvider globalLadderItemListProvider,
            FileObject workDir, PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, workDir, pouInstanceList);
    }
}
