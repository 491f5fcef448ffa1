package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;

import org.openide.filesystems.FileObject;

/**
 * PLC201 V1 code compiler: the PLC201 code generation over the V1 variables.
 */
public class WpsCompilerCode_PLC201_V1 extends WpsCompilerCode_PLC201 {

    public WpsCompilerCode_PLC201_V1(ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler,
            WpsCompilerVariables_PLC201_V1 variablesCompiler,
            WpsCompilerRecipe_PLC201 recipeCompiler,
            LadderItemListProvider globalLadderItemListProvider,
            FileObject projectSubFolder,
            PouInstanceList pouInstanceList) {
        // Only the variables compiler type differs from the parent. Requiring the V1 variables
        // compiler ties this code compiler to the V1 layout; every argument is passed on
        // unchanged.
        super(equipment, icodeCompiler, variablesCompiler, recipeCompiler, globalLadderItemListProvider, projectSubFolder, pouInstanceList);
    }
}
