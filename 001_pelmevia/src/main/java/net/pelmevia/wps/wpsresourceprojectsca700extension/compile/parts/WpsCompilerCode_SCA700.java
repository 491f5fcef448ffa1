package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerCode_CFW900;

import org.openide.filesystems.FileObject;

/**
 * POU code of this device; its POU code header has the layout of the CFW900 one.
 */
public class WpsCompilerCode_SCA700 extends WpsCompilerCode_CFW900 {

    /**
     * This takes only WpsCompilerVariables_SCA700 as its variables compiler. Everything else
     * passes unchanged to the CFW900 code compiler.
     */
    public WpsCompilerCode_SCA700(ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler,
            WpsCompilerVariables_SCA700 variablesCompiler, LadderItemListProvider globalLadderItemListProvider,
            FileObject workDir, PouInstanceList pouInstanceList) {
        super(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, workDir, pouInstanceList);
    }
}
